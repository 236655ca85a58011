/*
 * Queues video-related API calls: list and search, details, expert profile, comments, playback
 * info, like and favorite state and actions, recent and favorite lists, deletion, and share data.
 * Each method fills a JSONObject with its arguments and wraps it in a SimpleRequest together with
 * a relative endpoint path, a new parser and the caller's ICallBack. It then passes that request
 * to HttpUtil.addRequest and returns nothing. Results reach the caller only through the callback,
 * typed by the parser chosen here. The class keeps no state between calls.
 */
package cn.dratalix.dajia.request;

import cn.dratalix.dajia.parser.ShareParser;
import cn.dratalix.dajia.parser.UpAndFavoriteParser;
import cn.dratalix.dajia.parser.VideoCommentParser;
import cn.dratalix.dajia.parser.VideoExpertParser;
import cn.dratalix.dajia.parser.VideoListParser;
import cn.dratalix.dajia.parser.VideoParser;
import cn.dratalix.dajia.parser.ViewVideoParser;
import cn.dratalix.dajia.request.base.BaseParser;
import cn.dratalix.dajia.request.base.HttpUtil;
import cn.dratalix.dajia.request.base.ICallBack;
import cn.dratalix.dajia.request.base.SimpleRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoRequest {

	/**
	 * 视频列表
	 * 
	 * @param attentionType
	 * @param year
	 * @param watchType
	 * @param curPage
	 * @param keyword
	 * @param mCallBack
	 */
	public static void requestVideoList(int attentionType, int year, int watchType, int curPage,
			String keyword, ICallBack mCallBack) {
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("attentionType", attentionType);
			mJsonObject.put("year", year);
			mJsonObject.put("watchType", watchType);
			mJsonObject.put("curPage", curPage);
			// All four int filters are always present. A null keyword leaves its key out, because
			// org.json's put removes the mapping when the value is null.
			mJsonObject.put("keyword", keyword);
		} catch (JSONException e) {
			// If a put throws, the keys after it are skipped, but the request is still queued with
			// the partial body; every method below does the same.
			e.printStackTrace();
		}

		SimpleRequest<VideoListParser> mSimpleRequest = new SimpleRequest<VideoListParser>("v1/videoList",
				mJsonObject, new VideoListParser(), mCallBack);
		HttpUtil.addRequest(mSimpleRequest);
	}

	/**
	 * 视频详情
	 * 
	 * @param vid
	 * @param mCallBack
	 */
	public static void requestVideoDetails(String vid, ICallBack mCallBack) {
		JSONObject mJsonObject = new JSONObject();
		try {
			// The video id goes under the generic key id here, whereas the comment calls send it
			// as videoId.
			mJsonObject.put("id", vid);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		SimpleRequest<VideoParser> mSimpleRequest = new SimpleRequest<VideoParser>("v1/video", mJsonObject,
				new VideoParser(), mCallBack);
		HttpUtil.addRequest(mSimpleRequest);
	}

	/**
	 * 专家资料
	 * 
	 * @param expertId
	 * @param mCallBack
	 */
	public static void requestVideoExpertInfo(String expertId, ICallBack mCallBack) {
		JSONObject mJsonObject = new JSONObject();
		try {
			// The expert id also uses the key id; only the endpoint and VideoExpertParser separate
			// this call from requestVideoDetails.
			mJsonObject.put("id", expertId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		SimpleRequest<VideoExpertParser> mSimpleRequest = new SimpleRequest<VideoExpertParser>("v1/expert",
				mJsonObject, new VideoExpertParser(), mCallBack);
		HttpUtil.addRequest(mSimpleRequest);
	}

	/**
	 * 评论列表
	 * 
	 * @param vid
	 * @param curPage
	 * @param mCallBack
	 */
	public static void requestVideoCommentList(String vid, int curPage, ICallBack mCallBack) {
		JSONObject mJsonObject = new JSONObject();

		try {
			mJsonObject.put("videoId", vid);
			// Paging uses the same curPage key as the list endpoints, with no range check on the
			// value.
			mJsonObject.put("curPage", curPage);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		SimpleRequest<VideoCommentParser> mSimpleRequest = new SimpleRequest<VideoCommentParser>("v1/commentList",
				mJsonObject, new VideoCommentParser(), mCallBack);
		HttpUtil.addRequest(mSimpleRequest);
	}

	/**
	 * 评论
	 * 
	 * @param vid
	 * @param comment
	 * @param mCallBack
	 */
	public static void requestComment(String vid, String comment, ICallBack mCallBack) {
		JSONObject mJsonObject = new JSONObject();

		try {
			mJsonObject.put("videoId", vid);
			// The comment text is sent as given, and nothing here rejects an empty or very long
			// comment.
			mJsonObject.put("commentText", comment);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		SimpleRequest<BaseParser> mSimpleRequest = new SimpleRequest<BaseParser>("v1/addComment",
				mJsonObject, new BaseParser(), mCallBack);
		HttpUtil.addRequest(mSimpleRequest);
	}

	/**
	 * 视频播放
	 * 
	 * @param vid
	 * @param mCallBack
	 */
	public static void requestVideoPlay(String vid, ICallBack mCallBack) {
		JSONObject mJsonObject = new JSONObject();

		try {
			// This body matches requestVideoDetails, but the endpoint differs and ViewVideoParser
			// is used, so the callback receives playback data instead of details.
			mJsonObject.put("id", vid);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		SimpleRequest<ViewVideoParser> mSimpleRequest = new SimpleRequest<ViewVideoParser>("v1/viewVideo",
				mJsonObject, new ViewVideoParser(), mCallBack);
		HttpUtil.addRequest(mSimpleRequest);
	}

	/**
	 * 获取点赞和收藏状态
	 * 
	 * @param vid
	 * @param mCallBack
	 */
	public static void requestUpAndFavorite(String vid, ICallBack mCallBack) {
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("id", vid);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Only reads the current like and favorite state; requestUpAndFavoriteAction below changes
		// it.
		SimpleRequest<UpAndFavoriteParser> mSimpleRequest = new SimpleRequest<UpAndFavoriteParser>(
				"v1/upAndFavoriteState", mJsonObject, new UpAndFavoriteParser(), mCallBack);
		HttpUtil.addRequest(mSimpleRequest);
	}

	/**
	 * 点赞或收藏
	 * 
	 * @param id
	 * @param action
	 * @param mCallBack
	 */
	public static void requestUpAndFavoriteAction(String id, int action, ICallBack mCallBack) {
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("id", id);
			// action is an int passed straight through, and this method does not check its range.
			mJsonObject.put("action", action);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		SimpleRequest<BaseParser> mSimpleRequest = new SimpleRequest<BaseParser>("v1/upAndFavoriteAction", mJsonObject,
				new BaseParser(), mCallBack);
		HttpUtil.addRequest(mSimpleRequest);
	}

	/**
	 * 最近播放列表
	 * 
	 * @param curPage
	 * @param mCallBack
	 */
	public static void requestRecentVideo(int curPage, ICallBack mCallBack) {
		JSONObject mJsonObject = new JSONObject();

		try {
			mJsonObject.put("curPage", curPage);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Recently played videos are parsed with VideoListParser, the same as requestVideoList, so
		// callbacks get the same result type.
		SimpleRequest<VideoListParser> mSimpleRequest = new SimpleRequest<VideoListParser>("v1/viewVideoList",
				mJsonObject, new VideoListParser(), mCallBack);
		HttpUtil.addRequest(mSimpleRequest);

	}

	/**
	 * 收藏列表
	 * 
	 * @param curPage
	 * @param mCallBack
	 */
	public static void requestFavoriteVideoList(int curPage, ICallBack mCallBack) {
		JSONObject mJsonObject = new JSONObject();

		try {
			mJsonObject.put("curPage", curPage);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The favorites list also uses VideoListParser and the same curPage paging key.
		SimpleRequest<VideoListParser> mSimpleRequest = new SimpleRequest<VideoListParser>("v1/favoriteVideoList",
				mJsonObject, new VideoListParser(), mCallBack);
		HttpUtil.addRequest(mSimpleRequest);

	}

	/**
	 * 按给定接口地址删除指定id的记录
	 * 
	 * @param url
	 * @param id
	 * @param mCallBack
	 */
	public static void requestDeleteAction(String url, String id, ICallBack mCallBack) {
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The caller's url becomes the endpoint path, so one method can delete from any list whose
		// endpoint takes an id body; the path goes to SimpleRequest as given.
		SimpleRequest<BaseParser> mSimpleRequest = new SimpleRequest<BaseParser>(url, mJsonObject,
				new BaseParser(), mCallBack);
		HttpUtil.addRequest(mSimpleRequest);
	}

	/**
	 * 获取分享数据
	 * 
	 * @param id
	 * @param mCallBack
	 */
	public static void requestShareData(String id, ICallBack mCallBack) {
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Share data is fetched by id and parsed with ShareParser before it reaches mCallBack.
		SimpleRequest<ShareParser> mSimpleRequest = new SimpleRequest<ShareParser>("v1/shareVideo", mJsonObject,
				new ShareParser(), mCallBack);
		HttpUtil.addRequest(mSimpleRequest);
	}

}
