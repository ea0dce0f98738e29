/*
 * A Serializable bean describing an event's text, schedule, place, contacts and industry. Every
 * field is filled through its setter, and only identityId can be read back here. All fields are
 * primitives, Strings or Dates, so default Java serialization writes the whole object.
 */
package com.rentelor.type;

import java.io.Serializable;
import java.util.Date;

/**
 * An event; identityId is the identity under which the current user takes part in it.
 */
public class EventInfo implements Serializable {
	/**
	 * The fixed serialVersionUID keeps the serialized form readable while the fields change
	 * compatibly.
	 */
	private static final long serialVersionUID = 6622791450683520187L;
	private int eventId;
	private String eventName;
	private String fullName;
	private String desc;
	private String subject;
	private String organizer;
	/**
	 * recommend, status and involved are stored as raw ints, with no mapping in this class.
	 */
	private int recommend;
	private int status;
	private int involved;
	private int members;
	/**
	 * The Dates stay null until set, and each setter keeps the caller's Date instance itself, so a
	 * later change to that Date shows here.
	 */
	private Date startTime;
	private Date endTime;
	private Date createTime;
	private String country;
	private String province;
	private String city;
	private String eventAddress;
	/**
	 * The coordinates are doubles that start at 0.0 and are stored exactly as given, with no range
	 * check.
	 */
	private double latitude;
	private double longitude;
	private int distance;
	private String email;
	private String phone;
	private String web;
	private String eventLogo;
	/**
	 * Starts at 0, so getIdentityId returns 0 when no identity has been set.
	 */
	private int identityId;
	private int industryId;
	private String industry;
	/**
	 * A plain boolean that stays false until setVender is called.
	 */
	private boolean vender;

	public void setEventId(int eventId) {
		this.eventId = eventId;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setOrganizer(String organizer) {
		this.organizer = organizer;
	}

	public void setRecommend(int recommend) {
		this.recommend = recommend;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setInvolved(int involved) {
		this.involved = involved;
	}

	public void setMembers(int members) {
		this.members = members;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setEventAddress(String eventAddress) {
		this.eventAddress = eventAddress;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setWeb(String web) {
		this.web = web;
	}

	public void setEventLogo(String eventLogo) {
		this.eventLogo = eventLogo;
	}

	public int getIdentityId() {
		return identityId;
	}

	public void setIdentityId(int identityId) {
		this.identityId = identityId;
	}

	public void setIndustryId(int industryId) {
		this.industryId = industryId;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	public void setVender(boolean vender) {
		this.vender = vender;
	}

}
