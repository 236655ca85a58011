/*
 * Pulls the "vipFeeList" value out of the response object's JSON and deserializes it as a List of
 * VipFee; the anonymous TypeToken subclass keeps the element type that erasure would drop.
 */
package cn.dratalix.dajia.parser;

import cn.dratalix.dajia.entity.VipFee;
import cn.dratalix.dajia.request.base.BaseParser;
import cn.dratalix.dajia.utils.GsonUtils;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class VipFeeListParser extends BaseParser {

	@Override
	public List<VipFee> dealWithData(String response) {		
		return GsonUtils.getInstance().fromJson(getSpecifiedValueByKey(getResponseObject().toString(), "vipFeeList"), 
				(new TypeToken<List<VipFee>>(){}).getType());
	}

}
