/*
 * Pulls one top-level field out of a JSON document and binds it to a class, using the mapper
 * passed to the constructor. A static mapper that ignores unknown properties parses whole
 * documents. Every method catches its exceptions, prints them and returns null.
 */
package com.tordero.ggl.util;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

public class JsonUtils {
	private static final ObjectMapper PLAIN_MAPPER = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	private ObjectMapper objectMapper = null;

	public JsonUtils(ObjectMapper objectMapper) {
		this.objectMapper = objectMapper;
	}

	/**
	 * Returns the field's JSON text, so a string value keeps its quotes. It returns null for empty
	 * content, a missing field or unparseable JSON.
	 */
	public String getNodeText(String nodeName, String content) {
		String nodeText = null;

		try {
			if (!StringUtils.isEmpty(content)) {
				JsonNode root = objectMapper.readTree(content);
				if (root != null) {
					root = root.get(nodeName);
					if (root != null)
						nodeText = root.toString();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nodeText;
	}

	public <T> T fromJSON(String nodeName, String content, Class<T> clazz) {
		T t = null;
		try {
			String json = getNodeText(nodeName, content);
			if (!StringUtils.isEmpty(json))
				t = objectMapper.readValue(json, clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return t;
	}

	/**
	 * Handles a field whose value is a string holding JSON. For {"d":"{\"a\":1}"}, getNodeText
	 * gives the quoted text, reading it as a String unwraps it to {"a":1}, and that is then bound
	 * to clazz.
	 */
	public <T> T fromJSONString(String nodeName, String content, Class<T> clazz) {
		T t = null;
		try {
			String json = getNodeText(nodeName, content);
			if (!StringUtils.isEmpty(json)) {
				String tempjson = objectMapper.readValue(json, String.class);
				t = objectMapper.readValue(tempjson, clazz);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return t;
	}

	public static <T> T parseObject(String json, Class<T> clazz) {
		try {
			return PLAIN_MAPPER.readValue(json, clazz);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
