package com.jalrodex.ad.jijing.ui.home.jj.bean;

import java.io.Serializable;

/**
 * The video of a question ("videos"."v1"). No field of it is read; it is Serializable so that
 * Videos, and through it JJQuestion, can be serialized as a whole.
 */
public class V1 implements Serializable{
	public int id;
	/**
	 * Defaults to 0 until set.
	 */
	public V1() {
		super();
	}
}
