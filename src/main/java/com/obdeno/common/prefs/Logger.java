/*
 * Splits long messages into 1024-character pieces and sends them to logcat at info level under one
 * fixed tag; the enabled flag turns all output off.
 */
package com.obdeno.common.prefs;

import android.support.annotation.NonNull;
import android.util.Log;

public class Logger
{
	public static boolean enabled = true;

	public static void log(@NonNull String msg) {
		if(enabled) {
			if (msg.length() > 1024) {
				// For example, a 2500-character message gives 2 full chunks and a remainder of
				// 452, so 3 chunks cover 0-1024, 1024-2048 and 2048-2500.
				int chunkCount = msg.length() / 1024;		// integer division
				int saveChunk = msg.length() % 1024;
				if (saveChunk > 0) {
					chunkCount += 1;
				}

				for (int i = 0; i < chunkCount; i++) {
					int max = 1024 * (i + 1);
					if (max >= msg.length()) {
						Log.i("=====com.jufeng=====", msg.substring(1024 * i, msg.length()));
					} else {
						Log.i("=====com.jufeng=====", msg.substring(1024 * i, max));
					}
				}
			} else {
				Log.i("=====com.jufeng=====", msg);
			}
		}
	}

	/**
	 * Another name for {@link #log}.
	 */
	public static void d(@NonNull String msg) {
		log(msg);
	}
}
