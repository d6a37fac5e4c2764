/*
 * Holds the fixed, unmodifiable list of the five season names.
 */
package yo.lib.mp.model.location.climate;

import java.util.List;

public final class SeasonMap {
    public static final List<String> SEASONS = List.of("spring", "summer", "autumn", "winter", "naked");
}
