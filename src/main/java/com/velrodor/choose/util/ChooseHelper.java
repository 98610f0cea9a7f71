/*
 * Constants shared by the choose-list screens: six request endpoints, one per list kind, and six
 * int tags numbered 0 to 5 that ChooseListAdapter switches on to pick which bean fields fill each
 * row.
 */
package com.velrodor.choose.util;

/**
 * Implementing this interface, as ChooseListAdapter does, lets the tags be used unqualified as
 * switch case labels. The tags run attention, recommend, valuation, fund, social security, QFII,
 * while the endpoints list QFII before social security, so pair them by name rather than by
 * position.
 */
public interface ChooseHelper {
	//个股关注接口
		public static final String CHOOSE_REQ_ATTENTION="http://app.datahost.example/information/page/list02.php";
	//投资评级接口
		public static final String CHOOSE_REQ_RECOMMEND="http://app.datahost.example/information/page/list03.php";
	//估值对比接口
		public static final String CHOOSE_REQ_VALUATION="http://app.datahost.example/information/page/list07.php";
	//自选基金接口
		public static final String CHOOSE_REQ_FUND="http://app.datahost.example/information/page/list013.php";
	//自选QFII接口
		public static final String CHOOSE_REQ_QFII="http://app.datahost.example/information/page/list014.php";
	//自选社保接口
		public static final String CHOOSE_REQ_SOCIALSECURITY="http://app.datahost.example/information/page/list015.php";
		
	//第一个自选选择列表类型
		public static final int TAG_ATTENTION=0;
	//第二个自选选择列表类型
		public static final int TAG_RECOMMEND=1;
	//第三个自选选择列表类型
		public static final int TAG_VALUATION=2;
		
	//第四个自选选择列表类型
		public static final int TAG_FUND=3;
		
	//第五个自选选择列表类型
		public static final int TAG_SOCIALSECURITY=4;
		
	//第六个自选选择列表类型
		public static final int TAG_QFII=5;
		
	//每个类型的类型名
		public static final String TYPE_TAG="type_tag";
	
}
