package com.evravan.android.payalGold.helpers;

import android.util.Log;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Sends requests to the web service and parses its JSON answers. A request that fails or an
 * answer that does not parse gives an empty object or array (null from makeSimpleResponse), so
 * the callers' JSONException and null paths report the failure.
 */
public class JSONParser {

	/**
	 * Posts the params as a form and parses the answer as a JSON object.
	 */
	public JSONObject makeLoginRequest(String url, List<NameValuePair> params) {
		try {
			return new JSONObject(request(url, params));
		} catch (IOException e) {
			Log.e("JSON Parser", "Request failed: " + url, e);
		} catch (JSONException e) {
			Log.e("JSON Parser", "Error parsing data: " + url, e);
		}
		return new JSONObject();
	}

	/**
	 * Posts the params as a form and parses the answer as a JSON array.
	 */
	public JSONArray makeHttpRequest(String url, List<NameValuePair> params) {
		try {
			return new JSONArray(request(url, params));
		} catch (IOException e) {
			Log.e("JSON Parser", "Request failed: " + url, e);
		} catch (JSONException e) {
			Log.e("JSON Parser", "Error parsing data: " + url, e);
		}
		return new JSONArray();
	}

	/**
	 * Gets the url and parses the answer as a JSON array; null when that fails.
	 */
	public JSONArray makeSimpleResponse(String url) {
		try {
			return new JSONArray(request(url, null));
		} catch (IOException e) {
			Log.e("JSON Parser", "Request failed: " + url, e);
		} catch (JSONException e) {
			Log.e("JSON Parser", "Error parsing data: " + url, e);
		}
		return null;
	}

	/**
	 * A GET when params is null, else a form-urlencoded POST (a null value is sent empty).
	 * Returns the body, also of an error status.
	 */
	private String request(String url, List<NameValuePair> params) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (params != null) {
				byte[] form = encode(params).getBytes("UTF-8");
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				conn.setFixedLengthStreamingMode(form.length);
				OutputStream out = conn.getOutputStream();
				out.write(form);
				out.close();
			}
			InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (in == null) {
				throw new IOException("HTTP " + conn.getResponseCode() + " without body");
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				body.write(buf, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	private String encode(List<NameValuePair> params) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (NameValuePair p : params) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=');
			if (p.getValue() != null) {
				sb.append(URLEncoder.encode(p.getValue(), "UTF-8"));
			}
		}
		return sb.toString();
	}
}
