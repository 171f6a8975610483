/*
 * Runs the full-screen launch ad described by the serialized "entranceAd" extra, showing a picture
 * for ptype "1" and a video for ptype "4". Each path records a load statistic, fires every
 * exposure URL and schedules a CLOSE message after the ad's showtime. exit() then restores any
 * saved volume, opens MainActivity with the same extras and finishes. Tapping the ad also records
 * a click statistic and opens WebActivity on the link. onStop cancels a pending close and onStart
 * reschedules it one second later.
 */
package com.calnelor.android.portal.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.calnelor.android.portal.R;
import com.calnelor.android.portal.activity.base.BaseActivity;
import com.calnelor.android.portal.ad.YokaAdHttpGet;
import com.calnelor.android.portal.model.data.YKDeviceInfo;
import com.calnelor.android.portal.model.data.YKEntranceAD;
import com.calnelor.android.portal.model.managers.YKADStatisticsManager;
import com.calnelor.android.portal.utils.AdPicCutter;
import com.calnelor.android.portal.utils.YKDeviceInfoUtil;
import com.calnelor.android.portal.utils.YKUtil;
import com.calnelor.android.portal.widget.MyMediaController;
import com.calnelor.android.portal.widget.MyVideoView;

import java.io.File;
import java.io.FileInputStream;

/**
 * 启动广告页
 *
 */
public class EntranceAdActivity extends BaseActivity implements View.OnClickListener,Handler.Callback {
    private static final int CLOSE = 1;
    private Handler handler;
    private ImageView imageView;
    private YKEntranceAD entranceAd;
    private String showTime;
    /**
     * Set to CLOSE when onStop cancels a pending close, so onStart knows to schedule it again.
     */
    private int mHasRemovedMsgWhat;

