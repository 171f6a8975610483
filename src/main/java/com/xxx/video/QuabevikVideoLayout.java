/*
 * Shows one ad video with its overlay controls and keeps them in step with playback. The
 * constructor builds the player and the big play button, then picks a source: a cached file whose
 * length matches the stored one, or a stream and/or download chosen by downloadMode. When
 * layoutControls sees a new video size, it places the full-screen, mute and play/pause buttons by
 * their position codes, steps buttons that share a corner one buttonSize apart, and posts the
 * close badge task. Player state changes come back through onStateChanged to a PlaybackHandler on
 * the main looper. Flags such as muted, clickState, completed, wasPlaying and userPaused carry
 * state between taps, focus changes and controller calls.
 */
package com.xxx.video;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quabevik.main.QuabevikManager;
import com.quabevik.main.QuabevikVideoController;
import com.xxx.model.AdInfo;
import com.xxx.util.DensityUtils;
import com.xxx.util.AdEventReporter;
import com.xxx.util.ImageLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * One ad video in a FrameLayout. It owns a VideoPlayer and overlays the big play button, the
 * play/pause, mute, full screen and close buttons around the video area. It serves both the
 * QuabevikVideoController calls and the player's PlaybackListener callbacks.
 */
public final class QuabevikVideoLayout extends FrameLayout implements View.OnClickListener, QuabevikVideoController, PlaybackListener {
    /**
     * Final and set to false in the constructor; onClick's pause-on-tap path for the video view
     * depends on it.
     */
    private final boolean inlineMode;
    Context context = null;
    /**
     * Told onDownloaded as soon as a playable source is set, and onClickCloseBtn when a finished
     * close badge is tapped; it is also handed to the player at the end of the constructor.
     */
    VideoStateCallback callback = null;
    /**
     * Set by markPending; the next onAttachedToWindow posts a StateCheckTask and clears it, so one
     * arm gives one check.
     */
    private boolean pendingStart;
    /**
     * Its only use here is message 2, sent by releaseIfPlaying.
     */
    Handler controlHandler;
    /**
     * Passed to every DensityUtils.download call in this class.
     */
    Handler prepareHandler;
    /**
     * Handed to the player as its UI handler.
     */
    private Handler progressDisplayHandler;
    AdInfo adInfo;
    String basePath;
    long timestamp;
    /**
     * Last video size seen by layoutControls; a differing size is what triggers a relayout of the
     * controls.
     */
    int videoWidth;
    int videoHeight;
    /**
     * Set true on the first size change and not cleared here. Once true, the
     * null-or-not-sizeChanged guards in layoutControls and layoutMuteButton pass only for a button
     * not yet created.
     */
    boolean sizeChanged;
    String badgeText;
    /**
     * 0 starts behind the big play button; any other value starts in the playing state. replayAd
     * turns any value but 1 into 2.
     */
    int playMode;
    /**
     * 1 makes layoutControls post the close badge task.
     */
    int displayType;
    ControlButton playButton;
    private FrameLayout.LayoutParams layoutParams;
    ControlButton fullScreenButton;
    private View.OnClickListener userClickListener;
    private ControlButton unmuteButton;
    /**
     * Raw ad volume as read from the ad; setVolumeLevel turns it into volumeLevel.
     */
    int volume;
    ControlButton playPauseButton;
    LinearLayout loadingLayout;
    TextView loadingText;
    CloseButton closeButton;
    TextView titleView;
    int startPosition;
    /**
     * 30dp in pixels. It is both the side of each control button and the step used to move buttons
     * that share a corner.
     */
    int buttonSize;
    /**
     * Volume used for both channels whenever sound is on; kept apart from muted so unmuting
     * restores it.
     */
    private float volumeLevel;
    boolean muted;
    /**
     * Set for downloadMode 4, where no source is set until the big play button is tapped and
     * starts the download. It also stops hideControls from hiding anything.
     */
    public boolean clickThrough;

    private KeyguardManager keyguardManager;
    public boolean userPaused;
    /**
     * Picks what a tap on the big play button does: 3, set by showCompletion, replays through
     * replayAd; 0 restarts from the beginning; any other value shows the playing state and
     * replays. Each replay path sets it back to 1.
     */
    int clickState = 1;
    /**
     * Set by markCompleted; once true, playSource no longer restarts and showLoading no longer
     * shows the spinner.
     */
    boolean completed = false;
    boolean loading = false;
    int downloadLength = 0;

    /**
     * Queue for reportEvent's next batch; it is emptied after every report.
     */
    ArrayList pendingEvents = new ArrayList();
    public boolean autoPaused;
    /**
     * Every URL already reported, so reportEvent skips repeats; it only grows.
     */
    ArrayList sentEvents = new ArrayList();
    public boolean wasPlaying;
    public int volumeScale = 100;
    VideoPlayer player;

