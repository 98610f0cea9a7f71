/*
 * Shows one image full screen without a title bar, loaded from a URL passed in the starting
 * intent, and closes when the image is tapped.
 */
package com.velrodor.butler.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.velrodor.butler.urlimageviewhelper.UrlImageViewHelper;
import com.velrodor.metal.R;

/**
 * 显示大图片
 */
public class ImageActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_image);

        // The image address is read from the "URL" extra and loaded by UrlImageViewHelper.
        String url = getIntent().getStringExtra("URL");
        ImageView iamge = (ImageView) findViewById(R.id.image);
        UrlImageViewHelper.setUrlDrawable(iamge, url);
        iamge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ImageActivity.this.finish();
            }
        });
    }
}
