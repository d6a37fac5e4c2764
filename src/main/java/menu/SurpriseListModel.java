/*
 * Holds a fixed list of five surprise rows. Each is a type-0 item with a translated title, an
 * emoji and no icon name.
 */
package menu;

import i18n.Strings;
import java.util.List;

public class SurpriseListModel {
    /**
     * List.of makes the list unmodifiable. The titles are translated once, when the model is
     * built.
     */
    private final List<OverflowMenuItem> items = List.of(
            item("football", "Football", "⚽"),
            item("snow_globus", "Snow Globe", "❄"),
            item("amelie", "Amelie", "🌹"),
            item("fiesta", "Fiesta", "🎉"),
            item("fillwords", "Fillwords", "🔤"));

    private static OverflowMenuItem item(String id, String title, String emoji) {
        OverflowMenuItem item = new OverflowMenuItem(id, 0, Strings.get(title), null);
        item.emoji = emoji;
        return item;
    }

    public List<OverflowMenuItem> getItems() {
        return items;
    }
}
