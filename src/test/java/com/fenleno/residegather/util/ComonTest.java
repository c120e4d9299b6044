/*
 * Checks Comon's two input rules. checkSFZH returns "输入正确" when a number passes, and otherwise a
 * message naming the failed check: length, characters, birth date or final check character. Both
 * 18- and 15-character forms are covered, with x accepted in either case only in the long form.
 * checkDigital accepts only strings made wholly of digits.
 */
package com.fenleno.residegather.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ComonTest {

	@Test
	public void idNumberRules() {
		assertEquals("输入正确", Comon.checkSFZH("11010519491231002X"));
		assertEquals("输入正确", Comon.checkSFZH("11010519491231002x"));
		assertEquals("输入正确", Comon.checkSFZH("110105491231002"));
		assertEquals("身份证号长度错误！", Comon.checkSFZH("1101051949123100"));
		assertEquals("身份证号错误（包含非法字符）！", Comon.checkSFZH("1101051949123A002X"));
		assertEquals("身份证号错误（包含非法字符）！", Comon.checkSFZH("11010549123100X"));
		assertEquals("身份证号错误（出生日期部分）！", Comon.checkSFZH("110105194902300021"));
		assertEquals("身份证号错误（出生日期部分）！", Comon.checkSFZH("110105490230002"));
		// Characters and date are valid here, so only the final check character can fail it.
		assertEquals("身份证号错误！", Comon.checkSFZH("110105194912310021"));
	}

	@Test
	public void phoneRuleTakesDigitsOnly() {
		assertTrue(Comon.checkDigital("13800138000"));
		assertFalse(Comon.checkDigital("1380013800a"));
		// A space counts as a non-digit just as a letter does.
		assertFalse(Comon.checkDigital("138 0013800"));
	}
}
