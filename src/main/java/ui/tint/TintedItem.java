/*
 * A label item that writes its title into a text sprite and tints it with the host's tint color
 * and alpha. An update sets the text and then the tint, a theme change reapplies only the tint,
 * and attach and detach do nothing.
 */
package ui.tint;

import rs.lib.mp.pixi.DisplayObject;

import text.TextField;

public abstract class TintedItem extends LabelItem {
    @Override
    public void doUpdate() {
        getSprite().setText(getTitle());
        applyTint();
    }

    @Override
    public void doAttach() {
    }

    private final void applyTint() {
        getSprite().setMultColor(getHost().getTintColor());
        getSprite().setAlpha(getHost().getTintAlpha());
    }

    @Override
    public void doDetach() {
    }

    @Override
    public DisplayObject getDisplayObject() {
        return getSprite();
    }

    @Override
    public void doThemeChange() {
        applyTint();
    }

    public abstract String getTitle();

    protected abstract TextField getSprite();
}
