package com.fenleno.residegather.activity;

/**
 * 自动生成的
 */
public final class BuildConfig {
	public final static boolean DEBUG = false;
}
