/*
 * Reads the value stored under the "video" key of the response object's JSON text and deserializes
 * it into a single Video with the shared Gson instance.
 */
package cn.dratalix.dajia.parser;

import cn.dratalix.dajia.entity.Video;
import cn.dratalix.dajia.request.base.BaseParser;
import cn.dratalix.dajia.utils.GsonUtils;

import com.google.gson.reflect.TypeToken;

public class VideoParser extends BaseParser {

	@Override
	public Video dealWithData(String response) {		
		return GsonUtils.getInstance().fromJson(getSpecifiedValueByKey(getResponseObject().toString(), "video"), new TypeToken<Video>(){}.getType());
	}

}
