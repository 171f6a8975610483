/*
 * Binds a phone number to the logged-in account. The static intentBindPhone decides whether
 * binding is needed, and the activity runs SMS verification. intentBindPhone keeps the caller's
 * callback in a static field and answers at once if a phone is already saved. It sends logged-out
 * users to login; otherwise it fetches user info and asks before opening this screen. In the
 * screen, the send-code button chains check-phone then get-code, and submit chains verify-phone
 * then bind-phone, each step started from the previous step's callback. A successful bind finishes
 * the screen, calls the stored callback and saves the phone locally.
 */
package com.calnelor.android.portal.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calnelor.android.portal.R;
import com.calnelor.android.portal.WeakHandler;
import com.calnelor.android.portal.activity.base.BaseActivity;
import com.calnelor.android.portal.controls.CustomProgress;
import com.calnelor.android.portal.custom.TitleView;
import com.calnelor.android.portal.model.base.YKResult;
import com.calnelor.android.portal.model.data.YKUserInfo;
import com.calnelor.android.portal.model.data.YKUserInfoReal;
import com.calnelor.android.portal.model.managers.YKPhoneManager;
import com.calnelor.android.portal.model.managers.YKRegisterCallback;
import com.calnelor.android.portal.model.managers.YKRegisterManager;
import com.calnelor.android.portal.model.managers.YKUserInfoManager;
import com.calnelor.android.portal.utils.AlertDialog;
import com.calnelor.android.portal.utils.PhoneUtil;
import com.calnelor.android.portal.utils.ToastUtil;
import com.calnelor.android.portal.utils.YKUserInfoUtil;

import org.json.JSONObject;

