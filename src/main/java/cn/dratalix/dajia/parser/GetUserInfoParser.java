/*
 * Maps the whole response object, as JSON text, onto a UserInfo with the shared Gson instance,
 * without picking out any nested key first.
 */
package cn.dratalix.dajia.parser;

import cn.dratalix.dajia.entity.UserInfo;
import cn.dratalix.dajia.request.base.BaseParser;
import cn.dratalix.dajia.utils.GsonUtils;

import com.google.gson.reflect.TypeToken;

public class GetUserInfoParser extends BaseParser {

	@Override
	public UserInfo dealWithData(String response) {		
		return GsonUtils.getInstance().fromJson(getResponseObject().toString(), new TypeToken<UserInfo>(){}.getType());
	}

}
