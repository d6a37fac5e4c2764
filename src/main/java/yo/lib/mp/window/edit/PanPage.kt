/*
 * Runs the pan and crop step as a GL page. GL start shows the instructions, puts the landscape
 * nest in manifest mode with its controls disabled, enables panning and subscribes to the pan and
 * transform signals. GL finish undoes each of these, returns the nest to info mode and posts a
 * save request to the main thread.
 */
package yo.lib.mp.window.edit

import i18n.Strings
import core.Dispatcher

class PanPage: GlPage(Strings.get("Pan and Crop")) {
    override fun doLayout() {
    }

    override fun doGlStart() {
        super.doGlStart()
        host.messageLabel.setVisible(true)
        val text = Strings.get("Arrange the landscape on the screen")
        // trimIndent strips the shared indent, leaving the two instruction lines.
        host.messageLabel.textField.setText(
            """
        $text
        ${Strings.get("Zoom with your fingers")}
        """.trimIndent()
        )
        val screen = this.screen
        screen.refresh()
        val nest = this.landscapeNest
        nest.setControlsEnabled(false)
        nest.setMode("manifest")
        val panController = nest.panController
        panController.setTransformEnabled(true)
        panController.panStateSignal.add(this::onPanStateChange)
        panController.transformingSignal.add(this::onLandscapeTransformingChange)
        // Synced once here so visibility is right before any signal fires.
        updateMessageLabelVisibility()
        updateControlsVisibility()
    }

    private fun onPanStateChange(event: Any) {
        updateControlsVisibility()
    }

    private fun onLandscapeTransformingChange(event: Any) {
        updateMessageLabelVisibility()
    }

    override fun doGlFinish() {
        val nest = this.landscapeNest
        val panController = nest.panController
        panController.panStateSignal.remove(this::onPanStateChange)
        panController.transformingSignal.remove(this::onLandscapeTransformingChange)
        panController.setTransformEnabled(false)
        host.messageLabel.setVisible(false)
        nest.setControlsEnabled(true)
        nest.setMode("info")
        Dispatcher.mainThread().post { host.requestSave() }
    }

    private fun updateMessageLabelVisibility() {
        // The hint is hidden while the user is transforming the landscape.
        host.messageLabel.setVisible(!landscapeNest.panController.isTransforming)
    }

    private fun updateControlsVisibility() {
        // Zoom and navigation controls hide during a pan.
        screen.zoomControls.setVisible(!landscapeNest.panController.isPanning)
        screen.navigationControls.setVisible(!landscapeNest.panController.isPanning)
    }
}
