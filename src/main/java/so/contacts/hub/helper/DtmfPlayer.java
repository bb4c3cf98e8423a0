/*
 * Plays short key tones while dialing. initToneGenerator must run first: it reads the system DTMF
 * setting and creates one ToneGenerator on the music stream. Until then dtmfEnabled is false, so
 * playTone returns silently. Both methods touch the generator only while holding lock.
 */
package so.contacts.hub.helper;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.provider.Settings;
import android.util.Log;

public class DtmfPlayer {
    private final String tag = getClass().getSimpleName(); // 得到真实的类的名字

    private ToneGenerator toneGenerator;

    private boolean dtmfEnabled;

    private Object lock = new Object();

    private Activity activity;

    public DtmfPlayer(Activity activity) {
        this.activity = activity;
    }

    public void initToneGenerator() {
        // The setting defaults to 1, so a missing value counts as enabled. It is read only here,
        // so picking up a change needs another init call.
        dtmfEnabled = Settings.System.getInt(activity.getContentResolver(),
                Settings.System.DTMF_TONE_WHEN_DIALING, 1) == 1;
        synchronized (lock) {
            if (toneGenerator == null) {
                try {
                    // If creation fails, the generator stays null and each playTone logs a warning
                    // instead of playing.
                    toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
                    activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
                } catch (RuntimeException e) {
                    Log.w(this.tag, "Exception caught while creating local tone generator: " + e);
                    toneGenerator = null;
                }
            }
        }
    }

    public void playTone(int tone) {
        if (!dtmfEnabled) {
            return;
        }

        final int ringerMode = ((AudioManager) activity
                .getSystemService(Context.AUDIO_SERVICE)).getRingerMode();

        if ((ringerMode == AudioManager.RINGER_MODE_SILENT)
                || (ringerMode == AudioManager.RINGER_MODE_VIBRATE)) {
            return;
        }

        // Each tone lasts 150 ms and replaces any tone still playing. Silent and vibrate modes
        // were already skipped above.
        synchronized (lock) {
            if (toneGenerator == null) {
                Log.w(tag, "playTone: toneGenerator == null, tone: " + tone);
                return;
            }
            // Start the new tone (will stop any playing tone)
            toneGenerator.startTone(tone, 150);
        }
    }
}
