/*
 * Pairs a code with the value shown for it. The constructor sets both, and the class only exposes
 * them through getters.
 */
package com.fenleno.residegather.model;

/**
 * 列表项：代码和名称
 */
public class Police {
	private String code;
	private String value;

	public Police(String code, String value) {
		this.code = code;
		this.value = value;
	}

	public String getCode() {
		return code;
	}

	public String getValue() {
		return value;
	}
}
