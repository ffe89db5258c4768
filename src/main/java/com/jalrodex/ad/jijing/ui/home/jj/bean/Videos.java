/*
 * Serializable holder for one V1, kept by JJQuestion in its videos field; the no-arg constructor
 * leaves v1 null.
 */
package com.jalrodex.ad.jijing.ui.home.jj.bean;

import com.jalrodex.ad.jijing.annotation.CustomAnnotation;

import java.io.Serializable;

public class Videos implements Serializable{
	@CustomAnnotation
	public V1 v1;
	public Videos(V1 v1) {
		super();
		this.v1 = v1;
	}
	public Videos() {
		super();
	}
	public V1 getV1() {
		return v1;
	}

	public void setV1(V1 v1) {
		this.v1 = v1;
	}

	@Override
	public String toString() {
		return "Videos [v1=" + v1 + "]";
	}
	
}
