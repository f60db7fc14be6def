/*
 * Collects the registry paths from one reload pass into lists of loaded, unchanged and failed
 * paths. The add methods are package-private, so only classes in this package fill it, and the
 * getters return the lists themselves rather than copies.
 */
package com.dormelin.resources;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReloadStatus implements Serializable {
	/**
	 * 成功
	 */
	private List<String>successList = new ArrayList<>();
	/**
	 * 无改变
	 */
	private List<String>sameList = new ArrayList<>();
	/**
	 * 失败
	 */
	private List<String>faliList = new ArrayList<>();
	/**
	 * @param path
	 */
	void addSuccess(String path) {
		this.successList.add(path);
	}
	/**
	 * @param path
	 */
	void addSame(String path) {
		this.sameList.add(path);
	}
	/**
	 * @param path
	 */
	void addFail(String path) {
		this.faliList.add(path);
	}
	public List<String> getSuccessList() {
		return successList;
	}
	public List<String> getSameList() {
		return sameList;
	}
	public List<String> getFaliList() {
		return faliList;
	}
}
