package cn.dratalix.dajia.app;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.dratalix.dajia.request.AppRequest;
import cn.dratalix.dajia.utils.SpDefaultUtil;
import cn.dratalix.dajia.utils.UserUtil;

import in.srain.cube.util.LocalDisplay;

import java.util.UUID;

/**
 * 应用入口：保存全局Context，首次启动写入设备信息
 */
public class App extends Application {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context is used so that the static field never holds an activity.
        context = getApplicationContext();
        // device_id is the AES key of the credential tokens and the deviceId header, so it is
        // written once and kept for good.
        if (TextUtils.isEmpty(UserUtil.getDeviceId())) {
            SpDefaultUtil.put("device_id", UUID.randomUUID().toString());
            // The device name is written only together with a new id and is not refreshed later.
            SpDefaultUtil.put("device_name", Build.MODEL);
        }
        // Initialised before any screen converts dp to px.
        LocalDisplay.init(this);
        // Runs after device_id is stored, so the request can send it.
        AppRequest.requestFirst();
    }
}
