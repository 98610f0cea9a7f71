/*
 * Shows one article in full. The article entry arrives as a serialized extra, its body is fetched
 * by ID into a WebView, and the author's head picture comes from the HEADPIC extra or from a
 * second request. The follow button sends a follow or unfollow through
 * MasterHttpUtil.followAMaster, and the Testinterface callback flips ifFollow and changeFollow and
 * updates the app-wide followList. Tapping the picture opens FamousArticleActivity for a result,
 * whose follow flags are copied back before the button is repainted. getBundle must run before
 * initializUI, which reads passValue, head_pic and ifFollow.
 */
package com.velrodor.FamousInvestor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.velrodor.FamousHttpUtils.MasterHttpUtil;
import com.velrodor.FamousHttpUtils.MasterHttpUtil.onFollowHttpCallback;
import com.velrodor.FamousInvestorBean.FamouseManBean;
import com.velrodor.FamousInvestorBean.MasterArticleBean;
import com.velrodor.FamousInvestorBean.MsgEntity;
import com.velrodor.UpApplication;
import com.velrodor.activity.BaseFragmentActivity;
import com.velrodor.butler.urlimageviewhelper.UrlImageViewHelper;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.metal.R;
import com.velrodor.personal.activity.PersonalCenterApp;
import com.velrodor.trade.util.CommonUtil;

import java.io.File;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;

