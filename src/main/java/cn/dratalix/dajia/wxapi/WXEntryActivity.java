/*
 * Empty subclass that takes Umeng's WeChat callback activity behaviour unchanged.
 */
package cn.dratalix.dajia.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
