package app.binding2

/**
 * A focusable row of the launcher screen: its row id and the category shown.
 */
class RowInfo(val rowId: Int, val category: Int)
