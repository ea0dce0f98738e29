/*
 * Maps one message map to a MessageInfo. The body is stored either as an image link or as text,
 * and the send time is a number converted by ParserUtil.parseDate. Any exception becomes
 * ParseException.
 */
package com.rentelor.parse;

import com.rentelor.error.FoxflyException;
import com.rentelor.error.ParseException;
import com.rentelor.type.MessageInfo;
import com.rentelor.util.ParserUtil;
import com.rentelor.util.TextUtil;

import java.util.Map;

public class MessageInfoParser extends AbstractParser<MessageInfo> {

    @Override
    public MessageInfo parse(Map<String, Object> mapper) throws FoxflyException {
        try {
            MessageInfo messageInfo = new MessageInfo();
            String body = asString(mapper.get("body"));
            // When TextUtil.isValidMsgImage accepts the body, only the URL extracted by
            // getImageUrl is stored and the body stays unset; otherwise the raw text is the body.
            if (TextUtil.isValidMsgImage(body)) {
                messageInfo.setImageLink(TextUtil.getImageUrl(body));
            } else {
                messageInfo.setBody(body);
            }
            messageInfo.setConversationId(asInt(mapper.get("conversation_id")));
            messageInfo.setDirection(asString(mapper.get("direction")));
            messageInfo.setMessageId(asInt(mapper.get("message_id")));
            // A missing time reaches parseDate as 0 through asLong.
            messageInfo.setSendTime(ParserUtil.parseDate(asLong(mapper.get("time"))));
            messageInfo.setSubject(asString(mapper.get("subject")));
            messageInfo.setType(asString(mapper.get("type")));
            // serial_id must be a string or absent; a numeric value would throw on the cast.
            messageInfo.setSerialId(asString(mapper.get("serial_id")));
            return messageInfo;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

}
