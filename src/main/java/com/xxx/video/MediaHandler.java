/*
 * Handles download and load events for a QuabevikVideoLayout, chosen by msg.what. Message 1
 * records the total file length, 2 shows progress against that total, 3 handles a finished file, 4
 * gives the partial file to the player, 6 retries with a new path, 7 reports failure and 9 marks
 * completion. Case 1 has to arrive before case 2, because the progress figure divides by
 * downloadLength.
 */
package com.xxx.video;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.text.DecimalFormat;

final class MediaHandler extends Handler {
	final QuabevikVideoLayout videoView;
	
	MediaHandler(QuabevikVideoLayout viewLayout) {
		this.videoView = viewLayout;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 2: // download progress
				if (videoView.loadingLayout == null
						|| (videoView.loadingText == null && videoView.loadingLayout.getVisibility() == View.GONE))
					return;
				// While progress arrives, the play button stays hidden.
				videoView.setViewVisibility(videoView.playButton, View.GONE);
				int downloadedBytes = (Integer) msg.obj;
				DecimalFormat percentFormat  = new DecimalFormat("0.0%");
				// msg.obj is divided by downloadLength, the total set by case 1. For example, 512 of
				// 2048 shows "25.0%".
				videoView.loadingText.setText(percentFormat.format((double)downloadedBytes/videoView.downloadLength));
				break;
				
			case 1: // total file length
				videoView.downloadLength = (Integer) msg.obj;
				// The total is saved per file name in the preference file "adfileLenght". Renaming
				// the file or the key stops saved lengths from being found.
				SharedPreferences sharedPreferences = videoView.context.getSharedPreferences("adfileLenght", Context.MODE_PRIVATE);
				Editor e = sharedPreferences.edit();
				// putLong widens the int total, and commit writes synchronously on this handler's
				// thread.
				e.putLong(videoView.adInfo.fileName, videoView.downloadLength).commit();
				break;
			case 4:
				Log.e("createMediaPlayer", "MP4_DATA_BUFFER");
				videoView.player.setDataFile(QuabevikVideoLayout.getDownloadFile(videoView));
				break;
			case 3: // download complete
				File file = (File) msg.obj;
				// The play-mode switch and playback run only for an existing file, while the view
				// reset below runs in every case.
				if (file != null && file.exists()) {
					// A pending clickThrough is used once here to select playMode 2, which the
					// prepare path sets back to 0 after a single use.
					if (videoView.clickThrough) {
						videoView.clickThrough = false;
						videoView.playMode = 2;
					}
					// Playback is posted, so it starts after this message finishes, which is after
					// onDownloaded has been called.
					MediaHandler.this.post(new NotifyDownloadedTask(this, file));
					if (videoView.callback != null)
						videoView.callback.onDownloaded();
				}
				videoView.setViewVisibility(videoView.titleView, View.GONE);
				videoView.setViewVisibility(videoView.loadingLayout, View.GONE);
				videoView.setViewVisibility(videoView.playButton, View.VISIBLE);
				// The completion path restarts while startPosition is above 0 and decrements it
				// each time, so a startOffset of 2 gives two restarts (2→1, 1→0) before completion
				// is shown.
				videoView.startPosition = videoView.adInfo.startOffset;
				break;
			case 6: // retry with the given path, fail after a timeout
				String path = (String) msg.obj;
				videoView.player.setDataSource(path);
				videoView.player.retryPrepare();
				// Schedules message 7 on prepareHandler 15000 ms later as the failure timeout; it
				// fires unless it is removed first.
				videoView.prepareHandler.sendEmptyMessageDelayed(7, 15000);
                return;
			case 7: // load failed
				if (videoView.callback != null) {
					try {
						// The player is stopped only if playback had not completed, and any error
						// from stop is ignored so that onLoadFail is still called.
						if(!videoView.completed)
							videoView.player.stop();
					} catch (Exception e2) {
					}
					videoView.callback.onLoadFail();
				}

				videoView.setViewVisibility(videoView.titleView, View.GONE);
				videoView.setViewVisibility(videoView.loadingLayout, View.GONE);
				break;
			case 9:
				videoView.setViewVisibility(videoView.playButton, View.GONE);
				QuabevikVideoLayout.markCompleted(videoView, true);
				return;
			default:
				break;
		}
	}
}
