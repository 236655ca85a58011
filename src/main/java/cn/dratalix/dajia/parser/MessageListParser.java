/*
 * Maps the whole response object's JSON text onto a NewsEntity with the shared Gson instance.
 */
package cn.dratalix.dajia.parser;

import cn.dratalix.dajia.entity.NewsEntity;
import cn.dratalix.dajia.request.base.BaseParser;
import cn.dratalix.dajia.utils.GsonUtils;

import com.google.gson.reflect.TypeToken;

public class MessageListParser extends BaseParser {

	@Override
	public NewsEntity dealWithData(String response) {
		// With no response object this returns null instead of calling toString on null.
		if (getResponseObject() == null) {
			return null;
		}
		return GsonUtils.getInstance().fromJson(getResponseObject().toString(), new TypeToken<NewsEntity>(){}.getType());
	}

}
