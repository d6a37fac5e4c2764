package asset

import core.AndroidContext
import java.io.FileInputStream
import java.io.InputStream

/** An asset's url: "assets://x" is x in the app's assets, anything else a file path. */
class AssetLocation(val url: String) {
    fun open(): InputStream =
        if (url.startsWith("assets://")) AndroidContext.getContext().assets.open(url.substring(9)) else FileInputStream(url)
}
