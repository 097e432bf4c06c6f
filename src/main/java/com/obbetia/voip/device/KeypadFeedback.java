/*
 * Plays short key tones through one ToneGenerator that resume() creates and pause() releases.
 * giveFeedback() is silent whenever no generator exists, so a missing resume, the setting being
 * off or a failed creation all just mean no sound.
 */
package com.obbetia.voip.device;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.provider.Settings;
import android.util.Log;

/**
 * Plays the DTMF tone of a dial pad key. The tone is a ToneGenerator tone (TONE_DTMF_0..9 for the
 * digits, TONE_DTMF_P = 11 for delete), as DialPad reports it. The tone generator is held between
 * resume() and pause(), and only when the system setting for dial pad tones is on.
 */
public class KeypadFeedback {
	private static final String TAG = "KeypadFeedback";
	private static final int TONE_LENGTH_MS = 150;
	private static final int TONE_RELATIVE_VOLUME = 80;

	private final Context context;
	private final int toneStream;
	private ToneGenerator toneGenerator;

	/** inCall: the tones go to the voice call stream instead of the DTMF stream. */
	public KeypadFeedback(Context context, boolean inCall) {
		this.context = context;
		this.toneStream = inCall ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_DTMF;
	}

	public void resume() {
		// Read on every resume, so a change to the setting takes effect the next time resume runs.
		// An absent setting counts as on.
		boolean tonesEnabled = Settings.System.getInt(context.getContentResolver(),
				Settings.System.DTMF_TONE_WHEN_DIALING, 1) == 1;
		// The null check keeps a second resume from replacing, and leaking, the first generator.
		if (tonesEnabled && toneGenerator == null) {
			try {
				toneGenerator = new ToneGenerator(toneStream, TONE_RELATIVE_VOLUME);
			} catch (RuntimeException e) {
				Log.w(TAG, "no tone generator: " + e.getMessage());
				toneGenerator = null;
			}
		}
	}

	public void pause() {
		if (toneGenerator != null) {
			toneGenerator.release();
			toneGenerator = null;
		}
	}

	public void giveFeedback(int tone) {
		if (toneGenerator == null) {
			return;
		}
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int ringerMode = audioManager.getRingerMode();
		// Silent and vibrate ringer modes suppress the tone. The ringer mode is read on every key
		// press, so a change takes effect at once.
		if (ringerMode == AudioManager.RINGER_MODE_SILENT || ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
			return;
		}
		toneGenerator.startTone(tone, TONE_LENGTH_MS);
	}
}
