/*
 * Turns each ServiceProvider call into one HTTP request against the server named by domain. Each
 * method builds form pairs or a multipart entity and sends it through ServiceUtil.httpGet or
 * httpPost with the shared httpManager and a URL from UrlUtil.getApiUrl(domain, path). The decoded
 * JSON then goes to a matching parser. Endpoints that return one object decode with mapperType;
 * list endpoints decode with mapperListType and wrap the item parser in GroupParser. Changing
 * domain through setDomain redirects every later call, since each method reads it per request.
 */
package com.rentelor.service;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.rentelor.android.R;
import com.rentelor.android.task.VersionInfoParser;
import com.rentelor.android.util.ApplicationUtil;
import com.rentelor.android.util.ResourceUtil;
import com.rentelor.error.FoxflyException;
import com.rentelor.error.PlainException;
import com.rentelor.http.InputStreamKnownSizeBody;
import com.rentelor.http.JacksonPlainHttpManager;
import com.rentelor.parse.ConversationInfoParser;
import com.rentelor.parse.EventCommentDataParser;
import com.rentelor.parse.EventCommentInfoParser;
import com.rentelor.parse.GroupParser;
import com.rentelor.parse.IdentityInfoParser;
import com.rentelor.parse.IndustryInfoParser;
import com.rentelor.parse.MessageInfoParser;
import com.rentelor.parse.NearbyUserInfoParser;
import com.rentelor.parse.ResponseInfoParser;
import com.rentelor.parse.RoosherInfoParser;
import com.rentelor.parse.UploadResultInfoParser;
import com.rentelor.type.ConversationInfo;
import com.rentelor.type.EventCommentData;
import com.rentelor.type.EventCommentInfo;
import com.rentelor.type.FoxflyCredential;
import com.rentelor.type.IdentityInfo;
import com.rentelor.type.IndustryInfo;
import com.rentelor.type.MessageInfo;
import com.rentelor.type.NearbyUserInfo;
import com.rentelor.type.ResponseInfo;
import com.rentelor.type.RoosherInfo;
import com.rentelor.type.UploadResultInfo;
import com.rentelor.type.VersionInfo;
import com.rentelor.util.ParserUtil;
import com.rentelor.util.UrlUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.type.TypeReference;

public class FoxflyServiceProvider implements ServiceProvider {
	/**
	 * Shared by every request; the provider holds it but never creates or replaces it after
	 * construction.
	 */
	private JacksonPlainHttpManager httpManager;
	private String domain;
	/**
	 * Jackson type tokens telling ServiceUtil to decode a response body as one JSON object or as
	 * an array of objects; both are set once in the constructor and reused by every call.
	 */
	private TypeReference<Map<String,Object>> mapperType;
	private TypeReference<List<Map<String,Object>>> mapperListType;
	
	public FoxflyServiceProvider(JacksonPlainHttpManager httpManager, String domain)
	{
		this.httpManager = httpManager;
		this.domain = domain;
		mapperType = ParserUtil.getMapReference();
		mapperListType = ParserUtil.getMapListReference();
	}
	
	public String getDomain() {
		return domain;
	}

	/**
	 * Takes effect on the next request, because URLs are rebuilt from domain on each call rather
	 * than cached.
	 */
	public void setDomain(String domain) {
		this.domain = domain;
	}


	@Override
	public RoosherInfo login(FoxflyCredential credential) throws FoxflyException {
		// Besides the account and password, every login sends the same four fixed fields, so the
		// server sees the client tagged the same way on each attempt.
		List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
        nvps.add(new BasicNameValuePair("username", credential.getAccount()));
        nvps.add(new BasicNameValuePair("password", credential.getPassword()));
		nvps.add(new BasicNameValuePair("resource", "android"));
		nvps.add(new BasicNameValuePair("show_profile", "y"));
		nvps.add(new BasicNameValuePair("source", "leader"));
		nvps.add(new BasicNameValuePair("source_type", "4"));
        Map<String,Object> map = ServiceUtil.httpPost(httpManager,
        		UrlUtil.getApiUrl(domain,"security_login"),nvps,mapperType);
		// The response map is parsed with the same RoosherInfoParser that getMyInfo uses, so both
		// calls return the same shape.
		return new RoosherInfoParser().parse(map);
	}

