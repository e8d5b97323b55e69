/*
 * A callable that returns, on each invoke, the private SharedPreferences file named after the
 * package name with an _preferences suffix.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences

class SharedPrefsProvider(private val context: Context) : () -> SharedPreferences {

    override fun invoke(): SharedPreferences = context.getSharedPreferences(
        "${context.packageName}_preferences", Context.MODE_PRIVATE
    )
}
