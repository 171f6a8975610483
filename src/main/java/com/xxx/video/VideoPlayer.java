/*
 * Plays a muted video in a SurfaceView or TextureView added to a container, driving a MediaPlayer
 * through integer commands. sendCommand posts each command to a PlayerHandler on one shared
 * background HandlerThread, or runs it on the caller's thread once that thread is gone.
 * handleCommand then creates the player (0), attaches the display (1), prepares (2), releases (3),
 * stops (4) or reports progress (5). Surface callbacks send 0 and 3, and the PlaybackListener
 * hears state codes such as 2, 3, 4, 7, 8, 9 and 10. Playback positions are kept per data path in
 * one SharedPreferences file, and a fitted view size is cached in another.
 */
package com.xxx.video;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quabevik.main.QuabevikManager;
import com.xxx.adview.AdResourceHelper;
import com.xxx.model.AdInfo;

import java.io.File;
import java.io.FileInputStream;

public final class VideoPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener {
	private Context context;
	private MediaPlayer mediaPlayer = null;
	/**
	 * Set in onPrepared; while it is still 0, command 5 clamps the remaining time to 0.
	 */
	private int duration = 0;
	/**
	 * Used only on the TextureView path; TextureCallback replaces and frees it as textures come
	 * and go.
	 */
	Surface surface;
	private SurfaceHolder.Callback surfaceCallback = new SurfaceCallback(this);
	private TextureView.SurfaceTextureListener textureListener = new TextureCallback(this);
	private SurfaceView surfaceView;
	private TextureView textureView;
	private Handler uiHandler = null;
	Handler workHandler;
	private String dataPath;
	/**
	 * Consecutive failed prepares; requestPrepare sends no command 2 once this passes 5, and
	 * reaching prepareAsync resets it.
	 */
	private int retryCount;
	/**
	 * Counts play calls made while the video size is still 0; a play with a known size resets it.
	 */
	private int seekRetryCount;
	private Handler progressHandler = new ProgressHandler(this);

	private SharedPreferences positionPrefs;
	SizeChangeListener sizeListener;

	private VideoListener stateCallback;
	/**
	 * Turns a nested command 2 into a no-op, which matters when sendCommand runs commands inline.
	 */
	private boolean preparing;
	/**
	 * Starts true; play, startFromBeginning and startPlayback clear it, and pause sets it again.
	 */
	boolean paused;
	private int playState;
	private SurfaceHolder surfaceHolder;
	/**
	 * Static, so all instances share one worker thread until releaseThread clears it.
	 */
	private static HandlerThread handlerThread;
	private String sizeKey;
	private SharedPreferences sizePrefs;
	public boolean surfaceReady;
	/**
	 * Written by VideoSizeReader on its own thread; 0 means the MediaPlayer's own size is used.
	 */
	int forcedWidth;
	int forcedHeight;
	private boolean sizeKnown;
	private PlaybackListener listener;

