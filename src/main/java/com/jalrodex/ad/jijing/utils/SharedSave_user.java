/*
 * Stores a single string under the key "value" in a private preferences file and reads it back.
 */
package com.jalrodex.ad.jijing.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedSave_user {

	SharedPreferences.Editor editor;
	Context context;
	SharedPreferences install_number;
	public SharedSave_user(Context context) {
		install_number = context.getSharedPreferences("xiaomatuofu_install_number", Context.MODE_PRIVATE);
	}

	public void tosave_install_number(String versation){
		editor = install_number.edit();
		editor.putString("value", versation);
		editor.commit();
	}

	public String read_install_number(){
		// Returns null until tosave_install_number has stored a value.
		return install_number.getString("value", null);
	}
}