	@Override
	public RoosherInfo getMyInfo() throws FoxflyException {
		// Passes null instead of a parameter list because the request carries no query fields.
		Map<String,Object> map = ServiceUtil.httpGet(httpManager,
				UrlUtil.getApiUrl(domain,"me"),null,mapperType);
		return new RoosherInfoParser().parse(map);
	}

	@Override
	public UploadResultInfo uploadAvatar(Bitmap photo, int foxcardId) throws FoxflyException {
	    // Any exception while building the entity is turned into a PlainException carrying the
	    // localized upload_failed text, so callers only deal with the declared exception types.
	    MultipartEntity reqEntity = null;
	    try {
	        reqEntity = new MultipartEntity();
	    } catch (Exception e) {
	        throw new PlainException(ResourceUtil.getString(R.string.upload_failed));
	    }
	    // With a null photo no avatar part is added and the request carries only identity_id.
	    if (photo != null) {
	    	ByteArrayOutputStream os = new ByteArrayOutputStream();
	    	// Compresses to JPEG at quality 100 fully in memory, so size is the exact byte count
	    	// of data and the part can be declared with a known length.
	    	photo.compress(Bitmap.CompressFormat.JPEG, 100, os);
	    	long size = os.size();
	    	// The size logging runs only in debuggable builds.
	    	if (ApplicationUtil.isDebuggable())
	    	{
	    		Log.d("Rentelor","the request photo size:"+size);
	    	}
	    	byte [] data = os.toByteArray();
	    	ByteArrayInputStream is = new ByteArrayInputStream(data);
	        // Sent under the part name avatar with the file name avatar.jpg; the server reads the
	        // part by that name.
	        InputStreamKnownSizeBody photoBody = new InputStreamKnownSizeBody(is, size,"image/jpg", "avatar.jpg");
	        reqEntity.addPart("avatar", photoBody);
	        if (ApplicationUtil.isDebuggable())
	    	{
	    		Log.d("Rentelor","the photoBody length:"+photoBody.getContentLength());
	    		Log.d("Rentelor","the request entity length:"+reqEntity.getContentLength());
	    	}
	    }
	    // If StringBody throws UnsupportedEncodingException the exception is dropped, identity_id
	    // is not added, and the post still goes out.
	    try {
	    	StringBody idBody = new StringBody(String.valueOf(foxcardId));
	        reqEntity.addPart("identity_id", idBody);
	    } catch (UnsupportedEncodingException e) {}
	    
		Map<String,Object> map = ServiceUtil.httpPost(httpManager,
				UrlUtil.getApiUrl(domain,"upload/avatar"),reqEntity,mapperType);
		return new UploadResultInfoParser().parse(map);
	}

