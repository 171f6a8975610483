/*
 * Builds a banner ad as a FrameLayout from AdData and routes its clicks and media events. A zip
 * url turns the whole banner into one local HTML page. Otherwise the constructor walks the slot
 * list and adds one child per slot (GIF, text, HTML5, video, polled image or plain image button),
 * using the slot's position as the view id, then adds an optional countdown badge and logo. A
 * click finds its slot through that id in handleItemClick, fills in the size and touch macros, and
 * opens a web view or the media player unless a UrlInterceptor took the url.
 */
package com.xxx.video;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.BaseInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quabevik.main.QuabevikBannerAd;
import com.quabevik.main.QuabevikVideoController;
import com.xxx.adview.AdResourceHelper;
import com.xxx.model.AdData;
import com.xxx.model.AdInfo;
import com.xxx.model.AdSlot;
import com.xxx.model.HtmlAd;
import com.xxx.model.ImageAd;
import com.xxx.model.TextAd;
import com.xxx.util.AdEventReporter;
import com.xxx.util.AdLifecycleListener;
import com.xxx.util.DensityUtils;
import com.xxx.util.ImageLoader;
import com.xxx.util.ResourceDownloader;
import com.xxx.util.ScreenUtils;
import com.xxx.f.badge.BadgeInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * View for banners.
 */