public class FamousArticleDetailActivity extends BaseFragmentActivity  {
	File file=new File(Environment.getExternalStorageDirectory(),"pic0");
	int IMG_NUMBER;
	int h,w;
	TextView famouse_nameText,famouse_time_text,contentText,titleText;
	WebView  webView1;
	String head_pic;
	LinearLayout linearLayout1;
	Button btn_follow;
	ImageView imgIcon;
	String htmlText;
	/**
	 * Follow state for the article's master. It starts from the isFollow extra and is then changed
	 * by the follow callback and by results from the master page.
	 */
	Boolean ifFollow=false;
	private UpApplication updata;
	protected String headPic;
	/**
	 * Flipped on each successful follow or unfollow, so following and then unfollowing leaves it
	 * false. A result from the master page can also overwrite it.
	 */
	Boolean changeFollow=false;
	Bitmap bitmap=null;
	/**
	 * Stays -1 until a master-page result carries MASTERSIZE, and is passed back to that page each
	 * time it is opened.
	 */
	int myMasterSize=-1;
	List<File>files  =new ArrayList<File>();
	/**
	 * id holds the master ID copied in getBundle and is the ID that the follow button sends.
	 */
	int i=0,id=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.famous_article_activity);
		updata = (UpApplication) getApplication();
		getBundle();
		initializUI();
	}
	@Override
	public void onBackPressed(){
		// Always ends with RESULT_CANCELED, so the caller must read changeFollow, result and
		// Master from the extras rather than from the result code.
		Intent intent = new Intent();
		intent.putExtra("changeFollow", changeFollow);
		intent.putExtra("result", ifFollow);
		intent.putExtra("Master", passValue.getMasterID());
	    //通过intent对象返回结果，必须要调用一个setResult方法
	    setResult(Activity.RESULT_CANCELED, intent);  
	    finish();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//是重新点击名家返回
		if (Activity.RESULT_OK == resultCode	) {
			ifFollow = data.getBooleanExtra("result", ifFollow);
		}
		else  {
			//关注名家文章后返回
			changeFollow=data.getBooleanExtra("changeFollow", changeFollow);
			ifFollow = data.getBooleanExtra("result", ifFollow);

		}
		// Read on both branches; Bundle.getInt gives 0 when MASTERSIZE is absent.
		myMasterSize=data.getExtras().getInt("MASTERSIZE");
		// Repaints the button for the possibly changed ifFollow: gray with the followed text when
		// following, blue otherwise, the same two styles used in initializUI and the callback.
		if (!ifFollow) {
			btn_follow.setBackgroundResource(R.drawable.btn_empty_blue_bg);
			btn_follow.setText(R.string.butler_analyst_att);
			btn_follow.setTextColor(0xFF3B8AFF);
		} else {
			btn_follow.setBackgroundResource(R.drawable.btn_empty_gray_bg);
			btn_follow.setText(R.string.interact_analyst_att2);
			btn_follow.setTextColor(0xFF9A9A9A);
		}
		
		
	}

	@SuppressWarnings("deprecation")
	private void initializUI() {
		setTitle(R.string.famous_detail_title);
		famouse_nameText=(TextView)findViewById(R.id.famouse_nameText);
		famouse_time_text=(TextView)findViewById(R.id.famouse_time_text);
		contentText=(TextView)findViewById(R.id.contentText);
		titleText=(TextView)findViewById(R.id.titleText);
		btn_follow = (Button) findViewById(R.id.btn_attention);
		linearLayout1=(LinearLayout)findViewById(R.id.linearLayout1);
		webView1=(WebView)findViewById(R.id.webView1);
		WebSettings webSettings=webView1.getSettings();
		// SINGLE_COLUMN keeps article text inside the view width instead of needing sideways
		// scrolling.
		webSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		titleText.setText(passValue.getTitle());
		famouse_nameText.setText(passValue.getMasterName());
		// The create date shown here was already reformatted by getBundle.
		famouse_time_text.setText(passValue.getCreateDate());
		w=linearLayout1.getWidth();
		// The body is only requested for a positive article ID; otherwise the WebView stays empty.
		if (passValue.getID()>0) {
			loadText(passValue.getID());
		}
		imgIcon=(ImageView)findViewById(R.id.famouseIcon);
		// Icon source order: a ready bitmap, then the HEADPIC extra, then a request by master ID.
		if (bitmap!=null) {
			imgIcon.setImageBitmap(bitmap);;
		}
		
		else if(head_pic !=null){
			UrlImageViewHelper.setUrlDrawable(imgIcon, head_pic, R.drawable.unlogin);
		}
		else {
			loadHeadPic(passValue.getMasterID());
		}
		
		imgIcon.getDrawingCache();
		imgIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!CommonUtil.isFastDoubleClick()) {
					Intent intent = new Intent(FamousArticleDetailActivity.this,FamousArticleActivity.class);
				    Bundle bundle = new Bundle();
					bundle.putInt("FAMOUSE_MAN", passValue.getMasterID());
					bundle.putBoolean("ifFollow", ifFollow);
					bundle.putInt("MASTERSIZE", myMasterSize);
					intent.putExtras(bundle);
					// Request code 0 is not checked in onActivityResult, which reads any result
					// the same way.
					startActivityForResult(intent,0);
					
					
				}
			}
		});
		
		
		
		if(ifFollow){
			btn_follow.setBackgroundResource(R.drawable.btn_empty_gray_bg);
			btn_follow.setText(R.string.interact_analyst_att2);
			btn_follow.setTextColor(0xFF9A9A9A);
		}else {
			btn_follow.setBackgroundResource(R.drawable.btn_empty_blue_bg);
			btn_follow.setText(R.string.butler_analyst_att);
			btn_follow.setTextColor(0xFF3B8AFF);

		}
		// 处理"关注|取消关注"按钮点击
		btn_follow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!CommonUtil
						.isFastDoubleClick()) {
					//根据id更改数据

					if(updata.followList.size()>4 && !ifFollow){
						showToast("您最多只能关注5个名家哦~");
						return;
					}
					reloadFollowButton();
				}
			}
		});
			
	}

	/**
	 * Sends optype 2 to unfollow when already following and 1 to follow otherwise. Button and
	 * state change later, and only on success, in Testinterface.onSuc.
	 */
	protected void reloadFollowButton() {
		Testinterface on=new Testinterface();
		if (ifFollow) {
			//取消关注
			MasterHttpUtil.followAMaster(id, "2",on);
		}
		else {
			//关注
			MasterHttpUtil.followAMaster(id, "1",on);
		}

	}
	/**
	 * Passes its arguments straight to followAMaster and changes no state here.
	 */
	public void followMasterTest(int analystId, String optype,onFollowHttpCallback on) {
	    MasterHttpUtil.followAMaster(analystId, optype,on);
		}
	
	////////getbundle
	MsgEntity passValue;
	/**
	 * Reads HEADPIC, READ_DETAIL and isFollow from the launching intent. The extras and
	 * READ_DETAIL must be present, because passValue is used at once. The create date is rewritten
	 * in place from the T-separated pattern to the space-separated one before the UI shows it.
	 */
	private void getBundle() {
		Intent intent=getIntent();
		Bundle bundle = intent.getExtras();
		head_pic=bundle.getString("HEADPIC");
		passValue = (MsgEntity)bundle.getSerializable("READ_DETAIL");
		ifFollow=bundle.getBoolean("isFollow");
		id=passValue.getMasterID();
		DateAndStringFactory factory=new DateAndStringFactory();
		Date date=factory.stringToSqlDate(passValue.getCreateDate(), "yyyy-MM-dd'T'HH:mm:ss");
		passValue.setCreateDate(factory.dateToString(date, "yyyy-MM-dd HH:mm:ss"));
		

	}
	
	////////load 高手头像
	public void loadHeadPic(int m) {
		// Asks for a single master, page 1 with size 1, sending ID m as Liststr with the user's
		// uid. The first entry's HeadPic, or an empty string, goes to UrlImageViewHelper with
		// unlogin as the fallback drawable.
		RequestParams params = new RequestParams();
		HttpUtils	http = new HttpUtils();
		params.addBodyParameter("username", PersonalCenterApp.getUSER().getUid());
		params.addBodyParameter("Liststr",String.valueOf(m));
		params.addBodyParameter("pageIndex","1");
		params.addBodyParameter("pageSize","1");
		http.send(HttpMethod.POST, "http://api.example/api/MJMaster/GetAllMJMasterByUserColl",
				params,new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// The failure toast is shown only when the network is up, so failures
						// while offline stay silent.
						if( StockUtils.isNetWorkConnected(FamousArticleDetailActivity.this)){
							showToast(R.string.req_data_error);
						}

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (arg0 != null && arg0.result != null) {
							String string = arg0.result;
							Gson gson = new Gson();
							FamouseManBean fmb = gson.fromJson(string,
									FamouseManBean.class);

							// An empty or missing message list still sets an empty headPic, so the
							// fallback drawable is shown along with the toast.
							if (fmb.getMsg() != null
									&& !fmb.getMsg().isEmpty()) {
								if(fmb.getMsg().get(0).getHeadPic()!= null 
										&& !fmb.getMsg().get(0).getHeadPic().isEmpty()
										){
									headPic = fmb.getMsg().get(0).getHeadPic();
								}else {
									headPic = "";
								}
							} 
							else {
								headPic = "";
								showToast("名家信息读取失败");
							}
							UrlImageViewHelper.setUrlDrawable(imgIcon, headPic,
									R.drawable.unlogin);
						}

					}
				});
	}
	/**
	 * Fetches the article body by articleID and shows it in the WebView. Nothing is shown when the
	 * body is missing or empty.
	 */
	public void loadText(int id) {
		RequestParams params = new RequestParams();
		HttpUtils	http = new HttpUtils();
		params.addBodyParameter("articleID",String.valueOf(id));
		http.send(HttpMethod.POST, "http://api.example/api/MJMaster/GetArticleConByID",
				params,new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if( StockUtils.isNetWorkConnected(FamousArticleDetailActivity.this)){
							showToast(R.string.req_data_error);
						}

					}
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (arg0 != null && arg0.result != null) {
							String string = arg0.result;
							Gson gson = new Gson();
							MasterArticleBean fmb = gson.fromJson(string,
									MasterArticleBean.class);
							if (fmb.getMsg() != null 
									&& fmb.getMsg().getArticleContent()!=null
									&& !fmb.getMsg().getArticleContent().isEmpty()	
							) 
							{	
								htmlText=fmb.getMsg().getArticleContent();
								// The relaxed whitelist plus style on every tag strips unsafe
								// markup but keeps inline styling.
								Document doc_Dis = Jsoup.parse(Jsoup.clean(htmlText,
										Whitelist.relaxed().addAttributes(":all", "style")));  
								
								Elements ele_Img = doc_Dis.getElementsByTag("img");  
								if (ele_Img.size()!=0) {
									// Gives each image the column width and removes its height, so
									// images shrink to fit and keep their proportions.
									for(Element e_Img : ele_Img)
									{  
										 e_Img.attr("style", "width:100%");
								         e_Img.removeAttr("height");  
									}  
								}
								String newHtmlContent = doc_Dis.toString();  
								// With a null base URL, relative links and image paths in the body
								// are not resolved against any site.
								webView1.loadDataWithBaseURL(null, newHtmlContent, "text/html", "utf-8",null); 
								webView1.getSettings().setJavaScriptEnabled(true);  
								webView1.setWebChromeClient(new WebChromeClient()); 
							}

						}
					}
				});

	}
	/**
	 * Follow callback. isSuccess "1" means the server accepted the change, and only then are both
	 * flags flipped and followList updated. optype "1" adds analystId, and any other optype
	 * removes it.
	 */
	class Testinterface implements onFollowHttpCallback{

		@Override
		public void onSuc(String isSuccess, String optype, int analystId,
				Object fmb) {
			if("1".equals(isSuccess)){
				ifFollow=!ifFollow;
				changeFollow=!changeFollow;
			    if ("1".equals(optype)) {
			    	showToast("关注成功");
			    	btn_follow.setBackgroundResource(R.drawable.btn_empty_gray_bg);
			    	btn_follow.setText(R.string.interact_analyst_att2);
			    	btn_follow.setTextColor(0xFF9A9A9A);
			    	updata.followList.add(analystId);
				}else {
					showToast("取消关注成功");
					btn_follow.setBackgroundResource(R.drawable.btn_empty_blue_bg);
					btn_follow.setText(R.string.butler_analyst_att);
					btn_follow.setTextColor(0xFF3B8AFF);
					// remove the id itself, not the element at that index
					updata.followList.remove(Integer.valueOf(analystId));
					}
		    }
			else {
				showToast("操作失败，请稍后再试");
				}
	     }

		@Override
		public void onFail() {
			// A network failure leaves the button and both flags unchanged.
			showToast("网络异常！");
			closePopWindow();
		}

		@Override
		public void onPre() {
			
		}

	}

}
