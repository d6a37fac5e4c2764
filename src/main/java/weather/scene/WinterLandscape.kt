/*
 * Builds a winter scene in doInit and keeps it running afterwards. doInit creates the view and a
 * PartSet under its root, then adds fog, firs, ground, road, water, birds and balloons to it. A
 * layered life part holds the fence, figures, garland, snowman, tree, rocks and pond. The
 * foreground sits on the root outside that set. doInit also creates the wind model and sound
 * controller, which doPlayChange updates and doDispose releases. The data controller refreshes
 * when the scene starts and on every info delta, and the UI atlas loads only after the bundle
 * loads successfully.
 */
package weather.scene

import balloon.BalloonsPart
import figure.FigurePart
import garland.GarlandPart
import landscape.Landscape
import landscape.LandscapeView
import parts.BirdsPart
import parts.ForegroundPart
import parts.GroundPart
import parts.PartSet
import parts.SpritePart
import parts.StaticPart
import provider.DataProvider
import range.Span
import rs.lib.mp.pixi.AtlasLoadTask
import rs.lib.mp.task.CompositeTask
import rs.lib.mp.task.WaitTask
import sound.SoundController
import tree.NewYearTreePart
import viewport.Viewport
import water.WaterPart
import wind.WindModel
import yo.lib.mp.model.landscape.LandscapeInfoDelta
import zone.ZonePart

class WinterLandscape : Landscape() {
    private lateinit var foreground: ForegroundPart
    private lateinit var balloons: BalloonsPart
    private lateinit var soundController: SoundController
    private lateinit var windModel: WindModel
    /**
     * Lateinit and assigned only in doInit, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var life: LifePart
    var loaded = false
        private set

    private val dataController = LandscapeDataController(this)
    private val resources = LandscapeResources(this)

    /**
     * The wind model and sound controller are lateinit fields set in doInit, so disposing before
     * doInit has run throws.
     */
    override fun doDispose() {
        windModel.dispose()
        soundController.dispose()
        resources.dispose()
        super.doDispose()
    }

