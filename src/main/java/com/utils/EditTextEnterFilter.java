/*
 * An InputFilter that the text field calls on each edit.
 */
package com.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 输入时去掉回车换行
 */
public class EditTextEnterFilter implements InputFilter {

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		String text = source.subSequence(start, end).toString();
		if (text.indexOf('\n') < 0 && text.indexOf('\r') < 0) {
			// Returning null keeps the input unchanged, while pasting "a\nb" gives "ab".
			return null;
		}
		return text.replace("\n", "").replace("\r", "");
	}
}
