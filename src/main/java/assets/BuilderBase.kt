package assets

import asset.AssetLocation
import loader.AssetLoadTaskFactory
import rs.lib.mp.spine.SpineObject
import rs.lib.mp.task.CompositeTask

/** Describes a spine figure: its directory, atlas, skeleton files and starting animation. */
class BuilderBase(val loader: AssetLoadTaskFactory, val spineObject: SpineObject) {
    var directory = ""
    var atlasName = ""
    var skeletonFiles = arrayOf<String>()
    var animation: String? = null

    /** Loads the skeleton files into the spine object, starts the animation, then calls onDone. */
    fun build(onDone: () -> Unit) {
        val all = CompositeTask()
        val tasks = skeletonFiles.map { loader.create(AssetLocation("assets://$directory/$it"), "Spine").also(all::add) }
        all.onFinishSignal.once {
            // If any load fails, nothing is added and onDone is never called.
            if (all.isSuccess()) {
                // Skeleton data is added in skeletonFiles order once every load has finished.
                tasks.forEach { spineObject.addSkeletonData(it.getAsset() as ByteArray) }
                // Starts the animation on track 0, looping.
                animation?.let { spineObject.state.setAnimation(0, it, true) }
                onDone()
            }
        }
        all.start()
    }
}
