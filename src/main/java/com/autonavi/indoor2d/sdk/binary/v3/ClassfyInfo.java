/*
 * Holds one category as a pair of strings, a type code and a display name. IndoorBuilding creates
 * it through the no-arg constructor and setters while reading its cache.
 */
package com.autonavi.indoor2d.sdk.binary.v3;

import java.io.Serializable;

/**
 * nona类别
 *
 */
public class ClassfyInfo implements Serializable
{
	private String mClassfyType;
	private String mClassfyName;
	
	public static int CLASSFY_TYPE_LENGTH = 8;
	public static int CLASSFY_NAME_LENGTH = 16;
	
	public ClassfyInfo(String type, String name) {
		this.mClassfyType = type;
		this.mClassfyName = name;
	}
	
	/**
	 * Both strings stay null until the setters run, and IndoorBuilding's cache writer needs both
	 * to be non-null.
	 */
	public ClassfyInfo() {	
		
	}
	
	public String getClassfyType() {
		return mClassfyType;
	}
	
	public void setClassfyType(String type) {
		this.mClassfyType = type;
	}
	
	public String getClassfyName() {
		return mClassfyName;
	}

	public void setClassfyName(String name) {
		this.mClassfyName = name;
	}
	
}
