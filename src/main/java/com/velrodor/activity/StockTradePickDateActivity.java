/*
 * Lets the user pick a date on three wheels (year, month, day). The wheels open on the date last
 * stored in EconomicCalendaActivity's static PICK_DATE strings, or on today for any that are
 * empty. Complete returns the day, month and year as ints under "DAY", "MONTH" and "YEAR" with
 * RESULT_OK and also writes them back to those statics; cancel only finishes. Changing the year or
 * month rebuilds the day wheel to that month's length.
 */
package com.velrodor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import com.crashlytics.android.Crashlytics;
import com.velrodor.find.Activity.EconomicCalendaActivity;
import com.velrodor.metal.R;
import com.velrodor.trade.util.StringUtils;

import io.fabric.sdk.android.Fabric;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class StockTradePickDateActivity extends Activity {
	private final String DAY = "DAY";
	private final String MONTH = "MONTH";
	private final String YEAR = "YEAR";
	public static final String TAG = "StockTradePickDateActivity"; 
	@ViewInject(id = R.id.day)
	private AbstractWheel day;
	@ViewInject(id = R.id.month)
	private AbstractWheel month;
	@ViewInject(id = R.id.year)
	private AbstractWheel year;

	@ViewInject(id = R.id.cancel_btn, click = "btnclick")
	private TextView mCancelBtn;
	@ViewInject(id = R.id.complete_btn, click = "btnclick")
	private TextView mCompleteBtn;

	

	private Context mContext;
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Fabric.with(this, new Crashlytics());
		setContentView(R.layout.stock_trade_pick_date_layout);
		mContext = this;
		FinalActivity.initInjectedView(this);

		Calendar cal = Calendar.getInstance(Locale.CHINA);

		day.setCyclic(true);
		month.setCyclic(true);
		// Calendar.MONTH is zero-based like the wheel index, while the stored month is one-based;
		// for example, "03" becomes index 2.
		int currentMonth=cal.get(Calendar.MONTH);		
		if(StringUtils.isNotEmpty(EconomicCalendaActivity.PICK_DATE_MONTH)){
			currentMonth=Integer.parseInt(EconomicCalendaActivity.PICK_DATE_MONTH)-1;
		}			
		month.setViewAdapter(new DataAdapter(this, months, currentMonth,1));	
		month.setCurrentItem(currentMonth);
		
		
		month.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(AbstractWheel wheel, int oldValue,
					int newValue) {
				updateDays(year, month, day);
			}
		});	
		// The chosen year becomes the centre of the year list, so the selected item is always
		// index 10: years[0] is Y-10 and years[20] is Y+10.
		int currentYear=cal.get(Calendar.YEAR);
		if(StringUtils.isNotEmpty(EconomicCalendaActivity.PICK_DATE_YEAR)){
			currentYear=Integer.parseInt(EconomicCalendaActivity.PICK_DATE_YEAR);
		}		
		
		
		// the year wheel spans ten years before and after the current year
		for(int i=0;i<21;i++){
			years[i]=String.valueOf(currentYear-(10-i));
		}
		year.setViewAdapter(new DataAdapter(this, years,10,2));
		
		year.setCurrentItem(10);
		
		year.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(AbstractWheel wheel, int oldValue,
					int newValue) {
				updateDays(year, month, day);
			}
		});

		// Creates the day adapter before the day index is set, since the day wheel has no adapter
		// until this call.
		updateDays(year, month, day);
		// The stored day is one-based and the wheel index zero-based; for example, "15" becomes
		// index 14.
		int currentDay=cal.get(Calendar.DAY_OF_MONTH)-1;
		if(StringUtils.isNotEmpty(EconomicCalendaActivity.PICK_DATE_DAY)){
			currentDay=Integer.parseInt(EconomicCalendaActivity.PICK_DATE_DAY)-1;
		}
		
		day.setCurrentItem(currentDay);
	}

	/**
	 * Field initializers run before onCreate, so years is already allocated when onCreate fills
	 * it.
	 */
	private String[] years = new String[21];
	private String[] months = { "01", "02", "03", "04", "05", "06", "07", "08",
			"09", "10", "11", "12" };
	private String[] dates = { "01", "02", "03", "04", "05", "06", "07", "08",
			"09", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19",
			"20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30",
			"31" };

	public void btnclick(View view) {
		if (view == mCancelBtn) {

			finish();
		} else if (view == mCompleteBtn) {
			// The values parse from fixed numeric strings. The finally block closes the screen
			// even if something throws, and in that case no RESULT_OK result is set.
			try {
				Intent intent = new Intent();
				intent.putExtra(DAY, Integer.parseInt(dates[day.getCurrentItem()]));
				intent.putExtra(MONTH, Integer.parseInt(months[month.getCurrentItem()]));
				intent.putExtra(YEAR, Integer.parseInt(years[year.getCurrentItem()]));
				setResult(RESULT_OK,intent);
				EconomicCalendaActivity.PICK_DATE_YEAR=years[year.getCurrentItem()];
				EconomicCalendaActivity.PICK_DATE_MONTH=months[month.getCurrentItem()];
				EconomicCalendaActivity.PICK_DATE_DAY=dates[day.getCurrentItem()];
				
			} catch (Exception e) {
				e.printStackTrace();				
			} finally {				
				finish();
			}
		
		}
	}

	void updateDays(AbstractWheel year, AbstractWheel month, AbstractWheel day) {
		// The day is set to 1 before the year and month so that a current day such as the 31st
		// cannot roll the date into the next month and give the wrong month length.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.YEAR, Integer.parseInt(years[year.getCurrentItem()]));
		calendar.set(Calendar.MONTH, month.getCurrentItem());
		int maxDays=calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Trims the 31 day labels to the month's length. The initial value is 0 because the day
		// field was set to 1.
		switch(maxDays){
		case 28:		
			day.setViewAdapter(new DataAdapter(this, Arrays.copyOf(dates, dates.length - 3),calendar.get(Calendar.DAY_OF_MONTH)-1,0));
			break;
		case 29:
			day.setViewAdapter(new DataAdapter(this, Arrays.copyOf(dates, dates.length - 2),calendar.get(Calendar.DAY_OF_MONTH)-1,0));
				break;
		case 30:
			day.setViewAdapter(new DataAdapter(this, Arrays.copyOf(dates, dates.length - 1),calendar.get(Calendar.DAY_OF_MONTH)-1,0));
				break;
		case 31:
			day.setViewAdapter(new DataAdapter(this, dates,calendar.get(Calendar.DAY_OF_MONTH)-1,0));
				break;
		}
		// Keeps the old day where it still fits; for example, index 30 (the 31st) becomes min(30,
		// 31) = 30, which is index 29, in a 30-day month.
		int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
		day.setCurrentItem(curDay - 1, true);
	}

	/**
	 * Adapter for the date wheels
	 */
	private class DataAdapter extends AbstractWheelTextAdapter {
        private int currentItem;
        private int currentValue;
        private String[] datas;
        private int mFlag;
		/**
		 * Each item uses date_pick_item with its text in the country_name view. The flag picks the
		 * suffix: 0 for day, 1 for month, 2 for year.
		 */
		protected DataAdapter(Context context,String[] arrStr,int current,int flag) {
			super(context, R.layout.date_pick_item, 0);			
			setItemTextResource(R.id.country_name);
			datas=arrStr;
			currentValue=current;
			mFlag=flag;
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			// Uses the outer activity's mContext, which onCreate sets before any adapter is built.
			view.setTextColor(mContext.getResources().getColor(R.color.white));
			view.setTypeface(Typeface.SANS_SERIF);
			
		}

		@Override
		public int getItemsCount() {
			// A null array gives an empty wheel.
			return datas!=null?datas.length:0;
		}

		@Override
		protected CharSequence getItemText(int index) {
			if(datas!=null){
				// Any other flag, or a null array, yields an empty label.
				if(mFlag==0)
					return new StringBuilder().append(datas[index]).append("日").toString();
				else if(mFlag==1)
					return new StringBuilder().append(datas[index]).append("月").toString();
				else if(mFlag==2)
					return new StringBuilder().append(datas[index]).append("年").toString();
			}
			return "";
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			currentItem=index;
			return super.getItem(index, cachedView, parent);
		}
	}
}
