package com.core.carp.utils;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Helpers for the LianLian order: its JSON form, its signing text and parsing of the payer's answer.
 */
public class BaseHelper {

	/** The object's fields as JSON, keyed by field name. */
	public static String toJSONString(Object obj) {
		return new Gson().toJson(obj);
	}

	/** "key=value&..." of the order's non-empty fields sorted by key, without sign. */
	public static String sortParam(PayOrder order) {
		JsonObject obj = new Gson().toJsonTree(order).getAsJsonObject();
		Map<String, String> sorted = new TreeMap<String, String>();
		for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
			String value = e.getValue().getAsString();
			if (!"sign".equals(e.getKey()) && value.length() > 0) {
				sorted.put(e.getKey(), value);
			}
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : sorted.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		return sb.toString();
	}

	/** Parses str; an empty object when it is null or not JSON, never null. */
	public static JSONObject string2JSON(String str) {
		if (str != null) {
			try {
				return new JSONObject(str);
			} catch (JSONException e) {
				// falls through to the empty object
			}
		}
		return new JSONObject();
	}
}
