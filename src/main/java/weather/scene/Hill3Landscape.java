/*
 * Builds the "hill3" landscape part with a uniform scale. It holds house2 with windows "w1" and
 * "w2", house3 with four windows from "w1" to "w4", and a solid body sprite, which is added last.
 */
package weather.scene;

import buildings.House;

import landscape.LandscapePart;

import parts.SpritePart;

public final class Hill3Landscape extends LandscapePart {
    public Hill3Landscape(float scale) {
        super("hill3", null, CONTENT_CREATE, null);
        setScaleX(scale);
        setScaleY(scale);
        SpritePart body = new SpritePart("body", scale);
        body.solid = true;
        House house2 = new House("house2", scale);
        house2.getWindows().add("w1");
        house2.getWindows().add("w2");
        addPart(house2);
        House house3 = new House("house3", scale);
        house3.getWindows().add("w1");
        house3.getWindows().add("w2");
        house3.getWindows().add("w3");
        house3.getWindows().add("w4");
        addPart(house3);
        addPart(body);
    }
}
