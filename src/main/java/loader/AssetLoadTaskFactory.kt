/*
 * Creates an AssetLoadTask for a location and an asset type.
 */
package loader

import asset.AssetLocation

object AssetLoadTaskFactory {
    fun create(location: AssetLocation, type: String) = AssetLoadTask(location, type)
}
