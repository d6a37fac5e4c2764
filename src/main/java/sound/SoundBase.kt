/*
 * Defines the playback contract for one sound owned by a SoundManager, plus a factory that maps a
 * relative name to an asset path inside the manager's collection.
 */
package sound

import core.Dispatcher
import rs.lib.mp.file.FileUtil

abstract class SoundBase(val manager: SoundManager) {
    private var isLooping: Boolean = true
    private var enabled: Boolean = true
    private var volume = 1f
    private var pan = 0.5f
    /**
     * Construction throws IllegalStateException when Dispatcher has no current thread.
     */
    private val thread = checkNotNull(Dispatcher.getThread())

    abstract fun play()

    abstract fun stop()

    abstract fun isPlaying(): Boolean

    abstract fun setLooping(isLooping: Boolean)

    abstract fun setPaused(isPaused: Boolean)

    abstract fun setVolume(value: Float)

    abstract fun setMuted(isMuted: Boolean)

    abstract fun setPan(value: Float)

    abstract fun getVolume(): Float


    companion object {
        fun createSound(manager: SoundManager, relativePath: String): SoundBase {
            var path = "assets://${manager.collectionId}/$relativePath"
            // Paths without an extension default to mp3
            if (FileUtil.getExtension(path) == null) {
                path += ".mp3"
            }
            return SoundFactory.create(manager, path)
        }
    }

}
