/*
 * Static helpers for rendering epoch-millisecond strings through SimpleDateFormat patterns,
 * turning timestamps into relative-age labels, checking phone and e-mail formats, slicing URL-like
 * strings, building small HTML snippets and measuring time windows. The relative-time methods form
 * a chain: getDeltaT, getDetailDeltaT and getcommentsDeltaT turn their input into a Date and pass
 * it, with the current time first, to getDatePoor or getDetailDatePoor. Those two either return a
 * label or hand back to a convertData formatter. No field or state is shared. Each formatter and
 * Calendar is created inside the call that uses it, so no call order is required.
 */
package com.ObteRa.obtera.utils;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.Html;
import android.text.Spanned;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringTools {
	/**
	 * Current time as epoch milliseconds in decimal text. This is the same form that the
	 * convertData(String) family parses back.
	 */
	public static String convertData() {
		String str = null;
		long time = new Date().getTime();
		str = time + "";

		return str;
	}

	/**
	 * Current local time to the second. disten and disten2 parse this text again to get a "now"
	 * without milliseconds.
	 */
	public static String convertData0() {
		String str = null;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		str = format.format(new Date());

		return str;
	}

	/**
	 * Each convertDataN(String) method reads time as epoch milliseconds through Long.parseLong, so
	 * non-numeric text throws NumberFormatException. The result is rendered in the device's
	 * default time zone and locale.
	 */
	public static String convertData(String time) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日");
		return sf.format(new Date(Long.parseLong(time)));
	}

	public static String convertData1(String time) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy.MM.dd");
		return sf.format(new Date(Long.parseLong(time)));
	}

	public static String convertData2(String time) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		return sf.format(new Date(Long.parseLong(time)));
	}
	public static String convertData12(String time) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy");
		return sf.format(new Date(Long.parseLong(time)));
	}
    /**
     * A single H gives no leading zero on the hour, so 9:05 rather than 09:05.
     */
    public static String convertData5(String time) {
        SimpleDateFormat sf = new SimpleDateFormat("H:mm");
        return sf.format(new Date(Long.parseLong(time)));
    }

	public static String convertData7(String time) {
		SimpleDateFormat sf = new SimpleDateFormat("yy-MM-dd");
		return sf.format(new Date(Long.parseLong(time)));
	}
	/**
	 * Uses the same pattern as convertData2. getcommentsDeltaT formats through this one.
	 */
	public static String convertData17(String time) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		return sf.format(new Date(Long.parseLong(time)));
	}
	public static String convertData8(String time) {
		SimpleDateFormat sf = new SimpleDateFormat("MM-dd");
		return sf.format(new Date(Long.parseLong(time)));
	}
	public static String convertData6(String time) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd H:mm");
		return sf.format(new Date(Long.parseLong(time)));
	}

	
	public static String convertData3(String time) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd");
		return sf.format(new Date(Long.parseLong(time)));
	}

	public static String convertData4(String time) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		return sf.format(new Date(Long.parseLong(time)));
	}
	public static String convertData10(String time) {
		SimpleDateFormat sf = new SimpleDateFormat("HH:mm:ss");

		return sf.format(new Date(Long.parseLong(time)));
	}

	/**
	 * lastIndexOf >= 0 is true whenever model occurs anywhere in url. It is also true for an empty
	 * model.
	 */
	public static boolean isconmodel( String url,String model){

		boolean  isconmodell = false;

		if (url.lastIndexOf(model) >= 0) {
			isconmodell=true;
		}

		return  isconmodell;

	}

	/**
	 * Returns midnight of the given yyyy-MM-dd day, in the default zone, as epoch milliseconds.
	 * Text that fails to parse returns 0.
	 */
	public  static long getTime(String user_time)
	{
		long l = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try
		{
			l=sdf.parse(user_time).getTime();

		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		return l;
	}
	public  static String getWeek(String sdate)
	{
		String wk = "";
		DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		try
		{
			// If parsing fails, the calendar keeps the current time, so today's weekday is
			// returned.
			calendar.setTime(sdf.parse(sdate));
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		// DAY_OF_WEEK runs from 1 to 7, so exactly one branch appends a single character.
		if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
			wk = wk + "天";
		if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY)
			wk = wk + "一";
		if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY)
			wk = wk + "二";
		if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY)
			wk = wk + "三";
		if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY)
			wk = wk + "四";
		if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY)
			wk = wk + "五";
		if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY)
			wk = wk + "六";
		return wk;
	}
	public static String convertString(String json){
        // Keeps the text between the first "(" and the last ")": cb({"a":1}) gives {"a":1}. With
        // no ")", lastIndexOf is -1 and substring throws.
        String json2=json.substring(json.indexOf("(")+1, json.lastIndexOf(")"));
		
		return json2;
	}
	public static String Bitmap2StrByBase64(Bitmap bit) { 
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Compresses to JPEG at quality 40 of 100, which trades detail for size. The DEFAULT flag
        // makes the Base64 text wrap with line breaks.
        bit.compress(Bitmap.CompressFormat.JPEG, 40, bos);
        byte[] bytes = bos.toByteArray();
        return Base64.encodeToString(bytes, Base64.DEFAULT); 
		} 
	public static String getDeltaT(String dates){
		// Only the first 19 characters are used: a date and an HH:mm:ss time joined by "T".
		// Anything after that, such as a fraction or a zone, is dropped, and a shorter input
		// throws.
		String birthday=dates.substring(0, 19);
		String str = "";
		long time = new Date().getTime();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar c = Calendar.getInstance();
		Date date_del = new Date(time);
		// Splitting on "T" and rejoining with a space matches the parse pattern.
		String[] str1=birthday.split("T");


		try {

			str = getDatePoor(date_del, format.parse(str1[0]+" "+str1[1]));
			// getDatePoor returns an empty string for gaps of one day or more, so the date part is
			// shown instead.
			if (str.equals("")) {
				str=str1[0];
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return str;





	}
	/**
	 * diff is endDate minus nowDate, which is why callers pass the current time first. A 90-minute
	 * diff gives day1 0 and hour 1, so "1小时前". A 40-minute diff gives hour 0, so "40分钟前". A
	 * 25-hour diff gives day1 1 and an empty string.
	 */
	public static String getDatePoor(Date endDate, Date nowDate) {

		long diff = endDate.getTime() - nowDate.getTime();
		long day=diff/ (24* 60 * 60 * 1000)/365;
		long day1 = diff / (24 * 60 * 60 * 1000);
		long hour = (diff % (24 * 60 * 60 * 1000)/(60 * 60 * 1000));
		long min = ((diff %(24 * 60 * 60 * 1000))% (60 * 60 * 1000)/(60 * 1000));
		if(day1>0){
			return "";
		}
		else if(day1==0&&hour!=0){
			return hour+"小时前";
		}
		else {
			return min+"分钟前";
		}


	}
	/**
	 * Picks a formatter by age: day counts whole 365-day years and day1 counts whole days. At 800
	 * days, day is 2, giving yy-MM-dd. At 3 days, day1 is 3 and day is 0, giving MM-dd. At 5
	 * hours, day1 is 0, giving H:mm. A negative diff, meaning a future time, also gives H:mm.
	 */
	public static String getDetailDatePoor(Date endDate, Date nowDate, String time_all) {

		long diff = endDate.getTime() - nowDate.getTime();
		long day=diff/ (24* 60 * 60 * 1000)/365;
		long day1 = diff / (24 * 60 * 60 * 1000);
		long hour = (diff % (24 * 60 * 60 * 1000)/(60 * 60 * 1000));
		long min = ((diff %(24 * 60 * 60 * 1000))% (60 * 60 * 1000)/(60 * 1000));
		if(day>1){

			return convertData7(time_all);
		}
		else if(day1>0&&day<=1){
			return convertData8(time_all);
		}
		else {
			return convertData5(time_all);
		}


	}
    public static String getDetailDeltaT(String dates){
        // Turning the milliseconds into text and parsing it back gives a Date cut to whole
        // seconds. Parsing a two-digit year with yy places it within 80 years before and 20 years
        // after now.
        String birthday_yymmdd=convertData7(dates);
        String birthday_hhmmss=convertData10(dates);
        String str = "";
        long time = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
        Calendar c = Calendar.getInstance();
        Date date_del = new Date(time);
        try {
            // dates is passed through so that the chosen formatter renders the original
            // milliseconds.
            str = getDetailDatePoor(date_del, format.parse(birthday_yymmdd+" "+birthday_hhmmss),dates);
            if (str.equals("")) {
                str=birthday_yymmdd;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return str;
    }
	
	public static String getcommentsDeltaT(String dates){
		// This is a four-digit year. With the yy parse pattern, SimpleDateFormat reads a year that
		// is not exactly two digits literally, so the parse still works.
		String birthday_yymmdd=convertData17(dates);
		String birthday_hhmmss=convertData10(dates);
		String str = "";
		long time = System.currentTimeMillis();
		SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
		Calendar c = Calendar.getInstance();
		Date date_del = new Date(time);
		try {
			str = getDatePoor(date_del, format.parse(birthday_yymmdd+" "+birthday_hhmmss));
			// When the time is more than a day old, the yyyy-MM-dd date replaces the relative
			// label.
			if (str.equals("")) {
				str=birthday_yymmdd;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return str;
	}

	
	
	
	/**
	 * 数字不足10的补0的方法
	 *
	 * @param typeByte
	 * @return
	 */
	public static String getZeroedNumChar(long typeByte) {
		// 7 gives "07" and 12 gives "12".
		String typeChar = "" + typeByte;
		if (typeByte < 10) {
			typeChar = "0" + typeChar;
		}
		return typeChar;
	}
	public  static String getChar(String  str){
		String aa="";
		try {
			// Percent escapes are decoded as UTF-8 and "+" becomes a space. Malformed escapes
			// throw IllegalArgumentException; the empty result comes back only for an unsupported
			// encoding.
			aa=java.net.URLDecoder.decode(str, "UTF8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return aa;
		
		
	}
	public  static String getnamalstr(String str){
		// Decodes the text after the last ":". With no ":", lastIndexOf is -1 and the whole string
		// is decoded.
		return getChar(str.substring(str.lastIndexOf(":")+1, str.length()));
		
	}
	public  static String getnamalTitlestr(String str){
		// Decodes the text before the last "&". Without an "&", substring(0, -1) throws.
		return getChar(str.substring(0, str.lastIndexOf("&")));
		
	}
	
	public  static String gettypeID(String str){
		// The slice starts at the "&" itself, so a&12 yields &12.
		return getChar(str.substring(str.lastIndexOf("&"), str.length()));
		
	}
	/**
	 * Performs the same containment test as isconmodel.
	 */
	public  static boolean iscontainsKey(String url,String key){
		
		boolean  iscontainsKeyy = false;
		
		if (url.lastIndexOf(key) >= 0) {
			iscontainsKeyy=true;
		}
		
		return  iscontainsKeyy;
	
		
	}
	
	
	public static boolean isEmpty(String input) {
		// The literal words null and NaN count as empty. So do strings made only of spaces, tabs,
		// CR, LF and double quotes, so two quote marks alone return true.
		if (input=="null"||input==null || "".equals(input)||input.equals("null")||input.equals("NaN")) {
			return true;
		}

		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			if (c != ' ' && c != '\t' && c != '\r' && c != '\n'&& c != '"') {
				return false;
			}
		}

		return true;
	}
	public static boolean isStatement(String input) {
		// Returns true for null, empty or the word null, and for any text with no "/" or ":". a/b
		// and x:y both return false.
		if (input=="null"||input==null || "".equals(input)||input.equals("null")) {
			return true;
		}

		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			if (c=='/'||c==':') {
				return false;
			}
		}

		return true;
	}
	/**
	 * Reads 1024-byte chunks until read returns -1. The input is closed in finally even when a
	 * read throws, and toByteArray still works after the ByteArrayOutputStream is closed.
	 */
	public static byte[] readStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		try {
		while ((len = inStream.read(buffer)) != -1) {
		outSteam.write(buffer, 0, len);
		}
		outSteam.flush();
		outSteam.close();
		} finally {
		inStream.close();
		}
		return outSteam.toByteArray();
	}
	public static int strToint(String str) {
		// -1 is also the failure value, so callers cannot tell "-1" from unparsable text.
		int a=-1;
		try {
			 a = Integer.parseInt(str);
		} catch (Exception e) {
		}
		return a;
	}
	public static boolean isMobileNO(String mobileNums) {
		// 以1开头，第二位不为0、1、2、6、9的11位号码
	    String regex ="^(1[^0,^1,^2,^6,^9,\\D])\\d{9}$";
		return Pattern.compile(regex).matcher(mobileNums).matches();
	}
	
	/**
	 * 判断是十一位还是七位手机号码
	 * @param str
	 * @return
	 */

	public static boolean isPhoneNumber(String str){  
    
    // 1开头的11位数字，或带可选区号的7至8位号码
    Pattern p1 = Pattern.compile("1([\\d]{10})|((\\+[0-9]{2,4})?\\(?[0-9]+\\)?-?)?[0-9]{7,8}");  
    // matches() must cover the whole string, so the alternation needs no ^ or $.
    Matcher m = p1.matcher(str);  
    return m.matches();  
    }   
	
	public static String getStrLng(String str){
		
		// Strings longer than four characters keep only three: abcde becomes abc..., while abcd is
		// returned unchanged.
		if(!StringTools.isEmpty(str)&&str.length()>4){
			return  str.substring(0, 3)+"...";
		}
		return  str;
		
	
	}
	/**
	 * 获取网络图片的filename
	 * @param path
	 * @return
	 */
	public  static String  getImageName(String path){
		// With no "/", lastIndexOf is -1, so the whole path is returned.
		return path!=null?path.substring(path.lastIndexOf("/")+1):"";
	}
	
	public static Spanned getFromHtml(String content) {
		Spanned spanned = null;
		// Content that isEmpty treats as blank, including the word null, renders as an empty
		// Spanned.
		if (isEmpty(content)) {
			spanned = Html.fromHtml("");
		} else {
			spanned = Html.fromHtml(content);
		}
		return spanned;
	}
	
	
	public static String getStyledArticle(String title, String owner,String article) {
		
		// owner must hold epoch milliseconds after its first six characters and before its last
		// two. Text shorter than eight characters throws.
		return "<html><body marginwidth=20'></BR>" + "<b>" + title + "</b>"
				+ "<p><font color='#898989'>家庭医生在线&nbsp;&nbsp;&nbsp;"+ StringTools.convertData3(owner.substring(6,owner.length()-2))+ "</font></p>"
				+article + "</body></html>";
	}
	
	
	public static String getcommentsStyled(String huatiname, String content) {
		
		// An empty huatiname drops the label and the colon but keeps the empty bold tags.
		return "<html><body marginwidth=20'>" +"<font color='#444444' size='14'><b>" + ((isEmpty(huatiname)) ? "":(huatiname + "："))  + "</b></font>"
				+"<font color='#666666' size='14'>&nbsp;&nbsp;"  +content + "</font></body></html>";
	}
	public static String getTwocommentsStyled(String huatiname,String replyName, String content) {
		
		// The name, the reply marker and replyName appear only when huatiname is non-empty;
		// replyName itself is not checked.
		return "<html><body marginwidth=20'>" +"<font color='#444444' size='14'><b>" + ((isEmpty(huatiname)) ? "":huatiname + "&nbsp;&nbsp;回复&nbsp;&nbsp;"+replyName + "：")  + "</b></font>"
				+"<font color='#666666' size='14'>&nbsp;&nbsp;"  +content + "</font></body></html>";
	}
	
	public static String getNormalStr(String s){
		if(isEmpty(s)){
			s="";
		}else{
			// The first replace already removes every "\n", so later passes change nothing. "\r"
			// is kept.
			for(int i=0;i<s.length();i++){
				s=s.replace("\n", "");
			}
		}
		
		return s;
	}
	/**
	 * Overwrites positions i to j-1 with ch: ("13812345678", '*', 3, 7) gives 138****5678. Indexes
	 * outside the string throw StringIndexOutOfBoundsException. Null or empty input gives an empty
	 * buffer.
	 */
	public static StringBuffer replace(String sb, char ch, int i, int j) {
        StringBuffer sb1;
        if (sb == null || sb.equals(""))
            return new StringBuffer("");
        else
            sb1 = new StringBuffer(sb);
        for (int k = i; k < j; k++)
            sb1.setCharAt(k, ch);
        return sb1;
	}
	 public static boolean isEmail (String str) {
	          // The local part allows letters, digits, _, - and ".". The domain is either
	          // dot-terminated labels or a bracketed three-octet prefix. It then ends in a 2 to 4
	          // letter top level or 1 to 3 digits, plus an optional "]".
	          Pattern pattern = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$") ;
	          Matcher m = pattern.matcher(str);
	          if(m.matches()){
	             return true;
	          }else{
	             return false;
	          }
	   }
	 /**
	  * Returns the SHA-256 digest of the default-charset bytes as a raw 32-byte array.
	  */
	 private static byte[] getHash(String password) {  
	        MessageDigest digest=null;  
	        try {  
	            digest = MessageDigest.getInstance("SHA-256");  
	        } catch (NoSuchAlgorithmException e) {  
	            e.printStackTrace();  
	        }  
	        digest.reset();  
	        return digest.digest(password.getBytes());  
    } 
	 
	 /**
	  * Returns seconds, not milliseconds, from now until hour:min today, ignoring the current
	  * seconds. The result is negative once that time has passed; at 09:30, (10, 0) gives 1800.
	  */
	 public static long  Timetolong(int hour,int min){
		 Calendar c = Calendar.getInstance();
		 int now=c.get(Calendar.HOUR_OF_DAY)*60*60+c.get(Calendar.MINUTE)*60;
		 int then=hour*60*60+min*60;
		 return then-now;
	 }
	 public static String[]  getLocation(String Ad){
		 if(isEmpty(Ad)){
			 return null;
		 }else{
			 // Nine is the length of "&amp;sll=". Both markers must be present, or substring
			 // throws.
			 int i=Ad.indexOf("&amp;sll=");
			 int j=Ad.indexOf("&amp;sspn=");
			 String location=Ad.substring(i+9, j);
			 // The text between the two markers is split on commas.
			 String[] locations=location.split(",");
			 return locations;
		 }
		
	 }
     public static String[] getAllCommentPids(String url){

         if(isEmpty(url)){

             return new String[0];

         }else{

             // String.split drops trailing empty parts, so a,b, gives [a, b].
             String[] strs = url.split(",");

             return strs;

         }

     }
	 
	 public static String[] getCommentPids(String url){
		 if(isEmpty(url)){

			 return new String[0];

		 }else{

			 return getcommentpids(url.split(","));

		 }
	 }

    /**
     * Arrays of up to two elements pass through unchanged. Longer ones keep the first two elements
     * and the last: [a, b, c, d] gives [a, b, d].
     */
    public static String[]  getcommentpids(String[] aa){

        if(aa.length<3){

            return aa;

        }
        else{

            String[] strs=new String[3];

            strs[0]=aa[0];

            strs[1]=aa[1];

            strs[2]=aa[aa.length-1];

            return strs;

        }

    }
     /**
      * Only the third pattern decides the result. It is true for exactly one character in U+4E00
      * to U+9FA5, so any two-character string returns false.
      */
     public static boolean isChinese(String str) {  
	        String reg = "[0-9]*";
          if(Pattern.compile(reg).matcher(str).matches()){
            }
          String Zim = "[a-zA-Z]";
          if(Pattern.compile(Zim).matcher(str).matches()){
          }
          String China = "[\u4E00-\u9FA5]";
          if(Pattern.compile(China).matcher(str).matches()){
         	 return true;
          }
          return false;
	     }
     
     public static BigDecimal getFloatTo(float value,int scale){
		 
		 // Building from the float's string form keeps its short decimal, so 0.1f becomes 0.1
		 // rather than its binary expansion.
		 BigDecimal b = new BigDecimal(value +"");
		 
		 // setScale without a rounding mode throws ArithmeticException when digits would be lost:
		 // at scale 2, 1.5 gives 1.50 and 1.234 throws.
		 return   b.setScale(scale);
		 
	 }

    /**
     * Returns N for all-digit text or a single ASCII letter, and Y otherwise. Empty text also
     * gives N, since [0-9]* matches it. 123 and a give N; ab and a single CJK character give Y.
     */
    public static String isChinaOrEglishe(String str){

        String ret="N";
        String reg = "[0-9]*";
        if(Pattern.compile(reg).matcher(str).matches()){
            ret="N";
        }else{
            ret="Y";
        }
        String Zim = "[a-zA-Z]";
        if(Pattern.compile(Zim).matcher(str).matches()){
            ret="N";
        }
        String China = "[\u4E00-\u9FA5]";
        if(Pattern.compile(China).matcher(str).matches()){
            ret="Y";
        }
        return  ret;

    }
     
     /**
      * Gives the average width per character: measureText of the whole string at the given size,
      * divided by its length.
      */
     public static float getCharacterWidth(String text, float size) {  
         if (text == null || "".equals(text))  
         return 0.00f;  
         float width = 0; 
         Paint p = new Paint();
         p.setTextSize(size);
         float d = p.measureText(text);
         width=(d/text.length());
         return width;  
     }  

    /**
     * Returns the milliseconds left in a window of days starting at timestart, measured at
     * timeend, or 0 once the window is over or on a parse failure. days is parsed as a float and
     * cast to long, so 1.5 counts as one day. With days 1 and timeend 20 hours after timestart,
     * the result is 14400000.
     */
    public static long getDistanceTime(String timestart,String days,String timeend){
        long day  = 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date   date2  = format.parse(timestart);
            Date  date3  = format.parse(timeend);
            long diff   = (date2.getTime())+(24*60*60*(long)Float.parseFloat(days)*1000);
            long diff2=date3.getTime();
            if(diff>diff2) {
              day=diff-diff2;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return day;
    }

    /**
     * Works like getDistanceTime with a fixed five-minute window: a timeend three minutes after
     * timestart gives 120000.
     */
    public static long getDistanceTime2(String timestart,String timeend){
        long day  = 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date   date2  = format.parse(timestart);
            Date  date3  = format.parse(timeend);
            long diff   = (date2.getTime())+(5*60*1000);
            long diff2=date3.getTime();
            if(diff>diff2) {
                day=diff-diff2;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return day;
    }

    /**
     * Returns true while starttime plus day days is still after now. day is cut to whole days as
     * in getDistanceTime, and a date parse failure returns false.
     */
    public static boolean disten(String starttime,String day){
		   boolean  dis=false;

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            long date2  = format.parse(starttime).getTime();
            date2=date2+(24*60*60*(long)Float.parseFloat(day)*1000);

            // Now comes from parsing convertData0's text again, so it has whole-second precision.
            long date=(format2.parse(convertData0())).getTime();

            if(date2>date){
                dis=true;

            }

        } catch (ParseException e) {
            e.printStackTrace();
        }




        return dis;
    }
    /**
     * Returns true for five minutes after starttime.
     */
    public static boolean disten2(String starttime){
        boolean  dis=false;

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            long date2  = format.parse(starttime).getTime();
            date2=date2+(5*60*1000);

            long date=(format2.parse(convertData0())).getTime();

            if(date2>date){
                dis=true;

            }

        } catch (ParseException e) {
            e.printStackTrace();
        }




        return dis;
    }
}
