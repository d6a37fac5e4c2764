/*
 * Sets the window to regular mode and asks the native bridge for a JPEG image from the given
 * source. A null image sends the host back. Otherwise a composite task first acquires a new
 * landscape id. When the id arrives, the host's pending save task is set up with the photo and
 * added to the same composite. When the composite finishes, the page is done only if it is still
 * running.
 */
package yo.lib.mp.window.edit

import core.Log
import image.ImageBuffer
import host.HostState
import host.ImageSource
import rs.lib.mp.task.CompositeTask
import rs.lib.mp.task.WrapperTask
import yo.lib.mp.model.YoModel

/**
 * Pick photo page using native bridge.
 */
class NativePickPhotoPage(val source: ImageSource.Kind) : NativePage() {
    override fun doStart() {
        // The window mode change must run on the GL thread; the image request itself does not wait
        // for it.
        glThreadController.post {
            host.win.setWindowMode(HostState.WindowMode.REGULAR)
        }
        host.maskPng = null
        val win = host.win
        win.getNativeBridge().pickImage(source, ImageBuffer.Format.JPEG) { image ->
            Log.info("AuthorLandscape.Wizard", "received image from $source")
            host.photoJpg = image
            val photoJpg = image?.getBytes()
            Log.debug("photoJpg=$photoJpg")
            // No bytes, as when the pick is cancelled or returns nothing, leaves the page through
            // the back action.
            if (photoJpg == null) {
                host.onBackAction()
                return@pickImage
            }
            val repo = YoModel.landscapeDiskRepository
            val t = CompositeTask()
            t.setName("NativePickPhotoPage, create files")
            val landscapeIdTask = repo.acquireNewId()
            landscapeIdTask.onFinishSignal.once {
                // The id is written to both host fields before the save task is prepared.
                // checkNotNull throws if the task produced no id.
                val landscapeId = checkNotNull(landscapeIdTask.getId())
                host.landscapeId = landscapeId; host.openedLandscapeId = landscapeId
                Log.debug("landscapeIdTask.onFinish(), landscapeId=$landscapeId")
                val task = host.requestPendingSaveTask()
                task.setIncludeNomediaFile(true)
                task.setPhotoJpg(photoJpg)
                val w = WrapperTask(task)
                w.setWatcher(true)
                t.add(w)
                host.requestSave()
            }
            t.add(landscapeIdTask)
            t.onFinishSignal.once {
                Log.debug("NativePickPhotoPage.onFinish saving")
                // The page may have been left while saving, so done is called only if it is still
                // running.
                if (isRunning) {
                    host.requireLandscapeId()
                    done()
                }
            }
            t.start()
        }
    }

    override fun doFinish() {}
}
