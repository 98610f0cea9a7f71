/*
 * Renders BohaiLive entries as list rows. Each row shows the analyst avatar, an optional content
 * image, the commodity name with its code, the time, open or close styling, the price, and opinion
 * text that collapses to three lines behind a toggle button. Strings, colours and the placeholder
 * bitmap are loaded once in the constructor and shared by every row. getView inflates one of two
 * layouts chosen by tagflag, caches the child views in a ViewHolder and clears the text's collapse
 * state on each bind, so recycled views start from the full text. The follow button opens
 * TradeMainActivity for the entry's code when online, and otherwise starts the
 * "com.velrodor.trade.LOGIN" action.
 */
package com.velrodor.bohailive.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodor.bohailive.module.BohaiLive;
import com.velrodor.metal.R;
import com.velrodor.trade.activity.TradeApplecation;
import com.velrodor.trade.activity.TradeMainActivity;
import com.velrodor.trade.util.StringUtils;
import com.velrodor.util.DataUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 渤海详情Adapter
 */
public class BohaiAllAdapter extends BaseAdapter{
	/**TAG*/
	private static final String TAG = "BohaiAllAdapter";
	/**
	 * Used both for inflation and to start the follow intents from row buttons.
	 */
	private Context mContext;
	private LayoutInflater mInflater;
	/**list*/
	private List<BohaiLive> mList = new ArrayList<BohaiLive>();
	
	/** fb */
	private FinalBitmap fbm;
	/** bitmap */
	private Bitmap mbitmap;
	
	/**operator_open*/
	private String openstr;
	/**
	 * Button label for type "2" entries, as openstr is for type "1" entries.
	 */
	private String closestr;
	/**contract_open*/
	private String copenstr;
	/**元*/
	private String ystr;
	/**
	 * Toggle label shown while the opinion is expanded; copenstr is shown while it is collapsed.
	 */
	private String cClosestr;
	/**
	 * Colour for type "1" rows; fallcolor is used for type "2" rows.
	 */
	private int risecolor;
	
	private int fallcolor;
	/**为1时使用stock_bohai_list_item布局*/
	private int tagflag;
	
	/**
	 * @param context
	 * @param bohailive
	 */
	public BohaiAllAdapter(Context context,List<BohaiLive> bohailive) {
		// The given list is held by reference, so later changes to it appear after
		// notifyDataSetChanged.
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.mList = bohailive;
		//初始化bitmap
		fbm = FinalBitmap.create(context);
		// One decoded launcher icon serves as the placeholder for both image views in every row.
		mbitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
		
		openstr = mContext.getResources().getString(R.string.bohai_operator_open);
		closestr = mContext.getResources().getString(R.string.bohai_operator_close);
		copenstr = mContext.getResources().getString(R.string.bohai_live_contract_open);
		ystr = mContext.getResources().getString(R.string.yuan);
		cClosestr = mContext.getResources().getString(R.string.bohai_live_contract_close);
		//获取颜色
		risecolor =  mContext.getResources().getColor(R.color.common_font_rise);
		
		fallcolor = mContext.getResources().getColor(R.color.common_font_fall);
		
	}
	
