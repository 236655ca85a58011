/*
 * Reads the value stored under the "expert" key of the response object's JSON text and
 * deserializes it into an Expert with the shared Gson instance.
 */
package cn.dratalix.dajia.parser;

import cn.dratalix.dajia.entity.Expert;
import cn.dratalix.dajia.request.base.BaseParser;
import cn.dratalix.dajia.utils.GsonUtils;

import com.google.gson.reflect.TypeToken;

public class VideoExpertParser extends BaseParser {

	@Override
	public Expert dealWithData(String response) {		
		return GsonUtils.getInstance().fromJson(getSpecifiedValueByKey(getResponseObject().toString(), "expert"), new TypeToken<Expert>(){}.getType());
	}

}
