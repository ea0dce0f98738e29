/*
 * Maps one comment map to EventCommentInfo. The event id is read from space_id, the author from
 * the fox_id, fox_name and fox_pic keys, and both timestamps are strings parsed by
 * DateUtil.getDateFromString.
 */
package com.rentelor.parse;

import com.rentelor.android.util.DateUtil;
import com.rentelor.error.FoxflyException;
import com.rentelor.error.ParseException;
import com.rentelor.type.EventCommentInfo;

import java.util.Map;

public class EventCommentInfoParser extends AbstractParser<EventCommentInfo> {

    @Override
    public EventCommentInfo parse(Map<String, Object> mapper)
            throws FoxflyException {
        try {
            EventCommentInfo commentInfo = new EventCommentInfo();
            commentInfo.setCommentId(asInt(mapper.get("id")));
            commentInfo.setContent(asString(mapper.get("content")));
            // Any exception thrown while parsing the date string is rethrown as ParseException by
            // the catch below.
            commentInfo.setCreateTime(DateUtil.getDateFromString(asString(mapper.get("create_time"))));
            commentInfo.setEventId(asInt(mapper.get("space_id")));
            commentInfo.setIdentityId(asInt(mapper.get("identity_id")));
            commentInfo.setImageUrl(asString(mapper.get("pic_url")));
            commentInfo.setUpdateTime(DateUtil.getDateFromString(asString(mapper.get("update_time"))));
            commentInfo.setUserId(asInt(mapper.get("fox_id")));
            // Requests the small variant of the author picture by appending the type query to its
            // URL.
            commentInfo.setUserImageUrl(asString(mapper.get("fox_pic")) + "?type=small");
            commentInfo.setUserName(asString(mapper.get("fox_name")));
            return commentInfo;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

}