	@Override
	public IdentityInfo updateFoxcard(int identityId, String title,
			String fullName, int industryId, String location, String company,
			String position, String web, String email, String phone,
			String im, String twitter, String iam,String keywords,String companyTel, int isVerified)
			throws FoxflyException {
		// id is always sent and title only when non-empty. Every other string is added as given,
		// even when null or empty. Several parameters are renamed on the wire: iam becomes i_am,
		// keywords becomes keyword, companyTel becomes work_phone and isVerified becomes
		// weibo_verified (for example 1 is sent as "1").
		List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
        nvps.add(new BasicNameValuePair("id", String.valueOf(identityId)));
        if (!TextUtils.isEmpty(title))
        	nvps.add(new BasicNameValuePair("title", title));
        nvps.add(new BasicNameValuePair("full_name", fullName));
        nvps.add(new BasicNameValuePair("industry_id", String.valueOf(industryId)));
        nvps.add(new BasicNameValuePair("location", location));
        nvps.add(new BasicNameValuePair("company", company));
        nvps.add(new BasicNameValuePair("position", position));
        nvps.add(new BasicNameValuePair("web", web));
        nvps.add(new BasicNameValuePair("email", email));
        nvps.add(new BasicNameValuePair("phone", phone));
        nvps.add(new BasicNameValuePair("im", im));
        nvps.add(new BasicNameValuePair("twitter", twitter));
        nvps.add(new BasicNameValuePair("i_am", iam));
        nvps.add(new BasicNameValuePair("keyword",keywords));
        nvps.add(new BasicNameValuePair("work_phone",companyTel));
        nvps.add(new BasicNameValuePair("weibo_verified",String.valueOf(isVerified)));
        Map<String,Object> map = ServiceUtil.httpPost(httpManager,
        		UrlUtil.getApiUrl(domain,"identity/update"),nvps,mapperType);
		return new IdentityInfoParser().parse(map);
	}

	@Override
	public List<IdentityInfo> getMyIdentities(String updateSeq)
			throws FoxflyException {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// With a null or empty updateSeq the list stays empty and the request has no id field,
		// unlike getUserIdentity.
		if (!TextUtils.isEmpty(updateSeq))
		{
			params.add(new BasicNameValuePair("id", updateSeq));
		}
		List<Map<String,Object>> list = ServiceUtil.httpGet(httpManager,
				UrlUtil.getApiUrl(domain,"identity/my"),params,mapperListType);
		// GroupParser applies IdentityInfoParser to each map in the decoded array to build the
		// result list.
		return new GroupParser<IdentityInfo>(new IdentityInfoParser()).parse(list);
	}

	@Override
	public void logout() throws FoxflyException {
		// An empty list rather than null is posted. Void.class means no response body is mapped,
		// and nothing is returned to the caller.
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		ServiceUtil.httpPost(httpManager, UrlUtil.getApiUrl(domain,"logout"), 
				params,Void.class);
	}

	@Override
	public List<IdentityInfo> getUserIdentity(String userId)
			throws FoxflyException {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// Unlike getMyIdentities, id is sent even when userId is null or empty.
		params.add(new BasicNameValuePair("id", userId));
		List<Map<String,Object>> list = ServiceUtil.httpGet(httpManager,
				UrlUtil.getApiUrl(domain,"identity/show"),params,mapperListType);
		return new GroupParser<IdentityInfo>(new IdentityInfoParser()).parse(list);
	}

	@Override
	public List<IdentityInfo> getFriends() throws FoxflyException {
		// Takes no arguments; the request is sent with null parameters.
		List<Map<String,Object>> list = ServiceUtil.httpGet(httpManager,
				UrlUtil.getApiUrl(domain,"friends"), null, mapperListType);
		return new GroupParser<IdentityInfo>(new IdentityInfoParser()).parse(list);
	}
	
	@Override
	public List<MessageInfo> getMessages(int userId, int messageId,
			int count, boolean forward) throws FoxflyException {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// messageId 0 means no anchor message, so message_id is left out. forward is sent as
		// "true" or "false", and desc is always "false". For example, userId 7, messageId 0, count
		// 20, forward true sends fox_id=7, count=20, forward=true, desc=false.
		params.add(new BasicNameValuePair("fox_id", String.valueOf(userId)));
		if (messageId != 0)
			params.add(new BasicNameValuePair("message_id", String.valueOf(messageId)));
		params.add(new BasicNameValuePair("count",String.valueOf(count)));
		params.add(new BasicNameValuePair("forward", String.valueOf(forward)));
		params.add(new BasicNameValuePair("desc", String.valueOf(false)));
		
		List<Map<String,Object>> list = ServiceUtil.httpGet(httpManager, 
				UrlUtil.getApiUrl(domain,"message/history"), params, mapperListType);
		return new GroupParser<MessageInfo>(new MessageInfoParser()).parse(list);
	}

