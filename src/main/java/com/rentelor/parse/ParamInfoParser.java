/*
 * Converts one element of the PARAM_ERROR list into a ParamInfo, as ResponseInfoParser does for
 * each element, reading CODE, MSG and FIELD as strings.
 */
package com.rentelor.parse;

import com.rentelor.error.FoxflyException;
import com.rentelor.error.PlainException;
import com.rentelor.type.ParamInfo;

import java.util.Map;

public class ParamInfoParser extends AbstractParser<ParamInfo>{

	@Override
	public ParamInfo parse(Map<String, Object> mapper) throws FoxflyException {
		try {
			ParamInfo paramInfo = new ParamInfo();
			paramInfo.setCode(asString(mapper.get(ParseParams.CODE)));
			paramInfo.setErrorMessage(asString(mapper.get(ParseParams.MSG)));
			paramInfo.setField(asString(mapper.get(ParseParams.FIELD)));
			return paramInfo;
		} catch (Exception e) {
			// The caught exception is dropped here, because PlainException is built with no cause,
			// while ResponseInfoParser passes its cause along.
			throw new PlainException();
		}
	}	
}
