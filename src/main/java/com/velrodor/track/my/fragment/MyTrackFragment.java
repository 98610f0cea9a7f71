/*
 * Shows the list of experts the logged-in user follows and lets the user unfollow one. Each
 * onStart or pull-down posts the user's uid to the fans-list service, parses the JSON array into
 * EarningEntity rows and replaces the adapter's list. In edit mode, set through showEdit, every
 * row shows a delete action that posts a signed cancel request and reloads the list when the reply
 * is "1". Tapping a row opens SuperiorActivity for that expert.
 */
package com.velrodor.track.my.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velrodor.metal.R;
import com.velrodor.personal.activity.PersonalCenterApp;
import com.velrodor.track.SuperiorActivity;
import com.velrodor.track.bean.EarningEntity;
import com.velrodor.track.util.TrackHelper;
import com.velrodor.trade.util.MD5;
import com.velrodor.util.DataUtils;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

/**
 * 跟踪操作：我关注的牛人列表。编辑状态下每行显示删除，点删除取消关注；点行进入牛人主页。
 */
public class MyTrackFragment extends Fragment implements TrackHelper {
	private static final String TAG = "MyTrackFragment";
	/** 关注列表不区分排行标签，取消关注时按第一个标签发送 */
	private static final String MY_TRACETAG = "0";
	private View rootview;
	private Context mContext;
	private LayoutInflater inflater;
	private PullToRefreshListView mListView;
	private ProgressBar mProgressBar;
	private MyTrackAdapter adapter;
	/**
	 * Read by the adapter on every getView, so a change only shows after notifyDataSetChanged.
	 */
	private boolean editing;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		// mContext must be set before initview, because constructing MyTrackAdapter reads it in
		// its field initializers.
		mContext = getActivity();
		rootview = inflater.inflate(R.layout.track_superior_total_virtual_fragment, container, false);
		initview();
		return rootview;
	}

	private void initview() {
		mProgressBar = (ProgressBar) rootview.findViewById(R.id.progressbar_loading);
		mListView = (PullToRefreshListView) rootview.findViewById(R.id.track_listview);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				reqdata();
			}
		});
		adapter = new MyTrackAdapter();
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions include the list's header views, so with one header a tap at position
				// 1 maps to row 0; header taps give a negative index and are ignored.
				int index = position - mListView.getRefreshableView().getHeaderViewsCount();
				if (index < 0 || index >= adapter.datalist.size())
					return;
				Intent intent = new Intent(getActivity(), SuperiorActivity.class);
				intent.putExtra("fansname", adapter.datalist.get(index).getUserName());
				intent.putExtra("tracetag", MY_TRACETAG);
				startActivity(intent);
			}
		});
	}

	/**
	 * 显示或隐藏每行的删除按钮
	 */
	public void showEdit(boolean edit) {
		editing = edit;
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reloads each time the fragment starts, including each return from another screen.
		reqdata();
	}

	private void reqdata() {
		// Skips the request when no user is logged in or the view has not been built, since the
		// callbacks use mProgressBar and mListView.
		if (PersonalCenterApp.getUSER() == null || mProgressBar == null)
			return;
		mProgressBar.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams();
		params.addBodyParameter(TRACK_PARAM_USERNAME, PersonalCenterApp.getUSER().getUid());
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, TRACK_FANS_LIST, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String message) {
				// Both outcomes hide the spinner and end the pull-to-refresh state first, so
				// neither stays stuck when the reply is unusable.
				mProgressBar.setVisibility(View.GONE);
				mListView.onRefreshComplete();
				// getActivity is null once the fragment is detached, and getString would then
				// throw, so the toast is skipped.
				if (getActivity() != null)
					Toast.makeText(getActivity(), getString(R.string.req_data_error), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				mProgressBar.setVisibility(View.GONE);
				mListView.onRefreshComplete();
				if (responseInfo == null || responseInfo.result == null || getActivity() == null)
					return;
				ArrayList<EarningEntity> list = null;
				try {
					list = new Gson().fromJson(responseInfo.result, new TypeToken<ArrayList<EarningEntity>>() {
					}.getType());
				} catch (Exception e) {
					// Malformed JSON is only logged; list stays null and becomes empty below,
					// which clears the previous rows.
					Log.d(TAG, "onSuccess json解析异常");
				}
				if (list == null)
					list = new ArrayList<EarningEntity>();
				// The new list replaces the old one entirely rather than being merged.
				adapter.datalist = list;
				adapter.notifyDataSetChanged();
				// The empty view only appears while the adapter has no rows, so leaving it set
				// after data returns is harmless.
				if (list.isEmpty())
					mListView.setEmptyView(buildDefaultEmptyView(getString(R.string.track_list_nodata)));
			}
		});
	}

	/**
	 * 取消关注，成功("1")后重新取列表
	 */
	private void deleteFans(EarningEntity bean) {
		if (PersonalCenterApp.getUSER() == null)
			return;
		// The spinner is shown, but the list is left as it is until the server confirms the
		// removal.
		mProgressBar.setVisibility(View.VISIBLE);
		String uid = PersonalCenterApp.getUSER().getUid();
		// Trimmed so that the name sent and the name signed are identical.
		String fansname = bean.getUserName().trim();
		RequestParams params = new RequestParams();
		params.addBodyParameter(TRACK_PARAM_TRACETAG, MY_TRACETAG);
		params.addBodyParameter(TRACK_PARAM_USERNAME, uid);
		params.addBodyParameter(TRACK_FANS_NAME, fansname);
		// The signature is the lowercase MD5 of uid, expert name, tag and TRACK_SIGN_TAG joined in
		// that order; any change to the values or their order yields a different signature.
		params.addBodyParameter(TRACK_SIGN, MD5.MD5Encoder(uid + fansname + MY_TRACETAG + TRACK_SIGN_TAG).toLowerCase());
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, TRACK_CANCEL_FANS, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String message) {
				mProgressBar.setVisibility(View.GONE);
				if (getActivity() != null)
					Toast.makeText(getActivity(), getString(R.string.track_my_op_delete_fail), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				mProgressBar.setVisibility(View.GONE);
				if (responseInfo == null || responseInfo.result == null || getActivity() == null)
					return;
				// The body is trimmed before comparison, so trailing whitespace or a newline after
				// "1" still counts as success; any other body is a failure.
				if ("1".equals(responseInfo.result.trim())) {
					Toast.makeText(getActivity(), getString(R.string.track_my_op_delete_ok), Toast.LENGTH_SHORT).show();
					// The row disappears only through this reload, not by being removed locally.
					reqdata();
				} else {
					Toast.makeText(getActivity(), getString(R.string.track_my_op_delete_fail), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private TextView buildDefaultEmptyView(String noItemsText) {
		TextView emptyView = new TextView(getActivity());
		emptyView.setText(noItemsText);
		emptyView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.MATCH_PARENT));
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setTextColor(getActivity().getResources().getColor(R.color.track_superior_list_title_color));
		return emptyView;
	}

	/**
	 * 关注列表的行：序号、头像、名称、总收益；编辑状态下右侧为删除
	 */
	class MyTrackAdapter extends BaseAdapter {
		ArrayList<EarningEntity> datalist = new ArrayList<EarningEntity>();
		private FinalBitmap fbm = FinalBitmap.create(mContext);
		/**
		 * Decoded once and reused as the placeholder and error image for every row.
		 */
		private Bitmap mbitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_defalut);
		/**
		 * The label for each row is the first entry of the income titles, matching the TotalProfit
		 * value shown below.
		 */
		private String titlestr = mContext.getResources().getStringArray(R.array.track_superior_icome_titles)[0];
		private String percentstr = mContext.getResources().getString(R.string.percent_text);
		private String deletestr = mContext.getResources().getString(R.string.track_my_op_delete);

		@Override
		public int getCount() {
			return datalist.size();
		}

		@Override
		public EarningEntity getItem(int position) {
			return datalist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every widget below is reset on each call, including visibility
			// and the click listener; a skipped reset would leak state from another row.
			View v = convertView != null ? convertView : inflater.inflate(R.layout.track_list_item_layout, parent, false);
			final EarningEntity bean = datalist.get(position);
			TextView number = (TextView) v.findViewById(R.id.track_list_item_num);
			ImageView icon = (ImageView) v.findViewById(R.id.track_list_item_icon);
			TextView name = (TextView) v.findViewById(R.id.track_list_item_name);
			TextView icome = (TextView) v.findViewById(R.id.track_list_item_icome);
			TextView icomeval = (TextView) v.findViewById(R.id.track_list_item_icomeval);
			RelativeLayout oplayout = (RelativeLayout) v.findViewById(R.id.track_list_item_op);
			TextView opimg = (TextView) v.findViewById(R.id.track_list_item_op_img);
			ImageView numimg = (ImageView) v.findViewById(R.id.track_list_item_num_img);
			LinearLayout numlayout = (LinearLayout) v.findViewById(R.id.track_list_item_num_layout);

			numimg.setVisibility(View.GONE);
			numlayout.setVisibility(View.VISIBLE);
			// Rank is position plus one, so the first row shows 1.
			number.setText(String.valueOf(position + 1));
			// The default image is set first so that a recycled row does not show the previous
			// expert's avatar while the new one loads, or when headpic is empty.
			icon.setImageBitmap(mbitmap);
			if (bean.getHeadpic() != null && !"".equals(bean.getHeadpic()))
				fbm.display(icon, bean.getHeadpic(), mbitmap, mbitmap);
			name.setText(bean.getUserName());
			icome.setText(titlestr);
			float income = bean.getTotalProfit();
			// Rise colour above 0, fall colour below 0, neutral at exactly 0.
			icomeval.setTextColor(mContext.getResources().getColor(income > 0 ? R.color.common_font_rise
					: income < 0 ? R.color.common_font_fall : R.color.common_font_nomal));
			icomeval.setText(DataUtils.rahToStr(income, 2, (short) -1) + percentstr);
			if (editing) {
				oplayout.setVisibility(View.VISIBLE);
				opimg.setBackgroundResource(R.drawable.superior_untrade);
				opimg.setText(deletestr);
				opimg.setTextColor(mContext.getResources().getColor(R.color.track_trade_font_color_red));
				// The listener captures this row's bean, so each delete targets the row it was
				// bound to.
				oplayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						deleteFans(bean);
					}
				});
			} else {
				oplayout.setVisibility(View.INVISIBLE);
				// Cleared so that an invisible recycled row keeps no listener for an older bean.
				oplayout.setOnClickListener(null);
			}
			return v;
		}
	}
}