	@Override
	public List<ConversationInfo> getConversations() throws FoxflyException {
		List<Map<String,Object>> list = ServiceUtil.httpGet(httpManager,
				UrlUtil.getApiUrl(domain,"message/conversations"), null, mapperListType);
		return new GroupParser<ConversationInfo>(new ConversationInfoParser()).parse(list);
	}

	@Override
	public ResponseInfo bindWeibo(String accessToken, String accessTokenSecret) throws FoxflyException {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// Both token strings are passed through unchanged, including null.
		params.add(new BasicNameValuePair("access_token", accessToken));
		params.add(new BasicNameValuePair("access_token_secret", accessTokenSecret));
		Map<String,Object> map = ServiceUtil.httpPost(httpManager,
				UrlUtil.getApiUrl(domain,"connect/weibo/bind"),params,mapperType);
		return new ResponseInfoParser().parse(map);
	}

	@Override
	public ResponseInfo deleteMessageAll(int withUserId) throws FoxflyException {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// Targets the whole conversation with withUserId through message/delete_batch, while
		// deleteMessage removes only the listed ids.
		params.add(new BasicNameValuePair("with_id", String.valueOf(withUserId)));
		Map<String,Object> map = ServiceUtil.httpPost(httpManager,
				UrlUtil.getApiUrl(domain,"message/delete_batch"),params,mapperType);
		return new ResponseInfoParser().parse(map);
	}

	@Override
	public UploadResultInfo uploadImage(Bitmap image) throws FoxflyException {
		 // Unlike uploadAvatar, the entity uses BROWSER_COMPATIBLE mode, and only a
		 // NullPointerException from construction is mapped to PlainException.
		 MultipartEntity reqEntity = null;
		    try {
		        reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		    } catch (NullPointerException e) {
		        throw new PlainException(ResourceUtil.getString(R.string.upload_failed));
		    }
		    // A null image posts an entity with no parts, since no other field is added here.
		    if (image != null) {
		    	ByteArrayOutputStream os = new ByteArrayOutputStream();
		    	image.compress(Bitmap.CompressFormat.JPEG, 100, os);
		    	long size = os.size();
		    	if (ApplicationUtil.isDebuggable())
		    	{
		    		Log.d("Rentelor","the request photo size:"+size);
		    	}
		    	byte [] data = os.toByteArray();
		    	ByteArrayInputStream is = new ByteArrayInputStream(data);
		        // Same in-memory JPEG path as uploadAvatar, but under the part name image with the
		        // file name msg_image.jpg.
		        InputStreamKnownSizeBody imageBody = new InputStreamKnownSizeBody(is, size,"image/jpg", "msg_image.jpg");
		        reqEntity.addPart("image", imageBody);
		        if (ApplicationUtil.isDebuggable())
		    	{
		    		Log.d("Rentelor","the photoBody length:"+imageBody.getContentLength());
		    		Log.d("Rentelor","the request entity length:"+reqEntity.getContentLength());
		    	}
		    }
			Map<String,Object> map = ServiceUtil.httpPost(httpManager,
					UrlUtil.getApiUrl(domain,"upload/image"),reqEntity,mapperType);
			return new UploadResultInfoParser().parse(map);
	}

