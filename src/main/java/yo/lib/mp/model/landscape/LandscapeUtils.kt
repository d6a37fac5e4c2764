package yo.lib.mp.model.landscape

import core.AndroidContext
import java.io.File
import yo.lib.mp.model.options.GeneralSettings

object LandscapeUtils {
    data class NameAndCounter(val name: String, val counter: Int)

    /** Landscapes the user made; created on first use. */
    val authoredLandscapesDir: File
        get() = File(AndroidContext.getContext().filesDir, "landscapes").apply { mkdirs() }

    /** The first free name "landscapeN" after the last saved counter; null when none of 1000 is free. */
    fun findLandscapeName(exists: (String) -> Boolean): NameAndCounter? {
        // Example: with a saved counter of 4, names landscape5 to landscape1004 are tried.
        val start = GeneralSettings.savedAuthorLandscapeCounter + 1
        for (counter in start until start + 1000) {
            val name = "landscape$counter"
            // The returned counter is the one to save, so the next search starts past it.
            if (!exists(name)) return NameAndCounter(name, counter)
        }
        return null
    }
}
