/*
 * Copies five values from one raw map into a new SNSAccountInfo, converting each with the asString
 * and asInt helpers of AbstractParser.
 */
package com.rentelor.parse;

import com.rentelor.error.FoxflyException;
import com.rentelor.error.PlainException;
import com.rentelor.type.SNSAccountInfo;

import java.util.Map;

/**
 * Parses one entry of sns_accounts. RoosherInfoParser applies it to each list element through
 * GroupParser.
 */
public class SNSAccountInfoParser extends AbstractParser<SNSAccountInfo>{

	@Override
	public SNSAccountInfo parse(Map<String, Object> rawData)
			throws FoxflyException {
		try {
			SNSAccountInfo countInfo = new SNSAccountInfo();
			countInfo.setAccessToken(asString(rawData.get(ParseParams.ACCESS_TOKEN)));
			countInfo.setAccessTokenSecret(asString(rawData.get(ParseParams.ACCESS_TOKEN_SECRET)));
			countInfo.setPlatform(asInt(rawData.get(ParseParams.PLATFORM)));
			// The user id comes from fox_id, the same key RoosherInfoParser uses for its own id.
			countInfo.setUserId(asInt(rawData.get(ParseParams.FOX_ID)));
			countInfo.setUserName(asString(rawData.get(ParseParams.USER_NAME)));
			return countInfo;
		} catch (Exception e) {
			// Any failure while reading, including a null map, is rethrown as a PlainException
			// around the cause, so no half-filled object is returned.
			throw new PlainException(e);
		}
	}
}
