/*
 * Builds the signed request envelope as a JSON string holding a Header object and, when a body is
 * given, a Body object. The sign is the MD5 string from MD5Util of the timestamp, the body text
 * and the sign token joined together, or of the timestamp and token alone when there is no body.
 * The same timestamp goes into the header. A copy without accessToken is logged. A JSONException
 * thrown before the string is built leaves the result null.
 */
package cn.dratalix.dajia.request.base;

import cn.dratalix.dajia.app.App;
import cn.dratalix.dajia.utils.AppUtils;
import cn.dratalix.dajia.utils.DateUtil;
import cn.dratalix.dajia.utils.L;
import cn.dratalix.dajia.utils.MD5Util;
import cn.dratalix.dajia.utils.UserUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * determine:   HTTP请求的请求参数封装
 */
public class HttpParams {

    /**
     * 返回包含Header和Body的请求JSON字符串
     */
    public static String getBaseJsonString(String command, JSONObject bodyJsonObj) {

        String requestString = null;
        JSONObject requestJsonObject = new JSONObject();
        try {

            if (bodyJsonObj != null) {
                requestJsonObject.put("Body", bodyJsonObj);
            }

            // Header
            JSONObject headerObject = new JSONObject();
            // The timestamp is read once and used in both the signed text and the timestamp
            // header, so the two always agree.
            String timeStamp = DateUtil.getTokenTime();

            String appToken = UserUtil.getSignToken();
            String stringToSign = "";

            // The body is joined through its toString, its compact JSON text; for example
            // timestamp T, body {"a":1} and token K give the signed text T{"a":1}K.
            if (bodyJsonObj == null)
                stringToSign = timeStamp + appToken;
            else
                stringToSign = timeStamp + bodyJsonObj + appToken;

            headerObject.put("accessToken", UserUtil.getAccessToken());
            headerObject.put("sign", MD5Util.get32Md5Str(stringToSign));
            headerObject.put("deviceId ", UserUtil.getDeviceId());
            headerObject.put("deviceType", 0);
            headerObject.put("deviceName", UserUtil.getDeviceName());
            headerObject.put("timestamp", timeStamp);
            headerObject.put("appVersion", AppUtils.getVersionName(App.getContext()));
            headerObject.put("Content-Type", "application/json;charset=UTF-8");

            requestJsonObject.put("Header", headerObject);
            requestString = requestJsonObject.toString().trim();
            // 日志中不输出accessToken
            JSONObject loggedRequest = new JSONObject(requestString);
            loggedRequest.getJSONObject("Header").remove("accessToken");
            L.e("requestParams: " + loggedRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return requestString;
    }

}
