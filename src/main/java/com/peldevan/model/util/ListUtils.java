package com.peldevan.model.util;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {

	/**
	 * New list with the items of a followed by those of b.
	 */
	public static <T> List<T> marge(List<T> a, List<T> b) {
		List<T> result = new ArrayList<>(a);
		result.addAll(b);
		return result;
	}
}
