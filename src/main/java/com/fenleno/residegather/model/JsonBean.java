/*
 * Read-only holder of a reply's status code and message; the class itself never assigns either
 * field.
 */
package com.fenleno.residegather.model;

/**
 * 服务器返回的数据：status 为 0 表示成功
 */
public class JsonBean {
	private int status;
	private String message;

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}
}
