/*
 * Reads an upload reply map into an UploadResultInfo, taking the image link from LINK as a string
 * and the info completion from "info_done" through asInt.
 */
package com.rentelor.parse;

import com.rentelor.error.FoxflyException;
import com.rentelor.error.ParseException;
import com.rentelor.type.UploadResultInfo;

import java.util.Map;

/**
 * A failure here surfaces as a ParseException, whereas ResponseInfoParser and SNSAccountInfoParser
 * throw PlainException.
 */
public class UploadResultInfoParser extends AbstractParser<UploadResultInfo> {

	@Override
	public UploadResultInfo parse(Map<String, Object> rawData) throws FoxflyException {
		try {
			UploadResultInfo result = new UploadResultInfo();
			result.setImageLink(asString(rawData.get(ParseParams.LINK)));
			result.setInfoCompletion(asInt(rawData.get(ParseParams.INFO_COMPLETION)));
			return result;
		} catch (Exception e) {
			// Catching Exception also turns a NullPointerException from a null rawData into this
			// ParseException.
			throw new ParseException(e);
		}
	}

}
