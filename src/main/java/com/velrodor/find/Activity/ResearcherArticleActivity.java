/*
 * Shows one researcher article from the intent extras that ResearcherActivity fills: title, time,
 * head image, name, intro and text. initView formats the time extra once into a year/month/day
 * form with Chinese unit characters. The A1 and A2 buttons switch the article text between a small
 * and a big style and swap which button is coloured as selected.
 */
package com.velrodor.find.Activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.lidroid.xutils.BitmapUtils;
import com.velrodor.metal.R;
import com.velrodor.view.CircleImageView;

import io.fabric.sdk.android.Fabric;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class ResearcherArticleActivity extends FinalActivity  {
	
	@ViewInject(click="btnClick",id=R.id.back_btn)
	private ImageButton mBackBtn;
	@ViewInject(click="btnClick",id=R.id.A1)
	private Button A1;
	@ViewInject(click="btnClick",id=R.id.A2)
	private Button A2;
	@ViewInject(id=R.id.article_title)
	private TextView title;
	@ViewInject(id=R.id.article_time)
	private TextView time;
	@ViewInject(id=R.id.name)
	private TextView name;
	@ViewInject(id=R.id.intro)
	private TextView intro;
	@ViewInject(id=R.id.article_detail)
	private TextView article;
	@ViewInject(id=R.id.head_img)
	private CircleImageView head;
	private Context mContext;
	private BitmapUtils bitmaputils;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		Fabric.with(this, new Crashlytics());
		setContentView(R.layout.researcher_article_activity);
		bitmaputils = new BitmapUtils(this);
		FinalActivity.initInjectedView(this);
		mContext = this;
		initView();
	}
	
	private void initView(){
		title.setText(getIntent().getStringExtra("title"));
		String timeStr = getIntent().getStringExtra("time");
        // The "time" extra holds seconds, so it is scaled to milliseconds; it must be numeric or
        // parseLong throws. The formatter uses the device's default time zone.
        String date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(Long.parseLong(timeStr) * 1000));
        // Cutting at 16 keeps "yyyy/MM/dd HH:mm". The pieces below turn "yyyy/" into year+年, "MM/"
        // into month+月 and "dd" into day+日, and keep " HH:mm" with its leading space. Only the day
        // loses a leading zero: "05日" becomes "5日", while month "03" stays.
        date =date.substring(0, 16);
		String ystr = date.substring(0, 5).replace("/", "年");
		String mstr = date.substring(5, 8).replace("/", "月");
		String dstr = date.substring(8, 10)+"日";
		String tstr = date.substring(10, 16);
		if(dstr.startsWith("0")){
			dstr = dstr.replace("0", "");
		}
		time.setText(ystr+mstr+dstr+tstr);
		
        bitmaputils.configDefaultLoadFailedImage(R.drawable.unlogin);
        bitmaputils.configDefaultLoadingImage(R.drawable.unlogin);              
        bitmaputils.display(head, getIntent().getStringExtra("img"));
        name.setText(getIntent().getStringExtra("name"));
        intro.setText(getIntent().getStringExtra("intro"));
        article.setText(getIntent().getStringExtra("article"));
	}
	

	
	public void btnClick(View view) {
		if(view == mBackBtn){
			finish();
		}else if(view == A1){
			A2.setTextColor(mContext.getResources().getColor(R.color.stock_menu_font));
	        A1.setTextColor(mContext.getResources().getColor(R.color.message_font_color));
	        // setTextAppearance applies the style's text attributes to the article; the tapped
	        // button gets message_font_color and the other gets stock_menu_font.
	        article.setTextAppearance(mContext, R.style.researcher_article_small);
		}else if(view == A2){
			A1.setTextColor(mContext.getResources().getColor(R.color.stock_menu_font));
			A2.setTextColor(mContext.getResources().getColor(R.color.message_font_color));
			article.setTextAppearance(mContext, R.style.researcher_article_big);
		}
	}
	
	

}
