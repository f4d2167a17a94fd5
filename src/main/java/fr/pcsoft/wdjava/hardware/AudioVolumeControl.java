/*
 * Maps the program's stream and volume constants onto Android AudioManager calls. It reads or
 * changes a window's hardware volume-key stream, reports a stream's volume either raw or as a
 * percentage, and moves a stream's volume to a target through repeated one-step adjustments. Each
 * public method first checks its stream argument through toStreamType, which throws
 * WDHardwareException on an unknown value. The volume methods fetch AudioManager from the
 * application and fail the same way when that service is absent. No state is kept between calls.
 */
package fr.pcsoft.wdjava.hardware;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.ressources.messages.WDMessages;
import fr.pcsoft.wdjava.ui.champs.fenetre.IWDFenetre;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

public class AudioVolumeControl {
	
	/**
	 * These values equal Android's own stream numbers, so toStreamType returns them unchanged.
	 */
	public static final int STREAM_VOICE_CALL = 0;
	public static final int STREAM_SYSTEM = 1;
	public static final int STREAM_ALARM = 4;
	public static final int STREAM_NOTIFICATION = 5;
	public static final int STREAM_MUSIC = 3;
	public static final int STREAM_RING = 2;
	
	/**
	 * VOLUME_UP and VOLUME_DEFAULT share -1, and setVolume treats -1 as a one-step raise.
	 */
	public static final int VOLUME_UP = -1;
	public static final int VOLUME_DEFAULT = -1;
	public static final int VOLUME_DOWN = -2;

	public static final int VIBRATE_OFF = 0;
	public static final int VIBRATE_ON = 1;
	public static final int VIBRATE_ONLY = 2;
	
	/**
	 * These are bit flags combined by OR for setVolume. Only FLAG_SHOW_UI reaches Android; the
	 * vibrate bits select a ringer or notification vibrate setting.
	 */
	public static final int FLAG_SHOW_UI = 0x0001;
    public static final int FLAG_VIBRATE_ON = 0x0002;
    public static final int FLAG_VIBRATE_OFF = 0x0004;
    public static final int FLAG_VIBRATE_ONLY = 0x0008;
    
	private static final AudioManager getAudioManager() throws WDHardwareException {
		AudioManager a = (AudioManager)WDApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
		if (a == null) {
			throw new WDHardwareException(WDMessages.getMessage("#ERR_CONFIG_AUDIO"));
		}
		return a;
	}

	/**
	 * -1 becomes Android's default-stream marker only when p_bAllowAutomatic is true. Otherwise it
	 * falls through to the invalid-constant error, like any value outside the six streams (for
	 * example 7).
	 */
	private static final int toStreamType(int p_nStreamType, boolean p_bAllowAutomatic) throws WDHardwareException {
		switch (p_nStreamType) {
			case VOLUME_DEFAULT :
				if (p_bAllowAutomatic) {
					return AudioManager.USE_DEFAULT_STREAM_TYPE;
				}
				break;
			case STREAM_VOICE_CALL :
			case STREAM_SYSTEM :
			case STREAM_ALARM :
			case STREAM_NOTIFICATION :
			case STREAM_MUSIC :
			case STREAM_RING :
				return p_nStreamType;
		}
		throw new WDHardwareException(WDMessages.getMessage("#CONSTANTE_INVALIDE_2", String.valueOf(p_nStreamType)));
	}
	
	public static final int getVolumeControlStream(IWDFenetre p_aFenetre) {
		Activity a = ((WDFenetre) p_aFenetre).getActivite();
		// With no activity attached the result is 0. Android's default-stream marker is turned
		// back into -1, so callers see the program's own constant.
		int nStream = a != null ? a.getVolumeControlStream() : 0;
		return nStream == AudioManager.USE_DEFAULT_STREAM_TYPE ? VOLUME_DEFAULT : nStream;
	}

	public static final void setVolumeControlStream(IWDFenetre p_aFenetre, int p_nStreamType) throws WDHardwareException {
		p_nStreamType = toStreamType(p_nStreamType, true);
		Activity a = ((WDFenetre) p_aFenetre).getActivite();
		if (a != null) {
			a.setVolumeControlStream(p_nStreamType);
		}
	}

