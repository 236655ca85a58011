/*
 * Pulls the "commentList" value out of the response object's JSON and deserializes it as a List of
 * Comment; the anonymous TypeToken subclass keeps the element type that erasure would drop.
 */
package cn.dratalix.dajia.parser;

import cn.dratalix.dajia.entity.Comment;
import cn.dratalix.dajia.request.base.BaseParser;
import cn.dratalix.dajia.utils.GsonUtils;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class VideoCommentParser extends BaseParser {

	@Override
	public List<Comment> dealWithData(String response) {		
		return GsonUtils.getInstance().fromJson(getSpecifiedValueByKey(getResponseObject().toString(), "commentList"), 
				(new TypeToken<List<Comment>>(){}).getType());
	}

}
