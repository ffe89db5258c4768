package com.utils;

import java.util.regex.Pattern;

public class Regexp {

	/**
	 * 区分大小写，source 中找到与 regex 匹配的部分即为 true
	 */
	public static boolean isHardRegexpValidate(String source, String regex) {
		// find() matches anywhere: source "abc", regex "b" gives true.
		return Pattern.compile(regex).matcher(source).find();
	}
}
