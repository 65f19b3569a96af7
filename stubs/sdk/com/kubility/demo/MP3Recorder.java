/*
 * Stand-in for the MP3Recorder library class (com.kubility.demo; served by no registry). There is
 * no microphone here: start() begins a "recording" and stop() writes, at the path given to the
 * constructor, a valid MP3 stream as long as the recording lasted: silent MPEG-1 Layer III frames
 * (32 kbit/s, 32000 Hz, mono, 144 bytes and 1152 samples each), at least one frame.
 */
package com.kubility.demo;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MP3Recorder {

	private static final int FRAME_RATE_HZ = 32000;
	private static final int SAMPLES_PER_FRAME = 1152;
	private static final int FRAME_BYTES = 144;
	/** Sync word, MPEG-1, Layer III, no CRC; 32 kbit/s, 32000 Hz, no padding; mono. */
	private static final byte[] FRAME_HEADER = { (byte) 0xFF, (byte) 0xFB, (byte) 0x18, (byte) 0xC0 };

	private final String filePath;
	private long startTime;
	private boolean recording;

	/** sampleRate is the rate the real recorder samples the microphone at; no effect here. */
	public MP3Recorder(String filePath, int sampleRate) {
		this.filePath = filePath;
	}

	public synchronized void start() {
		if (recording) {
			return;
		}
		recording = true;
		startTime = System.currentTimeMillis();
	}

	/**
	 * Ends the recording and writes the file (a write failure is logged, as the real recorder
	 * reports it without throwing); does nothing when not recording.
	 */
	public synchronized void stop() {
		if (!recording) {
			return;
		}
		recording = false;
		long millis = Math.max(0, System.currentTimeMillis() - startTime);
		long frames = Math.max(1, (millis * FRAME_RATE_HZ + SAMPLES_PER_FRAME * 1000L - 1) / (SAMPLES_PER_FRAME * 1000L));
		byte[] frame = new byte[FRAME_BYTES];
		System.arraycopy(FRAME_HEADER, 0, frame, 0, FRAME_HEADER.length);
		try {
			OutputStream out = new BufferedOutputStream(new FileOutputStream(filePath));
			try {
				for (long i = 0; i < frames; i++) {
					out.write(frame);
				}
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Log.e("MP3Recorder", "cannot write " + filePath, e);
		}
	}
}
