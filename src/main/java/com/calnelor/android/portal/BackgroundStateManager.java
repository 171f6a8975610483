/*
 * Tracks whether the app is in the background and reacts only when that state flips. On each
 * change it reads the current activity, location, network type, IP address and battery level,
 * appends them to a tracking URL and hands it to TrackManager. Going to the background records the
 * leave time. Coming back after more than 30 minutes starts LoadingActivity with a just_finish
 * extra, while a shorter absence requests loading-ad statistics instead. init must run before
 * getInstance, which otherwise returns null.
 */
package com.calnelor.android.portal;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.calnelor.android.portal.activity.LoadingActivity;
import com.calnelor.android.portal.model.managers.YKADStatisticsManager;
import com.calnelor.android.portal.track.manager.TrackManager;
import com.calnelor.android.portal.utils.YKUtil;

public class BackgroundStateManager {

    private boolean mIsBackground=false;
    private static BackgroundStateManager mInstance;
    private YKApplication mApplication;
    private YKADStatisticsManager mYkAdMan;
    private static final Object lock = new Object();
    /**
     * The check is repeated under lock, so only the first call creates the instance, and later
     * calls with another application are ignored.
     */
    public static void init(YKApplication application){
        if(mInstance == null){
            synchronized (lock) {
                if(mInstance==null)
                    mInstance=new BackgroundStateManager(application);
            }
        }
    }

    public static BackgroundStateManager getInstance() {
        return mInstance;
    }

    private BackgroundStateManager(YKApplication application){
        mApplication=application;
        mYkAdMan=new YKADStatisticsManager(mApplication);
    }

    /**
     * A call with the current value returns early, so dealStataChange runs only on a real
     * transition.
     */
    public void setIsBackground(boolean isBackground){
        if(mIsBackground==isBackground){
            return;
        }
        mIsBackground=isBackground;
        dealStataChange();
    }
    public boolean isBackground(){
        return mIsBackground;
    }

    /**
     * Stays zero until the first move to the background, and only background transitions set it.
     */
    private static long mLeaveTime=0;

    private void dealStataChange(){
        // The activity may be null, and it is null-checked only before startActivity.
        Activity activity = (Activity) mApplication.getmCurrActivity().get();
        double lon = mApplication.getLongitude();
        double lat = mApplication.getLatitude();

        String networkStatus = YKUtil.isWifiConnected(activity) ? "WiFi" : "Cellular";
        String ipAddress = YKUtil.getIpAddress(activity);

        String battery= YKUtil.getBattery();
        if(mIsBackground){
            String url="http://track.example/app_background";
            addTrack(url,lon,lat,networkStatus,ipAddress,battery);
            mLeaveTime=System.currentTimeMillis();
        }else{
            String url="http://track.example/app_forground";
            addTrack(url,lon,lat,networkStatus,ipAddress,battery);
            long curTime=System.currentTimeMillis();
            // 1800000 ms is 30 minutes, so a return 1,800,001 ms after leaving relaunches the
            // loading screen, while exactly 1,800,000 takes the ad-statistics branch.
            long time=curTime-mLeaveTime;
            if(time>1800000){
                Intent intent=new Intent(activity, LoadingActivity.class);
                intent.putExtra("just_finish",true);
                if(activity!=null){
                    Log.d("BackgroundStateManager","time = " + time);
                    activity.startActivity(intent);
                }
            }else{
                String loadingAdId = "147";
                mYkAdMan.requestLoadingAdStatistics(loadingAdId);
            }
        }
    }

    private void addTrack(String url,
                          double lon, double lat, String networkStatus, String ipAddress, String battery) {
        // Values are appended as they are, so lon 116.4, lat 39.9 and WiFi give
        // ?coordinate=116.4,39.9&network_status=WiFi&ip_address=...
        url = url + "?coordinate=" + lon + "," + lat;
        url = url + "&network_status=" + networkStatus + "&ip_address=" + ipAddress;
        url = url + "&battery_status=" + battery;
        TrackManager.getInstance().addTrack(url);
    }
}