	/**
	 * Read only when a row view is first inflated. Recycled views keep the layout they were
	 * created with, so set this before the list is shown.
	 */
	public void setTagflag(int tagflag){
		this.tagflag = tagflag;
	}
	
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return mList.size();
	}

	/**
	 * Replaces the held list; call notifyDataSetChanged afterwards so the list redraws.
	 */
	public void setmList(List<BohaiLive> mList){
		this.mList = mList;
	}
	
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position , View convertView , ViewGroup parent) {
		if(mList == null || mList.size() == 0){
			return convertView;
		}else{
			
			final ViewHolder holder;
			// New rows are inflated with the parent for layout params but not attached, because
			// ListView attaches them itself.
			if(convertView == null){
				//每一个item的根布局
				if(tagflag == 1){
					convertView = mInflater.inflate(R.layout.stock_bohai_list_item, parent , false);
					
				}else{
					convertView = mInflater.inflate(R.layout.bohai_list_item, parent , false);
				}
				/**
				 * ViewHolder
				 */
				holder = new ViewHolder();
				//获取控件对象
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				holder.contentIcon = (ImageView) convertView.findViewById(R.id.content_icon);
				
				holder.openIcon = (Button) convertView.findViewById(R.id.open_icon);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.commidityName = (TextView) convertView.findViewById(R.id.commidity_name);
				// The name's original colours are saved so rows of other live types can restore
				// them after a recycled view was recoloured.
				holder.nameColors = holder.commidityName.getTextColors();
				holder.direction = (TextView) convertView.findViewById(R.id.direction);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.price = (TextView) convertView.findViewById(R.id.price);
				holder.content = (TextView) convertView.findViewById(R.id.content);
				holder.contentHide = (TextView) convertView.findViewById(R.id.content_hide);
				
				holder.priceTitle = (TextView) convertView.findViewById(R.id.price_title);
				holder.directionTitle = (TextView) convertView.findViewById(R.id.direction_title);
				holder.contractBtn = (Button) convertView.findViewById(R.id.contract);
				
				holder.layout2 = (LinearLayout) convertView.findViewById(R.id.layout2);
				holder.layout3 = (LinearLayout) convertView.findViewById(R.id.layout3);
				//观点
				holder.viewpointBtn = (Button) convertView.findViewById(R.id.viewpoint_btn);
				
				
				//跟随买卖
				holder.followBtn = (Button) convertView.findViewById(R.id.follow_btn);
				//设置标签
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			//重新设置
			holder.content.setEllipsize(null);
			holder.content.setSingleLine(false);
			
			//获取渤海数据
			final BohaiLive entity = mList.get(position);
			
			//设置头像
			if(!StringUtils.isEmpty(entity.getAnalystImg())){
				// Paths are relative, so the image host is prefixed. With no avatar path, the
				// placeholder is set directly.
				fbm.display(holder.icon , "http://img.quotes.example" + entity.getAnalystImg() , mbitmap , null);
			}else{
				holder.icon.setImageBitmap(mbitmap);
			}
			
			if(!StringUtils.isEmpty(entity.getImgUrl())){
				holder.contentIcon.setVisibility(View.VISIBLE);
				fbm.display(holder.contentIcon , "http://img.quotes.example"+entity.getImgUrl() , mbitmap , null);
			}else{
				// Hidden when there is no image, so a recycled row does not keep another entry's
				// picture.
				holder.contentIcon.setVisibility(View.GONE);
			}
			
			//设置名字
			holder.name.setText(entity.getAnalystName());
			//显示品种名称：交易代码
			String codeValue = mContext.getResources().getString(R.string.bohai_live_title_sign , entity.getActualCode());
			//商品名称
			holder.commidityName.setText(entity.getActualName() + codeValue);
			//设置时间
			if(StringUtils.isNotEmpty(entity.getShowTime())){
				String timeStr = entity.getShowTime();
				// Only the last five characters are shown; a value ending in "10:35" shows
				// "10:35". Values of five characters or fewer are shown as they are.
				if(timeStr.length() > 5){
					timeStr = timeStr.substring(timeStr.length()-5);	
				}
				holder.time.setText(timeStr);
			}else{
				holder.time.setText("");
			}
			
			//设置价格内容
			if("1".equals(entity.getLiveType())){
				//交易方向
				holder.direction.setText(entity.getTransType());
				//设置开仓
				holder.openIcon.setText(openstr);
				
				// Type "1" uses the rise colour and open background, shows layout2 and layout3 and
				// hides the viewpoint button. Type "2" below does the same with the fall colour
				// and close label.
				holder.commidityName.setTextColor(risecolor);
				
				holder.openIcon.setBackgroundResource(R.drawable.open_bg);
				
				holder.priceTitle.setTextColor(risecolor);
				holder.price.setTextColor(risecolor);
				holder.directionTitle.setTextColor(risecolor);
				holder.direction.setTextColor(risecolor);
				
				holder.layout2.setVisibility(View.VISIBLE);
				holder.layout3.setVisibility(View.VISIBLE);
				
				holder.viewpointBtn.setVisibility(View.GONE);
			}else if("2".equals(entity.getLiveType())){
				//设置持仓方向
				holder.direction.setText(entity.getTransType());
				
				//设置平仓
				holder.openIcon.setText(closestr);
			
				holder.commidityName.setTextColor(fallcolor);
				holder.openIcon.setBackgroundResource(R.drawable.close_bg);
				
				holder.priceTitle.setTextColor(fallcolor);
				holder.price.setTextColor(fallcolor);
				holder.directionTitle.setTextColor(fallcolor);
				holder.direction.setTextColor(fallcolor);
				
				holder.layout2.setVisibility(View.VISIBLE);
				holder.layout3.setVisibility(View.VISIBLE);
				
				holder.viewpointBtn.setVisibility(View.GONE);
			}else{
				// Any other live type restores the saved name colour, hides layout2 and layout3
				// and shows the viewpoint button. The direction and open-icon text are left as
				// they were.
				holder.commidityName.setTextColor(holder.nameColors);
				holder.layout2.setVisibility(View.GONE);
				holder.layout3.setVisibility(View.GONE);
				
				holder.viewpointBtn.setVisibility(View.VISIBLE);
			}
			//设置价格
			float price = StringUtils.isEmpty(entity.getTransPrice()) ? 0 : Float.parseFloat(entity.getTransPrice());
			// An empty price shows as 0 formatted by DataUtils.rahToStr with 2, followed by the
			// yuan string.
			String priceStr = DataUtils.rahToStr(price, 2, (short) -1) + ystr;
			holder.price.setText(priceStr);
			
			//设置观点内容
			holder.content.setText(entity.getInfo());
			
			//设置查看详情
			//先去除，然后再设置，
			holder.content.post(new Runnable() {
				
				// getLineCount is only valid after the TextView has been laid out, so the check
				// runs in a posted Runnable. Three lines or fewer hides the toggle; more lines
				// truncates the text to three with an ellipsis and shows the expand label.
				@Override
				public void run() {
					//这里就不管是什么状态了
					//获取当前控件绘制的行数
					if(holder.content.getLineCount() <= 3){
						holder.contractBtn.setText(cClosestr);
						
						holder.content.setEllipsize(null);
						holder.content.setSingleLine(false);
						holder.contractBtn.setVisibility(View.GONE);
					}else{
						holder.contractBtn.setText(copenstr);
						
						holder.content.setEllipsize(TextUtils.TruncateAt.END);
						holder.content.setMaxLines(3);
						holder.contractBtn.setVisibility(View.VISIBLE);
					}
				}
			});
			
			holder.contractBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A non-null ellipsize marks the collapsed state, so the tap expands the text;
					// otherwise it collapses back to three lines.
					if(holder.content.getEllipsize() != null){
						holder.content.setEllipsize(null);
						holder.content.setSingleLine(false);
						holder.contractBtn.setText(cClosestr);
					}else{
						holder.content.setEllipsize(TextUtils.TruncateAt.END);
						holder.content.setMaxLines(3);
						holder.contractBtn.setText(copenstr);
					}
				}
			});
			
			//跟随按钮
			holder.followBtn.setOnClickListener(new View.OnClickListener() {
				
				// Set on every bind, so the captured entity is the row's current entry and not one
				// from before recycling.
				@Override
				public void onClick(View v) {
					//判断是否登录
					if(TradeApplecation.isONLINE()){
						//跳转到交易界面
						Intent mIntent = new Intent(mContext , TradeMainActivity.class);
						mIntent.putExtra("CO_I" , entity.getActualCode());
						mContext.startActivity(mIntent);
					}else{
						//登录页面
						Intent mIntent = new Intent("com.velrodor.trade.LOGIN");
						// When not logged in, the same "CO_I" code is put on the login intent.
						mIntent.putExtra("CO_I" , entity.getActualCode());
						mContext.startActivity(mIntent);
					}
				}
			});
			
		}
		
		return convertView;
	}
	
	/**
	 * Caches each row's child views on the row's tag, so getView skips findViewById for recycled
	 * rows.
	 */
	class ViewHolder{
		/**头像*/
		ImageView icon;
		/**内容中的icon*/
		ImageView contentIcon;
		/**开仓平仓*/
		Button openIcon;
		/**名称*/
		TextView name;
		/**商品名称*/
		TextView commidityName;
		ColorStateList nameColors;
		/**多空*/
		TextView direction;
		/**时间*/
		TextView time;
		/**价格*/
		TextView price;
		/**观点*/
		TextView content;
		
		TextView contentHide;
		
		TextView priceTitle;
		TextView directionTitle;
		Button contractBtn;
		
		/**
		 * Visible only for live types "1" and "2".
		 */
		LinearLayout layout2;
		LinearLayout layout3;
		
		/**
		 * Visible only for rows whose live type is neither "1" nor "2".
		 */
		Button viewpointBtn;
		
		Button followBtn;
		
		
	}
}
