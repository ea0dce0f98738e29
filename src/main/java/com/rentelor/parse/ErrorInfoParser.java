/*
 * Converts a server error map into ErrorInfo: an error code, a message from msg, and per-parameter
 * errors parsed from the param_error list with ParamInfoParser through GroupParser.
 */
package com.rentelor.parse;

import com.rentelor.error.FoxflyException;
import com.rentelor.error.ParseException;
import com.rentelor.type.ErrorInfo;
import com.rentelor.type.ParamInfo;

import java.util.List;
import java.util.Map;

public class ErrorInfoParser extends AbstractParser<ErrorInfo> {

    @SuppressWarnings("unchecked")
    @Override
    public ErrorInfo parse(Map<String, Object> mapper) throws FoxflyException {
        try {
            List<Map<String, Object>> errorList = (List<Map<String, Object>>) mapper.get("param_error");
            ErrorInfo errorInfo = new ErrorInfo();
            // Without param_error the error params stay unset; an empty list yields an empty
            // result list.
            if (errorList != null) {
                GroupParser<ParamInfo> paramParser = new GroupParser<ParamInfo>(new ParamInfoParser());
                errorInfo.setErrorParams(paramParser.parse(errorList));
            }
            // A missing error_code reads as 0.
            errorInfo.setErrorCode(asInt(mapper.get("error_code")));
            errorInfo.setErrorMessage(asString(mapper.get("msg")));
            return errorInfo;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

}
