package tree;

import parts.SpritePart;

/** The New Year tree sprite at a distance. */
public class NewYearTreePart extends SpritePart {
    public NewYearTreePart(float distance, String name, String beforeName) {
        super(name, beforeName);
        // name and beforeName go to SpritePart; the distance is set once, here.
        setDistance(distance);
    }
}
