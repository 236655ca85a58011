/*
 * Extracts the "videoList" value from the response object's JSON and deserializes it as a List of
 * Video, with the TypeToken carrying the generic element type.
 */
package cn.dratalix.dajia.parser;

import cn.dratalix.dajia.entity.Video;
import cn.dratalix.dajia.request.base.BaseParser;
import cn.dratalix.dajia.utils.GsonUtils;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class VideoListParser extends BaseParser {

	@Override
	public List<Video> dealWithData(String response) {		
		return GsonUtils.getInstance().fromJson(getSpecifiedValueByKey(getResponseObject().toString(), "videoList"), 
				(new TypeToken<List<Video>>(){}).getType());
	}

}
