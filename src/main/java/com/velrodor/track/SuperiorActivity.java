/*
 * Shows one tracked user's profile and returns: name, follow state, avatar, total, daily, weekly
 * and monthly profit rates, position ratio and capital, with two tabs of fragments below. onCreate
 * reads fansname and tracetag from the launching intent, builds the tabs with those values in each
 * fragment's arguments, then posts them to the user-info service. The JSON reply becomes pbean,
 * and refeshview copies it into the views. The follow button either sends the user to login or
 * posts a signed add-fans request; a successful reply triggers reqdata again. reqdata also runs on
 * every onResume.
 */
package com.velrodor.track;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.metal.R;
import com.velrodor.personal.activity.PersonalCenterApp;
import com.velrodor.personal.activity.PersonalCenterLoginActivity;
import com.velrodor.track.bean.PersonalEntity;
import com.velrodor.track.personal.PersonalTradeListFragment;
import com.velrodor.track.personal.PersonalVolListFragment;
import com.velrodor.track.util.TrackHelper;
import com.velrodor.trade.util.MD5;
import com.velrodor.trade.util.StringUtil;
import com.velrodor.util.DataUtils;
import com.velrodor.util.UMengUtil;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * TrackHelper supplies constants used unqualified here, such as TRACK_SIGN_TAG in the add-fans
 * signature.
 */
public class SuperiorActivity extends FragmentActivity implements TrackHelper {

    @ViewInject(id = R.id.total_capital_val)
    TextView totalVal;// 总资金

    @ViewInject(id = R.id.position_val)
    TextView posVal;// 仓位

    @ViewInject(id = R.id.month_income_val)
    TextView monthVal;// 月收益率

    @ViewInject(id = R.id.week_income_val)
    TextView weekVal;// 周收益率

    @ViewInject(id = R.id.day_income_val)
    TextView dayVal;// 日收益率

    @ViewInject(id = R.id.total_val)
    TextView totalText;// 总收益

    /**
     * The click attribute binds this view and the follow button to btnclick by name, so that
     * method must keep its name and its View parameter.
     */
    @ViewInject(id = R.id.common_backbtn, click = "btnclick")
    ImageButton backbtn;

    @ViewInject(id = R.id.track_personal_op, click = "btnclick")
    ImageView optext;

    @ViewInject(id = R.id.track_personal_name)
    TextView pname;

    @ViewInject(id = R.id.track_superior_personal_icon)
    ImageView picon;// 头像

    @ViewInject(id = R.id.track_superior_personal_name)
    TextView pname2;// 用户名称

    private String percentstr;
    private int risecolor;
    private int fallcolor;
    private int normalcolor;
    private String[] maintabtitles;
    /**
     * fansname starts as the intent extra; refeshview later replaces it with the name in the
     * server reply, and reqdata sends whichever value is current.
     */
    public String fansname;
    public String tracetag;
    private String tag = "SuperiorActivity";

    /**
     * Null until the first user-info reply parses; before then, refeshview and the follow button
     * do nothing with it.
     */
    public PersonalEntity pbean;

    FragmentTabHost mTabHost;

    /**
     * Indexed in step with the track_personal_tab titles, so that array must not hold more entries
     * than this one, or initview runs past its end.
     */
    private final Class[] mTabFragments = {PersonalTradeListFragment.class, PersonalVolListFragment.class};

