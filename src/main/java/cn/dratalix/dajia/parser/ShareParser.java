/*
 * Maps the whole response object's JSON text onto a ShareVideo with the shared Gson instance,
 * using a TypeToken to name the target type.
 */
package cn.dratalix.dajia.parser;

import cn.dratalix.dajia.entity.ShareVideo;
import cn.dratalix.dajia.request.base.BaseParser;
import cn.dratalix.dajia.utils.GsonUtils;

import com.google.gson.reflect.TypeToken;

public class ShareParser extends BaseParser {

	@Override
	public ShareVideo dealWithData(String response) {		
		return GsonUtils.getInstance().fromJson(getResponseObject().toString(), new TypeToken<ShareVideo>(){}.getType());
	}

}
