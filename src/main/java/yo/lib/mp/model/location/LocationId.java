package yo.lib.mp.model.location;

/** Location ids are GeoNames ids, written "gn:123" or "123". */
public final class LocationId {
    public static String stripGnOrNull(String id) {
        if (id == null) return null;
        // Example: "gn:123" gives "123"; "123" is returned unchanged.
        return id.startsWith("gn:") ? id.substring(3) : id;
    }
}
