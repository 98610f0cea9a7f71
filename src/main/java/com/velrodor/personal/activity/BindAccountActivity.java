/*
 * Lets the signed-in user bind or unbind Sina Weibo, WeChat and QQ accounts on their profile.
 * initdata asks the server which accounts are linked, and ssoHttpReqDone fills the matching rows.
 * Tapping an unbound row runs ShareSDK authorization; its onComplete asks for a password and posts
 * a usermod request. Tapping a bound row asks for confirmation and posts userdel. Both requests go
 * through bindReq, and ssoHttpReqBindDone handles the reply using the shared status and
 * bind/unbind fields recorded before sending.
 */
package com.velrodor.personal.activity;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.velrodor.httpclient.HttpTransportClient;
import com.velrodor.metal.R;
import com.velrodor.personal.adapter.BindAccountListAdapter;
import com.velrodor.personal.module.CenterItem;
import com.velrodor.personal.module.SSOResp;
import com.velrodor.shareperfence.SharePerfenceUtil;
import com.velrodor.trade.dialog.AlertDialog;
import com.velrodor.trade.util.CommonUtil;
import com.velrodor.trade.util.DES;
import com.velrodor.trade.util.HMacMD5;
import com.velrodor.trade.util.MD5;
import com.velrodor.trade.util.StringUtils;
import com.velrodor.util.UMengUtil;

