/*
 * Builds a VersionInfo from a parsed map by reading the link, patch_level, version_name and desc
 * keys through AbstractParser's asString and asInt. Any exception raised while mapping is wrapped
 * in a ParseException, so failures leave this method as that one type.
 */
package com.rentelor.android.task;

import com.rentelor.error.FoxflyException;
import com.rentelor.error.ParseException;
import com.rentelor.parse.AbstractParser;
import com.rentelor.type.VersionInfo;

import java.util.Map;

public class VersionInfoParser extends AbstractParser<VersionInfo> {

    @Override
    public VersionInfo parse(Map<String, Object> mapper) throws FoxflyException {
        try {
            VersionInfo versionInfo = new VersionInfo();
            versionInfo.setDownloadLink(asString(mapper.get("link")));
            versionInfo.setLatestVersion(asInt(mapper.get("patch_level")));
            versionInfo.setVersionName(asString(mapper.get("version_name")));
            versionInfo.setDescription(asString(mapper.get("desc")));
            return versionInfo;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
