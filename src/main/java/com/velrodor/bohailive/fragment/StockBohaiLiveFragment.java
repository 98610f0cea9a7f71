/*
 * Shows one tab of a paged list of live analyst entries. The fragment's tag is matched against the
 * bohai_live_title string array to pick a live type, and a request for page 1 with 20 rows of that
 * type is handed to HttpTransportClient.getBohaiLive together with this fragment. queryDateDone
 * then turns a JSON response string into BohaiLive items for the list. The loading bar and the
 * list swap visibility around each request. mSubList is the list the adapter shows and the click
 * handler reads, and pullFlag decides whether a response replaces it or is appended to it.
 */
package com.velrodor.bohailive.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.velrodor.bohailive.activity.BohaiLiveDetailActivity;
import com.velrodor.bohailive.adapter.BohaiAllAdapter;
import com.velrodor.bohailive.module.BohaiLive;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.httpclient.HttpTransportClient;
import com.velrodor.metal.R;
import com.velrodor.trade.util.HTMLSplit;
import com.velrodor.trade.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class StockBohaiLiveFragment extends Fragment {

	public static final String TAG="StockBohaiLiveFragment";
    private LayoutInflater inflater;
    private String tag;
    private Context mContext;
    private View rootview;
    private ProgressBar loadingbar;
    private LinearLayout mainLayout;
    private ListView mPullListView;
    private BohaiAllAdapter mAdapter;
    private List<BohaiLive> mList;
    private List<BohaiLive> mSubList;
    private int page;
    /**
     * A value of 0 makes queryDateDone replace the shown rows; any other value appends the new
     * page after them.
     */
    private int pullFlag;
    private String[] mTabTitle;
    /**
     * Live type sent as livetype in the request: the index of the tab title that matches the
     * fragment's tag.
     */
    private int TABTAG=0;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;
        tag = getTag();
        this.mContext = getActivity();
        this.rootview = inflater.inflate(R.layout.stock_bohai_live_fragment, container, false);
        mTabTitle=getResources().getStringArray(R.array.bohai_live_title);
        // Only the first four titles are compared, and a tag matching none of them falls back to
        // type 0. The array needs at least four entries whenever earlier titles don't match, or
        // indexing past its end throws. Example: a tag equal to mTabTitle[2] gives TABTAG 2, and
        // the request ends with &livetype=2.
        if (mTabTitle[0].equals(getTag())) {
        	TABTAG = 0;
        } else if (mTabTitle[1].equals(getTag())) {
        	TABTAG = 1;
        } else if (mTabTitle[2].equals(getTag())) {
        	TABTAG = 2;
        } else if (mTabTitle[3].equals(getTag())) {
        	TABTAG = 3;
        } else {
        	TABTAG = 0;
        }
        // initView must run before queryMore, which toggles the list and loading bar that initView
        // looks up.
        initView(rootview);
        queryMore(1);
        pullFlag=0;
        return rootview;
    }
    
    private void initView(View rootView){
        mainLayout=(LinearLayout)rootView.findViewById(R.id.all_layout);
        mPullListView=(ListView)rootView.findViewById(R.id.pull_list_view);
        loadingbar=(ProgressBar)rootView.findViewById(R.id.progressbar_loading);
        mList=new ArrayList<BohaiLive>();
        mSubList=new ArrayList<BohaiLive>();
        // The adapter starts on mList, but queryDateDone later replaces mList with a freshly
        // parsed list and hands mSubList to the adapter through setmList, so mSubList is the list
        // that stays in step with the rows.
        mAdapter=new BohaiAllAdapter(mContext,mList);
        mAdapter.setTagflag(1);
        mPullListView.setAdapter(mAdapter);
        mPullListView.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Log.e(TAG, "mPullListView onItemClick:"+(arg2-1));
				Intent intent=new Intent(getActivity(),BohaiLiveDetailActivity.class);
				// The clicked position indexes mSubList directly, the same list the adapter was
				// last given.
				intent.putExtra("analystId",mSubList.get(arg2).getAnalystId());
				mContext.startActivity(intent);
			}
        	
        });
    }
    
    private void queryData(){
    	StringBuffer url=new StringBuffer();
    	url.append("http://app.analystlive.example/news/analystlive/analystlivejson.html");
    	HttpTransportClient.getBohaiLive(this, url.toString());
    }
    
/**
 * Takes the response text of a request. The list is shown and the loading bar hidden first, so an
 * empty response leaves the list on screen along with the failure toast.
 */
public void queryDateDone(String response){
    	
    	Log.e(TAG, "response:"+response);
    	 try{
    			mPullListView.setVisibility(View.VISIBLE);
    			loadingbar.setVisibility(View.GONE);
    	    	}catch(Exception ex){}
    		Gson gson=new Gson();
    		if(StringUtils.isNotEmpty(response)){
    			// Line breaks are stripped, and JsonParser parses the text and re-serializes it as
    			// compact JSON. HTML tags are then removed before Gson maps the result into
    			// BohaiLive objects; a body that is not valid JSON makes parse throw.
    			response = response.replaceAll("\r|\n", "");			
    			JsonParser parser = new JsonParser();
    			JsonElement el = parser.parse(response);
    			String str=el.toString();
    			str=HTMLSplit.delHTMLTag(str);
    			mList=gson.fromJson(str, new TypeToken<List<BohaiLive>>(){}.getType());
    			if(mList!=null){
    				// On the first load the contents of mSubList are replaced in place, so the
    				// adapter keeps the same list object; later pages are appended after the
    				// existing rows.
    				if(pullFlag==0){
    					if(mSubList!=null){
        					mSubList.clear();
        					mSubList.addAll(mList);
        				}else{
        					mSubList=mList;
        				}
    				}else{
    					for(BohaiLive bl:mList){
    						mSubList.add(bl);
    					}
    				}
    				mAdapter.setmList(mSubList);
    				mAdapter.notifyDataSetChanged();
    				 try{
        	        		// new Handler() binds to the calling thread's Looper and throws if it
        	        		// has none, which the catch swallows. Posting runs the height fix
        	        		// after the current message, once this method has returned.
        	        		Handler mHandler=new Handler();
        	        		mHandler.post(new Runnable(){
        	        			@Override
        	        			public void run(){
        	        				StockUtils.setListViewHeight(mAdapter,mPullListView);
        	        			}
        	        		});
        	        	}catch(Exception ex){}
    			}
    		}else{
    			Toast.makeText(mContext, mContext.getResources().getText(R.string.loading_fail), Toast.LENGTH_SHORT).show();
    		}
    }
    
    /**
     * The page argument goes into the URL and rows is fixed at 20. Example: queryMore(1) on tab 2
     * requests ?page=1&rows=20&livetype=2.
     */
    private void queryMore(int page){
    	
    	 try{
 			mPullListView.setVisibility(View.GONE);
 			loadingbar.setVisibility(View.VISIBLE);
 	    	}catch(Exception ex){}
 	    	StringBuffer url=new StringBuffer();
 	    	url.append("http://app.analystlive.example/sasweb/xysidkdydnhensydn_cdhds.dyshg/dsfyewlrndsfpoidsfewlkdsnf.cxgdsf_hdsfnew_gz/analystlive/mobileanalystliveinfo.aspx");
 	    	url.append("?page="+page);
 	    	url.append("&rows=20");
 	    	url.append("&livetype="+TABTAG);
 	    	HttpTransportClient.getBohaiLive(this, url.toString());
    }

}
