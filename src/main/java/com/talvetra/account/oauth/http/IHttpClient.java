/*
 * Contract for posting string fields as multipart form data and getting back the response text.
 */
package com.talvetra.account.oauth.http;

import java.util.Map;

public interface IHttpClient {
	
	String postMultipart(String url,Map<String , String> params)throws Exception;

	String postMultipart(String url, Map<String, String> requestParams, Map<String, String> requstProperties)
			throws Exception;
}
