/*
 * Walks the user through recovering a trading password in three screens: account name lookup,
 * phone verification, and setting a new password. Each submit or code request sets step to the
 * pending request, shows a progress dialog and sends a GET request to one server script with a
 * different action. httpReqDone later parses the JSON reply for that step. On success,
 * changeViewStatus swaps the visible layouts for the next screen. A background Timer and the
 * main-thread Handler share the time counter to run the 60-second countdown on the code button.
 */
package com.velrodor.personal.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;
import com.velrodor.httpclient.HttpTransportClient;
import com.velrodor.metal.R;
import com.velrodor.personal.module.ResponsePO;
import com.velrodor.personal.module.UserInfo;
import com.velrodor.trade.dialog.ProgressDialogUtil;
import com.velrodor.trade.util.ErrorCodeUtil;
import com.velrodor.trade.util.StringUtils;

import io.fabric.sdk.android.Fabric;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 个人中心--找回交易密码
 */
public class PersonalCenterForgetPwdActivity extends FinalActivity {

    public static final String TAG = "PersonalCenterForgetPwdActivity";
    @ViewInject(click = "btnClick", id = R.id.back_btn)
    private ImageButton mBackBtn;
    /**
     * The three step indicator buttons; changeViewStatus marks exactly one of them as selected for
     * the current screen.
     */
    @ViewInject(id = R.id.left)
    private Button mLeftBtn;
    @ViewInject(id = R.id.middle)
    private Button mMiddleBtn;
    @ViewInject(id = R.id.right)
    private Button mRightBtn;
    /**
     * Screen containers: the first layout holds the account name, the second pair the phone and
     * code inputs, the third pair the new password inputs; btnClick decides which step to submit
     * from whichever of these is visible.
     */
    @ViewInject(id = R.id.first_layout)
    private FrameLayout mFirstLayout;
    @ViewInject(id = R.id.second_layout_1)
    private FrameLayout mSecond1Layout;
    @ViewInject(id = R.id.second_layout_2)
    private FrameLayout mSecond2Layout;
    @ViewInject(id = R.id.third_layout_1)
    private FrameLayout mThird1Layout;
    @ViewInject(id = R.id.third_layout_2)
    private FrameLayout mThird2Layout;

    @ViewInject(id = R.id.user_name)
    private EditText username;
    @ViewInject(id = R.id.phone)
    private EditText phone;
    /**
     * Holds the verification code the user types; it is sent in both the code check and the final
     * password change request.
     */
    @ViewInject(id = R.id.pwd)
    private EditText validateCode;
    @ViewInject(id = R.id.new_pwd)
    private EditText newPwd;
    @ViewInject(id = R.id.comfirm_pwd)
    private EditText comfirmPwd;
    @ViewInject(click = "btnClick", id = R.id.submit_btn)
    private Button mSubmitBtn;
    /**
     * 获取验证码的按钮
     */
    @ViewInject(click = "btnClick", id = R.id.prompt3)
    private Button mValidateBtn;
    /**
     * Seconds left on the resend countdown, shared by the timer thread and the UI thread and
     * always read or written while holding the activity's monitor.
     */
    private int time = 60;
    /**
     * 验证码60秒的动态文字提示
     */
    @ViewInject(click = "btnClick", id = R.id.prompt33)
    private Button mValidateTimerBtn;

