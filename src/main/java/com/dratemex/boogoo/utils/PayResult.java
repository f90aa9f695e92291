/*
 * Splits the raw result on ";" and keeps the braced value of each of the three known keys; a null
 * or empty string, or a missing key, leaves that field null.
 */
package com.dratemex.boogoo.utils;

import android.text.TextUtils;

/**
 * Alipay result string, e.g. "resultStatus={9000};memo={...};result={...}". resultStatus "9000"
 * means paid.
 */
public class PayResult {
	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult))
			return;

		String[] resultParams = rawResult.split(";");
		for (String resultParam : resultParams) {
			// Each prefix ends in "=", so "resultStatus=" never matches the "result=" check.
			if (resultParam.startsWith("resultStatus=")) {
				resultStatus = getValue(resultParam, "resultStatus");
			}
			if (resultParam.startsWith("result=")) {
				result = getValue(resultParam, "result");
			}
			if (resultParam.startsWith("memo=")) {
				memo = getValue(resultParam, "memo");
			}
		}
	}

	/**
	 * The text between "key={" and the last "}".
	 */
	private String getValue(String content, String key) {
		// For "memo={paid}" the prefix "memo={" is 6 characters, so the substring runs from index
		// 6 to the last "}" at 10, giving "paid".
		String prefix = key + "={";
		return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getMemo() {
		return memo;
	}

	public String getResult() {
		return result;
	}
}
