/*
 * Reads the value stored under the "friendlyLink" key of the response object's JSON text and
 * deserializes it into a FriendlyLink with the shared Gson instance.
 */
package cn.dratalix.dajia.parser;

import cn.dratalix.dajia.entity.FriendlyLink;
import cn.dratalix.dajia.request.base.BaseParser;
import cn.dratalix.dajia.utils.GsonUtils;

import com.google.gson.reflect.TypeToken;

public class FriendlyLinkParser extends BaseParser {

	@Override
	public FriendlyLink dealWithData(String response) {		
		return GsonUtils.getInstance().fromJson(getSpecifiedValueByKey(getResponseObject().toString(), "friendlyLink"), new TypeToken<FriendlyLink>(){}.getType());
	}

}
