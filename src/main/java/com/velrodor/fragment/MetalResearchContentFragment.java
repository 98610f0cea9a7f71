/*
 * Shows one research channel page in a WebView; on the first research tab it also shows a banner
 * carousel built from the app configuration. onCreateView reuses its cached root view unless
 * MetalResearchFragment's refresh flag for the current index asks for a rebuild. Each call
 * publishes this WebView as MetalResearchFragment.CURRENT_WEBVIEW, which the refresh button
 * reloads. The configuration comes from UpApplication.configInfo when that is cached, otherwise
 * from a POST request whose result is then cached there. configView parses it, falls back to the
 * local home configuration, sorts entries by MType and builds the banner from the first group-4
 * entry.
 */
package com.velrodor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.velrodor.UpApplication;
import com.velrodor.activity.StockHelper;
import com.velrodor.config.util.AppConfigRequest;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.fragment.util.adapter.BannerAdapter;
import com.velrodor.home.bean.DataEntity;
import com.velrodor.home.bean.ModelEntity;
import com.velrodor.home.util.ParseConfig;
import com.velrodor.metal.R;
import com.velrodor.trade.util.StringUtil;
import com.velrodor.util.UIUtils;
import com.velrodor.view.CircleFlowIndicator;
import com.velrodor.view.ViewFlow;

import java.util.ArrayList;
import java.util.Map;

public class MetalResearchContentFragment extends BaseFragment {

    public static final String TAG = "MetalResearchContentFragment";
    private View rootview;
    private ViewFlow viewFlow;
    private ImageButton mRefreashBtn; //刷新按钮
    private ImageView mRefreashingBtn; //正在刷新按钮
    private LinearLayout layout_content; //内容布局
    /**
     * True when this onCreateView rebuilt the view. onResume scrolls back to the top only when it
     * is false.
     */
    private boolean isUserChange; //是否需要重新加载页面
    private Context mContext;
    private WebView mWebView;
    private WebViewUtil webUtil;
    /**
     * Channel id from StockUtils.initChannelId for the shared tag, handed to WebViewUtil in
     * initView.
     */
    private String channelId = "";