	protected VideoPlayer(final Context context, ViewGroup containerView,
			final AdInfo ad, FrameLayout.LayoutParams params) {
		this.context = context;
		paused = true;
		initMediaPlayer();
		// Example: a 640 by 360 layout gives a key "640:360" followed by the ad id.
		sizeKey = (params.width + ":" + params.height) + ad.adId;
		FrameLayout.LayoutParams value = loadLayoutParams();
		// TextureView is used when the manager's useTextureView flag is set, or for a non-zero ad
		// mode on API 14 and later, where TextureView exists; otherwise a SurfaceView.
		if (QuabevikManager.useTextureView
				|| ((ad.mode != 0) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH))) {
			this.textureView = new TextureView(context);
			this.textureView.setSurfaceTextureListener(this.textureListener);
			containerView.addView(this.textureView, value);
		} else {
			this.surfaceView = new SurfaceView(context);
			containerView.addView(this.surfaceView, value);
			this.attachSurfaceHolder();
		}
		positionPrefs = context.getSharedPreferences("quabevik_videoplay", Context.MODE_PRIVATE);
		// The shared position store is wiped on each construction, so saved positions last only
		// while the newest player runs.
		positionPrefs.edit().clear().commit();
		// A new thread is started only when none exists or releaseThread has cleared it.
		if (handlerThread == null) {
			handlerThread = new HandlerThread("videoPlayHandlerThread");
			handlerThread.start();
		}
		if (workHandler == null) {
			workHandler = new PlayerHandler(this, handlerThread.getLooper());
		}
	}

	/**
	 * quitSafely (API 18 and later) lets messages that are already due run first; once the thread
	 * has quit, sendCommand runs commands on the caller's thread.
	 */
	public static void releaseThread() {
		if (handlerThread != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				handlerThread.quitSafely();
			} else {
				handlerThread.quit();
			}
		}
		handlerThread = null;
	}

	/**
	 * MediaPlayer allows closing the descriptor once setDataSource returns, so the stream is
	 * closed in finally.
	 */
	private void loadFile(File file) {
		FileInputStream stream = null;

		try {
			stream = new FileInputStream(file);
			mediaPlayer.setDataSource(stream.getFD());
			// The background size read runs only without a cached size, on API 10 and later, and
			// when no size has been read yet.
			if ((!sizeKnown) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1)
					&& (forcedWidth == 0)) {
				new Thread(new VideoSizeReader(this, file)).start();
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		} finally {
			AdResourceHelper.closeQuietly(stream);
		}
	}

	final void sendCommand(int what) {
		if ((workHandler != null) && workHandler.getLooper().getThread().isAlive()) {
			workHandler.sendEmptyMessage(what);
		} else {
			this.handleCommand(what);
		}
	}

	final void handleCommand(int messageWhat) {
		switch (messageWhat) {
		// Stop keeps the MediaPlayer for reuse (command 2 resets it), saving the position first so
		// play can seek back.
		case 4: {
			try {
				if (this.mediaPlayer != null) {
					this.savePlaybackPosition();
					this.mediaPlayer.stop();
					this.progressHandler.removeMessages(257);
				}
				this.playState = 4;
			} catch (Exception localException5) {
				break;
			}
			break;
		}
		// Release saves the position, frees the player and drops both display references, so
		// command 0 builds a new player and command 1 attaches it again.
		case 3:
			try {
				if (this.mediaPlayer != null) {
					this.savePlaybackPosition();
					this.mediaPlayer.stop();
					this.mediaPlayer.reset();
					this.mediaPlayer.release();
					mediaPlayer = null;
					surfaceHolder = null;
					surface = null;
					this.progressHandler.removeMessages(257);
				}
			} catch (Exception localException4) {
				localException4.printStackTrace();
			}
			break;
		case 0:
			initMediaPlayer();
			this.sendCommand(1);
			break;
		case 1:
			this.attachDisplay();
			break;
		// Sends the remaining milliseconds in arg1 and the duration in arg2, then schedules
		// message 257 after 500 ms. Example: duration 30000 at position 12000 gives arg1 18000. A
		// null player or UI handler ends in the catch with nothing rescheduled.
		case 5:
			try {
				Message localMessage = new Message();
				int remaining = this.duration - this.mediaPlayer.getCurrentPosition();
				localMessage.arg1 = remaining >= 0 ? remaining : 0;
				localMessage.arg2 = this.duration;
				this.uiHandler.sendMessage(localMessage);
				this.progressHandler.sendEmptyMessageDelayed(257, 500);
			} catch (Exception localException2) {
				break;
			}
			break;
		case 2:
			if (!preparing) {
				preparing = true;
				try {
					// attachDisplay also requests command 2; if that runs inline, preparing makes
					// it a no-op.
					if (this.mediaPlayer == null) {
						initMediaPlayer();
						attachDisplay();
					} else {
						// reset returns an existing player to the idle state so a new data source
						// can be set.
						this.mediaPlayer.reset();
					}
					if (this.dataPath != null) {
						final String path = this.dataPath;
						try {
							// Paths starting with "http" are streamed by URL; anything else is
							// opened as a local file.
							if (path.startsWith("http")) {
								this.mediaPlayer.setDataSource(path);
							} else {
								this.loadFile(new File(path));
							}
						} catch (Exception ex) {
						}
						// Runs even when setting the source failed; a player left idle then throws
						// here, and the outer catch counts a retry.
						this.mediaPlayer.prepareAsync();
						retryCount = 0;
					}
				} catch (Exception ex) {
					this.retryCount++;
					if (context != null) {
						this.requestPrepare();
					}
					ex.printStackTrace();
				}
				// Cleared on both paths so later prepare commands are accepted.
				preparing = false;
			}
			break;
		default:
			break;
		}
	}

	private void attachDisplay() {
		try {
			synchronized (this.mediaPlayer) {
				if (mediaPlayer != null) {
					// SurfaceView uses its holder; TextureView wraps the current SurfaceTexture
					// unless TextureCallback already made a Surface.
					if (surfaceView != null) {
						attachSurfaceHolder();
						mediaPlayer.setDisplay(surfaceHolder);
					} else {
						if (surface == null) {
							surface = new Surface(textureView.getSurfaceTexture());
						}
						if (mediaPlayer != null) {
							this.mediaPlayer.setSurface(surface);
						} else {
							sendCommand(0);
						}
					}
					// State 2 is set and reported only after a display is attached and a prepare
					// has been requested.
					playState = 2;
					requestPrepare();
					if (this.listener != null) {
						this.listener.onStateChanged(this, 2);
					}
				} else {
					this.sendCommand(0);
				}
			}
		} catch (NullPointerException e) {
		} catch (Exception e) {
		} catch (Error e) {
			
		}
	}

	/**
	 * Restores the "width:height" cached by resizeVideo. A missing entry gives MATCH_PARENT both
	 * ways. An entry without a height keeps the parsed width with height MATCH_PARENT. The view
	 * is centred. Only a full parse sets sizeKnown, which turns off resizeVideo and the background
	 * size read.
	 */
	private FrameLayout.LayoutParams loadLayoutParams() {
		int paramsWidth = FrameLayout.LayoutParams.MATCH_PARENT;
		int paramsHeight = FrameLayout.LayoutParams.MATCH_PARENT;
		try {
			sizePrefs = this.context.getSharedPreferences("quabevik_videosize", Context.MODE_PRIVATE);
			final String sizeStr = this.sizePrefs.getString(this.sizeKey, null);
			if (sizeStr != null) {
				// Example: a stored "640:360" gives a 640 by 360 centred layout.
				final String[] sizes = sizeStr.split(":");
				paramsWidth = Integer.parseInt(sizes[0]);
				paramsHeight = Integer.parseInt(sizes[1]);
				this.sizeKnown = true;
			}
		} catch (Exception localException1) {
		}
		return new FrameLayout.LayoutParams(paramsWidth, paramsHeight, Gravity.CENTER);
	}

	/**
	 * Creates a player only when none exists, so repeated command 0 keeps the current one; each
	 * new player starts muted and reports to this object's four callbacks.
	 */
	private void initMediaPlayer() {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnInfoListener(this);
			this.mediaPlayer.setVolume(0.0F, 0.0F);
		}
	}

	/**
	 * Example: from 0, the sixth failure in a row raises retryCount to 6, and no further command 2
	 * is sent.
	 */
	private void requestPrepare() {
		if (retryCount <= 5) {
			sendCommand(2);
		}
	}

	/**
	 * Registers SurfaceCallback so surface creation and destruction send commands 0 and 3.
	 */
	private void attachSurfaceHolder() {
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(surfaceCallback);
		// Push buffers, which older Android needs for video on a SurfaceView.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	/**
	 * Position 0 is not written, so an earlier entry stays; the key is "playPositon" plus the data
	 * path's hash code, shared with play, pause, restorePosition and getSavedPosition.
	 */
	private void savePlaybackPosition() {
		try {
			if ((mediaPlayer != null)
					&& (mediaPlayer.getCurrentPosition() != 0)) {
				this.positionPrefs
						.edit()
						.putInt(
								("playPositon" + this.dataPath.hashCode()),
								this.mediaPlayer.getCurrentPosition()).commit();
			}
		} catch (Exception localException) {
		}
	}

	public final void setVolume(final float left, final float right) {
		try {
			if (this.mediaPlayer != null) {
				this.mediaPlayer.setVolume(left, right);
			}
		} catch (Exception localException) {
		}
	}

	public final void setViewVisibility(int visibility) {
		this.getView().setVisibility(visibility);
	}

	/**
	 * Fits the video's aspect ratio into maxWidth by maxHeight and caches the result for
	 * loadLayoutParams. Example: 1280x720 into 1080x1920 gives 1080*720/1280 = 607, so 1080x607;
	 * into 1080x500, 607 exceeds 500, so height 500 and width 500*1280/720 = 888. A video width of
	 * 0 throws ArithmeticException.
	 */
	public final void resizeVideo(final int maxWidth, final int maxHeight) {
		if (!this.sizeKnown) {
			FrameLayout.LayoutParams paramsLayout = (FrameLayout.LayoutParams) this.getView().getLayoutParams();
			int height = this.getVideoHeight();
			int width = this.getVideoWidth();
			int ratioHeight = maxWidth * height / width;
			if (ratioHeight > maxHeight) {// 超出最大高度
				paramsLayout.height = maxHeight;
				paramsLayout.width = maxHeight * width / height;
			} else {
				paramsLayout.width = maxWidth;
				paramsLayout.height = ratioHeight;
			}
			this.sizePrefs
					.edit()
					.putString(
							this.sizeKey,
							(paramsLayout.width + ":" + paramsLayout.height))
					.commit();
		}
	}

	public final void setUiHandler(Handler handler) {
		this.uiHandler = handler;
	}

	public final void setListener(PlaybackListener listener) {
		this.listener = listener;
	}

	public final void setSizeListener(SizeChangeListener sizeListener) {
		this.sizeListener = sizeListener;
	}

	public final void setStateCallback(VideoListener stateCallback) {
		this.stateCallback = stateCallback;
	}

	/**
	 * Stores the file URI's decoded path and requests a prepare at once, whereas setDataSource
	 * only stores the path.
	 */
	public final void setDataFile(File file) {
		if (file != null) {
			this.dataPath = file.toURI().getPath();
			this.requestPrepare();
		}
	}

	public final void setDataSource(String path) {
		this.dataPath = path;
	}

	public final int getState() {
		return this.playState;
	}

	public final void seekTo(int position) {
		try {
			if (this.mediaPlayer != null) {
				this.mediaPlayer.seekTo(position);
			}
		} catch (Exception localException) {
		}
	}

	public final View getView() {
		View view;
		if (surfaceView != null) {
			view = this.surfaceView;
		} else {
			view = this.textureView;
		}
		return view;
	}

	/**
	 * Seeks to the saved position (0 when none) and returns true only when it equals the player's
	 * duration, meaning playback had reached the end.
	 */
	public final boolean restorePosition() {
		boolean flag = false;
		try {
			if (this.mediaPlayer != null) {
				int savedPosition = this.positionPrefs.getInt(
						("playPositon" + this.dataPath.hashCode()), 0);
				this.positionPrefs
						.edit()
						.remove(("playPositon" + this.dataPath.hashCode()));
				this.mediaPlayer.seekTo(savedPosition);
				if (savedPosition == this.mediaPlayer.getDuration()) {
					flag = true;
				}
			}
		} catch (Exception localException) {
		}
		return flag;
	}

	public final MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	/**
	 * False when the player is null or in a state where isPlaying throws.
	 */
	public final boolean isPlaying() {
		try {
			return mediaPlayer.isPlaying();
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Acts only while playing; the position is stored after pausing so play can seek back, and an
	 * exception along the way is reported as state 7.
	 */
	public final void pause() {
		try {
			if ((mediaPlayer != null) && (mediaPlayer.isPlaying())) {
				this.paused = true;
				this.mediaPlayer.pause();
				this.progressHandler.removeMessages(257);
				if (this.stateCallback != null) {
					this.stateCallback.onPause();
				}
				this.listener.onStateChanged(this, 9);
				this.playState = 9;
				this.positionPrefs
						.edit()
						.putInt(
								("playPositon" + this.dataPath.hashCode()),
								this.mediaPlayer.getCurrentPosition()).commit();
			}
		} catch (Exception localException) {
			this.listener.onStateChanged(this, 7);
		}
	}

	public final boolean isPaused() {
		return this.paused;
	}

	public final void play() {
		try {
			// A 0 width or height means the video is not ready; play then restarts preparation
			// through startFromBeginning, at most five times in a row.
			if ((mediaPlayer.getVideoWidth() == 0)
					|| (mediaPlayer.getVideoHeight() == 0)) {
				if (this.seekRetryCount < 5) {
					startFromBeginning();
				}
				seekRetryCount = (seekRetryCount + 1);
				return;
			}
			seekRetryCount = 0;
			// A saved position from pause, stop or release takes priority over the current one and
			// is then removed; -1 means none.
			int startPosition = this.positionPrefs.getInt(
					("playPositon" + this.dataPath.hashCode()), -1);
			final int position = this.mediaPlayer.getCurrentPosition();
			if (startPosition != -1) {
				this.mediaPlayer.seekTo(startPosition);
				this.positionPrefs
						.edit()
						.remove(("playPositon" + this.dataPath.hashCode()))
						.commit();
			} else {
				startPosition = position;
			}
			this.mediaPlayer.start();
			this.progressHandler.sendEmptyMessage(257);
			if (this.stateCallback != null) {
				// Example: a first start at 0 calls onStart, while resuming after a pause at 12000
				// ms calls onResume.
				if (startPosition == 0) {
					this.stateCallback.onStart();
				} else {
					this.stateCallback.onResume();
				}
			}
			this.listener.onStateChanged(this, 8);
			this.playState = 8;
			this.paused = false;
		} catch (Exception localException) {
			this.listener.onStateChanged(this, 7);
		}
	}

	/**
	 * Removes the saved position and requests a prepare; does nothing until a surface is ready.
	 */
	public final void startFromBeginning() {
		try {
			if (surfaceReady) {
				paused = false;
				this.positionPrefs
						.edit()
						.remove(("playPositon" + this.dataPath.hashCode()))
						.commit();
				this.requestPrepare();
			}
		} catch (Exception localException) {
		}
	}

	/**
	 * Like startFromBeginning but keeps the saved position, so the next play seeks back to it.
	 */
	public final void startPlayback() {
		try {
			if (surfaceReady) {
				this.paused = false;
				this.requestPrepare();
			}
		} catch (Exception localException) {
		}
	}

	public final void stop() {
		sendCommand(4);
	}

	public final void releaseIfInitialized() {
		if (this.workHandler != null) {
			sendCommand(3);
		}
	}

	/**
	 * Returns 0 when no player exists or nothing is saved.
	 */
	public final int getSavedPosition() {
		try {
			if (this.mediaPlayer != null) {
				return this.positionPrefs.getInt(
						("playPositon" + this.dataPath.hashCode()), 0);
			}
		} catch (Exception localException) {
		}
		return 0;
	}

	public final void release() {
		sendCommand(3);
	}

	public final void retryPrepare() {
		if (this.surfaceReady) {
			this.requestPrepare();
		}
	}

	/**
	 * The metadata size from VideoSizeReader takes priority; without it, a null player makes this
	 * throw.
	 */
	public final int getVideoWidth() {
		int tempWidth = 0;
		if (this.forcedWidth == 0) {
			tempWidth = this.mediaPlayer.getVideoWidth();
		} else {
			tempWidth = this.forcedWidth;
		}
		return tempWidth;
	}

	public final int getVideoHeight() {
		int tempHeight = 0;
		if (this.forcedHeight == 0) {
			tempHeight = this.mediaPlayer.getVideoHeight();
		} else {
			tempHeight = this.forcedHeight;
		}
		return tempHeight;
	}

	public final int getDuration() {
		return this.duration;
	}

	/**
	 * Completion is reported as state 4 and stops progress updates; playState is left unchanged.
	 */
	@Override
	public final void onCompletion(MediaPlayer mediaPlayer) {
		if (this.listener != null) {
			this.listener.onStateChanged(this, 4);
			this.progressHandler.removeMessages(257);
		}
	}

	/**
	 * State 4 is reported before 10 only while a surface is ready; returning false makes
	 * MediaPlayer also call onCompletion.
	 */
	@Override
	public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
		playState = 7;
		if (surfaceReady) {
			this.listener.onStateChanged(this, 4);
		}
		this.listener.onStateChanged(this, 10);
		this.progressHandler.removeMessages(257);
		return false;
	}

	@Override
	public final boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
		return false;
	}

	/**
	 * Caches the duration for command 5 and getDuration; playback does not start here but waits
	 * for a play call.
	 */
	@Override
	public final void onPrepared(MediaPlayer mediaPlayer) {
		this.duration = this.mediaPlayer.getDuration();
		this.progressHandler.removeMessages(257);
		if (this.listener != null) {
			this.listener.onStateChanged(this, 3);
		}
		this.playState = 3;
	}
}
