/*
 * A ViewAnimator starts an ad request for its slot as soon as it is built. The fetched box comes
 * back through onAdBoxReceived, which stores it and starts a BannerRotator over it. Attaching to a
 * window restarts the rotator and detaching stops it. release stops it for good and takes the view
 * off its parent. Impressions go through putLogToShowTimeHashMap, which the rotator thread also
 * calls. It is held back until counting is allowed and skips repeats of an ad within that ad's
 * duration. In full-screen mode, the first ad shown also gets a countdown close button.
 */
package com.quabevik.main;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ViewAnimator;

import com.calnelor.android.portal.constant.Url;
import com.xxx.adview.AdResourceHelper;
import com.xxx.model.AdBox;
import com.xxx.model.AdData;
import com.xxx.model.Solution;
import com.xxx.request.AdRequest;
import com.xxx.util.AdEventReporter;
import com.xxx.util.DensityUtils;
import com.xxx.util.DisplayInfo;
import com.xxx.util.ImageLoader;
import com.xxx.video.AdBannerView;
import com.xxx.video.BitmapCallback;
import com.xxx.video.ClickCallback;
import com.xxx.video.CloseButton;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 横幅广告：取广告位 cid 的广告盒，由 BannerRotator 在 AdBannerView 中轮播其中的广告，
 * 并上报曝光与日志。失败码：501 没有服务器地址或没有网络，502 没有取到广告。
 */
public class QuabevikBannerAd extends ViewAnimator implements View.OnClickListener, BitmapCallback {

    /**
     * 广告服务器
     */
    private static final String AD_SERVER = "http://ad.adserver.example/adbox";

    /**
     * getUrlAddress uses this as the base address, so it must be set first; a null base makes the
     * StringBuilder constructor throw.
     */
    static String URL;

    static int TestLogSendCount = 0;

    interface H5AdListener {
        boolean onH5Click(String url);
    }

    interface LoadOverListener {
        void onLoadOver(AdBox box);
    }

    interface OrderedAdListener {
        /**
         * 顺序广告播完时：0 停止，2 释放横幅，其它值重新计数。
         */
        int OnOrderedFinishedListener();
    }

    interface AdLog {
        void log(String msg);
    }

    AdListener listener;
    H5AdListener mH5AdListener;
    LoadOverListener loadover;
    OrderedAdListener mOrderedAdListener;
    AdLog mLog;
    Handler mVisiblilityPercentsCallback;
    Handler releaseHandle;
    ClickCallback bannerOnClickListener;

    HashMap bannerViewHash = new HashMap();
    LinkedList bannerList = new LinkedList();
    /**
     * 广告 id → 上次记曝光的时间
     */
    private HashMap showTimeHashMap = new HashMap();

    AdBox mAdbox;
    CloseButton mCountDownView;
    AdData bannerFull;
    AdRequest requestJSON;
    Map postParams;

    String mCID;
    int mSize;
    int mWidth;
    int mHeight;
    int bannerDefinitionHeight;
    int screenDefinitionHeight;
    boolean mUseCache;

    int solutionIndex;
    int curBannerCount;
    int playCount;
    int orderShowCount;
    /**
     * 1 表示有一次曝光因不可见尚未记下
     */
    int impressionStatus;
    long delayTime;
    long intval;

    boolean canPV;
    boolean isManualImpression;
    boolean isCheckVideoShow = true;
    boolean mAutoPause = true;
    boolean needResetVideoLoop;
    boolean isInit;
    boolean isFocused;
    boolean preload;
    boolean isReadyCallback;
    /**
     * volatile, so a write made on the main thread is seen at once by a thread reading the flag.
     */
    volatile boolean isAttachedFromWindow;
    boolean isfullAd;
    boolean isFirstPutBanner;

    QuabevikFullAd fullAd;
    int closeButtonRes;

