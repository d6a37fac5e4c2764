/*
 * Packs a landscape's manifest text, photo and mask into an uncompressed zip and puts it in place
 * of the landscape file by writing first and renaming after. save() picks or derives the target
 * path and has writeToZip stream the three entries into a temp file beside it. It then moves any
 * existing file aside to a backup name, renames the temp file to the target and drops the backup.
 * The companion helpers set the size and CRC each stored entry needs and write its bytes.
 */
package yo.lib.mp.model.landscape.author

import utils.StreamUtils

import java.io.BufferedOutputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.zip.CRC32
import java.util.zip.Deflater
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

import core.Dispatcher
import core.Log

import rs.lib.mp.file.RsFile

import yo.lib.mp.model.landscape.LandscapeUtils
import yo.lib.mp.model.options.GeneralSettings

class ZipLandscapeSaver(
    private val landscapeId: String?,
    private val manifestJson: String,
    private val photo: ByteArray,
    private val mask: ByteArray
) {
    fun save(): String? {
        val result = try {
            var id = landscapeId

            if (id == null) {
                // The callback tells findLandscapeName whether a candidate name is taken: it is
                // taken when a .yla file of that name already exists in the authored directory.
                val nameAndCounter = LandscapeUtils.findLandscapeName { name ->
                    RsFile(LandscapeUtils.authoredLandscapesDir.getPath(), name + ".yla").exists()
                }

                if (nameAndCounter != null) {
                    // The counter that produced the free name is stored in settings before
                    // anything is written.
                    GeneralSettings.savedAuthorLandscapeCounter = nameAndCounter.counter
                    id = "file://" + RsFile(
                        LandscapeUtils.authoredLandscapesDir.getPath(),
                        nameAndCounter.name + ".yla"
                    ).getPath()
                }
            }

            id ?: return null

            val path = id.replace("file://", "")
            // The zip goes to a suffixed name first, so a failure while writing leaves the current
            // landscape file untouched.
            val tempFile = RsFile(path + "_" + Dispatcher.uniqueSuffix())

            if (tempFile.exists()) {
                Log.info(logTag, "removing existing temp landscape ... ")
                if (!tempFile.delete()) {
                    return null
                }
            }

            Log.info(logTag, "writing to temp file " + tempFile.getPath())
            val outputStream = FileOutputStream(tempFile.getPath())
            // Closing the zip stream inside writeToZip also closes this file stream beneath it.
            writeToZip(outputStream)
            outputStream.flush()

            val file = RsFile(path)
            val backup = RsFile(path + "_" + Dispatcher.uniqueSuffix() + "_old")

            // The old file is moved to a backup name rather than deleted, so it survives until the
            // new one has taken its place.
            if (file.exists()) {
                Log.info(logTag, "renaming old landscape file")
                if (!file.renameTo(backup)) {
                    Log.info(logTag, "failed renaming!")
                    return null
                }
            }

            Log.info(logTag, "renaming temp file to normal")
            val renamed = tempFile.renameTo(RsFile(path))
            if (!renamed) {
                Log.info(logTag, "failed renaming!")
            } else {
                // The backup is deleted only after the rename succeeded; if that rename failed,
                // the old data stays in the backup file.
                if (backup.exists()) {
                    Log.info(logTag, "deleting old file backup")
                    backup.delete()
                }
            }

            id
        } catch (e: Exception) {
            null
        }

        return result
    }

    private fun writeToZip(outputStream: OutputStream) {
        Log.debug(logTag, "writeToZip")
        val zos = ZipOutputStream(BufferedOutputStream(outputStream))

        try {
            // With STORED entries and no compression, each blob goes into the archive byte for
            // byte.
            zos.setLevel(Deflater.NO_COMPRESSION)

            var entry = ZipEntry("landscape.ywlj")
            entry.setMethod(ZipEntry.STORED)
            Log.debug(logTag, "writeToZip: writing manifest blob ...");
            var bytes = manifestJson.toByteArray(charset = charset("utf-8"))
            configureBlobZipEntry(bytes, entry)
            zos.putNextEntry(entry)
            writeBlob(zos, bytes)

            val photoEntry = ZipEntry("photo.jpg")
            photoEntry.setMethod(ZipEntry.STORED)
            Log.debug(logTag, "writeToZip: writing photo blob entry ...")
            configureBlobZipEntry(photo, photoEntry)
            // putNextEntry also closes the entry before it, so only the last entry needs the
            // closeEntry call below.
            zos.putNextEntry(photoEntry)
            writeBlob(zos, photo)

            val maskEntry = ZipEntry("mask.png")
            maskEntry.setMethod(ZipEntry.STORED)
            Log.debug(logTag, "writeToZip: writeToZip mask blob entry ...")
            configureBlobZipEntry(mask, maskEntry)
            zos.putNextEntry(maskEntry)
            writeBlob(zos, mask)

            zos.flush()
            zos.closeEntry()
            // Closing writes the zip's directory, so a failure there is caught below too.
            zos.close()
        } catch (e: Exception) {
            Log.error(logTag, "failed saving")
            Log.error(e)
            // The failure reaches save(), so the broken temp zip never replaces the landscape.
            throw e
        } finally {
            StreamUtils.closeQuietly(zos)
        }

        Log.debug(logTag, "writeToZip: finished")
    }

    companion object {
        // Stored (uncompressed) entries need their size and CRC set before the data is written
        fun configureBlobZipEntry(bytes: ByteArray, zipEntry: ZipEntry) {
            val crc32 = CRC32();
            // Size and compressed size are equal because stored data isn't compressed; a 3-byte
            // blob gets 3 for both.
            var size = bytes.size.toLong()

            crc32.update(bytes, 0, bytes.size);
            zipEntry.setSize(size);
            zipEntry.setCompressedSize(size);
            zipEntry.setCrc(crc32.value);
        }

        @Throws(IOException::class)
        fun writeBlob(outputStream: OutputStream, bytes: ByteArray) {
            outputStream.write(bytes, 0, bytes.size)
            outputStream.flush()
            Log.debug(logTag, "writePhotoBlob: ${bytes.size} bytes written")
        }

    }
}
