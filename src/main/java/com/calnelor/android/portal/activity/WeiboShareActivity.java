/*
 * Runs one Weibo share through ThirdPartyUtil: onCreate reads the YKShareParameter and an optional
 * integral action from the intent and calls share2Sina. The Weibo SDK's reply arrives through
 * onNewIntent, which passes this activity as the IWeiboHandler.Response. onResponse turns the
 * reply into RESULT_CODE_SUCCESS or RESULT_CODE_FAIL for the caller, such as WebActivity's
 * REQUEST_CODE_SHARE, and then leaves through keyBack.
 */
package com.calnelor.android.portal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.calnelor.android.portal.R;
import com.calnelor.android.portal.activity.base.BaseActivity;
import com.calnelor.android.portal.model.data.YKShareParameter;
import com.calnelor.android.portal.utils.ThirdPartyUtil;

public class WeiboShareActivity extends BaseActivity implements IWeiboHandler.Response {

    public static final String EXTRA_KEY_SHARE = "share";
    public static final String EXTRA_KEY_ADD_INTEGRAL = "integral";
    private String mIntegralAction;
    /**
     * Result codes read by WebActivity; they differ from RESULT_OK (-1) and RESULT_CANCELED (0).
     */
    public static final int RESULT_CODE_SUCCESS = 1;
    public static final int RESULT_CODE_FAIL = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        YKShareParameter parameter = (YKShareParameter) getIntent().getSerializableExtra(EXTRA_KEY_SHARE);
        mIntegralAction = getIntent().getStringExtra(EXTRA_KEY_ADD_INTEGRAL);

        // If ThirdPartyUtil's setup returns false, no share starts and the activity closes after a
        // toast.
        if (ThirdPartyUtil.getInstance(this).onCreate(savedInstanceState, getIntent(), null)) {
            ThirdPartyUtil.getInstance(this).share2Sina(this, parameter, null);
        } else {
            showToast("数据错误!");
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ThirdPartyUtil.getInstance(this).onNewIntent(intent, this);
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        // errCode 0 counts as success, and 1 and 2 as failure; other codes set no result, so the
        // caller gets RESULT_CANCELED.
        switch (baseResponse.errCode) {
            case 0:
                showToast(getString(R.string.share_success));
                // Integral is added only on success, and only when the caller passed an action.
                if (!TextUtils.isEmpty(mIntegralAction)) {
                    addIntegral(mIntegralAction);
                }
                setResult(RESULT_CODE_SUCCESS);
                break;
            case 1:
            case 2:
                showToast(getString(R.string.share_error));
                setResult(RESULT_CODE_FAIL);
                break;
            default:
                break;
        }
        keyBack();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned activity result closes this screen.
        finish();
    }
}
