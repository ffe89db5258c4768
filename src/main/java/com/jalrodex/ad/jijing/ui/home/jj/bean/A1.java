package com.jalrodex.ad.jijing.ui.home.jj.bean;

import java.io.Serializable;

/**
 * The teacher recording of a question ("audios"."a1"). Serializable because Audios, and through it
 * JJQuestion, hold an instance and are serialized as a whole.
 */
public class A1 implements Serializable{
	public int id;
	public String audioUrl;
	public int audioIndex;
	/**
	 * Kept as the string received, not parsed as a number.
	 */
	public String audioLength;
	public A1() {
		super();
	}
}
