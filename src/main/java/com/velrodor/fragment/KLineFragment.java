/*
 * Shows the K-line chart of one stock inside StockActivity and drives its data loading through
 * StockHelper's static state, shared handler and runnable. onCreateView resets that shared request
 * state and sizes the chart by orientation. onStart wires the chart listeners and, when the
 * intent's code matches StockHelper.CODE_STR, starts the first request on a new thread. Scrolling
 * past the loaded candles asks for more, and in landscape queryDone follows a finished query with
 * a BS data request whose JSON reply onSuccess merges into the chart.
 */
package com.velrodor.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velrodor.activity.StockActivity;
import com.velrodor.activity.StockHelper;
import com.velrodor.activity.StockIndexActivity;
import com.velrodor.entity.BsEntity;
import com.velrodor.entity.KLineEntity;
import com.velrodor.entity.Quote;
import com.velrodor.fragment.util.StockRunnable;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.metal.R;
import com.velrodor.stockpool.http.StockPoolHttp;
import com.velrodor.util.UMengUtil;
import com.velrodor.view.CommonParams;
import com.velrodor.view.ITouchable;
import com.velrodor.view.IZoomable;
import com.velrodor.view.KLineChart;

import java.util.ArrayList;
import java.util.List;

/** K线图 fragment */
public class KLineFragment extends Fragment implements CommonParams {
	public KLineChart klineview;
	private String tag = "KLineFragment";
	private StockActivity stockactivity;
	public boolean threadflag;
	public Thread mthread;
	private final Object lockObj = new Object();
	/**
	 * True between onResume and onPause.
	 */
	public boolean pflag = true;
	public ProgressBar loadingbar;
	private int setcode, grouptype;
	private String codestr;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		threadflag = true;
		pflag = true;
		// The host must be a StockActivity whose intent carries a Quote under "bean", or the casts
		// and calls below fail.
		stockactivity = (StockActivity) getActivity();
		View view = inflater.inflate(R.layout.klinechart_fragment, container, false);
		klineview = (KLineChart) view.findViewById(R.id.kline_view);
		loadingbar = (ProgressBar) view.findViewById(R.id.progressbar_loading);
		// Clears the lines held by the shared handler and the chart, so nothing from an earlier
		// stock is drawn before the new request returns.
		StockHelper.mHandler.setkLines(null);
		klineview.setBeans(null);

