/*
 * Static helpers: one parses GBK-encoded key=value asset files into Police rows, and two validate
 * input, a digits-only test and a check of 15- or 18-character ID numbers that returns a message
 * string rather than a boolean.
 */
package com.fenleno.residegather.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.fenleno.residegather.model.Police;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Comon {
	public static ArrayList<Police> getData(Context mContext,String txt) {
		ArrayList<Police> list = new ArrayList<Police>();
		AssetManager assets = mContext.getAssets();
		try {
			InputStream is = assets.open(txt);
			InputStreamReader mReader= new InputStreamReader(is,"gbk");
			BufferedReader br = new BufferedReader(mReader);
			String line;
			while ((line = br.readLine()) != null) {
				// Blank lines are skipped; each other line is cut at '=' into code and value, and
				// any exception ends reading, with the rows gathered so far returned.
				if (line != null && line.length() > 0) {
					String[] split = line.split("=");
					Police mPolice = new Police(split[0], split[1]);
					list.add(mPolice);
				}
			}
			br.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	public static boolean checkDigital(String str) {
		// The pattern demands exactly as many digits as the string has characters, so find
		// succeeds only when every character is a digit: 138a builds [0-9]{4} and fails, while an
		// empty string builds [0-9]{0} and passes.
		String regex = "[0-9]{" + str.length() + "}";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(str);
		return matcher.find();
	}
	public static String checkSFZH(String sfzh) {
		if (sfzh.length() != 18 && sfzh.length() != 15)
			return "身份证号长度错误！";
		if (sfzh.length() == 18 && !checkDigital(sfzh.substring(0, 17)))
			return "身份证号错误（包含非法字符）！";
		if ((sfzh.length() == 15) && (!checkDigital(sfzh)))
			return "身份证号错误（包含非法字符）！";
		// A 15-digit number gets 19 inserted after its first six digits, giving 17 digits whose
		// birth date then sits at positions 6 to 13, as in the 18-character form.
		if (sfzh.length() == 15) {
			String s1 = sfzh.substring(0, 6);
			String s2 = sfzh.substring(6, sfzh.length());
			sfzh = s1 + "19" + s2;
		}
		int[] weights = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		String[] checkCodes = { "1", "0", "X", "9", "8", "7", "6", "5", "4", "3", "2" };
		double sum = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		sdf.setLenient(false);
		try {
			sdf.parse(sfzh.substring(6, 14));
		} catch (ParseException e) {
			e.printStackTrace();
			return "身份证号错误（出生日期部分）！";
		}
		for (int i = 0; i <= 16; i++) {
			int digit = 0;
			try {
				digit = Integer.parseInt(sfzh.substring(i, i + 1));
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return "身份证号错误！";
			}
			sum += weights[i] * digit;
		}
		// The weighted sum of the first 17 digits modulo 11 picks the expected check character; a
		// remainder of 2 expects X, matched case-insensitively.
		int i = (int) (sum % 11);
		if (sfzh.length() == 18) {
			if (!(checkCodes[i].equalsIgnoreCase(sfzh.substring(17, 18))))
				return "身份证号错误！";
		} else if (sfzh.length() == 17) {
			sfzh = sfzh + checkCodes[i];
		}
		return "输入正确";
	}
}
