/*
 * Builds the settings menu from two parallel string arrays and routes each row tap by its
 * position. initdata must run before initview: it puts the current server name into row 0, taking
 * it from the database's current row or else the stored SERVER_NAME preference. It may append an
 * extra row for one channel, and it asks the package manager, via reflection, for the cache size
 * shown in row 2. Results from the server picker refresh row 0, and results from the upgrade
 * screen open a download dialog. mHandler carries adapter refreshes back to the main thread after
 * a row value changes.
 */
package com.velrodor.personal.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.StatFs;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.umeng.analytics.MobclickAgent;
import com.velrodor.SearchActivity;
import com.velrodor.config.util.AppConfigRequest;
import com.velrodor.db.DBHelper;
import com.velrodor.home.bean.ServerEntity;
import com.velrodor.metal.R;
import com.velrodor.personal.module.CenterItem;
import com.velrodor.personal.util.CenterListAdapter;
import com.velrodor.shareperfence.SharePerfenceUtil;
import com.velrodor.trade.util.CommonUtil;
import com.velrodor.util.ShareUtil;
import com.velrodor.util.UMengUtil;
import com.velrodor.util.UpdateManager;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 设置界面
 */
@SuppressLint("HandlerLeak")
public class SettingsActivity extends FragmentActivity implements AdapterView.OnItemClickListener
{

	public static final String TAG = "SettingsActivity";
	@ViewInject(id = R.id.listview)
	ListView mlistview;

	/**
	 * The click attribute makes afinal route taps on both buttons to btnclick, which tells them
	 * apart by identity.
	 */
	@ViewInject(click = "btnclick", id = R.id.stock_backbtn)
	ImageButton backbtn;

	@ViewInject(click = "btnclick", id = R.id.stock_searchbtn)
	ImageButton searchbtn;

	@ViewInject(id = R.id.title)
	TextView titletext;

	private Context mContext;

	private CenterListAdapter adapter;
	/**
	 * Row list shared with the adapter; index 0 holds the server name and index 2 the cache size,
	 * so the order of personal_settings_names matters.
	 */
	private ArrayList<CenterItem> datas;

