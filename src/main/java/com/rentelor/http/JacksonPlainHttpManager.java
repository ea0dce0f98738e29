/*
 * Contract for sending form-encoded GET/POST requests and multipart or string-entity POSTs, each
 * returning a parsed response as a plain Object or failing with a FoxflyException subclass.
 */
package com.rentelor.http;

import com.rentelor.error.FoxflyException;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;

public interface JacksonPlainHttpManager {

   /**
    * Interface constants, so implicitly public static final; the provider does not apply them
    * itself and takes its timeouts from its own fields instead.
    */
   int TIMEOUT_SHORT = 10 * 1000; // ms
   int TIMEOUT_LONG = 30 * 1000; // ms

   Object httpGet(String strUrl, List<? extends NameValuePair> params) throws FoxflyException;

   Object httpPost(String strUrl, List<? extends NameValuePair> params) throws FoxflyException;

   /**
    * Overloaded on entity type; the StringEntity variant sends one non-multipart body.
    */
   Object httpPostMultiPart(String strUrl, MultipartEntity entity) throws FoxflyException;

   Object httpPostMultiPart(String strUrl, StringEntity entity) throws FoxflyException;

   Object httpsPost(String strUrl, List<? extends NameValuePair> params) throws FoxflyException;

   Object httpsPostMultiPart(String strUrl, MultipartEntity entity) throws FoxflyException;

}
