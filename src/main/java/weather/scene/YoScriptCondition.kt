package weather.scene

import yo.lib.mp.model.location.climate.SeasonMap

/**
 * Default ranges span every Int value, so temperature and hour match anything unless narrowed.
 */
data class YoScriptCondition(
    var seasons: List<*> = SeasonMap.SEASONS,
    val temp: IntRange = IntRange(Int.MIN_VALUE, Int.MAX_VALUE),
    val hour: IntRange = IntRange(Int.MIN_VALUE, Int.MAX_VALUE),
    var ignoreNight: Boolean = false,
    val ignorePrecip: Boolean = true
) {
    // Java form of the default-argument constructor: bit i of mask set = argument i takes its default.
    constructor(s: List<*>?, t: IntRange?, h: IntRange?, n: Boolean, p: Boolean, mask: Int, marker: Any?) : this(
        if (mask and 1 != 0) SeasonMap.SEASONS else s!!, if (mask and 2 != 0) IntRange(Int.MIN_VALUE, Int.MAX_VALUE) else t!!,
        if (mask and 4 != 0) IntRange(Int.MIN_VALUE, Int.MAX_VALUE) else h!!, mask and 8 == 0 && n, mask and 16 != 0 || p)
}
