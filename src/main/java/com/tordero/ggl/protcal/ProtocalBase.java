/*
 * Turns a URL, a message id and parameters into an HttpRequest. For GET requests the parameters
 * are appended as a query string; for POST requests they become a UTF-8 form body.
 */
package com.tordero.ggl.protcal;

import com.tgram.lib.http.methods.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;

/** 
 * 联网请求数据的基类，
 * 所有的请求，都需要创建请求http对象
 */
public class ProtocalBase {

	/**
	 * 创建GET请求的httpRequest对象
	 * @param url
	 *            (请求地址)
	 * @param msgId
	 *            (消息ID)
	 * @param param
	 *            (请求参数)
	 * @return HttpRequest
	 */
	public HttpRequest createGetHttpRequest(String url, int msgId,
			Hashtable<String, Object> param) {
		// A null map is treated as empty, so formEncode returns "" and url is left unchanged.
		if (param == null) {
			param = new Hashtable<String, Object>();
		}
		String _Param = formEncode(param);
		// formEncode's output starts with "?", so a non-empty map expects url to have no query
		// string of its own.
		url = url + _Param;
		return new HttpRequest(url, msgId);
	}
	
	public HttpRequest createPostHttpRequest(String url, int msgId,
			List<NameValuePair> list) {
		HttpRequest httpRequest = null;
		try {
			// The request exists before the body is built, so if encoding the body fails, the
			// request is returned without an entity.
			httpRequest = new HttpRequest(url, "POST",
					msgId);
			UrlEncodedFormEntity body = new UrlEncodedFormEntity(list, "utf-8");
			httpRequest.setEntity(body);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return httpRequest;
	}

	private String formEncode(Hashtable<String, Object> parameters) {
		StringBuilder _Builder = new StringBuilder();
		if (parameters != null) {
			boolean first = true;
			// Order follows Hashtable enumeration, not insertion order. Keys are written unencoded
			// and only values pass through URLEncoder, so {q: "a b"} gives "?q=a+b".
			Enumeration<String> enume = parameters.keys();
			while (enume.hasMoreElements()) {
				String key = enume.nextElement();
				String value = String.valueOf(parameters.get(key));
				if (first) {
					_Builder.append("?");
					first = false;
				} else {
					_Builder.append("&");
				}
				_Builder.append(key);
				_Builder.append("=");
				try {
					_Builder.append(URLEncoder.encode(value, "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

		}
		return _Builder.toString();
	}

}
