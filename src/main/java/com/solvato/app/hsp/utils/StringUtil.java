/*
 * Left-pads an int with zeros to a fixed width.
 */
package com.solvato.app.hsp.utils;

public class StringUtil {

	public static String fillZero(int content,int len){
		String fillZero = "";
		for (int i = 0; i < len; i++) {
			fillZero += "0";
		}
		fillZero +=content;
		// Puts len zeros in front and keeps the last len characters: fillZero(7,3) gives "0007",
		// then "007", and fillZero(1234,3) gives "234".
		return fillZero.substring(fillZero.length()-len);
	}
}
