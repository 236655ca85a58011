/*
 * Converts the whole response object's JSON text into a Home with the shared Gson instance and a
 * TypeToken that names the target type.
 */
package cn.dratalix.dajia.parser;

import cn.dratalix.dajia.entity.Home;
import cn.dratalix.dajia.request.base.BaseParser;
import cn.dratalix.dajia.utils.GsonUtils;

import com.google.gson.reflect.TypeToken;

public class HomeParser extends BaseParser {

	@Override
	public Home dealWithData(String response) {		
		return GsonUtils.getInstance().fromJson(getResponseObject().toString(), new TypeToken<Home>(){}.getType());
	}

}
