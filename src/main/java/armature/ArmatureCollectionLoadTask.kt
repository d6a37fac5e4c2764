/*
 * Loads a set of binary skeleton assets, plus a texture atlas when a renderer is present, as
 * children of one composite task. On success it turns them into an ArmatureCollection.
 * addSkeletonUrls must be called before the task initializes, because doInit is where the queued
 * skeleton tasks are added as children.
 */
package armature

import asset.AssetLocation
import converter.FbArmatureConverter
import core.Dispatcher
import dragonbones.MpFbArmature
import loader.AssetLoadTask
import loader.AssetLoadTaskFactory
import rs.lib.mp.pixi.MpPixiRenderer
import rs.lib.mp.pixi.TextureAtlasLoadTask
import rs.lib.mp.task.CompositeTask
import rs.lib.mp.task.TaskEvent

class ArmatureCollectionLoadTask(baseUrl: String) : CompositeTask() {
    private var renderer: MpPixiRenderer? = null
    private var factoryName: String? = null
    private var atlasTask: TextureAtlasLoadTask? = null
    private var startTime:Long = 0
    private val skeletons = ArrayList<AssetLoadTask>()
    private val baseUrl = "$baseUrl/"

    /**
     * Assigned only in a successful doFinish; reading it after a failure throws
     * UninitializedPropertyAccessException.
     */
    lateinit var result: ArmatureCollection

    init {
        name = "ArmatureFactoryCollectionLoadTask(), baseUrl=$baseUrl"
    }

    override fun doFinish(e: TaskEvent) {
        if (!isSuccess) {
            return
        }
        val collection = ArmatureCollection(atlasTask?.let { checkNotNull(it.atlas) })
        for (loadTask in skeletons) {
            // The task name set in addSkeletonUrls becomes the key in the collection.
            val name = checkNotNull(loadTask.name)
            val data = FbArmatureConverter.convert(loadTask.getAsset() as MpFbArmature)
            data.scale = loadTask.getExtras().getFloat("extra_scale")
            collection.add(name, data)
            remove(loadTask)
        }
        result = collection

    }

    override fun doInit() {
        val renderer = this.renderer
        if (renderer != null) {
            val task = TextureAtlasLoadTask(renderer, "$baseUrl$factoryName", 4)
            add(task)
            atlasTask = task
        }
        val n = skeletons.size
        for (i in 0 until n) {
            add(skeletons[i])
        }
    }

    override fun doStart() {
        super.doStart()
        startTime = Dispatcher.getTimeMs()
    }


    fun addSkeletonUrls(skeletonUrls: Array<String>, scale: Float) {
        val n = skeletonUrls.size
        for (i in 0 until n) {
            var url = baseUrl
            var skeletonUrl = skeletonUrls[i]
            val k = skeletonUrl.indexOf("/")
            if (k != -1) {
                url = skeletonUrl.substring(0, k + 1)
                skeletonUrl = skeletonUrl.substring(k + 1)
            }
            if (!url.startsWith("assets://")) {
                url = "assets://$url"
            }
            val skeletonTask = AssetLoadTaskFactory.create(AssetLocation("$url$skeletonUrl.bin"), "FbArmature")
            skeletonTask.name = skeletonUrl

            skeletonTask.putExtra("extra_scale", scale)
            skeletons.add(skeletonTask)
        }
    }

    companion object
}
