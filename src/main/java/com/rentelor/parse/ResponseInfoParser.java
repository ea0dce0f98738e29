/*
 * Builds a ResponseInfo from a response map. The optional PARAM_ERROR list is handed to
 * ParamInfoParser wrapped in GroupParser, and the error code, auth token, message and identity id
 * come from top-level keys. Any failure surfaces as a PlainException that carries the cause.
 */
package com.rentelor.parse;

import com.rentelor.error.FoxflyException;
import com.rentelor.error.PlainException;
import com.rentelor.type.ResponseInfo;

import java.util.List;
import java.util.Map;

public class ResponseInfoParser extends AbstractParser<ResponseInfo>{

	@Override
	public ResponseInfo parse(Map<String, Object> rawData)
			throws FoxflyException {
		try {
			// The cast checks only that the value is a List, because element types are erased, so
			// a wrong element fails later inside ParamInfoParser.
			List<Map<String, Object>> errorList = (List<Map<String, Object>>) rawData.get(ParseParams.PARAM_ERROR);
			ResponseInfo responseInfo = new ResponseInfo();
			// With no PARAM_ERROR entry, setErrorParams is never called.
			if(errorList != null){
				responseInfo.setErrorParams(new GroupParser<>(new ParamInfoParser()).parse(errorList));
			}
			responseInfo.setErrorCode(asInt(rawData.get(ParseParams.ERROR)));
			responseInfo.setAuthToken(asString(rawData.get(ParseParams.AUTH_TOKEN)));
			responseInfo.setErrorMessage(asString(rawData.get(ParseParams.MSG)));
            responseInfo.setIdentityId(asInt(rawData.get(ParseParams.IDENTITY_ID)));
			return responseInfo;
		} catch (Exception e) {
			throw new PlainException(e);
		}
	}

}
