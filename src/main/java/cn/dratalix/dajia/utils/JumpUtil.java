/*
 * Builds and launches the intents that move the user between the app's screens. Most screens are
 * fragments shown inside generic host activities. getIntentSub targets BaseSubActivity and
 * getIntentSubTitle targets ActivityWithTitle, and both name the fragment to show by its class
 * name under "key_fragment_type"; the titled variant also passes "key_title". Each intentXxx
 * helper pairs one fragment with a fixed title, adds any payload under "key_content" and starts
 * the activity. Some start it for a result, so the answer returns to the caller with the given
 * request code. The player and web screens are started directly as their own activities.
 */
package cn.dratalix.dajia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.dratalix.dajia.MainActivity;
import cn.dratalix.dajia.R;
import cn.dratalix.dajia.activity.PlayerActivity;
import cn.dratalix.dajia.activity.WebViewActivity;
import cn.dratalix.dajia.activity.base.ActivityWithTitle;
import cn.dratalix.dajia.activity.base.BaseSubActivity;
import cn.dratalix.dajia.entity.Video;
import cn.dratalix.dajia.entity.VipFee;
import cn.dratalix.dajia.fragment.home.SearchFragment;
import cn.dratalix.dajia.fragment.mine.AboutVideoFragment;
import cn.dratalix.dajia.fragment.mine.FavoriteVideoFragment;
import cn.dratalix.dajia.fragment.mine.MineFragment;
import cn.dratalix.dajia.fragment.mine.ModifyPasswordFragment;
import cn.dratalix.dajia.fragment.mine.PayFragment;
import cn.dratalix.dajia.fragment.mine.RecentVideoViewFragment;
import cn.dratalix.dajia.fragment.mine.SettingFragment;
import cn.dratalix.dajia.fragment.mine.UserInfoFragment;
import cn.dratalix.dajia.fragment.mine.VipFeeFragment;
import cn.dratalix.dajia.fragment.other.BindPhoneFragment;
import cn.dratalix.dajia.fragment.other.BindPhoneModifyFragment;
import cn.dratalix.dajia.fragment.other.ForgetPasswordFragment;
import cn.dratalix.dajia.fragment.other.LoginFragment;
import cn.dratalix.dajia.fragment.other.RegistFragment;

import java.io.Serializable;
import java.util.List;

/**
 * 跳转工具类
 */
public class JumpUtil {

    /**
     * 跳转Fragment（主页面跳转）
     *
     * @param context 上下文
     * @param tabId   页面id
     */
    public static Intent getIntentMain(Context context, int tabId) {
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        // The tab id goes in as an int extra. No range check happens here, so any value reaches
        // MainActivity.
        intent.putExtra("key_tab", tabId);
        return intent;
    }

    /**
     * 跳转Fragment（主页面跳转）
     *
     * @param context 上下文
     * @param tabId   页面id
     */
    public static Intent getIntentMain(Context context, int tabId, boolean status) {
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        intent.putExtra("key_tab", tabId);
        // "key_content" carries a boolean here, but other helpers put a String, a VipFee or a List
        // under the same key. Each target screen must read it with the type its own launcher used.
        intent.putExtra("key_content", status);
        return intent;
    }


    /**
     * cl.getName() gives the binary class name, for example Outer$Inner for a nested class, rather
     * than the canonical name. A null cl throws NullPointerException before any intent is
     * returned.
     */
    public static Intent getIntentSub(Context context, Class<?> cl) {

        Intent intent = new Intent(context, BaseSubActivity.class);

        intent.putExtra("key_fragment_type", cl.getName());

        return intent;
    }

    /**
     * Fragments are passed by name, not as instances, so any arguments for them must travel as
     * extras on this intent, as intentPayFragment and intentAboutVideoFragment do.
     */
    public static Intent getIntentSubTitle(Context context, Class<?> cl, String title) {
        Intent intent = new Intent(context, ActivityWithTitle.class);
        intent.putExtra("key_title", title);
        intent.putExtra("key_fragment_type", cl.getName());

        return intent;
    }

    public static void intentRegistFragment(Activity activity) {
        Intent intent = JumpUtil.getIntentSubTitle(activity, RegistFragment.class, "注册");
        // Started for a result, so the outcome of registration is delivered back to this activity
        // with LoginFragment.REQUEST_CODE_REGIST.
        activity.startActivityForResult(intent, LoginFragment.REQUEST_CODE_REGIST);
        // overridePendingTransition only affects the transition it directly follows, so it must
        // come right after startActivity. It opens the new screen with picker_activity_open and
        // keeps the current screen in place with activity_stay.
        activity.overridePendingTransition(R.anim.picker_activity_open, R.anim.activity_stay);
    }