    @ViewInject(click = "btnClick", id = R.id.prompt4)
    private Button mPrompt4;
    @ViewInject(id = R.id.prompt1)
    private TextView mPrompt1;
    @ViewInject(id = R.id.prompt2)
    private TextView mPrompt2;
    @ViewInject(id = R.id.prompt5)
    private TextView mPrompt5;
    /**
     * False while the new password is masked; each tap on mPrompt4 flips it.
     */
    private boolean mPwdDisplayFlg = false;
    /**
     * Marks which request is in flight so httpReqDone knows how to read the reply: 0 initial, 1
     * name lookup, 2 code send, 3 code check, 4 password change.
     */
    private int step;
    /**
     * Kept from the name lookup because the code check request takes its customerId from this
     * reply's user info.
     */
    private ResponsePO step1ResponsePO;
    /**
     * Created once, on the first successful code send; later sends only reset time.
     */
    private Timer mTimer;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.personal_forget_pwd);
        // Assigned before changeViewStatus and every click handler, since they all read resources
        // through mContext.
        mContext = this;
        // Runs with step 0, so it only selects the first indicator and leaves layout visibility as
        // the XML defines it.
        changeViewStatus();
    }

    /**
     * Redraws the screen for the current step; only 0, 1 and 3 have branches, so step 2 (code
     * send) and step 4 (finish) leave the view unchanged.
     */
    private void changeViewStatus() {
        switch (step) {
            case 0:
                mLeftBtn.setSelected(true);
                mMiddleBtn.setSelected(false);
                mRightBtn.setSelected(false);

                break;
            // Reached after a verified name lookup: hides the first screen, shows both phone and
            // code containers and relabels the submit button.
            case 1:
                mFirstLayout.setVisibility(View.GONE);
                mSecond1Layout.setVisibility(View.VISIBLE);
                mSecond2Layout.setVisibility(View.VISIBLE);
                mThird1Layout.setVisibility(View.GONE);
                mThird2Layout.setVisibility(View.GONE);

                mLeftBtn.setSelected(false);
                mMiddleBtn.setSelected(true);
                mRightBtn.setSelected(false);
                mSubmitBtn.setText(mContext.getResources().getString(R.string.forget_pwd_btn_text2));

                break;
            // Reached after the code check succeeds: shows only the password containers and gives
            // the submit button its final label.
            case 3:
                mFirstLayout.setVisibility(View.GONE);
                mSecond1Layout.setVisibility(View.GONE);
                mSecond2Layout.setVisibility(View.GONE);
                mThird1Layout.setVisibility(View.VISIBLE);
                mThird2Layout.setVisibility(View.VISIBLE);
                mLeftBtn.setSelected(false);
                mMiddleBtn.setSelected(false);
                mRightBtn.setSelected(true);
                mSubmitBtn.setText(mContext.getResources().getString(R.string.forget_pwd_btn_text3));

        }
    }

    /**
     * Click target named by the click attribute of the view annotations; mValidateTimerBtn also
     * routes here but matches no branch, so tapping the countdown does nothing.
     */
    public void btnClick(View view) {
        if (view == mBackBtn) {
            finish();
        } else if (view == mSubmitBtn) {// 提交按钮
            // The screen is chosen from layout visibility, not from step, because step already
            // holds the last request's value even when that request failed.
            if (mFirstLayout.getVisibility() == View.VISIBLE) {// 第一步的提交，判断输入是否有误，并做相应的提示
                if (StringUtils.isEmpty(username.getText().toString())) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.forget_pwd_error1), Toast.LENGTH_SHORT).show();
                } else {// 如果输入正常，跳到下一个界面
                    // Set before sending so the reply is parsed as a name lookup; if the lookup
                    // fails, the first screen stays visible and a resubmit sets it again.
                    step = 1;
                    ProgressDialogUtil.getInstance(this).showDialog();
                    StringBuffer url = new StringBuffer();
                    url.append("http://app.example/sasweb/xysidkdydnhensydn_cdhds.dyshg/dsfyewlrndsfpoidsfewlkdsnf.cxgdsf_hdsfnew");
                    url.append("/regist/forgetm/m_forgetpasswd.php");
                    url.append("?action=act");
                    url.append("&name=");
                    // The name is lowercased and then URL-encoded as UTF-8; the same treatment is
                    // applied in the code send and password change requests, so all three carry
                    // one form of the name.
                    url.append(StringUtils.getUtf8URLEncoder(username.getText().toString().toLowerCase()));
                    HttpTransportClient.findPersonalPwd(this, url.toString());
                }
            } else if (mSecond1Layout.getVisibility() == View.VISIBLE) {// 第二步的提交，判断输入是否有误，并做相应的提示
                if (StringUtils.isEmpty(phone.getText().toString())) {// 判断手机是否为空
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.forget_pwd_error_0), Toast.LENGTH_SHORT).show();
                    phone.requestFocus();
                } else if (!Pattern.matches("^[0-9]{11}", phone.getText().toString())) {// 判断手机号格式是否正确
                    Toast.makeText(mContext, mContext.getResources().getText(R.string.phone_error), Toast.LENGTH_SHORT).show();
                    phone.requestFocus();
                } else if (StringUtils.isEmpty(validateCode.getText().toString())) {// 判断验证码是否为空
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.forget_pwd_error_1), Toast.LENGTH_SHORT).show();
                    validateCode.requestFocus();
                } else {// 如果输入正常，跳到下一个界面
                    // Jumps from 1 to 3 because 2 is used by the code send request from
                    // mValidateBtn.
                    step = 3;
                    ProgressDialogUtil.getInstance(this).showDialog();
                    StringBuffer url = new StringBuffer();
                    url.append("http://app.example/sasweb/xysidkdydnhensydn_cdhds.dyshg/dsfyewlrndsfpoidsfewlkdsnf.cxgdsf_hdsfnew");
                    url.append("/regist/forgetm/m_forgetpasswd.php");
                    url.append("?action=cfc");
                    url.append("&customerId=");
                    // This screen only appears after a lookup reply whose user info was non-null
                    // and verified, so getUserInfo() here returns that verified object.
                    url.append(step1ResponsePO.getUserInfo().getUserCardNo().toLowerCase());
                    url.append("&actCode=");
                    url.append(validateCode.getText().toString().toLowerCase());
                    HttpTransportClient.findPersonalPwd(this, url.toString());
                }
            } else if (mThird1Layout.getVisibility() == View.VISIBLE) {// 第三步的提交，判断输入是否有误，并做相应的提示
                if (StringUtils.isEmpty(comfirmPwd.getText().toString())) {// 判断交易密码是否为空
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.pwd_error2), Toast.LENGTH_SHORT).show();
                } else if (!Pattern.matches("^[0-9a-zA-Z]{6,18}", comfirmPwd.getText().toString())) {// 判断交易密码是否符合规则
                    Toast.makeText(mContext, mContext.getResources().getText(R.string.forget_pwd_error4), Toast.LENGTH_SHORT).show();
                    comfirmPwd.requestFocus();
                } else if (!newPwd.getText().toString().equals(comfirmPwd.getText().toString())) {// 判断两次输入的密码是否一致
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.forget_pwd_error_3), Toast.LENGTH_SHORT).show();
                    comfirmPwd.requestFocus();
                } else {// 如果输入正常，跳到下一个界面
                    step = 4;
                    ProgressDialogUtil.getInstance(this).showDialog();
                    StringBuffer url = new StringBuffer();
                    url.append("http://app.example/sasweb/xysidkdydnhensydn_cdhds.dyshg/dsfyewlrndsfpoidsfewlkdsnf.cxgdsf_hdsfnew");
                    url.append("/regist/forgetm/m_forgetpasswd.php");
                    url.append("?action=mod");
                    url.append("&name=");
                    url.append(StringUtils.getUtf8URLEncoder(username.getText().toString().toLowerCase()));
                    url.append("&newpass=");
                    // Appended without encoding; the pattern check above limits it to letters and
                    // digits.
                    url.append(comfirmPwd.getText().toString());
                    url.append("&actCode=");
                    url.append(validateCode.getText().toString().toLowerCase());
                    HttpTransportClient.findPersonalPwd(this, url.toString());
                }
            }
        } else if (view == mValidateBtn) {// 获取验证码按钮
            // Same 11-digit rule as the phone check on submit; an empty field also fails here, so
            // it needs no separate empty check.
            if (!Pattern.matches("^[0-9]{11}", phone.getText().toString())) {// 判断手机号格式是否正常
                Toast.makeText(mContext, mContext.getResources().getText(R.string.phone_error), Toast.LENGTH_SHORT).show();
                phone.requestFocus();
            } else {// 如果输入正常，发送验证码
                // Sending a code does not change screens; its reply only starts or resets the
                // countdown.
                step = 2;
                ProgressDialogUtil.getInstance(this).showDialog();
                StringBuffer url = new StringBuffer();
                url.append("http://app.example/sasweb/xysidkdydnhensydn_cdhds.dyshg/dsfyewlrndsfpoidsfewlkdsnf.cxgdsf_hdsfnew");
                url.append("/regist/forgetm/m_forgetpasswd.php");
                url.append("?action=gfc");
                url.append("&name=");
                url.append(StringUtils.getUtf8URLEncoder(username.getText().toString().toLowerCase()));
                url.append("&mobile=");
                url.append(phone.getText().toString().toLowerCase());
                HttpTransportClient.findPersonalPwd(this, url.toString());
            }
        } else if (view == mPrompt4) {// 控制交易密码是否显示的按钮
            // Only newPwd is toggled; the confirmation field keeps whatever transformation the
            // layout gives it.
            if (!mPwdDisplayFlg) {// 显示密码
                newPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                mPrompt4.setText(mContext.getResources().getString(R.string.forget_pwd_prompt8));
            } else {// 隐藏密码
                newPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mPrompt4.setText(mContext.getResources().getString(R.string.forget_pwd_prompt5));
            }
            // Flipped after the branch so the next tap takes the other path.
            mPwdDisplayFlg = !mPwdDisplayFlg;
            newPwd.postInvalidate();
        }
    }

    // 获取验证码后60秒倒计时的Task
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            // 倒计时是否继续
            synchronized (PersonalCenterForgetPwdActivity.this) {
                // Fires every second. It posts the value before decrementing, so a reset to 60
                // sends 60, 59 … 0; once time reaches -1 the task keeps running but posts nothing
                // until time is reset.
                if (time >= 0) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = 1;
                    msg.arg1 = time;
                    mHandler.sendMessage(msg);
                    time--;
                }
            }

        }
    };

    /**
     * Created on the main thread during construction, so handleMessage runs on the UI thread; that
     * lets the timer thread change views through it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                // When the posted count reaches 0, the request button comes back; for 60 down to 1
                // the countdown button shows the number followed by the prompt text, e.g. "42"
                // plus the suffix.
                if (msg.arg1 < 1) {
                    mValidateBtn.setVisibility(View.VISIBLE);
                    mValidateTimerBtn.setVisibility(View.INVISIBLE);
                } else {
                    mValidateBtn.setVisibility(View.INVISIBLE);
                    mValidateTimerBtn.setVisibility(View.VISIBLE);
                    mValidateTimerBtn.setText(msg.arg1 + mContext.getResources()
                            .getString(R.string.forget_pwd_prompt3));
                }

            }

        }
    };

    /**
     * Called with the raw response text of the last request; the progress dialog is dismissed
     * first so it never stays open, even on a null or unparsable reply.
     */
    public void httpReqDone(String result) {
        ProgressDialogUtil.getInstance(this).dismissDialog();
        if (result != null) {
            Gson gson = new Gson();
            ResponsePO responsePO = null;
            // Strips carriage returns and line feeds before Gson parses the text.
            result = result.replaceAll("\r|\n", "");
            try {
            // Dispatches on step as set by the most recent request; a JsonSyntaxException from any
            // branch ends in the generic failure toast below.
            switch (step) {
                case 1:// 第一步提交的数据获取结果
                    responsePO = gson.fromJson(result, ResponsePO.class);
                    // Stored even when null or unsuccessful; it is only read after a verified
                    // success has moved the screen to step two.
                    step1ResponsePO = responsePO;
                    if (null != responsePO && !StringUtils.isEmpty(responsePO.getResult())) {
                        if ("true".equals(responsePO.getResult())) {
                            UserInfo userInfo = responsePO.getUserInfo();
                            if (userInfo != null && "true".equals(userInfo.getVerified())) {
                                changeViewStatus();
                            } else {
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.person_regist_error1_10003), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (StringUtils.isEmpty(responsePO.getRetcode())) {
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.stock_fall_msg), Toast.LENGTH_SHORT).show();
                            } else {
                                // These two codes show the same message as an empty account name;
                                // any other code is looked up through ErrorCodeUtil.
                                if ("10030".equals(responsePO.getRetcode()) || "10003".equals(responsePO.getRetcode())) {
                                    Toast.makeText(mContext, mContext.getResources().getString(R.string.forget_pwd_error1), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(mContext, ErrorCodeUtil.getErrorMsg(mContext, responsePO.getRetcode()), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.stock_fall_msg), Toast.LENGTH_SHORT).show();
                    }

                    break;
                case 2:// 第二步提交的数据获取结果--发送验证码
                    responsePO = gson.fromJson(result, ResponsePO.class);
                    if (null != responsePO && !StringUtils.isEmpty(responsePO.getResult())) {
                        if ("true".equals(responsePO.getResult())) {
                            // A repeat send finds mTimer set and skips scheduling, because the
                            // same TimerTask cannot be scheduled twice; the already-running task
                            // picks up the reset value.
                            if (mTimer == null) {
                                mTimer = new Timer(true);
                                mTimer.schedule(task, 0, 1000);
                            }
                            // Locks the same activity instance as the timer task, so this reset
                            // cannot interleave with the task's read-post-decrement sequence.
                            synchronized (this) {
                                time = 60;
                            }
                        } else {
                            Log.e(TAG, "step2ResponsePO.getRetcode():" + responsePO.getRetcode());
                            // These three codes share one message; others go through
                            // ErrorCodeUtil.
                            if ("10009".equals(responsePO.getRetcode()) || "10020".equals(responsePO.getRetcode()) || "10004".equals(responsePO.getRetcode())) {
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.person_regist_error1_10003), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, ErrorCodeUtil.getErrorMsg(mContext, responsePO.getRetcode()), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.stock_fall_msg), Toast.LENGTH_SHORT).show();
                    }

                    break;
                case 3:// 第三步提交的数据获取结果--校验验证码
                    responsePO = gson.fromJson(result, ResponsePO.class);
                    if (null != responsePO && !StringUtils.isEmpty(responsePO.getResult())) {
                        if ("true".equals(responsePO.getResult())) {
                            // step is 3 here, so this shows the password screen.
                            changeViewStatus();
                        } else {
                            Log.e(TAG, "step3ResponsePO.getRetcode():" + responsePO.getRetcode());
                            Toast.makeText(mContext, ErrorCodeUtil.getErrorMsg(mContext, responsePO.getRetcode()), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.stock_fall_msg), Toast.LENGTH_SHORT).show();
                    }

                    break;
                case 4:// 第四步提交的数据获取结果--设置交易密码
                    responsePO = gson.fromJson(result, ResponsePO.class);
                    if (null != responsePO && !StringUtils.isEmpty(responsePO.getResult())) {
                        if ("true".equals(responsePO.getResult())) {
                            // Success closes the activity; onDestroy then stops the countdown
                            // timer.
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.forget_pwd_error6), Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(mContext, ErrorCodeUtil.getErrorMsg(mContext, responsePO.getRetcode()), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.stock_fall_msg), Toast.LENGTH_SHORT).show();
                    }

                    break;
            }
            } catch (JsonSyntaxException e) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.stock_fall_msg), Toast.LENGTH_SHORT).show();
            }
        } else {
            // A null result gets the same generic failure toast as a parse error.
            Toast.makeText(mContext, mContext.getResources().getString(R.string.stock_fall_msg), Toast.LENGTH_SHORT).show();
        }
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the timer thread and its task, so no more messages reach the Handler of
        // a destroyed activity.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
