/*
 * Stands in for xUtils 2's com.lidroid.xutils.http.RequestParams (the library is not served):
 * the name/value pairs of a request.
 */
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	private List<String[]> bodyParams = new ArrayList<String[]>();

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new String[] { name, value });
	}

	/**
	 * The pairs in the order added, form-encoded in UTF-8 ("a=1&b=x+y"); a null value is sent
	 * empty.
	 */
	public String formEncoded() throws UnsupportedEncodingException {
		StringBuilder form = new StringBuilder();
		for (String[] param : bodyParams) {
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(param[0], "UTF-8")).append('=');
			if (param[1] != null) {
				form.append(URLEncoder.encode(param[1], "UTF-8"));
			}
		}
		return form.toString();
	}
}