	@Override
	public ResponseInfo deleteMessage(int withUserId, String messageIds) throws FoxflyException {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("with_id", String.valueOf(withUserId)));
		// messageIds is sent as one string; its format is up to the caller.
		params.add(new BasicNameValuePair("ids", messageIds));
		Map<String,Object> map = ServiceUtil.httpPost(httpManager,
				UrlUtil.getApiUrl(domain,"message/delete"),params,mapperType);
		return new ResponseInfoParser().parse(map);
	}

	@Override
	public List<IndustryInfo> getIndustryInfo(int radius)
			throws FoxflyException {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// The radius argument is sent under the name distance.
		params.add(new BasicNameValuePair("distance",String.valueOf(radius)));
		List<Map<String,Object>> list = ServiceUtil.httpGet(httpManager,
				UrlUtil.getApiUrl(domain,"nearby/industry"),params,mapperListType);
		return new GroupParser<IndustryInfo>(new IndustryInfoParser()).parse(list);
	}

	public NearbyUserInfo getEventMembers(int eventId, int pageIndex,String keyword) throws FoxflyException {
		// Shares the activity/show endpoint with searchUsersByName but pages by page_index.
		// keyword is added only when non-empty, so an empty keyword requests the unfiltered page.
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("id", String.valueOf(eventId)));
		params.add(new BasicNameValuePair("page_index",String.valueOf(pageIndex)));
		if (!TextUtils.isEmpty(keyword))
			params.add(new BasicNameValuePair("keyword",keyword));
		Map<String,Object> map = ServiceUtil.httpGet(httpManager,
				UrlUtil.getApiUrl(domain,"activity/show"),params,mapperType);
		return new NearbyUserInfoParser().parse(map);
	}
	
	public ResponseInfo unbindWeibo(int userId) throws FoxflyException {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// The user id goes out as id on a POST, mirroring bindWeibo's endpoint family.
		params.add(new BasicNameValuePair("id", String.valueOf(userId)));
		Map<String,Object> map = ServiceUtil.httpPost(httpManager,
				UrlUtil.getApiUrl(domain,"connect/weibo/unbind"),params,mapperType);
		return new ResponseInfoParser().parse(map);
	}

	@Override
	public EventCommentData getEventComments(int eventId, int pageIndex)
			throws FoxflyException {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// eventId is sent as space_id, and the page size is fixed at 10, so pageIndex steps
		// through ten comments at a time.
		params.add(new BasicNameValuePair("space_id", String.valueOf(eventId)));
		params.add(new BasicNameValuePair("page_index",String.valueOf(pageIndex)));
		params.add(new BasicNameValuePair("page_count",String.valueOf(10)));
		Map<String,Object> map = ServiceUtil.httpGet(httpManager,
				UrlUtil.getApiUrl(domain,"activity/comment/list"),params,mapperType);
		return new EventCommentDataParser().parse(map);
	}

	@Override
	public EventCommentInfo postEventComment(String content, int eventId,String picUrl)
			throws FoxflyException {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("space_id", String.valueOf(eventId)));
		// content and pic_url are each optional. If both are empty, only space_id is posted.
		if (!TextUtils.isEmpty(content))
			params.add(new BasicNameValuePair("content", content));
		if (!TextUtils.isEmpty(picUrl))
			params.add(new BasicNameValuePair("pic_url", picUrl));
		Map<String,Object> map = ServiceUtil.httpPost(httpManager,
				UrlUtil.getApiUrl(domain, "activity/comment/new"),params,mapperType);
		return new EventCommentInfoParser().parse(map);
	}

	@Override
	public NearbyUserInfo searchUsersByName(String name) throws FoxflyException {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// The event comes from ApplicationUtil.getEventId() rather than a parameter. The call asks
		// for page_count 100 with no page_index, and name is sent even when null or empty.
		params.add(new BasicNameValuePair("id", String.valueOf(ApplicationUtil.getEventId())));
		params.add(new BasicNameValuePair("page_count",String.valueOf(100)));
		params.add(new BasicNameValuePair("member_name",name));
		Map<String,Object> map = ServiceUtil.httpGet(httpManager,
				UrlUtil.getApiUrl(domain,"activity/show"),params,mapperType);
		return new NearbyUserInfoParser().parse(map);
	}

	@Override
	public VersionInfo checkVersionInfo() throws FoxflyException {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// The client field is a fixed value and is the only parameter; the reply is parsed by
		// VersionInfoParser.
		params.add(new BasicNameValuePair("client","leader_android"));
		Map<String,Object> map = ServiceUtil.httpGet(httpManager, UrlUtil.getApiUrl(domain, "version/latest"), params, mapperType);
		return new VersionInfoParser().parse(map);
	}

}
