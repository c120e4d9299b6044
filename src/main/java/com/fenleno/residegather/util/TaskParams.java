/*
 * Collects a request's headers and form fields in two lists. putEntity appends a name-value pair,
 * so duplicate names are kept in call order. Headers have no adder here and are changed through
 * the returned live list.
 */
package com.fenleno.residegather.util;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求参数：请求头和表单数据
 */
public class TaskParams {
	private List<Header> headParams = new ArrayList<Header>();
	private List<NameValuePair> entityParams = new ArrayList<NameValuePair>();

	public void putEntity(String name, String value) {
		entityParams.add(new BasicNameValuePair(name, value));
	}

	public List<Header> getHeadParams() {
		return headParams;
	}

	public List<NameValuePair> getEntityParams() {
		return entityParams;
	}
}
