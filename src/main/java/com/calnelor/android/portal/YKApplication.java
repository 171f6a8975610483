/*
 * Application entry point. In onCreate it stores itself in a static context, then initializes the
 * cache directory, the image file manager, tracking and the background-state manager. It also
 * holds fixed ad-slot id arrays for each feed, a synchronized static list of point-earning
 * actions, and a weak reference to the last resumed activity, which a lifecycle callback updates.
 * The location getters read the newest last-known fix across enabled providers and return 0 when
 * none is available.
 */
package com.calnelor.android.portal;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.calnelor.android.portal.YokaCache.CacheDirectory;
import com.calnelor.android.portal.model.image.YKImageFileManager;
import com.calnelor.android.portal.track.manager.TrackManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：初始化缓存目录、图片文件缓存、打点和前后台状态管理；保存各信息流的广告位ID、
 * 未登录时积累的积分动作，以及当前在前台的 Activity。
 */
public class YKApplication extends Application {

    /** 精选页顶部焦点图广告位 */
    public static String[] FocusTopAds = { "641", "642", "643", "644" };
    /** 精选页列表中的广告位 */
    public static String[] FocusAds = { "645", "646", "647", "648" };

    /** 时尚各频道顶部焦点图广告位，四个频道依次为 1 到 4 */
    public static String[] FashionTopAds1 = { "649", "650", "651", "652" };
    public static String[] FashionTopAds2 = { "653", "654", "655", "656" };
    public static String[] FashionTopAds3 = { "657", "658", "659", "660" };
    public static String[] FashionTopAds4 = { "661", "662", "663", "664" };
    /** 时尚各频道列表中的广告位 */
    public static String[] FashionAds1 = { "665", "666", "667", "668" };
    public static String[] FashionAds2 = { "669", "670", "671", "672" };
    public static String[] FashionAds3 = { "673", "674", "675", "676" };
    public static String[] FashionAds4 = { "677", "678", "679", "680" };

    /** 独家视频顶部焦点图广告位 */
    public static String[] DujiaTopAds = { "681", "682", "683", "684" };
    /** 独家视频列表中的广告位 */
    public static String[] DujiaVideoAds = { "685", "686" };

    /** 图集顶部焦点图广告位 */
    public static String[] ImageSetTopAds = { "687", "688", "689", "690" };

    /**
     * 未登录时的积分动作，登录后由 LoginActivity 统一上报并清空
     */
    private static List<String> mActionList = new ArrayList<String>();

    /**
     * 最近一个 onResume 的 Activity
     */
    private WeakReference<Activity> mCurrActivity = new WeakReference<Activity>(null);

    /**
     * getContext returns null until onCreate assigns this field.
     */
    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
        CacheDirectory.initCache(this);
        YKImageFileManager.init(this);
        TrackManager.init(this);
        BackgroundStateManager.init(this);

        // Only onActivityResumed acts. The weak reference lets a destroyed activity be collected
        // instead of being held by the application.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                mCurrActivity = new WeakReference<Activity>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * All three action-list methods lock the class, so adds, copies and clears made from different
     * threads do not interleave.
     */
    public static synchronized void addAction(String action) {
        mActionList.add(action);
    }

    public static synchronized List<String> getActiionList() {
        // Returns a copy, so a caller iterating it is not affected by later addAction or
        // removeAllAction calls.
        return new ArrayList<String>(mActionList);
    }

    public static synchronized void removeAllAction() {
        mActionList.clear();
    }

    public WeakReference<Activity> getmCurrActivity() {
        // The referent may be null before any activity has resumed, or after the last one has been
        // collected.
        return mCurrActivity;
    }

    public double getLongitude() {
        Location location = getLastLocation();
        // 0 is returned when there is no fix, so a true coordinate of 0 cannot be told apart from
        // "no location".
        return location != null ? location.getLongitude() : 0;
    }

    public double getLatitude() {
        Location location = getLastLocation();
        return location != null ? location.getLatitude() : 0;
    }

    /**
     * 系统记录的最近位置；没有定位权限或没有记录时为 null
     */
    private Location getLastLocation() {
        // Without fine location permission, no provider is queried.
        if (checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location location = null;
        for (String provider : manager.getProviders(true)) {
            Location last = manager.getLastKnownLocation(provider);
            // Keeps the fix with the largest timestamp; for example, a network fix from 10 s ago
            // beats a GPS fix from 5 minutes ago.
            if (last != null && (location == null || last.getTime() > location.getTime())) {
                location = last;
            }
        }
        return location;
    }
}
