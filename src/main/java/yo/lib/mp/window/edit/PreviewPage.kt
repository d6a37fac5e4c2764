package yo.lib.mp.window.edit

import i18n.Strings

/** The landscape as it will be shown; the button finishes the editor. */
class PreviewPage : GlPage(Strings.get("Preview")) {
    override fun doGlStart() {
        // Redraws the screen each time the page starts.
        screen.refresh()
    }
}
