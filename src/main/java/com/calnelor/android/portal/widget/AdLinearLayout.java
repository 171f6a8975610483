/*
 * LinearLayout that wraps a banner ad as its first child, reports window visibility changes to an
 * optional listener, and lets callers trigger an ad impression. impressionAd runs only when type
 * is 0 and at most once per second. It then posts a call to the child's impression() 500 ms later
 * on a Handler made when the view was constructed. type defaults to 0 and can be changed with
 * setType.
 */
package com.calnelor.android.portal.widget;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.quabevik.main.QuabevikBannerAd;
import com.calnelor.android.portal.utils.LogUtil;

/**
 * 自定义Ad控件，支持广告曝光
 */

public class AdLinearLayout extends LinearLayout {


    public AdLinearLayout(Context context) {
        super(context);
    }

    public AdLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AdLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    /**
     * Only the default value 0 lets impressionAd report anything; any other value turns it into a
     * no-op.
     */
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }



    /**
     * 广告曝光接口，在接口中实现广告曝光，需要在Ad Layout布局中设置一个AdView
     */
    public interface OnViewVisibilityChanedListener {
        void onAdVisibily(boolean isShow,AdLinearLayout ykAdLinearLayout);
    }

    /**
     * Public and may stay null; onWindowVisibilityChanged checks it before each call.
     */
    public OnViewVisibilityChanedListener listener;

    //为曝光接口设置回调函数
    public void setViewVisibilityListener(OnViewVisibilityChanedListener la){
        this.listener = la;
    }


    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);


        if(listener != null){
            // Only VISIBLE maps to true; INVISIBLE and GONE both report false.
            listener.onAdVisibily(visibility == View.VISIBLE,this);
        }
    }
    /**
     * Starts at 0, so the first impressionAd call always passes the one-second check.
     */
    private long lasttime;
    /**
     * Overwritten on each accepted call; a pending runnable reads the field when it runs, so it
     * uses the latest child.
     */
    QuabevikBannerAd bannerAd;

    //在父布局被重复使用的时候，需要外部主动触发该方法判断是否需要回调
    Handler handler = new Handler();
    public void impressionAd(){
        // Example: calls at 5000 ms and 5800 ms differ by 800, which is not over 1000, so the
        // second is dropped. lasttime is set before the child check, so a call with no child still
        // starts a new window.
        if(System.currentTimeMillis() - lasttime > 1000 &&  type == 0) {
            lasttime = System.currentTimeMillis();
            // The first child must be an QuabevikBannerAd, or the cast throws ClassCastException.
            // With no child the result is null and nothing is reported.
            bannerAd = (QuabevikBannerAd) getChildAt(0);
            if (bannerAd != null) {
                // The impression is reported half a second after the accepted call, not at once.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bannerAd.impression();
                        LogUtil.showLog("AdLinearLayout  曝光");
                    }
                },500);
            }
        }
    }
}
