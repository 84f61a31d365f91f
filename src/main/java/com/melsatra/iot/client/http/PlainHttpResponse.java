/*
 * Reads an Apache HttpResponse once into a status code and the whole body as a string, so callers
 * can read both later without touching the entity stream.
 */
package com.melsatra.iot.client.http;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

public class PlainHttpResponse {

    int code = HttpStatus.SC_FORBIDDEN;
    String body = "";
    HttpResponse response;

    public PlainHttpResponse(HttpResponse response) {
        this.response = response;
        this.code = this.response.getStatusLine().getStatusCode();
        HttpEntity entity = response.getEntity();
        if (entity != null) {
            try {
                byte[] data = getBytes(entity.getContent());
                // The bytes are decoded with the platform's default charset.
                this.body = new String(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public int getCode() {
        return this.code;
    }

    public String getBody() {
        return this.body;
    }

    private static byte[] getBytes(InputStream input) throws IOException {
        byte[] buffer = null;
        // For a ByteArrayInputStream, available() is the exact count of bytes left, so one array
        // of that size and a single read take everything.
        if (input instanceof ByteArrayInputStream) {
            int size = input.available();
            buffer = new byte[size];
            input.read(buffer, 0, size);
        } else {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] temp = new byte[1024];
            int size = 0;
            // Other streams are copied in chunks of up to 1024 bytes until read returns -1, since
            // their total length is not known in advance.
            while ((size = input.read(temp, 0, temp.length)) != -1) {
                bos.write(temp, 0, size);
            }
            byte[] bytes = bos.toByteArray();
            buffer = bytes;
        }
        return buffer;
    }

}
