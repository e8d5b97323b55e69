/*
 * Routes a click to one of four actions on a ControlPanel, chosen by the kind code fixed at
 * construction, so one listener class can serve several controls. The target is kept as Object and
 * cast to ControlPanel on each click.
 */
package unnamed;

import android.view.View;

import lib.core.ui.widget.control.PanelController;
import lib.core.ui.widget.panel.ControlPanel;
import lib.core.ui.widget.panel.anim.ToggleAnimator;

final public class ClickRouter
        implements View.OnClickListener
{
    public final int kind;

    public final Object target;

    @Override
    public final void onClick( View v )
    {
        final ControlPanel target = (ControlPanel) this.target;

        // kind selects which action of the panel this listener forwards to
        switch ( kind )
        {
            case 0:
                ToggleAnimator animator = target.toggleAnimator;
                // Animates toward the opposite end: a toggled animator goes to 0.0, an untoggled
                // one to 1.0.
                animator.animateTo( animator.toggled ? 0.0F : 1.0F );
                break;
            case 1:
                PanelController controller = target.controller;
                if ( target.active )
                {
                    controller.deactivate();
                }
                else controller.activate();
                break;
            case 2:
                // Kinds 2 and 3 call the panel's stored listeners with the panel's own matching
                // view, not the clicked view v.
                target.primaryClickListener.onClick( target.primaryView );
                break;
            case 3:
                target.secondaryClickListener.onClick( target.secondaryView );
                break;
            default:
                // Any kind outside 0 to 3 ends in a NullPointerException.
                throw null;
        }
    }

    public ClickRouter( int kind, Object target )
    {
        this.kind = kind;
        this.target = target;
    }
}
