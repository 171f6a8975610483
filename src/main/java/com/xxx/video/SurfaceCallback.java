package com.xxx.video;

import android.view.SurfaceHolder;

final class SurfaceCallback implements SurfaceHolder.Callback {
	private VideoPlayer player;

	SurfaceCallback(VideoPlayer player) {
		this.player = player;
	}

	@Override
	public final void surfaceChanged(SurfaceHolder surfaceHolder, int format,
			int width, int height) {
	}

	/**
	 * The player is created here, and command 0 then queues the display attach.
	 */
	@Override
	public final void surfaceCreated(SurfaceHolder surfaceHolder) {
		player.surfaceReady = true;
		player.sendCommand(0);
	}

	/**
	 * In play mode 1, autoPaused is set true only when the player was neither playing nor
	 * unpaused. The parent must be a QuabevikVideoLayout; otherwise the release is skipped and
	 * surfaceReady stays true.
	 */
	@Override
	public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		try {
			boolean wasPlaying = false;
			if (((QuabevikVideoLayout) player.getView().getParent()).getPlayMode() == 1) {
				wasPlaying = player.isPlaying() || !player.paused;
				((QuabevikVideoLayout) player.getView().getParent()).autoPaused = !wasPlaying;// 取反
			}
			player.sendCommand(3);
			player.surfaceReady = false;
		} catch (Exception localException) {
		}
	}
}
