/*
 * Maps a user identity map to IdentityInfo, covering profile, contact, work, social and
 * announcement fields. Values go through the AbstractParser converters. Most timestamps are
 * strings parsed by DateUtil, while the birthday is a number converted by ParserUtil.parseDate.
 * The industry comes either from a lookup of a nonzero industry id or from the raw industry
 * string. Any exception is rethrown as ParseException.
 */
package com.rentelor.parse;

import com.rentelor.android.util.DateUtil;
import com.rentelor.android.util.TextUtil;
import com.rentelor.error.FoxflyException;
import com.rentelor.error.ParseException;
import com.rentelor.type.IdentityInfo;
import com.rentelor.util.ParserUtil;

import java.util.Map;

public class IdentityInfoParser extends AbstractParser<IdentityInfo> {

    @Override
    public IdentityInfo parse(Map<String, Object> mapper)
            throws FoxflyException {
        try {
            IdentityInfo identityInfo = new IdentityInfo();
            // Read first so that the industry branch below can use it.
            int industryId = asInt(mapper.get("industry_id"));
            identityInfo.setAddress(asString(mapper.get("address")));
            // A missing birthday reaches parseDate as 0 through asLong.
            identityInfo.setBirthday(ParserUtil.parseDate(asLong(mapper.get("birthday"))));
            identityInfo.setCity(asString(mapper.get("city")));
            identityInfo.setCountry(asString(mapper.get("country")));
            identityInfo.setEventId(asInt(mapper.get("activity_id")));
            identityInfo.setFirstName(asString(mapper.get("first_name")));
            identityInfo.setGender(asInt(mapper.get("sex")));
            // Requests the small variant of the profile image by appending the type query.
            identityInfo.setHeadImageUrl(asString(mapper.get("mylogo")) + "?type=small");
            identityInfo.setIam(asString(mapper.get("i_am")));
            identityInfo.setIdentityId(asInt(mapper.get("identity_id")));
            identityInfo.setLastName(asString(mapper.get("last_name")));
            identityInfo.setLocation(asString(mapper.get("location")));
            identityInfo.setLookingFor(asString(mapper.get("looking_for")));
            identityInfo.setNickname(asString(mapper.get("nick_name")));
            // The mobile field is filled from the phone key, while the company telephone comes
            // from work_phone.
            identityInfo.setMobile(asString(mapper.get("phone")));
            identityInfo.setPublicField(asString(mapper.get("public_field")));
            identityInfo.setUpdateTime(DateUtil.getDateFromString(asString(mapper.get("update_time"))));
            identityInfo.setUserId(asInt(mapper.get("fox_id")));
            identityInfo.setCreateTime(DateUtil.getDateFromString(asString(mapper.get("create_time"))));
            // is_default must be a Boolean or absent; any other type throws.
            identityInfo.setDefault(asBoolean(mapper.get("is_default")));
            identityInfo.setTitle(asString(mapper.get("title")));
            identityInfo.setCompany(asString(mapper.get("company")));
            identityInfo.setPosition(asString(mapper.get("position")));
            identityInfo.setIndustryId(industryId);
            // With industry_id 0 or missing, the raw string is kept, so "industry":"Retail" gives
            // "Retail". With industry_id 5, the label is TextUtil.getIndustry(5) and the raw
            // string is ignored.
            if (industryId == 0) {
                identityInfo.setIndustry(asString(mapper.get("industry")));
            } else {
                identityInfo.setIndustry(TextUtil.getIndustry(industryId));
            }
            identityInfo.setEmail(asString(mapper.get("email")));
            identityInfo.setIm(asString(mapper.get("im")));
            identityInfo.setTwitter(asString(mapper.get("twitter")));
            identityInfo.setWeb(asString(mapper.get("web")));
            identityInfo.setLocale(asString(mapper.get("locale")));
            identityInfo.setCountryCode(asInt(mapper.get("country_code")));
            identityInfo.setKeyWords(asString(mapper.get("keyword")));
            identityInfo.setJoinEventTime(DateUtil.getDateFromString(asString(mapper.get("join_time"))));
            identityInfo.setFullName(asString(mapper.get("full_name")));
            // The verified flag comes from weibo_verified as an int.
            identityInfo.setVerified(asInt(mapper.get("weibo_verified")));
            identityInfo.setInfoCompletion(asInt(mapper.get("info_done")));
            identityInfo.setSnsAccount(asString(mapper.get("sns_account")));
            // A missing distance becomes 0 here, unlike EventInfoParser, which uses -1.
            identityInfo.setDistance(asInt(mapper.get("distance")));
            identityInfo.setConnectTime(DateUtil.getDateFromString(asString(mapper.get("connect_time"))));
            identityInfo.setFriendCount(asInt(mapper.get("friend_count")));
            identityInfo.setCommonFollowerCount(asInt(mapper.get("common_followers_count")));

            // The announce_* keys fill the tip content, the tip subject and the type id.
            identityInfo.setTipContent(asString(mapper.get("announce_content")));
            identityInfo.setTipSubject(asString(mapper.get("announce_subject")));
            identityInfo.setTypeId(asInt(mapper.get("announce_type_id")));
            identityInfo.setCompanyTel(asString(mapper.get("work_phone")));
            return identityInfo;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

}