    private YKADStatisticsManager ykadStatisticsManager;
    private ImageView voice_button;
    private MyVideoView mVideoView;
    private Bitmap adBitmap;
    /**
     * Volume from before a video ad muted it. -1 means it was never changed, so exit() leaves the
     * volume alone.
     */
    private int mVoiceBeforeAd = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.layout_entrance_ad);

        imageView = (ImageView) findViewById(R.id.entrance_ad_bg);
        mVideoView  = (MyVideoView)findViewById(R.id.videoView);

        ykadStatisticsManager = new YKADStatisticsManager(getActivity());

        mVideoView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Opens the ad link on finger down. exit() starts MainActivity first, so
                // WebActivity lands above it and returning from the web page goes to the main
                // screen.
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    Intent intent = new Intent(EntranceAdActivity.this, WebActivity.class);
                    intent.putExtra("image_url_intent",entranceAd.getImageFilePath());
                    intent.putExtra("detailUrl", entranceAd.getLinkurl());
                    requestLoadingADStatistics();
                    exit();
                    startActivity(intent);
                }
                return false;
            }
        });

        voice_button = (ImageView)findViewById(R.id.voice_button);
        voice_button.setVisibility(View.GONE);
        voice_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles sound: at volume 0 the earlier volume is restored, otherwise the volume
                // is set to 0. The icon is then redrawn to match.
                if(YKUtil.getCurVoice(EntranceAdActivity.this) == 0){
                    YKUtil.setVoiceOld(EntranceAdActivity.this);
                }else{
                    YKUtil.setVoiceS(EntranceAdActivity.this, 0);
                }
                setVoiceImage();
            }
        });

        findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the pending timed close before sending one now means exit() runs once
                // instead of again when the timer fires.
                handler.removeMessages(CLOSE);
                handler.sendEmptyMessage(CLOSE);
            }
        });

        instantiate();
    }

    private void initImageAd(){
        mVideoView.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        Bitmap bitmap = null;
        FileInputStream fs = null;
        try {
            // Any failure to open or decode the file leaves bitmap null, and the ad is then
            // skipped by going straight to exit().
            fs = new FileInputStream(entranceAd.getImageFilePath());
            bitmap = BitmapFactory.decodeStream(fs);
            fs.close();
        } catch (Exception e) {
            bitmap = null;
        }

        if (bitmap != null) {
            YKDeviceInfo ykDeviceInfo = YKDeviceInfoUtil.getDeviceInfo(getActivity());
            // The decoded picture is passed with the screen width and height, and the returned
            // bitmap is kept so onDestroy can recycle it.
            adBitmap = AdPicCutter.getAdPic4bm(
                    bitmap, ykDeviceInfo.getScreenWidth(),
                    ykDeviceInfo.getScreenHeight());

            imageView.setImageBitmap(adBitmap);
            imageView.setOnClickListener(this);
            showUrl(entranceAd);
            // showtime is parsed as milliseconds for the delayed close, for example "3000" closes
            // after three seconds. A non-numeric value throws NumberFormatException here.
            handler.sendEmptyMessageDelayed(CLOSE, Long.valueOf(showTime));
        }else{
            exit();
        }
    }

    private void showUrl(YKEntranceAD entranceAD){
        // Records a load event with code "7", the code for clicks is "8", then fires the exposure
        // URLs.
        addTask(ykadStatisticsManager.requestLoadingADStatistics(entranceAD.getId(),entranceAD.getLinkurl(),
                "7"));
        String showurl = entranceAD.getAdurl().getShowUrl();
        if(!TextUtils.isEmpty(showurl)){
            // Several exposure URLs are packed into one string with "<@y>" between them. For
            // example, "a<@y>b" sends two exposure requests, "a" and "b".
            String[] showurlArr = showurl.split("<@y>");
            int length = showurlArr.length;
            if (showurlArr != null && length > 0) {
                for (int i = 0; i < length; i++) {//曝光监测
                     YokaAdHttpGet.exposureGetRequest(showurlArr[i]);
                }
            }
        }
    }
    private void initVideoAd(){
        mVideoView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
        File file = new File(entranceAd.getImageFilePath());
        if(file.exists()){
            mVideoView.setVisibility(View.VISIBLE);
            // The current volume is saved before muting so exit() can restore it. The sound button
            // shows only for video ads.
            mVoiceBeforeAd = YKUtil.getCurVoice(this);
            YKUtil.setVoiceS(this,0);
            voice_button.setVisibility(View.VISIBLE);
            setVoiceImage();
            String uri = "file://"+file;
            mVideoView.setVideoPath(uri);

            MyMediaController mediaController = new MyMediaController(this);
            mVideoView.setMediaController(mediaController);
            mVideoView.start();
            showUrl(entranceAd);
            // The close is scheduled only when the video file exists. A missing file leaves at
            // once.
            handler.sendEmptyMessageDelayed(CLOSE, Long.valueOf(showTime));
        }else{
            exit();
        }
    }
    private void setVoiceImage(){
        if(YKUtil.getCurVoice(this) == 0){
            voice_button.setImageResource(R.drawable.voice_s);
        }else{
            voice_button.setImageResource(R.drawable.voice_h);
        }
    }
    private void instantiate() {
        handler = new Handler(this);
        Intent intent = this.getIntent();
        if (intent != null) {
            // When the extra is absent or ptype is neither "1" nor "4", no ad view is set up and
            // no close is scheduled.
            entranceAd = (YKEntranceAD) intent.getSerializableExtra("entranceAd");
            if (entranceAd != null) {
                showTime = entranceAd.getShowtime();
                if(entranceAd.getPtype().equals("1")){
                    initImageAd();
                }else if(entranceAd.getPtype().equals("4")){
                    initVideoAd();
                }
            }

        }
    }

    private void requestLoadingADStatistics() {
        addTask(ykadStatisticsManager.requestLoadingADStatistics(entranceAd.getId(),entranceAd.getLinkurl(),
                "8"));
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        //1为图片，4为视频
        int ptype = Integer.parseInt(entranceAd.getPtype());
        // Only ptype 1 and 4 build the web intent, record the click statistic and cancel the
        // pending close before leaving.
        if (ptype==1 || ptype==4) {
            intent = new Intent(EntranceAdActivity.this, WebActivity.class);
            intent.putExtra("image_url_intent",entranceAd.getImageFilePath());
            intent.putExtra("detailUrl", entranceAd.getLinkurl());
            requestLoadingADStatistics();
            handler.removeMessages(CLOSE);
        }
        exit();
        startActivity(intent);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case CLOSE:
                exit();
                break;
        }
        return false;
    }

    private void exit() {
        // Restores the volume saved by the video path, then forwards all the extras this activity
        // received to MainActivity before finishing.
        if (mVoiceBeforeAd >= 0) {
            YKUtil.setVoiceS(this, mVoiceBeforeAd);
        }
        Intent intent = new Intent(EntranceAdActivity.this, MainActivity.class);
        if(getIntent()!=null){
            intent.putExtras(getIntent());
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mHasRemovedMsgWhat == CLOSE) {
            // A close cancelled in onStop is rescheduled at a fixed 1000 ms rather than whatever
            // time was left.
            handler.sendEmptyMessageDelayed(CLOSE, 1000);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling the pending close while stopped keeps the timer from opening MainActivity
        // while this screen is in the background.
        if (handler.hasMessages(CLOSE)) {
            mHasRemovedMsgWhat = CLOSE;
            handler.removeMessages(CLOSE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler.hasMessages(CLOSE)) {
            handler.removeMessages(CLOSE);
            handler = null;
        } else {
            handler = null;
        }
        // The bitmap is detached from the ImageView before it is recycled, so the view isn't left
        // holding a recycled bitmap.
        if((adBitmap!=null)&&!adBitmap.isRecycled()){
            imageView.setImageBitmap(null);
            adBitmap.recycle();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Back is swallowed, so the ad ends only through the close button, a tap or the timer.
     */
    @Override
    public void onBackPressed() {
    }
}
