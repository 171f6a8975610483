/*
 * Ties a TextureView's surface lifecycle to a VideoPlayer. When a texture becomes available, it
 * marks the surface ready, wraps the texture in a fresh Surface and sends command 0 to build and
 * attach the player. When the texture is destroyed, it sends command 3 to release the player,
 * clears readiness and frees the Surface. Size changes go to the player's size listener, with a
 * prepare retry if that listener throws.
 */
package com.xxx.video;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

final class TextureCallback implements TextureView.SurfaceTextureListener {
	private VideoPlayer player;

	TextureCallback(VideoPlayer player) {
		this.player = player;
	}

	@Override
	public final void onSurfaceTextureAvailable(
			SurfaceTexture surfaceTexture, int width, int height) {
		try {
			player.surfaceReady = true;
			if (player.surface != null) {
				// The previous Surface is freed before a new one wraps the new texture, so only
				// one is held at a time.
				player.surface.release();
			}
			player.surface = null;
			player.surface = new Surface(surfaceTexture);
			player.sendCommand(0);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public final boolean onSurfaceTextureDestroyed(
			SurfaceTexture surfaceTexture) {
		try {
			boolean wasPlaying = false;
			// Same rule as SurfaceCallback: the parent must be a QuabevikVideoLayout, and autoPaused is
			// true only if playback was not running.
			if (((QuabevikVideoLayout) player.getView().getParent()).getPlayMode() == 1) {
				wasPlaying = player.isPlaying() || !player.paused;
				((QuabevikVideoLayout) player.getView().getParent()).autoPaused = !wasPlaying;
			}
			player.sendCommand(3);
			player.surfaceReady = false;
		} catch (Exception localException) {
		}
		// Outside the try, so the Surface is still freed when the parent cast throws and the
		// release command is skipped.
		if (player.surface != null) {
			player.surface.release();
			player.surface = null;
		}
		// Returning true lets TextureView release the SurfaceTexture.
		return true;
	}

	@Override
	public final void onSurfaceTextureSizeChanged(
			SurfaceTexture surfaceTexture, int width, int height) {
		try {
			if (player.sizeListener != null) {
				player.sizeListener.onSizeChanged();
			}
		} catch (Exception localException) {
			try {
				player.retryPrepare();
			} catch (Exception localException2) {
			}
		}
	}

	@Override
	public final void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
	}
}
