/*
 * Base for clients that build each HTTP call by chaining methods on one shared PlainHttpClient.
 * Subclasses set the endpoint, call a verb with a path, optionally add auth, headers and a body,
 * then call response(), which adds the UCID header and sends the request. Gson here reads and
 * writes only fields marked @Expose.
 */
package com.melsatra.iot.client.impl;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsatra.iot.client.exception.NVIOTClientException;
import com.melsatra.iot.client.http.PlainHttpClient;
import com.melsatra.iot.client.http.PlainHttpResponse;
import com.melsatra.iot.client.util.ResourceManager;
import com.melsatra.iot.common.model.api.response.CommonErrorResponse;

public abstract class BasicClient {
	
	/**
	 * Prefixed to every path, so setEndpointURL must run before any verb call; otherwise the URL
	 * begins with "null".
	 */
	private String endpointURL;
	private String UCID;
	protected Gson gson;
	private PlainHttpClient httpClient;

	public BasicClient(String UCID) {
	    this.UCID = UCID;
		gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
		httpClient = new PlainHttpClient();
	}

	protected void setEndpointURL(String url) {
		endpointURL = url;
	}

    protected BasicClient get(String path) {
        // GET asks for JSON through accept, while the other verbs declare a JSON body through
        // content-type.
        httpClient.get(endpointURL + path).header("accept", "application/json");
        return this;
    }

	protected BasicClient put(String path) {
		httpClient.put(endpointURL + path).header("content-type", "application/json");
		return this;
	}
	
	protected BasicClient post(String path) {
		httpClient.post(endpointURL + path).header("content-type", "application/json");
		return this;
	}

	protected BasicClient delete(String path) {
		httpClient.delete(endpointURL + path).header("content-type", "application/json");
		return this;
	}

	protected BasicClient auth(String userToken) {
		httpClient.header("x-nvs-token", userToken);
		return this;
	}
	
	protected BasicClient header(String key, String value) {
	    httpClient.header(key, value);
	    return this;
	}
	
	protected BasicClient body(String body) {
	    httpClient.body(body);
	    return this;
	}
	
	protected PlainHttpResponse response() {
	    // Added at send time, so every request carries the UCID no matter which verb or headers
	    // came before.
	    httpClient.header("x-nvs-ucid", UCID);
	    return httpClient.response();
	}

	/**
	 * Fails only when no response came back at all; a response with any status code, including
	 * errors, passes.
	 */
	protected void assertResponse(PlainHttpResponse ret) throws NVIOTClientException {
	    if (ret == null) {
	        throw new NVIOTClientException("Execute HTTP Request Error");
	    }
	}

	/**
	 * Builds the parse-error response, with its message looked up in the "errres" resources under
	 * the string form of the error code.
	 */
	protected CommonErrorResponse errParseResponse(){
		return new CommonErrorResponse(CommonErrorResponse.ERR_PARSE_RESPONSE,
				ResourceManager.getInstance("errres").getString(CommonErrorResponse.ERR_PARSE_RESPONSE.toString()));
	}

}
