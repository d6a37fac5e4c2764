package yo.lib.mp.window.edit

import i18n.Strings

/** Shows the landscape with the new sky so the user can check the sky edge. */
class SkyEdgePage : GlPage(Strings.get("Sky edge")) {
    override fun doGlStart() {
        // doGlFinish hides this label again, so it does not stay over later pages.
        host.messageLabel.setVisible(true)
        host.messageLabel.textField.setText(Strings.get("Check where the sky meets the land"))
        screen.refresh()
    }

    override fun doGlFinish() {
        host.messageLabel.setVisible(false)
    }
}
