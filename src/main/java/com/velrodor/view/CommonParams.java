/*
 * Holds the shared chart constants: colors, the dash pattern, layout defaults, indicator IDs and
 * indicator periods. Interface fields are implicitly public static final, so each value is
 * computed once when the interface initializes. Classes such as BaseViewForMetal implement the
 * interface so they can use these names unqualified. Many color constants alias COLOR1 to COLOR4
 * or the rise, fall and flat colors. Editing a base value therefore changes every alias that
 * copies it.
 */
package com.velrodor.view;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.PathEffect;

public interface CommonParams {

	public int padding = 0;

	public boolean SHOW_BORDER = false ;

	public float RANGE_OFFSET = 0.1f; // 取最大 最小值时 增加的偏移量

	int CHART_QK_COLOR = 0xffffff00;

	public float MSG_BOX_PADDING = 1; // 文本 显示框 的 边框距离
	public float CROSS_STROKE_WIDTH = 1;
	public float DEFAULT_OFFSET = 3; // 默认 K线宽度 调整期点

	/**
	 * Base palette copied by the indicator line colors below; changing one recolors every constant
	 * assigned from it.
	 */
	public int COLOR1 = Color.parseColor("#3482e7");
	public int COLOR2 = Color.parseColor("#f4890a");
	public int COLOR3 = Color.parseColor("#e4370d");
	public int COLOR4 = Color.parseColor("#09ab5b");

	public int COLOR_RISE = Color.parseColor("#ff3d00");// 上涨 红
	public int COLOR_FALL = Color.parseColor("#268404");// 下跌 底
	public int COLOR_NOMAL = Color.parseColor("#959baa"); // 默认 平盘
	/**
	 * BaseViewForMetal.initPaint uses this as its default paint color.
	 */
	public int DEFAULT_COLOR = COLOR_NOMAL; // 默认的颜色

	/**
	 * Dashes of 6 px on and 2 px off repeat, starting 1 px into the pattern; this single instance
	 * is shared by every view that uses it, such as drawLatitude.
	 */
	public PathEffect DEFAULT_DASH_EFFECT = new DashPathEffect(new float[] { 6, 2, 6, 2 }, 1);

	public int Y_TEXT_RISE_COLOR = COLOR_RISE;
	public int Y_TEXT_FALL_COLOR = COLOR_FALL;
	public int Y_TEXT_DEFALUT_COLOR = COLOR_NOMAL;

	
	//分时线
	public int MSG_BOX_COLOR = Color.rgb(238, 238, 238); // 文本 显示框 的 背景颜色
	public int CHART_AVERAGE_TEXT_COLOR = COLOR2;
	public int CHART_NOW_TEXT_COLOR = COLOR1;
	
	public int CHART_RISE_TEXT_COLOR = COLOR_RISE;
	public int CHART_FALL_TEXT_COLOR = COLOR_FALL;
	
	public int CHART_SHADER_COLOR = Color.parseColor("#92c9f3"); // 分时线阴影颜色
	public int CHART_AVERAGE_COLOR = Color.parseColor("#f7cd5b"); // 分时均价线
	public int CHART_NOW_COLOR = Color.parseColor("#2a8dda"); // 分时价格线
       
	//K线图与BaseView公共部分
	public int K_RISE_COLOR = Color.rgb(251, 47, 59); 
	public int K_FALL_COLOR = Color.rgb(10, 162, 89); 
	
	//副图指数对应颜色
	public int K_MA1_COLOR = COLOR1;
	public int K_MA2_COLOR = COLOR2;
	public int K_MA3_COLOR = COLOR3;
	public int K_MA4_COLOR = COLOR4;
	public int K_MACD_DIF_COLOR = COLOR1;
	public int K_MACD_DEA_COLOR = COLOR2;
	public int K_KDJ_KCOLOR = COLOR1;
	public int K_KDJ_DCOLOR = COLOR2;
	public int K_KDJ_JCOLOR = COLOR3;
	public int K_RSI_1COLOR = COLOR1;
	public int K_RSI_2COLOR = COLOR2;
	public int K_RSI_3COLOR = COLOR3;
	public int K_PSY_NCOLOR = COLOR1;
	public int K_PSY_MCOLOR = COLOR2;
	public int K_CCI_NCOLOR = COLOR1;
	public int K_WR_N1_COLOR = COLOR1;
	public int K_WR_N2_COLOR = COLOR2;
	public int K_BIAS_N1_COLOR = COLOR1;
	public int K_BIAS_N2_COLOR = COLOR2;
	public int K_BIAS_N3_COLOR = COLOR3;
	public int K_VR_N_COLOR = Color.rgb(67, 67, 67); 
	public int K_VR_MA_COLOR = Color.rgb(255, 119, 66); 
	public int K_OBV_N_COLOR = Color.rgb(67, 67, 67); 
	public int K_OBV_MA_COLOR = Color.rgb(255, 119, 66); 
	public int K_CR_COLOR = Color.rgb( 255, 206, 97); 
	public int K_CR_M1_COLOR = Color.rgb(67, 67, 67);  
	public int K_CR_M2_COLOR = Color.rgb(255, 119, 66);  
	public int K_CR_M3_COLOR = Color.rgb(234, 180, 202);
	public int K_DMI_PDI_COLOR = Color.rgb(255, 206, 97);
	public int K_DMI_MDI_COLOR = Color.rgb(67, 67, 67);
	public int K_DMI_ADX_COLOR = Color.rgb(255, 119, 66);
	public int K_DMI_ADXR_COLOR = Color.rgb(234, 180, 202);
	public int K_MTM_COLOR = Color.rgb(67, 67, 67);
	public int K_MTM_MA_COLOR = Color.rgb(255, 119, 66);
	public int K_ROC_COLOR = Color.rgb(67, 67, 67);
	public int K_ROC_MA_COLOR = Color.rgb(255, 119, 66);
	public int K_BOLL_COLOR = Color.rgb(67, 67, 67);
	public int K_BOLL_UPPER_COLOR = Color.rgb(255, 119, 66);
	public int K_BOLL_LOWER_COLOR = Color.rgb(234, 180, 202);
	public short DEFALUT_K_STARTXH = 0 ; //初始坐标第二个斜杠后的数字
	public int DEFAULT_DISPLAY_FROM = -1; // 显示的起始位置 (倒数第几个)

	
	//头标栏颜色
	public int BTN_BACKGOUND_COLOR = Color.parseColor("#4b87cc");
	
