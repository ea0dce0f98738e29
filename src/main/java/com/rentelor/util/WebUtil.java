package com.rentelor.util;

public class WebUtil {

	public static final String PHONE_ACTION = "phoneto:";
	
	public static final String EMAIL_ACTION = "mailto:"; 
	
	public static final String WEIBO_URL_ACTION = "weibo:"; 
	
	public static final String COMMON_EVENT = "zazzer://activity/common";
	
	// 显示服务类型信息
	public static final String SERVICE_ACTION = "zazzer://ad/show";
	
	public static final String WEIBO_INFO = "zazzer://user/weibo/timeline";
	
	public static final String ATTEND_ACTION = "zazzer://activity/invite/handle-agree";
	
	public static final String NOT_ATTEND_ACTION = "zazzer://activity/invite/handle-disagree";

	public static final String QUERY_DIRECTION_ACTION = "zazzer://query/direction";
	
	public static final String CHECKIN_ACTION = "zazzer://activity/checkin";
	
	public static final String CHECKOUT_ACTION = "zazzer://activity/checkout";
	
	public static final String COMMON_WEIBO_FRIEND = "zazzer://weibo/friend/common";
	
}
