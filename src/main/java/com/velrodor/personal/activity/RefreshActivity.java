/*
 * Lets the user choose the auto-refresh interval for mobile data and for Wi-Fi from a single list.
 * Row 0 and row 6 act as section heads, rows 1 to 5 hold the mobile choices and rows 7 and 8 the
 * Wi-Fi choices. initdata puts a check image on the saved choices. onItemClick moves the check
 * within the tapped row's section and stores the matching value under REFRESH_3G or REFRESH_WIFI
 * in SharePerfenceUtil.
 */
package com.velrodor.personal.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.umeng.analytics.MobclickAgent;
import com.velrodor.metal.R;
import com.velrodor.personal.adapter.RefreshListAdapter;
import com.velrodor.personal.module.CenterItem;
import com.velrodor.shareperfence.SharePerfenceUtil;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class RefreshActivity extends FragmentActivity implements OnItemClickListener{
	public static final String TAG = "RefreshActivity";
	@ViewInject(id = R.id.title)
	TextView titletext;
	@ViewInject(id = R.id.listview)
	ListView mlistview;
	@ViewInject(click = "btnclick", id = R.id.stock_backbtn)
	ImageButton backbtn;
	private RefreshListAdapter adapter;
	private String[] setnames;
	private Context mContext;
	private ArrayList<CenterItem> datas ;
	private String[] setimgs;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Fabric.with(this, new Crashlytics());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personal_refresh);
		FinalActivity.initInjectedView(this);
		mContext=this;
		// initdata must run first because initview hands datas to the adapter.
		initdata();
		initview();
	}
	private void  initview(){
		adapter = new RefreshListAdapter(mContext, datas);
		mlistview.setAdapter(adapter);
		mlistview.setOnItemClickListener(this);
	}
    private void initdata(){
		datas = new ArrayList<CenterItem>();
       setnames=getResources().getStringArray(R.array.personal_refresh_names);
       for(int i=0;i<setnames.length;i++){
    	   CenterItem centerItem = new CenterItem(); 
    	   centerItem.setTitle(setnames[i]);
    	   datas.add(centerItem);
       }
       //初始化是为了能够设置选中
       int GTime = SharePerfenceUtil.getInstance(RefreshActivity.this).getIntValue("REFRESH_3G");
       int wifiTime =  SharePerfenceUtil.getInstance(RefreshActivity.this).getIntValue("REFRESH_WIFI");
       int GPotion = 1;
       int wifiPotion = 1;
         // Maps stored values to rows, so 15 for REFRESH_3G checks row 3; an unmatched value keeps
         // the default of 1 for either setting.
         switch(GTime){
         case 0:
        	 GPotion = 1;
        	 break;
          case 5:
        	  GPotion = 2;
        	  break;
          case 15:
        	  GPotion = 3;
        	  break;
          case 30:
        	  GPotion = 4;
        	  break;
          case 60:
        	  GPotion = 5;
        	  break;
         }
        switch(wifiTime){
        case 0:
        	wifiPotion = 7;
        	break;
         case 5:
       	 wifiPotion = 8;
       	  break;
        }
       // Assumes the names array has at least nine rows, since indexes up to 8 are used.
       datas.get(GPotion).setImageName("option_check");
       datas.get(wifiPotion).setImageName("option_check");
	}
     public void btnclick(View view){
    	 if(view == backbtn)
    	 finish();
     }
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	// Taps on the head rows 0 and 6 change nothing; otherwise checks are cleared only in the
	// tapped section, so tapping row 8 clears rows 7 and 8 and then checks row 8.
	if(position!=0 && position!=6){
		if(datas!=null){
			for(int i=0;i<datas.size();i++){
				if(position>6){
					if(i>6){
						datas.get(i).setImageName(null);
					}
				}else{
					if(i<6){
						datas.get(i).setImageName(null);
					}
				}
			}
			if(position!=0 && position!=6){
			   datas.get(position).setImageName("option_check");
			}
			adapter.notifyDataSetChanged();
		}
	}
	// Each choice row stores its value (0, 5, 15, 30 or 60 for mobile, 0 or 5 for Wi-Fi); head
	// rows and rows past 8 store nothing.
	switch (position) {
	case 1:
		SharePerfenceUtil.getInstance(RefreshActivity.this).setIntValue("REFRESH_3G", 0);
		break;
	case 2:
		SharePerfenceUtil.getInstance(RefreshActivity.this).setIntValue("REFRESH_3G", 5);
		break;
	case 3:
		SharePerfenceUtil.getInstance(RefreshActivity.this).setIntValue("REFRESH_3G", 15);	
		break;
		case 4:
			SharePerfenceUtil.getInstance(RefreshActivity.this).setIntValue("REFRESH_3G", 30);
			break;
		case 5:
			SharePerfenceUtil.getInstance(RefreshActivity.this).setIntValue("REFRESH_3G", 60);
			break;
		case 7:
			SharePerfenceUtil.getInstance(RefreshActivity.this).setIntValue("REFRESH_WIFI", 0);
			break;
			case 8:
				SharePerfenceUtil.getInstance(RefreshActivity.this).setIntValue("REFRESH_WIFI", 5);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause so the analytics agent can time this screen's session.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
