/*
 * Screen with two tabs, all advisors and followed advisors, each backed by its own lazily created
 * InvestorAccessFragment. FragmentType tracks the selected tab, true for all; a tab click first
 * shows that tab's fragment, then tabChange restyles both tabs and flips the flag. A back button
 * closes the screen and another button opens InvestorHomeActivity.
 */
package com.velrodor.InvestAdvisor.allInvestor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velrodor.InvestAdvisor.investorHomePage.InvestorHomeActivity;
import com.velrodor.activity.BaseFragmentActivity;
import com.velrodor.metal.R;

public class InvestorsAccess extends BaseFragmentActivity {
	TextView invest_all_Tab;
	TextView invest_my_Tab;
	ImageButton back_btn;
	ImageButton invest_advisor_all;

	Fragment allInvestFragment;
	Fragment followInvestFragment;
	Boolean FragmentType = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_investors_access);
		intialView();
	}

	private void intialView() {
		invest_all_Tab = (TextView) findViewById(R.id.invest_all_Tab);
		invest_my_Tab = (TextView) findViewById(R.id.invest_my_Tab);

		back_btn = (ImageButton) findViewById(R.id.back_btn);
		invest_advisor_all = (ImageButton) findViewById(R.id.invest_advisor_all);

		// Initial styling matches FragmentType true: the all tab is selected and unclickable.
		invest_all_Tab.setClickable(false);
		invest_my_Tab.setClickable(true);
		invest_all_Tab.setBackgroundResource(R.drawable.tab_famous_blue_left);
		invest_my_Tab.setBackgroundResource(R.drawable.tab_famous_boder_right);
		invest_all_Tab.setTextColor(0xFFFFFFFF);
		invest_my_Tab.setTextColor(0xFF999999);
		invest_my_Tab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFollowInvestFragment();
				tabChange();
			}
		});

		invest_all_Tab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAllInvestFragment();
				tabChange();
			}
		});

		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});

		invest_advisor_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				goActivity(InvestorHomeActivity.class);
			}
		});
		// The all tab's fragment is shown at start, matching the initial tab styling.
		showAllInvestFragment();
	}

	public void tabChange() {
		// The selected tab is made unclickable so a click can only come from the other tab, which
		// keeps the flip at the end in step with what is shown. Example: starting true, clicking
		// the followed tab takes the else branch, highlights it, then sets false.
		if (FragmentType == false) {
			invest_all_Tab.setClickable(false);
			invest_my_Tab.setClickable(true);
			invest_all_Tab
					.setBackgroundResource(R.drawable.tab_famous_blue_left);
			invest_my_Tab
					.setBackgroundResource(R.drawable.tab_famous_boder_right);
			invest_all_Tab.setTextColor(0xFFFFFFFF);
			invest_my_Tab.setTextColor(0xFF999999);

		} else {

			invest_my_Tab.setClickable(false);
			invest_all_Tab.setClickable(true);
			invest_my_Tab
					.setBackgroundResource(R.drawable.tab_famous_blue_right);
			invest_all_Tab
					.setBackgroundResource(R.drawable.tab_famous_boder_left);
			invest_my_Tab.setTextColor(0xFFFFFFFF);
			invest_all_Tab.setTextColor(0xFF999999);

		}
		FragmentType = !FragmentType;

	}

	private void showAllInvestFragment() { 
		// The first call creates and adds the fragment; later calls reuse the same instance
		// through showFragmentAnima.
		if (allInvestFragment == null) {
			allInvestFragment = new InvestorAccessFragment();
			addFragment(allInvestFragment, "myFollowFrag");

		} else {
			showFragmentAnima(allInvestFragment);
		}
		currentFragment = allInvestFragment;

	}

	private void showFollowInvestFragment() {
		if (followInvestFragment == null) {
			followInvestFragment = new InvestorAccessFragment();
			addFragment(followInvestFragment, "myFollowFrag");

		} else {
			showFragmentAnima(followInvestFragment);
		}
		currentFragment = followInvestFragment;
	}

}
