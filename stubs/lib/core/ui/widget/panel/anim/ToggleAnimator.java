package lib.core.ui.widget.panel.anim;

import android.view.View;

/**
 * Stand-in for a player library's fade toggle: fades its view to the given alpha; at 1 it counts
 * as toggled.
 */
public class ToggleAnimator {
    public boolean toggled;
    private final View view;

    public ToggleAnimator(View view) {
        this.view = view;
    }

    public void animateTo(float alpha) {
        toggled = alpha == 1.0F;
        view.animate().alpha(alpha).start();
    }
}
