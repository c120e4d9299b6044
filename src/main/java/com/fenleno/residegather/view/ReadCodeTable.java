/*
 * Base of the code-table parsers. readFile decodes the stream as GBK, trims each line, matches it
 * against one pattern and hands the matcher to the subclass's matcherLine. Reading stops early
 * when matcherLine returns false. Each subclass decides what an unmatched line means and answers
 * getDataList, and mCodeTableDataList is the list it can fill.
 */
package com.fenleno.residegather.view;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 码表文件解析的基类。文件为 GBK 编码，每行 "代码=名称"，外部代码为 "区划=代码=名称"。
 */
public abstract class ReadCodeTable {

	/** 第1组为代码、第2组为名称；三段时依次为区划、代码、名称 */
	private static final Pattern LINE = Pattern.compile("([^=]+)=([^=]+)(?:=(.+))?");

	/**
	 * Read once by readFile and closed through the reader after a complete read.
	 */
	private InputStream mInputStream;
	/**
	 * Optional table name, null when the one-argument constructor is used.
	 */
	protected String fileName;
	protected ArrayList<CodeTableData> mCodeTableDataList = new ArrayList<CodeTableData>();

	public ReadCodeTable(InputStream inputStream) {
		this(inputStream, null);
	}

	public ReadCodeTable(InputStream inputStream, String fileName) {
		this.mInputStream = inputStream;
		this.fileName = fileName;
	}

	/**
	 * 逐行读取，matcherLine 返回 false 时停止
	 */
	public void readFile() {
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(mInputStream, "gbk"));
			String line;
			while ((line = br.readLine()) != null) {
				// The matcher is passed before matching, so matcherLine must call matches()
				// itself; empty or malformed lines still reach it.
				if (!matcherLine(LINE.matcher(line.trim()))) {
					break;
				}
			}
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	protected abstract boolean matcherLine(Matcher matcher);

	public abstract ArrayList<CodeTableData> getDataList();
}
