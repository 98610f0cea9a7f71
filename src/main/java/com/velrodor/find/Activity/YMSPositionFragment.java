/*
 * Lists the current user's stock positions in a pull-to-refresh list and fills in the live price,
 * profit and weight of each. initData copies positions from the static user data on YMSAActivity,
 * but only when this fragment's tag equals the second middle-tab title. getMarketInfo then
 * requests quotes on a worker thread, writes the computed strings into the Position objects and
 * posts to mHandler, which redraws the list on the main thread. Pulling the list calls the
 * activity's queryData(true), and refreash reloads the data and ends the pull.
 */
package com.velrodor.find.Activity;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrodor.activity.StockHelper;
import com.velrodor.data.DataParse;
import com.velrodor.data.HQResultData;
import com.velrodor.entity.Quote;
import com.velrodor.find.Adapter.YMSPositionAdapter;
import com.velrodor.find.module.Position;
import com.velrodor.find.module.YMSUser;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.metal.R;
import com.velrodor.optional.util.OptionalOperation;
import com.velrodor.trade.util.StringUtils;
import com.velrodor.util.DataUtils;

import java.util.ArrayList;
import java.util.List;

public class YMSPositionFragment extends Fragment {
	public static final String TAG = "YMSHoldingFragment";

	/**
	 * Cast from getActivity in onCreate, so this fragment can only be hosted by YMSAActivity.
	 */
	private YMSAActivity mActivity;
	// 当前登陆的云妙手用户
	private YMSUser mCurrentYMSUser;

	public DataParse parse = new DataParse();

	// 查询到的云妙手用户集合
	private List<YMSUser> mYMSUserList;
	private PullToRefreshListView mPullListView;
	/**
	 * Backs the adapter. It is cleared and refilled in place so the adapter keeps the same list.
	 */
	private List<Position> mPositionList;
	private YMSPositionAdapter mAdapter;
	private Context mContext;
	private Resources mResources;

	// 中部tab集合
	private String[] mMiddleTabTitle;
	
