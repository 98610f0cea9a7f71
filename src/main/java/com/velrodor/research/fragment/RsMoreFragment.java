/*
 * Fills a table with buttons for research channels built from three parallel resource arrays
 * holding titles, channel indexes and image names. Each button carries its channel id as its tag,
 * and a click opens RsListActivity with that id and the button's title. initdata must run before
 * initview because the loop in initview reads the arrays.
 */
package com.velrodor.research.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.velrodor.fragment.util.StockUtils;
import com.velrodor.metal.R;
import com.velrodor.research.RsListActivity;
import com.velrodor.research.util.RsHelper;

public class RsMoreFragment extends Fragment implements RsHelper{

	private View rootview;
	private int mwidth;
	private TableLayout rstable;
	private String[]morebtns;
	private LayoutInflater inflater;
	private int[] chanelids;
	private String[] imgnames;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootview=inflater.inflate(R.layout.rs_more_fragment, container,false);
		this.inflater=inflater;
		initdata();
		initview();
		return rootview;
	}

	
	private void initdata() {
		morebtns=getResources().getStringArray(R.array.rs_more_btn_titles);
		chanelids=getResources().getIntArray(R.array.rs_more_channelID);
		imgnames=getResources().getStringArray(R.array.rs_more_img_names);
	}

	private void initview() {
		mwidth=StockUtils.getScreenParam(getActivity())[0];
		
	    rstable=(TableLayout) rootview.findViewById(R.id.rs_table);
	    TableRow row=new TableRow(rstable.getContext());
	    TableLayout.LayoutParams rowparams=new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
	    row.setLayoutParams(rowparams);
	    // Only this first row gets the 10-pixel bottom padding.
	    row.setPadding(0, 0, 0, 10);
	    rstable.addView(row);
	    // The titles array sets the count, so the index array and image array need at least as
	    // many entries. With five titles the two rows hold three and two buttons, and any further
	    // items also go into the second row.
	    for(int i=0;i<morebtns.length;i++){
	    	// Items from the fourth on go into a second row
	    	if(i==3){
	    		row=new TableRow(rstable.getContext());
	    	    row.setLayoutParams(rowparams);
	    	    rstable.addView(row);
	    	}
	    	String item=morebtns[i];
	    	// The row is passed as the parent only so that the item gets TableRow layout
	    	// parameters, and the item is attached later by addView.
	    	LinearLayout layout=(LinearLayout) inflater.inflate(R.layout.rs_more_item_layout, row, false);
	    	TextView text=(TextView) layout.findViewById(R.id.item_name);
	    	ImageView img=(ImageView) layout.findViewById(R.id.item_img);
	    	// An image name with no matching drawable gives 0, which clears the background.
	    	int resID=getResources().getIdentifier(imgnames[i], "drawable",getActivity().getPackageName());
	    	img.setBackgroundResource(resID);
	    	text.setText(item);
	    	// The int resource value is an index into the CHANNELID_ARRAY constant from RsHelper,
	    	// and the tag is the entry found there.
	    	layout.setTag(CHANNELID_ARRAY[chanelids[i]]);
	    	layout.setOnClickListener(mOnClickListener);
	    	row.addView(layout);
	    }
	}
	
	View.OnClickListener mOnClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			LinearLayout layout=(LinearLayout)v;
			TextView text=(TextView) layout.findViewById(R.id.item_name);
			// The tag set in initview is turned into a string for the "channelID" extra.
			String id=String.valueOf(v.getTag());
			Intent intent=new Intent(getActivity(),RsListActivity.class);
			intent.putExtra("channelID", id);
			intent.putExtra("titlename", text.getText().toString());
			startActivity(intent);
		}
	};
	

}
