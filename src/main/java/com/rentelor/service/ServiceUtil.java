/*
 * Static helpers that pass a GET, a POST or an HTTPS POST to a JacksonPlainHttpManager and return
 * its result cast to the caller's type T. The overloads differ by body form (name-value list,
 * MultipartEntity or StringEntity) and by whether T is given as a Class or a TypeReference. No
 * method body reads that last argument; it only lets the compiler infer T at the call site.
 */
package com.rentelor.service;

import com.rentelor.error.FoxflyException;
import com.rentelor.http.JacksonPlainHttpManager;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.codehaus.jackson.type.TypeReference;

public class ServiceUtil {

	public final static <T> T httpGet(JacksonPlainHttpManager httpManager,
			String url, List<? extends NameValuePair> params,
			Class<T> returnTypeClazz) throws FoxflyException {
		// The cast to T is unchecked and erased at runtime, so if the result does not match
		// returnTypeClazz nothing fails here; a ClassCastException appears later, where the caller
		// uses the value.
		return (T) httpManager.httpGet(url, params);
	}

	public final static <T> T httpPost(JacksonPlainHttpManager httpManager,
			String url, List<? extends NameValuePair> params,
			Class<T> returnTypeClazz) throws FoxflyException {
		return (T) httpManager.httpPost(url, params);
	}

	public final static <T> T httpGet(JacksonPlainHttpManager httpManager,
			String url, List<? extends NameValuePair> params,
			TypeReference<T> typeRef) throws FoxflyException {
		// A TypeReference such as new TypeReference<List<MessageInfo>>(){} lets T be a generic
		// type that a Class literal cannot express.
		return (T) httpManager.httpGet(url, params);
	}

	public final static <T> T httpPost(JacksonPlainHttpManager httpManager,
			String url, List<? extends NameValuePair> params,
			TypeReference<T> typeRef) throws FoxflyException {
		return (T) httpManager.httpPost(url, params);
	}

	public final static <T> T httpPost(JacksonPlainHttpManager httpManager,
			String url, MultipartEntity multiEntity, TypeReference<T> typeRef)
			throws FoxflyException {
		return (T) httpManager.httpPostMultiPart(url, multiEntity);
	}

	public final static <T> T httpPost(JacksonPlainHttpManager httpManager,
			String url, StringEntity jsonObjEntity, TypeReference<T> typeRef)
			throws FoxflyException {
		return (T) httpManager.httpPostMultiPart(url, jsonObjEntity);
	}

	public final static <T> T httpPost(JacksonPlainHttpManager httpManager,
			String url, MultipartEntity multiEntity, Class<T> clazz)
			throws FoxflyException {
		return (T) httpManager.httpPostMultiPart(url, multiEntity);
	}

	/**
	 * These overloads mirror httpPost but call the manager's https methods; this class has no
	 * HTTPS GET helper.
	 */
	public final static <T> T httpsPost(JacksonPlainHttpManager httpManager,
			String url, List<? extends NameValuePair> params,
			TypeReference<T> typeRef) throws FoxflyException {
		return (T) httpManager.httpsPost(url, params);
	}

	public final static <T> T httpsPost(JacksonPlainHttpManager httpManager,
			String url, MultipartEntity multiEntity, TypeReference<T> typeRef)
			throws FoxflyException {
		return (T) httpManager.httpsPostMultiPart(url, multiEntity);
	}

	public final static <T> T httpsPost(JacksonPlainHttpManager httpManager,
			String url, MultipartEntity multiEntity, Class<T> clazz)
			throws FoxflyException {
		return (T) httpManager.httpsPostMultiPart(url, multiEntity);
	}

	public final static <T> T httpsPost(JacksonPlainHttpManager httpManager,
			String url, List<? extends NameValuePair> params,
			Class<T> returnTypeClazz) throws FoxflyException {
		return (T) httpManager.httpsPost(url, params);
	}

}
