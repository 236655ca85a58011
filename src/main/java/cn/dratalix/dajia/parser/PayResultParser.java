/*
 * Deserializes the whole response object's JSON text into a PayResultEntity with the shared Gson
 * instance, mapping the top-level object rather than a nested key.
 */
package cn.dratalix.dajia.parser;

import cn.dratalix.dajia.entity.PayResultEntity;
import cn.dratalix.dajia.request.base.BaseParser;
import cn.dratalix.dajia.utils.GsonUtils;

import com.google.gson.reflect.TypeToken;

public class PayResultParser extends BaseParser {

	@Override
	public PayResultEntity dealWithData(String response) {		
		return GsonUtils.getInstance().fromJson(getResponseObject().toString(), new TypeToken<PayResultEntity>(){}.getType());
	}

}
