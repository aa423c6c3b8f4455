package app.payment;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import app.resources.IntegerIds;

import java.util.HashMap;

/**
 * Single-instance sound player backed by {@link SoundPool}.
 * <p>
 * Call {@link #init(Context)} once before using any playback methods.
 */

public class SoundPlayer {



    private static final String TAG = SoundPlayer.class.toString();


    private static SoundPlayer instance;


    private SoundPool soundPool;


    private HashMap<Integer, Integer> soundMap;


    private float streamVolume;


     int priority = 1;


     int loop = 0;


     float rate = 1.0f;



    private SoundPlayer() {
    }


    /**
     * Creates the single instance lazily under the class lock; it is not ready until init runs.
     */
    public static SoundPlayer getInstance() {
        synchronized (SoundPlayer.class) {
            if (instance == null) {
                instance = new SoundPlayer();
            }
        }
        return instance;
    }


    /**
     * Must run before playSound, which otherwise hits a null soundPool. A second call replaces the
     * pool and the map.
     */
    public void init(Context context) {
        // At most 4 streams play at once.
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
        soundMap = new HashMap<>();
        soundMap.put(1, soundPool.load(context, IntegerIds.success, 1));
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The volume is read once here; later changes to the system volume are not picked up.
        // SoundPool takes a 0 to 1 fraction, so the volume step is divided by the stream's maximum.
        streamVolume = am.getStreamVolume(AudioManager.STREAM_SYSTEM) / (float) am.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
    }


    public void playSound(int sound) {
        Log.i(TAG , "!!!!!!!!!!!!!! playSound_1 !!!!!!!!!!--" + sound);
        soundPool.play(sound, streamVolume, streamVolume, priority, loop, rate);
    }


    public void playDefaultSound() {
        playSound(1);
    }


}
