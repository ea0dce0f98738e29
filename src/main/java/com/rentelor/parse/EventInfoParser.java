/*
 * Builds an EventInfo from an activity map, mostly by direct key-to-setter conversion through the
 * AbstractParser helpers. Two fields are derived. The industry label is looked up by
 * TextUtil.getIndustry only for a nonzero industry id, and distance falls back to -1 when the key
 * is absent. Any exception becomes ParseException.
 */
package com.rentelor.parse;

import com.rentelor.android.util.DateUtil;
import com.rentelor.android.util.TextUtil;
import com.rentelor.error.FoxflyException;
import com.rentelor.error.ParseException;
import com.rentelor.type.EventInfo;

import java.util.Map;

public class EventInfoParser extends AbstractParser<EventInfo> {

    @Override
    public EventInfo parse(Map<String, Object> mapper) throws FoxflyException {
        try {
            EventInfo eventInfo = new EventInfo();
            // Read first because it is used both as the stored id and to choose the label lookup
            // below.
            int industryId = asInt(mapper.get("industry_id"));
            eventInfo.setDesc(asString(mapper.get("description")));
            eventInfo.setEventId(asInt(mapper.get("activity_id")));
            // natural_name fills both the event name here and the full name further down.
            eventInfo.setEventName(asString(mapper.get("natural_name")));
            // asDouble accepts coordinates sent as numbers or as numeric strings; any other type
            // gives 0.0.
            eventInfo.setLatitude(asDouble(mapper.get("latitude")));
            eventInfo.setLongitude(asDouble(mapper.get("longitude")));
            eventInfo.setOrganizer(asString(mapper.get("organizer")));
            eventInfo.setRecommend(asInt(mapper.get("recommend")));
            eventInfo.setStartTime(DateUtil.getDateFromString(asString(mapper.get("start_time"))));
            eventInfo.setCity(asString(mapper.get("city")));
            eventInfo.setCountry(asString(mapper.get("country")));
            eventInfo.setCreateTime(DateUtil.getDateFromString(asString(mapper.get("create_time"))));
            eventInfo.setEmail(asString(mapper.get("email")));
            eventInfo.setEndTime(DateUtil.getDateFromString(asString(mapper.get("end_time"))));
            eventInfo.setEventAddress(asString(mapper.get("address")));
            eventInfo.setEventLogo(asString(mapper.get("logo")));
            eventInfo.setFullName(asString(mapper.get("natural_name")));
            eventInfo.setMembers(asInt(mapper.get("now_users")));
            eventInfo.setPhone(asString(mapper.get("phone")));
            eventInfo.setProvince(asString(mapper.get("province")));
            eventInfo.setStatus(asInt(mapper.get("status")));
            eventInfo.setSubject(asString(mapper.get("subject")));
            eventInfo.setWeb(asString(mapper.get("web")));
            eventInfo.setInvolved(asInt(mapper.get("involved")));
            eventInfo.setIdentityId(asInt(mapper.get("identity_id")));
            eventInfo.setIndustryId(industryId);
            // An id of 0, which is also what a missing id reads as, leaves the industry label
            // unset.
            if (industryId != 0) {
                eventInfo.setIndustry(TextUtil.getIndustry(industryId));
            }
            // vender must be a Boolean or absent; any other type throws and ends up as
            // ParseException.
            eventInfo.setVender(asBoolean(mapper.get("vender")));
            // A missing or null distance is stored as -1 so that it differs from a real 0. For
            // example, {"distance": 350} gives 350, an explicit 0 stays 0, and no key gives -1.
            if (mapper.get("distance") != null) {
                eventInfo.setDistance(asInt(mapper.get("distance")));
            } else {
                eventInfo.setDistance(-1);
            }
            return eventInfo;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

}
