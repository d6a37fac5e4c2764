package yo.lib.mp.window.edit

/** A page run by a native (Android) editor: it calls done() itself, so no GL next button. */
abstract class NativePage : Page() {
    init {
        // Set in init, so every subclass starts without the button.
        isNextButtonRequired = false
    }
}
