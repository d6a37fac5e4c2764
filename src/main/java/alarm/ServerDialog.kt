/*
 * Shows a single-choice dialog of server root domains: an Auto entry, a main domain, and a
 * regional domain added only for Russia-estimated accounts or debug builds. The stored
 * GeneralSettings.userRootDomain preselects its entry, and picking any entry saves it through
 * applyDomainChoice and closes the dialog.
 */
package alarm

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import core.Config
import i18n.Strings
import java.util.ArrayList
import yo.lib.mp.model.YoModel
import yo.lib.mp.model.options.GeneralSettings

object ServerDialog {

    fun showServerDialog(context: Context) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(Strings.get("Server"))
        val items = arrayListOf(Strings.get("Auto"), "main-server.example")
            if (YoModel.licenseManager.isRussiaAccountEstimation || Config.isDebug) {
                items.add("regional-server.example")
            }
        // A stored domain missing from the list, including null, falls back to Auto at index 0.
        val presetIndex = items.indexOf(GeneralSettings.userRootDomain)
        val effectiveIndex = if (presetIndex == -1) 0 else presetIndex
        builder.setSingleChoiceItems(items.toTypedArray(), effectiveIndex) { di, i -> applyDomainChoice(items, di, i) }
        builder.create().show()
    }

    /**
     * Updates the user-selected root domain from the chosen server item.
     * Index 0 is the auto option and therefore stores null.
     */
    private fun applyDomainChoice(domains: ArrayList<String>, di: DialogInterface, i: Int) {
        val item = domains[i]
        GeneralSettings.userRootDomain = if (i == 0) null else item
        di.dismiss()
    }
}