import io.fabric.sdk.android.Fabric;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class BindAccountActivity extends FragmentActivity implements AdapterView.OnItemClickListener {
	public final static String TAG = "BindAccountActivity";
	@ViewInject(id = R.id.title)
	private TextView titletext;
	@ViewInject(click = "btnclick", id = R.id.stock_backbtn)
	private ImageButton backbtn;
	@ViewInject(id = R.id.listview)
	private ListView mlistview;
	private List<CenterItem> datas;
	private Context mContext;
	private Resources mResources;
	private BindAccountListAdapter adapter;
	private String[] titles;
	private String[] applys;
	@ViewInject(id = R.id.progressbar_loading)
	private ProgressBar mProgressBar;
	/**
	 * Holds only the most recently started action, so a reply is read under whichever action was
	 * started last.
	 */
	private int status; //状态(1:bind;2:unbind)
	private Gson gson = new Gson();
	private DES des = new DES("YOUR_KEY");
	private String uid = "";
	private String clientid = "YOUR_CLIENT_ID";
	private String openID = ""; //用户的openID
	private String campaignId = "5001";
	private String platform = "A";
	private String thirdplatfrom = ""; //第三方登录平台(wb:新浪，wx:微信，qq:腾讯QQ)
	private String nickName = ""; //昵称
	private String picLink = ""; //头像地址
	private String sex = "1";//性别（1表示男，0表示女）
	private String country = "";//国家
	private String province = "";//省份
	private String city = "";//城市
	private String phone = "";//手机号码
	private String email = "";//电子邮箱
	private String pwd = ""; //密码
	/**
	 * bindPlatform and the bind* fields below carry the authorized account from onComplete to
	 * ssoHttpReqBindDone, which uses the reply only for its result flag and error message.
	 */
	private String bindPlatform;
	private String unbindPlatform;
	private String bindOpenID;
	private String bindOpenApply;
	private String bindNickname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Fabric.with(this, new Crashlytics());
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personal_bind_account);
		FinalActivity.initInjectedView(this);
		mContext = this;
		mResources = mContext.getResources();
		// Must run before onItemClick calls ShareSDK.getPlatform.
		ShareSDK.initSDK(this);
		// datas and adapter must exist before the bind-state reply is handled, because
		// ssoHttpReqDone walks datas and refreshes the adapter.
		initview();
		initdata();
	}

	private void initview() {
		datas = new ArrayList<CenterItem>();
		titles =  getResources().getStringArray(R.array.bindaccount);
		applys = getResources().getStringArray(R.array.bindaccountApply);
		// titles and applys are parallel arrays, so applys must be at least as long as titles. Row
		// order must also match the fixed positions used elsewhere: 0 Weibo ("wb"), 1 WeChat
		// ("wx"), 2 QQ ("qq").
		for (int i = 0; i < titles.length; i++) {
			CenterItem item = new CenterItem();
			item.setTitle(titles[i]);
			item.setOpenApply(applys[i]);
			datas.add(item);
		}
		adapter = new BindAccountListAdapter(mContext, datas);
		mlistview.setAdapter(adapter);
		mlistview.setOnItemClickListener(this);
	}

	private void initdata() {
		String reqUrl = "http://sso.api.example/open/bindstate";
		Map<String,String> map = new HashMap<String, String>();
		// The request body is the JSON object {"uid": <current user id>}.
		map.put("uid", PersonalCenterApp.getUSER().getUid());
		String json = gson.toJson(map);
		String param = des.encryptStr(json);
		// Line breaks are stripped before signing, so the HMAC covers exactly the text that is
		// sent. Unlike bindReq, this path neither trims nor URL-encodes.
		param = param.replaceAll("\r|\n", "");
		String sign = HMacMD5.encryptHMAC(param.getBytes(),"YOUR_KEY");
		sign = sign.replaceAll("\r|\n", "");
		HttpTransportClient.ssoQuery(this, reqUrl, param, clientid, sign);
	}

	public void btnclick(View view) {
		if (view == backbtn) {
			finish();
		}
	}

	//查询绑定账户列表回调
	public void ssoHttpReqDone(String response) {
		// Expects a reply shaped like "param=<encrypted>&sign=...". For "param=ABC&sign=XYZ", only
		// "ABC" is decrypted. A reply missing either marker is ignored without any message.
		if (StringUtils.isNotEmpty(response)) {
			if (response.indexOf("param=") != -1 && response.indexOf("&sign") != -1) {
				response = response.substring("param=".length(), response.indexOf("&sign"));
				String desResponse = des.decryptStr(response);
				desResponse = desResponse.replaceAll("\r|\n", "");
				SSOResp sso = gson.fromJson(desResponse, SSOResp.class);
				if (sso.isResult()) {
					List<SSOResp.OpenArr> openArr = sso.getOpenArr();
					if (openArr != null) {
						System.out.println("BindAccountActivity--------------");
						for (SSOResp.OpenArr oa : openArr) {
							for (CenterItem itemUpdate : datas) {
								// Platform codes are compared case-insensitively. Rows the server
								// does not return keep an empty value, which onItemClick reads as
								// unbound.
								if (oa.getOpen_apply().equalsIgnoreCase(itemUpdate.getOpenApply())) {
									itemUpdate.setValue(oa.getNickname());
									itemUpdate.setOpenID(oa.getOpen_id());
									itemUpdate.setOpenApply(oa.getOpen_apply());
								}
							}
						}
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(mContext, sso.getErrormsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	//绑定、解绑账户回调
	public void ssoHttpReqBindDone(String response) {
		// Hides the spinner that bindReq showed, on both the success and failure paths.
		mProgressBar.setVisibility(View.GONE);
		String showMsg = "";
		if (StringUtils.isNotEmpty(response)) {
			// Unlike ssoHttpReqDone, the whole reply is decrypted without splitting off param= and
			// sign.
			String desResponse = des.decryptStr(response);
			SSOResp sso = gson.fromJson(desResponse, SSOResp.class);
			if (status == 1) {
				if (sso.isResult()) {
					showMsg = mContext.getResources().getString(R.string.bind_account_succ);
					CenterItem item = new CenterItem();
					// The row is chosen by the code recorded in onComplete: wb→0, wx→1, qq→2. Any
					// other code leaves item as a fresh CenterItem outside the list, so no row
					// changes.
					if ("wb".equals(bindPlatform)) {
						item = datas.get(0);
					} else if ("wx".equals(bindPlatform)) {
						item = datas.get(1);
					} else if ("qq".equals(bindPlatform)) {
						item = datas.get(2);
					}
					item.setOpenApply(bindOpenApply);
					item.setOpenID(bindOpenID);
					item.setValue(bindNickname);
					adapter.notifyDataSetChanged();
				} else {
					showMsg = sso.getErrormsg();
				}
			} else if (status == 2) {
				if (sso.isResult()) {
					showMsg = mContext.getResources().getString(R.string.unbind_account_succ);
					CenterItem item = new CenterItem();
					if ("wb".equals(unbindPlatform)) {
						item = datas.get(0);
					} else if ("wx".equals(unbindPlatform)) {
						item = datas.get(1);
					} else if ("qq".equals(unbindPlatform)) {
						item = datas.get(2);
					}
					// An empty value makes onItemClick treat the row as unbound on the next tap.
					item.setOpenApply("");
					item.setOpenID("");
					item.setValue("");
					adapter.notifyDataSetChanged();
				} else {
					showMsg = sso.getErrormsg();
				}
			}
			Toast.makeText(mContext, showMsg, Toast.LENGTH_SHORT).show();
		} else { //请求失败
			// An empty reply counts as failure, and status chooses which failure message to show.
			if (status == 1) {
				showMsg = mContext.getResources().getString(R.string.bind_account_fail);
			} else if (status == 2) {
				showMsg = mContext.getResources().getString(R.string.unbind_account_fail);
			}
			Toast.makeText(mContext, showMsg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Only the positive button acts. It sets status to 2 and records the platform before sending,
	 * so ssoHttpReqBindDone knows which row to clear.
	 */
	private void showUnbindAlertDialog(String prompt, final String platfrom, final String openid, final String uid) {
		new AlertDialog(BindAccountActivity.this).builder()
				.setMsg(prompt).setMsgPadding(10)
				.setNegativeButton(mResources.getString(R.string.no), new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				})
				.setPositiveButton(mResources.getString(R.string.yes), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						status = 2;
						//进行解绑处理
						String reqUrl = "";
						Map<String,String> map = new HashMap<String, String>();
						unbindPlatform = platfrom;
						map.put("thirdplatfrom", platfrom);
						map.put("openid", openid);
						map.put("username", uid);
						reqUrl = "http://r2.api.example/SoftUserService.svc/userdel";
						bindReq(map, reqUrl);
					}
				}).show();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		if (CommonUtil.isFastDoubleClick()) {
			return;
		}

		switch (arg2) {
			case 0:
				//如果新浪微博已绑定，则解绑；否则，进行新浪微博绑定
				if (StringUtils.isNotEmpty(datas.get(arg2).getValue())) { //已绑定
					UMengUtil.onEvent(mContext, "050802"); //解绑新浪微博
					if (datas != null && datas.size() >= 1) {
						showUnbindAlertDialog(mResources.getString(R.string.unbind_account_wb_prompt), "wb", datas.get(0).getOpenID(), PersonalCenterApp.getUSER().getUid());
					}
					break;
				}
				UMengUtil.onEvent(mContext, "050801"); //绑定新浪微博
				status = 1;
				//绑定新浪微博
				Platform sinaPlatform = ShareSDK.getPlatform(SinaWeibo.NAME);
				startThirdAuthentication(sinaPlatform);
				break;
			case 1:
				//如果微信已绑定，则解绑；否则，进行微信绑定
				if (StringUtils.isNotEmpty(datas.get(arg2).getValue())) {  //已绑定
					UMengUtil.onEvent(mContext, "050804"); //解绑微信
					if (datas != null && datas.size() >= 2) {
						showUnbindAlertDialog(mResources.getString(R.string.unbind_account_wx_prompt), "wx", datas.get(1).getOpenID(), PersonalCenterApp.getUSER().getUid());
					}
					break;
				}

				UMengUtil.onEvent(mContext, "050803"); //绑定微信
				status = 1;
				//绑定微信
				Platform wechatPlatform = ShareSDK.getPlatform(Wechat.NAME);
				startThirdAuthentication(wechatPlatform);
				break;
			case 2:
				//如果QQ已绑定，则解绑；否则，进行QQ绑定
				if (StringUtils.isNotEmpty(datas.get(arg2).getValue())) { //已绑定
					UMengUtil.onEvent(mContext, "050806"); //解绑QQ
					if (datas != null && datas.size() >= 3) {
						showUnbindAlertDialog(mResources.getString(R.string.unbind_account_qq_prompt), "qq", datas.get(2).getOpenID(), PersonalCenterApp.getUSER().getUid());
					}
					break;
				}
				UMengUtil.onEvent(mContext, "050805"); //绑定QQ
				status = 1;
				//绑定QQ
				Platform qqPlatform = ShareSDK.getPlatform(QQ.NAME);
				startThirdAuthentication(qqPlatform);
				break;
		}
	}

	//第三方账户绑定回调
	PlatformActionListener paListener = new PlatformActionListener() {

		// Only WeChat errors produce a toast. Other platforms' errors are only printed.
		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {
			System.out.println("onError..." + arg0.getDb().getPlatformNname());
			String platform = arg0.getDb().getPlatformNname();
			if ("Wechat".equalsIgnoreCase(platform)) {
				// Posts the toast through runOnUiThread so it runs on the main thread whichever
				// thread delivers the callback.
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						Toast.makeText(mContext, mContext.getResources().getString(R.string.wx_notexit_fail), Toast.LENGTH_SHORT).show();
					}
				});
			}
		}

		@Override
		public void onComplete(final Platform arg0, int arg1, final HashMap<String, Object> arg2) {

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A stored open ID in shared preferences switches the dialog to a different
					// prompt; it does not change the request that is sent.
					String storeOpenID = SharePerfenceUtil.getInstance(mContext).getStringValue("openid");
					String dialogTitle = mResources.getString(R.string.bind_account_prompt2);
					if (StringUtils.isNotEmpty(storeOpenID)) {
						dialogTitle = mResources.getString(R.string.bind_account_prompt4);
					}
					final AlertDialog dialog = new AlertDialog(BindAccountActivity.this).builder().setMsgPadding(10);
					dialog.setTitle(dialogTitle).setEditTxt().setNegativeButton(mResources.getString(R.string.no), new View.OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					}).setPositiveButton(mResources.getString(R.string.yes), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								pwd = dialog.getEditTextValue();
								// An empty entry falls back to a fixed default password.
								if (StringUtils.isEmpty(pwd)) {
									pwd = "888888";
								}
								thirdplatfrom = arg0.getDb().getPlatformNname();
								openID = arg0.getDb().getUserId();
								bindOpenID = openID;
								// Matches rows using the platform name as ShareSDK reports it,
								// compared case-insensitively, before that name is mapped to its
								// short code below.
								if (!datas.isEmpty()) {
									for (CenterItem item : datas) {
										if (thirdplatfrom.equalsIgnoreCase(item.getOpenApply())) {
											item.setOpenID(openID);
										}
									}
									adapter.notifyDataSetChanged();
								}
								nickName = arg0.getDb().getUserName();
								bindNickname = nickName;
								picLink = arg0.getDb().getUserIcon();
								sex = "1";
								country = "";
								// A platform other than these three keeps sex "1", an empty
								// country, and its ShareSDK name as the code.
								// arg2.get(...).toString() throws on a missing key; the catch
								// below only prints it, so no request is sent.
								if ("QQ".equalsIgnoreCase(thirdplatfrom)) {
									//0表示女（gender返回值：女），1表示男（gender返回值：男）
									String gender = arg2.get("gender").toString();
									if ("男".equals(gender)) {
										sex = "1";
									} else {
										sex = "0";
									}
									thirdplatfrom = "qq";
								} else if ("Wechat".equalsIgnoreCase(thirdplatfrom)) {
									//0表示女（sex返回值：0），1表示男（sex返回值：1）
									sex = arg2.get("sex").toString();
									country = arg2.get("country").toString();
									thirdplatfrom = "wx";
								} else if ("SinaWeibo".equalsIgnoreCase(thirdplatfrom)) {
									//0表示女（gender返回值：f），1表示男（gender返回值：m）
									String gender = arg2.get("gender").toString();
									if ("m".equals(gender)) {
										sex = "1";
									} else {
										sex = "0";
									}
									thirdplatfrom = "wb";
								}
								bindPlatform = thirdplatfrom;
								province = arg2.get("province").toString();
								city = arg2.get("city").toString();
								phone = "";
								email = "";
								bindOpenApply = thirdplatfrom;
								String reqPwd = "";
								// The MD5 of the password is lowercased so the server receives one
								// consistent case.
								if (StringUtils.isNotEmpty(pwd)) {
									reqPwd = MD5.MD5Encoder(pwd);
									if (StringUtils.isNotEmpty(reqPwd)) {
										reqPwd = reqPwd.toLowerCase();
									}
								}
								//通过http接口进行绑定账户操作
								Map<String, String> map = new HashMap<String, String>();
								map.put("thirdplatfrom", thirdplatfrom);
								map.put("openid", openID);
								map.put("nickName", nickName);
								map.put("picLink", picLink);
								map.put("sex", sex);
								map.put("province", province);
								map.put("city", city);
								map.put("country", country);
								map.put("phone", phone);
								map.put("email", email);
								map.put("username", PersonalCenterApp.getUSER().getUid());
								map.put("userpass", reqPwd);
								String reqUrl = "http://r2.api.example/SoftUserService.svc/usermod";
								bindReq(map, reqUrl);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).show();
				}
			});
		}

		@Override
		public void onCancel(Platform arg0, int arg1) {
			System.out.println("onCancel...");
		}

	};

	//绑定第三方账户
	private void startThirdAuthentication(Platform platform) {
		//移除授权
		platform.removeAccount();
		// removeAccount drops any cached authorization, so showUser starts a fresh login. The
		// listener must be set before showUser so the result reaches paListener.
		platform.setPlatformActionListener(paListener);
		platform.showUser(null);
	}

	//登录绑定、解绑操作
	private void bindReq(Map map, String reqUrl) {
		// Hidden again in ssoHttpReqBindDone.
		mProgressBar.setVisibility(View.VISIBLE);
		// These locals shadow the fields of the same names and rebuild the same values.
		Gson gson = new Gson();
		DES des = new DES("YOUR_KEY");
		String clientid = "YOUR_CLIENT_ID";
		String json = gson.toJson(map);
		String param = des.encryptStr(json);
		// Trims and strips line breaks before signing, then URL-encodes both param and sign as
		// UTF-8, so the signature covers the unencoded text. If encoding throws, the unencoded
		// values are sent.
		param = param.trim();
		param = param.replaceAll("\r|\n", "");
		String sign = HMacMD5.encryptHMAC(param.getBytes(), "YOUR_KEY");
		sign = sign.replaceAll("\r|\n", "");
		try {
			param = URLEncoder.encode(param, "UTF8");
			sign = URLEncoder.encode(sign, "UTF8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpTransportClient.thirdPersonalBind(this, reqUrl, param, clientid, sign);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
