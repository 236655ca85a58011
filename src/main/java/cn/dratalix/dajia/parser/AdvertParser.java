/*
 * Deserializes the whole response object, as JSON text, into an Advert with the shared Gson
 * instance and a TypeToken for the target type.
 */
package cn.dratalix.dajia.parser;

import cn.dratalix.dajia.entity.Advert;
import cn.dratalix.dajia.request.base.BaseParser;
import cn.dratalix.dajia.utils.GsonUtils;

import com.google.gson.reflect.TypeToken;

public class AdvertParser extends BaseParser {

	@Override
	public Advert dealWithData(String response) {		
		return GsonUtils.getInstance().fromJson(getResponseObject().toString(), new TypeToken<Advert>(){}.getType());
	}

}