    public static void intentLoginFragment(Activity activity) {
        Intent intent = JumpUtil.getIntentSubTitle(activity, LoginFragment.class, "登录");
        // Unlike registration, login is not started for a result, so the caller gets no callback
        // when it finishes.
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.picker_activity_open, R.anim.activity_stay);

    }

    public static void intentPlayerActivity(Activity activity, String vid) {
        Intent intent = new Intent(activity, PlayerActivity.class);
        // The video id is the only extra, under "key_id". No transition override follows, so the
        // default activity animation is used.
        intent.putExtra("key_id", vid);
        activity.startActivity(intent);
    }

    public static void intentSearchFragment(Activity activity) {
        Intent intent = JumpUtil.getIntentSub(activity, SearchFragment.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.picker_activity_open, R.anim.activity_stay);
    }

    public static void intentWebActivity(Activity activity, String id, String title, String url) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        // Here "key_content" holds the id as a String, alongside the title and the URL to load.
        intent.putExtra("key_content", id);
        intent.putExtra("key_title", title);
        intent.putExtra("key_url", url);
        activity.startActivity(intent);
    }

    public static void intentSettingFragment(Activity activity) {
        Intent intent = JumpUtil.getIntentSubTitle(activity, SettingFragment.class, "设置");
        activity.startActivity(intent);
    }

    public static void intentModifyPasswordFragment(Activity activity) {
        Intent intent = JumpUtil.getIntentSubTitle(activity, ModifyPasswordFragment.class, "修改密码");
        activity.startActivity(intent);
    }

    public static void intentRecentVideoViewFragment(Activity activity) {
        Intent intent = JumpUtil.getIntentSubTitle(activity, RecentVideoViewFragment.class, "最近浏览");
        activity.startActivity(intent);
    }

    public static void intentFavoriteVideoFragment(Activity activity) {
        Intent intent = JumpUtil.getIntentSubTitle(activity, FavoriteVideoFragment.class, "我的收藏");
        activity.startActivity(intent);
    }

    public static void intentBindPhoneFragment(Activity activity) {
        Intent intent = JumpUtil.getIntentSubTitle(activity, BindPhoneFragment.class, "手机验证");
        activity.startActivity(intent);
    }

    public static void intentBindPhoneModifyFragment(Activity activity) {
        Intent intent = JumpUtil.getIntentSubTitle(activity, BindPhoneModifyFragment.class, "修改绑定");
        // The request code is the literal 100, not a named constant, so the receiving
        // onActivityResult must match on that number.
        activity.startActivityForResult(intent, 100);
    }

    public static void intentUserInfoFragment(Activity activity, MineFragment fragment) {
        Intent intent = JumpUtil.getIntentSubTitle(activity, UserInfoFragment.class, "我的资料");
        // The activity is used only as a Context. Starting through the fragment makes Android
        // deliver the result to MineFragment.onActivityResult with REQUEST_USER_INFO instead of to
        // the activity.
        fragment.startActivityForResult(intent, MineFragment.REQUEST_USER_INFO);
    }

    public static void intentForgetPasswordFragment(Activity activity) {
        Intent intent = JumpUtil.getIntentSubTitle(activity, ForgetPasswordFragment.class, "找回密码");
        // The result is returned with LoginFragment.REQUEST_CODE_FORGOT, so the password-recovery
        // outcome reaches whichever activity hosts the login screen.
        activity.startActivityForResult(intent, LoginFragment.REQUEST_CODE_FORGOT);
    }

    public static void intentVipFeeFragment(Activity activity) {
        Intent intent = JumpUtil.getIntentSubTitle(activity, VipFeeFragment.class, "Vip会员");
        activity.startActivity(intent);
    }

    public static void intentPayFragment(Activity activity, VipFee vipFee) {
        Intent intent = JumpUtil.getIntentSubTitle(activity, PayFragment.class, "支付");
        // The putExtra overload chosen, Serializable or Parcelable, depends on VipFee's declared
        // type. The fee object is what the pay screen receives as its content.
        intent.putExtra("key_content", vipFee);
        activity.startActivity(intent);
    }

    public static void intentAboutVideoFragment(Activity activity, List<Video> dataList, String title) {
        Intent intent = JumpUtil.getIntentSubTitle(activity, AboutVideoFragment.class, title);
        // The cast compiles for any List but throws ClassCastException at run time if the list
        // class is not Serializable, as an ArrayList is. Every Video in it must also be
        // serializable, or writing the extra fails.
        intent.putExtra("key_content", (Serializable) dataList);
        activity.startActivity(intent);
    }
}
