/*
 * String helpers for emptiness and equality tests, coloured and HTML spans, number, file-size and
 * duration formatting, phone checks and masking, MD5 hex and file-name extraction. Every method is
 * static and needs no setup. isEquals and Get2Mumber both test with this class's isEmpty.
 * formatFileSize(long) and millisToString(long) delegate to their two-argument forms with false.
 */
package com.ObteRa.obtera.utils;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串操作工具包
 * 
 */
public class StringUtils {

	public final static String UTF_8 = "utf-8";

	/**
	 * 判断给定字符串是否空白串。 空白串是指由空格、制表符、回车符、换行符组成的字符串 若输入字符串为null或空字符串，返回true
	 * 
	 * @param srcString
	 * @return boolean
	 */
	public static boolean isEmpty(String srcString) {
		// trim removes leading and trailing characters up to the space character, and null in any
		// letter case counts as empty, so " NULL " returns true.
		return srcString == null || "".equalsIgnoreCase(srcString.trim())
				|| "null".equalsIgnoreCase(srcString.trim());
	}

	/**
	 * 判断多个值是否都不为空且相等（忽略大小写）
	 * 
	 * @param values
	 * @return
	 */
	public static boolean isEquals(String... values) {
		// Each value is compared with the first one. Any empty value fails the test, and zero
		// arguments return true.
		String previous = null;
		for (String value : values) {
			if (StringUtils.isEmpty(value)) {
				return false;
			} else if (previous != null) {
				if (!value.equalsIgnoreCase(previous)) {
					return false;
				}
			} else {
				previous = value;
			}
		}
		return true;
	}

	public static CharSequence getHighLightText(String content, int color,
			int start, int end) {
		// start and end are clamped to the content, but a start after end is not reordered.
		if (TextUtils.isEmpty(content)) {
			return "";
		}
		if (start < 0) {
			start = 0;
		}
		if (end > content.length()) {
			end = content.length();
		}
		Spannable span = new SpannableString(content);
		span.setSpan(new ForegroundColorSpan(color), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}
	
	
	/**
	 * 3.14159 gives 3.14. DecimalFormat rounds half-even by default.
	 */
	public static String Get2Mumber(double f){
		
		String num="";
		
		
		// Zero is handled separately and gives "0.00"; "0.00" keeps the leading zero: 0.5 formats as "0.50".
		if(f==0){
			
			num="0.00";
		}else if(!isEmpty(f+"")){
			 
			DecimalFormat df = new DecimalFormat("0.00");
			 //保留2位小数
			num=df.format(f);  
			
		}
		
		return num;
				
		
	}
	

	public static Spanned getHtmlStyleString(int res) {
		StringBuilder sb = new StringBuilder();

		// The empty href wraps the string for res in an underlined, bold link span with one
		// trailing space.
		sb.append("<a href=" + "\"" + "" + "\"" + ">" + "<u>" + "<b>"
				+ UIUtils.getString(res) + " " + "</b>" + "</u>" + "</a>");

        
        return Html.fromHtml(sb.toString());
	}
	
	
	

	
	/**
	 * 格式化单位(以1024为换算单位)
	 * @param size  以字节为单位的数
	 * @return   	格式化后的字符串
	 */
	public static String formatFileSize(long size) {
		return formatFileSize(size, false);
	}
	
	
   
	/**
	 * 格式化单位
	 * @param size          以字节为单位的数
	 * @param useIntMethod  是否用DecimalFormat格式化MB的小数部分
	 * @return				格式化后的字符串
	 */
    public static String formatFileSize(long size, boolean useIntMethod) {
    	// The integer divisions truncate before the float division, so extra digits are cut, not
    	// rounded. 1536 bytes gives 1536*100/1024 = 150, then 1.5KB. 1572864 bytes gives 1.5MB, or
    	// 1.50MB with useIntMethod.
    	DecimalFormat df = null;
    	DecimalFormat df1 = null;
        String fileSizeString = "";
        if (size < 1024) {
            fileSizeString = String.valueOf(size + "B");
        } else if (size < 10 * 1024) {
            // Below 10 KB the result keeps two decimals, below 100 KB one, and below 1 MB none.
            fileSizeString = String.valueOf(size * 100 / 1024 / 100.0F) + "KB";
        } else if (size < 100 * 1024) {
            fileSizeString = String.valueOf(size * 10 / 1024 / 10.0F) + "KB";
        } else if (size < 1024 * 1024) {
            fileSizeString = String.valueOf(size / 1024) + "KB";
        } else if (size < 10 * 1024 * 1024) {
        	// 保留两位小数
        	if (useIntMethod) {
        		df = new DecimalFormat("#.00");
        		fileSizeString = df.format(size * 100 / 1024 / 1024/ 100.0F)+"MB";
        	} else {
        		fileSizeString = String.valueOf(size * 100 / 1024 / 1024/ 100.0F)+"MB";  
        	}
        } else if (size < 100 * 1024 * 1024) {
        	//保留1位小数
        	if (useIntMethod) {
        		df1= new DecimalFormat("#.0");
        		fileSizeString =df1.format(size * 10 / 1024 / 1024/ 10.0F)+"MB" ;  
        	} else {
        		fileSizeString = String.valueOf(size * 10 / 1024 / 1024/ 10.0F)+"MB";        		
            
            } 
        } else if (size < 1024 * 1024 * 1024) {
            fileSizeString = String.valueOf(size / 1024 / 1024) + "MB";
        } else {
            // From 1 GB upward, the size is shown in GB with two decimals.
            fileSizeString = String.valueOf(size * 100 / 1024 / 1024
                    / 1024 / 100.0F)+ "GB";
        }
        return fileSizeString;
    }

	/**
	 * 校验手机号码是否正确
	 * 
	 * @param mobiles
	 * @return
	 */
 	public static boolean isMobile(String mobiles) {
		// For the 13, 15, 17 and 18 prefixes, three digits plus eight more make eleven. After 15,
		// the digit 4 is excluded.
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(14)|(17[0,0-9])|(18[0,0-9]))\\d{8}$"); // 验证手机号
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * 计算字符串的MD5值（小写十六进制）
	 * 
	 * @param str
	 * @return
	 */
	public static String Md5(String str) {
		String result = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(str.getBytes());
			byte[] bytes = md.digest();
			StringBuffer buf = new StringBuffer("");
			for (int offset = 0; offset < bytes.length; offset++) {
				int value = bytes[offset];
				// Adding 256 maps the signed byte to 0 to 255. Padding values below 16 keeps two
				// hex digits per byte, so the result is 32 lowercase characters. The empty string
				// comes back only if MD5 is unavailable.
				if (value < 0) {
					value += 256;
				}
				if (value < 16) {
					buf.append("0");
				}
				buf.append(Integer.toHexString(value));
			}
			result = buf.toString();
		} catch (NoSuchAlgorithmException e) {
		}
		return result;
	}

