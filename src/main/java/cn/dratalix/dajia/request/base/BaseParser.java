/*
 * Turns a JSON response text into a return code, a message and an optional typed result. parse
 * reads retCode, retInfo and retData from the top-level object, and only when the code equals
 * SUCCESS does it call dealWithData, which subclasses override to build the target object. The
 * string constructor parses at once. The no-argument constructor leaves every field null until
 * parse runs, so getResponseObject and getResponseArray need a parse that has stored an object
 * first.
 */
package cn.dratalix.dajia.request.base;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:对Http请求结果的解析
 * <p/>
 */
public class BaseParser<T> {
    // 数据正确返回码
    public static final String SUCCESS = "0";
    // 数据为空或格式错误
    public static final String ERROR = "-1";
    // 逻辑错误
    public static final String ERROR_LOGIC = "1";
    // 数据提交错误返回码
    public static final String FAILED = "2";
    // 身份验证错误返回码
    public static final String ERROR_PRIVATE = "3";
    private String mCode;// 数据返回码
    private String mTips;// 数据返回消息
    private String mString;// 原始数据
    /**
     * Holds retData when it is an object, or null when retData is missing or is an array; only
     * parse sets it.
     */
    private JSONObject mResObj;
    /**
     * Result of dealWithData; a later parse whose code is not SUCCESS leaves the previous value in
     * place.
     */
    private T targetObject;
    /**
     * Top-level object from the last text that parsed; a later parse of empty text leaves it
     * unchanged.
     */
    private JSONObject jsonObject;

    public BaseParser() {
    }

    public BaseParser(String string) {
        parse(string);
    }

    /**
     * Fills code, tips and raw text; on empty input or a JSON error the code becomes ERROR with a
     * fixed tip.
     */
    public void parse(String string) {
        mString = string;
        // Null or empty text gives code ERROR without any attempt at JSON parsing.
        if (TextUtils.isEmpty(string)) {
            setCode(BaseParser.ERROR);
            setTips("\u6570\u636e\u52a0\u8f7d\u5931\u8d25");
        } else {
            try {
                jsonObject = new JSONObject(string);
                // optString yields an empty value for a missing key, so a response without retCode
                // makes both isSusccess and isPrivateError return false.
                setTips(jsonObject.optString("retInfo"));
                setCode(jsonObject.optString("retCode"));
                mResObj = jsonObject.optJSONObject("retData");
                // dealWithData receives the whole raw text, not retData, so a subclass parses the
                // envelope itself.
                if (TextUtils.equals(SUCCESS, mCode)) {
                    targetObject = dealWithData(string);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                setCode(BaseParser.ERROR);
                setTips("\u6570\u636e\u52a0\u8f7d\u5931\u8d25");
            }
        }
    }

    /**
     * 返回JSON数据中的指定KEY 对应的VALUE值
     *
     * @param jsonStr 原始JSON数据
     * @param key     指定KEY
     * @return 对应VALUE
     */
    public String getSpecifiedValueByKey(String jsonStr, String key) {
        // Parses jsonStr afresh without touching the stored state; returns null on bad JSON and an
        // empty value when the key is absent.
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            return jsonObject.optString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取JsonObject格式响应
     *
     * @return
     */
    public JSONObject getResponseObject() {
        // Reads retData from the stored top-level object rather than from mResObj, so it reflects
        // the last text that parsed.
        return getJsonObject().optJSONObject("retData");
    }

    /**
     * 获取jsonArray格式响应
     *
     * @return
     */
    public JSONArray getResponseArray() {
        // Returns null when retData is an object or is missing.
        return getJsonObject().optJSONArray("retData");
    }

    /**
     * Called by parse only when the code is SUCCESS; this base version produces no target.
     */
    public T dealWithData(String string) {
        return null;
    }

    public T getTargetObject() {
        return targetObject;
    }

    /**
     * 获取返回代码
     *
     * @return
     */
    public String getCode() {
        return mCode;
    }

    public void setCode(String code) {
        mCode = code;
    }

    /**
     * 获取返回消息
     *
     * @return
     */
    public String getTips() {
        return mTips;
    }

    public void setTips(String tips) {
        mTips = tips;
    }

    /**
     * 获取原始数据
     *
     * @return
     */
    public String getString() {
        return mString;
    }

    public void setString(String string) {
        mString = string;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    /**
     * 判断是否是完整的数据反馈
     *
     * @return 顺利返回true， 否则false
     */
    public boolean isSusccess() {
        // SUCCESS is non-null, so a parser that has never parsed reports false.
        return TextUtils.equals(mCode, BaseParser.SUCCESS);
    }

    /**
     * 判断是否是身份验证错误
     *
     * @return 是则true， 否则false
     */
    public boolean isPrivateError() {
        return TextUtils.equals(mCode, BaseParser.ERROR_PRIVATE);
    }
}
