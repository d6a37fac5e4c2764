/*
 * Configures the pond's water rendering: it scales a 330 by 40 area to the part's scale, fills it
 * with one or two wave sheets built from the landscape atlas's water texture, and links the
 * scene's reflection when one exists. Wave amplitude and alpha are both derived from the
 * environment's frost value. initPondLayers must run before refreshWaterParams, which requires a
 * main sheet to exist.
 */
package weather.scene

import app.App
import interpolation.Interpolator
import interpolation.InterpolatorPoint
import kotlin.math.abs
import core.MathUtil
import rs.lib.mp.pixi.Rectangle
import water.WaterPart
import water.WaterSheet
import water.WaterType

class PondWaterPart : WaterPart("pond_water/water_part", null) {
    private val waveKeys = Interpolator(
        InterpolatorPoint(0f, 0.002f),
        InterpolatorPoint(10f, 0.004f),
        InterpolatorPoint(15f, 0.001f)
    )

    init {
        setWaterType(WaterType.POND)
    }

    override fun initPondLayers() {
        val scale = getScale()
        val base = baseBounds
        // Scales the 330 by 40 base area; at scale 2 the surface is 660 by 80.
        val bounds = Rectangle(
            base.x * scale,
            base.y * scale,
            base.width * scale,
            base.height * scale
        )
        getSurface().setBounds(bounds)

        setFadeRange(400f, 500f)

        val waterTexture = App.getInstance().getResources().getLandscapeAtlas().getWaterTexture()
        val msheet = WaterSheet(waterTexture)
        getSurface().setMainSheet(msheet)

        msheet.setLineSpacing(5f * scale)
        msheet.cycleDuration = 1800
        msheet.shift = 120f
        msheet.setSkew(120f)
        msheet.setPivotY(210f * scale)
        // X is 165, half of the 330 size set next, so this value is half the sheet's width at
        // every scale.
        msheet.setX(165f * scale)
        msheet.setSize(330f * scale)
        msheet.setSpeed(300f)
        msheet.setDepth(920f)
        // The second sheet is a clone narrowed to 40 with a smaller shift of 20, and it shares the
        // main sheet's depth of 920.
        if (doubleSheet) {
            val secondSheet = cloneSheet(msheet)
            secondSheet.setSize(40f * scale)
            secondSheet.setDepth(920f)
            secondSheet.shift = 20f
            getSurface().addSheet(secondSheet)
        }
    }

    override fun applyWaterParams(sheet: WaterSheet) {
        // Sheets passed here get 2.5 times the wave height that refreshWaterParams gives the main
        // sheet.
        sheet.setAmplitude(computeWaveHeight() * 2.5f)
        sheet.setAlpha(computeWaveAlpha())
    }

    override fun refreshWaterParams() {
        // Throws IllegalStateException if initPondLayers has not yet installed a main sheet.
        val msheet = checkNotNull(getSurface().getMainSheet())
        msheet.setAmplitude(computeWaveHeight())
        msheet.setAlpha(computeWaveAlpha())
    }

    override fun attachReflection() {
        super.attachReflection()
        // Requires content to be non-null and to have a parent; the fade is set only when a child
        // named topReflection is found.
        val reflection = checkNotNull(content).requireParent().getChildByNameOrNull("topReflection")
        if (reflection != null) {
            getSurface().setReflection(reflection)
            setReflectionFade(500f)
        }
    }

    private fun computeWaveAlpha(): Float {
        // Maps a frost value in the 0 to 20 range onto an alpha between 0.4 and 0.7.
        return MathUtil.map(getEnvironment().getFrost(), 0f, 20f, 0.4f, 0.7f)
    }

    // Frozen water has no waves; otherwise the height follows the keyed curve.
    private fun computeWaveHeight(): Float {
        val frost = getEnvironment().getFrost()
        if (isFrozen()) return 0f
        // Negative frost values use the same curve as positive ones; at the 10 key (0.004) the
        // height is 0.004 × 0.03 = 0.00012.
        val waveN = waveKeys.get(abs(frost))
        return waveN * 0.03f
    }

    companion object {
        // Water area before scaling.
        private val baseBounds = Rectangle(0f, 0f, 330f, 40f)
    }
}