		Quote bean = (Quote) getActivity().getIntent().getSerializableExtra("bean");
		setcode = bean.getSetcode();
		codestr = bean.getCode();
		klineview.setSetcode(bean.getSetcode());
		grouptype = StockUtils.getGroupType(bean.getSetcode(), bean.getCode());
		klineview.setGrouptype(grouptype);
		/** 设置请求个数视图显示个数默认值 */
		StockHelper.K_STARTXH = 0;
		// Each new view starts requests at index 0 for 180 candles with K_REPAIRE on, which
		// matches REINDEX 0 in the toggle in onStart.
		StockHelper.K_NUM = 180;
		StockHelper.K_REPAIRE = true;
		KLineChart.displayFrom = -1;
		klineview.CURRINDEX = StockHelper.CURRINDEX;
		// Portrait shows 60 candles by default; landscape shows 120, offsets the chart by the
		// landscape dimensions and hides the middle button.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			KLineChart.DEFAULT_K_NUM = 60;
			klineview.LANDSCAPE = false;
		} else {
			klineview.LANDSCAPE = true;
			KLineChart.DEFAULT_K_NUM = 120;
			klineview.top = (int) getResources().getDimension(R.dimen.stock_land_kline_top);
			klineview.left = (int) getResources().getDimension(R.dimen.stock_land_chart_left);
			klineview.SHOWMIDDLEBTN = false;
		}
		return view;
	}

	public void onStart() {
		super.onStart();
		klineview.setOnBtnClickListener(new IZoomable.OnBtnClickListener() {
			public void onClickBtn(int viewindex) {
				// Button 0 opens StockIndexActivity with request code 1000; button 1 logs an event
				// chosen by group type and flips the REINDEX state.
				if (viewindex == 0) {
					Intent intent = new Intent(getActivity(), StockIndexActivity.class);
					intent.putExtra("setcode", setcode);
					intent.putExtra("type", StockActivity.currentTab);
					intent.putExtra("grouptype", grouptype);
					intent.putExtra("codestr", codestr);
					startActivityForResult(intent, 1000);
				} else if (viewindex == 1) {
					switch (grouptype) {
					case 0:
						UMengUtil.onEvent(getActivity(), "110614");
						break;
					case 1:
						UMengUtil.onEvent(getActivity(), "110214");
						break;
					case 2:
						UMengUtil.onEvent(getActivity(), "110314");
						break;
					case 3:
						UMengUtil.onEvent(getActivity(), "110714");
						break;
					case 4:
						UMengUtil.onEvent(getActivity(), "110414");
						break;
					case 5:
						UMengUtil.onEvent(getActivity(), "110514");
						break;
					case 6:
						UMengUtil.onEvent(getActivity(), "110114");
						break;
					}
					// REINDEX and K_REPAIRE always change together: 0 goes with true, and 1 goes
					// with false.
					if (klineview.REINDEX == 0) {
						klineview.REINDEX = 1;
						StockHelper.K_REPAIRE = false;
					} else {
						klineview.REINDEX = 0;
						StockHelper.K_REPAIRE = true;
					}
					// Rerunning onStart registers the listeners again and, for the current stock,
					// sends a fresh request with the new K_REPAIRE value.
					KLineFragment.this.onStart();
				}
			}
		});

		klineview.setOnSlipGetDataListener(new IZoomable.OnSlipGetDataListerer() {
			public void reqData(List<KLineEntity> lines, short num) {
				// A null or empty list starts no request.
				if (lines != null && !lines.isEmpty()) {
					switch (grouptype) {
					case 0:
						UMengUtil.onEvent(getActivity(), "110612");
						break;
					case 1:
						UMengUtil.onEvent(getActivity(), "110212");
						break;
					case 2:
						UMengUtil.onEvent(getActivity(), "110312");
						break;
					case 3:
						UMengUtil.onEvent(getActivity(), "110712");
						break;
					case 4:
						UMengUtil.onEvent(getActivity(), "110412");
						break;
					case 5:
						UMengUtil.onEvent(getActivity(), "110512");
						break;
					case 6:
						UMengUtil.onEvent(getActivity(), "110112");
						break;
					}
					loadingbar.setVisibility(View.VISIBLE);
					StockHelper.mHandler.setkLines(lines);
					StockHelper.mRunnable.setReqtag(1);
					// The next request starts after the candles already loaded: with 180 loaded
					// and num 60, it asks for 60 candles starting at index 180.
					StockHelper.K_STARTXH = (short) lines.size();
					StockHelper.K_NUM = num;
					new Thread(StockHelper.mRunnable).start();
				}
			}
		});

		klineview.setOnScrossListener(new IZoomable.OnScrossListener() {
			public void onScross(KLineEntity perentity, KLineEntity entity, float yclose) {
				if (entity != null) {
					StockHelper.mHandler.getQuoteFragment().refeshData(perentity, entity, yclose, StockHelper.K_TYPE);
				}
			}

			public void afterScross() {
				StockHelper.mHandler.getQuoteFragment().updateview();
			}
		});

		// In portrait only, the chart's flag is passed to requestDisallowInterceptTouchEvent, so
		// stock_scrollview stops taking drags while the flag is set.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			klineview.setOnViewTouchListener(new ITouchable.OnViewTouchListener() {
				public void onViewTouch(boolean disabled) {
					ScrollView scrollview = (ScrollView) getActivity().findViewById(R.id.stock_scrollview);
					if (scrollview != null) {
						scrollview.requestDisallowInterceptTouchEvent(disabled);
					}
				}
			});
		}

		Quote quote = (Quote) getActivity().getIntent().getSerializableExtra("bean");

		// Data is requested only when the intent's stock code equals StockHelper.CODE_STR; before
		// the request, initHelper gets 1 in landscape and 13 in portrait.
		if (quote.getCode().equals(StockHelper.CODE_STR)) {

			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				StockUtils.initHelper(getActivity(), 1);
			} else {
				StockUtils.initHelper(getActivity(), 13);
			}
			reqdata();
		}
	}

	public void reqdata() {
		// With no network, or with CONNECT_RESULT false, nothing is sent and no message is shown.
		if (StockUtils.isNetWorkConnected(getActivity()) && StockHelper.CONNECT_RESULT) {
			StockHelper.mHandler.setKlinefragment(this);
			StockRunnable runable = new StockRunnable();
			runable.setmHandler(StockHelper.mHandler);
			runable.setReqtag(1);
			new Thread(runable).start();
		}
	}

	public void onDestroyView() {
		super.onDestroyView();
		destroyThread();
	}

	public void onPause() {
		super.onPause();
		pflag = false;
	}

	public void onResume() {
		super.onResume();
		pflag = true;
	}

	public void destroyThread() {
		threadflag = false;
		// notify must be called while holding lockObj's monitor, or Java throws
		// IllegalMonitorStateException; it wakes one thread waiting on lockObj, which can then
		// read the cleared threadflag.
		synchronized (lockObj) {
			lockObj.notify();
		}
		mthread = null;
	}

	public void onSuccess(String result) {
		Log.d(tag, result);
		try {
			// Hidden before parsing, so the bar goes away even when parsing throws.
			loadingbar.setVisibility(View.GONE);
			Gson gson = new Gson();
			ArrayList<BsEntity> entitys = gson.fromJson(result, new TypeToken<ArrayList<BsEntity>>() {
			}.getType());
			// BS beans already on the chart are appended after the newly parsed ones, and the
			// activity and the chart then share the merged list.
			if (klineview.getBsbeans() != null && !klineview.getBsbeans().isEmpty()) {
				entitys.addAll(klineview.getBsbeans());
			}
			stockactivity.bsbeans = entitys;
			klineview.setBsbeans(entitys);
			// postInvalidate schedules a redraw and may be called off the UI thread.
			klineview.postInvalidate();
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(tag, "请求5星数据异常..");
		}
	}

	public void onfailure(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}
	/** 查询数据完成点 */
	public void queryDone() {
		try {
			// Only landscape with BSTYPE 1 follows a finished query with a BS request; any
			// exception is caught and printed.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (StockHelper.BSTYPE == 1) {
					StockActivity mactivity = (StockActivity) getActivity();

					StringBuffer gpcode = new StringBuffer();
					// setcode 0 gives the prefix SZ and 1 gives SH; other values give none. For
					// example, setcode 1 with code 600000 gives SH600000.
					if (mactivity.setcode == 0) {
						gpcode.append("SZ");
					} else if (mactivity.setcode == 1) {
						gpcode.append("SH");
					}
					gpcode.append(mactivity.codestr);
					if (klineview.getBeans() != null) {
						if (!klineview.getBeans().isEmpty()) {
							if (StockHelper.BSTYPE == 1) {
								loadingbar.setVisibility(View.VISIBLE);
								// The request spans the dates of the first and last loaded
								// candles, and this fragment is passed as the callback for the
								// reply.
								String starttime = ((KLineEntity) klineview.getBeans().get(0)).getKdate();
								String endtime = ((KLineEntity) klineview.getBeans().get(klineview.getBeans().size() - 1)).getKdate();
								StockPoolHttp.getBsData(getActivity(), "BS监控", gpcode.toString(), 1, 180, "1,2,3,4,5", starttime, endtime, "1,2,3",
										KLineFragment.this);
							}
						}
					}
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

}
