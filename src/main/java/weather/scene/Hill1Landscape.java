/*
 * Builds the "hill1" landscape part with a uniform scale. It holds house1 with windows "w1" and
 * "w2", house2 with "w1", and a solid body sprite, with both houses added before the body.
 */
package weather.scene;

import buildings.House;

import landscape.LandscapePart;

import parts.SpritePart;

public final class Hill1Landscape extends LandscapePart {
    public Hill1Landscape(float scale) {
        super("hill1", null, CONTENT_CREATE, null);
        setScaleX(scale);
        setScaleY(scale);
        SpritePart body = new SpritePart("body", scale);
        body.solid = true;
        House house1 = new House("house1", scale);
        house1.getWindows().add("w1");
        house1.getWindows().add("w2");
        addPart(house1);
        House house2 = new House("house2", scale);
        house2.getWindows().add("w1");
        addPart(house2);
        addPart(body);
    }
}
