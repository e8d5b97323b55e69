package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torvano.bhojpuriya.MainActivity;

/**
 * Opens MainActivity, passing on the extras the splash was started with (a push payload arrives
 * that way), and closes the splash.
 */
public final class ActivityHelper implements Runnable {
    public final Activity activity;

    public ActivityHelper(Activity splashActivity) {
        activity = splashActivity;
    }

    @Override
    public final void run() {
        Intent intent = new Intent(activity, MainActivity.class);
        Bundle extras = activity.getIntent().getExtras();
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
        activity.finish();
    }
}