public class PhoneBindingActivity extends BaseActivity implements View.OnClickListener, YKRegisterCallback,
        YKPhoneManager.YKPhoneCallback {

    /**
     * Message that hides the tip text three seconds after showTips.
     */
    private final static int MSG_WHAT_TIPS = 1;

    private Button mBtnGetCodes, mBtnSubmit;
    private TextView mTvTip;
    private EditText editText_code, editText_phone;
    private TitleView titleView;
    /**
     * Holds the number typed at submit time; the bind request reads the field again instead.
     */
    private String phone_verify = "";

    private YKRegisterManager ykRegisterManager;
    private YKPhoneManager ykPhoneManager;
    /**
     * Set in onCreate and cleared in onDestroy.
     */
    private static Context mContext;

    /**
     * Static so the callback given to intentBindPhone can still be reached when this activity
     * later reports a successful bind.
     */
    private static PhoneCallback mCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_bind);

        mContext = this;

        titleView = new TitleView(getActivity(), this);
        titleView.setTitle("绑定手机号");
        titleView.showBack(true);

        ykRegisterManager = new YKRegisterManager(getActivity());
        ykRegisterManager.setYkRegisterCallback(this);

        ykPhoneManager = new YKPhoneManager(getActivity());
        ykPhoneManager.setYkPhoneCallback(this);

        mBtnGetCodes = (Button) findViewById(R.id.button_register_verify_send_code);
        editText_code = (EditText) findViewById(R.id.edittext_register_verify_code);
        editText_phone = (EditText) findViewById(R.id.edittext_register_verify_phone);
        mBtnSubmit = (Button) findViewById(R.id.button_register_verify_submit);
        mTvTip = (TextView) findViewById(R.id.tv_get_code_tip);

        mBtnGetCodes.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);

        initProvision();
    }

    @Override
    protected void onDestroy() {
        // Cancel is called whether or not the countdown was ever started.
        countDownTimer.cancel();
        mContext = null;
        // When the activity is destroyed without finishing, as on recreation, the callback is kept
        // for the next instance.
        if (isFinishing()) {
            mCallback = null;
        }
        super.onDestroy();
    }

    /**
     * 初始化服务条款
     */
    private void initProvision() {
        CheckBox mCheckboxProtocol = (CheckBox) findViewById(R.id.checkbox_protocol);
        TextView tv = (TextView) findViewById(R.id.protocol_tv);

        // Submit starts enabled, and the checkbox listener keeps it in step with the checkbox from
        // then on.
        checkLoginState(true);

        // 添加监听
        mCheckboxProtocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkLoginState(isChecked);
            }
        });

        String s = "我已阅读并同意遵守服饰美容《服务条款》";
        SpannableString ss = new SpannableString(s);
        // The span starts at index 13, the position of 《 in the 19-character text, so only 《服务条款》
        // is clickable and opens UserProtocolActivity.
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getApplicationContext(), UserProtocolActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#6556d0"));
                ds.setUnderlineText(true);
            }
        }, 13, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv.setText(ss);
        // 去除tv的超链接点击效果
        tv.setHighlightColor(0);
        // LinkMovementMethod is what lets the ClickableSpan receive taps.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 设置注册按钮的选中状态
     */
    private void checkLoginState(boolean isChecked) {
        // 设置按钮状态
        mBtnSubmit.setSelected(isChecked);
        // Selected drives the button's look, and enabled decides whether it accepts clicks.
        mBtnSubmit.setEnabled(isChecked);
    }

    /**
     * 绑定手机号
     */
    @SuppressWarnings("unchecked")
    public static void intentBindPhone(final Context context, final PhoneCallback callback) {
        // Stored before any branch, so a later bind inside the activity can still report to this
        // caller.
        mCallback = callback;

        // A phone already saved locally short-circuits with an empty string as the result.
        if (!TextUtils.isEmpty(YKUserInfoUtil.getUserPhone(context))) {
            mCallback.onSuccess("");
            return;
        }

        // 未登录
        if (!YKUserInfoUtil.isLogin(context)) {
            // The login screen is opened without calling the callback, so the caller has to ask
            // again after logging in.
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
            return;
        }

        String uid = YKUserInfoUtil.getDesedUserid(context);
        CustomProgress.show(context);
        // The progress shown above is dismissed first thing in the response callback.
        new YKUserInfoManager(context).requestGetUserInfo(uid, new YKUserInfoManager.YKGetUserInfoCallback() {

            @Override
            public void getUserInfoCallback(String response) {

                CustomProgress.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The response must hold a "Contents" object; a missing field or parse failure
                    // ends in the catch with a failure toast.
                    String value = jsonObject.getJSONObject("Contents").toString();
                    YKUserInfoReal userInfoReal = JSON.parseObject(value, YKUserInfoReal.class);

                    // With no phone on the server, a dialog asks first; confirming opens this
                    // activity, and cancelling leaves the callback uncalled.
                    if (TextUtils.isEmpty(userInfoReal.getPhonenumber())) {
                        new AlertDialog(context).builder().setTitle("提示").setMsg("当前操作需要绑定手机号才能继续，是否绑定？")
                                .setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        Intent intent = new Intent(context, PhoneBindingActivity.class);
                                        context.startActivity(intent);
                                    }

                                }).setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();
                    } else {
                        // The phone is cached so the next call takes the shortcut above; this path
                        // passes a YKUserInfoReal to the callback instead of an empty string.
                        YKUserInfoUtil.saveUserPhone(context, userInfoReal.getPhonenumber());
                        callback.onSuccess((YKUserInfoReal) userInfoReal);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ToastUtil.showTextToast(context, "获取用户信息失败");
                }

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.imagebutton_title_back:
            keyBack();
            break;
        // 获取验证码
        case R.id.button_register_verify_send_code:

            // The format is checked with PhoneUtil.isMobile before the request; its result arrives
            // in doCheckPhoneCallback.
            String phoneNo = editText_phone.getText().toString();
            if (TextUtils.isEmpty(phoneNo)) {
                showTips("手机号不能为空");
            } else if (!PhoneUtil.isMobile(phoneNo)) {
                showTips("不是有效的手机号码");
            } else {
                CustomProgress.show(getActivity());
                addTask(ykPhoneManager.requestCheckPhone(editText_phone.getText().toString()));
            }

            break;
        // 提交验证
        case R.id.button_register_verify_submit:
            // Submit checks only for empty fields; the number's format is not checked on this
            // path.
            phone_verify = editText_phone.getText().toString();
            String code = editText_code.getText().toString();

            // 验证
            if (TextUtils.isEmpty(phone_verify)) {
                showTips("手机号不能为空");
            } else if (TextUtils.isEmpty(code)) {
                showTips("验证码不能为空");
            } else {
                CustomProgress.show(getActivity());
                addTask(ykRegisterManager.requestVerifyPhone(phone_verify, code));
            }
            break;
        }
    }

    @Override
    public void doRegisterCallback(YKUserInfo userInfo, YKResult result) {

    }

    @Override
    public void doGetCodeCallback(YKResult result) {
        // On success the button is locked for the 60-second countdown and shown with smaller text
        // until onFinish restores it.
        CustomProgress.dismiss();
        if (result.isSucceeded()) {
            countDownTimer.start();
            mBtnGetCodes.setEnabled(false);
            mBtnGetCodes.setText("重新发送(60秒)");
            mBtnGetCodes.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            mTvTip.setVisibility(View.VISIBLE);
            showTips("验证码发送成功");
        } else {
            showTips(result.getMessage() + "");
        }
    }

    @Override
    public void doVerifyPhoneCallback(YKResult result) {
        CustomProgress.dismiss();
        if (result.isSucceeded()) {
            // After verification, the bind request uses the current phone field and the logged-in
            // uid; its result arrives in doBindPhoneCallback.
            addTask(ykPhoneManager.requestBindPhone(editText_phone.getText().toString(), YKUserInfoUtil
                    .getUserInfo(PhoneBindingActivity.this).getUid() + ""));
        } else {
            showTips(result.getMessage() + "");
        }
    }

    @Override
    public void doCheckPhoneCallback(YKResult result) {
        // Progress is not dismissed here on success; it stays until doGetCodeCallback, while a
        // failure dismisses it through showTips.
        if (result.isSucceeded()) {
            addTask(ykRegisterManager.requestGetCode(editText_phone.getText().toString()));
        } else {
            showTips(result.getMessage() + "");
        }
    }

    @Override
    public void doBindPhoneCallback(YKResult result) {

        if (result.isSucceeded()) {

            // Finish is called before the stored callback, and a failed bind shows getResult
            // rather than getMessage.
            finish();
            if (mCallback != null) {
                mCallback.onSuccess("");
            }
            YKUserInfoUtil.saveUserPhone(PhoneBindingActivity.this, editText_phone.getText().toString());
            ToastUtil.showTextToast(PhoneBindingActivity.this, result.getResult());
        } else {
            showTips(result.getResult() + "");
        }
    }

    /**
     * Runs for 60000 ms with 1000 ms ticks; integer division shows whole seconds, for example
     * 59500 ms left shows 59.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            long num = millisUntilFinished / 1000;
            mBtnGetCodes.setText("重新发送(" + num + "秒)");
        }

        @Override
        public void onFinish() {
            mBtnGetCodes.setEnabled(true);
            mBtnGetCodes.setText("获取验证码");
            mTvTip.setVisibility(View.INVISIBLE);
            mBtnGetCodes.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }
    };

    /**
     * Each new tip removes any pending hide message, so the latest tip always stays visible for a
     * full 3000 ms.
     */
    private void showTips(String str) {
        CustomProgress.dismiss();
        mTvTip.setVisibility(View.VISIBLE);
        mTvTip.setText(str);
        mHandler.removeMessages(MSG_WHAT_TIPS);
        mHandler.sendEmptyMessageDelayed(MSG_WHAT_TIPS, 1000 * 3);
    }

    private WeakHandler mHandler = new WeakHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_WHAT_TIPS) {
                mTvTip.setVisibility(View.INVISIBLE);
                mTvTip.setText("");
            }
        }
    };

    /**
     * 绑定手机号回调
     */
    public static abstract class PhoneCallback<T> {
        /**
         * Receives an empty string from the saved-phone shortcut and from a successful bind, or a
         * YKUserInfoReal when the server already has a phone.
         */
        public abstract void onSuccess(T result);
    }

}
