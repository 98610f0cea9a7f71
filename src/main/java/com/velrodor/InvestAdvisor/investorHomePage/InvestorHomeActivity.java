/*
 * Shows the individual investor home screen by inflating its layout when the activity is created,
 * and does nothing else.
 */
package com.velrodor.InvestAdvisor.investorHomePage;

import android.app.Activity;
import android.os.Bundle;

import com.velrodor.metal.R;

/**
 * 个人投资者主页
 */
public class InvestorHomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_investor_home);
    }
}
