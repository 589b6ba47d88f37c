/*
 * Builds a short code from a user id and a goods id by writing each in base 62 (0-9, A-Z, a-z) and
 * putting the length of the user part in front.
 */
package com.pelvolin.util;

/**
 * 出码规则
 */
public class JPOutcodeUtil {

	private static String asciiToString(String value)
	{
		StringBuffer sbu = new StringBuffer();
		String[] chars = value.split(",");
		for (int i = 0; i < chars.length; i++) {
			sbu.append((char) Integer.parseInt(chars[i]));
		}
		return sbu.toString();
	}
	/**
	 * 创建出码
	 * @param userId
	 * @param goodId
	 * @param maxLength 为false时长度前缀用字母表示
	 * @return
	 */
	public static String createOutCode(long userId,long goodId,
			boolean maxLength){
		String userStr;
		String ouCode ="";
		// The prefix is the length as a decimal number, or with maxLength false the character 65
		// plus the length: userId 62 gives "10", length 2, prefix "2" or "C"; with goodId 35 ("Z")
		// the result is "210Z" or "C10Z".
		userStr = encryptV2(userId);
		int userStrlength = userStr.length();
		ouCode = String.valueOf(userStrlength);
		if(!maxLength){
			//asciiValue来产生字符
			char asciiValue = (char) (65+userStrlength);
			ouCode = asciiToString(String.valueOf((int)asciiValue));
		}
		ouCode = ouCode+userStr+encryptV2(goodId);
		return ouCode;
	}
	
	private static String encryptV2(long value) {
		long step;
		String rem = "";
		long s = value;
		while (s != 0) {
			// Digit values 10-35 become A-Z (55+10 is 'A') and 36-61 become a-z (61+36 is 'a'); an
			// input of 0 gives an empty string.
			step = s % 62;
            if(step >= 10 && step < 36){
            	rem = (char)(55 + step) + rem;
            }else if(step >= 36 && step < 62){
            	rem = (char)(61 + step) + rem;
            }else{
				rem = step + rem;
			}
			s /= 62;
		}
		return rem;
	}
	
	/**
	 * Reverses encryptV2 by adding each digit value times 62 raised to its place into a double;
	 * "10" gives 62.
	 */
	private long decryptV2(String value) {
		int step = 0;
		double rem = 0;
		int tmp = 0;
		int len =  value.length();
		for (int i = 0; i < len; i++) {
			tmp = value.charAt(i);
			if(tmp <= 57) {
				try {
					step = Integer.parseInt(value.substring(i, i + 1));
				} catch(Exception e){
					step = 0;
				}
				rem += step * (Math.pow(62, len - i -1));
			}else if(tmp >= 65 && tmp <= 90){
				step = tmp;
				rem += (step - 55) * (Math.pow(62, len - i -1));
											}else{
				step = tmp;
				rem += (step - 61) * (Math.pow(62, len - i -1));
			}
		}


		return (long)rem;
		
	}
	 
}
