/*
 * Shows an analyst's introduction as plain text. The intro string passed to the constructor is
 * kept in the arguments bundle, read back in onCreateView and stripped of HTML tags before
 * display.
 */
package com.velrodor.butler.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrodor.fragment.BaseFragment;
import com.velrodor.metal.R;
import com.velrodor.trade.util.HTMLSplit;

/**
 * 简介
 * 
 */

public class IntroFragment extends BaseFragment {
	public static final String TAG = IntroFragment.class.getSimpleName();
	private String intro;
	private TextView web_intro;

	public IntroFragment() {
	}

	public IntroFragment(String intro) {
		this.intro = intro;
		Bundle args = new Bundle();
		args.putString("intro", intro);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_analyst_intro, container,
				false);
		if (getArguments() != null) {
			intro = getArguments().getString("intro");
		}
		initview();
		return rootView;
	}

	/**
	 * Strips HTML from the intro and adds six leading spaces to indent the first line; it runs
	 * after onCreateView has read intro from the arguments.
	 */
	private void initview() {
		web_intro = (TextView) findViewById(R.id.web_intro);
		//去除分析师简介中的html标签
		web_intro.setText("      "+HTMLSplit.delHTMLTag(intro));
	}

}
