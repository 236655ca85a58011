/*
 * Sends a GET or POST to BASE_URL plus command through Volley and delivers a shared BaseParser to
 * an ICallBack or a RequestFuture. The constructors without a body issue a GET. Those with a
 * JSONObject issue a POST and send that object's text as the raw body. getHeaders signs every call
 * with an MD5 of the timestamp, the body text and the sign token, and adds device and version
 * headers. parseNetworkResponse decodes the bytes into the caller's parser for delivery on
 * success. On a network error the callback gets the parser without any parsing of the response, or
 * the future gets the error.
 */
package cn.dratalix.dajia.request.base;

import cn.dratalix.dajia.app.App;
import cn.dratalix.dajia.utils.AppUtils;
import cn.dratalix.dajia.utils.ConstantsNew;
import cn.dratalix.dajia.utils.DateUtil;
import cn.dratalix.dajia.utils.MD5Util;
import cn.dratalix.dajia.utils.UserUtil;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.RequestFuture;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * determine:  不用传参或参数简单的按照自定义json传参
 */
public class SimpleRequest<T> extends Request<BaseParser<T>> {

    /**
     * Either an adapter that forwards to the ICallBack or, in the synchronous constructor, the
     * RequestFuture itself.
     */
    private final Response.Listener<BaseParser<T>> mListener;
    /**
     * Charset for request.
     */
    protected final String PROTOCOL_CHARSET = "utf-8";
    private Map<String, String> headers = new HashMap<String, String>();
    private String command;
    private BaseParser<T> parser;
    /**
     * Envelope string built by HttpParams; it stays empty unless the shouldCache constructor or
     * the future constructor builds it.
     */
    private String mRequestBody = "";
    /**
     * Null for GET requests, so getBody returns null and the signed text has no body part.
     */
    private JSONObject mRequestBodyJson;

