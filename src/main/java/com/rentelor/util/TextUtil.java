/*
 * Provides string helpers. They turn characters into uppercase letters, digits or GB2312-based
 * numbers, and check digits, email form and length limits. They also pull the digits before an
 * '@', find http image URLs in message text and make random 20-character strings.
 */
package com.rentelor.util;

import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextUtil {

	/**
	 * Each character is mapped by getAlpha and appended, and a character whose mapping throws is
	 * dropped. Example: "a!" gives "A-1", since '!' is one byte in GB2312 and scores -1.
	 */
	public static String getAlphaString(String str) {
		int i = 0;
		StringBuilder alphas = new StringBuilder();
		if (str != null) {
			for (i = 0; i < str.length(); i++) {
				try {
					String alpha = getAlpha(str.charAt(i));
					if (alpha.charAt(0) != '\0') {
						alphas.append(alpha);
					}
				} catch (Exception e) {
				}
			}
		}
		return alphas.toString();
	}

	public static String getAlpha(char cChar) {
		
		if (cChar >= '0' && cChar <= '9') {
			return new StringBuilder(String.valueOf(cChar)).toString();
		}

		if (cChar >= 'a' && cChar <= 'z') {
			// Subtracting 97 ('a') and adding 65 ('A') upper-cases the letter; 'c' (99) becomes
			// 67, which is 'C'.
			return new StringBuilder(String.valueOf((char) (cChar - 97 + 65)))
					.toString();
		}

		if (cChar >= 'A' && cChar <= 'Z') {
			return new StringBuilder(String.valueOf(cChar)).toString();
		}
				
		int ascii = gbValue(cChar);
		return new StringBuilder(String.valueOf(ascii)).toString();
	}

	/**
	 * Returns the character's own UTF-16 value when GB2312 encodes it as exactly two bytes, and -1
	 * when it encodes to another length or encoding fails.
	 */
	private static int gbValue(char chr) {
		String item = String.valueOf(chr);
		byte[] buf = null;

		try {
			buf = item.getBytes("GB2312");
		} catch (Exception e) {
			// 捕捉异常
		}

		if (buf == null || buf.length != 2) {
			// 错误, 可以在此进行错误处理
			return -1;
		}
		return chr;
	}

	/*
	 * 校验数字	 */
	public final static boolean isNumeric(String str) {		
		// An empty string counts as numeric because the loop never runs; Character.isDigit also
		// accepts non-ASCII Unicode digits.
		boolean flag = true;
		for (int i = 0; i < str.length(); i++) {
			if (!Character.isDigit(str.charAt(i))) {
				flag = false;
				break;
			}
		}
		return flag;
	}
	
	/*
	 * 校验邮件地址是否合法
	 */
	
	public final static boolean isValidEmailAddress(String email) {
		return email
				.matches("^[_A-Za-z0-9._%+-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9.-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
	}
	
	/*
	 * 校验用户名是否合法
	 */
	public final static boolean isValidName(String name){
		return (name.length() >= 1 && name.length() <= 20);
	}
	/*
	 * 校验邮件地址长度
	 */
	public final static boolean isValidEmailLength(String email){
		return (email.length() >=1 && email.length() <=50);
	}
	/*
	 * 校验密码长度
	 */
	public final static boolean isInvalidPasswordLength(String pwd){
		
		// True for lengths 0 to 5; the lower bound always holds.
		return (pwd.length() >= 0 && pwd.length() <6);
	}
	/**
	 * 取出邮件地址userName中'@'之前的数字
	 * 
	 * @param userName
	 * @return 返回整型数字; the whole string counts when it has no '@', and 0 when it has no digit or
	 *         more than an int holds
	 */
	public final static int asInt(String userName) {

		int start = 0;
		boolean finished = false;		
		StringBuilder digitalBuilder = new StringBuilder();

		while (!finished && start < userName.length()) {
			if (userName.charAt(start) == '@') {
				finished = true;
			} else {
				if (Character.isDigit(userName.charAt(start)))
					digitalBuilder.append(userName.charAt(start));
			}
			start++;

		}
		try {
			return new Integer(digitalBuilder.toString());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
	
	
	/*
	 *判断消息当中是否存在 ：包含图片地址
	 * 
	 */
	public final static boolean isValidMsgImage(String msg){
		
        // A case-sensitive literal match needing a double-quoted src that starts with http, so
        // single quotes or an upper-case tag don't count.
        return  msg.contains("<img src=\"http");	
	}
	
	/*
	 * 获取消息当中的图片地址
	 */
	public final static String getImageUrl(String msg){
		
		String reg = "https?://[([a-z0-9:]|.|/|\\-)]+\\.(jpg|bmp|gif|png)";
		String url = "";
		Pattern p = Pattern.compile(reg,Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(msg);		
		
        while(m.find()){      
        	url+=","+m.group();
        }
        // Matches are joined with commas and the leading comma is cut, giving "u1,u2"; no match
        // returns an empty string.
        if(url.indexOf(",") >= 0){
        	url = url.substring(1);
        }
		return url;
		
	}
	
	/*
	 * 获取20位随机的小写字母和数字组成的字符串
	 * 
	 */
	public final static String getRandomString(){
		
		String symbols ="abcdefghijklmnopqrstuvwxyz0123456789";
		int i ;
        int count ; 
		Random random = new Random(); 
		StringBuffer buffer = new StringBuffer();
		for( i = 0, count = 20; i < count; i++ ){ 
			// Each of the 20 characters is drawn uniformly from the 36 symbols.
			int number = random.nextInt(symbols.length());  
			buffer.append(symbols.charAt(number));  
		}
		
		return buffer.toString();
	}
	
}
