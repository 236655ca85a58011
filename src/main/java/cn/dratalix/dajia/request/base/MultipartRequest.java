/*
 * Posts a file upload to BASE_URL plus command through Volley, with the body written from a
 * MultipartEntity and the identity and file details sent as headers. The caller fills the entity
 * through getMultiPartEntity before the request is sent, and getBody serialises it into memory.
 * parseNetworkResponse fills the supplied parser, which then goes to the callback on success. On a
 * network error the callback gets the same parser without any parsing of the response. Caching is
 * disabled.
 */
package cn.dratalix.dajia.request.base;

import cn.dratalix.dajia.app.App;
import cn.dratalix.dajia.utils.AppUtils;
import cn.dratalix.dajia.utils.ConstantsNew;
import cn.dratalix.dajia.utils.DateUtil;
import cn.dratalix.dajia.utils.L;
import cn.dratalix.dajia.utils.MD5Util;
import cn.dratalix.dajia.utils.UserUtil;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * determine: 文件上传
 */
public class MultipartRequest extends Request<BaseParser> {
    private final Response.Listener<BaseParser> mListener;
    MultipartEntity mMultiPartEntity = new MultipartEntity();
    Map<String, String> mHeaders = new HashMap<String, String>();
    private int imageLenth;
    private File file;
    private String command;
    private BaseParser parser;

    public MultipartRequest(String command, File file, int length, final BaseParser parser, final ICallBack callBack) {
        // The error path hands over the parser in whatever state it had before the request, so the
        // callback must check its code rather than assume a fresh failure.
        super(Method.POST, ConstantsNew.BASE_URL + command, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (parser != null && callBack != null) {
                    callBack.onRespose(parser);
                }
            }
        });

        // Both listeners forward only when parser and callBack are both non-null.
        mListener = new Response.Listener<BaseParser>() {

            @Override
            public void onResponse(BaseParser response) {
                if (parser != null && callBack != null) {
                    callBack.onRespose(response);
                }
            }
        };

        this.command = command;
        this.file = file;
        this.parser = parser;
        // length is sent as the fileSize header as given; it is never measured from the file.
        this.imageLenth = length;

        setShouldCache(false);
    }

    public MultipartEntity getMultiPartEntity() {
        return mMultiPartEntity;
    }

    @Override
    public String getBodyContentType() {
        return mMultiPartEntity.getContentType().getValue();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {

        // The signed text is only the timestamp plus the sign token, because there is no JSON body
        // to include.
        String timeStamp = DateUtil.getTokenTime();
        String sign = UserUtil.getSignToken();
        String stringToSign = timeStamp + sign;

        // Headers are written into the same map on every call, overwriting the previous values.
        mHeaders.put("accessToken", UserUtil.getAccessToken());
        mHeaders.put("sign", MD5Util.get32Md5Str(stringToSign));
        mHeaders.put("deviceId", UserUtil.getDeviceId());
        mHeaders.put("deviceType", "0");
        mHeaders.put("deviceName", UserUtil.getDeviceName());
        mHeaders.put("timestamp", timeStamp);
        mHeaders.put("Content-Type", "application/octet-stream");
        mHeaders.put("appVersion", AppUtils.getVersionName(App.getContext()));
        // file must be non-null by now; only its name is sent here.
        mHeaders.put("fileName", file.getName());
        mHeaders.put("fileSize", imageLenth + "");
        // 日志中不输出accessToken
        Map<String, String> loggedHeaders = new HashMap<String, String>(mHeaders);
        loggedHeaders.remove("accessToken");
        VolleyLog.e("Command: %s  RequestHeader: %s", ConstantsNew.BASE_URL + command, new Gson().toJson(loggedHeaders));

        return mHeaders;

    }

    @Override
    public byte[] getBody() {
        // The whole entity is buffered in memory, so the heap bounds the size of an upload.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            mMultiPartEntity.writeTo(bos);
        } catch (IOException e) {
            L.e("", "IOException writing to ByteArrayOutputStream");
        }
        return bos.toByteArray();
    }

    @Override
    protected Response<BaseParser> parseNetworkResponse(NetworkResponse response) {
        Response<BaseParser> parsedResponse;
        try {
            // The charset comes from the response's Content-Type header, and Volley falls back to
            // ISO-8859-1 when none is given.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // The caller's parser object is filled and returned as the result, so a parser reused
            // across requests shares its state.
            parser.parse(json);
            // Bad JSON does not become a Volley error: parse sets code ERROR and the result still
            // reaches the success listener.
            parsedResponse = Response.success(parser, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            parsedResponse = Response.error(new ParseError(e));
        }
        return parsedResponse;
    }

    @Override
    protected void deliverResponse(BaseParser response) {
        // mListener is final and set in the constructor, so this check never skips delivery.
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

}
