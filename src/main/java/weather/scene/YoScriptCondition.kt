/*
 * Holds seasons, temperature and hour ranges, and night and precipitation flags; ranges default to
 * the full Int span.
 */
package weather.scene

import yo.lib.mp.model.location.climate.SeasonMap

data class YoScriptCondition @JvmOverloads constructor(
    var seasons: List<*> = SeasonMap.SEASONS,
    val temp: IntRange = IntRange(Int.MIN_VALUE, Int.MAX_VALUE),
    val hour: IntRange = IntRange(Int.MIN_VALUE, Int.MAX_VALUE),
    var ignoreNight: Boolean = false,
    val ignorePrecip: Boolean = true
)
