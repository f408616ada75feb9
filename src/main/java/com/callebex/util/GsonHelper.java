package com.callebex.util;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * JSON to and from objects through one Gson instance (the promotion beans carry Gson's
 * SerializedName).
 */
public class GsonHelper {
	private static final Gson gson = new Gson();

	public static String parseJson(Object obj) {
		return gson.toJson(obj);
	}

	public static Object parseObject(Class<?> cls, String json) {
		return gson.fromJson(json, cls);
	}

	public static <T> List<T> jsonToList(Class<T[]> cls, String json) {
		T[] array = gson.fromJson(json, cls);
		// Gson returns null for empty input, which gives an empty list here; copying out of
		// Arrays.asList makes the list resizable.
		return array == null ? new ArrayList<T>() : new ArrayList<T>(Arrays.asList(array));
	}
}
