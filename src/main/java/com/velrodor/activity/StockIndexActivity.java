/*
 * Builds a chooser for chart indicators: a main-indicator list, a secondary-indicator list and one
 * extra period row. The rows come from string arrays and depend on the intent extras "type",
 * "setcode" and "codestr". Choices are not returned as a result; they are written into static
 * fields of StockHelper, which the caller reads after this screen closes. A main pick and a period
 * pick exclude each other, so choosing one clears the other's index. A secondary pick also starts
 * a new thread running StockHelper.mRunnable with request tag 4.
 */
package com.velrodor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.umeng.analytics.MobclickAgent;
import com.velrodor.metal.R;
import com.velrodor.personal.activity.PersonalCenterApp;
import com.velrodor.personal.activity.PersonalCenterLoginActivity;
import com.velrodor.personal.module.User;

import io.fabric.sdk.android.Fabric;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class StockIndexActivity extends FinalActivity{
	/**
	 * Taken from the intent, defaulting to 0; the values 9 to 12 change how many rows are shown
	 * and which secondary row may be selected.
	 */
	private int setcode;
	private String codestr;
	@ViewInject(id=R.id.stock_main_index)
	LinearLayout mainLayout;
	@ViewInject(id=R.id.stock_vice_index)
	LinearLayout viceLayout;
	@ViewInject(id=R.id.stock_metal_index)
	LinearLayout metalLayout;
	@ViewInject(id=R.id.stock_backbtn,click="btnclick")
	ImageButton backBtn;
	
	private String[] mainstrs;
	private String[] vicestrs;
	private String[] metals;
	private ImageView indexExplain;
	/**
	 * A type of 0 selects the alternate main array and hides the secondary list and the period
	 * row.
	 */
	private int type;
	private int grouptype;
	/**
	 * Index into metals that initView derives from codestr. It stays -1 when no code matches,
	 * which keeps the period row hidden, and it becomes METAL_15_INDEX when that row is picked.
	 */
	private int metalFlag=-1;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.stock_index_layout);
        initView();
    }
    
    private void initView(){
    	// Missing int extras default to 0, so an intent without "type" gets the type-0 layout.
    	setcode=this.getIntent().getIntExtra("setcode", 0);
    	codestr=this.getIntent().getStringExtra("codestr");
    	type=this.getIntent().getIntExtra("type", 0);
    	grouptype=this.getIntent().getIntExtra("grouptype", 0);
    	indexExplain=(ImageView)findViewById(R.id.stock_index_explain);
    	indexExplain.setOnClickListener(indexExplainClick);
    	LayoutInflater inflater=this.getLayoutInflater();
    	if(type==0){
    		mainstrs=getResources().getStringArray(R.array.metal_share_mainindex);
			viceLayout.setVisibility(View.GONE);
    		// Type 0 never uses the K index, so it is reset each time this screen opens.
    		StockHelper.METAL_MAIN_K_INDEX=0;
    	}else{
    		mainstrs=getResources().getStringArray(R.array.mainindex);
    	}
		vicestrs=getResources().getStringArray(R.array.viceindex);
		metals=getResources().getStringArray(R.array.metal_15_mainindex);
		for(int i=0;i<mainstrs.length;i++){
			// When type is not 0 and setcode is outside 10 to 12, only the first main row is
			// added; for example, setcode 9 breaks at i==1, leaving one row.
			if(type!=0&&setcode!=10&&setcode!=11&&setcode!=12&&i==1)
				break;
			// Rows are appended after any children the layout already holds. The click handlers
			// start at child 1 and subtract 1, so row k is expected at child k+1.
			View view=inflater.inflate(R.layout.stock_index_item,mainLayout,false);
			View selectImg=view.findViewById(R.id.stock_index_check);
			TextView text=(TextView)view.findViewById(R.id.stock_index_title);
			text.setText(mainstrs[i]);
			view.setTag(mainstrs[i]);
			view.setOnClickListener(mainOnClickListener);
			selectImg.setVisibility(View.GONE);
			// For type other than 0, the check follows METAL_MAIN_K_INDEX, but only while no
			// period index is active (METAL_15_INDEX<0). For type 0 it follows METAL_MAININDEX.
			if((type!=0&&StockHelper.METAL_MAIN_K_INDEX==i&&StockHelper.METAL_15_INDEX<0)||(type==0&&StockHelper.METAL_MAININDEX==i))
				selectImg.setVisibility(View.VISIBLE);
			mainLayout.addView(view);
		}
		if(type!=0){
			for(int i=0;i<vicestrs.length;i++){
				// Outside setcodes 10 to 12 only the first five secondary rows (i from 0 to 4) are
				// added; the type test here is always true inside this block.
				if(!(type!=0&&(setcode==10||setcode==11||setcode==12))&&i==5)
					break;
				View view=inflater.inflate(R.layout.stock_index_item,viceLayout,false);
				TextView text=(TextView)view.findViewById(R.id.stock_index_title);
				text.setText(vicestrs[i]);
				view.setTag(vicestrs[i]);
				view.setOnClickListener(viceOnClickListener);
				// For setcodes 9 to 12 a stored index of 0 is moved to 1, so the first secondary
				// row never shows as selected; this matches the click handler skipping that row.
				if(type!=0&&(setcode==9||setcode==10||setcode==11||setcode==12)&&StockHelper.CURRINDEX==0){
					StockHelper.CURRINDEX=1;
				}
				if(i==StockHelper.CURRINDEX)
					view.findViewById(R.id.stock_index_check).setVisibility(View.VISIBLE);

				viceLayout.addView(view);
			}
		}
		if(type!=0){
			String title="";
			if(codestr!=null&&!codestr.isEmpty()){
				// Matches codestr case-insensitively; several codes share one metalFlag and title,
				// and an unmatched code leaves the title empty.
				if(codestr.equalsIgnoreCase("Ag")||codestr.equalsIgnoreCase("GDAG")||codestr.equalsIgnoreCase("Ag10")||codestr.equalsIgnoreCase("Ag100")||codestr.equalsIgnoreCase("Ag50")){
					metalFlag=0;
					title=metals[0];
				}else if(codestr.equalsIgnoreCase("GDAGV")){
					metalFlag=1;
					title=metals[1];
				}else if(codestr.equalsIgnoreCase("AL")){
					metalFlag=2;
					title=metals[2];
				}else if(codestr.equalsIgnoreCase("Cu")){
					metalFlag=3;
					title=metals[3];
				}else if(codestr.equalsIgnoreCase("Ni")){
					metalFlag=4;
					title=metals[4];
				}else if(codestr.equalsIgnoreCase("YDCL")){
					metalFlag=5;
					title=metals[5];
				}else if(codestr.equalsIgnoreCase("GDPD")||codestr.equalsIgnoreCase("Pd")){
					metalFlag=6;
					title=metals[6];
				}else if(codestr.equalsIgnoreCase("GDPT")||codestr.equalsIgnoreCase("Pt")){
					metalFlag=7;
					title=metals[7];
				}
			}
			View view=inflater.inflate(R.layout.stock_index_item,metalLayout,false);
			TextView text=(TextView)view.findViewById(R.id.stock_index_title);
			ImageView selctImg=(ImageView)view.findViewById(R.id.stock_index_check);
			ImageView vipImg=(ImageView)view.findViewById(R.id.stock_index_vip_img);
			TextView gotext=(TextView)view.findViewById(R.id.stock_index_go);
			ImageView arrow=(ImageView)view.findViewById(R.id.stock_index_arrow);
			vipImg.setVisibility(View.VISIBLE);
			// A logged-in user (is_visitor 0) holding right "28" sees no "go" hint and arrow. The
			// check then shows only when SELECT_15 is set and METAL_15_INDEX is 0 or more.
			// Visitors and users without the right see the hint and arrow and no check.
			if(PersonalCenterApp.getUSER().getIs_visitor()==0){
				if(User.containRights("28")){
					gotext.setVisibility(View.GONE);
					arrow.setVisibility(View.GONE);
					if(StockHelper.SELECT_15&&StockHelper.METAL_15_INDEX>=0)
						selctImg.setVisibility(View.VISIBLE);
					else
						selctImg.setVisibility(View.GONE);
				}else{
					gotext.setVisibility(View.VISIBLE);
					arrow.setVisibility(View.VISIBLE);
					selctImg.setVisibility(View.GONE);

				}
			}else{
				gotext.setVisibility(View.VISIBLE);
				arrow.setVisibility(View.VISIBLE);
				selctImg.setVisibility(View.GONE);
			}
			text.setText(title);
			view.setOnClickListener(metalOnClickListener);
			metalLayout.addView(view);
		}
		// The period row is built for every type other than 0 but is shown only when codestr
		// matched a metal.
		if(metalFlag>=0&&type!=0){
			metalLayout.setVisibility(View.VISIBLE);
		}else{
			metalLayout.setVisibility(View.GONE);
		}
    }
	
    /**主指标**/
	View.OnClickListener mainOnClickListener=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// Rows are matched by their title tag, so two rows with equal titles would both be
			// checked. The stored index is the child index minus one.
			for(int i=1;i<mainLayout.getChildCount();i++){
				View subView=mainLayout.getChildAt(i);
				View checkview=subView.findViewById(R.id.stock_index_check);
				if(v.getTag().equals(subView.getTag())){
					StockHelper.isSelectMainIndex=true;
					StockHelper.isSelectViceIndex=false;
					StockHelper.SELECT_15=false;
					checkview.setVisibility(View.VISIBLE);
					// Type 0 stores METAL_MAININDEX. Other types store METAL_MAIN_K_INDEX and
					// cancel any active period selection, clearing its check on the period row at
					// child 1.
					if (type==0) {
						StockHelper.METAL_MAININDEX = i - 1;
						StockHelper.METAL_MAIN_K_INDEX = 0;
					}else {
						StockHelper.METAL_MAININDEX = 0;
						StockHelper.METAL_MAIN_K_INDEX = i - 1;
						if(StockHelper.METAL_15_INDEX>=0){
							StockHelper.METAL_15_INDEX=-1;
							View metalsubView=metalLayout.getChildAt(1);
							View checkimg=metalsubView.findViewById(R.id.stock_index_check);
							checkimg.setVisibility(View.GONE);
						}
					}
				}else{
					checkview.setVisibility(View.GONE);
				}
			}
			// Finishes after every main click; the choice reaches the caller only through the
			// StockHelper statics.
			StockIndexActivity.this.finish();
		}
    };
    
    /**副指标**/
    View.OnClickListener viceOnClickListener=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			for(int i=1;i<viceLayout.getChildCount();i++){
				// For setcodes 9 to 12 the first secondary row (child 1) is skipped, so it can
				// never be checked, matching the index shift in initView.
				if((setcode==9||setcode==10||setcode==11||setcode==12)&&i==1)
					continue;
				View subView=viceLayout.getChildAt(i);
				View checkview=subView.findViewById(R.id.stock_index_check);
				if(v.getTag().equals(subView.getTag())){
					StockHelper.isSelectMainIndex=false;
					StockHelper.isSelectViceIndex=true;
					checkview.setVisibility(View.VISIBLE);
					StockHelper.CURRINDEX=i-1;
					// Each match starts a fresh thread on the shared StockHelper.mRunnable after
					// setting its request tag.
					StockHelper.mRunnable.setReqtag(4);
					Thread mthread=new Thread(StockHelper.mRunnable);
					mthread.start();
				}else{
					checkview.setVisibility(View.GONE);
				}
			}
			StockIndexActivity.this.finish();
		}
    };
    
    /**15周期指标**/
    View.OnClickListener metalOnClickListener=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// The period row is expected at child 1 of metalLayout, after any child the layout
			// already held.
			View subView=metalLayout.getChildAt(1);
			View checkview=subView.findViewById(R.id.stock_index_check);
			View gotext=subView.findViewById(R.id.stock_index_go);
			View arrow=subView.findViewById(R.id.stock_index_arrow);
			// Visitors are sent to the login screen, and this screen stays open.
			if(PersonalCenterApp.getUSER().getIs_visitor()==1){//未登录
				Intent intent=new Intent(StockIndexActivity.this,PersonalCenterLoginActivity.class);
				StockIndexActivity.this.startActivity(intent);
			}else{
				if(User.containRights("28")){
					// Works as a toggle: a second tap clears the period selection. A first tap
					// sets METAL_15_INDEX to metalFlag, unchecks the main row at child K+1 and
					// resets the K index to 0. Because METAL_15_INDEX is then 0 or more, initView
					// shows no main check next time.
					if(StockHelper.SELECT_15){
						checkview.setVisibility(View.GONE);
						StockHelper.METAL_15_INDEX=-1;
						StockHelper.SELECT_15=false;
					}else{
						checkview.setVisibility(View.VISIBLE);
						gotext.setVisibility(View.GONE);
						arrow.setVisibility(View.GONE);
						StockHelper.SELECT_15=true;
						StockHelper.METAL_15_INDEX=metalFlag;
						if(StockHelper.METAL_MAIN_K_INDEX>=0){
							View mainsubView=mainLayout.getChildAt(StockHelper.METAL_MAIN_K_INDEX+1);
							if(mainsubView!=null){
								View check=mainsubView.findViewById(R.id.stock_index_check);
								check.setVisibility(View.GONE);
							}
							StockHelper.METAL_MAIN_K_INDEX = 0;
						}

					}
					StockIndexActivity.this.finish();

				}else{
				// Users without right "28" are sent to the privilege screen, and this screen stays
				// open.
				Intent temp=new Intent(StockIndexActivity.this,PrivilegeOpenActivity.class);
				temp.putExtra("type", "type_privilege");
				StockIndexActivity.this.startActivity(temp);

				}
			}
			
		}
    	
    };
	
	public void btnclick(View view){
		if(view==backBtn){
			finish();
		}
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// Paired with the onPause call so the analytics library can track this screen's session.
		MobclickAgent.onResume(this);
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Opens the screen that explains the indicators.
	 */
	View.OnClickListener indexExplainClick=new View.OnClickListener(){
		@Override
		public void onClick(View arg0) {
			Intent intent=new Intent(StockIndexActivity.this,StockIndexExplain.class);
			startActivity(intent);
		}
	};
}
