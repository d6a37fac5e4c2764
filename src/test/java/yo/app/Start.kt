/*
 * Runs the app once with native graphics on a 360 × 640 dp xhdpi screen and reports its state on
 * standard output: the activity and whether its fragment is resumed, the host page and selected
 * location, the landscape's class and flags, its display tree and every visible Android view with
 * its text.
 */
package yo.app

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.FileOutputStream
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import rs.lib.mp.pixi.Container
import rs.lib.mp.pixi.DisplayObject
import yo.activity.MainActivity

/**
 * Starts the app: `mvn -q test -Dtest=Start [-Dextras=key=value,key2=value2]`. Launches MainActivity
 * with those string extras, prints what the screen shows and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class Start {
    @Test
    fun start() {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        // Extras are split on commas; items without = are dropped, the key is everything before
        // the first = and the value everything after, so values can hold = but not commas, and all
        // go in as strings.
        System.getProperty("extras")?.split(",")?.filter { "=" in it }?.forEach {
            intent.putExtra(it.substringBefore("="), it.substringAfter("="))
        }
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val host = activity.mainFragment.hostScreen
        println("activity: ${activity.javaClass.name}, fragment resumed: ${activity.mainFragment.isResumed}")
        println("host: ${host.javaClass.name}, page: ${host.page}, location: ${yo.lib.mp.model.YoModel.locationManager.selectedId}")
        val landscape = host.stageView().screen().landscape
        println("landscape: ${landscape.javaClass.name} disposed=${landscape.isDisposed} init=${landscape.isInitialised()}")
        printTree(landscape.getView(), "  ")
        printViews(activity.window.decorView, "  ")
        val root = activity.window.decorView
        // Sized to the decor view after setup; createBitmap throws if either side is 0.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory, and the target folder must already exist.
        FileOutputStream("target/screen.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: target/screen.png")
    }

    private fun printTree(o: DisplayObject, indent: String) {
        // Depth first, two more spaces per level; unnamed objects print their class name.
        println("$indent${o.name ?: o.javaClass.simpleName}")
        if (o is Container) o.children.forEach { printTree(it, "$indent  ") }
    }

    private fun printViews(v: View, indent: String) {
        // Views that are not VISIBLE are skipped along with their whole subtree.
        if (v.visibility != View.VISIBLE) return
        // Text is appended in quotes only when it is non-empty.
        val text = (v as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        println("$indent${v.javaClass.simpleName}$text")
        if (v is ViewGroup) for (i in 0 until v.childCount) printViews(v.getChildAt(i), "$indent  ")
    }
}
