package yo.host

import yo.lib.mp.model.YoModel
import yo.lib.mp.model.location.LocationInfoCollection

/** The process-wide host of the app model. */
class Host private constructor() {
    private var modelLoaded = false
    private var disposing = false

    /** Loads the persisted model state once; getModel() does it on first use. */
    fun loadModel() {
        if (modelLoaded) return
        // Called so the persisted state loads; the returned map is not needed here.
        LocationInfoCollection.getMap()
        modelLoaded = true
    }

    fun getModel(): YoModel {
        loadModel()
        return YoModel
    }

    fun isModelLoaded() = modelLoaded

    fun isDisposing() = disposing

    companion object {
        /**
         * One instance per process, created with the class.
         */
        private val instance = Host()

        @JvmStatic
        fun getInstance() = instance
    }
}
