/*
 * Final step of password recovery: it takes the phone and uid passed in by the launching screen,
 * checks the new password typed twice, and sends all three, each encoded with
 * ThreeDesUtil.encodeCBCToString, through YKUpdatePwdManager. If the update succeeds, it logs in
 * at once with the plain phone and the new password through YKLoginManager, and it finishes only
 * when that login succeeds. The progress dialog shown before the update stays up across both
 * requests and is dismissed only when the update fails or the login callback returns. Both
 * requests are handed to addTask.
 */
package com.calnelor.android.portal.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calnelor.android.portal.R;
import com.calnelor.android.portal.activity.base.BaseActivity;
import com.calnelor.android.portal.controls.CustomProgress;
import com.calnelor.android.portal.custom.TitleView;
import com.calnelor.android.portal.model.base.YKResult;
import com.calnelor.android.portal.model.data.YKUserInfo;
import com.calnelor.android.portal.model.image.YKImageFileManager;
import com.calnelor.android.portal.model.managers.YKLoginCallback;
import com.calnelor.android.portal.model.managers.YKLoginManager;
import com.calnelor.android.portal.model.managers.YKUpdatePwdManager;
import com.calnelor.android.portal.utils.ThreeDesUtil;

import org.json.JSONObject;

public class UpdatePwdActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The launcher must set both extras; if either is missing, updatePwd refuses with a toast and
     * sends nothing.
     */
    public static final String EXTRA_KEY_PHONE_NUMBER = "phone";
    public static final String EXTRA_KEY_UID = "uid";

    private EditText mEtNewPwd;
    private EditText mEtPwdTwice;
    private Button mBtnFinish;

    private String mVerifiedPhone;
    private String mUid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pwd);

        // Read once here; an absent extra gives null, which TextUtils.isEmpty in updatePwd treats
        // as empty.
        mVerifiedPhone = getIntent().getStringExtra(EXTRA_KEY_PHONE_NUMBER);
        mUid = getIntent().getStringExtra(EXTRA_KEY_UID);

        TitleView titleView = new TitleView(getActivity(), this);
        titleView.setTitle("找回密码");
        titleView.showBack(true);
        titleView.setBackgroundColor(android.R.color.transparent);
        titleView.setBackButton(R.drawable.second_back_button);

        initView();
    }

    private void initView() {
        mEtNewPwd = (EditText) findViewById(R.id.et_new_pwd);
        mEtPwdTwice = (EditText) findViewById(R.id.et_pwd_twice);
        mBtnFinish = (Button) findViewById(R.id.btn_update_pwd);

        mBtnFinish.setOnClickListener(this);
    }

    private void updatePwd() {
        // Checked before the inputs are read, because the request cannot be built without both
        // values.
        if (TextUtils.isEmpty(mUid) || TextUtils.isEmpty(mVerifiedPhone)) {
            showToast("数据出错,请重新获取验证码.");
            return;
        }

        final String pwd = mEtNewPwd.getText().toString();
        String pwdTwice = mEtPwdTwice.getText().toString();

        // Checks run in order: both empty, first-field length from 6 to 20, then a match; for
        // example "abc12" (5 chars) is rejected for length before the match is tested.
        if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(pwdTwice)) {
            showToast("输入的密码不能为空");
            return;
        }

        // 密码需为6~20位
        if (pwd.length() < 6) {
            showToast("密码不能少于6个字符");
            return;
        }
        if (pwd.length() > 20) {
            showToast("密码不能多于20个字符");
            return;
        }
        // Length is checked only on pwd; because the two must be equal, pwdTwice is held to the
        // same range.
        if (!pwd.equals(pwdTwice)) {
            showToast("两次输入的密码不匹配");
            return;
        }

        // The dialog is not dismissed on update success, because login follows and its callback
        // dismisses it.
        CustomProgress.show(UpdatePwdActivity.this);
        YKUpdatePwdManager updatePwdManager = new YKUpdatePwdManager(UpdatePwdActivity.this);
        // uid, phone and password are each encoded separately before sending; the returned task
        // goes to addTask.
        addTask(updatePwdManager.requestUpdatePwd(
                ThreeDesUtil.encodeCBCToString(mUid),
                ThreeDesUtil.encodeCBCToString(mVerifiedPhone),
                ThreeDesUtil.encodeCBCToString(pwd),
                new YKUpdatePwdManager.YKUpdatePwdCallback() {
                    @Override
                    public void doUpdatePwdCallback(JSONObject data, YKResult result) {
                        Log.d(TAG, "doUpdatePwdCallback, " + data.toString());
                        if (result.isSucceeded()) {
                            showToast("修改成功");
                            // The plain pwd, not the encoded one, is passed on, and the progress
                            // dialog stays shown.
                            login(pwd);
                        } else {
                            CustomProgress.dismiss();
                            // No further request follows a failed update, so the dialog is closed
                            // here.
                            showToast(result.getMessage().toString());
                        }
                    }
                }));
    }

    /**
     * Login is sent with the plain phone and password, unlike the encoded update request.
     */
    private void login(String pwd) {
        YKLoginManager loginManager = new YKLoginManager(UpdatePwdActivity.this);
        // The callback is set before requestLogin so it is in place when the response comes back.
        loginManager.setYkLoginCallback(new YKLoginCallback() {
            @Override
            public void doLoginCallback(YKUserInfo userInfo, YKResult result) {
                CustomProgress.dismiss();
                if (result.isSucceeded()) {
                    showToast("登录成功");
                    // On success, the image cache is cleared, addIntegral is called with
                    // "LoginClient", and the screen closes; on failure it stays open.
                    YKImageFileManager.getInstance().clearCache();
                    addIntegral("LoginClient");
                    finish();
                } else {
                    showToast("登录失败:" + result.getMessage());
                }
            }
        });
        addTask(loginManager.requestLogin(mVerifiedPhone, pwd));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_update_pwd:
            updatePwd();
            break;
        case R.id.imagebutton_title_back:
            keyBack();
            break;
        }
    }
}
