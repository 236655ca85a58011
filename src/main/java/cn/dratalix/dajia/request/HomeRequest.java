/*
 * Queues home-screen, recommendation, search-keyword, membership-plan and membership-purchase
 * requests through HttpUtil. Each one is a SimpleRequest that pairs an endpoint path with a
 * parser, and that parser decides what the ICallBack receives. Only payVipFee sends a JSON body;
 * the other methods use the SimpleRequest constructor without one.
 */
package cn.dratalix.dajia.request;

import cn.dratalix.dajia.parser.HomeParser;
import cn.dratalix.dajia.parser.HotKeyListParser;
import cn.dratalix.dajia.parser.PayResultParser;
import cn.dratalix.dajia.parser.VideoListParser;
import cn.dratalix.dajia.parser.VipFeeListParser;
import cn.dratalix.dajia.request.base.HttpUtil;
import cn.dratalix.dajia.request.base.ICallBack;
import cn.dratalix.dajia.request.base.SimpleRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeRequest {

	/**
	 * 首页
	 * 
	 * @param mCallBack
	 */
	public static void requestHome(ICallBack mCallBack) {
		SimpleRequest<HomeParser> mSimpleRequest = new SimpleRequest<HomeParser>("v1/homepage", new HomeParser(),
				mCallBack);
		HttpUtil.addRequest(mSimpleRequest);
	}

	/**
	 * 视频列表
	 * 
	 * @param mCallBack
	 */
	public static void requestVideoList(ICallBack mCallBack) {
		// The recommendations are parsed with VideoListParser, the same parser the video list
		// methods use, so callbacks receive the same result type.
		SimpleRequest<VideoListParser> mSimpleRequest = new SimpleRequest<VideoListParser>("v1/recommend",
				new VideoListParser(), mCallBack);
		HttpUtil.addRequest(mSimpleRequest);
	}
	
	/**
	 * keywordList
	 * 
	 * @param mCallBack
	 */
	public static void requestKeyWordList(ICallBack mCallBack) {
		SimpleRequest<HotKeyListParser> mSimpleRequest = new SimpleRequest<HotKeyListParser>("v1/keywordList",
				new HotKeyListParser(), mCallBack);
		HttpUtil.addRequest(mSimpleRequest);
	}
	
	/**
	 * 会员套餐列表
	 * 
	 * @param mCallBack
	 */
	public static void requestVipFeeList(ICallBack mCallBack) {
		SimpleRequest<VipFeeListParser> mSimpleRequest = new SimpleRequest<VipFeeListParser>("v1/vipFeeList",
				new VipFeeListParser(), mCallBack);
		HttpUtil.addRequest(mSimpleRequest);
	}
	
	/**
	 * 购买会员
	 * 
	 * @param mCallBack
	 */
	public static void payVipFee(String vipFeeId, String vipDate, int payType, String payMoney, ICallBack mCallBack) {
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("vipFeeId", vipFeeId);
			mJsonObject.put("vipDate", vipDate);
			// payType is stored as a JSON number while payMoney stays a string, so an amount given
			// as "12.50" reaches the server as that text.
			mJsonObject.put("payType", payType);
			mJsonObject.put("payMoney", payMoney);
		} catch (JSONException e) {
			// If a put throws, every key from that point on is missing, yet the request is still
			// queued.
			e.printStackTrace();
		}

		SimpleRequest<PayResultParser> mSimpleRequest = new SimpleRequest<PayResultParser>("v1/payVipFee",
				mJsonObject, new PayResultParser(), mCallBack);
		HttpUtil.addRequest(mSimpleRequest);
	}
}
