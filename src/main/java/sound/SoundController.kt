package sound

import landscape.LandscapeContext
import wind.WindModel

/** Winter ambience: a looping wind sound, as loud as the wind model's wind, heard while the landscape plays. */
class SoundController(context: LandscapeContext, private val windModel: WindModel) {
    /**
     * Created once per controller, at construction.
     */
    private val wind = SoundBase.createSound(SoundManager.instance, "winter/wind")
    private var play = false
    private var started = false

    fun setPlay(play: Boolean) {
        this.play = play
        update()
    }

    fun start() {
        started = true
        update()
    }

    fun dispose() {
        started = false
        // started is cleared first, so a later setPlay(true) cannot resume the sound.
        wind.stop()
    }

    private fun update() {
        // 10 m/s and more is full volume; a calm or paused landscape is silent.
        wind.setVolume(minOf(1f, windModel.speed / 10f))
        // Sound plays only after both start() and setPlay(true). Until then it stays paused,
        // though the volume still follows the wind.
        if (started && play) wind.play() else wind.setPaused(true)
    }
}
