/*
 * Feeds a banner that loops without end: getCount reports Integer.MAX_VALUE and getView maps each
 * position onto the list with position % count. Each item is an ImageView loaded from the entry's
 * image URL, with a default banner drawable as placeholder. Clicking an item passes it to
 * StockUtils.btnClick according to the entry's type.
 */
package com.velrodor.fragment.util.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velrodor.butler.urlimageviewhelper.UrlImageViewHelper;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.home.bean.DataEntity;
import com.velrodor.metal.R;

import java.util.ArrayList;

/**
 * 金属banner条适配
 */
public class BannerAdapter extends BaseAdapter {

	
	private Context mcontext; // 上下文信息
	private int count;// 数组大小
	private ArrayList<DataEntity> bannerList;

	public BannerAdapter(Context context, ArrayList<DataEntity> bannerList) {
		this.bannerList = bannerList;
		// Read once here, so the list must be non-empty and keep this size while the adapter is
		// used.
		count = bannerList.size();
		mcontext = context;

	}

	@Override
	public int getCount() {

		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		Template t = new Template();
		if (null == v) {			
			ImageView img = new ImageView(mcontext);
			t.img = img;			
			v = img;
		} else {
			t.img = (ImageView) v;
		}
		
		// e.g. with 3 banners, position 7 maps to index 1.
		final DataEntity entity=bannerList.get(position%count);
		UrlImageViewHelper.setUrlDrawable(t.img, entity.getImage(), R.drawable.default_banner_bg);
		t.img.setScaleType(ImageView.ScaleType.FIT_XY);
		
		t.img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Type 0 parses the link as an int code and passes the description; type 1 passes
				// -2 with the link text; any other type does nothing.
				if(entity.getFTpye()==0){
					int link=Integer.parseInt(entity.getLink());
					StockUtils.btnClick(link,mcontext,entity.getDescription());
				}else if(entity.getFTpye()==1){//链接类型
					try {
						StockUtils.btnClick(-2, mcontext, entity.getLink());
					}catch (Exception e){
						
					}					
				}
				
			}
		});
		return v;
	}

	class Template {
		public ImageView img;
	}

}
