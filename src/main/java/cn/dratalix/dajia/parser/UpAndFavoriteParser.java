/*
 * Deserializes the whole response object's JSON text into an UpAndFavorite with the shared Gson
 * instance and a TypeToken that names the target type.
 */
package cn.dratalix.dajia.parser;

import cn.dratalix.dajia.entity.UpAndFavorite;
import cn.dratalix.dajia.request.base.BaseParser;
import cn.dratalix.dajia.utils.GsonUtils;

import com.google.gson.reflect.TypeToken;

public class UpAndFavoriteParser extends BaseParser {

	@Override
	public UpAndFavorite dealWithData(String response) {		
		return GsonUtils.getInstance().fromJson(getResponseObject().toString(), new TypeToken<UpAndFavorite>(){}.getType());
	}

}
