/*
 * Shares a landscape by first deciding, in a child task, whether its files are stored as a
 * directory, then building an Android share intent from that answer. A plain landscape gets its
 * intent from ShareHelper at once. A directory landscape is exported by LandscapeExportTask, and
 * the resulting file is sent through a content URI. Callers read getIntent after the task
 * finishes; it stays null when the export yields no file.
 */
package alarm

import android.content.Intent
import core.AndroidContext
import core.Log
import exporter.LandscapeExportTask
import landscape.LandscapeFiles
import rs.lib.mp.event.Event
import rs.lib.mp.task.CompositeTask
import rs.lib.mp.task.RunnableTask
import share.ShareIntents
import yo.lib.mp.model.landscape.LandscapeInfo
import java.io.File

class ShareLandscapeTask(private val landscapeInfo: LandscapeInfo) : CompositeTask() {

    private var intent: Intent? = null

    override fun doInit() {
        val dirCheckTask = createDirCheckTask()
        dirCheckTask.onFinishSignal.add {
            // The cast relies on the anonymous task's getResult returning its Boolean flag.
            shareLandscape(dirCheckTask.getResult() as Boolean)
        }
        add(dirCheckTask)
    }

    private fun createDirCheckTask(): RunnableTask {
        return object : RunnableTask() {

            /**
             * Stays false unless doRun sets it, so a check that never runs sends the landscape
             * down the ShareHelper path.
             */
            private var isDir = false

            override fun doRun() {
                setIsDir(LandscapeFiles.isDirectory(landscapeInfo.id))
            }

            override fun getResult(): Boolean {
                return isDir
            }

            fun setIsDir(isDir: Boolean) {
                this.isDir = isDir
            }

        }
    }

    private fun shareLandscape(isDir: Boolean) {
        Log.i("AuthorLandscape", "sharing landscape type isDir=$isDir")
        if (!isDir) {
            createFileIntent()
        } else {
            val fileTask = LandscapeExportTask(landscapeInfo)
            val handler: (Event) -> Unit = {
                val file = fileTask.getResultFile()
                if (file != null) {
                    shareFile(file)
                }
            }
            fileTask.onFinishSignal.add(handler)
            add(fileTask)
        }
    }

    private fun createFileIntent() {
        intent = ShareHelper.createShareIntent(AndroidContext.getContext(), landscapeInfo)
    }

    private fun shareFile(file: File) {
        intent = ShareIntents.createSendIntent(ShareIntents.getUriForFile(AndroidContext.getContext(), file, "yo.app.fileprovider"))
    }

    fun getIntent(): Intent? {
        return this.intent
    }

    fun getLandscapeInfo(): LandscapeInfo {
        return this.landscapeInfo
    }
}
