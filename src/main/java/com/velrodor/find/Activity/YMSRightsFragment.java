/*
 * Shows a single text chosen by YMSAActivity's static variant flag.
 */
package com.velrodor.find.Activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrodor.metal.R;

public class YMSRightsFragment extends Fragment{
	public static final String TAG = "YMSTopFragment";
	
	private Context mContext;
	private View mRootView;
	TextView mText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext =getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.yms_rights_fragment, container, false);
		mText = (TextView) mRootView.findViewById(R.id.text);
		// The flag is read when the view is created, so it reflects the latest activity onCreate.
		// Any value other than "a", null included, picks the B text.
		if("a".equals(YMSAActivity.flag)){
			mText.setText(mContext.getResources().getString(R.string.yms_middle_rights_a));
		}else{
			mText.setText(mContext.getResources().getString(R.string.yms_middle_rights_b));
		}
		return mRootView;
	}
	
	
}
