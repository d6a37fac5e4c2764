/*
 * Builds, without showing, an AlertDialog that lists surprises from the given adapter under a
 * localized title and reports the tapped row's position to a callback.
 */
package alarm

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import i18n.Strings
import yo.app.R

object SurpriseDialogs {

    @JvmStatic
    fun showSurpriseDialog(activity: Activity, adapter: OverflowMenuAdapter, callback: (Int) -> Unit): AlertDialog {
        val dialogContent = (activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.surprise_list_layout, null)

        val surpriseList = dialogContent.findViewById<ListView>(R.id.list)
        surpriseList.adapter = adapter

        val builder = AlertDialog.Builder(activity)
        builder.setTitle(Strings.get("Surprises"))
        builder.setView(dialogContent)
        val dialog = builder.create()

        surpriseList.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
                // Dismissing before the callback closes the list even if the callback opens
                // another screen or throws.
                dialog.dismiss()
                callback(position)
            }
        })


        // create() does not display the dialog; the caller decides when to call show().
        return dialog
    }
}
