/*
 * Shows the personal-center home screen: a header with avatar, name and prompt, and a menu list
 * built from two parallel string-array resources. Each onResume reads the current user from
 * PersonalCenterApp, updates the header and, for a non-visitor, encrypts the user's rd with the
 * uid as key and requests profile info. setUserInfo takes a JSON profile response and fills the
 * header, or falls back to the nickname or uid when the response is empty. Header and list taps
 * open login or the matching activity depending on the user's state. The static addRemoveDevice
 * sends a push-device add or remove request built from stored preference values.
 */
package com.velrodor.personal.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.httpclient.HttpTransportClient;
import com.velrodor.metal.R;
import com.velrodor.personal.activity.FeedbackActivity;
import com.velrodor.personal.activity.MessagCenterActivity;
import com.velrodor.personal.activity.PersonalCenterApp;
import com.velrodor.personal.activity.PersonalCenterLoginActivity;
import com.velrodor.personal.activity.PersonalFavoriteActivity;
import com.velrodor.personal.activity.PersonalInfomationActivity;
import com.velrodor.personal.activity.SettingsActivity;
import com.velrodor.personal.activity.WarningManagerActivity;
import com.velrodor.personal.module.CenterItem;
import com.velrodor.personal.module.PersonalInfo;
import com.velrodor.personal.module.User;
import com.velrodor.personal.util.CenterListAdapter;
import com.velrodor.personal.util.PersonalCenterRequest;
import com.velrodor.personal.util.PersonalModul;
import com.velrodor.shareperfence.SharePerfenceUtil;
import com.velrodor.trade.listview.NoScrollListView;
import com.velrodor.trade.util.Base64Util;
import com.velrodor.trade.util.BlowFish;
import com.velrodor.trade.util.CommonUtil;
import com.velrodor.trade.util.StringUtils;
import com.velrodor.util.UMengUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @describe 个人中心模块的主页
 */
