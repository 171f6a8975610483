/*
 * Shows the app's launch screen, then moves on to MainActivity, or just finishes when the
 * just_finish extra is true. First runs of each app version see a three-page guide; later runs
 * wait for a full-screen ad. Navigation runs through a WeakHandler with four message codes: a
 * 3-second CLOSE timeout, TO_YOKA_ACTIVITY after an ad is shown, TO_ENTRANCE_AD_ACTIVITY on an ad
 * click, and ShOW_GUIDE_OVER when the last guide page is tapped. onStop pulls pending navigation
 * messages and records which one, and onStart posts it again, so the screen is not left while it
 * is stopped.
 */
package com.calnelor.android.portal.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quabevik.main.QuabevikFullAd;
import com.quabevik.main.QuabevikManager;
import com.quabevik.main.FullAdListener;
import com.calnelor.android.portal.R;
import com.calnelor.android.portal.WeakHandler;
import com.calnelor.android.portal.activity.base.BaseActivity;
import com.calnelor.android.portal.model.base.YKResult;
import com.calnelor.android.portal.model.managers.YKAppRegisterCallback;
import com.calnelor.android.portal.model.managers.YKAppRegisterManager;
import com.calnelor.android.portal.utils.SharedPreferencesUtils;
import com.calnelor.android.portal.utils.YKDeviceInfoUtil;
import com.calnelor.android.portal.utils.YKUtil;

public class LoadingActivity extends BaseActivity implements FullAdListener {

    /**
     * Handler message codes; onStop stores one of them in mHasRemovedMsgWhat so that onStart can
     * post it again.
     */
    private static final int TO_YOKA_ACTIVITY = 1;
    private static final int TO_ENTRANCE_AD_ACTIVITY = 2;
    private static final int ShOW_GUIDE_OVER = 3;
    private static final int CLOSE = 4;

    /**
     * Delay in milliseconds used by onStart when it resumes a removed TO_YOKA_ACTIVITY message.
     */
    private static final int SPLASH_WAIT_TIME = 1500;

    boolean isFinished;

    private QuabevikFullAd mAdView;
    private ViewPager mViewPager;
    private RelativeLayout mAdContainer;
    public static final String EXTRA_KEY_FINISH_TYPE = "just_finish";
    /**
     * Read from EXTRA_KEY_FINISH_TYPE; when true, the TO_YOKA_ACTIVITY case and exit() finish
     * without starting MainActivity.
     */
    private boolean mFinishType;

    /**
     * Set by onReadyFullAd; ShOW_GUIDE_OVER uses it to choose between showing the ad and going
     * straight to MainActivity.
     */
    private boolean adReady = false;
    /**
     * True while the guide is pending; while it is true, onReadyFullAd does not put the ad over
     * the guide.
     */
    private boolean isFirstInstall = false;

    /**
     * -1 means no message was removed in onStop.
     */
    private int mHasRemovedMsgWhat = -1;
    /**
     * Stored by onClickFullAd and read by the TO_ENTRANCE_AD_ACTIVITY case as the detailUrl extra.
     */
    private String mClickUrl;

    @SuppressLint("HandlerLeak")
    private WeakHandler handler = new WeakHandler(LoadingActivity.this) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TO_YOKA_ACTIVITY:
                    isFinished = true;
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    // Copies the launch intent's extras, so MainActivity receives whatever data
                    // started this screen.
                    if (getIntent() != null) {
                        intent.putExtras(getIntent());
                    }
                    if (!mFinishType) {
                        startActivity(intent);
                    }
                    finish();
                    break;
                case TO_ENTRANCE_AD_ACTIVITY:
                    // exit() finishes this screen and, unless mFinishType is set, starts
                    // MainActivity first; WebActivity is started after that, so it opens on top.
                    Intent adIntent = new Intent(LoadingActivity.this, WebActivity.class);
                    adIntent.putExtra("detailUrl", mClickUrl);
                    //取消闪屏跳转
                    exit();
                    //跳转广告详情
                    startActivity(adIntent);
                    break;
                case ShOW_GUIDE_OVER:
                    // The guide is over: show the ad if it has already loaded, otherwise open
                    // MainActivity directly.
                    if (adReady) {
                        showAD();
                    } else {
                        isFinished = true;
                        Intent gIntent = new Intent(getActivity(), MainActivity.class);
                        if (getIntent() != null) {
                            gIntent.putExtras(getIntent());
                        }
                        startActivity(gIntent);
                        finish();
                    }
                    break;
                case CLOSE:
                    exit();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the launch only brings an already running task to the front, finish at once so that
        // no second splash screen appears.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        setContentView(R.layout.activity_loading);
        initAdView();
        mFinishType = getIntent().getBooleanExtra(EXTRA_KEY_FINISH_TYPE, false);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mAdContainer = (RelativeLayout) findViewById(R.id.rl_ad_container);
        // Runs before the first-run check, so the permission dialog can appear over the guide or
        // the ad.
        checkPermission();

