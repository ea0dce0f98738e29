/*
 * Builds one page of event comments: each map in the data list becomes an EventCommentInfo through
 * GroupParser, and the page counters are read alongside it.
 */
package com.rentelor.parse;

import com.rentelor.error.FoxflyException;
import com.rentelor.error.ParseException;
import com.rentelor.type.EventCommentData;
import com.rentelor.type.EventCommentInfo;

import java.util.List;
import java.util.Map;

public class EventCommentDataParser extends AbstractParser<EventCommentData> {

    @SuppressWarnings("unchecked")
    @Override
    public EventCommentData parse(Map<String, Object> mapper)
            throws FoxflyException {
        try {
            List<Map<String, Object>> dataList = (List<Map<String, Object>>) mapper.get("data");
            EventCommentData eventComments = new EventCommentData();
            // An absent data key leaves the comment list unset, while an empty array gives an
            // empty list.
            if (dataList != null) {
                GroupParser<EventCommentInfo> commentParser = new GroupParser<EventCommentInfo>(new EventCommentInfoParser());
                eventComments.setEventComments(commentParser.parse(dataList));
            }
            // Counters that are missing or not numeric become 0.
            eventComments.setAllPageCount(asInt(mapper.get("all_page_count")));
            eventComments.setPageCount(asInt(mapper.get("page_count")));
            eventComments.setPageIndex(asInt(mapper.get("page_index")));
            return eventComments;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