    /**
     * Runs in this order: handlers, player, volume, play button, title, then a source chosen from
     * the cache or adinfo.downloadMode, and last the initial look chosen by playMode.
     */
    public QuabevikVideoLayout(Context context, String basePath, AdInfo adinfo, VideoStateCallback callback, FrameLayout.LayoutParams layoutParams) {
        super(context);
        // The handlers must exist before the player and the download below, which are handed
        // progressDisplayHandler and prepareHandler.
        progressDisplayHandler = new ProgressDisplayHandler(this);
        prepareHandler = new MediaHandler(this);
        controlHandler = new ControlHandler(this);
        this.callback = callback;
        inlineMode = false;
        this.layoutParams = layoutParams;
        setFocusable(true);
        // Used on regaining window focus to avoid playing while the keyguard restricts input.
        keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        this.context = context;
        buttonSize = DensityUtils.dp2px(context, 30F);
        // Holds the expected byte length of each cached file, keyed by file name; read below to
        // decide whether the cache is valid.
        SharedPreferences sp = context.getSharedPreferences("adfileLenght", Context.MODE_PRIVATE);

        // startPosition, playMode, displayType and badgeText are copied before adinfo.prepare()
        // runs, so they hold the values from before that call.
        startPosition = adinfo.startPosition;
        playMode = adinfo.playMode;
        displayType = adinfo.displayType;
        badgeText = adinfo.badgeText;
        adinfo.prepare();
        adInfo = adinfo;
        this.basePath = basePath;
        String videoUrl = adinfo.videoUrl;
        player = new VideoPlayer(context, this, adinfo, layoutParams);
        player.getView().setOnClickListener(this);
        player.setUiHandler(progressDisplayHandler);
        player.setListener(this);
        volume = adinfo.volume;
        // An ad volume of 0 also sets muted here, before any mute button exists.
        setVolumeLevel(volume);
        // userClickListener is only set through the overridden setOnClickListener, so during
        // construction this branch creates the play button that onAttachedToWindow and onClick
        // rely on.
        if (userClickListener == null) {
            playButton = new ControlButton(context);
            playButton.setOnClickListener(this);
            // A 50dp square, centred and GONE until a state shows it.
            int i = DensityUtils.dp2px(context, 50F);
            android.widget.FrameLayout.LayoutParams layoutparams = new android.widget.FrameLayout.LayoutParams(i, i);
            layoutparams.gravity = Gravity.CENTER;
            playButton.setVisibility(View.GONE);
            addView(playButton, layoutparams);
        }
        String title = adinfo.titleText;
        // Only created for a non-empty titleText. It fills the layout with white centred text and
        // starts GONE.
        if (titleView == null && !TextUtils.isEmpty(title)) {
            titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextColor(Color.WHITE);
            titleView.setGravity(Gravity.CENTER);
            android.widget.FrameLayout.LayoutParams layoutparams1 = new android.widget.FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            titleView.setVisibility(View.GONE);
            addView(titleView, layoutparams1);
        }
        // a cached file only counts when its length matches the stored one
        boolean flag = ImageLoader.getInstance().isCached(basePath, adinfo.fileName);
        // The file checked is cacheDir/basePath/fileName, the same path the download is keyed by.
        if (flag && sp.getLong(adinfo.fileName, 0L) != (new File(ImageLoader.getInstance().getCacheDir(), basePath + File.separator + adInfo.fileName)).length())
            flag = false;
        // A valid cached copy plays straight from disk and counts as downloaded at once.
        if (flag) {
            if (callback != null) {
                callback.onDownloaded();
            }
            player.setDataSource(ImageLoader.getInstance().getCachedPath(basePath, adinfo.fileName));
        } else {
            // No valid cache: 1 only downloads; 2 and 3 stream from the URL while also
            // downloading; 4 waits for a play-button tap; any other value streams without keeping
            // a copy.
            switch (adinfo.downloadMode) {
                case 1:
                    DensityUtils.download(videoUrl, basePath, adinfo.fileName, prepareHandler);
                    break;

                case 3:
                case 2:
                    if (callback != null) {
                        callback.onDownloaded();
                    }
                    player.setDataSource(videoUrl);
                    DensityUtils.download(videoUrl, basePath, adinfo.fileName, prepareHandler);
                    break;

                case 4:
                    clickThrough = true;
                    break;

                default:
                    if (callback != null) {
                        callback.onDownloaded();
                    }
                    player.setDataSource(videoUrl);
                    break;
            }
        }
        // playMode 0 waits behind the big play button. With a TextureView, a size listener is
        // installed; otherwise hideControls(true) is applied.
        if (playMode == 0) {
            showPlayButton();
            if (QuabevikManager.useTextureView)
                player.setSizeListener(new SizeChangeListener(this));
            else
                hideControls(true);
        } else {
            showPlayingState();
        }

        player.setStateCallback(callback);
    }

