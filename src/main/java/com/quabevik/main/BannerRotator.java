/*
 * Drives banner rotation on a worker thread that the constructor starts. Each pass of run checks
 * that the app is in the foreground and the banner visible, focused and on a lit screen, then
 * updates visibility state, pauses or resumes videos, refreshes the countdown and, once delayTime
 * runs out, picks the next item with nextBanner. The first item goes to BannerDisplayHandler;
 * later ones are built on the UI thread by BannerShowTask, which hands the outgoing view to
 * ViewSwitchHandler. Timing state such as delayTime, intval and playCount lives on the banner and
 * is shared with those handlers and tasks.
 */
package com.quabevik.main;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.xxx.model.AdBox;
import com.xxx.model.AdData;
import com.xxx.model.Solution;
import com.xxx.video.AdBannerView;
import com.xxx.video.QuabevikVideoLayout;

import java.util.ArrayList;
import java.util.HashMap;

final class BannerRotator implements Runnable {
    final QuabevikBannerAd banner;
    /**
     * View built by BannerShowTask for currentBanner, or null when createBannerView found no free
     * view.
     */
    AdBannerView currentView;
    /**
     * Item picked by the worker thread for BannerShowTask to build; ViewSwitchHandler also reads
     * it to decide whether to animate.
     */
    AdData currentBanner;
    Handler showHandler;
    AdBox box;
    private Thread worker;
    /**
     * Volatile so that stop() on another thread ends the loop; run also clears it itself.
     */
    private volatile boolean running;
    /**
     * Counts nextBanner calls that found no item; reset to 0 only once it reaches the number of
     * solutions.
     */
    private int failCount;
    private ArrayList failedIds;
    /**
     * Set by VideoPauseTask when the banner leaves view and the video is released, cleared when it
     * comes back, so the release happens once per hide.
     */
    boolean videoPaused;
    private Handler loadHandler;

    /**
     * Resets the banner's view cache, then starts the worker at once, so every field must be
     * assigned before the thread starts.
     */
    public BannerRotator(QuabevikBannerAd ad, AdBox box) {
        this.banner = ad;
        this.running = false;
        this.failCount = 0;
        this.failedIds = new ArrayList();
        this.videoPaused = false;
        this.loadHandler = new BannerDisplayHandler(this);
        this.showHandler = new ViewSwitchHandler(this);
        this.box = box;
        this.banner.bannerViewHash = new HashMap();
        this.running = true;
        this.worker = new Thread(this);
        this.worker.start();
    }

    /**
     * Item durations are in seconds; e.g. 5 gives 5000 ms.
     */
    private static long toDelayMillis(AdData bannerItem) {
        return bannerItem.getDuration() * 1000;
    }

    /**
     * Chooses the next item. A queued item in bannerList wins first. Without a solution at the
     * current index it returns the box's fallback item and counts one banner. Otherwise it steps
     * past unavailable solutions, takes the next item of an available one or the fallback item,
     * and moves the index on. A null result records the miss and recurses, giving up with null
     * once failCount reaches the number of solutions; e.g. with 3 solutions the third counted miss
     * returns null.
     */
    private AdData nextBanner() {
        if (this.box == null) {
            return null;
        }
        Solution solution = this.box.getSolution(this.banner.solutionIndex);
        if (this.banner.bannerList.size() > 0) {
            return (AdData) this.banner.bannerList.pollFirst();
        }
        if (solution == null) {
            this.banner.solutionIndex = 0;
            AdData next = this.box.getFallbackItem();
            this.banner.curBannerCount = 1;
            return next;
        }
        solution.prepare(this.banner.getContext(), this.banner.mCID);
        // Reaching the end wraps solutionIndex to 0 and leaves solution on the last unavailable
        // one, so the fallback item is used below.
        for (; !solution.isAvailable(); solution = this.box.getSolution(this.banner.solutionIndex)) {
            this.banner.solutionIndex++;
            if (this.banner.solutionIndex >= this.box.getSolutions().size()) {
                this.banner.solutionIndex = 0;
                break;
            }
        }
        AdData next;
        if (solution.isAvailable()) {
            next = solution.getItem(-1);
            solution.advance();
        } else {
            next = this.box.getFallbackItem();
        }
        // The index moves on after each pick so the next call starts at the following solution.
        this.banner.solutionIndex++;
        if (next == null) {
            this.failedIds.add(Integer.valueOf(solution.getId()));
            this.failCount++;
            int size = this.box.getSolutions().size();
            if (this.banner.solutionIndex >= size) {
                this.banner.solutionIndex = 0;
            }
            if (this.failCount >= size) {
                this.failCount = 0;
                return null;
            }
            next = nextBanner();
        }
        // BannerDisplayHandler reads curBannerCount to see whether several items rotate.
        this.banner.curBannerCount = solution.getItems().size();
        return next;
    }