public class PersonalCenterMainFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "PersonalCenterMainFragment";
    private Resources mResources;
    private Context mContext;
    private LinearLayout mHeadBgLayout;
    private TextView mPrompt;
    private TextView mUsername;
    private ImageLoader imageLoader;
    private View mRootView;
    private ImageView mHeadButton;
    private NoScrollListView mListView;
    private List<CenterItem> datas;
    private CenterListAdapter mAdapter;
    private String[] titles;
    private String[] images;
    private User user;
    public static final int REQUEST_CODE = 1002;
    private String cipher;//加密后的用户信息
    private String hqrights;//行情权限

    /**
     * Last profile parsed by setUserInfo; replaced on every non-empty response.
     */
    private PersonalInfo per;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        imageLoader = ImageLoader.getInstance();
        // Sets up the shared ImageLoader with a default configuration so that setUserInfo can call
        // displayImage later.
        imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
        mResources = mContext.getResources();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fires analytics event "05" on every view creation, including when the cached view is
        // reused.
        UMengUtil.onEvent(mContext, "05");
        // The inflated view is kept across onCreateView calls; a reused view must first be
        // detached from its old parent, because adding a view that still has a parent throws
        // IllegalStateException.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.person_center_main, container, false);
            initView(mRootView);
        } else {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both calls touch views set up by initView, which onCreateView runs before onResume, so
        // the header and list are refreshed each time the screen returns.
        isLoginStatus();
        initListData();
    }

    /**
     * Handles three cases: no user sets only the prompt; a visitor gets the not-logged-in title,
     * prompt and default avatar; any other user triggers a profile request. In all cases the user,
     * possibly null, is copied into the PersonalModul singleton.
     */
    private void isLoginStatus() {
        user = PersonalCenterApp.getUSER();
        PersonalModul.getInstance().user = user;
        if (user != null) {
            if (user.getIs_visitor() == 1) {
                mUsername.setText(mResources.getString(R.string.personal_unlogin_title));
                mPrompt.setText(mResources.getString(R.string.personal_unlogin_prompt));

                mHeadButton.setImageDrawable(getResources().getDrawable(R.drawable.unlogin));
            } else {

                hqrights = user.getHqrights();
                // Trims rd and drops its newlines before encryption so the key input is a single
                // clean line.
                String rd = user.getRd().trim().replaceAll("\n", "");//去掉换行符
                // Newlines are also removed from the encrypted output so the cipher goes out as
                // one unbroken request parameter.
                cipher = BlowFish.encrypt(rd, user.getUid()).replaceAll("\n", "");//去掉换行符
                PersonalCenterRequest.getUserInfo(this,
                        "http://userinfo.example/sasweb/xysidkdydnhensydn_cdhds.dyshg/dsfyewlrndsfpoidsfewlkdsnf.cxgdsf_hdsfnew_gz/AjaxUserCenter/GetUserInfo.cspx",
                        PersonalCenterApp.getUSER().getUid(), hqrights, cipher);
                // The cipher and rights are published to PersonalModul next to the user set above.
                PersonalModul.getInstance().cipher = cipher;
                PersonalModul.getInstance().hqrights = hqrights;

                mPrompt.setText(mResources.getString(R.string.personal_unlogin_prompt2));
            }
        } else {
            mPrompt.setText(mResources.getString(R.string.personal_unlogin_prompt));
        }
    }

    private void initView(View view) {
        //头像
        mHeadButton = (ImageView) view.findViewById(R.id.head);
        mHeadButton.setOnClickListener(this);
        //头部
        mHeadBgLayout = (LinearLayout) view.findViewById(R.id.center_top);
        mHeadBgLayout.setOnClickListener(this);
        mPrompt = (TextView) view.findViewById(R.id.prompt);
        mPrompt.setOnClickListener(this);
        mUsername = (TextView) view.findViewById(R.id.username);
        mUsername.setOnClickListener(this);
        //中间的列表
        mListView = (NoScrollListView) view.findViewById(R.id.title_list_view);
        // The adapter holds this same list object; initListData clears and refills it in place, so
        // notifyDataSetChanged is enough to refresh the list.
        datas = new ArrayList<CenterItem>();
        mAdapter = new CenterListAdapter(mContext, datas);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mOnItemClickListener);

        StockUtils.initHelper(getActivity(), 9);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.username:
            case R.id.center_top:
            case R.id.head:
            case R.id.prompt:
                // Only a visitor is sent to login; any other case, including no user at all, opens
                // the information page with the name currently shown as the "nick" extra.
                if (PersonalCenterApp.getUSER() != null && PersonalCenterApp.getUSER().getIs_visitor() == 1) {
                    UMengUtil.onEvent(mContext, "0503");
                    mContext.startActivity(new Intent(getActivity(), PersonalCenterLoginActivity.class));
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), PersonalInfomationActivity.class);
                    intent.putExtra("nick", mUsername.getText().toString());
                    startActivityForResult(intent, REQUEST_CODE);
                }
                break;
            default:
                break;
        }


    }

    private void initListData() {
        //listview 数据的初始化
        titles = getResources().getStringArray(R.array.personaltitle);
        images = getResources().getStringArray(R.array.personalpic);
        datas.clear();
        // titles and images are parallel arrays: entry i of each forms one item, so the images
        // array needs at least as many entries as titles or indexing throws.
        for (int i = 0; i < titles.length; i++) {
            CenterItem item = new CenterItem();
            item.setTitle(titles[i]);
            item.setImageName(images[i]);
            datas.add(item);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Every menu destination gets the tapped item's title as its "title" extra.
     */
    private void startToActivity(Class cls, String title) {
        Intent intent = new Intent(getActivity(), cls);
        intent.putExtra("title", title);
        startActivity(intent);
    }


    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


            // Taps that the fast-double-click check flags are ignored, so a quick second tap opens
            // no second activity.
            if (CommonUtil.isFastDoubleClick() == false) {

                // Items are dispatched by comparing their title text with string resources, so the
                // array titles must match those strings exactly; a title that matches none of them
                // does nothing.
                String clickItem = datas.get(position).getTitle();


                if (mContext.getResources().getString(R.string.personal_msg).equals(clickItem)) {
                    UMengUtil.onEvent(mContext, "0501");
                    startToActivity(MessagCenterActivity.class, datas.get(position).getTitle());
                } else if (mContext.getResources().getString(R.string.personal_feedback).equals(clickItem)) {
                    UMengUtil.onEvent(mContext, "0502");
                    startToActivity(FeedbackActivity.class, datas.get(position).getTitle());
                } else if (mContext.getResources().getString(R.string.personal_setting).equals(clickItem)) {
                    UMengUtil.onEvent(mContext, "0504");
                    startToActivity(SettingsActivity.class, datas.get(position).getTitle());
                } else if (mContext.getResources().getString(R.string.personal_my_collect).equals(clickItem)) {

                    // Here "logged in" means a user exists and its uid differs from the
                    // person_login_prompt string, a different test from the is_visitor check used
                    // by the header.
                    if (PersonalCenterApp.getUSER() != null && !mResources.getString(R.string.person_login_prompt).equals(PersonalCenterApp.getUSER().getUid())) {
                        UMengUtil.onEvent(mContext, "0506");
                        startToActivity(PersonalFavoriteActivity.class, datas.get(position).getTitle());

                    } else {
                        //登录
                        startActivity(new Intent(mContext, PersonalCenterLoginActivity.class));
                    }
                } else if (mContext.getResources().getString(R.string.personal_warning_manager).equals(clickItem)) {//预警管理
                    if (PersonalCenterApp.getUSER() != null && !mResources.getString(R.string.person_login_prompt).equals(PersonalCenterApp.getUSER().getUid())) {
                        //预警管理
                        UMengUtil.onEvent(mContext, "0507");
                        startToActivity(WarningManagerActivity.class, datas.get(position).getTitle());

                    } else {
                        //登录
                        startActivity(new Intent(mContext, PersonalCenterLoginActivity.class));
                    }
                } else if (mContext.getResources().getString(R.string.personal_good_reputation).equals(clickItem)) {
                    try {
                        // Opens this app's page in whatever store handles the market scheme; with
                        // no such handler startActivity throws ActivityNotFoundException and a
                        // toast is shown instead.
                        Uri uri = Uri.parse("market://details?id=" + mContext.getPackageName());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(mContext, "安装软件市场，安装一个软件市场给我们好评吧", Toast.LENGTH_SHORT).show();
                    }
                }

            }

        }
    };

    /**
     * 添加或移除设备
     */
    public static void addRemoveDevice(Context context, String opType, String Uid) {
        //从本地获取这些字段

        String Baidu_Userid = SharePerfenceUtil.getInstance(context).getStringValue("BAIDU_USER_ID");
        // The three push identifiers are read from shared preferences; whatever getStringValue
        // returns for a missing key is sent as it is.
        String Channel_id = SharePerfenceUtil.getInstance(context).getStringValue("CHANNENL_ID");
        String appid = SharePerfenceUtil.getInstance(context).getStringValue("BAIDU_APP_ID");
        // DeviceType is fixed at "0", while Type carries the caller's opType through unchanged.
        String DeviceType = "0";
        String Type = opType;

        Gson gson = new Gson();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("app_id", appid);
        map.put("UP_Userid", Uid);
        map.put("Baidu_Userid", Baidu_Userid);
        map.put("Channel_id", Channel_id);
        map.put("DeviceType", DeviceType);
        map.put("Type", Type);
        // Because the map is a HashMap, the key order in the JSON is not fixed; the server must
        // read fields by name.
        String params = gson.toJson(map);
        Log.e(TAG, "tojson.params:" + params);


        // The JSON is Base64-encoded and then URL-encoded so it can travel as a URL-safe
        // parameter; UTF-8 is a required charset, and if encoding did fail the raw JSON would be
        // sent.
        try {
            //按照 Base64的形式发送
            params = URLEncoder.encode(Base64Util.encoderBASE64(params), "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }


        String url = "http://push.example/baiduDevice";
        // The request is handed to HttpTransportClient with the encoded params string.
        HttpTransportClient.addDevice(url, params);

    }


    /**
     * Expects the user field set by isLoginStatus to be non-null. A null or empty response marks
     * the profile as not loaded and shows the nickname, or the uid when the nickname is empty.
     * Otherwise the JSON is parsed; an empty userid shows the stored uid, and a present one
     * updates the avatar and name and marks the profile as loaded.
     */
    public void setUserInfo(String res) {

        if (res != null && !"".equalsIgnoreCase(res)) {
            Gson gson = new Gson();
            per = gson.fromJson(res, PersonalInfo.class);
            if (!StringUtils.isEmpty(per.getUserid())) {

                if (per.getHeadPic() != null) {
                    String imgPath = per.getHeadPic();
                    if (imgPath.startsWith("http")) {

                        PersonalModul.getInstance().headPath = imgPath;
                        imageLoader.displayImage(PersonalModul.getInstance().headPath, mHeadButton);
                    } else {
                        mHeadButton.setImageBitmap(BitmapFactory.decodeFile(PersonalModul.getInstance().headPath));

                    }
                }

                // A missing display name falls back to the profile's userid.
                if (per.getName() != null) {
                    mUsername.setText(per.getName());
                } else {
                    mUsername.setText(per.getUserid());
                }
                PersonalModul.getInstance().isGetInfo = true;

            } else {
                mUsername.setText(user.getUid());
            }
        } else {
            PersonalModul.getInstance().isGetInfo = false;
            if (StringUtils.isNotEmpty(user.getNickname())) {
                mUsername.setText(user.getNickname());
            } else {
                mUsername.setText(PersonalCenterApp.getUSER().getUid());
            }
        }

    }

}