	/**
	 * 隐藏手机号中间四位
	 * 
	 * @param phone
	 * @return
	 */
	public static String replacePrivacyPhoneNum(String phone) {
		if (TextUtils.isEmpty(phone)) {
			return "";
		}
		// The length minus substring(3).length() is 3, so the first three characters are kept:
		// 13812345678 becomes 138****5678. Input shorter than seven characters throws.
		return phone.substring(0, phone.length() - phone.substring(3).length()) + "****"
				+ phone.substring(7);
	}

	/**
	 * 获取路径中最后一个"/"之后的文件名
	 * 
	 * @param path
	 * @return
	 */
	public static String getFileName(String path) {
		if (path == null) {
			return null;
		}
		// With no "/", the path is returned as is.
		int index = path.lastIndexOf("/");
		if (index >= 0) {
			path = path.substring(index + 1, path.length());
		}
		return path;
	}

	public static String millisToString(long millis) {
		return millisToString(millis, false);
	}

	/**
	 * 把毫秒数转换为时长字符串
	 * 
	 * @param millis
	 * @param text   为true时输出"1h05min"样式，否则输出"1:05:09"样式
	 * @return
	 */
	public static String millisToString(long millis, boolean text) {
		// The sign is taken before abs, so the parts are computed on the magnitude and sub-second
		// remainders are dropped. 3909000 ms gives 1:05:09, or 1h05min in text mode. -59000 gives
		// -0:59, or -59s.
		boolean negative = millis < 0;
		long seconds = Math.abs(millis) / 1000;
		int sec = (int) (seconds % 60);
		long minutes = seconds / 60;
		int min = (int) (minutes % 60);
		long hours = minutes / 60;
		int hour = (int) hours;
		// Locale.US keeps ASCII digits, and the 00 pattern pads minutes and seconds to two digits.
		DecimalFormat format = (DecimalFormat) NumberFormat.getInstance(Locale.US);
		format.applyPattern("00");
		String sign = negative ? "-" : "";
		String time;
		if (text) {
			if (hours > 0) {
				time = sign + hour + "h" + format.format(min) + "min";
			} else if (min > 0) {
				time = sign + min + "min";
			} else {
				time = sign + sec + "s";
			}
		} else {
			if (hours > 0) {
				time = sign + hour + ":" + format.format(min) + ":" + format.format(sec);
			} else {
				time = sign + min + ":" + format.format(sec);
			}
		}
		return time;
	}
	
	
	
	
}
