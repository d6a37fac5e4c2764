package yo.app.view.ads

import androidx.appcompat.app.AlertDialog
import app.main.HostScreen
import i18n.Strings
import host.HostState
import yo.lib.mp.model.YoModel

/** Opens the loaded native splash ad in a dialog; the ad is used up when the dialog closes. */
class NativeSplashAdController(private val host: HostState) {
    fun openDialog(callback: () -> Unit) {
        val owner = YoModel.ad.nativeSplashOwner
        val ad = owner.ad
        // With no loaded ad, the callback runs at once and no dialog is shown.
        if (ad == null) {
            callback()
            return
        }
        val dialog = AlertDialog.Builder((host as HostScreen).activity)
            .setMessage(ad.headline)
            .setPositiveButton(Strings.get("Close"), null)
            .create()
        // However the dialog closes, the ad is used up before the callback runs.
        dialog.setOnDismissListener {
            owner.ad = null
            owner.onAdClosed()
            callback()
        }
        dialog.show()
    }
}
