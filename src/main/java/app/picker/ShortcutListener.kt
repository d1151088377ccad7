/*
 * Three callbacks: a row chosen by package and user, and a hint text shown or dismissed.
 */
package app.picker

/**
 * Told by AppShortcutAdapter about the row picked and about the hint of the hinted title rows.
 */
interface ShortcutListener {
    fun onItemSelected(packageName: String, userId: Int)
    fun onHintRequested(text: CharSequence)
    fun onHintDismissed()
}
