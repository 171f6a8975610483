/*
 * Shows the profile page: the avatar, name and Youbi count when logged in, a login button
 * otherwise, and entries for collection, mall, info, feedback, sign-in and settings. Each entry
 * that needs an account sends a logged-out user to LoginActivity for a result, while a logged-in
 * user goes to the target screen, for some entries only after PhoneBindingActivity reports
 * success. Screens started for a result come back through onActivityResult, which re-reads the
 * count and redraws the views that depend on login state.
 */
package com.calnelor.android.portal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calnelor.android.portal.R;
import com.calnelor.android.portal.activity.base.BaseActivity;
import com.calnelor.android.portal.custom.JViewPager;
import com.calnelor.android.portal.model.data.YKUserInfo;
import com.calnelor.android.portal.model.managers.YKGetYoubiCountManager;
import com.calnelor.android.portal.utils.YKDeviceInfoUtil;
import com.calnelor.android.portal.utils.YKUserInfoUtil;
import com.calnelor.android.portal.widget.RoundImage;

public class MeActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "MeActivity";
    /**
     * Request codes passed to startActivityForResult; onActivityResult handles all three the same
     * way.
     */
    public static final int TO_LOGIN = 21;
    public static final int TO_LOGIN_OUT = 22;
    public static final int TO_SIGN = 23;
    private RoundImage mAvatar;
    private TextView mTvVersion, mName, mYoubi, mLoginBtn;
    private RelativeLayout mCollection, mMall, mInfo, mFeedBack;
    private JViewPager mViewPager;
    /**
     * Created in onCreate before refreshYoubi runs, which uses it to request the count.
     */
    private YKGetYoubiCountManager mGetYoubiCountManager;
    private LinearLayout mName_youbi;
    private ImageView back_button;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The manager must exist before refreshYoubi, and init must bind the views before
        // handleLoginResult touches them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_me);
        mGetYoubiCountManager = new YKGetYoubiCountManager(getActivity());
        init();
        refreshYoubi();
        handleLoginResult();
    }

    /**
     * Every clickable view set up here routes to onClick in this class; the version label joins a
     * fixed prefix to the installed app version.
     */
    private void init() {
        mAvatar = (RoundImage) findViewById(R.id.me_headview);
        mLoginBtn = (TextView) findViewById(R.id.me_login_btn);
        back_button = findViewById(R.id.back_button);
        back_button.setOnClickListener(this);
        mTvVersion = (TextView) findViewById(R.id.version_tv);
        mName_youbi = (LinearLayout) findViewById(R.id.name_youbi_layout);
        mName = (TextView) findViewById(R.id.me_name);
        mYoubi = (TextView) findViewById(R.id.me_youbi_tv);
        mCollection = (RelativeLayout) findViewById(R.id.me_collect_rl);
        mMall = (RelativeLayout) findViewById(R.id.me_mall_rl);
        mInfo = (RelativeLayout) findViewById(R.id.me_info_rl);
        mFeedBack = (RelativeLayout) findViewById(R.id.me_advice_rl);
        findViewById(R.id.me_sign_rl).setOnClickListener(this);
        findViewById(R.id.me_setting_tv).setOnClickListener(this);
        mAvatar.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
        mCollection.setOnClickListener(this);
        mMall.setOnClickListener(this);
        mInfo.setOnClickListener(this);
        mFeedBack.setOnClickListener(this);
        mTvVersion.setText("版本号：" + YKDeviceInfoUtil.getAppVersion(getActivity()));
        handleLoginResult();
    }

    public void setViewPager(JViewPager mViewPager) {
        this.mViewPager = mViewPager;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any of the three request codes re-reads login state whatever the result code, so changes
        // made on the login, settings or sign-in screens appear here.
        switch (requestCode) {
            case TO_LOGIN:
            case TO_LOGIN_OUT:
            case TO_SIGN:
                refreshYoubi();
                handleLoginResult();
                break;
            default:
                break;
        }
        // Checked separately from the request code, so it applies to a result from any launched
        // screen: a channel chosen in the mall closes this screen and shows the main screen.
        if (resultCode == MainActivity.RESUTL_CODE_CHANNEL)
            finish();
    }

    /**
     * Does nothing when logged out; otherwise it requests the count for the user id from
     * getDesedUserid, and the callback writes the returned string into the label unchanged.
     */
    private void refreshYoubi() {
        if (YKUserInfoUtil.isLogin(getActivity())) {
            String uId = YKUserInfoUtil.getDesedUserid(getActivity());
            mGetYoubiCountManager.requestYoubiCount(uId, new YKGetYoubiCountManager.YKGetYoubiCountCallback() {
                @Override
                public void getYoubiCount(final String count) {
                    mYoubi.setText(count);
                }
            });
        }
    }

    /**
     * Logged in: shows the name block and loads the avatar URL with disk and memory caching turned
     * off, so the image is fetched fresh on every call. Logged out: shows the login button and the
     * default avatar drawable.
     */
    public void handleLoginResult() {
        Log.d(TAG, "if--login=" + YKUserInfoUtil.isLogin(getActivity()));
        if (YKUserInfoUtil.isLogin(getActivity())) {
            mName_youbi.setVisibility(View.VISIBLE);
            mLoginBtn.setVisibility(View.GONE);
            // Relies on getUserInfo returning a non-null object whenever isLogin is true.
            YKUserInfo yKUserInfo = YKUserInfoUtil.getUserInfo(getActivity());
            String avatarUrl = yKUserInfo.getAvatar();
            Log.d(TAG, "avatarUrl = " + avatarUrl);
            Glide.with(getActivity()).load(avatarUrl).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(mAvatar);
            mName.setText(yKUserInfo.getUsername());
        } else {
            mLoginBtn.setVisibility(View.VISIBLE);
            mName_youbi.setVisibility(View.GONE);
            Glide.with(getActivity()).load(R.drawable.icon_touxiang_bg).into(mAvatar);
        }
    }

    @Override
    public void onClick(View v) {
        // When logged in, collection and sign-in open directly, while avatar, info and mall first
        // go through PhoneBindingActivity, whose success callback starts the target with TO_LOGIN
        // so that this screen refreshes on return.
        switch (v.getId()) {
            case R.id.me_collect_rl:
                if (YKUserInfoUtil.isLogin(getActivity())) {
                    toIntentClass(MyCollectActivity.class);
                } else {
                    toIntentClassForResult(LoginActivity.class, TO_LOGIN);
                }
                break;
            case R.id.me_headview:
                if (YKUserInfoUtil.isLogin(getActivity())) {
                    PhoneBindingActivity.intentBindPhone(getActivity(), new PhoneBindingActivity.PhoneCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            startActivityForResult(new Intent(getActivity(), UserInfoActivity.class), TO_LOGIN);
                        }
                    });
                } else {
                    toIntentClassForResult(LoginActivity.class, TO_LOGIN);
                }
                break;
            case R.id.me_info_rl:
                if (YKUserInfoUtil.isLogin(getActivity())) {
                    PhoneBindingActivity.intentBindPhone(getActivity(), new PhoneBindingActivity.PhoneCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            startActivityForResult(new Intent(getActivity(), UserInfoActivity.class), TO_LOGIN);
                        }
                    });

                } else {
                    toIntentClassForResult(LoginActivity.class, TO_LOGIN);
                }
                break;
            case R.id.me_login_btn:
                toIntentClassForResult(LoginActivity.class, TO_LOGIN);
                break;
            case R.id.me_setting_tv:
                // Started with TO_LOGIN_OUT, so a logout made in settings is reflected by the
                // refresh in onActivityResult.
                toIntentClassForResult(Settingctivity.class, TO_LOGIN_OUT);
                break;
            case R.id.me_advice_rl:
                // Started without a result, so returning from feedback triggers no refresh.
                toIntentClass(FeedbackActivity.class);
                break;
            case R.id.me_mall_rl:
                if (YKUserInfoUtil.isLogin(getActivity())) {
                    PhoneBindingActivity.intentBindPhone(getActivity(), new PhoneBindingActivity.PhoneCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            Intent intent = new Intent(getActivity(), MyYoubiActivity.class);
                            intent.putExtra("type", 2);
                            startActivityForResult(intent, TO_LOGIN);
                        }
                    });
                } else {
                    toIntentClassForResult(LoginActivity.class, TO_LOGIN);
                }
                break;
            case R.id.me_sign_rl:
                if (YKUserInfoUtil.isLogin(getActivity())) {
                    toIntentClassForResult(SignInActivity.class, TO_SIGN);
                } else {
                    toIntentClassForResult(LoginActivity.class, TO_LOGIN);
                }
                break;
            case R.id.back_button:
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * Plain start; nothing comes back to onActivityResult.
     */
    private void toIntentClass(Class<?> cls) {
        Intent intent = new Intent(getActivity(), cls);
        startActivity(intent);
    }

    /**
     * The request code comes back in onActivityResult, where only the three constants trigger a
     * refresh, while the channel result code is checked for any request.
     */
    private void toIntentClassForResult(Class<?> cls, int requestCode) {
        Intent intent = new Intent(getActivity(), cls);
        startActivityForResult(intent, requestCode);
    }
}
