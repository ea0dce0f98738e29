/*
 * Builds a RoosherInfo from one raw map. The nested IDENTITY map goes to IdentityInfoParser and
 * the SNS_ACCOUNTS list goes to SNSAccountInfoParser wrapped in GroupParser, each only when
 * present, and then the scalar fields are copied. Any failure, including a wrong-typed nested
 * value or a null rawData, surfaces as a ParseException that carries the cause.
 */
package com.rentelor.parse;

import com.rentelor.android.util.DateUtil;
import com.rentelor.error.FoxflyException;
import com.rentelor.error.ParseException;
import com.rentelor.type.RoosherInfo;

import java.util.List;
import java.util.Map;

public class RoosherInfoParser extends AbstractParser<RoosherInfo>{

	@Override
	public RoosherInfo parse(Map<String, Object> rawData)
			throws FoxflyException {
		try {
			RoosherInfo roosherInfo = new RoosherInfo();
			// These casts check only for Map and List, because element types are erased, so a
			// wrong element fails later inside the nested parser.
			Map<String, Object> identityMap = (Map<String, Object>) rawData.get(ParseParams.IDENTITY);
			List<Map<String, Object>> snsList = (List<Map<String, Object>>) rawData.get(ParseParams.SNS_ACCOUNTS);
			if(identityMap != null){
				roosherInfo.setIdentityInfo(new IdentityInfoParser().parse(identityMap));
			}
			if(snsList != null){
				roosherInfo.setBindAccounts(new GroupParser<>(new SNSAccountInfoParser()).parse(snsList));
			}
			// Timestamps arrive as strings and become dates through DateUtil.getDateFromString.
			roosherInfo.setCreateTime(DateUtil.getDateFromString(asString(rawData.get(ParseParams.CREATE_TIME))));
			roosherInfo.setEmail(asString(rawData.get(ParseParams.EMAIL)));
			roosherInfo.setMobile(asString(rawData.get(ParseParams.MOBILE)));
			roosherInfo.setRoosherId(asInt(rawData.get(ParseParams.FOX_ID)));
			roosherInfo.setState(asInt(rawData.get(ParseParams.STATE)));
			roosherInfo.setUpdateTime(DateUtil.getDateFromString(asString(rawData.get(ParseParams.UPDATE_TIME))));
			roosherInfo.setCountryCode(asInt(rawData.get(ParseParams.COUNTRY_CODE)));
			roosherInfo.setAuthToken(asString(rawData.get(ParseParams.AUTH_TOKEN)));
			return roosherInfo;
		} catch (Exception e) {
			throw new ParseException(e);
		}
	}

}
