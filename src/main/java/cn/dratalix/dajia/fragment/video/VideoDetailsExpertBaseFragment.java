/*
 * Base for video detail screens. It inflates a layout holding a scroll view, a web view and a
 * content frame, then configures the web view for JavaScript, DOM storage, caching and zoom.
 * onActivityCreated sets url and runs the inherited initView. It then runs initEmptyView on the
 * scroll view, and finally initWevView. Subclasses that call super therefore get a configured
 * WebView and the stored inflater, and add their own views into flContent.
 */
package cn.dratalix.dajia.fragment.video;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.dratalix.dajia.R;
import cn.dratalix.dajia.fragment.base.BaseFragment;
import cn.dratalix.dajia.utils.NetworkUtil;

public class VideoDetailsExpertBaseFragment extends BaseFragment {
    @BindView(R.id.sl_info)
    protected ScrollView slInfo;
    @BindView(R.id.webview)
    protected WebView    wv_web;
    @BindView(R.id.fl_content)
    FrameLayout          flContent;
    /**
     * 数据
     */
    protected String url;
    private static final String APP_CACAHE_DIRNAME = "/webcache";
    /**
     * Kept from onCreateView so subclasses can inflate extra layouts later in the lifecycle.
     */
    protected LayoutInflater inflater;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.fragment_video_details, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        url = "v1/advertView";
        initView();
        initEmptyView(rootView, slInfo);
        initWevView();
    }

    private void initWevView() {
        // The app cache and the web databases share one directory under the app's private files
        // directory.
        String cacheDirPath = getActivity().getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;
        WebSettings webSettings = wv_web.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Cache mode is chosen once at setup: online, pages follow normal HTTP caching; offline,
        // cached copies are used first. It is not revisited if connectivity changes later.
        if (NetworkUtil.isNetWorkAvailable(getActivity())) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCachePath(cacheDirPath);
        webSettings.setDatabasePath(cacheDirPath);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Wide viewport with overview mode fits pages to the screen width; pinch zoom stays
        // enabled while the on-screen zoom buttons are hidden.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(true);

        wv_web.setHorizontalScrollBarEnabled(false);
        wv_web.setVerticalScrollBarEnabled(false);
        wv_web.getSettings().setDefaultTextEncodingName("UTF-8");
    }
}
