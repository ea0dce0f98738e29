/*
 * Maps one industry entry, with its id, label and number, to an IndustryInfo.
 */
package com.rentelor.parse;

import com.rentelor.error.FoxflyException;
import com.rentelor.error.PlainException;
import com.rentelor.type.IndustryInfo;

import java.util.Map;

public class IndustryInfoParser extends AbstractParser<IndustryInfo> {

    @Override
    public IndustryInfo parse(Map<String, Object> mapper) throws FoxflyException {
        try {
            IndustryInfo industryInfo = new IndustryInfo();
            industryInfo.setId(asInt(mapper.get("industry_id")));
            industryInfo.setIndustry(asString(mapper.get("label")));
            industryInfo.setNumber(asInt(mapper.get("number")));
            return industryInfo;
        } catch (Exception e) {
            // Unlike the other parsers, this one wraps failures as PlainException rather than
            // ParseException, so a handler for ParseException alone will not catch them.
            throw new PlainException(e);
        }
    }

}
