/*
 * Shows a cached surprise picker built from the host's menu model and routes each chosen id either
 * to the app controller or to an external link. showMenu creates the dialog and adapter once;
 * later calls only refresh the adapter and show the same dialog again. Every selection logs an
 * analytics event before it is handled.
 */
package alarm

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import analytics.Analytics
import i18n.Strings
import core.Log
import menu.SurpriseListModel
import java.util.HashMap

class SurpriseMenu(private val host: OverflowMenuController) {
    private var dialog: AlertDialog? = null
    private val eventParams = mutableMapOf<String, Any>()
    private lateinit var surpriseMenuAdapter: OverflowMenuAdapter

    /**
     * Read through the host fragment on each access rather than stored.
     */
    val controller: AppController
        get() = host.fragment.getAppController()


    fun getSurpriseList(): SurpriseListModel {
        return host.menuModel.getSurprises()
    }

    /**
     * Several ids get special handling; showSurprise(id) runs for every other id.
     */
    fun onSurpriseSelected(id: String) {
        Analytics.logEvent("action", HashMap<String, String>().apply {
            put("name", "menu_surprise")
        })
        when (id) {
            "football" -> controller.playFootball()
            "snow_globus" -> openStoreLink()
            "amelie" -> controller.showSurprise("amelie")
            "fiesta" -> controller.showSurprise("fiesta")
            "fillwords" -> openFillWordsLink()
            else -> controller.showSurprise(id)
        }
    }

    private fun openStoreLink() {
        val activity = controller.getActivity()
        val storeIntent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.example.partnerapp"))
        try {
            activity.startActivity(storeIntent);
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(activity, Strings.get("Error"), Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            Log.error(e)
            return
        }

    }

    private fun openFillWordsLink() {
        val activity = controller.getActivity()
        val storeIntent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://redirect.appmetrica.yandex.com/serve/YOUR_TRACKING_ID"))
        try {
            activity.startActivity(storeIntent);
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(activity, Strings.get("Error"), Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            Log.error(e)
        }

        // Logged after the launch attempt, whether or not it succeeded.
        Analytics.logEvent(
                "action",
                kotlin.collections.hashMapOf(
                        "name" to "fillwords_menu_item_tap",
                )
        )
    }

    fun showMenu() {
        val surpriseList = getSurpriseList()
        val items = surpriseList.getItems()

        // The adapter is assigned in the same branch as dialog, so the lateinit field is always
        // set by the time the else branch runs.
        if (dialog == null) {
            surpriseMenuAdapter = OverflowMenuAdapter(host.activity, items)
            dialog = SurpriseDialogs.showSurpriseDialog(host.activity, surpriseMenuAdapter) { index ->
                val id = items[index].id
                onSurpriseSelected(id)
            }
        } else {
            surpriseMenuAdapter.notifyDataSetChanged()
        }
        dialog!!.show()
    }

}
