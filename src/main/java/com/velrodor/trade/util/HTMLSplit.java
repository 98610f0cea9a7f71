/*
 * Turns HTML fragments into display text: delHTMLTag strips everything down to plain text, and
 * delHTML_P_Tag rewrites paragraphs and colored spans into <br/> and <font> markup. Both return ""
 * for empty input.
 */
package com.velrodor.trade.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HTMLSplit {
	
	/**
	 * 去掉HTML标签
	 */
	public static String delHTMLTag(String htmlStr){
		String result = "";
		if(StringUtils.isEmpty(htmlStr)){
			return result;
		}
		// The lazy [\s\S]*? spans newlines and stops at the first closing tag. Scripts and styles
		// are removed with their contents before the generic tag pattern, which would otherwise
		// leave that content behind.
		String regEx_script="<script[^>]*?>[\\s\\S]*?<\\/script>"; //定义script的正则表达式 
        String regEx_style="<style[^>]*?>[\\s\\S]*?<\\/style>"; //定义style的正则表达式 
        String regEx_html="<[^>]+>"; //定义HTML标签的正则表达式 

        Pattern p_script=Pattern.compile(regEx_script,Pattern.CASE_INSENSITIVE); 
        Matcher m_script=p_script.matcher(htmlStr); 
        htmlStr=m_script.replaceAll(""); //过滤script标签 

        Pattern p_style=Pattern.compile(regEx_style,Pattern.CASE_INSENSITIVE); 
        Matcher m_style=p_style.matcher(htmlStr); 
        htmlStr=m_style.replaceAll(""); //过滤style标签 

        Pattern p_html=Pattern.compile(regEx_html,Pattern.CASE_INSENSITIVE); 
        Matcher m_html=p_html.matcher(htmlStr); 
        htmlStr=m_html.replaceAll(""); //过滤html标签

        // Non-breaking spaces are dropped, not turned into spaces: "a&nbsp;b" becomes "ab". Other
        // entities stay as they are.
        htmlStr = htmlStr.replace("&nbsp;", "");
        
        return htmlStr.trim(); //返回文本字符串 
	}

	/**
	 * 将P标签换成换行，span颜色换成font标签
	 */
	public static String delHTML_P_Tag(String htmlStr){
		String result = "";
		if(StringUtils.isEmpty(htmlStr)){
			return result;
		}
		result = htmlStr.replaceAll("<p>", "");
		result = result.replaceAll("</p>", "<br/>");
		// Drops the trailing semicolon of a style value so that <span style="color:#f00;"> becomes
		// <font color="#f00">.
		result = result.replaceAll(";\">", "\">");
		result = result.replaceAll("<span style=\"color:", "<font color=\"");
		result = result.replaceAll("</span>", "</font>");
		
		//去掉结尾的换行
		if(result.endsWith("<br/>")){
			int length = result.length();			
			result = result.substring(0, length - "<br/>".length() );
			result = result.trim();
		}
		// Up to three trailing <br/> are removed, trimming after each one, so "a</p><p></p>" ends
		// as "a".
		if(result.endsWith("<br/>")){

			int length = result.length();			
			result = result.substring(0, length - "<br/>".length() );
			result = result.trim();
		}
		
		if(result.endsWith("<br/>")){
			int length = result.length();			
			result = result.substring(0, length - "<br/>".length() );
			result = result.trim();
		}
		return result.trim();
	}
}
