package provider;

import java.util.HashMap;

/** Named values a landscape's parts read. */
public class DataProvider {
    /**
     * A missing key reads as null, the same as a key stored with null.
     */
    private final HashMap<String, Object> values = new HashMap<>();

    public Object get(String key) { return values.get(key); }
    public void put(String key, Object value) { values.put(key, value); }
}