        appRegister();
        SharedPreferencesUtils sharedPreferencesUtils = SharedPreferencesUtils.getInstance(getActivity());
        String versionName = YKDeviceInfoUtil.getAppVersion(this);
        // The first-run flag is keyed by the version name and defaults to true. It is stored as
        // false before the guide is shown, so the next launch of the same version skips the guide
        // even if it was never finished.
        isFirstInstall = sharedPreferencesUtils.getValueByKeyBoolean(versionName, true);
        if (isFirstInstall) {
            sharedPreferencesUtils.putKVP(versionName, false);
            showGuide();
        } else {
            // Returning users leave after 3000 ms unless showAD removes this message when an ad
            // becomes ready.
            handler.sendEmptyMessageDelayed(CLOSE, 3000);
        }
        //发送积分
        addIntegral("StartClient");
    }

    private void showGuide() {
        GuideAdapter adapter = new GuideAdapter();
        mViewPager.setAdapter(adapter);
        mViewPager.setVisibility(View.VISIBLE);
    }

    @SuppressLint("InlinedApi")
    @TargetApi(16)
    private void checkPermission() {
        // Requests both storage permissions together when either one is missing. The toast is
        // shown right away, whatever the user answers; onRequestPermissionsResult only logs the
        // result.
        if (Build.VERSION.SDK_INT >= 16 && (
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest
                            .permission.WRITE_EXTERNAL_STORAGE},
                    111);
            showToast(getString(R.string.permission_tips));
        }
    }

    private void initAdView() {
        // The publisher ID and the slot ID are passed to the ad SDK as literal strings.
        QuabevikManager.setPublishID("34");
        // 广告位id
        mAdView = new QuabevikFullAd(this, "1059");
        mAdView.setCloseButton(R.drawable.ad_close);
        mAdView.setFullAdListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-posts whichever message onStop removed. TO_YOKA_ACTIVITY waits a fixed 1500 ms rather
        // than its remaining time, the ad click is replayed at once, and CLOSE waits 1000 ms.
        switch (mHasRemovedMsgWhat) {
            case TO_YOKA_ACTIVITY:
                handler.sendEmptyMessageDelayed(TO_YOKA_ACTIVITY, SPLASH_WAIT_TIME);
                break;
            case TO_ENTRANCE_AD_ACTIVITY:
                handler.sendEmptyMessage(TO_ENTRANCE_AD_ACTIVITY);
                break;
            case CLOSE:
                handler.sendEmptyMessageDelayed(CLOSE, 1000);
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Because of the else-if, at most one of the first two codes is recorded; CLOSE is checked
        // on its own and overwrites the recorded value when it is pending.
        if (handler.hasMessages(TO_YOKA_ACTIVITY)) {
            handler.removeMessages(TO_YOKA_ACTIVITY);
            mHasRemovedMsgWhat = TO_YOKA_ACTIVITY;
        } else if (handler.hasMessages(TO_ENTRANCE_AD_ACTIVITY)) {
            handler.removeMessages(TO_ENTRANCE_AD_ACTIVITY);
            mHasRemovedMsgWhat = TO_ENTRANCE_AD_ACTIVITY;
        }
        if (handler.hasMessages(CLOSE)) {
            handler.removeMessages(CLOSE);
            mHasRemovedMsgWhat = CLOSE;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler.hasMessages(CLOSE)) {
            handler.removeMessages(CLOSE);
        }
        // After this the handler is null; exit() and showAD check for null before using it.
        handler = null;
        if (mAdView != null) {
            mAdView.release();
        }
    }

    private void appRegister() {
        final SharedPreferencesUtils sharedPreferencesUtils = SharedPreferencesUtils.getInstance(getActivity());
        // The flag is set only in the registration callback, so every launch retries until a
        // callback has arrived.
        if (!sharedPreferencesUtils.getValueByKeyBoolean("app_register", false)) {
            YKAppRegisterManager ykAppRegisterManager = new YKAppRegisterManager(getActivity());
            ykAppRegisterManager.setYkAppRegisterCallback(new YKAppRegisterCallback() {
                @Override
                public void doAppRegisterCallback(YKResult ykResult) {
                    sharedPreferencesUtils.putKVP("app_register", true);
                }
            });
            // The request is passed to addTask together with the device IMEI.
            addTask(ykAppRegisterManager.requestAppRegister(YKUtil.getIMEI(this.getActivity())));
        }
    }

    private void exit() {
        // Removes a pending CLOSE so that the timeout cannot run exit() a second time.
        if (handler != null) {
            if (handler.hasMessages(CLOSE)) {
                handler.removeMessages(CLOSE);
            }
        }

        if (!mFinishType) {
            Intent intent = new Intent(this, MainActivity.class);
            if (getIntent() != null) {
                intent.putExtras(getIntent());
            }
            startActivity(intent);
        }
        finish();
    }

    @Override
    public boolean onClickFullAd(String clickUrl) {
        Log.d(TAG, "onClickFullAd");
        // Kept in a field because the handler case reads mClickUrl, not msg.obj.
        mClickUrl = clickUrl;
        Message msg = handler.obtainMessage();
        msg.what = TO_ENTRANCE_AD_ACTIVITY;
        msg.obj = clickUrl;
        handler.sendMessage(msg);
        // 默认处理事件
        return true;
    }

    @Override
    public void onDismissFullAd() {
        Log.d(TAG, "CZZ onDismissFullAd" + "  " + System.currentTimeMillis());
    }

    @Override
    public void onFailedFullAd(int error) {
        Log.d(TAG, "CZZ onFailedFullAd");
    }

    @Override
    public void onReadyFullAd(int adType) {
        Log.d(TAG, "CZZ onReadyFullAd" + adType);
        // If the guide is still showing, the ad waits until ShOW_GUIDE_OVER checks adReady.
        adReady = true;
        if (!isFirstInstall) {
            showAD();
        }
    }

    private void showAD() {
        // Hides the guide pager and gives the ad its container. Removing CLOSE stops the 3-second
        // timeout from cutting the ad short.
        mViewPager.setVisibility(View.GONE);
        mAdContainer.setVisibility(View.VISIBLE);
        mAdView.show(mAdContainer);
        if (handler != null) {
            handler.removeMessages(CLOSE);
        }
    }

    @Override
    public void onShowFullAd() {
        if (mAdView != null) {
            // The SDK interval is treated as seconds, and 5 or 4 is reduced by one. For example, 5
            // becomes 4000 ms, 4 becomes 3000 ms, and 3 stays 3000 ms before TO_YOKA_ACTIVITY
            // fires.
            int intval = mAdView.getShowIntval();
            if (intval == 5 || intval == 4) {
                intval--;
            }
            handler.sendEmptyMessageDelayed(TO_YOKA_ACTIVITY, intval * 1000);
        }
    }

    @Override
    public void onAdsImpressed() {
        Log.d(TAG, "CZZ onAdsImpressed");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(TAG, "onRequestPermissionsResult");
    }

    @Override
    public boolean onH5ClickFullAd(String clickUrl) {
        // Returns true and takes no action for HTML5 ad clicks.
        return true;
    }

    /**
     * Guide images in page order; tapping the last one ends the guide.
     */
    private int[] mGuideArray = new int[]{R.drawable.loading1, R.drawable.loading2, R.drawable.loading3};

    private class GuideAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mGuideArray.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a full-size, center-cropped ImageView.
            ViewPager.LayoutParams params = new ViewPager.LayoutParams();
            params.width = ViewPager.LayoutParams.MATCH_PARENT;
            params.height = ViewPager.LayoutParams.MATCH_PARENT;
            ImageView imageView = new ImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(params);
            imageView.setImageResource(mGuideArray[position]);
            // Only the last page gets a click listener. Clearing isFirstInstall lets a later
            // onReadyFullAd show the ad directly.
            if (position == mGuideArray.length - 1) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        isFirstInstall = false;
                        handler.sendEmptyMessage(ShOW_GUIDE_OVER);
                    }
                });
            }
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so the key can be
            // removed as a view, and isViewFromObject matches by identity.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
