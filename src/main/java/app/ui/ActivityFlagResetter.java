/*
 * Runnable that sets the held MainActivity's backPressedOnce field back to false each time it
 * runs.
 */
package app.ui;

import com.torvano.bhojpuriya.MainActivity;

public final class ActivityFlagResetter implements Runnable {
    public final MainActivity activity;

    public ActivityFlagResetter(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public final void run() {
        activity.backPressedOnce = false;
    }
}
