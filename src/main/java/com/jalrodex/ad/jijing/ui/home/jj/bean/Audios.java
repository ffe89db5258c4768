/*
 * Serializable holder for one A1, kept by JJQuestion in its audios field; the no-arg constructor
 * leaves a1 null.
 */
package com.jalrodex.ad.jijing.ui.home.jj.bean;

import com.jalrodex.ad.jijing.annotation.CustomAnnotation;

import java.io.Serializable;

public class Audios implements Serializable{
	public A1 getA1() {
		return a1;
	}
	public void setA1(A1 a1) {
		this.a1 = a1;
	}

	@CustomAnnotation
	public A1 a1;
	public Audios(A1 a1) {
		super();
		this.a1 = a1;
	}
	public Audios() {
		super();
	}
	@Override
	public String toString() {
		return "Audios [al=" + a1 + "]";
	}
	
}
