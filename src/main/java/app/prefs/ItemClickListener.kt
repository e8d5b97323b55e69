package app.prefs

/**
 * Taps from the lists: adapters pass the row position and an event name ("VIEW", "VIEW_ARTISTS",
 * "PAGE_END").
 */
interface ItemClickListener {
    fun onTap(vararg item: Any?)
}
