/*
 * Shows a splash screen, asks a remote config service whether to show an ad image, and then closes
 * itself after a delay. onCreate sets up the layout and reads the config version saved on an
 * earlier run. Each onResume posts a request through reqdata. The callback turns the JSON reply
 * into a return code and a list of ad links, then calls showImage. showImage picks the cached ad
 * file, a remote image or the built-in launch drawable, and schedules finish(). When a remote ad
 * is shown, downLoadFile saves it at the cached path for later launches.
 */
package com.velrodor.home.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.velrodor.config.util.AppConfigRequest;
import com.velrodor.metal.R;
import com.velrodor.shareperfence.SharePerfenceUtil;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

public class LaunchActivity extends FinalActivity{
    @ViewInject(id = R.id.launcher_img)
    ImageView launchImg;
    private Handler mHandler;
    /**
     * The ad image is cached at adpath + filename; showImage reads that file and downLoadFile
     * writes it.
     */
    private String adpath = "/mnt/sdcard/metal";
    private String filename = "/ad.png";
    /**
     * Stays null if FinalBitmap.create throws in onCreate; showImage checks for null before using
     * it.
     */
    private FinalBitmap fbm;
    private SharePerfenceUtil sp;
    /**
     * The config version saved in preferences, read once in onCreate before any new reply is
     * stored, so it keeps the previous run's value.
     */
    private String perconfigversion;
    /**
     * The config version from the latest reply; showImage compares it with perconfigversion to
     * decide whether the cached file is current.
     */
    private String ConfigVersion;
    private ImageView ad_pass;
    private ImageView ad_bottom;
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this call comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        try {
            // A failure here is only printed; the ad path in showImage then falls back to the
            // launch drawable instead of loading a remote image.
            fbm = FinalBitmap.create(LaunchActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("LaunchActivity", "LaunchActivity onCreate.........");
        setContentView(R.layout.launch_activity_layout);

        ad_pass = (ImageView) findViewById(R.id.ad_pass);
        ad_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ad_bottom = (ImageView) findViewById(R.id.ad_bottom);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                ad_bottom.getLayoutParams();
        int screenWidth = getScreenWidth();
        // The banner keeps a 640:170 ratio to the screen width, using integer division: a width of
        // 1080 gives 1080*170/640 = 286 pixels.
        int height = screenWidth*170/640;
        params.height = height;
        ad_bottom.setLayoutParams(params);

        sp = SharePerfenceUtil.getInstance(this);
        // This read must happen before reqdata's callback saves the new version under the same
        // key, or the comparison in showImage would always match.
        perconfigversion = sp.getStringValue("APP_CONFIG_VEWSION_TAG");
        try{
            launchImg.setBackgroundResource(R.drawable.launch);
        }catch(Exception e){
            //ignore
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The request is sent on every resume, so returning to the activity fetches the config
        // again and schedules another finish timer.
        reqdata();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.setDebugMode(true);
        MobclickAgent.onPause(this);
    }

    /**
     * Posts a form with type 0, the system name and the app version, then maps the reply to a
     * showImage call. A failed request and a reply that throws while parsing both use return code
     * 0, which means showing the cached ad if there is one.
     */
    private void reqdata(){
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", String.valueOf(0));
        params.addBodyParameter("system", "Android");
        params.addBodyParameter("appVersion", AppConfigRequest.getAppVersion(this));
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,"http://loginapi.metal-app.example/uprest-gjs/MobileApp/GetAppConfig",
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        showImage(null,0);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        if(arg0!=null && arg0.result!=null){
                            try{
                                String jsonstr = arg0.result;
                                Gson gson = new Gson();
                                Map<String, Object> map = gson.fromJson(
                                        jsonstr.toString(),
                                        new TypeToken<Map<String, Object>>() {
                                        }.getType());
                                if(map!=null){
                                    int retcode  = 0;
                                    if( map.get("retcode")!=null){
                                        // Gson reads JSON numbers as doubles, so the value is
                                        // parsed through its string form: a retcode of 1 arrives
                                        // as 1.0 and becomes 1. A missing retcode stays 0.
                                        Float temp = Float.parseFloat(String.valueOf(map.get("retcode")));
                                        retcode = temp.intValue();
                                    }
                                    LinkedTreeMap<String,Object> data = null;
                                    if(map.get("data")!=null){
                                        // Gson represents a nested JSON object inside an untyped
                                        // Map as a LinkedTreeMap, which is why this cast is used.
                                        data = (LinkedTreeMap<String,Object>)map.get("data");
                                        ArrayList<String> adlinks = new ArrayList<String>();
                                        if(data!= null){
                                            adlinks = (ArrayList<String>)data.get("AdLinks");
                                            ConfigVersion = (String)data.get("ConfigVersion");
                                            // The new version is saved before showImage runs; the
                                            // field perconfigversion still holds the old one for
                                            // the comparison.
                                            sp.setStringValue("APP_CONFIG_VEWSION_TAG",ConfigVersion);
                                        }
                                        try {
                                            showImage(adlinks, retcode);
                                        }catch(Exception e){
                                            Log.d("LaunchActivity","showImage error");
                                        }
                                    }else{
                                        showImage(null, retcode);
                                    }
                                }
                            }catch(Exception e){
                                Log.d("LaunchActivity","onSuccess 异常...");
                                showImage(null,0);
                            }

                        }
                    }
                });
    }

    private void showImage(ArrayList<String> adlinks,int retcode){
        // Milliseconds until the activity finishes. The 2000 default becomes 4000 only when a
        // cached ad bitmap is decoded and shown.
        int time = 2000 ;
        File file = new File(adpath+filename);
        // Code 0 shows the ad cached by an earlier download and makes the skip button visible. A
        // missing or undecodable file falls back to the launch drawable.
        if(retcode==0){
            if(file.exists()){
                Bitmap bitmap = BitmapFactory.decodeFile(adpath+filename); ;
                if(bitmap!=null){
                    ad_pass.setVisibility(View.VISIBLE);
                    launchImg.setImageBitmap(bitmap);
                    time = 4000;
                }else{
                    launchImg.setBackgroundResource(R.drawable.launch);
                }
            }else{
                launchImg.setBackgroundResource(R.drawable.launch);
            }

        } else if(retcode==1){

            // Code 1 with at least one link shows an ad; only the first link is used.
            if(adlinks!=null && !adlinks.isEmpty()){
                File file_adpath = new File(adpath);
                if(!file_adpath.exists()){
                    file_adpath.mkdirs();
                }
                // If the version is unchanged and the file exists, the cached copy is shown.
                // Otherwise the remote image is displayed and downloaded again.
                if(perconfigversion.equals(ConfigVersion)&&file.exists()){
                    launchImg.setImageBitmap(BitmapFactory.decodeFile(adpath+filename));
                }else{
                    if(fbm!=null){
                        fbm.display(launchImg, adlinks.get(0));
                        // The download overwrites adpath + filename, so the next launch with code
                        // 0, or with an unchanged version, can show the image from disk.
                        downLoadFile(adlinks.get(0), LaunchActivity.this);
                    }
                }
            }else {
                launchImg.setBackgroundResource(R.drawable.launch);
            }
        } else {
            launchImg.setBackgroundResource(R.drawable.launch);
        }

        mHandler = new Handler() ;
        // The splash closes by itself after time ms; tapping ad_pass closes it earlier.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                finish();
            }
        },time);
    }

    /**
     * Downloads imguri to the cache path with FinalHttp. Both callbacks only defer to the base
     * class, so the result is not checked here.
     */
    private void downLoadFile(String imguri,Context context){
        try {
            FinalHttp fh = new FinalHttp();
            fh.download(imguri, adpath + filename, new AjaxCallBack<File>() {

                @Override
                public void onSuccess(File t) {
                    super.onSuccess(t);
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public int getScreenWidth() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // The value is in physical pixels, which is the unit the banner height in onCreate uses.
        return outMetrics.widthPixels;
    }
}
