/*
 * Keeps one static LoadingUtil bound to a screen's load-failure panel. init looks up the panel,
 * its image and its retry button in the given root view and starts a GIF on the image. The static
 * show, hide and listener methods then act on whichever instance init created last. Before init
 * they do nothing, so init must run first for each screen that uses them.
 */
package com.velrodor.util;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velrodor.metal.R;
import com.velrodor.trade.gif.GifAnimationDrawable;

public class LoadingUtil {
    private LinearLayout mLoadFailLayout;
    private ImageView mLoadFailView;
    private Button mLoadFailBtn;
    public static LoadingUtil INSTANCE = null;

    public interface OnLoadFailRefreashListener{
        void onLoadFailRefreash();
    }

    private LoadingUtil(Context context, View view){
        mLoadFailLayout = (LinearLayout) view.findViewById(R.id.load_fail_layout);
        mLoadFailView = (ImageView)view.findViewById(R.id.load_fail_img);
        mLoadFailBtn = (Button) view.findViewById(R.id.load_fail_btn);
        //刷新加载动画
        try {
            // Any failure while loading or attaching the animation, including a missing image
            // view, is only printed, so the panel still shows and hides without it.
            GifAnimationDrawable loadDrawable = new GifAnimationDrawable(context
                    , context.getResources().openRawResource(R.raw.load_fail));
            mLoadFailView.setImageDrawable(loadDrawable);
            loadDrawable.setVisible(true, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static LoadingUtil init(Context context, View view){
        // Clearing first means that if the constructor throws, for example on a null view, the
        // previous screen's instance is dropped rather than kept.
        INSTANCE=null;
        INSTANCE = new LoadingUtil(context , view);
        return INSTANCE;
    }
    //显示信息失败界面
    public static void showLoadFailView(){
        if(INSTANCE!=null && INSTANCE.mLoadFailLayout!=null){
            INSTANCE.mLoadFailLayout.setVisibility(View.VISIBLE);
        }
    }
    //取消显示信息失败界面
    public static void hideLoadFailView(){
        if(INSTANCE!=null && INSTANCE.mLoadFailLayout!=null){
            INSTANCE.mLoadFailLayout.setVisibility(View.GONE);
        }
    }
    //设置信息刷新监听
    public static void setOnLoadFailRefreashListener(final OnLoadFailRefreashListener listener){
        // This replaces any earlier click listener on the button. After a new init the listener
        // must be set again, because the new button has none from this class.
        if(INSTANCE!=null && INSTANCE.mLoadFailBtn!=null){
            INSTANCE.mLoadFailBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onLoadFailRefreash();
                }
            });
        }
    }
}