    /**
     * Configuration models split by MType 0 to 4. Only group4 is read here, to build the banner.
     */
    private ArrayList<ModelEntity> group0, group1, group2, group3, group4;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        // The shared static tag is overwritten with this fragment's tag, so the refresh click
        // reads the channel of the fragment whose view was created last.
        MetalResearchFragment.tag = getTag();
        isUserChange = true;
        // A null flag array means no rebuild. Any other failure, such as an index past the array,
        // is printed and leaves isUserChange true.
        try {
            if(MetalResearchFragment.isTabNeedRefreash != null)
                isUserChange = MetalResearchFragment.isTabNeedRefreash[MetalResearchFragment.currentIndex];
            else
                isUserChange = false;
        }catch (Exception e) {
            e.printStackTrace();
        }
        if(!isUserChange){
            // Without a rebuild request the inflated root is kept across view recreations. Because
            // the same view is returned again, it is first removed from its old parent; a view
            // that still has a parent cannot be added to the new container.
            if(rootview == null){
                rootview = inflater.inflate(R.layout.metal_research_content, container,false);
                initChannelId(MetalResearchFragment.tag);
                initView();
            }else{
                ViewGroup parent = (ViewGroup)rootview.getParent();
                if(parent != null){
                    parent.removeView(rootview);
                }
            }
        }else{
            rootview = inflater.inflate(R.layout.metal_research_content, container,false);
            initChannelId(MetalResearchFragment.tag);
            initView();
            // The flag is cleared so that later view recreations reuse this root.
            MetalResearchFragment.isTabNeedRefreash[MetalResearchFragment.currentIndex] = false;
        }
        MetalResearchFragment.CURRENT_WEBVIEW = mWebView;
        return rootview;
    }


    private void initChannelId(String tag) {
        channelId = StockUtils.initChannelId(mContext, tag);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // The refresh buttons are looked up in the activity, not in rootview, so the activity
        // layout must already contain them.
        mRefreashBtn = (ImageButton) getActivity().findViewById(R.id.refesh_btn);
        mRefreashingBtn = (ImageView) getActivity().findViewById(R.id.refeshing_btn);
        mRefreashBtn.setOnClickListener(btnClickListener);

        mWebView = (WebView) rootview.findViewById(R.id.stock_webview);
        // Color 0 is fully transparent.
        mWebView.setBackgroundColor(0);
        webUtil = new WebViewUtil();
        webUtil.setChannelId(channelId);
        webUtil.setMrcFragment(MetalResearchContentFragment.this);
        webUtil.initview(mContext, mWebView, 8, 2, null);

        layout_content = (LinearLayout)rootview.findViewById(R.id.layout_content);
        StockUtils.initGifView(mContext,mRefreashingBtn, R.raw.refreshing);
        // Only the first title of metal_research_title gets the banner. The configuration is
        // fetched over the network only when none is cached in the application.
        if(getTag().equals(getResources().getStringArray(R.array.metal_research_title)[0]))
			try{
                String configInfo = ((UpApplication)getActivity().getApplication()).configInfo;
                if(StringUtil.isEmpty(configInfo))
                    reqIconData();
                else
                    configView(configInfo);
            }catch(Exception e){
                LogUtils.d("研究所，初始化界面异常...");
                e.printStackTrace();
            }
    }

    /** 刷新按钮点击事件 */
    View.OnClickListener btnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The channel id is recomputed from the shared tag, and the shared current WebView is
            // reloaded. The click therefore acts on whichever page registered last.
            StockUtils.refreshControl(getActivity(),mRefreashBtn, mRefreashingBtn);
            if (MetalResearchFragment.tag != null) {
                initChannelId(MetalResearchFragment.tag);
            }
            if(MetalResearchFragment.CURRENT_WEBVIEW != null)
                MetalResearchFragment.CURRENT_WEBVIEW.reload();
        }
    };

    /**
     * 滚动图片初始化
     */
    public void initBanner(ModelEntity bean) {
        View layout = getActivity().getLayoutInflater().inflate(R.layout.home_group4_layout,
                layout_content, false);
        ArrayList<DataEntity> datalist = bean.getDatalist();
        // An entry without data leaves the banner out, and the layout inflated above is discarded.
        if (datalist == null || datalist.isEmpty())
            return;
        int width = UIUtils.getScreenWidth(getActivity());
        // The height keeps a 388:1242 ratio to the screen width. For example, 1080 px wide gives
        // 1080*388/1242 = 337 px after integer division.
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
                width, width * 388 / 1242);
        FrameLayout frame = (FrameLayout) layout.findViewById(R.id.framelayout);
        frame.setLayoutParams(lparams);
        viewFlow = (ViewFlow) layout.findViewById(R.id.viewflow);
        viewFlow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While a finger is down or moving on the banner, the parent ScrollView may not
                // intercept, so horizontal swipes reach the banner; ACTION_UP hands touches back.
                // This cast requires the layout root to be a ScrollView, and returning false lets
                // ViewFlow handle the event too.
                if(event.getAction() == MotionEvent.ACTION_UP){
                    ((ScrollView) rootview).requestDisallowInterceptTouchEvent(false);
                }else{
                    ((ScrollView) rootview).requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
        viewFlow.setLayoutParams(viewFlow.getLayoutParams());
        viewFlow.setAdapter(new BannerAdapter(getActivity(),datalist));
        // The side buffer is set to the number of banner items.
        viewFlow.setmSideBuffer(datalist.size());
        CircleFlowIndicator indic = (CircleFlowIndicator)layout. findViewById(R.id.viewflowindic);
        viewFlow.setFlowIndicator(indic);
        indic.setLayoutParams(indic.getLayoutParams());
        viewFlow.setTimeSpan(5000L);
        viewFlow.setSelection(5000); // 设置初始位置
        // A single image is never auto-scrolled; with two or more, the timer switches every 5000
        // ms.
        if (datalist.size() > 1) {
            viewFlow.startAutoFlowTimer(); // 启动自动播放
        }
        // Index 0 puts the banner above the content already in layout_content.
        layout_content.addView(layout, 0);
    }


    @Override
    public void onPause() {
        super.onPause();
        // The timer is stopped only on the first tab, the only tab that builds a banner.
        if(viewFlow != null)
            if(getTag().equals(getResources().getStringArray(R.array.metal_research_title)[0]))
                viewFlow.stopAutoFlowTimer(); // 停止自动播放
    }


    @Override
    public void onResume() {
        super.onResume();
        // Restart happens only on the first tab; scrolling to the top happens only when the view
        // was not rebuilt.
        if (viewFlow != null)
            if (getTag().equals(getResources().getStringArray(R.array.metal_research_title)[0])) {
                if(!isUserChange)
                    ((ScrollView) rootview).smoothScrollTo(0, 0);
                    // Only the scroll depends on isUserChange. The timer restart runs on the first
                    // tab either way, but only when the first group-4 entry has more than one
                    // image.
                    if (group4 != null
                            && !group4.isEmpty()) {
                        ArrayList<DataEntity> datalist = group4.get(0).getDatalist();
                        if (!((datalist == null || datalist.isEmpty()))) {
                            if (datalist.size() > 1)
                                viewFlow.startAutoFlowTimer(); // 启动自动播放
                        }
                    }
                }
    }

    /**
     * Does nothing before the view is inflated, and assumes the root is a ScrollView.
     */
    public void scrollTop(){
        if(rootview != null)
            ((ScrollView) rootview).smoothScrollTo(0, 0);
    }

    private void configView(String jsonstr) {
        Map<String,Object> map= null;
        // A parse failure is only logged and leaves map null, which sends the code to the local
        // configuration below.
        try {
            Gson gson = new Gson();
            map = gson.fromJson(jsonstr, new TypeToken<Map<String, Object>>() {}.getType());
        } catch (Exception e1) {
            Log.d("StockMainFragment", "reqIconData json");
        }
        // Unusable JSON, or JSON without data, falls back to ParseConfig's home configuration. If
        // neither has data, the groups keep their earlier contents, or stay null and no banner is
        // built.
        if (map == null || map.get("data")==null) {
            ParseConfig config = new ParseConfig(getActivity());
            Map<String, Object> localmap = config.getHomeConfig();
            if (localmap != null && localmap.get("data")!=null)
                parseconfig(localmap);
        } else {
            parseconfig(map);
        }
        // Only the first group-4 model becomes a banner. Any exception while building it is
        // printed instead of thrown.
        try{
            if (group4 != null
                    && !group4.isEmpty()) {
                initBanner(group4.get(0));
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void parseconfig(Map<String, Object> map) {
        if(map.get("data")==null)
            return;
        // Gson parses into Map<String, Object>, so JSON arrays come back as lists and objects as
        // maps. data must be such a list of maps.
        ArrayList<Map<String, Object>> data = (ArrayList<Map<String, Object>>) map
                .get("data");
        // Each call replaces all five groups, so only the latest configuration is kept.
        group0 = new ArrayList<ModelEntity>();
        group1 = new ArrayList<ModelEntity>();
        group2 = new ArrayList<ModelEntity>();
        group3 = new ArrayList<ModelEntity>();
        group4 = new ArrayList<ModelEntity>();
        for (Map<String, Object> submap : data) {
            ModelEntity model = new ModelEntity();
            ArrayList<DataEntity> datas = new ArrayList<DataEntity>();
            // Gson gives numbers as Double, so MType 4 arrives as 4.0 and becomes "4.0", then
            // 4.0f, then the int 4. A missing key gives the string "null", and parseFloat throws
            // NumberFormatException.
            int mtype = (int) Float.parseFloat(String.valueOf(submap
                    .get("MType")));
            int msort = (int) Float.parseFloat(String.valueOf(submap
                    .get("Sort")));
            ArrayList<Map<String, Object>> mdata = (ArrayList<Map<String, Object>>) submap
                    .get("Data");
            // An entry without Data is skipped, and parsing goes on with the later entries.
            if (mdata == null || mdata.isEmpty())
                continue;
            for (Map<String, Object> entity : mdata) {
                DataEntity databean = new DataEntity();
                databean.setFTpye((int) Float.parseFloat(String.valueOf(entity
                        .get("FTpye"))));
                // Missing text fields become empty strings rather than the text "null".
                databean.setFunctionName(String
                        .valueOf(entity.get("FunctionName") == null ? ""
                                : entity.get("FunctionName")));
                databean.setImage(String.valueOf(entity.get("Image") == null ? ""
                        : entity.get("Image")));
                databean.setLink(String.valueOf(entity.get("Link") == null ? ""
                        : entity.get("Link")));
                databean.setIsPublic((int) Float.parseFloat(String.valueOf(entity
                        .get("IsPublic"))));
                databean.setExtApi(String.valueOf(entity.get("ExtApi") == null ? ""
                        : entity.get("ExtApi")));
                databean.setDescription(String.valueOf(entity.get("Description") == null ? ""
                        : entity.get("Description")));
                databean.setSort((int)Float.parseFloat(String.valueOf(entity.get("Sort"))));
                // A Link of "18" sets the global StockHelper.hasTrade flag, even for entries that
                // the IsPublic check below leaves out.
                if(databean.getLink().equals("18"))
                    StockHelper.hasTrade = true;
                // Only entries with IsPublic 0 are kept in the model.
                if (databean.getIsPublic() == 0)
                    datas.add(databean);
            }
            model.setMtype(mtype);
            model.setSort(msort);
            model.setDatalist(datas);

            // Entries with MType outside 0 to 4 are parsed but added to no group.
            if (mtype == 0)
                group0.add(model);
            else if (mtype == 1)
                group1.add(model);
            else if (mtype == 2)
                group2.add(model);
            else if (mtype == 3)
                group3.add(model);
            else if (mtype == 4)
                group4.add(model);
        }
    }


    private void reqIconData() {
        // The form body carries type 1, the platform name and the app version.
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", String.valueOf(1));
        params.addBodyParameter("system", "Android");
        params.addBodyParameter("appVersion",
                AppConfigRequest.getAppVersion(getActivity()));
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                            "https://config.example/rest/MobileApp/GetAppConfig", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String arg1) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        // The raw response is cached in the application first, so later views on
                        // the first tab skip the request. configView then builds the page, and
                        // errors from each step are printed separately.
                        if (response != null&&response.result!=null) {
                            try {
                                ((UpApplication)getActivity().getApplication()).configInfo = response.result;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                configView(response.result);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }

                });
    }
}
