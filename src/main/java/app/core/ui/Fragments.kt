package app.core.ui

import android.app.Activity
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Replaces the fragment in the container and puts the step on the back stack, so back returns to
 * the fragment shown before.
 */
fun FragmentManager.loadFragment(containerId: Int, fragment: Fragment) {
    beginTransaction()
        .replace(containerId, fragment)
        .addToBackStack(fragment.javaClass.simpleName)
        .commit()
}

/**
 * The fragment shown in the container, or null when it holds none.
 */
fun FragmentManager.currentFragment(containerId: Int): Fragment? = findFragmentById(containerId)

fun String.showMessage(activity: Activity) = showToast(this, activity)

fun showToast(text: String, activity: Activity) {
    Toast.makeText(activity, text, Toast.LENGTH_SHORT).show()
}
