/*
 * Every sound is created as a MediaSound. It opens its path once on construction, loops by default
 * and applies volume and pan. If opening throws, the player is released and set to null, so each
 * later call does nothing and isPlaying reports false.
 */
package sound

import android.media.MediaPlayer
import core.AndroidContext
import core.Log

object SoundFactory {
    fun create(manager: SoundManager, path: String): SoundBase = MediaSound(manager, path)
}

/** A sound played by MediaPlayer; "assets://" paths are read from the app's assets. A sound that fails to open stays silent. */
private class MediaSound(manager: SoundManager, path: String) : SoundBase(manager) {
    private var player: MediaPlayer? = MediaPlayer()
    private var volume = 1f
    private var pan = 0.5f
    private var muted = false

    init {
        try {
            val p = player!!
            if (path.startsWith("assets://")) {
                AndroidContext.getContext().assets.openFd(path.substring(9)).use { p.setDataSource(it.fileDescriptor, it.startOffset, it.length) }
            } else p.setDataSource(path)
            p.isLooping = true
            p.prepare()
            apply()
        } catch (e: Exception) {
            Log.w("Sound", "can't open $path: $e")
            player?.release()
            player = null
        }
    }

    override fun play() { player?.start() }
    /**
     * Pausing and rewinding to 0 makes the next play start from the beginning.
     */
    override fun stop() { player?.let { if (it.isPlaying) it.pause(); it.seekTo(0) } }
    override fun isPlaying() = player?.isPlaying == true
    override fun setLooping(isLooping: Boolean) { player?.isLooping = isLooping }
    override fun setPaused(isPaused: Boolean) { player?.let { if (isPaused) { if (it.isPlaying) it.pause() } else it.start() } }
    override fun setVolume(value: Float) { volume = value; apply() }
    override fun setMuted(isMuted: Boolean) { muted = isMuted; apply() }
    override fun setPan(value: Float) { pan = value; apply() }
    override fun getVolume() = volume

    /** Pan 0..1 (0.5 = centre) splits the volume, scaled by the master volume, between left and right. */
    private fun apply() {
        val v = if (muted) 0f else volume * manager.volume
        // At pan 0.5 both sides get factor 1; at pan 0.25 left gets min(1, 1.5) = 1 and right gets
        // 0.5.
        player?.setVolume(v * minOf(1f, 2f * (1f - pan)), v * minOf(1f, 2f * pan))
    }
}
