package app.ui

import androidx.fragment.app.FragmentManager
import app.core.ui.currentFragment
import com.torvano.bhojpuriya.MainActivity
import com.torvano.bhojpuriya.R
import com.torvano.bhojpuriya.fragment.HomeFragment

/**
 * Shows the toolbar's up button on every screen but home.
 */
data class HomeFragmentToggle(private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        val onHome = activity.supportFragmentManager.currentFragment(R.id.container) is HomeFragment
        activity.supportActionBar?.setDisplayHomeAsUpEnabled(!onHome)
    }
}

/**
 * Runs its function on each back-stack change. Equal callbacks (the same function) unregister each
 * other.
 */
data class FragmentActionCallback(private val onChange: () -> Unit) : FragmentManager.OnBackStackChangedListener {
    override fun onBackStackChanged() = onChange()
}
