/*
 * Shows the terms-of-service layout under a titled bar. The screen passes itself as the title
 * bar's click listener, and the back button is the only click it handles.
 */
package com.calnelor.android.portal.activity;

import android.os.Bundle;
import android.view.View;

import com.calnelor.android.portal.R;
import com.calnelor.android.portal.activity.base.BaseActivity;
import com.calnelor.android.portal.custom.TitleView;

/**
 * 服务条款（用户协议）页，由登录页和绑定手机页的《服务条款》链接打开。
 */
public class UserProtocolActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_protocol);

        TitleView titleView = new TitleView(getActivity(), this);
        titleView.setTitle("服务条款");
        titleView.showBack(true);
    }

    @Override
    public void onClick(View v) {
        // Any other click routed here is ignored.
        if (v.getId() == R.id.imagebutton_title_back) {
            keyBack();
        }
    }
}
