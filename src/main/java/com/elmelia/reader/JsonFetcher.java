/*
 * The whole body is read into memory and parsed as one JSONObject, so a reply that is an array or
 * not JSON also gives null, as does any status from 400 up. finally disconnects the connection on
 * every path.
 */
package com.elmelia.reader;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONObject;

/**
 * Asks the server for a JSON object by GET or POST; params are name/value pairs sent as an
 * url-encoded form (query string for GET). Any failure gives null.
 */
class JsonFetcher {

	JSONObject fetchJson(String url, String method, List params) {
		HttpURLConnection connection = null;
		try {
			// The cast takes params to hold NameValuePair items; an empty list gives an empty
			// form.
			String form = URLEncodedUtils.format((List<NameValuePair>) params, "UTF-8");
			// Only the exact string POST sends a body; any other method is sent as GET.
			boolean post = method.equals("POST");
			// The form is joined after ? or, if the address already has one, after &; e.g. a.php
			// with q=x becomes a.php?q=x.
			if (!post && !form.equals(""))
				url += (url.contains("?") ? "&" : "?") + form;
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod(post ? "POST" : "GET");
			if (post) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				// The body bytes are written before getResponseCode, which sends the request.
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			if (connection.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST)
				return null;
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buff = new byte[4096];
			int read;
			while ((read = in.read(buff)) != -1)
				body.write(buff, 0, read);
			in.close();
			return new JSONObject(body.toString("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}
}
