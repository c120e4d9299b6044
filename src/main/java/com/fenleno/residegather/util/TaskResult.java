/*
 * Background task outcomes; QueryActivity's task produces only OK, FAILED or IO_ERROR.
 */
package com.fenleno.residegather.util;

public enum TaskResult {
	OK, FAILED, CANCELLED, UNDO,IO_ERROR
}
