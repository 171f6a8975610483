/*
 * Runnable that MediaHandler posts after a download finishes; it plays the file by its URI path on
 * the handler's thread.
 */
package com.xxx.video;

import java.io.File;

final class NotifyDownloadedTask implements Runnable {
	private MediaHandler mediaHandler;
	private File file;
	
	NotifyDownloadedTask(MediaHandler handler, File file) {
		this.mediaHandler = handler;
		this.file = file;
	}
	
	@Override
	public final void run() {
		QuabevikVideoLayout.playSource(mediaHandler.videoView, file.toURI().getPath());
	}
}
