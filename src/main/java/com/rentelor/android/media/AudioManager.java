/*
 * Plays short sound effects through a SoundPool on the music stream, scaling volume against the
 * system's music-stream range. Callers map their own integer keys to raw resources with
 * registerSound, and playSound later resolves a key through the shared map to the pool's sample
 * id. A key must therefore be registered before it is played or unloaded. release frees the whole
 * pool at once.
 */
package com.rentelor.android.media;

import android.app.Activity;
import android.content.Context;
import android.media.SoundPool;

import com.rentelor.android.util.ContextProvider;

import java.util.HashMap;
import java.util.Map;

public class AudioManager implements com.rentelor.media.AudioManager,
    ContextProvider
{
    private static final int DEFAULT_MAX_STREAMS = 5;
    public static final int SOUND_SEND_MESSAGE = 0;
    public static final int SOUND_RECEIVE_MESSAGE = 1;

    private android.media.AudioManager systemAudioManager;
    private SoundPool soundPool;
    private Map<Integer, Integer> soundMap = new HashMap<Integer, Integer>();
    private Context context;

    public AudioManager (Context context, int maxStreams)
    {
        this.context = context;
        // Fetched once here, then used for both the current and the maximum music-stream volume.
        systemAudioManager = (android.media.AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);

        // The pool plays at most maxStreams sounds at the same time on the music stream; the last
        // argument is the sample-rate quality.
        soundPool = new SoundPool(maxStreams, android.media.AudioManager.STREAM_MUSIC, 0);
    }

    public AudioManager (Context context)
    {
        this(context, DEFAULT_MAX_STREAMS);
    }

    public android.media.AudioManager getSystemAudioManager ()
    {
        return systemAudioManager;
    }

    /**
     * Registering a key again points it at the new sample, but the earlier sample stays loaded in
     * the pool.
     */
    public void registerSound (int sound, int resId)
    {
        int id = soundPool.load(context, resId, 1);
        soundMap.put(sound, id);
    }

    public int getSysVolume()
    {
        return systemAudioManager.getStreamVolume(android.media.AudioManager.STREAM_MUSIC);
    }

    @Override
    public void playSound (Activity activity, int sound)
    {
        playSound(activity, sound, getSysVolume());
    }

    @Override
    public void playSound (Activity activity, int sound, int volume)
    {
        // The key must have been registered; for an unknown key the map returns null, and unboxing
        // that throws.
        int id = soundMap.get(sound);

        // This activity will control the music stream for the duration of the session
        activity.setVolumeControlStream(android.media.AudioManager.STREAM_MUSIC);

        // The pool takes 0.0 to 1.0, so the stream volume index is scaled by the stream's maximum.
        float poolVolume = (float) volume / systemAudioManager.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC);
        // Example: stream volume 9 with a maximum of 15 gives 0.6 on both channels, played at
        // priority 1, with no loop and at normal rate.
        soundPool.play(id, poolVolume, poolVolume, 1, 0, 1.0f);
    }

    public void release ()
    {
        soundPool.release();
    }

    /**
     * Unloads the pool sound registered under the caller's key and forgets the key.
     */
    public void unload (int sound)
    {
        // As in playSound, the key must be registered, or unboxing the null result of remove
        // throws.
        soundPool.unload(soundMap.remove(sound));
    }

    @Override
    public Context getContext ()
    {
        return context;
    }
}
