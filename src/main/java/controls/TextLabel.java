/*
 * Call init() once before use: it stacks the hidden background under the text field and routes
 * motion events to the press tracker. Size comes from the text plus scaled padding unless width or
 * height is set, and validate() then sizes the background and centres the text within it.
 */
package controls;

import android.view.MotionEvent;
import rs.lib.mp.event.Event;
import rs.lib.mp.event.Signal;
import rs.lib.mp.pixi.Container;
import rs.lib.mp.pixi.Quad;
import rs.lib.mp.pixi.RsMotionEvent;
import rs.lib.mp.ui.Theme;
import text.TextField;

/**
 * A label or button: a background quad and a text field centred in it. When interactive, a release
 * inside it fires onAction; the "alpha" pressed effect dims it while pressed.
 */
public class TextLabel extends Container {
    public final Signal<Event> onAction = new Signal<>();
    public float minWidth;
    private final Quad background = new Quad();
    private final TextField textField = new TextField();
    private float hPadding = 8, vPadding = 4, uiScale = 1;
    private String pressedEffect, hoverEffect;
    private boolean pressed;

    public void init() {
        background.setVisible(false);
        addChild(background);
        addChild(textField);
        getOnMotion().add(e -> onMotion(e));
    }

    private void onMotion(RsMotionEvent e) {
        if (e.isPointerDown()) {
            pressed = true;
            e.setConsumed(true);
        } else if (pressed && (e.isPointerUp() || e.getAction() == MotionEvent.ACTION_CANCEL)) {
            pressed = false;
            if (e.isPointerUp() && hitTest(e.getX(), e.getY())) onAction.fire(new Event("action"));
        } else return;
        textField.setAlpha(pressed && "alpha".equals(pressedEffect) ? 0.5f : 1f);
    }

    public TextField getTextField() { return textField; }
    public void setMinWidth(float w) { minWidth = w; }

    public void setBackgroundColor(int color) {
        background.setColor(color);
        background.setVisible(true);
    }

    public void setPressedEffect(String effect) { pressedEffect = effect; }
    public void setHoverEffect(String effect) { hoverEffect = effect; }

    public void setUiScale(float scale) {
        uiScale = scale;
        // Font size is 16 at scale 1; getWidth and getHeight scale the padding by the same factor.
        textField.fontSize = 16 * scale;
    }

    public void setHorizontalPadding(float v) { hPadding = v; }
    public void setVerticalPadding(float v) { vPadding = v; }
    public void applyTheme(Theme theme) { textField.setMultColor(theme.textColor); }

    @Override
    public float getWidth() {
        // Example: text 40 wide, hPadding 8, uiScale 2 gives 40 + 32 = 72; a set width replaces
        // that sum, and minWidth raises either result.
        float w = Float.isNaN(width) ? textField.getWidth() + 2 * hPadding * uiScale : width;
        return Math.max(w, minWidth);
    }

    @Override
    public float getHeight() {
        return Float.isNaN(height) ? textField.getHeight() + 2 * vPadding * uiScale : height;
    }

    @Override
    public void validate() { updateLayout(); }

    public void updateLayout() {
        background.setSize(getWidth(), getHeight());
        textField.setX((getWidth() - textField.getWidth()) / 2);
        textField.setY((getHeight() - textField.getHeight()) / 2);
    }

    public void update() { validate(); }
}
