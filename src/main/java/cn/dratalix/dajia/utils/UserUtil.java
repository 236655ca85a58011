/*
 * Central access to the current user's login state and stored profile. Device id, device name,
 * login token and login type are read from SpDefaultUtil, each defaulting to "". The access token,
 * sign token, account and a JSON copy of UserInfo live in a separate preferences file named
 * USER_INFO, reached through one lazily created PreferencesUtil. A user counts as logged in only
 * when both the access token and the sign token are non-empty. clearUserLoginInfo blanks those two
 * tokens and the stored profile.
 */
package cn.dratalix.dajia.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.dratalix.dajia.app.App;
import cn.dratalix.dajia.entity.UserInfo;

public class UserUtil {

    public static final String USER_INFO = "propertiesInfo";

    /**
     * This field is created once by getPreferencesUtil and then shared. Every accessor reassigns
     * it to that same cached instance before using it.
     */
    public static PreferencesUtil mInfoUtil = null;

    public static String getDeviceId() {
        // The (String) cast throws ClassCastException if a non-String value was ever stored under
        // this key.
        return (String) SpDefaultUtil.get("device_id", "");
    }

    public static String getDeviceName() {
        return (String) SpDefaultUtil.get("device_name", "");
    }

    public static String getToken() {
        return (String) SpDefaultUtil.get("login_token", "");
    }

    public static String getLoginType() {
        return (String) SpDefaultUtil.get("login_type", "");
    }

    public static void setAccessToken(String token) {
        mInfoUtil = getPreferencesUtil(App.getContext());
        mInfoUtil.putString("access_token", token);
    }

    public static String getAccessToken() {
        mInfoUtil = getPreferencesUtil(App.getContext());
        return mInfoUtil.getString("access_token");
    }

    public static void setSignToken(String token) {
        mInfoUtil = getPreferencesUtil(App.getContext());
        mInfoUtil.putString("sign_token", token);
    }

    public static String getSignToken() {
        mInfoUtil = getPreferencesUtil(App.getContext());
        return mInfoUtil.getString("sign_token");
    }


    public static void setUserAcc(String acc) {
        mInfoUtil = getPreferencesUtil(App.getContext());
        mInfoUtil.putString("KEY_USER_ACC", acc);
    }

    public static String getUserAcc() {
        mInfoUtil = getPreferencesUtil(App.getContext());
        return mInfoUtil.getString("KEY_USER_ACC");
    }

    public static void saveUserInfo(UserInfo userInfo) {
        if (userInfo == null) {
            L.e("saved userinfo is null");
            return;
        }

        mInfoUtil = getPreferencesUtil(App.getContext());

        // The profile is stored as one Gson JSON string. A null userInfo is only logged, so this
        // method cannot clear the profile; clearUserLoginInfo writes "" for that.
        mInfoUtil.putString("KEY_USER_INFO", GsonUtils.getInstance().toJson(userInfo));
    }

    public static UserInfo getUserInfo() {
        mInfoUtil = getPreferencesUtil(App.getContext());
        String userInfo = mInfoUtil.getString("KEY_USER_INFO", "");

        // An empty string, meaning never saved or cleared, yields null, so callers must null-check
        // the result.
        return !TextUtils.isEmpty(userInfo) ? GsonUtils.getInstance().fromJson(userInfo, UserInfo.class) : null;
    }

    public static void clearUserLoginInfo() {
        setAccessToken("");
        setSignToken("");

        mInfoUtil = getPreferencesUtil(App.getContext());
        // KEY_USER_ACC is left as it is, so the last account survives a logout while the tokens
        // and profile are blanked.
        mInfoUtil.putString("KEY_USER_INFO", "");
    }

    public static boolean isLogin(Activity activity) {
        // One empty token is enough to count as logged out. In that case the user sees a centred
        // toast and the login screen opens, and the method returns false so the caller can stop.
        if (TextUtils.isEmpty(getAccessToken()) || TextUtils.isEmpty(getSignToken())) {
            new ToastView("请先登录，再进行操作").showCenter();
            JumpUtil.intentLoginFragment(activity);
            return false;
        }
        return true;
    }

    /**
     * 用户是否登陆
     * @param context
     * @return
     */
    public static boolean checkLogin(Context context) {
        // This is the silent variant of isLogin: the same two-token test, with no toast and no
        // navigation.
        if (TextUtils.isEmpty(getAccessToken()) || TextUtils.isEmpty(getSignToken())) {
            return false;
        }
        return true;
    }

    private static PreferencesUtil getPreferencesUtil(Context context) {
        // Only the first call builds the instance, using App.getContext(). Later calls return the
        // cached object whatever context they pass.
        if (mInfoUtil == null) {
            mInfoUtil = new PreferencesUtil(context, USER_INFO);
        }
        return mInfoUtil;
    }
}
