package lib.core.ui.widget.control;

import lib.core.ui.widget.panel.ControlPanel;

/**
 * Stand-in for a player library's panel controller: turns its panel active or idle.
 */
public class PanelController {
    private final ControlPanel panel;

    public PanelController(ControlPanel panel) {
        this.panel = panel;
    }

    public void activate() {
        panel.active = true;
    }

    public void deactivate() {
        panel.active = false;
    }
}