    /**
     * customAsset is the preferred asset, defaultAsset the fallback and stateTag the tag naming
     * the button's state; see setButtonImage.
     */
    final ControlButton addControlButton(FrameLayout.LayoutParams layoutparams, android.view.View.OnClickListener onclicklistener, String customAsset, String defaultAsset, String stateTag) {
        ControlButton controlbutton = new ControlButton(context);
        addView(controlbutton, layoutparams);
        controlbutton.setOnClickListener(onclicklistener);
        setButtonImage(controlbutton, customAsset, defaultAsset, stateTag);
        return controlbutton;
    }

    /**
     * -1 gives full level 1.0. 0 gives level 0.5 and sets muted, so a later unmute plays at half
     * volume. Any other value is a percentage, e.g. 40 gives 0.4. muted is never cleared here.
     */
    private void setVolumeLevel(int volume) {
        if (volume == -1)
            volumeLevel = 1.0F;
        else if (volume == 0) {
            volumeLevel = 0.5F;
            muted = true;
        } else {
            volumeLevel = volume / 100F;
        }
    }

    /**
     * Tolerates null, so callers can pass buttons that layoutControls hasn't created yet.
     */
    static void setViewVisibility(View view, int visibility) {
        if (view != null)
            view.setVisibility(visibility);
    }

    static void changeVisibility(QuabevikVideoLayout layout, View view, int visibility) {
        setViewVisibility(view, visibility);
    }

    // each event URL is reported only once
    static void reportEvent(QuabevikVideoLayout layout, String url) {
        // The URL is queued, the whole pending list is reported, then the list is cleared and the
        // URL remembered. The contains check is linear in the number of URLs sent.
        if (!layout.sentEvents.contains(url)) {
            layout.pendingEvents.add(url);
            AdEventReporter.getInstance().report(layout.pendingEvents);
            layout.pendingEvents.clear();
            layout.sentEvents.add(url);
        }
    }

    static void resetControls(QuabevikVideoLayout layout, boolean flag) {
        layout.hideControls(true);
    }

    /**
     * A null button is ignored, stateTag must be non-null, and the button is always made VISIBLE.
     * The image is reloaded only when the tag differs from stateTag, so repeated calls in one
     * state cost nothing. customAsset is used when present, else defaultAsset.
     */
    final void setButtonImage(ControlButton controlbutton, String customAsset, String defaultAsset, String stateTag) {
        if (controlbutton != null) {
            controlbutton.setVisibility(View.VISIBLE);
            if (!stateTag.equals(controlbutton.getTag()))
                if (DensityUtils.hasAsset(context, customAsset))
                    controlbutton.setImage(customAsset);
                else
                    controlbutton.setImage(defaultAsset);
            controlbutton.setTag(stateTag);
        }
    }

    /**
     * Sets the new source, then restarts from the beginning unless playback has already completed.
     */
    static void playSource(QuabevikVideoLayout layout, String source) {
        layout.player.setDataSource(source);
        if (layout.player != null && !layout.completed) {
            layout.player.startFromBeginning();
        }
    }

    /**
     * Does nothing when playPosition is -1. Buttons are hidden only when controlStyle is 0 or
     * controlType is 2, and never in clickThrough mode. hideVideo true also hides the video view
     * and clears the background. false paints it opaque black when backgroundMode is 0.
     */
    final void hideControls(boolean hideVideo) {
        if (adInfo.playPosition == -1)
            return;
        if ((adInfo.controlStyle == 0 || adInfo.controlType == 2) && !clickThrough) {
            if (hideVideo) {
                setViewVisibility(player.getView(), View.INVISIBLE);
                if (adInfo.backgroundMode == 0)
                    setBackgroundColor(Color.TRANSPARENT);
            } else if (adInfo.backgroundMode == 0)
                setBackgroundColor(Color.BLACK);
            setViewVisibility(playPauseButton, View.INVISIBLE);
            setViewVisibility(unmuteButton, View.INVISIBLE);
            setViewVisibility(fullScreenButton, View.INVISIBLE);
        }
    }

