/*
 * Binds a list of ArticleBean to rows that show a short month-day date, the title, the content
 * text and an optional image loaded through FinalBitmap. The constructor sets up the image loader
 * and decodes the placeholder once. getView reuses row views through HoldView tags.
 */
package com.velrodor.find.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodor.find.module.ArticleBean;
import com.velrodor.metal.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.tsz.afinal.FinalBitmap;

public class ResearcherArticleAdapter extends BaseAdapter {
	
	private ArrayList<ArticleBean> datalist;
	
	private LayoutInflater inflater;
	private Context mContext;
	
	private Bitmap bitmap;
	public void setDatalist(ArrayList<ArticleBean> articlelist) {
		this.datalist = articlelist;
	}


	public ResearcherArticleAdapter(ArrayList<ArticleBean> articlelist,Context context) {
		this.datalist = articlelist;
		this.mContext = context;
		
		// The image loader uses three loader threads and a disk cache of 10 × 1024 × 1024 =
		// 10,485,760 bytes in the app's files directory.
		fbm = FinalBitmap.create(context);
		fbm.configBitmapLoadThreadSize(3);
		fbm.configDiskCachePath(context.getFilesDir().toString());
		fbm.configDiskCacheSize(10 * 1024 * 1024);  //分配缓存大小
		inflater = LayoutInflater.from(context);
		
		 // Decoded once and used as both the loading image and the failure image for every row.
		 bitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.no_img);
	}

	/**
	 * Caches a row's views after the first inflate so recycled rows skip findViewById.
	 */
	class HoldView {
		TextView timetext;
		TextView titletext;
		TextView content;

		ImageView image;
	}

	@Override
	public int getCount() {
		return datalist.size();
	}

	@Override
	public Object getItem(int position) {
		return datalist.get(position-1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private FinalBitmap fbm;
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView ll = null;
		if (convertView == null) {
			ll = new HoldView();
			convertView = inflater.inflate(R.layout.researcher_article_item,
					null);
			ll.timetext = (TextView) convertView.findViewById(R.id.dec_time);
			ll.titletext = (TextView) convertView.findViewById(R.id.dec_title);
	    	ll.image = (ImageView) convertView.findViewById(R.id.dec_img);
	    	ll.content = (TextView) convertView.findViewById(R.id.dec_contect);
	    	convertView.setTag(ll);
		} else {
			ll = (HoldView) convertView.getTag();
		}
		
		ArticleBean bean =	datalist.get(position);
		String time = bean.getCtime();
		// ctime holds seconds as a decimal string, so it is scaled to milliseconds and formatted;
		// characters 4 to 9 are "/MM/dd", and removing the slashes gives "MMdd". A null or
		// non-numeric ctime makes parseLong throw.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		String str = sdf.format(new Date(Long.parseLong(time) * 1000));
		String str2 = str.substring(4, 10);
		str2 = str2.replace("/", "");
		String mstr = str2.substring(0, 2);
		String dstr = str2.substring(2, 4);
		// Strips a leading zero, so "03" becomes "3", while "10" does not start with "0" and stays
		// "10".
		if(mstr.startsWith("0")){
			mstr = mstr.replace("0", "");
		}
		if(dstr.startsWith("0")){
			dstr = dstr.replace("0", "");
		}
		ll.timetext.setText(mstr +"月"+ dstr+"日");
		ll.titletext.setText(bean.getTitle());
		
		String imgurl = bean.getContentImg();
		// A null image path hides the image view, so a recycled row does not keep showing an
		// earlier article's picture.
		if(imgurl != null){
			
			ll.image.setVisibility(View.VISIBLE);
			fbm.display(ll.image, "http://img.fundsite.example"+imgurl, bitmap, bitmap);
		}else{
			ll.image.setVisibility(View.GONE);
			
		}
		
	    ll.content.setText(bean.getContent());
		return convertView;
	}

}
