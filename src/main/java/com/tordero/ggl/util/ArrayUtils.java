/*
 * Copies the array's elements in order into a new ArrayList; a null or empty array gives an empty
 * list.
 */
package com.tordero.ggl.util;

import java.util.ArrayList;
import java.util.List;

public class ArrayUtils {
	public static <T> List<T> arrayToList(T[] params) {
		List<T> paramList;
		if (params == null || params.length == 0) {
			paramList = new ArrayList<T>();
		} else {
			paramList = new ArrayList<T>();
			for (T param : params) {
				paramList.add(param);
			}
		}
		return paramList;
	}
}