    // Reuses a cached view for the item (or one of its two copies) when it is not shown; returns null if all are in use.
    final AdBannerView createBannerView(AdData bannerItem) {
        if (bannerItem == null) {
            return null;
        }
        AdBannerView view = null;
        boolean flag = false;
        try {
            // A cached view is free when its currentIndex is below 0; ViewSwitchHandler sets -1
            // when it retires the oldest child.
            view = (AdBannerView) this.banner.bannerViewHash.get("" + bannerItem.getId());
            if (view != null) {
                if (view.currentIndex < 0) {
                    flag = true;
                } else {
                    view = (AdBannerView) this.banner.bannerViewHash.get(bannerItem.getId() + "copy");
                    if (view == null) {
                        view = new AdBannerView(this.banner.getCurrentContext(), bannerItem, this.banner.mCID, this.banner);
                        view.setClickHandler(this.banner.bannerOnClickListener, this.box.getClickMode());
                        this.banner.bannerViewHash.put(bannerItem.getId() + "copy", view);
                        flag = true;
                    } else if (view.currentIndex < 0) {
                        flag = true;
                    } else {
                        // When the second copy is busy too, view points to it but flag stays
                        // false, so the method returns null.
                        AdBannerView secondCopy = (AdBannerView) this.banner.bannerViewHash.get("copy" + bannerItem.getId());
                        if (secondCopy != null) {
                            if (secondCopy.currentIndex < 0) {
                                flag = true;
                            }
                            view = secondCopy;
                        } else {
                            AdBannerView newSecondCopy = new AdBannerView(this.banner.getCurrentContext(), bannerItem, this.banner.mCID, this.banner);
                            newSecondCopy.setClickHandler(this.banner.bannerOnClickListener, this.box.getClickMode());
                            this.banner.bannerViewHash.put("copy" + bannerItem.getId(), newSecondCopy);
                            view = newSecondCopy;
                            flag = true;
                        }
                    }
                }
            } else {
                view = new AdBannerView(this.banner.getCurrentContext(), bannerItem, this.banner.mCID, this.banner);
                view.setClickHandler(this.banner.bannerOnClickListener, this.box.getClickMode());
                this.banner.bannerViewHash.put("" + bannerItem.getId(), view);
                flag = true;
            }
            view.setBannerAd(this.banner);
            // Only a free or new view is marked in use, appended as the last child and counted;
            // the item's show count and its solution's current and total counts each rise by one.
            if (flag) {
                view.currentIndex = 0;
                this.banner.addView(view, this.banner.getChildCount());
                view.getAdInfo().showCount++;
                Solution solution = view.getAdInfo().getSolution();
                solution.showCount++;
                solution.totalShowCount++;
                this.banner.solutionLog(solution);
                return view;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Clears running and interrupts the worker; the loop exits the next time it tests running.
     */
    public final void stop() {
        this.running = false;
        if (this.worker != null) {
            this.worker.interrupt();
        }
        this.worker = null;
    }

    @Override
    public final void run() {
        // Each pass either sleeps or does one rotation step; a background app costs one second per
        // pass.
        while (this.running) {
            try {
                if (this.banner.isApplicationBroughtToBackground()) {
                    this.banner.sleep(1000L);
                } else {
                    // Focus is assumed until the first visible pass has set isInit.
                    if (!this.banner.isInit) {
                        this.banner.isFocused = true;
                    }
                    // Rotation needs the window not GONE, focus, the screen on, and either no
                    // preload or the ready callback already received.
                    if (this.banner.getWindowVisibility() != View.GONE && ((!this.banner.preload || this.banner.isReadyCallback) && this.banner.isFocused && this.banner.isScreenOn())) {
                        this.banner.isInit = true;
                        int visibilityPercent = this.banner.getVisiblilityPercents();
                        // canPV is set when the visible share exceeds the box threshold, unless
                        // impressions are manual; e.g. threshold 50 and 60 percent visible sets
                        // it.
                        if (this.banner.mAdbox != null && this.banner.mAdbox.getVisibilityThreshold() < visibilityPercent && !this.banner.isManualImpression) {
                            this.banner.canPV = true;
                        }
                        // With auto pause on, every other video child is paused and the current
                        // view's video takes the visible percent as its volume scale;
                        // VideoPauseTask then pauses or resumes it on the UI thread.
                        if (this.banner.isCheckVideoShow) {
                            AdBannerView currentView = (AdBannerView) this.banner.getCurrentView();
                            if (!(currentView == null || !this.banner.mAutoPause)) {
                                int childCount = this.banner.getChildCount();
                                for (int i = 0; i < childCount; i++) {
                                    AdBannerView adBannerView = (AdBannerView) this.banner.getChildAt(i);
                                    if (adBannerView.hasVideo && !currentView.equals(adBannerView)) {
                                        adBannerView.getVideoController().pauseVideo();
                                    }
                                }
                                int viewChildCount = currentView.getChildCount();
                                for (int i2 = 0; i2 < viewChildCount; i2++) {
                                    View childAt = currentView.getChildAt(i2);
                                    if (childAt instanceof QuabevikVideoLayout) {
                                        QuabevikVideoLayout videoLayout = (QuabevikVideoLayout) childAt;
                                        videoLayout.volumeScale = visibilityPercent;
                                        ((Activity) this.banner.getCurrentContext()).runOnUiThread(new VideoPauseTask(this, visibilityPercent, videoLayout));
                                        break;
                                    }
                                }
                            }
                        }
                        // Countdown and switching run only while the banner is shown or counts as
                        // viewed.
                        if (this.banner.isShown() || this.banner.canPV) {
                            if (this.banner.delayTime >= 0) {
                                AdBannerView shownView = (AdBannerView) this.banner.getCurrentView();
                                if (shownView != null) {
                                    ((Activity) this.banner.getCurrentContext()).runOnUiThread(new CountdownUpdateTask(this, shownView));
                                }
                            }
                            // At or below zero the current item's time is up and the next one is
                            // due.
                            if (this.banner.delayTime <= 0) {
                                int orderedAction;
                                View outgoingView = this.banner.getCurrentView();
                                // In ordered mode, once playCount reaches orderShowCount or the
                                // item count, the listener decides: 0 stops at once, 2 posts to
                                // releaseHandle and stops after this pass, any other value goes
                                // on; playCount then restarts at 0.
                                if (this.box.orderedCount > 0 && this.banner.mOrderedAdListener != null && (this.banner.playCount == this.banner.orderShowCount || this.box.getItems().size() == this.banner.playCount)) {
                                    orderedAction = this.banner.mOrderedAdListener.OnOrderedFinishedListener();
                                    if (orderedAction == 0) {
                                        this.running = false;
                                        break;
                                    }
                                    if (orderedAction == 2) {
                                        this.banner.releaseHandle.obtainMessage().sendToTarget();
                                        this.running = false;
                                    }
                                    this.banner.playCount = 0;
                                }
                                // With no current view the first item goes to
                                // BannerDisplayHandler; intval becomes the box interval in ms
                                // minus this item's delay, e.g. interval 30 and duration 5 give
                                // 25000.
                                if (outgoingView == null) {
                                    AdData nextBanner = nextBanner();
                                    if (nextBanner != null) {
                                        Message message = new Message();
                                        message.obj = nextBanner;
                                        this.loadHandler.sendMessage(message);
                                        this.banner.delayTime = toDelayMillis(nextBanner);
                                        this.banner.playCount++;
                                        this.banner.intval = (this.box.getInterval() * 1000) - this.banner.delayTime;
                                    }
                                } else {
                                    // Later items are built on the UI thread by BannerShowTask,
                                    // and each one's delay is taken from intval.
                                    this.currentBanner = nextBanner();
                                    if (this.currentBanner != null) {
                                        ((Activity) this.banner.getCurrentContext()).runOnUiThread(new BannerShowTask(this, outgoingView));
                                        this.banner.delayTime = toDelayMillis(this.currentBanner);
                                        this.banner.playCount++;
                                        this.banner.intval -= this.banner.delayTime;
                                    }
                                }
                            }
                        }
                        // With impression status 1 the show time is logged on every visible pass
                        // while canPV holds.
                        if (this.banner.canPV && this.banner.impressionStatus == 1 && this.banner.getCurrentView() != null) {
                            this.banner.putLogToShowTimeHashMap(((AdBannerView) this.banner.getCurrentView()).getAdInfo());
                        }
                        if (visibilityPercent == 100 && this.banner.mVisiblilityPercentsCallback != null) {
                            this.banner.mVisiblilityPercentsCallback.sendEmptyMessage(0);
                        }
                        // With no delay left the loop starts its next pass at once; otherwise it
                        // sleeps 200 ms and deducts that, so a 5000 ms item ends after 25 passes.
                        if (this.banner.delayTime <= 0) {
                            continue;
                        } else {
                            this.banner.sleep(200L);
                            this.banner.delayTime -= 200;
                        }
                    } else {
                        // Once rotation has started, a false isAttachedFromWindow stops the loop.
                        if (this.banner.isInit && !this.banner.isAttachedFromWindow) {
                            this.running = false;
                        }
                        this.banner.sleep(200L);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // An exception drops only this pass; the loop goes on after a short pause.
                this.banner.sleep(200L);
            }
        }
    }
}
