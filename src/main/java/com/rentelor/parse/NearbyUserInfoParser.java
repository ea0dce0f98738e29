/*
 * Builds one page of nearby users: each map in the data list becomes an IdentityInfo through
 * GroupParser and IdentityInfoParser, and the paging counters are read as well.
 */
package com.rentelor.parse;

import com.rentelor.error.FoxflyException;
import com.rentelor.error.ParseException;
import com.rentelor.type.IdentityInfo;
import com.rentelor.type.NearbyUserInfo;

import java.util.List;
import java.util.Map;

public class NearbyUserInfoParser extends AbstractParser<NearbyUserInfo> {

    @SuppressWarnings("unchecked")
    @Override
    public NearbyUserInfo parse(Map<String, Object> mapper)
            throws FoxflyException {
        try {
            List<Map<String, Object>> dataList = (List<Map<String, Object>>) mapper.get("data");
            NearbyUserInfo userInfo = new NearbyUserInfo();
            // An absent data key leaves the user list unset, while an empty array gives an empty
            // list.
            if (dataList != null) {
                GroupParser<IdentityInfo> identityParser = new GroupParser<IdentityInfo>(new IdentityInfoParser());
                userInfo.setUsers(identityParser.parse(dataList));
            }
            // all_page_count is stored through setAllCounts, and missing counters read as 0.
            userInfo.setAllCounts(asInt(mapper.get("all_page_count")));
            userInfo.setPageCount(asInt(mapper.get("page_count")));
            userInfo.setPageIndex(asInt(mapper.get("page_index")));
            return userInfo;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

}
