/*
 * Turns Chinese characters into toneless pinyin with pinyin4j, one character at a time or across a
 * whole string.
 */
package com.bm.beimai.softlistview;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinConverter {

	private String[] pinyinResult;
	private HanyuPinyinOutputFormat format = null;

	public PinyinConverter() {
		format = new HanyuPinyinOutputFormat();
		format.setToneType(net.sourceforge.pinyin4j.format.HanyuPinyinToneType.WITHOUT_TONE);
		pinyinResult = null;
	}

	/**
	 * For a character with several readings the first is returned; a character pinyin4j cannot
	 * convert gives null.
	 */
	public String getPinyin(char input) {
		try {
			//取出所有读音
			pinyinResult = PinyinHelper.toHanyuPinyinStringArray(input, format);
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		return pinyinResult == null ? null : pinyinResult[0];
	}

	/**
	 * Characters with no pinyin are copied as they are, so "北京A" becomes "beijingA".
	 */
	public String getPinyin(String input) {
		StringBuilder output = new StringBuilder();
		char temp;
		for (int i = 0; i < input.length(); i++) {
			temp = input.charAt(i);
			String tempPinyin = getPinyin(temp);
			if (tempPinyin == null) {
				output.append(input.charAt(i));
			} else {
				output.append(tempPinyin);
			}
		}
		return output.toString();
	}

}
