package alarmui;

import controls.TextLabel;
import i18n.Strings;
import rs.lib.mp.event.EventDispatcher;
import rs.lib.mp.pixi.Container;
import rs.lib.mp.ui.HorizontalContainer;

/** The GL scene's alarm prompt; its buttons call select with 1 (snooze) or 2 (dismiss). */
public class AlarmPrompt extends HorizontalContainer {
    public final EventDispatcher<AlarmPrompt> onFinish = new EventDispatcher<>();
    public int result;
    private boolean open;

    /** A row of a Snooze and a Dismiss button, shown while the prompt is open. */
    public AlarmPrompt() {
        addItem(button("snooze", "Snooze", 1), 2);
        addItem(button("dismiss", "Dismiss", 2), 2);
        setVisible(false);
    }

    private TextLabel button(String name, String text, int result) {
        TextLabel b = new TextLabel();
        b.name = name;
        b.init();
        b.setInteractive(true);
        b.getTextField().setText(Strings.get(text));
        b.onAction.add(e -> {
            select(result);
            return kotlin.Unit.INSTANCE;
        });
        return b;
    }

    public boolean isOpen() {
        return open;
    }

    public void open() {
        // result is reset so that closing without a selection reports 0.
        result = 0;
        open = true;
        setVisible(true);
        // Layout needs a parent; before the prompt is added to one, its position stays unset.
        layout();
    }

    /** Centres the buttons on the screen they lie on. */
    public void layout() {
        // Validate first so that getWidth and getHeight are the measured size.
        validate();
        Container screen = getParent();
        if (screen == null) return;
        // A screen 800 wide and a prompt 300 wide give x = 250.
        setX((screen.getWidth() - getWidth()) / 2);
        setY((screen.getHeight() - getHeight()) / 2);
    }

    public void select(int result) {
        // result is set before close so onFinish listeners can read it.
        this.result = result;
        close();
    }

    /** Closing an open prompt finishes it; result stays 0 when nothing was selected. */
    public void close() {
        // The guard makes repeated closes harmless: onFinish fires once per open.
        if (!open) return;
        open = false;
        setVisible(false);
        onFinish.dispatch(this);
    }
}
