/*
 * Builds a list of five entries and routes each tap by its position to a screen. Entries 0 to 2
 * need a logged-in user: without one, login is started with a request code, and onActivityResult
 * resumes the matching route when login returns result code 1. Entries 3 and 4 open directly. The
 * live entry and the butler screen choose their target from the user's campaign group type.
 */
package com.velrodor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velrodor.FamousInvestor.FamousListActivity;
import com.velrodor.activity.PrivilegeOpenActivity;
import com.velrodor.butler.activity.AppointmentActivity;
import com.velrodor.butler.activity.ButlerMainActivity;
import com.velrodor.butler.activity.FireLineActivity;
import com.velrodor.butler.util.Constant;
import com.velrodor.find.Activity.EconomicCalendaActivity;
import com.velrodor.find.Activity.ResearcherActivity;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.fragment.util.adapter.JewelBoxListAdapter;
import com.velrodor.interact.activity.InteractRoomListActivity;
import com.velrodor.metal.R;
import com.velrodor.personal.activity.PersonalCenterApp;
import com.velrodor.personal.activity.PersonalCenterLoginActivity;
import com.velrodor.personal.module.AppItem;
import com.velrodor.trade.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**金贵移动-发现-宝盒
 * */
public class JewelBoxFragment extends BaseFragment implements AdapterView.OnItemClickListener
{
	public static final String TAG = "JewelBoxFragment";
	private ListView mlistview;
	private JewelBoxListAdapter adapter;
	private ArrayList<AppItem> datas;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_jewel_box, container, false);

		// initdata must run first, because initview hands datas to the adapter.
		initdata();
		initview();
		return rootView;
	}
	
	private void initview()
	{
		mlistview = (ListView) findViewById(R.id.listview);
		adapter = new JewelBoxListAdapter(getActivity(), datas);
		mlistview.setAdapter(adapter);
		mlistview.setOnItemClickListener(this);
	}
	private void initdata()
	{
		// The order of these five items defines the positions onItemClick switches on, so a
		// reorder here needs the same change there; for example, position 3 is the calendar item.
		datas = new ArrayList<AppItem>() ;
		AppItem appItem0 = new AppItem(getString(R.string.jewelbox_live) , "icon_live");
		datas.add(appItem0);
		AppItem appItem  = new AppItem(getString(R.string.jewelbox_boffin) , "icon_boffin");
		datas.add(appItem);
		AppItem appItem4 = new AppItem(getString(R.string.jewelbox_famouse) , "icon_famous");
		datas.add(appItem4);
		AppItem appItem1 = new AppItem(getString(R.string.jewelbox_calendar) , "icon_calendar");
		datas.add(appItem1);
		AppItem appItem2 = new AppItem(getString(R.string.jewelbox_fire), "icon_fire");
		datas.add(appItem2);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Taps for which CommonUtil.isFastDoubleClick() returns true are dropped entirely.
		if(!CommonUtil.isFastDoubleClick()){
			switch(position){
				case 0:
					//直播间
					if(PersonalCenterApp.getUSER() == null || getString(R.string.person_login_prompt).equals(PersonalCenterApp.getUSER().getUid()))
					{
						// A user counts as logged out when there is none or when its uid equals
						// the login prompt string; login starts with code 102 so that the live
						// route can resume on return.
						startActivityForResult(new Intent(getActivity(), PersonalCenterLoginActivity.class), 102);
						return;
					}
					goToLive() ;
					break;
				case  1:
					if(PersonalCenterApp.getUSER() == null || getString(R.string.person_login_prompt).equals(PersonalCenterApp.getUSER().getUid()))
					{
						// Same login check as position 0, with request code 103 so that the
						// researcher screen opens after login.
						startActivityForResult(new Intent(getActivity(), PersonalCenterLoginActivity.class), 103);
						return;
					}
					//达人觀點
					goActivity(ResearcherActivity.class);
					break;
				case  2:
					//名师荟萃
					if(PersonalCenterApp.getUSER() == null || getString(R.string.person_login_prompt).equals(PersonalCenterApp.getUSER().getUid()))
					{
						startActivityForResult(new Intent(getActivity(), PersonalCenterLoginActivity.class), 104);
						return;
					}
					goFamousInvestorActivity();
					break;
				// The calendar and fire-line entries need no login.
				case 3 :
					//经济日历
					goActivity(EconomicCalendaActivity.class);
					break;
					case 4:
					goActivity(FireLineActivity.class);
					break;
				default:
					break;
			}
		}
	}



	/**名师荟萃*/
	private void goFamousInvestorActivity(){
		goActivity(FamousListActivity.class);
	}

	/**服务*/
	private void goToButler(){
		// In this class it is only reached from onActivityResult with request code 101.
		goActivity(butlerActivity());
	}

	/**服务的界面(也是首页配置的 Link 19, 见 StockUtils.btnClick)*/
	public static Class<?> butlerActivity(){
		// Groups 1 to 3 are checked against the VIP type list, and other groups against the VIP id
		// list. A non-empty list gives ButlerMainActivity; a null or empty list gives
		// AppointmentActivity.
		int usergoup = StockUtils.getUserCampaignIdGroupType();
		if(usergoup == 1 || usergoup == 2 || usergoup == 3){
			List<Integer> vipIDList = Constant.getVipTypeList();
			//判断状态为预约状态还是体验状态
			if(vipIDList != null && !vipIDList.isEmpty()){
				return ButlerMainActivity.class;
			}else {
				return AppointmentActivity.class;
			}
		}else{
			List<Integer> vipIDList = Constant.getVipIDList();
			//判断状态为预约状态还是体验状态
			if(vipIDList!= null && !vipIDList.isEmpty()){
				return ButlerMainActivity.class;
			}else {
				return AppointmentActivity.class;
			}
		}
	}

	/**直播间*/
	private void goToLive(){
		int usergoup = StockUtils.getUserCampaignIdGroupType();
		// Groups 1 and 2 open the interactive room list; every other group value goes to
		// PrivilegeOpenActivity with a fixed classid and type in the bundle.
		switch (usergoup){
			case 1:
			case 2:
				goActivity(InteractRoomListActivity.class);
				break;
			default:
				Bundle bundle = new Bundle();
				bundle.putString("classid", "tougu_zhibo_150829");
				bundle.putString("type", "type_live");
				goActivity(PrivilegeOpenActivity.class, bundle);
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 continues a route. For example, tapping position 1 while logged out
		// starts login with 103, and a return with result 1 opens ResearcherActivity. Any other
		// result code or request code does nothing.
		if(resultCode == 1){
			if(requestCode == 101){
				goToButler();
			} else if(requestCode == 102){
				goToLive();
			} else if(requestCode == 103){
				goActivity(ResearcherActivity.class);
			}
			else if(requestCode == 104){
				goFamousInvestorActivity() ;
			}
		}
	}
}
