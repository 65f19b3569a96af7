/*
 * Plays one audio file at a time from a path set beforehand; each start releases any player still
 * held.
 */
package com.syvelor.doctor.utils;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 播放录音文件
 */
public class AudioUtil {

	private MediaPlayer mPlayer;
	private String mAudioPath;

	public void setAudioPath(String path) {
		this.mAudioPath = path;
	}

	/**
	 * 开始播放; 正在播放的先停止
	 */
	public void startPlay() {
		stopPlay();
		mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(mAudioPath);
			mPlayer.prepare();
			mPlayer.start();
		} catch (IOException e) {
			e.printStackTrace();
			stopPlay();
		}
	}

	/**
	 * 停止播放
	 */
	public void stopPlay() {
		if (mPlayer != null) {
			try {
				mPlayer.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			// Release and clearing run even when stop threw, so the next start begins from no
			// player.
			mPlayer.release();
			mPlayer = null;
		}
	}
}
