/*
 * Requests the app's upgrade configuration and turns the reply into one of two dialog states.
 * queryData registers this activity with StockHandler before sending the request so the reply can
 * reach getConfigDone; until then only the progress bar and the first prompt show. A reply with a
 * non-empty url offers an upgrade, and OK then returns that url to the caller as RESULT_OK.
 * Otherwise a single OK button just closes the screen.
 */
package com.velrodor.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.umeng.analytics.MobclickAgent;
import com.velrodor.config.module.ConfigData;
import com.velrodor.config.util.AppConfigRequest;
import com.velrodor.fragment.util.StockHandler;
import com.velrodor.metal.R;
import com.velrodor.trade.util.StringUtils;

import io.fabric.sdk.android.Fabric;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 版本升级界面
 */
public class UpgradeActivity extends FragmentActivity
{
	public static final String TAG = "UpgradeActivity";

	@ViewInject(id = R.id.progressbar)
	private ProgressBar progressbar;
	@ViewInject(id = R.id.line)
	private TextView line;

	@ViewInject(id = R.id.top_layout)
	private LinearLayout topLayout;

	@ViewInject(id = R.id.line_top)
	private TextView topLine;

	@ViewInject(id = R.id.bottom_layout)
	private LinearLayout bottomLayout;

	@ViewInject(click = "btnclick", id = R.id.dialog_button_cancel)
	private TextView cancelBtn;

	@ViewInject(click = "btnclick", id = R.id.dialog_button_ok)
	private TextView okBtn;

	@ViewInject(id = R.id.dialog_content)
	private TextView content;

	/**
	 * Empty until a config reply arrives, and returned to the caller only when isNeedUpgrade is
	 * true.
	 */
	private String url = "";
	private boolean isNeedUpgrade;

	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Fabric.with(this, new Crashlytics());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.upgrade);
		mContext = this;
		FinalActivity.initInjectedView(this);
		content.setText(mContext.getResources().getString(R.string.upgrade_prompt1));
		queryData();
	}

	private void queryData()
	{
		// Registration must come before the request so the asynchronous reply has a target.
		StockHandler.getInstance().setUpgradeActivity(this);
		// 39: new version config parameter
		AppConfigRequest.getAppConfig(mContext, 0, 39);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void btnclick(View view)
	{
		// OK with an upgrade pending returns the url; OK without one, and Cancel, both finish
		// without setting a result.
		if (view == okBtn)
		{
			if (isNeedUpgrade)
			{
				Intent intent = new Intent();
				intent.putExtra("url", url);
				setResult(RESULT_OK, intent);
				finish();
			}
			else
			{
				finish();
			}
		}
		else if (view == cancelBtn)
		{
			finish();
		}
	}

	/**
	 * Callback for the config request; response is expected to be a ConfigData or null, since any
	 * other type fails the cast.
	 */
	public void getConfigDone(Object response)
	{
		// Setup shared by both outcomes: hide the spinner and show the button bar with default
		// labels before a state is chosen.
		progressbar.setVisibility(View.GONE);
		bottomLayout.setVisibility(View.VISIBLE);
		okBtn.setText(mContext.getResources().getString(R.string.ok));
		cancelBtn.setText(mContext.getResources().getString(R.string.cancel));
		// A null reply means there is no new version, so the screen shows the up-to-date prompt
		// with only an OK button.
		if (response == null)
		{
			isNeedUpgrade = false;
			content.setText(mContext.getResources().getString(R.string.upgrade_prompt));
			cancelBtn.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}
		else
		{
			isNeedUpgrade = true;
			ConfigData cd = (ConfigData) response;

			url = cd.getUrl();
			// A reply without a url is handled exactly like a null reply.
			if (StringUtils.isEmpty(url))
			{
				isNeedUpgrade = false;
				content.setText(mContext.getResources().getString(R.string.upgrade_prompt));
				cancelBtn.setVisibility(View.GONE);
				line.setVisibility(View.GONE);
			}
			else
			{
				// Upgrade state: upgrade-specific button labels, the notice text from the reply,
				// and both buttons with the divider between them.
				okBtn.setText(mContext.getResources().getString(R.string.upgrade_ok));
				cancelBtn.setText(mContext.getResources().getString(R.string.upgrade_cancel));
				topLayout.setVisibility(View.VISIBLE);
				content.setText(cd.getNotice());
				cancelBtn.setVisibility(View.VISIBLE);
				line.setVisibility(View.VISIBLE);
			}
		}
		// Shown in every state, after either branch has run.
		topLine.setVisibility(View.VISIBLE);
		okBtn.setVisibility(View.VISIBLE);
	}

}
