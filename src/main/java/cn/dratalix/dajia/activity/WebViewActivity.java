/*
 * Shows a page whose HTML is fetched from the server. The key_content id and key_url extras go to
 * AppRequest.requestBannerView, and a successful answer's content is loaded into the WebView. The
 * title text comes from key_title, and the left title icon closes the screen.
 */
package cn.dratalix.dajia.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.dratalix.dajia.R;
import cn.dratalix.dajia.request.AppRequest;
import cn.dratalix.dajia.request.base.BaseParser;
import cn.dratalix.dajia.request.base.ICallBack;
import cn.dratalix.dajia.utils.L;
import cn.dratalix.dajia.utils.ToastView;

/**
 * 网页：按 key_content(id) 向 key_url 请求页面内容，标题为 key_title
 */
public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("key_title"));
        // The left title icon only finishes the activity; there is no in-page back navigation.
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Declared final so the response callback can reach it.
        final WebView webView = (WebView) findViewById(R.id.webview);
        AppRequest.requestBannerView(getIntent().getStringExtra("key_content"), getIntent().getStringExtra("key_url"), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                L.i(parser.getString());
                // Only code "0" loads the page. Because the base URL is null, relative links in
                // the HTML resolve against about:blank.
                if (TextUtils.equals(parser.getCode(), "0")) {
                    // The answer is the page itself: retData.content holds the html
                    webView.loadDataWithBaseURL(null, parser.getResponseObject().optString("content"), "text/html", "utf-8", null);
                } else {
                    // On any other code the server's tips are shown and the WebView stays blank.
                    new ToastView(parser.getTips()).showCenter();
                }
            }
        });
    }
}