	public static final int getVolume(int p_nStreamType, int p_nReturnedValue) throws WDHardwareException {
		p_nStreamType = toStreamType(p_nStreamType, false);
		switch (p_nReturnedValue) {
			// Returns the percentage of the maximum: current 7 of max 15 gives round(46.67) = 47.
			// c is a double, so the division is not an integer division. A zero maximum yields 0
			// instead of dividing by zero.
			case 1 : {
				int m = getAudioManager().getStreamMaxVolume(p_nStreamType);
				double c = getAudioManager().getStreamVolume(p_nStreamType);
				return m > 0 ? (int)Math.round(c / m * 100) : 0;
			}
			case 2 :
				return getAudioManager().getStreamMaxVolume(p_nStreamType);
				// ==> p_nReturnedValue vaut VOLUME_ACTUAL = 0 par defaut quel que soit la valeur indiquee
			default :
				return getAudioManager().getStreamVolume(p_nStreamType);
		}
	}
	
	public static final int setVolume(int p_nVolume, int p_nStreamType, int p_nFlags) throws WDHardwareException {
		p_nStreamType = toStreamType(p_nStreamType, false);
		
		AudioManager a = getAudioManager();
		boolean bShowUI = (p_nFlags & FLAG_SHOW_UI) == FLAG_SHOW_UI;
			
		// Vibrate flags apply only to the ring and notification streams. If several bits are set,
		// ON wins over ONLY, which wins over OFF.
		if (p_nStreamType == AudioManager.STREAM_RING) {
			if ((p_nFlags & FLAG_VIBRATE_ON) == FLAG_VIBRATE_ON) {
				a.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_ON);
			} else if ((p_nFlags & FLAG_VIBRATE_ONLY) == FLAG_VIBRATE_ONLY) {
				a.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_ONLY_SILENT);				
			} else if ((p_nFlags & FLAG_VIBRATE_OFF) == FLAG_VIBRATE_OFF) {
				a.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_OFF);				
			}
		} else if (p_nStreamType == AudioManager.STREAM_NOTIFICATION) {
			if ((p_nFlags & FLAG_VIBRATE_ON) == FLAG_VIBRATE_ON) {
				a.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_ON);
			} else if ((p_nFlags & FLAG_VIBRATE_ONLY) == FLAG_VIBRATE_ONLY) {
				a.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_ONLY_SILENT);				
			} else if ((p_nFlags & FLAG_VIBRATE_OFF) == FLAG_VIBRATE_OFF) {
				a.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_OFF);				
			}
		}
		
		if (p_nVolume != VOLUME_DEFAULT) {
			// -2 lowers the volume by a single step, whatever the current level.
			if (p_nVolume == VOLUME_DOWN) {
				a.adjustStreamVolume(p_nStreamType, AudioManager.ADJUST_LOWER, bShowUI ? AudioManager.FLAG_SHOW_UI : 0);
			} else {
				int m = a.getStreamMaxVolume(p_nStreamType);
				int c = a.getStreamVolume(p_nStreamType);
				
				// Scales the percentage to device steps and clamps it: 50% of max 15 gives
				// round(7.5) = 8. A value of 150 clamps to 15, and negatives other than -1 and -2
				// clamp to 0.
				p_nVolume = Math.min(m, Math.max(0, Math.round(p_nVolume/100f * m)));
				// At the target already, nothing changes, but the volume panel can still be shown
				// through ADJUST_SAME.
				if (p_nVolume == c) {
					if (bShowUI) {
						a.adjustStreamVolume(p_nStreamType, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
					}
				} else if (p_nVolume > c) {
					// Steps up silently to one below the target, then makes the last step with the
					// UI flag so the panel appears only once. Going from 5 to 8 takes two silent
					// raises and one shown raise.
					while (c < p_nVolume - 1) {
						a.adjustStreamVolume(p_nStreamType, AudioManager.ADJUST_RAISE, 0);
						c++;
					}
					a.adjustStreamVolume(p_nStreamType, AudioManager.ADJUST_RAISE, bShowUI ? AudioManager.FLAG_SHOW_UI : 0);
				} else {
					// Mirrors the raise path: from 8 down to 3, four silent lowers are followed by
					// one final lower that may show the panel.
					while (c > p_nVolume + 1) {
						a.adjustStreamVolume(p_nStreamType, AudioManager.ADJUST_LOWER, 0);
						c--;
					}
					a.adjustStreamVolume(p_nStreamType, AudioManager.ADJUST_LOWER, bShowUI ? AudioManager.FLAG_SHOW_UI : 0);
				}
			}
		} else {
			a.adjustStreamVolume(p_nStreamType, AudioManager.ADJUST_RAISE, bShowUI ? AudioManager.FLAG_SHOW_UI : 0);
		}
		// Reads the stream back, so the caller gets the level Android actually applied, which may
		// differ from the computed target.
		return a.getStreamVolume(p_nStreamType);
	}

}
