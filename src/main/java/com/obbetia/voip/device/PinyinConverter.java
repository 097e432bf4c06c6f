/*
 * Turns text into all of its toneless, lower-case pinyin spellings, building the combinations one
 * character at a time.
 */
package com.obbetia.voip.device;

import android.text.TextUtils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Spells Chinese text in pinyin.
 */
public class PinyinConverter {

	/**
	 * Returns every spelling of the text, comma-separated: a character with several readings
	 * multiplies the spellings. Other characters stay as they are.
	 */
	public static String converterToSpell(String text) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		List<String> spellings = new ArrayList<String>();
		// The list starts with one empty spelling, so the first character's readings become the
		// first spellings; empty text therefore returns "".
		spellings.add("");
		for (char c : text.toCharArray()) {
			// The LinkedHashSet drops readings that differ only in tone once tones are stripped,
			// and it keeps pinyin4j's order.
			Set<String> readings = new LinkedHashSet<String>();
			try {
				String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
				if (pinyins != null) {
					for (String pinyin : pinyins) {
						readings.add(pinyin);
					}
				}
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			// Characters without pinyin, such as digits or Latin letters, keep themselves as their
			// single reading.
			if (readings.isEmpty()) {
				readings.add(String.valueOf(c));
			}
			List<String> longer = new ArrayList<String>();
			for (String spelling : spellings) {
				for (String reading : readings) {
					longer.add(spelling + reading);
				}
			}
			// The list grows by the product of the reading counts. Two readings followed by one,
			// such as zhong/chong and then qing, give zhongqing,chongqing.
			spellings = longer;
		}
		return TextUtils.join(",", spellings);
	}
}
