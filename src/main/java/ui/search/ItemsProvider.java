/*
 * Supplies a raw, untyped list of items for the search UI.
 */
package ui.search;

import java.util.List;

public interface ItemsProvider {
    List getItems();
}
