/*
 * Full-screen viewer that pages through image URLs and can save the current image to external
 * storage. onCreate takes the URLs and start index from a MaxImage intent extra, falls back to the
 * built-in array, and keeps the shown page in mPosition through the adapter's change listener. The
 * download button reads that position, fetches and decodes the image on a background thread and
 * writes it through saveFile. The menu key and message 1 on mHandler show the bottom bar. Back and
 * message 0 first hide a visible bar, and when the bar is already hidden they close the activity.
 */
package com.velrodor.information.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.velrodor.information.module.MaxImage;
import com.velrodor.metal.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.BasePagerAdapter;
import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.GalleryWidget.UrlPagerAdapter;

public class GalleryUrlActivity extends Activity implements View.OnClickListener {

    private GalleryViewPager mViewPager;
    private Button mDownloadBtn;
    private Button mCancelBtn;
    private LinearLayout mBottomLayout;
    /**
     * Index of the page now shown; the pager adapter updates it and the download thread reads it.
     */
    private int mPosition;

    /**
     * Last downloaded image, written from the download thread.
     */
    private Bitmap bitmap;
    /**
     * 保存文件路径
     */
    private static final String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/Android/data/com.up/pic/";
    /**
     * Default URLs, replaced when the intent carries a MaxImage.
     */
    private String[] urls = {
            "http://img.example/upimg/201501/06102905439.jpg",
            "http://d.hiphotos.baidu.com/image/pic/item/dcc451da81cb39dbf551c659d3160924ab18302f.jpg",
            "http://a.hiphotos.baidu.com/image/pic/item/14ce36d3d539b60032926af1ea50352ac65cb713.jpg",
            "http://g.hiphotos.baidu.com/image/pic/item/2fdda3cc7cd98d103f380083223fb80e7aec9097.jpg",
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pic_show);

        try{
            // Any exception in the setup below is printed, and setup stops at that point.
            MaxImage item = (MaxImage) this.getIntent().getSerializableExtra("maximg");
            if(item != null) {
                urls = item.getUrl();
            }
            /** 图片url地址列表 */
            List<String> items = new ArrayList<String>();
            Collections.addAll(items,urls);

            UrlPagerAdapter pagerAdapter = new UrlPagerAdapter(this, items);
            pagerAdapter.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {
                @Override
                public void onItemChange(int currentPosition) {
                    mPosition = currentPosition;
                }
            });
            /** 图片浏览器下方的下载和取消按钮 */
            mBottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
            mDownloadBtn = (Button) findViewById(R.id.download_btn);
            mDownloadBtn.setOnClickListener(this);
            mCancelBtn = (Button) findViewById(R.id.cancel_btn);
            mCancelBtn.setOnClickListener(this);
            /** 图片浏览器控件设置 */
            mViewPager = (GalleryViewPager) findViewById(R.id.viewer);
            // Keeps three pages on each side of the current one loaded.
            mViewPager.setOffscreenPageLimit(3);
            mViewPager.setAdapter(pagerAdapter);
            mViewPager.setClickable(false);
            mViewPager.setFocusable(false);
            mViewPager.setFocusableInTouchMode(false);
            if(item != null && item.getIdx() != null) {
                // idx is a string parsed to a page number; a non-numeric value throws and ends the
                // setup.
                mViewPager.setCurrentItem(Integer.parseInt(item.getIdx()));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.download_btn:
                /** 开启子线程，保存图片到本地 */
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            /** 加载图片 */
                            URL url = new URL(urls[mPosition]);
                            InputStream is = url.openStream();
                            bitmap = BitmapFactory.decodeStream(is);
                            /** 以时间戳作为文件名 */
                            String picName = String.valueOf(new Date().getTime());
                            String picEnd = urls[mPosition].substring(urls[mPosition].lastIndexOf("."));
                            saveFile(bitmap, picName + picEnd);
                            is.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                // The bar is hidden right away, without waiting for the download to finish.
                mBottomLayout.setVisibility(View.GONE);
                break;
            case R.id.cancel_btn:
                mBottomLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 保存位图到本地
     */
    public void saveFile(Bitmap bitmap, String fileName) throws IOException {
        try {
            /** 创建该目录 */
            File dirFile = new File(ALBUM_PATH) ;
            if(!dirFile.exists()){
                dirFile.mkdirs();
            }
            File myCaptureFile = new File(ALBUM_PATH + fileName);
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Message 0 hides the bottom bar, or closes the activity when the bar is already hidden;
     * message 1 shows the bar; other codes are ignored.
     */
    public Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    if(mBottomLayout.getVisibility() == View.VISIBLE){
                        mBottomLayout.setVisibility(View.GONE);
                    }else{
                        finish();
                    }
                    break;
                case 1:
                    if(mBottomLayout.getVisibility() == View.GONE){
                        mBottomLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key only shows the bar and still passes the key on to the default handling.
        if(keyCode == KeyEvent.KEYCODE_MENU){
            if(mBottomLayout.getVisibility() == View.GONE){
                mBottomLayout.setVisibility(View.VISIBLE);
            }
        }else if(keyCode == KeyEvent.KEYCODE_BACK){
            // Back first hides a visible bar and consumes the key so the activity stays open;
            // otherwise the key goes to the default handling.
            if(mBottomLayout.getVisibility() == View.VISIBLE){
                mBottomLayout.setVisibility(View.GONE);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
