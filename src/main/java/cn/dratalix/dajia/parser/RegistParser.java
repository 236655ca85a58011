/*
 * Converts the whole response object's JSON text into a RegistToken with the shared Gson instance
 * and a TypeToken that names the target type.
 */
package cn.dratalix.dajia.parser;

import cn.dratalix.dajia.entity.RegistToken;
import cn.dratalix.dajia.request.base.BaseParser;
import cn.dratalix.dajia.utils.GsonUtils;

import com.google.gson.reflect.TypeToken;

public class RegistParser extends BaseParser {

	@Override
	public RegistToken dealWithData(String response) {		
		return GsonUtils.getInstance().fromJson(getResponseObject().toString(), new TypeToken<RegistToken>(){}.getType());
	}

}
