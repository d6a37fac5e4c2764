/*
 * Builds the "hill2" landscape part with a uniform scale: house1 with windows "w1" and "w2", then
 * a solid body sprite.
 */
package weather.scene;

import buildings.House;

import landscape.LandscapePart;

import parts.SpritePart;

public final class Hill2Landscape extends LandscapePart {
    public Hill2Landscape(float scale) {
        super("hill2", null, CONTENT_CREATE, null);
        setScaleX(scale);
        setScaleY(scale);
        SpritePart body = new SpritePart("body", scale);
        body.solid = true;
        House house1 = new House("house1", scale);
        house1.getWindows().add("w1");
        house1.getWindows().add("w2");
        addPart(house1);
        addPart(body);
    }
}
