package lib.core.ui.widget.panel;

import android.view.View;

import lib.core.ui.widget.control.PanelController;
import lib.core.ui.widget.panel.anim.ToggleAnimator;

/**
 * Stand-in for a player library's control panel (renamed internals that no registry serves): the
 * parts that unnamed.ClickRouter routes a click to.
 */
public class ControlPanel {
    public ToggleAnimator toggleAnimator;
    public PanelController controller;
    public boolean active;
    public View.OnClickListener primaryClickListener;
    public View primaryView;
    public View.OnClickListener secondaryClickListener;
    public View secondaryView;
}
