/*
 * Pulls the "keywordList" value out of the response object's JSON and deserializes it as a List of
 * SearchKey; the anonymous TypeToken subclass keeps the element type that erasure would drop.
 */
package cn.dratalix.dajia.parser;

import cn.dratalix.dajia.entity.SearchKey;
import cn.dratalix.dajia.request.base.BaseParser;
import cn.dratalix.dajia.utils.GsonUtils;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class HotKeyListParser extends BaseParser {

	@Override
	public List<SearchKey> dealWithData(String response) {		
		return GsonUtils.getInstance().fromJson(getSpecifiedValueByKey(getResponseObject().toString(), "keywordList"), 
				(new TypeToken<List<SearchKey>>(){}).getType());
	}

}