public final class AdBannerView extends FrameLayout implements
        AdLifecycleListener, VideoEventListener, VideoListener, View.OnClickListener,
        BitmapCallback {

    /**
     * When false, onClick ignores every slot click; setInterceptor sets it from the host's
     * viewCanHandle flag.
     */
    private boolean clickEnabled = true;

    // Touch position, used for the DOWN_X / DOWN_Y macros
    private float downX;
    private float downY;

    /**
     * Ad description read by the constructor, by handleItemClick for videoMode, and returned as-is
     * by getAdInfo.
     */
    private AdData adData;

    /**
     * Receives forwarded player and close events; each forwarding method checks it for null, so an
     * unset listener just drops them.
     */
    private VideoListener listener;

    /**
     * Told when content is ready: text slots, HTML pages, finished downloads and loaded data
     * report with a null bitmap, while image loads pass theirs through onSetBitmapCallback.
     */
    BitmapCallback callback;

    /**
     * Cache sub-folder under which slot files, HTML folders and video files are looked up and
     * downloaded.
     */
    private String basePath;

    /**
     * Badge view, created only when adData.badgeEnabled is 1, so showCountdown returns null
     * otherwise.
     */
    private CloseButton countdownView;

    public int currentIndex = -1;

    /**
     * Slot list, in the same order as the child view IDs set with setId(slotIndex);
     * handleItemClick looks a slot up by the clicked view's ID.
     */
    private ArrayList items;

    /**
     * Created only for an image slot whose pollInterval is positive; onAttachedToWindow sends it
     * message 0, and clearPollHandler sets it back to null.
     */
    Handler pollHandler;

    /**
     * Last ImageAd slot met in the constructor; its urls are overwritten with the variant chosen
     * for this screen.
     */
    ImageAd imageAd;

    Context context;

    /**
     * Consulted before a clicked slot's link is opened; HTML5 slots without a click overlay also
     * pass it to their web view.
     */
    UrlInterceptor urlInterceptor;

    /**
     * Optional 35 dp logo; swapView brings it to the front again after every swap so it stays on
     * top.
     */
    ControlButton logoView;

    private int logoPosition;

    /**
     * Set by storeView for slotId 1; bottomView below is the slotId 2 counterpart.
     */
    View overlayView;

    View bottomView;

    /**
     * Becomes true once a video slot has actually added a QuabevikVideoLayout.
     */
    public boolean hasVideo = false;

    /**
     * Builds every child at once. Any exception thrown while building is printed and swallowed,
     * which leaves the view with whatever children were added before it.
     */
    public AdBannerView(Context context, AdData adData, String basePath, BitmapCallback callback) {

        super(context);

        System.currentTimeMillis();

        this.basePath = basePath;
        this.context = context;
        this.adData = adData;
        this.callback = callback;

        // adData must not be null: this call runs before the try block, so the null check below
        // only guards the rest.
        this.setBackgroundColor(adData.getBgColor());

        try {
            if (this.adData != null) {
                String zipUrl = adData.getZipUrl();
                // Only a url ending in .zip or .ZIP selects the single-page HTML5 path; a null,
                // empty or other url falls through to the slot layout below.
                if (zipUrl == null || zipUrl.length() <= 0 || !(zipUrl.endsWith(".zip") || zipUrl.endsWith(".ZIP"))) {
                } else {
                    // this is an HTML5 ad

                    String indexUrl = basePath + File.separator + this.adData.getAdId() + File.separator + "index.html";
                    // The unpacked page lives at basePath/adId/index.html under the image cache;
                    // when it is already there it is shown right away without downloading.
                    if (new File(ImageLoader.getInstance().getCachePath(), indexUrl).exists()) {
                        addHtmlView(indexUrl);
                    } else {
                        // Otherwise the zip is fetched into basePath/adId, and ZipCallback ignores
                        // its bitmap argument and adds the page once the downloader reports back.
                        ResourceDownloader zipDownloader = new ResourceDownloader();
                        zipDownloader.download(zipUrl, basePath, adData.getAdId());

                        class ZipCallback implements BitmapCallback {
                            public void onSetBitmapCallback(Bitmap b) {
                                addHtmlView(indexUrl);
                            }
                        }

                        zipDownloader.setCallback(new ZipCallback());
                    }
                    // The HTML5 banner ends construction here, so no slots, badge or logo are
                    // built for it.
                    return;
                }
                // items keeps the slot order, and that order becomes the view ids, so
                // handleItemClick can map a clicked view back to its slot.
                this.items = adData.getSlots();
                int size = this.items.size();
                int slotIndex = 0;
                Iterator iterator = this.items.iterator();
                while (iterator.hasNext()) {
                    AdSlot adSlot = (AdSlot) iterator.next();

                    int offsetX;
                    int offsetY;
                    int slotWidth;
                    int slotHeight;
                    String imageUrl;
                    String linkUrl;
                    boolean hasAudio;
                    // Geometry and urls come from one of three variants. With a positive heightA,
                    // it is the A set on large screens and the B set otherwise, both with hasAudio
                    // true; in every other case it is the C set with hasAudio false.
                    if (adSlot.getHeightA() > 0) {
                        if (ScreenUtils.isLargeScreen()) {
                            offsetX = adSlot.getLeftA();
                            offsetY = adSlot.getTopA();
                            slotWidth = adSlot.getWidthA();
                            slotHeight = adSlot.getHeightA();
                            imageUrl = adSlot.getImageUrlA();
                            linkUrl = adSlot.getClickUrlA();
                        } else {
                            offsetX = adSlot.getLeftB();
                            offsetY = adSlot.getTopB();
                            slotWidth = adSlot.getWidthB();
                            slotHeight = adSlot.getHeightB();
                            imageUrl = adSlot.getImageUrlB();
                            linkUrl = adSlot.getClickUrlB();
                        }
                        hasAudio = true;
                    } else {
                        offsetX = adSlot.getLeftC();
                        offsetY = adSlot.getTopC();
                        slotWidth = adSlot.getWidthC();
                        slotHeight = adSlot.getHeightC();
                        imageUrl = adSlot.getImageUrlC();
                        linkUrl = adSlot.getClickUrlC();
                        hasAudio = false;
                    }
                    // A single slot narrower than the ad is centred horizontally: a slot width of
                    // 300 in an ad width of 320 gives (320 - 300) >> 1 = 10 extra pixels of left
                    // offset. Slots that are as wide or wider keep their offset.
                    if (size == 1 && adData.getSlotWidth() - slotWidth > 0) {
                        offsetX += (adData.getSlotWidth() - slotWidth) >> 1;
                    }
                    // Only the .gif and .GIF endings count. GifView gets its position and size
                    // through fields rather than through layout params.
                    if ((imageUrl != null) && (imageUrl.endsWith(".gif") || imageUrl.endsWith(".GIF"))) {
                        // animated gif

                        GifView adView = new GifView(context, basePath, imageUrl, linkUrl, hasAudio);
                        adView.left = offsetX;
                        adView.top = offsetY;
                        adView.width = slotWidth;
                        adView.height = slotHeight;
                        adView.setOnClickListener(this);
                        // slotIndex counts every slot, including ones that add no view, so IDs
                        // stay aligned with items.
                        adView.setId(slotIndex);
                        adView.owner = this;
                        this.addView(adView);
                    } else {
                        // Every non-GIF slot uses top-left gravity with margins, so its offsets
                        // are absolute positions inside the banner.
                        LayoutParams layoutParams = new LayoutParams(
                                slotWidth, slotHeight, Gravity.LEFT | Gravity.TOP);

                        layoutParams.leftMargin = offsetX;
                        layoutParams.topMargin = offsetY;

                        if (adSlot.getContent() != null) {
                            if (adSlot.getContent() instanceof TextAd) {

                                TextAdView textView = new TextAdView(context, (TextAd) adSlot.getContent());
                                textView.setViewClickListener(this);
                                textView.setLayoutParams(layoutParams);
                                textView.setId(slotIndex);

                                this.addView(textView);
                                // Text needs no download, so the callback is told at once, with a
                                // null bitmap.
                                if (callback != null) {
                                    callback.onSetBitmapCallback(null);
                                }

                            } else if (adSlot.getContent() instanceof HtmlAd) {
                                // html5 ad

                                final HtmlAd htmlAd = (HtmlAd) adSlot.getContent();

                                // The page sits in basePath/folder/index.html under the cache, and
                                // whether that folder exists decides between loading the local
                                // copy and downloading.
                                final String indexUrl = basePath + File.separator + htmlAd.folder + File.separator + "index.html";
                                String dirUrl = basePath + File.separator + htmlAd.folder + File.separator;
                                File folder = new File(ImageLoader.getInstance().getCachePath(), dirUrl);

                                // Tagged html5 and sized to the slot; here it is only handed to
                                // Html5Callback, together with the slot index used as the view id.
                                final RelativeLayout aboveContainer = new RelativeLayout(this.context);
                                aboveContainer.setLayoutParams(layoutParams);
                                aboveContainer.setTag("html5");

                                ResourceDownloader htmlDownloader = new ResourceDownloader();
                                if (folder.exists()) {
                                    htmlDownloader.loadLocal(htmlAd.url, basePath, htmlAd.folder);
                                } else {
                                    htmlDownloader.download(htmlAd.url, basePath, htmlAd.folder);
                                }

                                htmlDownloader.setCallback(new Html5Callback(this, adSlot, slotIndex, htmlAd, indexUrl, aboveContainer, basePath));

                            } else if (adSlot.getContent() instanceof AdInfo) {
                                // an embedded video ad.

                                int mode = DensityUtils.getOrientation(context);
                                // A video slot is built only when its file is cached, the
                                // orientation value is 1 or 5, or the ad is forced; otherwise it
                                // adds no view.
                                if (ImageLoader.getInstance().isCached(basePath, ((AdInfo) adSlot.getContent()).fileId) ||
                                        mode == 1 || mode == 5 || ((AdInfo) adSlot.getContent()).forced == 1) {
                                    AdInfo ad = (AdInfo) adSlot.getContent();
                                    // Mode 2 is resolved from the orientation: it becomes 1 for
                                    // orientation 1 or 5 and 0 for anything else. Other modes are
                                    // kept.
                                    if (ad.mode == 2) {
                                        if (mode != 1 && mode != 5) {
                                            ad.mode = 0;
                                        } else {
                                            ad.mode = 1;
                                        }
                                    }
                                    // The badge style and slot id are copied onto the AdInfo
                                    // before the layout is built from it.
                                    ad.badgeStyle = adData.badgeStyle;
                                    ad.slotId = adSlot.slotId;

                                    hasVideo = true;

                                    QuabevikVideoLayout adVideoLayout = new QuabevikVideoLayout(context, basePath, ad, this, layoutParams);
                                    adVideoLayout.setOnClickListener(this);
                                    adVideoLayout.setLayoutParams(layoutParams);
                                    this.addView(adVideoLayout);
                                    // A slotId of 1 or 2 also registers this layout as overlayView
                                    // or bottomView.
                                    storeView(ad.slotId, adVideoLayout);
                                    adVideoLayout.setId(slotIndex);
                                }
                            } else if (adSlot.getContent() instanceof ImageAd) {

                                imageAd = (ImageAd) adSlot.getContent();
                                // The urls of the chosen variant are written back into the shared
                                // ImageAd object.
                                imageAd.imageUrl = imageUrl;
                                imageAd.clickUrl = linkUrl;
                                ControlButton adImage = new ControlButton(context, basePath);
                                adImage.setLayoutParams(layoutParams);
                                adImage.setScaleType(ImageView.ScaleType.FIT_XY);
                                adImage.loadImage(imageUrl, linkUrl);
                                adImage.setClickListener(this);
                                adImage.bringToFront();

                                // refreshCallback and adImage feed the poll handler; without a
                                // positive pollInterval no handler is made and the image loads
                                // only once.
                                ImageRefreshCallback refreshCallback = new ImageRefreshCallback(this, adImage);
                                if (imageAd.pollInterval > 0) {
                                    pollHandler = new PollHandler(this, refreshCallback, adImage);
                                }

                                // Here ImageClickListener, not this view, becomes the
                                // OnClickListener, while setClickListener above still points
                                // ControlButton's own callback at this view.
                                adImage.setOnClickListener(new ImageClickListener(this, adImage));
                                adImage.setId(slotIndex);

                                this.addView(adImage);
                                // Once at least two children are present, DelayedShowRunnable is
                                // posted to run 100 ms later.
                                if (this.getChildCount() >= 2) {
                                    this.postDelayed(new DelayedShowRunnable(this), 100);
                                }
                            }
                        } else {
                            // A slot with no content becomes a plain image button, stored by
                            // slotId like a video layout.
                            final ControlButton adButton = new ControlButton(context, basePath);
                            adButton.setLayoutParams(layoutParams);
                            adButton.setScaleType(ImageView.ScaleType.FIT_XY);
                            // A hidden value of 1 keeps the button invisible and skips the image
                            // load, but the button still takes its layout space and keeps its slot
                            // id.
                            if (adSlot.hidden != 1) {
                                adButton.loadImage(imageUrl, linkUrl);
                            } else {
                                adButton.setVisibility(View.INVISIBLE);
                            }
                            adButton.setOnClickListener(this);
                            adButton.setClickListener(this);
                            adButton.setId(slotIndex);

                            this.addView(adButton);
                            this.storeView(adSlot.slotId, adButton);
                        }
                    }

                    slotIndex++;
                }
                // One top-inset offset is shared by the badge and the logo, used as a top or
                // bottom margin depending on position.
                int offset = DensityUtils.getTopOffset(context, adData.topInset);
                if (adData.badgeEnabled == 1) {
                    // The badge is built from the ad's text, limit and ring settings, then given
                    // id 9999 and 2 dp padding and pinned top-right, 10 dp from the edge.
                    BadgeInfo badge = AdResourceHelper.parseElement(adData.badgeText, adData.getBadgeLimit(), adData.badgeRing);
                    this.countdownView = new CloseButton(this.context, badge);
                    this.countdownView.setId(9999);
                    LayoutParams cvParams = new LayoutParams(
                            LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);

                    int px = DensityUtils.dpToPx(context, 2.0F);
                    this.countdownView.setPadding(px, px, px, px);

                    // Hidden until showCountdown makes it visible.
                    this.countdownView.setVisibility(View.INVISIBLE);

                    cvParams.topMargin = offset;
                    cvParams.rightMargin = DensityUtils.dpToPx(this.context, 10.0F);

                    this.addView(this.countdownView, cvParams);
                }

                // The logo is optional; a null or empty logoUrl skips it.
                if (!TextUtils.isEmpty(adData.logoUrl)) {
                    this.logoView = new ControlButton(context, basePath);

                    LayoutParams lvParams = new LayoutParams(
                            DensityUtils.dpToPx(context, 35.0F), DensityUtils.dpToPx(context, 35.0F));

                    int gravity = Gravity.TOP | Gravity.LEFT;
                    logoPosition = adData.logoPosition;
                    // Position 0 is top-left and 1 is top-right, both with the inset as top
                    // margin. Position 3 is bottom-right and any other value is bottom-left, both
                    // with the inset as bottom margin and the image aligned to the end.
                    switch (logoPosition) {
                        case 0:
                            gravity = Gravity.TOP | Gravity.LEFT;
                            logoView.setScaleType(ImageView.ScaleType.FIT_START);
                            lvParams.topMargin = offset;
                            break;
                        case 1:
                            gravity = Gravity.TOP | Gravity.RIGHT;
                            logoView.setScaleType(ImageView.ScaleType.FIT_START);
                            lvParams.topMargin = offset;
                            break;
                        default:
                            gravity = Gravity.BOTTOM | Gravity.LEFT;
                            logoView.setScaleType(ImageView.ScaleType.FIT_END);
                            lvParams.bottomMargin = offset;
                            break;
                        case 3:
                            gravity = Gravity.BOTTOM | Gravity.RIGHT;
                            logoView.setScaleType(ImageView.ScaleType.FIT_END);
                            lvParams.bottomMargin = offset;
                            break;
                    }
                    lvParams.gravity = gravity;
                    logoView.setLayoutParams(lvParams);
                    // The url's hashCode, as a string, goes where slots pass their click url.
                    logoView.loadImage(adData.logoUrl, String.valueOf(adData.logoUrl.hashCode()));
                    addView(logoView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears bannerView's pollHandler; the return value is always null.
     */
    static Handler clearPollHandler(AdBannerView bannerView, Handler handler) {
        bannerView.pollHandler = null;
        return null;
    }

    /**
     * Looks up the slot by the clicked view's id, so an id outside items throws. The link gets its
     * macros filled and the interceptor is asked first, but its answer only matters on the
     * web-view branch. Non-video slots, and video slots when neither videoMode nor the slot's
     * action type is 1, open the web view; other video slots open the media player at the current
     * playback position. Tracking urls are sent either way, and the filled link is returned, or
     * null or empty when the slot has none.
     */
    private String handleItemClick(int viewId) {
        AdSlot adSlot = (AdSlot) this.items.get(viewId);
        String rawUrl = adSlot.getLinkUrl();
        if (rawUrl != null && rawUrl.length() > 0) {
            rawUrl = replaceMacros(rawUrl);
            boolean handled = this.urlInterceptor != null ? this.urlInterceptor.shouldIntercept(rawUrl) : false;
            if (!(adSlot.getContent() instanceof AdInfo) || (this.adData.videoMode != 1 && adSlot.getActionType() != 1)) {
                if (!handled) { // upper layer view has not handled the url yet
                    QuabevikBannerAd.openWebView(this.context, rawUrl);
                }
            } else {
                // open in the internal media player
                AdInfo videoInfo = (AdInfo) adSlot.getContent();
                QuabevikBannerAd.openMediaplayer(this.context,
                        this.basePath, rawUrl, videoInfo.fileId, adSlot.getVideoPosition(), getVideoProgress());
            }
        }
        // Macros are filled in place, in the slot's own array, before all the urls are sent in one
        // call.
        if (adSlot.trackingUrls != null && adSlot.trackingUrls.length > 0) {
            for (int i = 0; i < adSlot.trackingUrls.length; i++) {
                String eventUrl = adSlot.trackingUrls[i];
                if (!TextUtils.isEmpty(eventUrl)) {
                    adSlot.trackingUrls[i] = replaceMacros(eventUrl);
                }
            }
            AdEventReporter.getInstance().sendEvents(adSlot.trackingUrls);
        }
        return rawUrl;
    }

    /**
     * SLOT_X and SLOT_Y take this view's width and height in pixels, and DOWN_X and DOWN_Y take
     * the last touch position truncated to int, so a touch at 123.7 becomes 123. Before layout the
     * size is 0, and with no touch yet the position is 0.
     */
    private String replaceMacros(String eventUrl) {
        eventUrl = eventUrl.replace("SLOT_X", String.valueOf(getWidth()));
        eventUrl = eventUrl.replace("SLOT_Y", String.valueOf(getHeight()));
        eventUrl = eventUrl.replace("DOWN_X", String.valueOf(Float.valueOf(downX).intValue()));
        eventUrl = eventUrl.replace("DOWN_Y", String.valueOf(Float.valueOf(downY).intValue()));
        return eventUrl;
    }

    /**
     * Only codes 1 and 2 are kept, as overlayView and bottomView; any other code is ignored, and a
     * later view with the same code replaces the earlier one.
     */
    private void storeView(int adViewCode, View contentView) {
        switch (adViewCode) {
            case 1:
                this.overlayView = contentView;
                break;
            case 2:
                this.bottomView = contentView;
                break;
            default:
                break;
        }
    }

    // Animates the size of the grandparent container to the given width and height.
    static void animateParentSize(AdBannerView bannerView, int width, int height, int duration, int interpolatorType,
                                  Animator.AnimatorListener animatorListener) {
        // Requires the banner to sit two levels deep in ViewGroups. The target size is written
        // into the layout params at once, while the animator counts from 0 to 100 and
        // ResizeUpdateListener gets the start and end sizes.
        ViewGroup parent = (ViewGroup) bannerView.getParent().getParent();
        int startHeight = parent.getHeight();
        int startWidth = parent.getWidth();
        parent.getLayoutParams().height = height;
        parent.getLayoutParams().width = width;
        ValueAnimator animator = ValueAnimator.ofInt(0, 100);
        animator.addUpdateListener(new ResizeUpdateListener(bannerView, parent, startHeight, height, startWidth, width));
        animator.addListener(animatorListener);
        BaseInterpolator interpolator;
        // 2 gives accelerate-decelerate, 3 accelerate, 4 decelerate, and any other value linear.
        switch (interpolatorType) {
            case 2:
                interpolator = new AccelerateDecelerateInterpolator();
                break;
            case 3:
                interpolator = new AccelerateInterpolator();
                break;
            case 4:
                interpolator = new DecelerateInterpolator();
                break;
            default:
                interpolator = new LinearInterpolator();
                break;
        }
        animator.setInterpolator(interpolator);
        animator.setDuration(duration);
        animator.setTarget(parent);
        animator.start();
    }

    /**
     * Lets package classes call the private storeView.
     */
    static void registerView(AdBannerView bannerView, int adViewCode, View contentView) {
        bannerView.storeView(adViewCode, contentView);
    }

    // Replaces oldView by newView and brings frontView (and the logo) to the front.
    static void swapView(AdBannerView bannerView, View newView, View oldView, View frontView) {
        // The swap happens only when both views are given. frontView is brought forward
        // regardless, and any exception, such as one from a null frontView, is swallowed.
        try {
            if (oldView != null && newView != null) {
                bannerView.removeView(oldView);
                bannerView.addView(newView);
            }
            frontView.bringToFront();
            // The logo goes last so it ends up above frontView.
            if (bannerView.logoView != null) {
                bannerView.logoView.bringToFront();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Fills an HTML5 slot's container with a full-size web view of the local page and gives it the
     * slot index as its id, so its clicks reach handleItemClick.
     */
    static void addHtml5View(AdBannerView bannerView, AdSlot adSlot, int viewId, HtmlAd htmlAd, String indexUrl,
                             RelativeLayout container) {
        boolean openInBrowser = htmlAd.openInBrowser;
        AdWebView webView = new AdWebView(bannerView.context);
        webView.loadContent(bannerView.context, "file:///" + ImageLoader.getInstance().getRootPath() + File.separator + indexUrl, openInBrowser);
        webView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        webView.setOnClickListener(bannerView);
        webView.setId(viewId);
        container.addView(webView);
        // With a click overlay and a link, a transparent full-size button over the page takes the
        // clicks instead; the early return leaves that web view without replacements or an
        // interceptor.
        if (adSlot.clickOverlay && adSlot.getLinkUrl() != null && adSlot.getLinkUrl().length() > 0) {
            // a transparent button on top catches the clicks
            Button button = new Button(bannerView.context);
            button.setBackgroundColor(Color.TRANSPARENT);
            button.setId(viewId);
            button.setOnClickListener(bannerView);
            button.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            container.addView(button);
            return;
        }
        // Without the overlay, the page's own links go through the web view's replacements and the
        // banner's interceptor.
        webView.setReplacements(htmlAd.replacements);
        webView.setUrlInterceptor(bannerView.urlInterceptor);
    }

    /**
     * Shows the whole-banner HTML5 page with forceExternal false, then notifies the callback with
     * a null bitmap and fades the banner in.
     */
    final AdWebView addHtmlView(String indexUrl) {
        AdWebView expandableWebView = new AdWebView(this.context);
        expandableWebView.loadContent(this.context, "file:///" + ImageLoader.getInstance().getRootPath() + File.separator + indexUrl, false);
        addView(expandableWebView);
        if (callback != null) {
            callback.onSetBitmapCallback(null);
        }
        fadeIn();
        return expandableWebView;
    }

    /**
     * Returns the playback position of the last video layout among the children, or 0 when there
     * is none; handleItemClick passes it to the media player.
     */
    private int getVideoProgress() {
        int videoProgress = 0;
        for (int i = 0; i < this.getChildCount(); i++) {
            View v = this.getChildAt(i);
            if (v instanceof QuabevikVideoLayout) {
                videoProgress = ((QuabevikVideoLayout) v).getPlaybackPosition();
            }
        }
        return videoProgress;
    }

    @Override
    public final void onClickCloseBtn(View v) {

        if (this.listener != null) {
            this.listener.onClickCloseBtn(v);
        }
    }

    /**
     * Attaches a 600 ms fade from transparent to opaque to the whole banner.
     */
    private void fadeIn() {

        AlphaAnimation appearAnimation = new AlphaAnimation(0, 1);
        appearAnimation.setDuration(600);

        setAnimation(appearAnimation);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // Stores raw screen coordinates, not view-relative ones, for each event that passes
        // through; returning the default result leaves dispatch to the children unchanged.
        this.downX = event.getRawX();
        this.downY = event.getRawY();
        return super.onInterceptTouchEvent(event);
    }

    public final AdData getAdInfo() {
        return this.adData;
    }

    /**
     * A positive leftSeconds with badge type 0 switches the badge to a fixed text, colour and
     * size. total is overwritten only when positive, count always is, and the badge is then shown
     * and redrawn.
     */
    public final CloseButton showCountdown(int leftSeconds, int count, int total) {

        if (this.countdownView != null) {
            if (leftSeconds > 0 && this.countdownView.badge.type == 0) {
                this.countdownView.badge.text = "广告剩余##S##秒";
                this.countdownView.badge.overflowText = "广告剩余##S##秒 跳过>";
                this.countdownView.badge.zeroText = "跳过>";
                this.countdownView.badge.backgroundColor = "#4e000000";
                this.countdownView.badge.width = 140;
                this.countdownView.badge.height = 25;
                this.countdownView.badge.textSize = 16;
            }
            if (total > 0) this.countdownView.badge.total = total;
            this.countdownView.badge.count = count;
            this.countdownView.setVisibility(View.VISIBLE);
            this.countdownView.refresh();
        }
        return this.countdownView;
    }

    /**
     * Text slots report clicks here so they take the same path as the other slot views.
     */
    @Override
    public final void onViewClicked(TextAdView view) {
        this.onClick(view);
    }

    public final void setListener(VideoListener listener) {
        this.listener = listener;
    }

    /**
     * A viewCanHandle of false makes onClick ignore every slot click.
     */
    public final void setInterceptor(UrlInterceptor interceptor, boolean viewCanHandle) {
        this.urlInterceptor = interceptor;
        this.clickEnabled = viewCanHandle;
    }

    /**
     * Links clicked in this view go to the banner's ClickCallback first, which hands them to the
     * app's AdListener.onClickAd (HTML5 links to onH5Click); the view opens a link itself only when
     * the callback did not handle it. clickMode 0 lets the view handle its slots' clicks, any
     * other mode leaves them to the banner.
     */
    public final void setClickHandler(ClickCallback callback, int clickMode) {
        setInterceptor(new UrlInterceptor(callback), clickMode == 0);
    }

    /**
     * The banner showing this view hears the clicks on the view itself.
     */
    public final void setBannerAd(QuabevikBannerAd banner) {
        setOnClickListener(banner);
    }

    @Override
    public final void onCompletion() {
        if (this.listener != null) {
            this.listener.onCompletion();
        }
    }

    @Override
    public final void onDownloaded() {
        // A finished download has no bitmap to pass, so the callback gets null.
        if (this.callback != null) {
            this.callback.onSetBitmapCallback(null);
        }
    }

    @Override
    public final void onPause() {
        if (this.listener != null) {
            this.listener.onPause();
        }
    }

    @Override
    public final void onSetBitmapCallback(Bitmap bitmap) {
        // Forwards the bitmap and then fades the banner in, so each image load attaches the fade
        // again.
        if (this.callback != null) {
            this.callback.onSetBitmapCallback(bitmap);
        }
        fadeIn();
    }

    @Override
    public final void onPrepared() {
        if (this.listener != null) {
            this.listener.onPrepared();
        }
    }

    @Override
    public final void onDataLoaded(Object data) {
        // The loaded data itself is not passed on; only the readiness signal goes out, with a null
        // bitmap.
        if (this.callback != null) {
            this.callback.onSetBitmapCallback(null);
        }
    }

    @Override
    public final void onLoadFail() {
        if (this.listener != null) {
            this.listener.onLoadFail();
        }
    }

    @Override
    public final void onStart() {
        if (this.listener != null) {
            this.listener.onStart();
        }
    }

    @Override
    public final void onResume() {
        if (this.listener != null) {
            this.listener.onResume();
        }
    }

    /**
     * Returns the first QuabevikVideoLayout, which must implement QuabevikVideoController, or null.
     */
    public final QuabevikVideoController getVideoController() {
        for (int i = 0; i < this.getChildCount(); i++) {
            View v = this.getChildAt(i);
            if (v instanceof QuabevikVideoLayout) {
                return (QuabevikVideoController) v;
            }
        }
        return null;
    }

    /**
     * Runs the full click handling for slot 0, so calling it also opens the link and sends the
     * tracking urls. Returns "" when there are no slots or the handling throws; otherwise it
     * returns whatever handleItemClick returns, which may be null.
     */
    public final String getClickUrl() {

        try {
            if (this.items != null) {
                return this.handleItemClick(0);
            }
        } catch (Exception e) {
        }
        return "";
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Polling starts with message 0 each time the view is attached, and a handler exists only
        // for a polled image slot.
        if (this.pollHandler != null) {
            this.pollHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public final void onClick(View view) {
        try {
            // The view id is the slot index; an id outside items throws and is swallowed along
            // with any other failure.
            if (this.clickEnabled) {
                this.handleItemClick(view.getId());
            }
        } catch (Exception e) {
        }
    }
}