	//主图指示ID
	public int K_MAIN_INDEX_JFZDZ = 1;
	public int K_MAIN_INDEX_CPFKX = 2;
	public int K_MAIN_INDEX_QNBY = 3;
	public int K_MAIN_INDEX_LHTX = 4;
	public int K_MAIN_INDEX_YSZF = 5;
	//分时图底部默认地高度
	public int DEFALUT_MIDDLE_HEIGHT = 15;
	// 画竖向边框线时 经线的数目
	public int LONGITUDE_NUM = 5;
	public int LONGITUDE_NUM2 = 3;
	
	public int REPAIR = 1;     // 前复权
	public int UN_REPAIR = 0;  // 不复权

	public int K_OFFSET_WIDTH = 100; // K线 开启缩放模式 X轴偏移量
	
	public int K_SHOWCROSS_MIN = 500; // 单指滑动屏幕显示十字线的最小距离
	
	
	//副图指示ID
	public int K_INDEX_VOL = 0;       // 成交量
	public int K_INDEX_MACD = 1;      // MACD指标
	public int K_INDEX_KDJ = 2;       // KDj指标
	public int K_INDEX_RSI = 3;       // RSI指标
	public int K_INDEX_BIAS = 4;      // BIAS指标
	public int K_INDEX_CCI = 5;       // CCI指标
	public int K_INDEX_GFGS = 6;
	public int K_INDEX_YJGZ = 7;
	public int K_INDEX_QSLY = 8;
	public int K_INDEX_BDTJ = 9;
	public int K_INDEX_CDCJ = 10;
	public int K_INDEX_GSCD = 11;
	public int K_INDEX_JDFJ = 12;
	public int K_INDEX_SJTD = 13;
	public int K_INDEX_XLZS = 14;
	
	//主、副图最大数目
	public int K_INDEX_MAX = 5;
	
	
	public int DEFALUT_REQ_HIDENUM = 80;  // 重新请求的数据数目

	public int K_BOLL_N = 20;
	
	/**
	 * Stored as short, so any change must stay within 32767.
	 */
	public short DEFAULT_REQ_RENUM = 180;  // 默认 重新请求的数据数目

	public short DEFAULT_K_TYPE = 4;
	public short DEFAULT_REQ_K_NUM = 180;
	public short DEFAULT_K_MULNUM = 0;//K线复权 不复权
	/**
	 * Moving-average periods, used in ascending order from 5 to 60.
	 */
	public int K_MA1 = 5;
	public int K_MA2 = 10;
	public int K_MA3 = 20;
	public int K_MA4 = 60;
	/**
	 * MACD fast, slow and signal periods: 12, 26 and 9.
	 */
	public int K_MACD_12 = 12;
	public int K_MACD_26 = 26;
	public int K_MACD_DEA = 9;
	public int K_KDJ_RSV9 = 9;
	public int K_KDJ_3 = 3;
	public int K_KDJ_MAX = 100;
	public int K_RSI_1 = 6;
	public int K_RSI_2 = 12;
	public int K_RSI_3 = 24;
	public int K_PSY_N = 12;
	public int K_PSY_M = 6;
	public int K_CCI_N = 14;
	public int K_WR_N1 = 10;
	public int K_WR_N2 = 6;
	public int K_BIAS_N1 = 6;
	public int K_BIAS_N2 = 12;
	public int K_BIAS_N3 = 24;
	public int K_VR_N = 26;
	public int K_VR_MA_N = 6;
	public int K_OBV_MA = 30;
	public int K_CR_N = 26;
	public int K_CR_M1 = 10;
	public int K_CR_M2 = 20;
	public int K_CR_M3 = 30;
	public int K_DMI_N = 14;
	public int K_DMI_MA = 6;
	public int K_MTM_N = 12;
	public int K_MTM_MA = 6;
	public int K_ROC_N = 12;
	public int K_ROC_MA = 6;
	
	public float DEFALUT_KD_VALUE = 50.0f;  // KDJ 属性K D 默认值是 50
	public int DEFAULT_ZORE = 0;
	public int VIEW_INDEX_0 = 0;
	public int VIEW_INDEX_1 = 1;
	
	public int DELAYMILLISECONDS = 3000; // 3 秒自动刷新

}
