/*
 * Serializable record of an id, a sample string and a sampleIndex string, reached from JJQuestion
 * through Samples.s1.
 */
package com.jalrodex.ad.jijing.ui.home.jj.bean;

import java.io.Serializable;

public class S1 implements Serializable{
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getSample() {
		return sample;
	}
	public void setSample(String sample) {
		this.sample = sample;
	}
	public String getSampleIndex() {
		return sampleIndex;
	}
	public void setSampleIndex(String sampleIndex) {
		this.sampleIndex = sampleIndex;
	}
	@Override
	public String toString() {
		return "S1 [id=" + id + ", sample=" + sample + ", sampleIndex="
				+ sampleIndex + "]";
	}
	public int id;
	public String sample;
	public String sampleIndex;
	/**
	 * Takes id, sample and sampleIndex in that order; the two Strings share a type, so swapping
	 * them compiles without error.
	 */
	public S1(int id, String sample, String sampleIndex) {
		super();
		this.id = id;
		this.sample = sample;
		this.sampleIndex = sampleIndex;
	}
	public S1() {
		super();
	}
	
}