    public SimpleRequest(String command, final BaseParser parser, final ICallBack callBack) {
        // The error listener keeps the parser captured at construction, which holds no data from
        // this request's response.
        super(Method.GET, ConstantsNew.BASE_URL + command, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (parser != null && callBack != null) {
                    callBack.onRespose(parser);
                }
            }
        });

        mListener = new Response.Listener<BaseParser<T>>() {

            @Override
            public void onResponse(BaseParser<T> response) {
                if (parser != null && callBack != null) {
                    callBack.onRespose(response);
                }
            }
        };

        this.command = command;
        this.parser = parser;
        setShouldCache(false);
    }

    public SimpleRequest(String command, final JSONObject requestBody, final BaseParser parser, final ICallBack callBack) {
        super(Method.POST, ConstantsNew.BASE_URL + command, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (parser != null && callBack != null) {
                    callBack.onRespose(parser);
                }
            }
        });

        // As in the GET constructor, forwarding needs both parser and callBack to be non-null.
        mListener = new Response.Listener<BaseParser<T>>() {

            @Override
            public void onResponse(BaseParser<T> response) {
                if (parser != null && callBack != null) {
                    callBack.onRespose(response);
                }
            }
        };

        this.command = command;
        this.parser = parser;
        this.mRequestBodyJson = requestBody;

        setShouldCache(false);
    }

    /**
     * Also wraps the body with HttpParams into mRequestBody; getBody sends mRequestBodyJson.
     */
    public SimpleRequest(String command, JSONObject requestBody, final BaseParser parser, final ICallBack callBack, boolean shouldCache) {
        super(Method.POST, ConstantsNew.BASE_URL + command, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (parser != null && callBack != null) {
                    callBack.onRespose(parser);
                }
            }
        });

        mListener = new Response.Listener<BaseParser<T>>() {

            @Override
            public void onResponse(BaseParser<T> response) {
                if (parser != null && callBack != null) {
                    callBack.onRespose(response);
                }
            }
        };

        this.command = command;
        this.parser = parser;
        this.mRequestBodyJson = requestBody;
        mRequestBody = HttpParams.getBaseJsonString(command, requestBody);
        // With shouldCache true a cached entry goes back through parseNetworkResponse, so a cache
        // hit fills the parser as a network response would.
        setShouldCache(shouldCache);
    }

    /**
     * Synchronous variant: both the answer and the error go to future.
     */
    public SimpleRequest(String command, JSONObject requestBody, BaseParser parser, RequestFuture<BaseParser<T>> future) {
        // The future serves as both error listener and success listener, so future.get blocks
        // until one of them fires and wraps a failure in an ExecutionException.
        super(Method.POST, ConstantsNew.BASE_URL + command, future);
        mListener = future;
        this.command = command;
        this.parser = parser;
        this.mRequestBodyJson = requestBody;
        mRequestBody = HttpParams.getBaseJsonString(command, requestBody);
        setShouldCache(false);
    }

    @Override
    protected Response<BaseParser<T>> parseNetworkResponse(NetworkResponse response) {
        Response<BaseParser<T>> parsedResponse;
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // This runs on a Volley network thread, so dealWithData in subclasses runs off the
            // main thread.
            parser.parse(json);
            parsedResponse = Response.success(parser, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            parsedResponse = Response.error(new ParseError(e));
        }
        return parsedResponse;
    }

    @Override
    protected void deliverResponse(BaseParser response) {
        // Every constructor assigns mListener, so it is called here with no null check.
        mListener.onResponse(response);
    }

    @Override
    public String getPostBodyContentType() {
        return getBodyContentType();
    }

    @Override
    public byte[] getPostBody() {
        return getBody();
    }

    @Override
    public String getBodyContentType() {
        // getParamsEncoding is UTF-8 in Volley unless a subclass overrides it, giving a
        // form-encoded type with charset UTF-8.
        return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
    }

    @Override
    public byte[] getBody() {
        byte[] body = null;
        try {
            // A GET request has no JSON body, so body stays null and Volley sends none.
            if (mRequestBodyJson != null) {
                body = getRequestData(mRequestBodyJson.toString());
            }
        } catch (Exception uee) {
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBodyJson, PROTOCOL_CHARSET);
        }
        return body;
    }

    @Override
    public Map<String, String> getHeaders() {
        String timeStamp = DateUtil.getTokenTime();
        String sign = UserUtil.getSignToken();
        String stringToSign = "";

        // The body is signed through the same toString text that getBody sends; for example
        // timestamp T, body {"id":5} and token K give the signed text T{"id":5}K.
        if (mRequestBodyJson == null)
            stringToSign = timeStamp + sign;
        else
            stringToSign = timeStamp + mRequestBodyJson + sign;

        // headers is a field kept across calls, so each call overwrites the same keys with fresh
        // values.
        headers.put("accessToken", UserUtil.getAccessToken());
        headers.put("sign", MD5Util.get32Md5Str(stringToSign));
        headers.put("deviceId", UserUtil.getDeviceId());
        headers.put("deviceType", "0");
        headers.put("deviceName", UserUtil.getDeviceName());
        headers.put("timestamp", timeStamp);
        headers.put("Content-Type", "application/json;charset=UTF-8");
        headers.put("appVersion", AppUtils.getVersionName(App.getContext()));

        // 日志中不输出accessToken
        Map<String, String> loggedHeaders = new HashMap<String, String>(headers);
        loggedHeaders.remove("accessToken");
        VolleyLog.e("Command: %s  RequestHeader: %s", ConstantsNew.BASE_URL + command, new Gson().toJson(loggedHeaders));
        VolleyLog.e("RequestBody: %s", mRequestBodyJson == null ? null : mRequestBodyJson.toString());

        return headers;
    }

    public byte[] getRequestData(String urlParams) {
        // String.getBytes() without a charset uses the platform default, which is UTF-8 on
        // Android.
        return urlParams.getBytes();
    }

}
