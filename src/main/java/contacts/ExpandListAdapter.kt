/*
 * Keeps two parallel lists built from one map, numbers for the groups and entry lists for the
 * children, so one group position indexes both. setItems replaces both lists together and
 * refreshes the view. Group rows are rebuilt on every call, while child rows reuse a passed-in
 * TextView.
 */
package contacts

import android.content.Context
import android.content.pm.PackageManager
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import app.contacts.ContactsChangeListener
import com.motorola.leanbacklauncher.ui.LauncherUtils

/**
 * The numbers of one contact in the picker dialog. A group is a number with a check box, and its
 * children are the apps (account types) that have the number. Ticking a number reports it with
 * all its entries to the listener; a click on the rest of the row asks the listener to fold or
 * unfold the group.
 */
class ExpandListAdapter(private val context: Context) : BaseExpandableListAdapter() {

    /**
     * Optional. With no listener set, ticking a box or clicking a row does nothing.
     */
    private var listener: ContactsChangeListener? = null
    private var numbers: List<String> = emptyList()
    /**
     * Same length and order as numbers, so entries[i] holds the entries of numbers[i].
     */
    private var entries: List<ArrayList<LauncherUtils.MimeItem>> = emptyList()

    fun setChangeListener(listener: ContactsChangeListener) {
        this.listener = listener
    }

    /**
     * Takes the number → list of [LauncherUtils.MimeItem] map of a contact, in its order.
     */
    fun setItems(items: LinkedHashMap<Any, Any>) {
        // Keys and values of a LinkedHashMap iterate in insertion order, so index i in both lists
        // refers to the same map entry. For example, {n1: [a, b]} gives numbers [n1] and entries
        // [[a, b]].
        numbers = items.keys.map { it.toString() }
        // Each value must be a List, or the cast throws ClassCastException. Elements that are not
        // MimeItem are dropped, so a group can show fewer children than its raw list holds.
        entries = items.values.map { value -> ArrayList((value as List<*>).filterIsInstance<LauncherUtils.MimeItem>()) }
        notifyDataSetChanged()
    }

    override fun getGroupCount(): Int = numbers.size

    override fun getChildrenCount(groupPosition: Int): Int = entries[groupPosition].size

    override fun getGroup(groupPosition: Int): Any = numbers[groupPosition]

    override fun getChild(groupPosition: Int, childPosition: Int): Any = entries[groupPosition][childPosition]

    override fun getGroupId(groupPosition: Int): Long = groupPosition.toLong()

    /**
     * Child ids repeat across groups. hasStableIds returns false, so the list does not rely on
     * them.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long = childPosition.toLong()

    override fun hasStableIds(): Boolean = false

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = false

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        val number = numbers[groupPosition]
        val items = entries[groupPosition]
        // A new row is built on every call and convertView is not used, so a checkbox listener
        // never carries over to another group.
        val row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        row.gravity = Gravity.CENTER_VERTICAL
        // Padding is in pixels. Children use 96 on the left so they sit indented under the group's
        // 48.
        row.setPadding(48, 8, 8, 8)
        val numberView = TextView(context)
        numberView.text = number
        row.addView(numberView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        val checkBox = CheckBox(context)
        // A number counts as chosen when one of its entries is stored.
        checkBox.isChecked = items.any { it.isSelected }
        // The listener is attached after isChecked is set, so drawing the row does not report a
        // change back to the listener.
        checkBox.setOnCheckedChangeListener { _, isChecked ->
            listener?.onNumberChecked(number, isChecked, items)
        }
        row.addView(checkBox)
        // Passes the current expanded state so the listener can decide whether to collapse or
        // expand this position.
        row.setOnClickListener { listener?.onGroupClicked(groupPosition, isExpanded) }
        return row
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {
        val item = entries[groupPosition][childPosition]
        // Reuses the recycled view only when it is a TextView; otherwise a new one is made.
        val textView = (convertView as? TextView) ?: TextView(context)
        textView.text = appLabel(item.accountType)
        textView.setPadding(96, 8, 8, 8)
        return textView
    }

    // The account type of an entry is the package of the app it belongs to.
    private fun appLabel(accountType: String): CharSequence {
        return try {
            val pm = context.packageManager
            pm.getApplicationLabel(pm.getApplicationInfo(accountType, 0))
        } catch (e: PackageManager.NameNotFoundException) {
            accountType
        }
    }
}