    /**
     * pause true shows the play image and false the pause image. When the video view isn't VISIBLE
     * or the big play button is showing, the small button is hidden instead and hideControls(true)
     * applied, so it stays away while the big one shows.
     */
    final void updatePlayPauseButton(boolean pause) {
        if (adInfo.playPosition == -1)
            return;
        try {
            if (adInfo.playPosition == -1 || player == null || player.getView().getVisibility() != View.VISIBLE || playButton != null && playButton.getVisibility() == View.VISIBLE) {
                setViewVisibility(playPauseButton, View.GONE);
                hideControls(true);
            } else if (pause) {
                setButtonImage(playPauseButton, "quabevik_defined_play.png", "quabevik_play.png", "play");
                // The state tag is replaced after setButtonImage, so the next setButtonImage call
                // sees a different tag and reloads the image even in the same state.
                if (playPauseButton != null)
                    playPauseButton.setTag("isplay");
            } else {
                setButtonImage(playPauseButton, "quabevik_defined_pause.png", "quabevik_pause.png", "pause");
                if (playPauseButton != null)
                    playPauseButton.setTag("isPause");
            }
            return;
        } catch (Exception exception) {
        }
    }

    /**
     * Sets completed for playSource and showLoading; always returns true.
     */
    static boolean markCompleted(QuabevikVideoLayout layout, boolean flag) {
        layout.completed = true;
        return true;
    }

