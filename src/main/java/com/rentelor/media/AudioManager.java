/*
 * Declares sound playback of a resource for an activity, optionally with a loop value.
 */
package com.rentelor.media;

import android.app.Activity;

public interface AudioManager {

    public void playSound(Activity activity, int resId);

    public void playSound(Activity activity, int resId, int loop);

}
