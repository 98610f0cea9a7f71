/*
 * Opens the news-flash subscription screen, setting only its layout and title; it loads no data
 * and handles no input of its own.
 */
package com.velrodor.butler.activity;

import android.os.Bundle;

import com.velrodor.activity.BaseActivity;
import com.velrodor.metal.R;

import net.tsz.afinal.FinalActivity;

public class FireLineSubscribeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fireline_subscribe);
        FinalActivity.initInjectedView(this);
        initdata();
        initview();
    }

    private void initdata() {

    }

    private void initview() {
        setTitle(R.string.fireline_subscribe);
    }
}