    TabHost.OnTabChangeListener mOnTabChangedListener = new TabHost.OnTabChangeListener() {

        @Override
        public void onTabChanged(String tabId) {
            // 切换tab的时候 刷新数据
            if (!StringUtil.isEmpty(tabId)) {
                // Passes the tab host and the new tab index to StockUtils.upCurrectView so the
                // shown tab can refresh.
                StockUtils.upCurrectView(getApplicationContext(), mTabHost, mTabHost.getCurrentTab());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, as Android requires for window features.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.track_superior_personal_layout);
        // Injection needs the content view in place to find the annotated views by id.
        FinalActivity.initInjectedView(this);
        // initviewtop runs first because initview copies tracetag and fansname into each tab's
        // arguments.
        initviewtop();
        initview();
        reqdata();
        UMengUtil.onEvent(this, "060205");
    }

    private void initviewtop() {
        percentstr = this.getResources().getString(R.string.percent_text);
        risecolor = this.getResources().getColor(R.color.common_font_rise);
        fallcolor = this.getResources().getColor(R.color.common_font_fall);
        normalcolor = this.getResources().getColor(R.color.common_font_nomal);
        fansname = this.getIntent().getStringExtra("fansname");
        tracetag = this.getIntent().getStringExtra("tracetag");
    }

    // 刷新显示
    private void refeshview() {
        // A reply that failed to parse leaves pbean as it was, so this redraws the previous data,
        // or nothing on the first load.
        if (pbean != null) {
            fansname = pbean.getUserName();
            pname.setText(fansname);// 用户名
            pname2.setText(fansname);// 用户名——用户信息
            // 是否关注
            if (pbean.getIsFans().equals("1")) {
                // An isFans value of "1" shows the followed icon; any other value shows the
                // unfollowed one.
                optext.setBackgroundResource(R.drawable.personal_traded);
            } else {
                optext.setBackgroundResource(R.drawable.personal_untrade);
            }
            // 总收益
            totalText.setText(DataUtils.rahToStr(pbean.getTotalProfit(), 2, (short) -1) + percentstr);
            // 头像
            FinalBitmap.create(this.getApplicationContext()).display(picon, pbean.getHeadpic());
            // 周收益率
            weekVal.setText(DataUtils.rahToStr(pbean.getWeekProfit(), 2, (short) -1) + percentstr);
            // 月收益率
            monthVal.setText(DataUtils.rahToStr(pbean.getMonthProfit(), 2, (short) -1) + percentstr);
            // 日收益率
            dayVal.setText(DataUtils.rahToStr(pbean.getDayProfit(), 2, (short) -1) + percentstr);
            // 仓位
            posVal.setText(DataUtils.rahToStr(pbean.getPosRatio(), 2, (short) -1) + percentstr);
            // 总资金
            totalVal.setText(DataUtils.rahToStr(pbean.getCapital(), 2, (short) -1));
        }
    }

    private void initview() {
        mTabHost = (FragmentTabHost) this.findViewById(android.R.id.tabhost);
        maintabtitles = getResources().getStringArray(R.array.track_personal_tab);
        // setup must run before any addTab; it binds the tab host to this activity's fragment
        // manager and the tabcontent container.
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        for (int i = 0; i < maintabtitles.length; i++) {
            String title = maintabtitles[i];
            View tabview = getLayoutInflater().inflate(R.layout.track_superior_tab_layout, null);
            TextView textView = (TextView) tabview.findViewById(R.id.tab_title);
            textView.setText(title);
            Bundle bundle = new Bundle();
            bundle.putString("tracetag", tracetag);
            bundle.putString("username", fansname);
            // The title doubles as the tab tag, and each fragment receives its own bundle with
            // tracetag and the intent's user name under "username".
            mTabHost.addTab(mTabHost.newTabSpec(title).setIndicator(tabview), mTabFragments[i], bundle);
        }
        ViewGroup.LayoutParams params = mTabHost.getTabWidget().getLayoutParams();
        params.height = (int) getResources().getDimension(R.dimen.track_tab_height);
        mTabHost.getTabWidget().setLayoutParams(params);
        mTabHost.getTabWidget().setBackgroundResource(R.drawable.tab_bottom_line);
        // The listener is attached after the tabs are added, so selecting the first tab does not
        // reach it; the next line makes the same refresh call for it directly.
        mTabHost.setOnTabChangedListener(mOnTabChangedListener);
        StockUtils.upCurrectView(this, mTabHost, mTabHost.getCurrentTab());
    }

    public void btnclick(View view) {
        if (view == backbtn) {
            this.finish();
        } else if (view == optext) {
            // A missing or visitor user goes to login. A logged-in user follows only when pbean
            // has loaded and reports isFans "0"; clicking on an already followed user does
            // nothing.
            if (PersonalCenterApp.getUSER() == null || PersonalCenterApp.getUSER().getIs_visitor() == 1) {
                startActivity(new Intent(this, PersonalCenterLoginActivity.class));
            } else if (pbean != null && pbean.getIsFans().equals("0") && PersonalCenterApp.getUSER().getIs_visitor() == 0) {
                addFans(pbean);
            }
        }
    }

    private void addFans(PersonalEntity bean) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("tracetag", tracetag);
        params.addBodyParameter("username", PersonalCenterApp.getUSER().getUid());
        params.addBodyParameter("fansname", bean.getUserName());
        // The signature is the lower-case MD5 of the user id, the followed user's name, tracetag
        // and TRACK_SIGN_TAG joined in that order; changing the order or any part changes the
        // hash.
        params.addBodyParameter("sign", MD5.MD5Encoder(PersonalCenterApp.getUSER().getUid() + bean.getUserName() + tracetag + TRACK_SIGN_TAG).toLowerCase());
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "http://api.tracking.example/uprest/mobliecontest/addfans", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                if (arg0 != null && arg0.result != null) {
                    String str = arg0.result;
                    // Reply "1" means success, "-2" shows a dedicated alert, and any other text
                    // shows a generic failure; a null reply shows nothing.
                    if (str.equals("1")) {// 成功
                        Toast.makeText(SuperiorActivity.this, SuperiorActivity.this.getString(R.string.stock_add_msg), Toast.LENGTH_SHORT).show();
                        optext.setBackgroundResource(R.drawable.personal_traded);
                        // Reloads the profile so pbean and the displayed figures match the server
                        // after the follow.
                        reqdata();
                    } else if (str.equals("-2")) {
                        Toast.makeText(SuperiorActivity.this, SuperiorActivity.this.getResources().getString(R.string.track_my_op_add_fans_alert), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(SuperiorActivity.this, SuperiorActivity.this.getString(R.string.stock_fall_msg), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Toast.makeText(SuperiorActivity.this, SuperiorActivity.this.getString(R.string.stock_fall_msg), Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 请求数据
    private void reqdata() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("tracetag", tracetag);
        params.addBodyParameter("fansname", fansname);
        // With no in-memory user, the id comes from PersonalCenterApp.getSharePerfenceUSER
        // instead.
        if (PersonalCenterApp.getUSER() == null) {
            params.addBodyParameter("username", PersonalCenterApp.getSharePerfenceUSER(this).getUid());
        } else {
            params.addBodyParameter("username", PersonalCenterApp.getUSER().getUid());
        }
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "http://api.tracking.example/uprest/mobliecontest/getuserinfo", params, new RequestCallBack<String>() {

            // Network failures are ignored, leaving the views with whatever they last showed.
            @Override
            public void onFailure(HttpException arg0, String arg1) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                if (arg0 != null && arg0.result != null) {
                    String jsonstr = arg0.result;
                    Gson gson = new Gson();
                    try {
                        pbean = gson.fromJson(jsonstr, new TypeToken<PersonalEntity>() {
                        }.getType());
                    } catch (Exception e) {
                        // On a parse error pbean keeps its earlier value, and refeshview below
                        // still runs with it.
                        Log.d(tag, "onSuccess json解析异常");
                    }
                    refeshview();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including right after onCreate and after the
        // login screen closes, so the follow state and figures are reloaded.
        reqdata();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
