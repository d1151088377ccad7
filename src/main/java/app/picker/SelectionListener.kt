/*
 * A single callback carrying the adapter position of the chosen icon.
 */
package app.picker

/**
 * Told by IconGridAdapter which icon was picked.
 */
interface SelectionListener {
    fun onIconSelected(position: Int)
}
