package com.xxx.video;

import android.media.MediaMetadataRetriever;

import java.io.File;

/**
 * Runs on a one-off thread and reads the video width and height from the file's metadata. Any
 * failure leaves the forced size at 0, so the getters fall back to MediaPlayer.
 */
final class VideoSizeReader implements Runnable {
	private VideoPlayer player;
	private File file;

	VideoSizeReader(VideoPlayer player, File file) {
		this.player = player;
		this.file = file;
	}

	@Override
	public final void run() {
		try {
			MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
			try {
			metadataRetriever.setDataSource(file.getAbsolutePath());
			String widthStr = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
			String heightStr = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
			player.forcedWidth = Integer.parseInt(widthStr);
			player.forcedHeight = Integer.parseInt(heightStr);
			} finally {
				metadataRetriever.release();
			}
		} catch (Exception localException) {
		}
	}
}
