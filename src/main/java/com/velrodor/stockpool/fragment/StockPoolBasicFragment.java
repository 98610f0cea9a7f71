/*
 * A base fragment holding shared date state and helpers for the stock-pool screens. When the class
 * loads, it formats today's date once. Each onCreate derives a signal window from seven days
 * before that date up to that date. It also converts market-prefixed codes and removes duplicate
 * codes from a bean list.
 */
package com.velrodor.stockpool.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.velrodor.stockpool.bean.StubBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class StockPoolBasicFragment extends Fragment {
	public static Date d = new Date();//系统当前时间
	public static SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd" );
	/**
	 * Computed once when the class loads, so a fragment created after midnight still uses the
	 * earlier day.
	 */
	public static String systemTime = sdf.format(d);//格式化
	//买点起始日期
    public static String SINGAL_START;
    //买点结束日期
    public static String SINGAL_END;
    //买点URL前缀
    public static final String BS_GSCODE = "gscode=BS监控&";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // The window runs from seven days back to today, and both ends pass through initDate.
	    String ymd=getDay(systemTime,7).replaceAll("-", "");
	    SINGAL_START=initDate(ymd);
	    SINGAL_END=initDate(systemTime.replaceAll("-", ""));
	}

	//将yyyyMMdd格式转换为(年份-1900)+MMdd格式
	private String initDate(String systemTime){
		int yy;
		int yy1;
		String b1;
		// The input must have at least 8 digits. Example: year 2000 becomes 100, and the MMdd
		// digits are appended unchanged, giving "100" + MMdd.
		yy=Integer.parseInt(systemTime.substring(0, 4));
		yy1=yy-1900;
		b1=yy1+""+systemTime.substring(4, 8);
		return b1;
	}
	//日期减n天
	public static String getDay(String day,int n) {
		Date date = null;
		try {
			Calendar c = Calendar.getInstance();
			// If parsing fails, the exception is swallowed and the input string is returned
			// unchanged.
			date = sdf.parse(day);
			c.setTime(date);
			int i=-n;
			c.add(Calendar.DAY_OF_MONTH, i);
			day = sdf.format(c.getTime());
			
		} catch (Exception e) {
		}
		return day;
	}
	public static String setPrefix(String gpCode){
		String code = gpCode;
		// "SH600000" becomes "01600000" and "SZ000001" becomes "00000001". Codes with other
		// prefixes are returned as given.
		if(code.startsWith("SH", 0)){
			code = code.replace("SH", "01");//上海
		} else if(code.startsWith("SZ", 0)){
			code = code.replace("SZ", "00");
		}
		return code;
	}
	/**
	 * 过滤股票代码重复的数据
	 * */
	public void filterRepeat(List<StubBean> stubBeanList){
		// For each gpCode it keeps the entry with the smallest ymd. On equal ymd it keeps the one
		// with the lower index.
		for (int i = 0; i < stubBeanList.size() - 1; i++){ 
            String compareStr = stubBeanList.get(i).getGpCode();
            int compareVal = Integer.parseInt(stubBeanList.get(i).getYmd());
            for (int j = stubBeanList.size() - 1; j > i; j--){
            	String compareStrJ = stubBeanList.get(j).getGpCode();
            	int compareValJ = Integer.parseInt(stubBeanList.get(j).getYmd());
            	
            	if(compareStrJ.equals(compareStr)){
            		// When the later entry is older, entry i is removed. i-- then makes the outer
            		// loop revisit the same index, now holding the next element, and restart the
            		// inner scan.
            		if(compareVal > compareValJ){
            			stubBeanList.remove(i);
            			i--;
            			break;
            		} else {
            			stubBeanList.remove(j);
            		}
            	}
            }
            
        }
	}
}
