package parts;

import landscape.LandscapePart;

/** An unnamed group of parts sharing the parent's container, tint and sprite group. */
public class PartSet extends LandscapePart {
    /**
     * Passes null as the name, so the set has no name of its own.
     */
    public PartSet() { super(null); }
}
