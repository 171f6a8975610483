/*
 * Callbacks for the video layout's playback, download, load-failure and close-button events.
 */
package com.xxx.video;

import android.view.View;

public interface VideoListener {
	void onStart();
	
	void onCompletion();
	
	void onPrepared();
	
	void onPause();
	
	void onResume();
	
	void onDownloaded();
	
	void onLoadFail();
	
	void onClickCloseBtn(View view);
}
