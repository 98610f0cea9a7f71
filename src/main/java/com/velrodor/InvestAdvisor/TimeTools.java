/*
 * Converts between dates and strings with caller-supplied SimpleDateFormat patterns and builds
 * short relative labels for display. fixedTime labels a date by its gap to a reference time, and
 * dayConvert labels yyyy-MM-dd strings as today, yesterday or day plus month. No state is shared
 * between the methods.
 */
package com.velrodor.InvestAdvisor;

import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/* 
 * date 转 string
 * string 转 date
 * 显示最近时间
 */
public class TimeTools {

	/* 
     * date 转 string
     */
	
	public static String dateToString(Date date,String dateType){
		
			// A fresh SimpleDateFormat per call avoids sharing one formatter between calls.
			DateFormat datetype = new SimpleDateFormat(dateType);
			String time = datetype.format(date);
		
			return time;
 
	}
	
	/* 
     * string 转 date
     */

	public static Date stringToSqlDate(String time, String dateType) {

		SimpleDateFormat formatType=new SimpleDateFormat(dateType);
			
		java.util.Date date = null;
			try {
					date = formatType.parse(time);
				
			} catch (ParseException e) {
			  
				// Parse failures become an unchecked IllegalArgumentException wrapping the
				// ParseException.
				throw new IllegalArgumentException(e);
			 }
			
			Date d = new Date(date.getTime());
			return d;
		}
	
	/*根据上面日期的时间差来计算实际显示日期*/
    public static  String fixedTime(java.util.Date sDate , java.util.Date nowDate){   
    	  
       

         long sl=sDate.getTime();  

         long el=nowDate.getTime();  

         // Gap in seconds; a negative gap, when sDate is later than nowDate, lands in the first
         // branch.
         long ei=(el-sl)/1000;  

         String day=String.format("%td", sDate);

         String month=String.format("%tm", sDate);

         String nDay=String.format("%td", nowDate)+"-"+String.format("%tm", nowDate);

         String sDay=String.format("%td", sDate)+"-"+String.format("%tm", sDate);

         String timeResult;

         //和现在时间相比

         if(ei<=60){
              timeResult="刚刚";
         }else if(ei>60&&ei<=60*60){
              // Example: 150 seconds gives 150/60 = 2, so 2 minutes.
              timeResult=(int)(ei/60)+"分钟之前";

         }else if(ei>60*5&&ei<60*60*24&&nDay.equals(sDay)){

              // Only gaps over 3600 seconds reach here, since the branch above takes the rest, and
              // only on the same day and month; 7300 seconds gives 7300/3600 = 2 hours.
              timeResult=(int)(ei/60/60)+"小时之前";

         }else{

              // Otherwise month-day, two digits each from %tm and %td.
              timeResult=month+"-"+day;

         }


         return timeResult;

      }

    //将日期形式的string转化为今天、昨天或日期月份的文字显示
   	private String dayConvert(String date,String defaultDate) {
   		String mDay="";
   		
   		try {
   			int dayInt = Integer.parseInt(date.substring(5, 10).replace("-", ""));
   			int defaultInt = Integer.parseInt(defaultDate.substring(5, 10)
   					.replace("-", ""));
   			// With dashes removed, yyyy-MM-dd becomes yyyyMMdd, so characters 6–8 are the day and
   			// 4–6 the month.
   			String day = date.replace("-", "").substring(6, 8);
   			int mouth = Integer.parseInt(date.replace("-", "").substring(4, 6));
   			switch (mouth) {
   			case 1:
   				mDay = day + "一月";
   				break;
   			case 2:
   				mDay = day + "二月";
   				break;
   			case 3:
   				mDay = day + "三月";
   				break;
   			case 4:
   				mDay = day + "四月";
   				break;
   			case 5:
   				mDay = day + "五月";
   				break;
   			case 6:
   				mDay = day + "六月";
   				break;
   			case 7:
   				mDay = day + "七月";
   				break;
   			case 8:
   				mDay = day + "八月";
   				break;
   			case 9:
   				mDay = day + "九月";
   				break;
   			case 10:
   				mDay = day + "十月";
   				break;
   			case 11:
   				mDay = day + "十一月";
   				break;
   			case 12:
   				mDay = day + "十二月";
   				break;
   			}
   			
   			// An exact match with defaultDate overrides the month label.
   			if (date.equalsIgnoreCase(defaultDate)) {
   				mDay = "今天";
   			}
   			// A day exactly one calendar day before defaultDate counts as yesterday.
   			SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd");
   			Calendar cal = Calendar.getInstance();
   			cal.setTime(ymd.parse(defaultDate.substring(0, 10)));
   			cal.add(Calendar.DAY_OF_MONTH, -1);
   			// Only the first ten characters are compared, so any time part is ignored.
   			if (ymd.format(cal.getTime()).equals(date.substring(0, 10))) {
   				mDay = "昨天";
   			}
   			
   		} catch (Exception e) {
   			// Failures, such as a too-short string, are printed and the label built so far is
   			// returned.
   			e.printStackTrace();
   		}
   		return mDay;

   	}
    
}
