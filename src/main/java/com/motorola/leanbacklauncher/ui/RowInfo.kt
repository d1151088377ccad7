package com.motorola.leanbacklauncher.ui

/**
 * A focusable row of the launcher screen: its row id and the category shown.
 */
class RowInfo(val rowId: Int, val category: Int)
