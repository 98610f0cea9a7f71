/*
 * Lets a signed-in user bind a mobile number in two steps: request an SMS code for the typed
 * number, then submit the code received. Clicks go to PersonalCenterRequest with the user's cid,
 * while getCode and toAuthTheCode send the HTTP calls, DES-decrypt each reply and parse it into a
 * BindMobileCodeBean. A successful code request starts a 60-second countdown: a Timer thread posts
 * the seconds left to mhandler, which updates the button on the UI thread. The countdown value and
 * the time the screen was left are static, so reopening the screen within the minute resumes the
 * countdown instead of allowing a new request.
 */
package com.velrodor.personal.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velrodor.activity.BaseFragmentActivity;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.metal.R;
import com.velrodor.metal.util.HttpUtil;
import com.velrodor.personal.module.BindMobileCodeBean;
import com.velrodor.personal.module.User;
import com.velrodor.personal.util.PersonalCenterRequest;
import com.velrodor.personal.util.PersonalModul;
import com.velrodor.trade.util.DES;
import com.velrodor.trade.util.StringUtils;

import io.fabric.sdk.android.Fabric;

import java.util.Timer;
import java.util.TimerTask;

public class BindMobileActivity extends BaseFragmentActivity implements View.OnClickListener {

    private Button getCodeBtn, BindBtn;
    private EditText mobileEt, authCodeEt;
    private Timer mtimer;
    private TimerTask mtask;
    private String mobileStr;
    /**
     * Decrypts the response body of both requests before it is parsed as JSON.
     */
    private DES des = new DES("YOUR_KEY");
    private Gson gson = new Gson();
    /**
     * Seconds left before another code may be requested, where 0 means no countdown is pending. It
     * is static so it outlives this activity instance, and it is decremented on the timer thread.
     */
    private static int total = 0;
    private User user;
    /**
     * Set in onDestroy and read by initView to subtract the seconds spent away from the screen.
     */
    private static long leaveTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewUtils.inject(this);
        setContentView(R.layout.personal_bind_mobile_activity);
        // Both requests read user.getCid(), so this shared user must already be set when the
        // screen opens.
        user = PersonalModul.getInstance().user;
        initView();
    }

    private void initView() {
        setTitle(R.string.bind_mobile);
        getCodeBtn = (Button) findViewById(R.id.getcode_btn);
        mobileEt = (EditText) findViewById(R.id.mobile);
        authCodeEt = (EditText) findViewById(R.id.authcode);
        BindBtn = (Button) findViewById(R.id.bind_btn);
        getCodeBtn.setOnClickListener(this);
        BindBtn.setOnClickListener(this);

        // Resumes a countdown that was left running. If total was 20 when the screen was destroyed
        // and 15 s passed, total becomes 5, the timer restarts and the button stays disabled.
        // After 25 s away it would be -5 and is reset to 0.
        if (total > 0) {
            long enterTime = System.currentTimeMillis();
            long temp = enterTime - leaveTime;
            // Integer division drops partial seconds, so up to a second less is subtracted than
            // actually passed.
            int second = (int) (temp / 1000);
            total -= second;
            if (total > 0) {
                initTimer();
                getCodeBtn.setEnabled(false);
            } else {
                total = 0;
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.getcode_btn:
                mobileStr = mobileEt.getText().toString();
                if (StringUtils.isEmpty(mobileStr)) {
                    getCodeBtn.setEnabled(true);
                    showToast("请输入正确的手机号");
                    return;
                }

                // The button is disabled before the countdown check, so a click during a running
                // countdown leaves it disabled until mhandler re-enables it at zero.
                getCodeBtn.setEnabled(false);
                if (total > 0) {
                    showToast("一分钟内请勿重复获取验证码...");
                    return;
                }
                // closePopWindow in the response callbacks dismisses this popup.
                showPopWindow();
                PersonalCenterRequest.getAuthCode(this, user.getCid(), mobileStr);
                break;
            case R.id.bind_btn:
                String codestr = authCodeEt.getText().toString();
                if (StringUtils.isEmpty(codestr)) {
                    showToast("请输入验证码");
                    return;
                }
                showPopWindow();
                // Only an empty code is rejected here; the server reply decides whether the code
                // is correct.
                PersonalCenterRequest.AuthTheCode(this, user.getCid(), codestr);

                break;

            default:
                break;
        }
    }

    /**
     * Sends the code request as a POST, with key, clientid and sign joined into the query string.
     * On success it either starts the 60-second countdown or shows the mapped error and re-enables
     * the button. On failure or an empty body it re-enables the button so the user can retry.
     */
    public void getCode(String url, String content, String clientid, String sign) {

        HttpUtils http = HttpUtil.getDefaultHttpUtils();

        http.send(HttpRequest.HttpMethod.POST, url + "?key=" + content + "&clientid=" + clientid + "&sign=" + sign,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException exception, String message) {
                        closePopWindow();
                        // Tells a missing connection apart from a server-side failure, so the
                        // toast names the right cause.
                        if (!StockUtils.isNetWorkConnected(getApplicationContext())) {
                            showToast(R.string.network_error);
                        } else {
                            showToast(R.string.server_network_error);
                        }
                        getCodeBtn.setEnabled(true);
                        getCodeBtn.setText("获取验证码");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closePopWindow();
                        String result = responseInfo.result;
                        if (StringUtils.isNotEmpty(result)) {
                            String desResponse = des.decryptStr(result);
                            BindMobileCodeBean bean = gson.fromJson(desResponse,
                                    BindMobileCodeBean.class);
                            if (bean.isResult()) {
                                // Starts the lockout at 60; initTimer's first tick fires at once
                                // and shows 60S.
                                total = 60;
                                initTimer();
                                showToast("验证码发送成功，请注意查收！");
                            } else {
                                getCodeBtn.setEnabled(true);
                                showToast(errorMsg(bean.getRetcode()));
                            }
                        } else {
                            getCodeBtn.setEnabled(true);
                        }
                    }

                });
    }

    /**
     * Sends the entered code as a GET with the same query layout as getCode. A positive result
     * returns RESULT_OK with a bindState extra to the calling screen and closes this one. A
     * negative result only shows the mapped error.
     */
    public void toAuthTheCode(String url, String content, String clientid, String sign) {
        HttpUtils http = HttpUtil.getDefaultHttpUtils();
        http.send(HttpRequest.HttpMethod.GET, url + "?key=" + content + "&clientid=" + clientid + "&sign=" + sign,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException exception, String message) {
                        closePopWindow();
                        if (!StockUtils.isNetWorkConnected(getApplicationContext())) {
                            showToast(R.string.network_error);
                        } else {
                            showToast(R.string.server_network_error);
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closePopWindow();
                        String result = responseInfo.result;
                        if (StringUtils.isNotEmpty(result)) {
                            String desResponse = des.decryptStr(result);
                            BindMobileCodeBean bean = gson.fromJson(desResponse,
                                    BindMobileCodeBean.class);
                            if (bean.isResult()) {
                                showToast("绑定手机号成功！");
                                Intent intent = new Intent();
                                intent.putExtra("bindState", "已绑定");
                                BindMobileActivity.this.setResult(RESULT_OK, intent);
                                BindMobileActivity.this.finish();
                            } else {
                                showToast(errorMsg(bean.getRetcode()));
                            }
                        }
                    }
                });
    }

    /**
     * Created with the activity on the UI thread, so messages sent from the Timer thread are
     * handled where views may be changed; msg.what carries the seconds left.
     */
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what > 0) {
                getCodeBtn.setText(String.valueOf(String.valueOf(msg.what)) + "S");
                getCodeBtn.setTextColor(Color.parseColor("#ff4900"));
            } else {
                cancelTimeTask();
                getCodeBtn.setEnabled(true);
                getCodeBtn.setTextColor(getResources().getColor(R.color.metal_blue));
                getCodeBtn.setText("获取验证码");
                total = 0;
            }
        };
    };

    /**
     * Ticks at once and then every second. Each tick sends total and then decrements it, so from
     * 60 the handler sees 60, 59 … 1, 0 and unlocks the button about 60 seconds after the start.
     */
    private void initTimer() {
        mtimer = new Timer();
        mtask = new TimerTask() {
            @Override
            public void run() {
                // handler是用来处理获取的ＵＩ控件后判断设置内容的Object
                mhandler.sendEmptyMessage(total);

                total--;
            }
        };
        mtimer.schedule(mtask, 0, 1000);
    }

    /**
     * Cancels and drops both references so the next initTimer starts from fresh objects. It does
     * nothing when no timer is running.
     */
    private void cancelTimeTask() {
        if (mtimer != null) {
            mtimer.cancel();
            mtimer = null;
        }
        if (mtask != null) {
            mtask.cancel();
            mtask = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelTimeTask();
        // Recorded after the timer stops. total keeps its last value, so initView can resume the
        // countdown on the next visit.
        leaveTime = System.currentTimeMillis();
    }

    /**
     * Maps a server retcode to a message for a toast. Integer.parseInt throws
     * NumberFormatException on a non-numeric code. Unknown codes give an empty message, and 10051
     * and 10052 share one text.
     */
    private String errorMsg(String code) {
        int mCode = Integer.parseInt(code);
        String errorMsg = "";
        switch (mCode) {
            case 10002:
                errorMsg = "用户名已存在";
                break;
            case 10003:
                errorMsg = "参数错误";
                break;
            case 10004:
                errorMsg = "手机号码错误";
                break;
            case 10005:
                errorMsg = "系统错误";
                break;
            case 10010:
                errorMsg = "该手机号码已绑定其他帐号";
                break;
            case 10015:
                errorMsg = "非法请求";
                break;
            case 10018:
                errorMsg = "类型已存在不能重复添加";
                break;
            case 10019:
                errorMsg = "非认证用户";
                break;
            case 10020:
                errorMsg = "该用户没有手机号码";
                break;
            case 10021:
                errorMsg = "十五分钟已连续发送三次";
                break;
            case 10023:
                errorMsg = "验证码错误";
                break;
            case 10030:
                errorMsg = "不存在此用户";
                break;
            case 10042:
                errorMsg = "无效产品大类";
                break;
            case 10043:
                errorMsg = "无效产品小类";
                break;
            case 10044:
                errorMsg = "订单已开通";
                break;
            case 10045:
                errorMsg = "订单已取消";
                break;
            case 10046:
                errorMsg = "支付步骤出错";
                break;
            case 10047:
                errorMsg = "订单未开通";
                break;
            case 10048:
                errorMsg = "订单不可取消";
                break;
            case 10049:
                errorMsg = "该用户ID已存在绑定";
                break;
            case 10050:
                errorMsg = "密码不正确";
                break;
            case 10051:
            case 10052:
                errorMsg = "验证码不能重复使用";
                break;
            default:
                break;
        }
        return errorMsg;
    }

}
