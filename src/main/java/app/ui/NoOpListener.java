/*
 * Initialization-complete listener whose callback discards the status it receives and does
 * nothing.
 */
package app.ui;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * A listener that ignores its callback.
 */
public final class NoOpListener implements OnInitializationCompleteListener {
    /**
     * One shared instance serves all callers; the class keeps no state, so reuse changes nothing.
     */
    public static final NoOpListener INSTANCE = new NoOpListener();

    @Override
    public final void onInitializationComplete(InitializationStatus status) {
    }
}
