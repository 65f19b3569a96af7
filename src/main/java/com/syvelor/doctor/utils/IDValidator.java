/*
 * Checks ID card numbers in stages. First the length must be 15 or 18 and the string must not be
 * one repeated character. Then a 15-character value must be all digits, while an 18-character
 * value must be 17 digits plus a digit or X, and its last character must pass the weighted mod-11
 * check.
 */
package com.syvelor.doctor.utils;

import java.util.regex.Pattern;

public class IDValidator {

	private static final String IDCARD_LENGTH_PATTERN1 = "[0-9]{15}"; // 15位
	private static final String IDCARD_LENGTH_PATTERN2 = "^[0-9]{18}$|^[0-9]{17}[Xx]$"; //18位
	
	public static boolean validate(String idValue){
		// The length test short-circuits first, so validateRepeat never calls substring on an
		// empty string; a null argument throws here.
		if(!(idValue.length()==15||idValue.length()==18)||validateRepeat(idValue)){
			return false;
		}
		
		if(idValue.length()==15){
			return validate15IdCard(idValue);	
		}else if(idValue.length()==18){
			return validate18IdCard(idValue);
		}
		
		return true;
	}
	/**
	 * 验证15位身份证
	 * @param idValue
	 * @return
	 */
	private static boolean validate15IdCard(String idValue){
		Pattern p = Pattern.compile(IDCARD_LENGTH_PATTERN1);
		return p.matcher(idValue).matches();
	}
	
	/**
	 * 验证18位身份证
	 * @param idValue
	 * @return
	 */
	private static boolean validate18IdCard(String idValue){
		Pattern p = Pattern.compile(IDCARD_LENGTH_PATTERN2);
		return p.matcher(idValue).matches()&&validateFirstChar(idValue);
		
	}
	
	/**
	 * 算法校验18位身份证代码
	 * @param id
	 * @return
	 */
	private static boolean validateFirstChar(String id){
		boolean flag = false;
		 char ch[] = id.toCharArray();
		 int S = 0;
		 String M = null;
		 String JYM = "10X98765432";
		 // These are the weights for the first 17 digits, and S mod 11 picks the expected last
		 // character from JYM; for example, remainder 2 expects "X", compared case-insensitively.
		 // Each digit parses because the pattern has already matched before this runs.
		 int JQ[] = {7,9,10,5,8,4,2,1,6,3,7,9,10,5,8,4,2};
		 for(int i = 0 ; i < ch.length-1 ; i ++){
			  String k =String.valueOf(ch[i]);
			  S = S + Integer.valueOf(k).intValue()*JQ[i];
		 }
		  int Y = S%11;
		  M = JYM.substring(Y, Y + 1);
		  if(M.equalsIgnoreCase(id.substring(17, 18))){
			  flag=true;
		  }
		return flag;
	}
	
	/**
	 * 验证是否所有数字都重复，则判定为错误码
	 * @param id
	 * @return
	 */
	private static boolean validateRepeat(String id){
		boolean flag=false;
		String firstWord = id.substring(0, 1);
		// The first character becomes a one-letter class, so "111111111111111" matches "[1]*" and
		// is rejected.
		if(id.matches("["+firstWord+"]*")){
			flag=true;
		}
		return flag;
	}
	
	
	
}