    private Context context;
    private BannerRotator rotator;
    private CloseButtonHandler closeHandler;
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread, whichever
     * thread posts it.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Once set, it is never cleared. A late ad box is then ignored, and reattaching does not start
     * a new rotator.
     */
    private boolean released;

    public QuabevikBannerAd(Context context, String cid, int width, int height) {
        this(context, cid, width, height, 0, false);
    }

    /**
     * manualImpression 为 true 时，曝光只在调用 impression() 后才记。
     */
    public QuabevikBannerAd(Context context, String cid, int width, int height, int size, boolean manualImpression) {
        super(context);
        this.context = context;
        this.mCID = cid;
        this.mWidth = width;
        this.mHeight = height;
        this.mSize = size;
        this.isManualImpression = manualImpression;
        ImageLoader.init(context);
        DisplayInfo.init(context);
        // The standard 50dp banner height, converted to pixels for this screen's density.
        this.bannerDefinitionHeight = DensityUtils.dip2px(context, 50F);
        this.screenDefinitionHeight = DisplayInfo.screenHeight;
        this.mUseCache = !QuabevikManager.isDisableCache();
        this.postParams = AdResourceHelper.buildDeviceParams(context);
        this.bannerOnClickListener = new BannerClickCallback(this, (byte) 0);
        this.closeHandler = new CloseButtonHandler(this);
        // A Handler built without a looper binds to the looper of the thread running this
        // constructor. Any message sent to it releases the banner.
        this.releaseHandle = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                release();
            }
        };
        // Layout size is set only when both dimensions are positive; otherwise the parent's layout
        // decides the size.
        if (width > 0 && height > 0) {
            setLayoutParams(new ViewGroup.LayoutParams(width, height));
        }
        // The request starts at once from the constructor, as message 0 carrying the server
        // address.
        new BannerRequestHandler(this).obtainMessage(0, Url.to(AD_SERVER)).sendToTarget();
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public String getCid() {
        return this.mCID;
    }

    /**
     * 横幅已被看到：记当前广告的曝光，之后的广告按可见与否自动记。
     */
    public void impression() {
        // Setting canPV first lets this call, and every later one, record the impression instead
        // of only marking it as pending. Nothing is recorded now if the current child is not an
        // AdBannerView.
        this.canPV = true;
        View view = getCurrentView();
        if (view instanceof AdBannerView) {
            putLogToShowTimeHashMap(((AdBannerView) view).getAdInfo());
        }
    }

    /**
     * 停止轮播，移除广告并从界面上拿掉。
     */
    public void release() {
        // The flag is set before anything else, so an ad box arriving during teardown is dropped.
        // Removing the view from its parent triggers onDetachedFromWindow, which then finds no
        // rotator left to stop.
        this.released = true;
        if (this.rotator != null) {
            this.rotator.stop();
            this.rotator = null;
        }
        this.isAttachedFromWindow = false;
        removeAllViews();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /**
     * AdRequest 的结果，null 为没有取到广告。
     */
    public void onAdBoxReceived(AdBox box) {
        if (this.released) {
            return;
        }
        if (box == null) {
            if (this.listener != null) {
                this.listener.onReceiveFailed(this, 502);
            }
            return;
        }
        this.mAdbox = box;
        // The ordered-play counter starts from the new box's value on every fetch.
        this.orderShowCount = box.orderedCount;
        // The old rotator is stopped before it is replaced, so two rotators never drive the same
        // views.
        if (this.rotator != null) {
            this.rotator.stop();
        }
        this.rotator = new BannerRotator(this, box);
        if (this.listener != null) {
            this.listener.onReceiveAd(this);
        }
    }

    final Context getCurrentContext() {
        return this.context;
    }

    final String getUrlAddress(String cid, int size, int width, int height) {
        StringBuilder sb = new StringBuilder(URL);
        sb.append(URL.indexOf('?') < 0 ? '?' : '&');
        sb.append("pid=").append(QuabevikManager.getPublishID());
        sb.append("&cid=").append(cid);
        sb.append("&size=").append(size);
        sb.append("&w=").append(width);
        sb.append("&h=").append(height);
        StringBuffer params = AdResourceHelper.buildQueryString(this.postParams);
        if (params.length() > 0) {
            sb.append('&').append(params);
        }
        return sb.toString();
    }

    /**
     * 横幅在屏幕上可见部分的面积百分比。
     */
    final int getVisiblilityPercents() {
        int area = getWidth() * getHeight();
        Rect rect = new Rect();
        if (area <= 0 || !isShown() || !getGlobalVisibleRect(rect)) {
            return 0;
        }
        // Example: for a 320×50 banner with a visible rect of 320×25, the result is 8000 × 100 /
        // 16000 = 50. Integer division truncates the result. It is 0 for a zero-size, hidden or
        // fully off-screen view.
        return rect.width() * rect.height() * 100 / area;
    }

    final boolean isApplicationBroughtToBackground() {
        ActivityManager am = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is asked for. The app counts as backgrounded when that task's top
        // activity belongs to another package. It counts as not backgrounded when no task is
        // returned.
        List tasks = am.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty()) {
            ComponentName top = ((ActivityManager.RunningTaskInfo) tasks.get(0)).topActivity;
            return top != null && !top.getPackageName().equals(this.context.getPackageName());
        }
        return false;
    }

    final boolean isScreenOn() {
        PowerManager pm = (PowerManager) this.context.getSystemService(Context.POWER_SERVICE);
        return pm.isScreenOn();
    }

    final void sleep(long millis) {
        // An interrupt only ends the wait early; it is not rethrown.
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }

    final void listenerSwitch(AdData from, AdData to) {
        if (this.listener != null) {
            this.listener.onSwitchAd(this);
        }
    }

    /**
     * 记一次曝光：发曝光监测，写日志并上报。不可计曝光时只记下待补；同一条广告在其展示时长内
     * 只记一次。轮播线程也会调用，回调转到主线程。
     */
    final synchronized void putLogToShowTimeHashMap(AdData item) {
        // A null ad records nothing and leaves the pending mark as it was.
        if (item == null) {
            return;
        }
        // Before counting is allowed, the call only marks an impression as pending, for
        // impression() to pick up later.
        if (!this.canPV) {
            this.impressionStatus = 1;
            return;
        }
        // The pending mark is cleared even when the repeat check below skips the recording.
        this.impressionStatus = 0;
        long now = System.currentTimeMillis();
        Long last = (Long) this.showTimeHashMap.get(item.getAdId());
        // Example: an ad with duration 10 is recorded at 1000 ms. A call at 8000 ms is skipped
        // (7000 < 10000), and one at 12000 ms records again. A duration of 0 records on every
        // call.
        if (last != null && now - last.longValue() < item.getDuration() * 1000L) {
            return;
        }
        this.showTimeHashMap.put(item.getAdId(), Long.valueOf(now));
        AdEventReporter.getInstance().sendEvents(item.impressionUrls);
        ImageLoader.getInstance().append("serverlog", "log", "show&cid=" + this.mCID + "&id=" + item.getId() + "&time=" + now + "\n");
        // The log send and the listener callback are posted to the main thread, because this
        // method may run on the rotator thread.
        this.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                new LogSendTask(QuabevikBannerAd.this, 1).execute(new String[]{""});
                if (listener != null) {
                    listener.onAdsImpressed();
                }
            }
        });
    }

    /**
     * 方案的展示次数写入日志，随下一次曝光一起上报。
     */
    final void solutionLog(Solution solution) {
        // This only appends a line to the local log; the upload happens with the next recorded
        // impression's LogSendTask.
        ImageLoader.getInstance().append("serverlog", "log", "solution&cid=" + this.mCID + "&sid=" + solution.getId()
                + "&show=" + solution.showCount + "&total=" + solution.totalShowCount + "\n");
    }

    /**
     * 每次显示一条广告后调用。全屏广告第一次显示时加上关闭按钮（倒计时）并通知展示。
     */
    static void onBannerShown(QuabevikBannerAd banner, AdBox box) {
        // bannerFull is null only until the first ad is shown, so the close button and the shown
        // callback happen once per banner. The current child is taken to be an AdBannerView.
        if (banner.isfullAd && banner.bannerFull == null) {
            banner.bannerFull = ((AdBannerView) banner.getCurrentView()).getAdInfo();
            banner.closeHandler.sendEmptyMessage(0);
            if (banner.fullAd != null) {
                banner.fullAd.onShown();
            }
        }
    }

    /**
     * 全屏广告的关闭按钮，显示剩余秒数，倒数完可点击关闭。
     */
    final void addCloseButton() {
        // Needs bannerFull, which onBannerShown sets before asking for the button. The countdown
        // comes from that ad's duration and badge settings.
        this.mCountDownView = new CloseButton(getContext(),
                AdResourceHelper.parseElement(this.bannerFull.badgeText, this.bannerFull.getDuration(), this.bannerFull.badgeRing));
        if (this.closeButtonRes != 0) {
            this.mCountDownView.setBackgroundResource(this.closeButtonRes);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
        // The button sits in the top-right corner, 10dp in from both edges.
        params.topMargin = DensityUtils.dpToPx(getContext(), 10F);
        params.rightMargin = DensityUtils.dpToPx(getContext(), 10F);
        // Attaching the button is tried right away on this thread. The countdown ticks on a
        // separate thread.
        new CloseButtonRetry(this, params).run();
        new Thread(new CountdownTicker(this)).start();
    }

    final void addCloseButtonToView(AdBannerView view, FrameLayout.LayoutParams params) {
        view.addView(this.mCountDownView, params);
    }

    /**
     * 倒数完的关闭按钮被点击：关闭广告。
     */
    @Override
    public void onClick(View view) {
        // Only the countdown button closes the ad. The banner is released before the full-screen
        // listener hears of the dismissal.
        if (view == this.mCountDownView) {
            release();
            if (this.fullAd != null) {
                this.fullAd.onDismissed();
            }
        }
    }

    /**
     * 广告内容载入完成，第一次时通知 onReadyAd。
     */
    @Override
    public void onSetBitmapCallback(Bitmap bitmap) {
        // Fires onReadyAd at most once. A full-screen ad sets this flag itself when its image is
        // ready, which keeps the call from happening for it.
        if (!this.isReadyCallback) {
            this.isReadyCallback = true;
            if (this.listener != null) {
                this.listener.onReadyAd(this);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.isAttachedFromWindow = true;
        // Reattaching after a detach restarts rotation over the stored box. This happens only if
        // the box arrived, no rotator runs, and the banner was not released.
        if (this.mAdbox != null && this.rotator == null && !this.released) {
            this.rotator = new BannerRotator(this, this.mAdbox);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The rotator is dropped on detach, so a later attach builds a fresh one.
        this.isAttachedFromWindow = false;
        if (this.rotator != null) {
            this.rotator.stop();
            this.rotator = null;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        this.isFocused = hasWindowFocus;
    }

    public static void openWebView(Context context, String url) {
        Intent intent = new Intent(context, QuabevikBrowser.class);
        intent.putExtra("url", url);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 用系统播放器全屏播放视频，已缓存时播放缓存文件；progress 为开始位置（毫秒）。
     */
    public static void openMediaplayer(Context context, String basePath, String url, String fileName, int position, int progress) {
        // The cached file is used when it exists; otherwise the player streams from the remote
        // address.
        Uri uri = ImageLoader.getInstance().isCached(basePath, fileName)
                ? Uri.fromFile(new File(ImageLoader.getInstance().getCachedPath(basePath, fileName)))
                : Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "video/*");
        // The start offset is passed to the player under the "position" extra.
        intent.putExtra("position", progress);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
