/*
 * Stores landscapes as folders reached through Android's DocumentFile API, with DocumentFileUtils
 * resolving the landscape id to a folder. Deleting and saving each return a task that runs its
 * work on the current Dispatcher. When a file of the same name already exists, both save paths
 * write into a "new_" copy. replaceOldFile then renames the old file aside, gives the new one the
 * real name and deletes the old copy. A failed write deletes the partial file and throws, leaving
 * the old file as it was.
 */
package yo.lib.mp.model.landscape.saf

import java.io.IOException
import java.io.OutputStream
import java.io.PrintWriter

import androidx.documentfile.provider.DocumentFile

import core.AndroidContext
import core.Dispatcher
import core.Log

import storage.DocumentFileUtils

import rs.lib.mp.RsError
import rs.lib.mp.task.DispatchedTask
import rs.lib.mp.task.Task

import yo.lib.mp.model.landscape.AcquireNewLandscapeIdTask
import yo.lib.mp.model.landscape.LandscapeDiskRepository

private const val logTag = "AuthorLandscape.LandscapeSafRepository"

class LandscapeSafRepository : LandscapeDiskRepository("AuthorLandscape.LandscapeSafRepository") {

    override fun acquireNewId(): AcquireNewLandscapeIdTask {
        return AcquireNewSafLandscapeIdTask()
    }

    override fun deleteLandscape(landscapeId: String): Task {
        Log.info(logTag, "deleteLandscape: $landscapeId")
        return object : DispatchedTask(Dispatcher.current()) {
            override fun doRun() {
                // An id that resolves to no folder makes checkNotNull throw IllegalStateException,
                // failing the task.
                val dir = checkNotNull(DocumentFileUtils.getDocumentFile(landscapeId))
                val files = dir.listFiles()
                // Only the folder's direct children are deleted before the folder itself; each
                // result is only logged, so a file that won't delete doesn't stop the loop.
                for (file in files) {
                    val name = file.name
                    val deleted = file.delete()
                    Log.info(logTag, "deleting $deleted -> $name")
                }
                Log.info(logTag, "deleting dir ${dir.delete()}")
            }
        }
    }

    override fun saveFile(
        id: String,
        fileName: String,
        text: String
    ): Task {
        return object : DispatchedTask(Dispatcher.current()) {
            override fun doRun() {
                Log.info("saving $fileName for $id")
                // writeText returns without writing when the folder or the new file can't be
                // obtained, so the task still finishes normally in those cases.
                writeText(id, fileName, text)
                Log.info("saved $fileName, text...\n$text")
            }
        }
    }

    override fun saveFile(id: String, data: ByteArray, fileName: String, mimeType: String): Task {
        return object : DispatchedTask(Dispatcher.current()) {
            override fun doRun() {
                writeBytes(id, data, fileName, mimeType)
            }
        }
    }

    private fun writeText(id: String, fileName: String, text: String) {
        Log.info(logTag, "writing manifest to file")
        val dir = DocumentFileUtils.getDocumentFile(id) ?: return
        val prev = DocumentFileUtils.findFile(dir, fileName)
        val prevFileExist = prev?.exists() ?: false
        Log.info(logTag, "prev file exists $prevFileExist")
        // If fileName already exists, e.g. "landscape.ywlj", the text goes to "new_landscape.ywlj"
        // first, so the existing file stays whole until the write has succeeded.
        val newName = if (prevFileExist) "new_" + fileName else fileName
        // The text file is created with the "application/yowindow" MIME type, whatever fileName
        // is.
        val file = dir.createFile("application/yowindow", newName)
        if (file == null) {
            return
        }
        var os: OutputStream? = null
        try {
            os = AndroidContext.getContext().contentResolver.openOutputStream(file.uri)
            val writer = PrintWriter(os)
            writer.write(text)
            writer.close()
            // PrintWriter keeps its errors to itself; checkError reports them.
            if (writer.checkError()) throw IOException("writing text failed")
            Log.info(logTag, "writing text ok to ${file.uri}")
        } catch (e: IOException) {
            Log.info(logTag, "error $e")
            // On a failed write the old file stays, the partial "new_" file is removed and the
            // task fails.
            file.delete()
            throw IllegalStateException(e)
        } finally {
            os?.close()
        }
        // Replacement runs only after the stream is closed; its error result is only logged, so a
        // failed rename leaves the extra copies in the folder and the task still succeeds.
        if (prev != null && prev.exists()) {
            val errorResult = replaceOldFile(prev, file, fileName)
            val ok = errorResult == null
            Log.info(logTag, "replacing old file ok=$ok")
        }
    }

    private fun writeBytes(id: String, bytes: ByteArray, fileName: String, mimeType: String) {
        Log.info(logTag, "writing $fileName to file")
        val dir = DocumentFileUtils.getDocumentFile(id) ?: return
        val prev = DocumentFileUtils.findFile(dir, fileName)
        val prevFileExist = prev != null && prev.exists()
        Log.info(logTag, "prev file exists $prevFileExist")
        val newName = if (prevFileExist) "new_" + fileName else fileName
        // Unlike writeText, the file is created through DocumentFileUtils with the caller's MIME
        // type.
        val file = DocumentFileUtils.createFile(dir, mimeType, newName) ?: return
        var os: OutputStream? = null
        try {
            os = AndroidContext.getContext().contentResolver.openOutputStream(file.uri)
            os?.write(bytes, 0, bytes.size)
            os?.flush()
            Log.info(logTag, "writing $fileName ok")
        } catch (e: IOException) {
            Log.info(logTag, "error $e")
            file.delete()
            throw IllegalStateException(e)
        } finally {
            os?.close()
        }
        if (prev != null && prev.exists()) {
            val errorResult = replaceOldFile(prev, file, fileName)
            val ok = errorResult == null
            Log.info(logTag, "replacing old file ok=$ok")
        }
    }

    /**
     * Returns null when both renames worked, else an RsError saying which rename failed; a failure
     * to delete the old copy after the swap is only logged.
     */
    private fun replaceOldFile(prev: DocumentFile, file: DocumentFile, fileName: String): RsError? {
        var result: RsError?
        if (!prev.renameTo("old_" + Dispatcher.uniqueSuffix() + "_" + fileName)) {
            result = rs.lib.mp.RsError("error", IOException("Renaming old file"))
        } else if (!file.renameTo(fileName)) {
            result = rs.lib.mp.RsError("error", IOException("Renaming new file"))
        } else {
            result = null
            if (!prev.delete()) {
                Log.info(logTag, "failed removing ${prev.uri}")
            }
        }
        return result
    }
}
