/*
 * Maps each search item icon type to a drawable resource id from the common or search icon sets;
 * NONE maps to 0, the id Android treats as no resource.
 */
package ui.search;

import icons.CommonIcons;

import kotlin.NoWhenBranchMatchedException;

import searchicons.SearchIcons;

import yo.location.ui.mp.search.SearchItem;

public abstract class SearchIconMapper {
    public static final int getIconResId(SearchItem.IconType itemType) {
        return resolveIconResId(itemType);
    }

    private static final int resolveIconResId(SearchItem.IconType itemType) {
        switch (itemType) {
            case NONE:
                return 0;
            case TARGET:
                return CommonIcons.target;
            case GEO_LOCATION:
                return SearchIcons.geoLocation;
            case FAVORITE:
                return SearchIcons.favorite;
            case RECENT:
                return CommonIcons.recent;
            case AIRPORT:
                return CommonIcons.airport;
            case DRAG_HANDLE:
                return SearchIcons.dragHandle;
            // Reached only by a constant that is not listed above and throws; a null type fails
            // earlier, in the switch itself.
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
