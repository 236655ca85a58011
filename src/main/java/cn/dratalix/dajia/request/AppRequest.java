/*
 * Builds account and app-level API calls and queues them. Each static method puts its arguments
 * into a JSONObject under the keys the endpoint expects. It then wraps that object in a
 * SimpleRequest together with a relative endpoint path, a new parser instance and the caller's
 * ICallBack, and passes the request to HttpUtil.addRequest. No method returns a value, so results
 * reach the caller only through the callback, in the form produced by the parser chosen here.
 * Methods with no parameters use the SimpleRequest constructor that takes no JSON object. The
 * class keeps no state between calls.
 */
package cn.dratalix.dajia.request;

import cn.dratalix.dajia.entity.UserInfo;
import cn.dratalix.dajia.parser.AdvertParser;
import cn.dratalix.dajia.parser.FriendlyLinkParser;
import cn.dratalix.dajia.parser.GetUserInfoParser;
import cn.dratalix.dajia.parser.RegistParser;
import cn.dratalix.dajia.request.base.BaseParser;
import cn.dratalix.dajia.request.base.HttpUtil;
import cn.dratalix.dajia.request.base.ICallBack;
import cn.dratalix.dajia.request.base.SimpleRequest;
import cn.dratalix.dajia.utils.GsonUtils;
import cn.dratalix.dajia.utils.L;
import cn.dratalix.dajia.utils.UserUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AppRequest {

	/**
	 * 上传Token
	 */
	public static void requestFirst() {
		JSONObject mJsonObject = new JSONObject();
		try {
			// The device id from UserUtil is uploaded under the key pushToken.
			mJsonObject.put("pushToken", UserUtil.getDeviceId());
		} catch (JSONException e) {
			// If put throws, the stack trace is printed and the request is still queued with an
			// empty body instead of being dropped; every method below follows the same pattern.
			e.printStackTrace();
		}

		SimpleRequest<BaseParser> mSimpleRequest = new SimpleRequest<BaseParser>("v1/first",
				mJsonObject, new BaseParser(), new ICallBack() {
			// The response is parsed with the generic BaseParser and then ignored, so nothing
			// outside this method sees the result.
			@Override
			public void onRespose(BaseParser baseParser) {
				
			}
		});
		HttpUtil.addRequest(mSimpleRequest);
	}
	
	/**
	 * 发送注册验证码
	 * 
	 * @param mobileNo
	 * @param mCallBack
	 */
	public static void requestSendCode(String mobileNo, ICallBack mCallBack) {
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("mobile", mobileNo);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// This body has the same shape as the ones in requestForgetSendCode and
		// requestSendMobileCode; only the endpoint path differs.
		SimpleRequest<BaseParser> mSimpleRequest = new SimpleRequest<BaseParser>("v1/sendRegisterCode",
				mJsonObject, new BaseParser(), mCallBack);
		HttpUtil.addRequest(mSimpleRequest);
	}
	
	/**
	 * 发送找回密码验证码
	 * 
	 * @param mobileNo
	 * @param mCallBack
	 */
	public static void requestForgetSendCode(String mobileNo, ICallBack mCallBack) {
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("mobile", mobileNo);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		SimpleRequest<BaseParser> mSimpleRequest = new SimpleRequest<BaseParser>("v1/sendForgetCode",
				mJsonObject, new BaseParser(), mCallBack);
		HttpUtil.addRequest(mSimpleRequest);
	}

	/**
	 * 提交注册验证码
	 * 
	 * @param codeToken
	 * @param mCallBack
	 */
	public static void requestRegist(String codeToken, ICallBack mCallBack) {
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("codeToken", codeToken);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Submitting a code token uses RegistParser instead of BaseParser, as login,
		// forgotten-password submission, password change and mobile binding do, so the callback
		// receives that parser's result.
		SimpleRequest<RegistParser> mSimpleRequest = new SimpleRequest<RegistParser>("v1/submitRegisterCode",
				mJsonObject, new RegistParser(), mCallBack);
		HttpUtil.addRequest(mSimpleRequest);
	}

	/**
	 * 提交找回密码验证码
	 * 
	 * @param codeToken
	 * @param mCallBack
	 */
	public static void requestSubmitForgetPass(String codeToken, ICallBack mCallBack) {
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("codeToken", codeToken);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		SimpleRequest<RegistParser> mSimpleRequest = new SimpleRequest<RegistParser>("v1/submitForgetCode",
				mJsonObject, new RegistParser(), mCallBack);
		HttpUtil.addRequest(mSimpleRequest);
	}

	/**
	 * 登录
	 * 
	 * @param loginToken
	 * @param mCallBack
	 */
	public static void requestLogin(String loginToken, ICallBack mCallBack) {
		JSONObject mJsonObject = new JSONObject();

		try {
			// The token is put into the body exactly as passed; this method does not encode or
			// transform it.
			mJsonObject.put("loginToken", loginToken);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		SimpleRequest<RegistParser> mSimpleRequest = new SimpleRequest<RegistParser>("v1/login",
				mJsonObject, new RegistParser(), mCallBack);
		HttpUtil.addRequest(mSimpleRequest);
	}

	/**
	 * 退出
	 * 
	 * @param mCallBack
	 */
	public static void requestLogout(ICallBack mCallBack) {
		// No body fields are set here, because this call uses the constructor without a
		// JSONObject.
		SimpleRequest<BaseParser> mSimpleRequest = new SimpleRequest<BaseParser>("v1/logout", new BaseParser(), mCallBack);
		HttpUtil.addRequest(mSimpleRequest);
	}

	/**
	 * 修改密码
	 * 
	 * @param passwordToken
	 * @param mCallBack
	 */
	public static void requestModifyPassword(String passwordToken, ICallBack mCallBack) {
		JSONObject mJsonObject = new JSONObject();

		try {
			mJsonObject.put("passwordToken", passwordToken);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		SimpleRequest<RegistParser> mSimpleRequest = new SimpleRequest<RegistParser>("v1/modifyPassword",
				mJsonObject, new RegistParser(), mCallBack);
		HttpUtil.addRequest(mSimpleRequest);
	}

	/**
	 * 获取用户信息
	 * 
	 * @param mCallBack
	 */
	public static void requestUserInfo(ICallBack mCallBack) {
		// No body is set here either; which user is returned is not decided by any argument of
		// this method.
		SimpleRequest<GetUserInfoParser> mSimpleRequest = new SimpleRequest<GetUserInfoParser>("v1/getUserInfo",
				new GetUserInfoParser(), mCallBack);
		HttpUtil.addRequest(mSimpleRequest);
	}

	/**
	 * 发送手机验证码
	 * 
	 * @param mobileNo
	 * @param mCallBack
	 */
	public static void requestSendMobileCode(String mobileNo, ICallBack mCallBack) {
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("mobile", mobileNo);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		SimpleRequest<BaseParser> mSimpleRequest = new SimpleRequest<BaseParser>("v1/sendMobileCode",
				mJsonObject, new BaseParser(), mCallBack);
		HttpUtil.addRequest(mSimpleRequest);
	}

	/**
	 * 提交绑定手机验证码
	 * 
	 * @param mobileNo
	 * @param code
	 * @param mCallBack
	 */
	public static void requestSubmitBindMobile(String mobileNo, String code, ICallBack mCallBack){
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("mobile", mobileNo);
			// Both fields go into one object, so if the first put throws, the code key is never
			// added and the request is queued with an empty body.
			mJsonObject.put("code", code);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		SimpleRequest<RegistParser> mSimpleRequest = new SimpleRequest<RegistParser>("v1/submitMobileCode",
				mJsonObject, new RegistParser(), mCallBack);
		HttpUtil.addRequest(mSimpleRequest);
	}
	
	/**
	 * 修改用户信息
	 * 
	 * @param mUserInfo
	 * @param mCallBack
	 */
	public static void requestModifyUserInfo(UserInfo mUserInfo, ICallBack mCallBack) {
		// With a null user info the method returns without queuing anything, and mCallBack is
		// never invoked.
		if (null == mUserInfo) {
			return;
		}
		JSONObject mJsonObject = null;
		try {
			// The user info is serialized with the shared Gson instance and then parsed back into
			// an org.json object, so the body keys are whatever field names that Gson instance
			// writes for UserInfo.
			mJsonObject = new JSONObject(GsonUtils.getInstance().toJson(mUserInfo));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The object is null only when the Gson output could not be parsed; the method logs and
		// returns, and again never calls mCallBack.
		if (null == mJsonObject) {
			L.e("submit modify userinfo  object is null");
			return;
		}
		// Logs the whole outgoing body, with every serialized user field.
		L.i(mJsonObject.toString());
		SimpleRequest<BaseParser> mSimpleRequest = new SimpleRequest<BaseParser>("v1/modifyUserInfo",
				mJsonObject, new BaseParser(), mCallBack);
		HttpUtil.addRequest(mSimpleRequest);
	}
	
	/**
	 * 获取广告
	 * @param mCallBack
	 */
	public static void requestAdvert(ICallBack mCallBack) {
		// This has no body; the parsed advert data reaches the caller as an AdvertParser through
		// mCallBack.
		SimpleRequest<AdvertParser> mSimpleRequest = new SimpleRequest<AdvertParser>("v1/advert",
				new AdvertParser(), mCallBack);
		HttpUtil.addRequest(mSimpleRequest);
	}

	/**
	 * 获取友情链接
	 * @param mCallBack
	 */
	public static void requestFriendlyLink(ICallBack mCallBack) {
		// This has no body; FriendlyLinkParser decides what the callback receives.
		SimpleRequest<FriendlyLinkParser> mSimpleRequest = new SimpleRequest<FriendlyLinkParser>("v1/friendlyLink",
				new FriendlyLinkParser(), mCallBack);
		HttpUtil.addRequest(mSimpleRequest);
	}
	
	/**
	 * 获取Banner
	 * @param mCallBack
	 */
	public static void requestBannerView(String id, String url, ICallBack mCallBack){
		JSONObject mJsonObject = new JSONObject();
		try {
			// Only id goes into the body, and url is used solely as the request path.
			mJsonObject.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The endpoint path comes from the caller.
		SimpleRequest<BaseParser> mSimpleRequest = new SimpleRequest<BaseParser>(url,
				mJsonObject, new BaseParser(), mCallBack);
		HttpUtil.addRequest(mSimpleRequest);
	}
}
