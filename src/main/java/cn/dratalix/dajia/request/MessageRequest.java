/*
 * Queues message requests through HttpUtil: a paged news list, a push news list and an
 * unviewed-message count. Both list calls use MessageListParser, so their callbacks get the same
 * parsed type. Only the paged list sends a body.
 */
package cn.dratalix.dajia.request;

import cn.dratalix.dajia.parser.MessageListParser;
import cn.dratalix.dajia.request.base.BaseParser;
import cn.dratalix.dajia.request.base.HttpUtil;
import cn.dratalix.dajia.request.base.ICallBack;
import cn.dratalix.dajia.request.base.SimpleRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageRequest {

	/**
	 * 获取消息数据
	 * @param curPage
	 * @param mCallBack
	 */
	public static void requestNewsList(int curPage, ICallBack mCallBack) {
		JSONObject mJsonObject = new JSONObject();
		try {
			// curPage is sent without any check, so a zero or negative page goes to the server as
			// given.
			mJsonObject.put("curPage", curPage);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		SimpleRequest<MessageListParser> mSimpleRequest = new SimpleRequest<MessageListParser>("v1/newsList",
				mJsonObject, new MessageListParser(), mCallBack);
		HttpUtil.addRequest(mSimpleRequest);
	}

	/**
	 * 获取推送数据
	 * @param mCallBack
	 */
	public static void requestPushNewsList(ICallBack mCallBack) {
		SimpleRequest<MessageListParser> mSimpleRequest = new SimpleRequest<MessageListParser>("v1/pushNewList",
				new MessageListParser(), mCallBack);
		HttpUtil.addRequest(mSimpleRequest);
	}

	/**
	 * 获取新消息数量
	 * @param mCallBack
	 */
	public static void requestNoViewCount(ICallBack mCallBack) {
		// No dedicated parser is used for the count, so the callback receives a plain BaseParser.
		SimpleRequest<BaseParser> mSimpleRequest = new SimpleRequest<BaseParser>("v1/noViewCount",
				new BaseParser(), mCallBack);
		HttpUtil.addRequest(mSimpleRequest);
	}
}
