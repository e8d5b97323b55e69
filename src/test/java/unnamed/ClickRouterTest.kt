/*
 * Checks that ClickRouter picks its action from the number it is built with. Codes 0 and 1 toggle
 * the panel's fade and its active state on each click, and 2 and 3 pass the panel's primary and
 * secondary views to the matching listeners. Code 4 is expected to end in a NullPointerException.
 */
package unnamed

import android.view.View
import lib.core.ui.widget.control.PanelController
import lib.core.ui.widget.panel.ControlPanel
import lib.core.ui.widget.panel.anim.ToggleAnimator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ClickRouterTest {

    @Test
    fun routesEachKindOfClick() {
        val context = RuntimeEnvironment.getApplication()
        val clicked = mutableListOf<View?>()
        val panel = ControlPanel().apply {
            toggleAnimator = ToggleAnimator(View(context))
            controller = PanelController(this)
            primaryView = View(context)
            secondaryView = View(context)
            primaryClickListener = View.OnClickListener { clicked.add(it) }
            secondaryClickListener = View.OnClickListener { clicked.add(it) }
        }
        val view = View(context)

        ClickRouter(0, panel).onClick(view)
        // ToggleAnimator sets toggled only for alpha 1, so the two clicks show a fade to 1
        // followed by a fade to another alpha.
        assertTrue(panel.toggleAnimator.toggled)
        ClickRouter(0, panel).onClick(view)
        assertFalse(panel.toggleAnimator.toggled)

        ClickRouter(1, panel).onClick(view)
        assertTrue(panel.active)
        ClickRouter(1, panel).onClick(view)
        assertFalse(panel.active)

        ClickRouter(2, panel).onClick(view)
        ClickRouter(3, panel).onClick(view)
        assertEquals(2, clicked.size)
        assertSame(panel.primaryView, clicked[0])
        assertSame(panel.secondaryView, clicked[1])

        val unknown = runCatching { ClickRouter(4, panel).onClick(view) }.exceptionOrNull()
        assertTrue(unknown is NullPointerException)
    }
}
