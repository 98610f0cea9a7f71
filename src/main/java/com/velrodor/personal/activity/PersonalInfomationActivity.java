/*
 * Shows the signed-in user's profile screen and handles its actions: nickname, head image, account
 * and mobile binding state, password change and logout. onCreate binds the annotated views and
 * fills in the nickname and head image. It also asks for the mobile binding state, and onResume
 * sends an encrypted, signed binding-state query each time the screen returns. The public methods
 * ssoHttpReqDone, reqBindMobileDone, modifyHeadDone and logoutDone take the results of those
 * requests and update the views. Changing the head runs camera or gallery, then a square crop,
 * then a save and a background upload, with headUri carrying the image from one step to the next.
 */
package com.velrodor.personal.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.velrodor.db.DBHelper;
import com.velrodor.find.fragment.FindMainFragment;
import com.velrodor.fragment.MetalResearchFragment;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.metal.R;
import com.velrodor.optional.fragment.OptionalFragment;
import com.velrodor.personal.fragment.PersonalCenterMainFragment;
import com.velrodor.personal.module.BindMobileStateBean;
import com.velrodor.personal.module.SSOResp;
import com.velrodor.personal.module.User;
import com.velrodor.personal.util.FileUtil;
import com.velrodor.personal.util.PersonalCenterRequest;
import com.velrodor.personal.util.PersonalModul;
import com.velrodor.shareperfence.SharePerfenceUtil;
import com.velrodor.trade.dialog.AlertDialog;
import com.velrodor.trade.dialog.UPProgressDialog;
import com.velrodor.trade.util.DES;
import com.velrodor.trade.util.HMacMD5;
import com.velrodor.trade.util.StringUtils;
import com.velrodor.util.CommonUtils;
import com.velrodor.util.UMengUtil;
import com.velrodor.view.ActionSheet;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class PersonalInfomationActivity extends FragmentActivity{
	
	/**
	 * Request codes for the head-image flow; they share onActivityResult's switch with the 1001 to
	 * 1003 codes below, so all six values must stay distinct.
	 */
	private final int CAMERA_WITH_DATA = 1004;

	private final int PHOTO_PICKED_WITH_DATA = 1005;
	
	private static final int PHOTO_REQUEST_CUT = 1006;
	

	@ViewInject(id=R.id.info_nick_name)
	private TextView nickName;
	
	@ViewInject(id=R.id.info_bind_mobile_state)
	private TextView mobileBindtv;
	
	/**
	 * bindtv and bindState are bound to the same view id, so ssoHttpReqDone and the bind-account
	 * result both write the same label.
	 */
	@ViewInject(id=R.id.info_bind_state)
	private TextView bindtv;
	
	@ViewInject(id=R.id.info_bind_state)
	private TextView bindState;
	
	@ViewInject(id=R.id.personal_info_head_iv)
	private ImageView headIv;
	
	@ViewInject(id=R.style.ProgressDialogStyle)
	private UPProgressDialog mProgressDialog;

	
	/**
	 * With click="onClick", FinalActivity.initInjectedView routes taps on this layout to the
	 * onClick method below.
	 */
	@ViewInject(id=R.id.personal_info_head_layout,click="onClick")
	private RelativeLayout headLayout;
	
	@ViewInject(id=R.id.personal_info_nick_name_layout,click="onClick")
	private RelativeLayout nickNameLayout;
	
	@ViewInject(id=R.id.personal_info_account_bind_layout,click="onClick")
	private RelativeLayout bindAccountLayout;
	
	@ViewInject(id=R.id.personal_info_bind_mobile_layout,click="onClick")
	private RelativeLayout bindMobileLayout;
	
	@ViewInject(id=R.id.personal_info_modify_pwd_layout,click="onClick")
	private RelativeLayout modifyPwdLayout;
	
	@ViewInject(id=R.id.personal_info_exit_layout,click="onClick")
	private RelativeLayout exitLayout;
	
	private ImageLoader imageLoader;
	
	@ViewInject(id=R.id.back_btn,click="onClick")
	private ImageButton backbtn;
	
	/**
	 * The image being edited: the camera output file, the picked gallery item or the saved cropped
	 * file, read later by crop, modifyHead and modifyHeadDone.
	 */
	private Uri headUri;
	
	public static final int REQUEST_BIND_MOBILE_CODE=1001;
	public static final int REQUEST_NICK_CODE=1002;
	public static final int REQUEST_BIND_CODE=1003;
	
	private Gson gson = new Gson();
	/**
	 * The same instance encrypts request parameters in initData and decrypts replies in
	 * ssoHttpReqDone and reqBindMobileDone, so one key serves both directions.
	 */
	private DES des = new DES("YOUR_KEY");
	private String clientid="YOUR_CLIENT_ID";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Fabric.with(this, new Crashlytics());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personal_information);
		
		// Must run before initView, which reads nickName and headIv; the injected fields are null
		// until this call.
		FinalActivity.initInjectedView(this);
		initView();
		
		User user = PersonalModul.getInstance().user;
		// The mobile binding state is requested only when the user has a uid; its reply is handled
		// by reqBindMobileDone.
		if(StringUtils.isNotEmpty(user.getUid())) {
			PersonalCenterRequest.getMobileBindState(this , user.getUid());			
		}
	}
	
	private void initView(){
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		
		// The launching intent must carry a "nick" extra.
		nickName.setText(getIntent().getStringExtra("nick").toString());
		// Replaces whatever the injection left in this field with a dialog built from the progress
		// style.
		mProgressDialog = new UPProgressDialog(this,R.style.ProgressDialogStyle);
		
		if(PersonalModul.getInstance().headPath != null){
			String headUrl = PersonalModul.getInstance().headPath;
			
			// A value starting with "http" is loaded asynchronously by ImageLoader; any other
			// value is decoded as a local file on the main thread.
			if(headUrl.startsWith("http")){
				imageLoader.displayImage(headUrl, headIv);
			}else{
				Bitmap bmp = BitmapFactory.decodeFile(headUrl);
				headIv.setImageBitmap(bmp);
			}
		}
		
	}
	
	/**
	 * Builds {"uid": ...} as JSON, DES-encrypts it, strips CR/LF from the encoded text and signs
	 * that encrypted string with HMAC-MD5; the reply is parsed by ssoHttpReqDone.
	 */
	private void initData(){
		String url = "http://ssoapi.example/open/bindstate";
		Map<String,String> map = new HashMap<String, String>();
		map.put("uid", PersonalCenterApp.getUSER().getUid());
		String param = gson.toJson(map);
		param = des.encryptStr(param).replaceAll("\r|\n", "");
		String sign = HMacMD5.encryptHMAC(param.getBytes(), "YOUR_KEY").replaceAll("\r|\n", "");
		
		PersonalCenterRequest.ssoQuery(PersonalInfomationActivity.this, url, param, clientid, sign);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the binding label is queried again after returning from
		// BindAccountActivity or any other screen.
		initData();
	}


	public void ssoHttpReqDone(String result){
		// Expects a reply such as "param=ABC&sign=XYZ", from which "ABC" is cut out, decrypted and
		// parsed as SSOResp; a reply lacking either marker leaves the label unchanged.
		if(StringUtils.isNotEmpty(result)&& result.indexOf("param=")!=-1 && result.indexOf("&sign")!=-1) {
			String param = result.substring("param=".length(), result.indexOf("&sign"));
			String response = des.decryptStr(param).replaceAll("\r|\n", "");
			
			SSOResp resp = gson.fromJson(response, SSOResp.class);
			// A successful reply with a null or empty open list reads as unbound, one with entries
			// as bound; an unsuccessful reply blanks the label.
			if(resp.isResult()){
				List<SSOResp.OpenArr> arr = resp.getOpenArr();
				if(arr==null || arr.isEmpty()) bindtv.setText(getString(R.string.personal_info_unbind));
				else bindtv.setText(getString(R.string.personal_info_bind));
			}else{
				bindtv.setText("");
			}
		}
	}
	
	public void showActionSheet(){
		// The theme is set before the builder is created so the sheet is built with the iOS-style
		// look.
		this.setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet.Builder builder = ActionSheet.createBuilder(this, this.getSupportFragmentManager());
		builder.setCancelButtonTitle(this.getResources().getString(R.string.cancel));
		builder.setOtherButtonTitles(this.getResources().getString(R.string.photo),
				this.getResources().getString(R.string.choose_from_album));
		builder.setCancelableOnTouchOutside(true);
		builder.setListener(mActionSheetListener).show();
	}
	
	public void onClick(View view){
		switch (view.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.personal_info_head_layout:
			// The double-click guard keeps a fast second tap from opening a second sheet.
			if(!CommonUtils.isFastDoubleClick())
				showActionSheet();
			break;
		case R.id.personal_info_nick_name_layout:
			Intent intent=new Intent(PersonalInfomationActivity.this,
					ModifyNickNameActivity.class);
			intent.putExtra("nick", nickName.getText().toString());
			startActivityForResult(intent, REQUEST_NICK_CODE);
			break;
		case R.id.personal_info_account_bind_layout:
			UMengUtil.onEvent(this, "0508");
			Intent bindIntent = new Intent(this, BindAccountActivity.class);
			startActivityForResult(bindIntent,REQUEST_BIND_CODE);
			break;
		case R.id.personal_info_bind_mobile_layout:
			Intent mIntent = new Intent(this, BindMobileActivity.class);
			startActivityForResult(mIntent, REQUEST_BIND_MOBILE_CODE);
			break;
		case R.id.personal_info_modify_pwd_layout:
			UMengUtil.onEvent(this, "0505");
			Intent pwdIntent = new Intent(this, ModifyPwdActivity.class);
			// Started without a request code, so nothing on this screen is updated when it
			// returns.
			startActivity(pwdIntent);
			break;
		case R.id.personal_info_exit_layout:
			new AlertDialog(PersonalInfomationActivity.this).builder().setMsg(getResources().getString(R.string.logout_prompt))
					.setPositiveButton(getResources().getString(R.string.yes), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The dialog stays up until logoutDone dismisses it.
							showDialog();
							User user = PersonalCenterApp.getUSER();
							// Device removal is requested only for non-visitor users (is_visitor
							// != 1).
							if(user.getIs_visitor()!=1)  PersonalCenterMainFragment.addRemoveDevice(PersonalInfomationActivity.this, "1", user.getUid());
							PersonalCenterRequest.userLogout(PersonalInfomationActivity.this, "",
									user.getToken(), user.getUid());
						}
					}).setNegativeButton(getResources().getString(R.string.no), new View.OnClickListener() {
						@Override
						public void onClick(View v) {}
					}).show();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Runs after logout: clears the outgoing user's local data, replaces the global user with a
	 * visitor, resets cached profile state and other screens' flags, then broadcasts and closes.
	 */
	public void logoutDone(User user){
		dismissDialog();
		
		// These deletes read PersonalCenterApp.getUSER(), so they must run before setUSER swaps in
		// the visitor, or they would target the visitor's rows.
		DBHelper.getInstance(this).deleteRight(PersonalCenterApp.getUSER());
		DBHelper.getInstance(this).deleteMemberType(PersonalCenterApp.getUSER());
		DBHelper.getInstance(this).deleteBP(PersonalCenterApp.getUSER());
		
		Toast.makeText(PersonalInfomationActivity.this,getResources().getText(R.string.person_logout_succ), Toast.LENGTH_SHORT).show();
		
		User visitorUser = new User();
		visitorUser.setIs_visitor(1);
		visitorUser.setUid(getResources().getString(R.string.visitor_uid));
		PersonalCenterApp.setUSER(PersonalInfomationActivity.this, visitorUser);
		
		SharePerfenceUtil.getInstance(PersonalInfomationActivity.this).setStringValue(
				"user_nickname", "");
		
		headIv.setImageDrawable(getResources().getDrawable(R.drawable.unlogin));
		name = "";
		nickName.setText("");
		bindtv.setText("");
		PersonalModul.getInstance().headPath = "";
		
		// Sets reload and sync flags on the watchlist, discovery and research screens so they
		// rebuild their data for the visitor user.
		OptionalFragment.STOCKTYPE =-1;
		OptionalFragment.isReLogin = true;
		OptionalFragment.isNeedSync = true;
		OptionalFragment.isDBSync = true;
		FindMainFragment.isReLogin = true;
		StockUtils.initRefreashFlag(MetalResearchFragment.isTabNeedRefreash,true);
		Intent intent = new Intent("com.velrodor.metal.message");
		intent.putExtra("from", -6);
		// An ordered broadcast on the app's message action with from=-6 tells its receivers that a
		// logout happened.
		sendOrderedBroadcast(intent,null);
		finish();
	}
	
	private String name;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled; cancelling the camera, gallery or crop leaves the head image
		// unchanged.
		if(resultCode==Activity.RESULT_OK)
			switch (requestCode) {
			case REQUEST_BIND_CODE:
				String bind = data.getStringExtra("bindState");
				bindState.setText(bind);
				break;
			case REQUEST_BIND_MOBILE_CODE:
				String bindState = data.getStringExtra("bindState");
				mobileBindtv.setText(bindState);
				break;
			case REQUEST_NICK_CODE:
				name = data.getStringExtra("nick");
				nickName.setText(name);
				break;
			// The camera writes to the file given as EXTRA_OUTPUT, so the stored headUri is
			// cropped rather than anything in data.
			case CAMERA_WITH_DATA:
				crop(headUri);
				break;
			case PHOTO_PICKED_WITH_DATA:
				if (data != null) {
					headUri=data.getData();
					crop(headUri);
				}
				break;
			// Because crop sets return-data, the cropped bitmap comes back inline under "data"; it
			// is saved to a file whose path becomes headUri before the upload.
			case PHOTO_REQUEST_CUT:
				if (data != null) {
					@SuppressWarnings("deprecation")
					Bitmap photo = data.getParcelableExtra("data");
					try {
						headUri = Uri.parse(FileUtil.saveBitmapToFile(photo));
						if (headUri != null) {
							String filePath = headUri.toString();
							if (filePath != null && filePath.length() > 0) {
								try {
									headIv.setImageBitmap(photo);
								} catch (Exception e) {}
								// PHOTO_REQUEST_CUT makes modifyHead take the branch that derives
								// the path from headUri.
								modifyHead(PHOTO_REQUEST_CUT);
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
						showToast(R.string.personal_info_head_fail);
					}
					
				}
				break;
			}
	}

	/**
	 * Shows the progress dialog and uploads on a new thread so the network call stays off the UI
	 * thread; the result is handled by modifyHeadDone.
	 */
	private void modifyHead(final int flag){
		this.showDialog();
		new Thread(){
			public void run(){
				String url="http://app.example/sasweb/xysidkdydnhensydn_cdhds.dyshg/dsfyewlrndsfpoidsfewlkdsnf.cxgdsf_hdsfnew_gz/usercenter/UploadHeadimg.ashx";
				
				try {
					String filePath = null;
					if(flag==PHOTO_PICKED_WITH_DATA){
						filePath = geturl(headUri);
	                    PersonalCenterRequest.uploadHead(PersonalInfomationActivity.this, url,
	    						PersonalCenterApp.getUSER().getUid(), filePath);
					}else if(flag==CAMERA_WITH_DATA || flag==PHOTO_REQUEST_CUT){
						filePath = headUri.toString().replace("file://", "");
						
						PersonalCenterRequest.uploadHead(PersonalInfomationActivity.this, url,
								PersonalCenterApp.getUSER().getUid(), filePath);	    					
					}
				} catch (Exception e) {
				 e.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	 * Turns a content Uri into a file path by reading the MediaStore DATA column of the first row;
	 * managedQuery ties the cursor to the activity's lifecycle.
	 */
	private String geturl(Uri uri){
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor actualimagecursor = this.managedQuery(uri, proj, null, null, null);
        int actual_image_column_index = actualimagecursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        actualimagecursor.moveToFirst();
        String img_path = actualimagecursor.getString(actual_image_column_index);
		return img_path;
	}

	public void modifyHeadDone(String headPath){
		dismissDialog();
		// An empty headPath counts as failure; on success the local headUri, not the returned
		// value, is cached for initView to show later.
		if(!"".equalsIgnoreCase(headPath)){
			PersonalModul.getInstance().headPath = headUri.toString();
			
			showToast(R.string.personal_info_head_success);
		}else{
			showToast(R.string.personal_info_head_fail);
		}
		
	}
	
	/**
	 * The index follows the order passed to setOtherButtonTitles: 0 for the camera, 1 for the
	 * album.
	 */
	ActionSheet.ActionSheetListener mActionSheetListener = new ActionSheet.ActionSheetListener(){
		@Override
		public void onOtherButtonClick(ActionSheet actionSheet, int index) {
			switch (index) {
			case 0:// 拍照
				try {
					Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					File mfile = new File(Environment.getExternalStorageDirectory()+"/UP");
	        		if (!mfile.isDirectory()) {
	            		mfile.mkdir();
	        		}
					// Each capture writes to the same file in external storage, overwriting the
					// previous one.
					headUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
							"Filedata.jpg"));
					intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, headUri);
					intentFromCapture.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					startActivityForResult(intentFromCapture, CAMERA_WITH_DATA);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				break;
			case 1:// 相册
				Intent intentFromGallery = new Intent(Intent.ACTION_PICK);
				intentFromGallery.setType("image/*");
				startActivityForResult(intentFromGallery, PHOTO_PICKED_WITH_DATA);
				break;
			default:
				break;
			}
		}
		@Override
		public void onDismiss(ActionSheet actionSheet, boolean isCancle) {
		}
	};
	/**
	 * Dismisses only a showing dialog and swallows exceptions, such as when the window is already
	 * gone.
	 */
	private void dismissDialog(){
		try{
			if(mProgressDialog!=null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void showDialog(){
		try{
			if(mProgressDialog!=null && !mProgressDialog.isShowing()) mProgressDialog.show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	Toast mToast = null;
	/**
	 * Reuses one Toast so that quick successive messages replace each other; a new one is made
	 * when none exists or the activity is finishing.
	 */
	protected void showToast(int strId) {
		String message = getString(strId);
		if (mToast != null && !super.isFinishing()) {
			mToast.setText(message);
			mToast.show();
		} else {
			mToast = Toast.makeText(this, message,
					Toast.LENGTH_SHORT);
			mToast.show();
		}
	}

	/**
	 * Unlike ssoHttpReqDone, the whole result is decrypted with no param=/sign wrapper; on success
	 * the label shows a fixed prefix followed by retnum.
	 */
	public void reqBindMobileDone(String result){
		if(StringUtils.isNotEmpty(result)){
			String response = des.decryptStr(result);
			BindMobileStateBean bean = gson.fromJson(response, BindMobileStateBean.class);
			if(bean.isResult()){
				mobileBindtv.setText("......." + bean.getRetnum());
			}else{
				mobileBindtv.setText("未绑定");
			}
		}
	}

	//进行裁剪
	private void crop(Uri uri) {
		// Asks the system crop activity for a 1:1 crop returned inline as a 150x150 JPEG; the
		// result comes back under PHOTO_REQUEST_CUT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);

		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}
}
