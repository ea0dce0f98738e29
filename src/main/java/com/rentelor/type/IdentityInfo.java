/*
 * A Serializable bean with a getter and a setter per readable field and no validation. Its
 * identity is userId alone: equals and hashCode ignore every other field. Two cards of one user
 * with different identityId or eventId therefore count as the same in sets, maps and list lookups.
 * isVerified turns the raw verified int into a boolean.
 */
package com.rentelor.type;

import java.io.Serializable;
import java.util.Date;

/**
 * One user's card (identity). userId is the account (fox_id) behind it; two instances that stand
 * for the same user are equal, wherever they were read from (server, table or Intent extra).
 */
public class IdentityInfo implements Serializable {
	/**
	 * A fixed serialVersionUID keeps stored or passed instances readable while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 5281953032546312441L;
	/**
	 * Distinct from userId: one user can have several identityId values, and equals does not tell
	 * them apart.
	 */
	private int identityId;
	/**
	 * The only field that equals and hashCode read; an instance never given a userId holds 0 and
	 * equals every other such instance.
	 */
	private int userId;
	private int eventId;
	private String fullName;
	private String firstName;
	private String lastName;
	private String nickname;
	private int gender;
	/**
	 * The birthday and the time fields stay null until set.
	 */
	private Date birthday;
	private String headImageUrl;
	private String title;
	private String company;
	private String position;
	private int industryId;
	private String industry;
	private String location;
	private String country;
	/**
	 * A number kept beside the country name, set and read independently of it.
	 */
	private int countryCode;
	private String city;
	private String address;
	private String email;
	private String im;
	private String twitter;
	private String web;
	private String mobile;
	private String companyTel;
	private String iam;
	private String lookingFor;
	private String keyWords;
	private String publicField;
	private String locale;
	private String snsAccount;
	/**
	 * Stored as received; isVerified reduces it to a boolean, while getVerified returns the raw
	 * value.
	 */
	private int verified;
	private int infoCompletion;
	/**
	 * Named defaultIdentity because default is a reserved word in Java; isDefault and setDefault
	 * are its accessors.
	 */
	private boolean defaultIdentity;
	/**
	 * An int distance, set and read as given; this class does not fix its unit.
	 */
	private int distance;
	private int friendCount;
	private int commonFollowerCount;
	private Date joinEventTime;
	private Date createTime;
	private Date updateTime;
	private Date connectTime;
	private String tipContent;
	private String tipSubject;
	private int typeId;
	/**
	 * Kept as given, with no check on length or emptiness.
	 */
	private String requestMsg;

	/**
	 * The Weibo verification flag as a boolean: any nonzero weibo_verified value.
	 */
	public boolean isVerified() {
		// Any nonzero value counts: 1 or 2 give true, 0 gives false, and a negative value also
		// gives true.
		return verified != 0;
	}

	@Override
	public boolean equals(Object o) {
		// instanceof also rejects null, so equals(null) is false; a subclass instance with the
		// same userId also counts as equal.
		return o instanceof IdentityInfo && ((IdentityInfo) o).userId == userId;
	}

	@Override
	public int hashCode() {
		// Returning userId gives equal objects equal hashes; a userId of 42 hashes to 42.
		return userId;
	}

	public int getIdentityId() {
		return identityId;
	}

	public void setIdentityId(int identityId) {
		this.identityId = identityId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		// Changing userId changes equality and hashCode, so an instance already in a HashSet, or
		// used as a HashMap key, can no longer be found there after this call.
		this.userId = userId;
	}

	public int getEventId() {
		return eventId;
	}

	public void setEventId(int eventId) {
		this.eventId = eventId;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	public String getHeadImageUrl() {
		return headImageUrl;
	}

	public void setHeadImageUrl(String headImageUrl) {
		this.headImageUrl = headImageUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public int getIndustryId() {
		return industryId;
	}

	public void setIndustryId(int industryId) {
		this.industryId = industryId;
	}

	public String getIndustry() {
		return industry;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public int getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(int countryCode) {
		this.countryCode = countryCode;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getIm() {
		return im;
	}

	public void setIm(String im) {
		this.im = im;
	}

	public String getTwitter() {
		return twitter;
	}

	public void setTwitter(String twitter) {
		this.twitter = twitter;
	}

	public String getWeb() {
		return web;
	}

	public void setWeb(String web) {
		this.web = web;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getCompanyTel() {
		return companyTel;
	}

	public void setCompanyTel(String companyTel) {
		this.companyTel = companyTel;
	}

	public String getIam() {
		return iam;
	}

	public void setIam(String iam) {
		this.iam = iam;
	}

	public void setLookingFor(String lookingFor) {
		this.lookingFor = lookingFor;
	}

	public String getKeyWords() {
		return keyWords;
	}

	public void setKeyWords(String keyWords) {
		this.keyWords = keyWords;
	}

	public void setPublicField(String publicField) {
		this.publicField = publicField;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public String getSnsAccount() {
		return snsAccount;
	}

	public void setSnsAccount(String snsAccount) {
		this.snsAccount = snsAccount;
	}

	public int getVerified() {
		return verified;
	}

	public void setVerified(int verified) {
		this.verified = verified;
	}

	public int getInfoCompletion() {
		return infoCompletion;
	}

	public void setInfoCompletion(int infoCompletion) {
		this.infoCompletion = infoCompletion;
	}

	public boolean isDefault() {
		return defaultIdentity;
	}

	public void setDefault(boolean defaultIdentity) {
		// Only sets the flag on this object; nothing here clears it on the user's other
		// identities.
		this.defaultIdentity = defaultIdentity;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public int getFriendCount() {
		return friendCount;
	}

	public void setFriendCount(int friendCount) {
		this.friendCount = friendCount;
	}

	public int getCommonFollowerCount() {
		return commonFollowerCount;
	}

	public void setCommonFollowerCount(int commonFollowerCount) {
		this.commonFollowerCount = commonFollowerCount;
	}

	public Date getJoinEventTime() {
		// Returns the stored Date itself, so changing it also changes this identity's value.
		return joinEventTime;
	}

	public void setJoinEventTime(Date joinEventTime) {
		this.joinEventTime = joinEventTime;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public Date getConnectTime() {
		return connectTime;
	}

	public void setConnectTime(Date connectTime) {
		this.connectTime = connectTime;
	}

	public void setTipContent(String tipContent) {
		this.tipContent = tipContent;
	}

	public void setTipSubject(String tipSubject) {
		this.tipSubject = tipSubject;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public String getRequestMsg() {
		return requestMsg;
	}

	public void setRequestMsg(String requestMsg) {
		this.requestMsg = requestMsg;
	}

}
