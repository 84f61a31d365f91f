package com.melsatra.iot.client.http;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * A small HTTP client: get, put, post or delete starts a new request, header and body add to it,
 * and response sends it. The standard http.proxyHost and http.proxyPort properties are honoured.
 */
@SuppressWarnings("deprecation")
public class PlainHttpClient {

    /**
     * One request at a time: each of get, put, post and delete replaces the previous one with its
     * headers and body.
     */
    private HttpRequestBase request;

    public PlainHttpClient get(String url) {
        request = new HttpGet(url);
        return this;
    }

    public PlainHttpClient put(String url) {
        request = new HttpPut(url);
        return this;
    }

    public PlainHttpClient post(String url) {
        request = new HttpPost(url);
        return this;
    }

    public PlainHttpClient delete(String url) {
        request = new HttpDelete(url);
        return this;
    }

    public PlainHttpClient header(String key, String value) {
        // Needs get, put, post or delete first, since request is null until then; a header of the
        // same name is replaced.
        request.setHeader(key, value);
        return this;
    }

    /** A body on a GET or DELETE is not sent. */
    public PlainHttpClient body(String body) {
        if (request instanceof HttpEntityEnclosingRequestBase) {
            ((HttpEntityEnclosingRequestBase) request).setEntity(new StringEntity(body, "UTF-8"));
        }
        return this;
    }

    /** Sends the request; null when it could not be sent or answered. */
    public PlainHttpResponse response() {
        // A new client per call, shut down afterwards, so no connection is reused between calls.
        DefaultHttpClient client = new DefaultHttpClient();
        String proxyHost = System.getProperty("http.proxyHost");
        if (proxyHost != null && proxyHost.length() > 0) {
            // Port 80 when the property is unset; a non-numeric port throws NumberFormatException
            // out of this method.
            int proxyPort = Integer.parseInt(System.getProperty("http.proxyPort", "80"));
            client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(proxyHost, proxyPort));
        }
        try {
            // Whatever is not read from the response while PlainHttpResponse is built is gone once
            // the finally block shuts the connections down.
            return new PlainHttpResponse(client.execute(request));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            client.getConnectionManager().shutdown();
        }
    }
}
