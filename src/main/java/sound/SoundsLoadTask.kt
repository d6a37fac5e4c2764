/*
 * Starts one load task per sound file after checking that each file exists, and fails the whole
 * task with a localized error at the first missing file.
 */
package sound

import i18n.Strings
import rs.lib.mp.RsError
import rs.lib.mp.file.FileManager
import rs.lib.mp.file.MpFile
import rs.lib.mp.task.CompositeTask

abstract class SoundsLoadTask(private val pool: SoundPool, private val dir: MpFile, private val sounds: Array<SoundFile>) : CompositeTask() {

    override fun doStart() {
        FileManager.checkTask(this)
        if (sounds.isEmpty()) {
            // With no sounds, no child task is added.
            return
        }
        for(sound in sounds) {
            val file = MpFile(sound.getPath())
            if (!file.exists()) {
                errorFinish(RsError("error", Strings.get("Error")))
                return
            }
            add(sound.createLoadTask())
        }
    }

    fun getSounds(): Array<SoundFile> {
        return sounds
    }
}