	private String[] setnames;
	private String[] setimgs;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Fabric.with(this, new Crashlytics());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personal_main_settings_layout);
		// Injection happens before initdata, which writes to titletext.
		FinalActivity.initInjectedView(this);
		mContext = this;
		initdata();
		initview();
	}

	private void initview()
	{
		adapter = new CenterListAdapter(this, datas);
		mlistview.setAdapter(adapter);
		mlistview.setOnItemClickListener(this);

	}

	private void initdata()
	{
		// Fallback for when no database row is flagged current; if several rows are flagged, the
		// last one in query order wins.
		String server = SharePerfenceUtil.getInstance(this).getStringValue("SERVER_NAME");
		List<ServerEntity> mList = DBHelper.getInstance(mContext).queryAll(ServerEntity.class);

		for (ServerEntity s : mList)
		{
			if (s.getCurrent() == 1)
			{
				server = s.getName();
			}
		}

		datas = new ArrayList<CenterItem>();
		titletext.setText(getIntent().getStringExtra("title"));
		// Both arrays are read in step by index, so setimgs must be at least as long as setnames.
		setnames = getResources().getStringArray(R.array.personal_settings_names);
		setimgs = getResources().getStringArray(R.array.personal_settings_imgnames);

		for (int i = 0; i < setnames.length; i++)
		{
			CenterItem item = new CenterItem();
			item.setTitle(setnames[i]);
			item.setImageName(setimgs[i]);
			datas.add(item);
		}

		// datas was just created, so this guard only skips the case of an empty names array.
		if (datas != null && datas.size() > 0)
		{
			datas.get(0).setValue(server);
		}

		// Only this channel number gets the extra app-recommend row, appended after the array
		// rows; onItemClick handles it at position 6 and repeats the same channel check there.
		if ("9512".equals(AppConfigRequest.getChannelNo(this)))
		{
			CenterItem item = new CenterItem();
			item.setTitle(getString(R.string.setting_app_recommend));
			item.setImageName("icon_app");
			datas.add(item);
		}

		// Asynchronous; the size arrives later on a binder callback and is shown through mHandler.
		getCacheSize(mContext, mContext.getPackageName());
	}

	public void btnclick(View view)
	{
		if (view == searchbtn)
		{
			// 跳转到搜索页面
			Intent intent = new Intent(this, SearchActivity.class);
			startActivity(intent);
		}
		else if (view == backbtn)
		{
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Repeated quick taps are dropped before any analytics event or navigation.
		if (!CommonUtil.isFastDoubleClick())
		{
			Intent intent;
			// Positions follow the array order built in initdata; request code 0 marks the server
			// picker and 100 the upgrade screen, which onActivityResult tells apart.
			switch (position)
			{
			case 0:
				UMengUtil.onEvent(mContext, "050401");
				intent = new Intent(this, ServerSelectActivity.class);
				startActivityForResult(intent, 0);
				break;
			case 1:
				UMengUtil.onEvent(mContext, "050402");
				intent = new Intent(this, RefreshActivity.class);
				startActivity(intent);
				break;
			case 2:
				UMengUtil.onEvent(mContext, "050403");
				cleanCache(mContext);
				break;
			case 3:
				UMengUtil.onEvent(mContext, "050405");
				intent = new Intent(this, UpgradeActivity.class);
				startActivityForResult(intent, 100);
				break;
			case 4:
				UMengUtil.onEvent(mContext, "050406");
				intent = new Intent(this, AboutActivity.class);
				startActivity(intent);
				break;
			// ShareUtil.S_TYPE is set before showShareApp is called, and this row logs no
			// analytics event.
			case 5:
				String shareURL = "http://a.app.qq.com/o/simple.jsp?pkgname=com.velrodor.metal";
				ShareUtil.S_TYPE = 5;
				String title = new StringBuilder(getResources().getString(R.string.app_name)).append(getResources().getString(R.string.share_title_str)).toString();
				String content = getResources().getString(R.string.setting_share_content);
				ShareUtil.showShareApp(mContext, shareURL, title, content);
				break;
			// Same channel check as initdata, so on other channels a tap here only logs the event.
			case 6:
				UMengUtil.onEvent(mContext, "050407");
				if ("9512".equals(AppConfigRequest.getChannelNo(this)))
				{
					intent = new Intent(this, AppListActivity.class);
					startActivity(intent);
				}
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK)
		{
			// Any OK result not from the upgrade screen is treated as a server change, and the
			// current server is read again the same way initdata does.
			if (requestCode != 100)
			{
				String server = SharePerfenceUtil.getInstance(this).getStringValue("SERVER_NAME");
				List<ServerEntity> mList = DBHelper.getInstance(mContext).queryAll(ServerEntity.class);

				for (ServerEntity s : mList)
				{
					if (s.getCurrent() == 1)
					{
						server = s.getName();
					}
				}
				if (datas != null && datas.size() > 0)
				{
					datas.get(0).setValue(server);
					adapter.notifyDataSetChanged();
				}
				return;
			}
			// UpgradeActivity puts the download address in the "url" extra when it returns
			// RESULT_OK with an upgrade available.
			String url = data.getStringExtra("url");
			UpdateManager manager = new UpdateManager(this, url);
			// 显示下载对话框
			manager.showDownloadDialog();
		}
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

	// 获取应用程序缓存信息
	private void getCacheSize(Context context, String pkgName)
	{
		try
		{
			// getPackageSizeInfo is looked up by reflection; any failure, including a missing
			// method, is swallowed and row 2 is left unchanged.
			java.lang.reflect.Method method = PackageManager.class.getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
			method.invoke(context.getPackageManager(), pkgName, new IPackageStatsObserver.Stub()
			{
				@Override
				public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException
				{
					// Runs on a binder thread, so the row value is set here but the adapter
					// refresh goes through mHandler on the main thread.
					if (datas != null && datas.size() > 0)
					{
						datas.get(2).setValue(android.text.format.Formatter.formatFileSize(context, pStats.externalCacheSize));
						mHandler.sendEmptyMessage(0);
					}
				}
			});
		}
		catch (Exception e)
		{

		}
	}

	// 清除应用缓存
	private void cleanCache(Context context)
	{
		// Both deletions and the reset of row 2 to "0 KB" run only when external storage is
		// mounted.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			// 清除sdcard缓存数据
			deleteFilesByDirectory(context.getExternalCacheDir());
			deleteFilesByDirectory(context.getCacheDir());
			if (datas != null && datas.size() > 0)
			{
				datas.get(2).setValue("0 KB");
				mHandler.sendEmptyMessage(0);

				Toast.makeText(mContext, mContext.getResources().getString(R.string.clear_prompt), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Created during activity construction on the UI thread, so it uses the main looper; every
	 * message, whatever its what, just refreshes the adapter.
	 */
	private Handler mHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			adapter.notifyDataSetChanged();
		}
	};

	// 删除文件夹下的所有文件
	private static void deleteFilesByDirectory(File directory)
	{
		// Only direct children are deleted; File.delete does not remove non-empty subdirectories,
		// so nested folders and their files remain.
		if (directory != null && directory.exists() && directory.isDirectory())
		{
			for (File item : directory.listFiles())
			{
				item.delete();
			}
		}
	}

	/**
	 * Asks the package manager, by reflection, to free one byte less than the whole data
	 * partition's size; the completion callback is empty and errors are printed and ignored.
	 */
	@SuppressWarnings("deprecation")
	public static void clearCache(Context context)
	{
		try
		{
			PackageManager packageManager = context.getPackageManager();
			java.lang.reflect.Method method = packageManager.getClass().getMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class);
			method.invoke(packageManager, getEnvironmentSize() - 1, new IPackageDataObserver.Stub()
			{
				@Override
				public void onRemoveCompleted(String packageName, boolean succeeded) throws RemoteException
				{
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@SuppressWarnings("deprecation")
	private static long getEnvironmentSize()
	{
		File dataDir = Environment.getDataDirectory();
		String path = dataDir.getPath();
		StatFs mStatFs = new StatFs(path);
		long blockSize = mStatFs.getBlockSize();
		long blockCount = mStatFs.getBlockCount();
		long size = blockCount * blockSize;

		return size;
	}

}
