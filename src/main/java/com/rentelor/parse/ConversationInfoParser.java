/*
 * Builds a ConversationInfo from one decoded conversation map. When a latest_message sub-map is
 * present, it is parsed with MessageInfoParser and nested inside. Any exception, such as a value
 * of the wrong type, is rethrown as ParseException.
 */
package com.rentelor.parse;

import com.rentelor.error.FoxflyException;
import com.rentelor.error.ParseException;
import com.rentelor.type.ConversationInfo;

import java.util.Map;

public class ConversationInfoParser extends AbstractParser<ConversationInfo> {

    @SuppressWarnings("unchecked")
    @Override
    public ConversationInfo parse(Map<String, Object> mapper)
            throws FoxflyException {
        try {
            // An absent key yields null, which leaves the latest message unset instead of failing.
            Map<String, Object> dataMap = (Map<String, Object>) mapper.get("latest_message");
            ConversationInfo conversationInfo = new ConversationInfo();
            if (dataMap != null) {
                MessageInfoParser messageInfoParser = new MessageInfoParser();
                conversationInfo.setLatestMessage(messageInfoParser.parse(dataMap));
            }
            // Missing numeric fields become 0 through asInt; owner_id and with_id fill the from
            // and to ids.
            conversationInfo.setConversationId(asInt(mapper.get("conversation_id")));
            conversationInfo.setCount(asInt(mapper.get("count")));
            conversationInfo.setFromId(asInt(mapper.get("owner_id")));
            conversationInfo.setToId(asInt(mapper.get("with_id")));
            conversationInfo.setUserName(asString(mapper.get("full_name")));
            // The size suffix is appended only to a given mylogo; without one the image stays
            // unset.
            if (mapper.get("mylogo") != null)
                conversationInfo.setUserImage(asString(mapper.get("mylogo")) + "?type=small");
            // Stored as an int flag, so a missing value reads as 0.
            conversationInfo.setWeiboVerified(asInt(mapper.get("weibo_verified")));
            return conversationInfo;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

}
