package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the Umeng share SDK 6.x: only the members this app calls.
 * 微信回调页：这里没有微信客户端的回调可处理，打开即关闭。
 */
public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike Umeng's activity, this one handles no WeChat response.
        finish();
    }
}