	private View mRootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = getActivity();
		mResources = mContext.getResources();
		mActivity = (YMSAActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.yms_position_fragment,
				container, false);
		mPullListView = (PullToRefreshListView) mRootView.findViewById(R.id.pull_list_view);
		mPositionList = new ArrayList<Position>();
		mAdapter = new YMSPositionAdapter(mContext,mPositionList);
		mPullListView.setAdapter(mAdapter);
		
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// No progress dialog is shown; the pull indicator stays until refreash calls
				// onRefreshComplete.
				mActivity.queryData(true);
			}
		});
		initData();
		return mRootView;
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		try {
			mYMSUserList = YMSAActivity.getYMSUsers();
			mCurrentYMSUser = YMSAActivity.getmCurrentUser();
			// Both the shared list and the current user must be set; otherwise the list is
			// emptied.
			if (mYMSUserList != null && mCurrentYMSUser != null ) {
				mMiddleTabTitle = getResources().getStringArray(
						R.array.yun_miao_sha_middle);
				if (mMiddleTabTitle == null || mMiddleTabTitle.length <= 0)
					return;

				// Only the fragment whose tag equals the second middle-tab title loads positions.
				// Under any other tag, the list keeps its contents.
				if (mMiddleTabTitle[1].equals(getTag())) {
					mPositionList.clear();
					mPositionList.addAll(mCurrentYMSUser.getPosition());
					mAdapter.notifyDataSetChanged();
					// The rows appear first with whatever price fields the positions already
					// carry, and are redrawn when quotes arrive.
					getMarketInfo(mPositionList);
				}
			} else {
				mPositionList.clear();
				mAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 获取行情数据
	 * 
	 * @param positions
	 */
	private void getMarketInfo(final List<Position> positions) {
		// The network work runs off the main thread. The Position objects are changed here, but
		// the adapter is told only on the main thread through mHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (positions == null
							|| positions.size() == 0)
						return;

					// Builds one entry per position: "0" plus setcode, then the code. setcode is 1
					// when getStockType reports 9 and 0 otherwise, and a code shorter than six
					// characters is passed through addNullForNum with width 6. For example, code
					// 600000 with setcode 0 gives 00600000.
					int setcode = 0;
					StringBuilder marketInfo = new StringBuilder();
					for (Position op : positions) {
						setcode = StockUtils
								.getStockType(0, op.getSecCode()) == 9 ? 1
								: 0;
						marketInfo.append("0" + setcode);
						if (op.getSecCode().length() == 6) {
							marketInfo.append(op.getSecCode());
						} else if (op.getSecCode().length() < 6) {
							marketInfo
									.append(OptionalOperation.addNullForNum(
											op.getSecCode(), 6));
						} else {
							marketInfo.append(op.getSecCode());
						}
					}
					Log.e(TAG, "marketInfo=============" + marketInfo.toString());
					if (StringUtils.isEmpty(marketInfo.toString()))
						return;

					int coId = DataUtils.getConstCount();
					// Random id from 1000 to 9999: Math.random()*9000 stays below 9000, the cast
					// gives 0 to 8999, and 1000 is added.
					int reportId = (int) (Math.random() * 9000) + 1000;
					HQResultData hqRD = StockHelper.client.reqCombSimpleJSON(
							coId, reportId, marketInfo.toString(), (short) positions.size());
					List<Quote> quotelist = new ArrayList<Quote>();
					// A null reply leaves quotelist empty, so the method returns below without a
					// redraw.
					if (hqRD != null) {
						if (hqRD.getAnsBuf() == null)
							return;
						quotelist = parse.parseCombSimpleJSON(hqRD
								.getAnsBuf());
					}
					Log.e(TAG, "quotelist.size()=============" + quotelist.size());
					if (quotelist.size() == 0)return;
						// Quotes are matched to positions by exact code string. An unmatched
						// position keeps its earlier values, and a zero price sets all four fields
						// to "--".
						for (Position op : positions) {
							for (Quote quote : quotelist) {
								if (op.getSecCode().equals(quote.getCode())) {
									if(quote.getNow() == 0f){
										op.setPrice("--");
										op.setProfit("--");
										op.setProfitPercent("--");
										op.setHoldingPercent("--");
										break;
									}
									// 持仓百分比
									float holdingPercent =  Float.parseFloat(op.getSecBal())*quote.getNow()/Float.parseFloat(mCurrentYMSUser.getCapital());
									// 利润
									float profit = (quote.getNow() -Float.parseFloat(op.getCostPrice()) )* Float.parseFloat(op.getSecBal());
									// 利润百分比
									float profitPercent = (quote.getNow() - Float.parseFloat(op.getCostPrice()))/Float.parseFloat(op.getCostPrice()) * 100;
									
									// Example: 1000 shares, cost 10, price 10.5 and capital 50000
									// give a holding of 10500/50000 = 0.21, shown as 21%, a profit
									// of 0.5*1000 = 500 and a profit percent of 0.5/10*100 = 5. A
									// field that does not parse as a float throws, which ends the
									// loop without a redraw.
									op.setProfit(DataUtils.rahToStr(profit, quote.getTpflag(), quote.getSetcode()));
									op.setProfitPercent(DataUtils.rahToStr(profitPercent, quote.getTpflag(), quote.getSetcode())+"%");
									op.setHoldingPercent(DataUtils.rahToStr(100*holdingPercent, quote.getTpflag(), quote.getSetcode())+"%" );
									op.setPrice(DataUtils.rahToStr(quote.getNow(), quote.getTpflag(), quote.getSetcode()));
									break;
								}
							}
						}
					mHandler.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}
	/**
	 * Created with the no-argument constructor, so it handles messages on the looper of the thread
	 * that constructs the fragment; any message just redraws the list.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mAdapter.notifyDataSetChanged();
		};
	};

	/**
	 * 根据不同市场转换类型
	 * @param setcode
	 * @param code
	 * @return
	 */
	public int getGroupType(int setcode,String code) {
		// Maps the StockUtils group type to another id: 0 gives 4, 1 gives 1, 2 gives 2 and 5
		// gives 5. Type 4 gives 7 when StockHelper.SETCODE_STR parses to 3 and 3 otherwise, and 3,
		// 6 or any other value gives 6.
		int currentType = StockUtils.getGroupType(setcode, code);
		int id = 6;
			switch (currentType) {
			case 0:
				id = 4;
				break;
			case 1:
				id = 1;
				break;
			case 2:
				id = 2;
				break;
			case 3:
				break;
			case 4:
				if (Integer.parseInt(StockHelper.SETCODE_STR) == 3) {
					id = 7;
				}else{
					id = 3;
				}
				break;
			case 5:
				id = 5;
				break;
			case 6:
				id = 6;
				break;
			default:
				id = 6;
				break;
			}
			return id;
		}
	
	/**
	 * Reloads from the shared data, then ends the pull animation, so the indicator stops even when
	 * nothing changed.
	 */
	public void refreash(){
		initData();
		mPullListView.onRefreshComplete();
	}
	
	
}
