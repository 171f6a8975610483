/*
 * First registration step. The user enters a phone number, requests an SMS code, then submits the
 * number and code for verification through YKRegisterManager, whose results arrive at the two
 * do...Callback methods. A successful code request starts a 60-second countdown that keeps the
 * send button disabled. A successful verification opens RegisterSettingActivity for a result; if
 * the user is logged in when it returns, this screen closes too. Validation and server messages
 * appear in a tip line that clears itself three seconds after the latest message.
 */
package com.calnelor.android.portal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calnelor.android.portal.R;
import com.calnelor.android.portal.WeakHandler;
import com.calnelor.android.portal.activity.base.BaseActivity;
import com.calnelor.android.portal.controls.CustomProgress;
import com.calnelor.android.portal.custom.TitleView;
import com.calnelor.android.portal.model.base.YKResult;
import com.calnelor.android.portal.model.data.YKUserInfo;
import com.calnelor.android.portal.model.managers.YKRegisterCallback;
import com.calnelor.android.portal.model.managers.YKRegisterManager;
import com.calnelor.android.portal.utils.PhoneUtil;
import com.calnelor.android.portal.utils.YKUserInfoUtil;

/**
 * 注册第一步：手机号和短信验证码。验证通过后打开 RegisterSettingActivity（extra "mobile"）
 * 设置用户名和密码；注册完成（已登录）时本页一并关闭，回到打开注册的页面。
 */
public class RegisterVerifyActivity extends BaseActivity implements View.OnClickListener, YKRegisterCallback {

    /**
     * Both constants are 1, but they live in separate spaces: the first is a Handler message code,
     * the second a request code.
     */
    private final static int MSG_WHAT_TIPS = 1;
    private final static int REQUEST_CODE_SETTING = 1;

    private Button mBtnGetCodes;
    private TextView mTvTip;
    private EditText editText_code, editText_phone;
    private TitleView titleView;
    /** 通过验证的手机号 */
    private String phone_verify = "";

    private YKRegisterManager ykRegisterManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_verify);

        titleView = new TitleView(getActivity(), this);
        titleView.setTitle("注册");
        titleView.showBack(true);

        // This screen registers itself as the callback, so request results come back to its
        // do...Callback methods.
        ykRegisterManager = new YKRegisterManager(getActivity());
        ykRegisterManager.setYkRegisterCallback(this);

        mBtnGetCodes = (Button) findViewById(R.id.button_register_verify_send_code);
        editText_code = (EditText) findViewById(R.id.edittext_register_verify_code);
        editText_phone = (EditText) findViewById(R.id.edittext_register_verify_phone);
        mTvTip = (TextView) findViewById(R.id.tv_get_code_tip);

        mBtnGetCodes.setOnClickListener(this);
        findViewById(R.id.button_register_verify_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.imagebutton_title_back:
            keyBack();
            break;
        // 获取验证码
        case R.id.button_register_verify_send_code:
            // Requesting a code checks both emptiness and mobile format; submitting below checks
            // only that both fields are non-empty.
            String phoneNo = editText_phone.getText().toString();
            if (TextUtils.isEmpty(phoneNo)) {
                showTips("手机号不能为空");
            } else if (!PhoneUtil.isMobile(phoneNo)) {
                showTips("不是有效的手机号码");
            } else {
                CustomProgress.show(getActivity());
                addTask(ykRegisterManager.requestGetCode(phoneNo));
            }
            break;
        // 提交验证
        case R.id.button_register_verify_submit:
            // The number is captured at submit time, so the number passed on after verification is
            // the one that was verified, even if the field is edited afterwards.
            phone_verify = editText_phone.getText().toString();
            String code = editText_code.getText().toString();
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
    public void doGetCodeCallback(YKResult result) {
        CustomProgress.dismiss();
        if (result.isSucceeded()) {
            // The countdown starts only on success, so a failed request leaves the button enabled
            // for another try.
            countDownTimer.start();
            mBtnGetCodes.setEnabled(false);
            mBtnGetCodes.setText("重新发送(60秒)");
            // The countdown text uses 10sp; onFinish restores 12sp along with the default label.
            mBtnGetCodes.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            showTips("验证码发送成功");
        } else {
            // Appending the empty string turns a null message into the text "null".
            showTips(result.getMessage() + "");
        }
    }

    @Override
    public void doVerifyPhoneCallback(YKResult result) {
        CustomProgress.dismiss();
        if (result.isSucceeded()) {
            Intent intent = new Intent(getActivity(), RegisterSettingActivity.class);
            intent.putExtra("mobile", phone_verify);
            // The outcome is checked in onActivityResult by request code and login state, not by
            // result code.
            startActivityForResult(intent, REQUEST_CODE_SETTING);
        } else {
            showTips(result.getMessage() + "");
        }
    }

    /**
     * 本页不提交注册，注册在 RegisterSettingActivity 完成。
     */
    @Override
    public void doRegisterCallback(YKUserInfo userInfo, YKResult result) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RegisterSettingActivity 注册成功后即为登录状态
        if (requestCode == REQUEST_CODE_SETTING && YKUserInfoUtil.isLogin(getActivity())) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling keeps ticks from touching the button after the screen is destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * Counts 60 s in 1 s ticks; for example, 42,300 ms left shows 42 seconds, because integer
     * division drops the remainder.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            mBtnGetCodes.setText("重新发送(" + millisUntilFinished / 1000 + "秒)");
        }

        @Override
        public void onFinish() {
            mBtnGetCodes.setEnabled(true);
            mBtnGetCodes.setText(R.string.get_codes);
            mBtnGetCodes.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }
    };

    private void showTips(String str) {
        mTvTip.setVisibility(View.VISIBLE);
        mTvTip.setText(str);
        // Dropping the pending hide first gives each new tip a full 3 seconds: a tip at 0 s
        // followed by another at 2 s hides at 5 s, not at 3 s.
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
}