    override fun doInit() {
        resources.init()
        val landscapeView = LandscapeView(this)
        landscapeView.setParallaxFactors(15f, 10f)
        // 91 / 48 is about 1.896.
        landscapeView.setAspectRatio(91f / 48f)
        landscapeView.setPixelRatio(1f)
        landscapeView.setLandDistance(1200f)
        setView(landscapeView)

        val lightSet = PartSet()
        lightSet.setTint(null)
        lightSet.setSpriteGroup("season")
        landscapeView.rootPart.add(lightSet)

        // Created before the sound controller, whose constructor takes this model.
        windModel = WindModel()
        windModel.setContext(context)
        windModel.setPlay(isPlay())

        val fog = FogPart()
        fog.setDistance(2000f)
        lightSet.add(fog)

        val firs = StaticPart("firs", 800f)
        firs.setFarDistance(1200f)
        lightSet.add(firs)

        life = LifePart("life")
        life.setLayered(true)
        life.setFarDistance(1200f)
        lightSet.add(life)

        balloons = BalloonsPart("balloons", "ground").apply {
            // 672 in vector units; at vector scale 2 the balloons' max Y is 1344.
            setMaxY(672 * landscapeView.getVectorScale())
            setDistance(900f)
            lightSet.add(this)
        }

        BirdsPart(600f, "birds", "life").apply {
            this.birdKind = "crow"
            this.setFlightHeight(125f)
            this.setDistance(850f)
            lightSet.add(this)
        }

        PondWaterPart().apply {
            this.setFarDistance(1200f)
            this.setSeason(WaterPart.Season.WINTER)
            lightSet.add(this)
        }

        GroundPart("ground", 300f, 1200f).apply {
            this.hasSnow = true
            this.setFarDistance(1200f)
            lightSet.add(this)
        }

        StaticPart("road", 300f).apply {
            this.isGround = true
            this.setFarDistance(1200f)
            lightSet.add(this)
        }

        StaticPart("ground_front", 300f).apply {
            this.isGround = true
            this.setFarDistance(1200f)
            lightSet.add(this)
        }

        // These parts go into the layered life part rather than directly into lightSet.
        val fence = StaticPart("fence", 770f)
        life.add(fence)

        val figurePart = FigurePart(460f)
        life.add(figurePart)

        val garland = GarlandPart("garland_mc")
        garland.setDistance(460f)
        life.add(garland)

        val snowman = SpritePart("snowman", "pond_top")
        snowman.x = 342f
        snowman.y = 690f
        snowman.setDistance(470f)
        snowman.scale = 0.4f * landscapeView.getVectorScale()
        life.add(snowman)

        val tree = NewYearTreePart(500f, "newyearTree", "snowman")
        // Places the tree at x 600.
        tree.x = 1200f / 2
        tree.y = 684f
        tree.scale = 1f
        life.add(tree)

        val rocks = StaticPart("well_rocks", 440f)
        life.add(rocks)

        val pondBottom = StaticPart("pond_bottom", 450f)
        pondBottom.setUnderlay(true)
        life.add(pondBottom)

        // Distance 465, just past the 460 used by the figures and garland, and 15 beyond
        // pond_bottom at 450.
        val pondTop = StaticPart("pond_top", 460f + 5)
        life.add(pondTop)

        // The local shadows the field; both refer to this one instance.
        val foreground = ForegroundPart("foreground")
        this.foreground = foreground
        foreground.apply {
            setDensity(0.6f)
            setOffsetX(0f)
            setHeight(180f)
            setDistanceLimit(850f)
        }
        foreground.spritePath = "landscape/foreground/burdocks"
        foreground.setFarDistance(2000f)
        foreground.setTint(null)
        foreground.setEnabled(context.displayMode != 4)
        // Added to the root part, outside lightSet.
        landscapeView.rootPart.add(foreground)

        ZonePart().apply {
            yRange = Span(500f, 628f)
            distanceRange = Span(1200f, 2000f)
            lightSet.add(this)
        }

        // Starts at once with the current play state, which doPlayChange updates later.
        soundController = SoundController(context, windModel).apply {
            setPlay(isPlay())
            start()
        }
    }

    override fun doPlayChange(play: Boolean) {
        windModel.setPlay(play)
        soundController.setPlay(play)
    }

    override fun getLayers() = resources.getLayers()

    override fun onStart() {
        super.onStart()
        refreshData()
    }

    fun getDataProvider(): DataProvider {
        return dataController.getProvider()
    }

    /**
     * Shift and center Y scale with the view, so at vector scale 2 they are -260 and 1480, while
     * both radii stay fixed at 300.
     */
    override fun applyLayoutOffsets() {
        super.applyLayoutOffsets()
        val view = getView()
        val viewport = Viewport()
        viewport.setShiftY(-130f * getView().getVectorScale())
        viewport.setCenterX(getView().getWidth() / 2)
        viewport.setCenterY(740f * getView().getVectorScale())
        viewport.setRadiusX(300f)
        viewport.setRadiusY(300f)

        view.setViewport(viewport)
    }

    override fun loadUiAsync(parent: CompositeTask) {
        // With no bundle load task, nothing is queued for the UI.
        context.getBundleLoadTask()?.let { bundle ->
            parent.add(WaitTask(bundle).apply {
                onFinishCallbackFun = {
                    if (bundle.isSuccess()) {
                        AtlasLoadTask(renderer, getDirectory() + "/ui", 2).let {
                            // The atlas task is added to the parent from inside the wait task's
                            // finish callback, so it is queued only after the bundle finishes.
                            parent.add(it)
                            setUiLoadTask(it)
                        }
                    }
                }
            })
        }
    }

    private fun refreshData() {
        dataController.update()
    }

    /**
     * Any delta triggers a full data update, whatever the delta contains.
     */
    override fun onInfoDelta(delta: LandscapeInfoDelta) {
        refreshData()
    }

    companion object
}
