package text;

import rs.lib.mp.pixi.DisplayObject;

/** A text line block; its size is measured from the text (line count and longest line) at fontSize. */
public class TextField extends DisplayObject {
    private String text = "";
    private int multColor = 0xffffff;
    public float fontSize = 16;

    /**
     * Size is recomputed only here, so a later fontSize change takes effect at the next setText.
     */
    public void setText(String text) {
        this.text = text == null ? "" : text;
        // Limit -1 keeps trailing empty lines: "a\n" counts as two lines.
        String[] lines = this.text.split("\n", -1);
        int longest = 0;
        for (String l : lines) longest = Math.max(longest, l.length());
        // Estimate of 0.55 em per character and 1.2 em per line. Example: "abc\nde" at 16 gives
        // width 26.4 and height 38.4.
        width = longest * fontSize * 0.55f;
        height = lines.length * fontSize * 1.2f;
    }

    public void setMultColor(int color) { multColor = color; }
}
