/*
 * Serializable holder for one S1, kept by JJQuestion in its samples field; the no-arg constructor
 * leaves s1 null.
 */
package com.jalrodex.ad.jijing.ui.home.jj.bean;

import com.jalrodex.ad.jijing.annotation.CustomAnnotation;

import java.io.Serializable;

public class Samples implements Serializable{
	public S1 getS1() {
		return s1;
	}

	public void setS1(S1 s1) {
		this.s1 = s1;
	}

	@CustomAnnotation
	public S1 s1;
	public Samples(S1 s1) {
		super();
		this.s1 = s1;
		
	}
	public Samples() {
		super();
	}
	@Override
	public String toString() {
		return "Samples [sl=" + s1 + "]";
	}
	
}
