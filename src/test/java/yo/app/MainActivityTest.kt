/*
 * Launches MainActivity under Robolectric and checks the startup result: the main fragment is
 * resumed, its host screen shows a WinterLandscape whose life part has children, and the
 * main_content view exists.
 */
package yo.app

import android.os.Looper
import landscape.Landscape
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import weather.scene.WinterLandscape
import yo.activity.MainActivity

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun startsWithMainFragmentHostScreenAndWinterLandscape() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Runs work posted to the main looper during setup before anything is read.
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = controller.get().mainFragment
        assertTrue(fragment.isResumed)
        val host = fragment.hostScreen
        val landscape: Landscape = host.stageView().screen().landscape
        assertTrue(landscape is WinterLandscape)
        assertNotNull(controller.get().findViewById(R.id.main_content))
        assertEquals(true, (landscape as WinterLandscape).life.children.isNotEmpty())
    }
}