    /**
     * completionMode 0 shows the play image and clears the background; any other value shows the
     * replay image on black. Both background changes happen only when backgroundMode is 0.
     * clickState 3 is set even if drawing throws, so the next tap on the big button replays.
     */
    static void showCompletion(QuabevikVideoLayout layout, int what) {
        try {
            if (layout.adInfo.completionMode == 0) {
                layout.setButtonImage(layout.playButton, "quabevik_defined_play.png", "quabevik_play.png", "play");
                if (layout.adInfo.backgroundMode == 0) {
                    layout.setBackgroundColor(Color.TRANSPARENT);
                }
            } else {
                layout.setButtonImage(layout.playButton, "quabevik_defined_replay.png", "mediaplayer_replay.png", "replay");
                if (layout.adInfo.backgroundMode == 0) {
                    layout.setBackgroundColor(Color.BLACK);
                }
            }
            // completionMode 0 with playPosition -1 gives GONE; completionMode 1 gives VISIBLE
            // whatever playPosition is.
            layout.playButton.setVisibility(layout.adInfo.completionMode != 1 && layout.adInfo.playPosition == -1 ? View.GONE : View.VISIBLE);
            layout.hideControls(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        layout.clickState = 3;
    }

    /**
     * mute true shows the unmute image, tagged unmute; false shows the mute image. mutePosition -1
     * hides the button instead.
     */
    final void updateMuteButton(boolean mute) {
        if (adInfo.mutePosition == -1) {
            setViewVisibility(unmuteButton, View.GONE);
            return;
        }
        if (mute)
            setButtonImage(unmuteButton, "quabevik_defined_unmute.png", "quabevik_sound.png", "unmute");
        else
            setButtonImage(unmuteButton, "quabevik_defined_mute.png", "quabevik_mute.png", "mute");
    }

    private void showPlayButton() {
        try {
            if (adInfo.playPosition != -1)
                setButtonImage(playButton, "quabevik_defined_play.png", "quabevik_play.png", "play");
        } catch (Exception exception) {
        }
    }

    /**
     * The background turns black first, even when playPosition -1 makes the method return before
     * touching any buttons. The big button is hidden before updatePlayPauseButton runs, because
     * that method hides the small button while the big one is visible.
     */
    final void showPlayingState() {
        if (adInfo.backgroundMode == 0)
            setBackgroundColor(Color.BLACK);
        if (adInfo.playPosition == -1)
            return;
        try {
            player.setViewVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
            updatePlayPauseButton(false);
            setViewVisibility(fullScreenButton, View.VISIBLE);
            updateMuteButton(muted);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return;
    }

    /**
     * Writes volumeLevel to both channels without checking muted. It throws when there is no media
     * player, which setVolume catches.
     */
    final void applyVolume() {
        player.getMediaPlayer().setVolume(volumeLevel, volumeLevel);
    }

    // places the mute button at the corner given by the ad's mute position
    final void layoutMuteButton() {
        try {
            // Once sizeChanged is set, this passes only while the button doesn't exist yet, so
            // later calls don't move it.
            if (unmuteButton == null || !sizeChanged) {
                FrameLayout.LayoutParams videoParams = (FrameLayout.LayoutParams) player.getView().getLayoutParams();
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(buttonSize, buttonSize);
                // Spare height goes to topMargin. Otherwise, half the spare width goes to the side
                // the button is anchored to: right for positions 1 and 3, left for the rest.
                if (getHeight() > videoParams.height) {
                    params.topMargin = (getHeight() - videoParams.height) / 2;
                } else if (adInfo.mutePosition != 1 && adInfo.mutePosition != 3) {
                    params.leftMargin = (getWidth() - videoParams.width) / 2;
                } else {
                    params.rightMargin = (getWidth() - videoParams.width) / 2;
                }
                // Positions 0 and 2 sit at the start side, 1 and 3 use END gravity, and 2 and 3
                // drop to the bottom edge. Mute moves one buttonSize inward when full screen
                // shares its position, and at 1 it moves again for the extra button.
                switch (adInfo.mutePosition) {
                    case 0:
                        if (adInfo.mutePosition == adInfo.fullScreenPosition) {
                            params.leftMargin += buttonSize;
                        }
                        break;
                    case 1:
                        params.gravity = Gravity.END;
                        if (adInfo.mutePosition == adInfo.fullScreenPosition) {
                            params.rightMargin += buttonSize;
                        }
                        if (adInfo.hasExtraButton()) {
                            params.rightMargin += buttonSize;
                        }
                        break;
                    case 2:
                        if (adInfo.mutePosition == adInfo.fullScreenPosition) {
                            params.leftMargin += buttonSize;
                        }
                        // With a 400 px layout, a 300 px video and 90 px buttons, topMargin is 50
                        // + 300 - 90 = 260, so the button ends at the video's bottom edge.
                        params.topMargin += (getHeight() > videoParams.height ? videoParams.height : getHeight()) - buttonSize;
                        break;
                    case 3:
                        params.topMargin += (getHeight() > videoParams.height ? videoParams.height : getHeight()) - buttonSize;
                        if (adInfo.mutePosition == adInfo.fullScreenPosition) {
                            params.rightMargin += buttonSize;
                        }
                        params.gravity = Gravity.END;
                        break;
                    default:
                        break;
                }
                // Created with the unmute image; applyMute and updateMuteButton then set the sound
                // and the image from muted.
                if (unmuteButton == null) {
                    unmuteButton = addControlButton(params, new MuteToggleListener(this), "quabevik_defined_unmute.png", "quabevik_sound.png", "unmute");
                } else {
                    unmuteButton.setLayoutParams(params);
                }
                applyMute();
                updateMuteButton(muted);
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Both branches act only while playing, so a call made while stopped changes neither the sound
     * nor muted.
     */
    final void applyMute() {
        try {
            if (!muted) {
                unmuteAudio();
                return;
            }
            muteAudio();
        } catch (Exception exception) {
            return;
        }
    }

    /**
     * Acts only while a player exists and playback hasn't completed. It stops a player in state 8,
     * swaps the title view for a full-size spinner with a text line, and drops titleView, so
     * setProgressText no longer writes anywhere.
     */
    static void showLoading(QuabevikVideoLayout layout) {
        if (layout.player != null && !layout.completed) {
            layout.loading = true;
            if (layout.player.getState() == 8) {
                layout.player.stop();
            }
            if (layout.titleView != null) {
                layout.removeView(layout.titleView);
            }
            layout.titleView = null;
            layout.loadingLayout = new LinearLayout(layout.context);
            layout.loadingLayout.setOrientation(LinearLayout.VERTICAL);
            layout.loadingLayout.setGravity(Gravity.CENTER);
            ProgressBar bar = new ProgressBar(layout.context);
            bar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            layout.loadingText = new TextView(layout.context);
            layout.loadingText.setTextColor(Color.WHITE);
            layout.loadingText.setGravity(Gravity.CENTER);
            layout.loadingLayout.addView(bar);
            layout.loadingLayout.addView(layout.loadingText);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layout.addView(layout.loadingLayout, params);
        }
    }

    static File getDownloadFile(QuabevikVideoLayout layout) {
        return null;
    }

    // lays out the full screen, mute and play/pause buttons once the video size is known
    static void layoutControls(QuabevikVideoLayout layout) {
        try {
            int height = layout.player.getVideoHeight();
            int width = layout.player.getVideoWidth();
            // Runs only on a size change, e.g. a first report of 1280 x 720 against the initial 0
            // x 0.
            if (width != layout.videoWidth || height != layout.videoHeight) {
                layout.videoWidth = width;
                layout.videoHeight = height;
                layout.sizeChanged = true;
                // Resizes first, because every margin below is derived from the video view's
                // resulting layout params.
                layout.player.resizeVideo(layout.getWidth(), layout.getHeight());
                // Full screen is placed when it is enabled or given a position. Position 0 gets no
                // step, since it is first in its corner. 1 steps past the extra button, 2 drops to
                // the bottom, and any other value, including -1 when only enabled, goes to the
                // bottom right.
                if (layout.adInfo.fullScreenEnabled == 1 || layout.adInfo.fullScreenPosition != -1) {
                    try {
                        if (layout.fullScreenButton == null || !layout.sizeChanged) {
                            FrameLayout.LayoutParams videoParams = (FrameLayout.LayoutParams) layout.player.getView().getLayoutParams();
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(layout.buttonSize, layout.buttonSize);
                            if (layout.getHeight() > videoParams.height) {
                                params.topMargin = (layout.getHeight() - videoParams.height) / 2;
                            } else if (layout.adInfo.fullScreenPosition != 1 && layout.adInfo.fullScreenPosition != 3) {
                                params.leftMargin = (layout.getWidth() - videoParams.width) / 2;
                            } else {
                                params.rightMargin = (layout.getWidth() - videoParams.width) / 2;
                            }
                            switch (layout.adInfo.fullScreenPosition) {
                                case 0:
                                    break;
                                case 1:
                                    params.gravity = Gravity.END;
                                    if (layout.adInfo.hasExtraButton()) {
                                        params.rightMargin += layout.buttonSize;
                                    }
                                    break;
                                case 2:
                                    params.topMargin += (layout.getHeight() > videoParams.height ? videoParams.height
                                            : layout.getHeight()) - layout.buttonSize;
                                    break;
                                default:
                                    params.topMargin += (layout.getHeight() > videoParams.height ? videoParams.height
                                            : layout.getHeight()) - layout.buttonSize;
                                    params.gravity = Gravity.END;
                                    break;
                            }
                            if (layout.fullScreenButton == null) {
                                layout.fullScreenButton = layout.addControlButton(params, new FullScreenClickListener(layout), "quabevik_defined_full.png", "quabevik_full.png", "full");
                            } else {
                                layout.fullScreenButton.setLayoutParams(params);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (layout.adInfo.mutePosition != -1) {
                    layout.layoutMuteButton();
                }
                // Play/pause steps inward past both full screen and mute when they share its
                // position. For example, all three at 0 gives play/pause a leftMargin of gap + 2 ×
                // buttonSize, after mute at gap + buttonSize and full screen at gap.
                if (layout.adInfo.playPosition != -1) {
                    try {
                        if (layout.playPauseButton == null || !layout.sizeChanged) {
                            FrameLayout.LayoutParams videoParams = (FrameLayout.LayoutParams) layout.player.getView().getLayoutParams();
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(layout.buttonSize, layout.buttonSize);
                            if (layout.getHeight() > videoParams.height) {
                                params.topMargin = (layout.getHeight() - videoParams.height) / 2;
                            } else if (layout.adInfo.playPosition != 1 && layout.adInfo.playPosition != 3) {
                                params.leftMargin = (layout.getWidth() - videoParams.width) / 2;
                            } else {
                                params.rightMargin = (layout.getWidth() - videoParams.width) / 2;
                            }
                            switch (layout.adInfo.playPosition) {
                                case 0:
                                    if (layout.adInfo.playPosition == layout.adInfo.fullScreenPosition) {
                                        params.leftMargin += layout.buttonSize;
                                    }
                                    if (layout.adInfo.playPosition == layout.adInfo.mutePosition) {
                                        params.leftMargin += layout.buttonSize;
                                    }
                                    break;
                                case 1:
                                    params.gravity = Gravity.END;
                                    if (layout.adInfo.playPosition == layout.adInfo.fullScreenPosition) {
                                        params.rightMargin += layout.buttonSize;
                                    }
                                    if (layout.adInfo.playPosition == layout.adInfo.mutePosition) {
                                        params.rightMargin += layout.buttonSize;
                                    }
                                    if (layout.adInfo.hasExtraButton()) {
                                        params.rightMargin += layout.buttonSize;
                                    }
                                    break;
                                case 2:
                                    if (layout.adInfo.playPosition == layout.adInfo.fullScreenPosition) {
                                        params.leftMargin += layout.buttonSize;
                                    }
                                    if (layout.adInfo.playPosition == layout.adInfo.mutePosition) {
                                        params.leftMargin += layout.buttonSize;
                                    }
                                    params.topMargin += (layout.getHeight() > videoParams.height ? videoParams.height
                                            : layout.getHeight()) - layout.buttonSize;
                                    break;
                                case 3:
                                    params.topMargin += (layout.getHeight() > videoParams.height ? videoParams.height
                                            : layout.getHeight()) - layout.buttonSize;
                                    if (layout.adInfo.playPosition == layout.adInfo.fullScreenPosition) {
                                        params.rightMargin += layout.buttonSize;
                                    }
                                    if (layout.adInfo.playPosition == layout.adInfo.mutePosition) {
                                        params.rightMargin += layout.buttonSize;
                                    }
                                    params.gravity = Gravity.END;
                                    break;
                                default:
                                    break;
                            }
                            if (layout.playPauseButton == null) {
                                layout.playPauseButton = layout.addControlButton(params, new PlayPauseClickListener(layout), "quabevik_defined_play.png", "quabevik_play.png", "play");
                            } else {
                                layout.playPauseButton.setLayoutParams(params);
                            }
                            // Uses the player's paused flag, so a layout made while paused shows
                            // the play image.
                            layout.updatePlayPauseButton(layout.player.paused);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Only when displayType is 1 and no badge exists yet. new Handler() binds to the
                // calling thread's Looper, and the task reads the sizes laid out here.
                if (layout.closeButton == null && layout.displayType == 1) {
                    new Handler().postDelayed(new AddCloseButtonTask(layout), 500L);
                }
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Returns 0 when there is no media player yet, because the exception is caught.
     */
    public final int getPlaybackPosition() {
        int position = 0;
        try {
            position = player.getMediaPlayer().getCurrentPosition();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return position;
    }

    public final void stopPlayback() {
        if (player != null)
            player.release();
    }

    /**
     * wasPlaying latches true once the player is seen playing and isn't cleared here. While it
     * holds, each call sends message 2.
     */
    public final void releaseIfPlaying() {
        try {
            if (player != null && !wasPlaying)
                wasPlaying = player.isPlaying();
            if (wasPlaying)
                controlHandler.sendEmptyMessage(2);
        } catch (Exception e) {
        }
        return;
    }

    public final boolean isPaused() {
        return player != null ? player.isPaused() : false;
    }

    public final int getStartPosition() {
        return startPosition;
    }

    public final int getPlayMode() {
        return playMode;
    }

    /**
     * Shows one of the ad's progress texts in the title view, when the ad has a title.
     */
    final void setProgressText(String text) {
        if (titleView != null)
            titleView.setText(text);
    }

    /**
     * Starts the progress ticks: command 5 reports the position and re-posts itself every 500 ms.
     */
    final void startProgressUpdates() {
        player.sendCommand(5);
    }

    /**
     * Restores startPosition from the ad when it has gone negative, and arms pendingStart for the
     * next onAttachedToWindow.
     */
    public final void markPending() {
        if (startPosition < 0)
            startPosition = adInfo.startPosition;
        pendingStart = true;
        autoPaused = false;
    }

    /**
     * clearUserPaused true also clears userPaused. A negative startPosition becomes 0. playMode
     * stays 1 if it was 1, otherwise it becomes 2.
     */
    public final void replayAd(boolean clearUserPaused) {
        if (clearUserPaused)
            userPaused = false;
        if (player != null) {
            if (startPosition < 0)
                startPosition = 0;
            setVisibility(View.VISIBLE);
            playMode = playMode == 1 ? 1 : 2;
            showPlayingState();
            player.startFromBeginning();
        }
    }

    @Override
    public final void onStateChanged(VideoPlayer player, int state) {
        // Each state change is handed to a PlaybackHandler on the main looper, so view updates run
        // on the main thread whichever thread reports the state.
        new PlaybackHandler(this, context.getMainLooper(), state, player).sendEmptyMessage(0);
    }

    @Override
    public final boolean init() {
        return false;
    }

    @Override
    public final boolean isControlAvailable() {
        return player != null;
    }

    /**
     * Acts only while the media player exists and is playing; otherwise muted stays as it was. The
     * button and the volume are in separate try blocks, so a failure in one still lets the other
     * run.
     */
    @Override
    public final void muteAudio() {
        if (player.getMediaPlayer() != null && player.isPlaying()) {
            try {
                if (sizeChanged)
                    layoutMuteButton();
                updateMuteButton(true);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            try {
                muted = true;
                player.getMediaPlayer().setVolume(0.0F, 0.0F);
            } catch (Exception exception1) {
                exception1.printStackTrace();
            }
            String.valueOf(muted);
            return;
        }
    }

    @Override
    protected final void onAttachedToWindow() {
        // Reads playButton's layout params, so it relies on the constructor having created the
        // button. The 50dp size is re-applied on each attach.
        super.onAttachedToWindow();
        (new StringBuilder()).append(System.currentTimeMillis()).toString();
        android.widget.FrameLayout.LayoutParams layoutparams = (android.widget.FrameLayout.LayoutParams) playButton.getLayoutParams();
        layoutparams.height = layoutparams.width = DensityUtils.dp2px(context, 50F);
        playButton.setLayoutParams(layoutparams);
        // The state check is posted 10 ms later, and pendingStart is cleared so it runs once per
        // markPending.
        if (pendingStart) {
            postDelayed(new StateCheckTask(this), 10L);
            pendingStart = false;
        }
    }

    @Override
    public final void onClick(View view) {
        if (view == playButton) {
            // In clickThrough mode the tap only starts the download and hides the button.
            if (clickThrough) {
                DensityUtils.download(adInfo.videoUrl, basePath, adInfo.fileName, prepareHandler);
                setViewVisibility(playButton, View.GONE);
                return;
            }
            autoPaused = false;
            if (clickState == 3) {
                replayAd(true);
                clickState = 1;
                return;
            }
            if (clickState == 0) {
                if (startPosition < 0)
                    startPosition = 0;
                player.startFromBeginning();
                clickState = 1;
                return;
            }
            // Any other clickState: show the playing look, then replayAd(true), which also clears
            // userPaused.
            showPlayingState();
            clickState = 1;
            playButton.setVisibility(View.GONE);
            replayAd(true);
        } else {
            // Taps on the video view go to the listener given to setOnClickListener, with this
            // layout as the view, unless inlineMode is set.
            if (view == player.getView()) {
                try {
                    if (inlineMode && player != null)
                        player.pause();
                    if (inlineMode) {
                        if (player.paused)
                            try {
                                playButton.setImage("mediaplayer_play.png");
                                playButton.setVisibility(View.VISIBLE);
                                clickState = 0;
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                    } else if (userClickListener != null) {
                        userClickListener.onClick(this);
                    }
                } catch (Exception exception1) {
                    exception1.printStackTrace();
                }
                return;
            }
            if (view == closeButton) {
                // The close tap is forwarded only once the badge reports isFinished; earlier taps
                // are ignored.
                if (callback != null && closeButton.isFinished()) {
                    callback.onClickCloseBtn(view);
                    return;
                }
            }
        }
    }

    @Override
    protected final void onDetachedFromWindow() {
        if (playButton.getVisibility() == View.VISIBLE)
            hideControls(true);
        player.release();
        super.onDetachedFromWindow();
    }

    @Override
    public final void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        try {
            // Acts only once a media player exists and a video size has been seen.
            if (player.getMediaPlayer() != null && sizeChanged) {
                // Losing focus records whether the player was playing or in state 2, and stops it
                // unless it is in state 2.
                if (!hasWindowFocus) {
                    int state = player.getState();
                    wasPlaying = player.isPlaying() || 2 == state;
                    new StringBuilder().append(player.getState()).append("  ").toString();
                    if (state != 2)
                        player.stop();
                } else if (hasWindowFocus)
                    if (!wasPlaying || userPaused) {
                        if (player.getState() == 4) {
                            player.retryPrepare();
                        } else {
                            replayAd(false);
                        }
                        autoPaused = true;
                    } else {
                        // Was playing: play directly from state 3 unless the keyguard restricts
                        // input; otherwise prepare again.
                        if (player.getState() == 3 && !keyguardManager.inKeyguardRestrictedInputMode()) {
                            player.play();
                        } else {
                            player.retryPrepare();
                        }
                        autoPaused = false;
                    }
            } else if (wasPlaying) {
                autoPaused = false;
            }
            new StringBuilder("hasWindowFocus=").append(hasWindowFocus).toString();
            return;
        } catch (Exception exception) {
        }
    }

    @Override
    public final void pauseVideo() {
        if (player != null) {
            player.pause();
            updatePlayPauseButton(true);
        }
    }

    @Override
    public final void removeVideo() {
        if (player != null) {
            player.releaseIfInitialized();
            return;
        }
    }

    @Override
    public final void restartVideo() {
        replayAd(true);
    }

    @Override
    public final void resumeVideo() {
        userPaused = false;
        if (player != null) {
            showPlayingState();
            if (player.getMediaPlayer() != null)
                player.play();
            else
                player.startPlayback();
            Log.e("resumeVideo", "resumeVideo");
            setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void setOnClickListener(View.OnClickListener onClickListener) {
        userClickListener = onClickListener;
    }

    @Override
    public final void setVolume(int i) {
        try {
            if (i == 0)
                muteAudio();
            else
                try {
                    setVolumeLevel(i);
                    unmuteAudio();
                    applyVolume();
                    return;
                } catch (Exception exception) {
                    return;
                }
        } catch (Exception e) {
        }
    }

    @Override
    public final void unmuteAudio() {
        if (player.getMediaPlayer() != null && player.isPlaying()) {
            try {
                if (sizeChanged)
                    layoutMuteButton();
                updateMuteButton(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                muted = false;
                player.getMediaPlayer().setVolume(volumeLevel, volumeLevel);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String.valueOf(muted);
            return;
        }

    }

}
