/*
 * Keeps the overflow menu's rows in one list that update() clears and refills. The setters only
 * store flags, so they take effect at the next update(). Separator rows split the rows into
 * groups: an optional buy row, then weather rows, then landscape and sharing rows, then settings
 * and help with extra rows in main mode. Debug builds add a last group. The surprise list is a
 * separate model with fixed content.
 */
package menu;

import android.content.res.Configuration;
import androidx.lifecycle.ViewModel;
import i18n.Strings;
import java.util.ArrayList;
import java.util.List;
import yo.lib.mp.model.LicenseManager;
import yo.lib.mp.model.YoModel;

/** Items of the overflow menu, rebuilt by update() from the flags the controller sets. */
public class OverflowMenuModel extends ViewModel {
    private final List<OverflowMenuItem> items = new ArrayList<>();
    private final SurpriseListModel surprises = new SurpriseListModel();
    private boolean landscapeEditable, videoCaptureAvailable, radarAvailable;
    private int menuMode, orientation;

    public List<OverflowMenuItem> getItems() {
        return items;
    }

    public SurpriseListModel getSurprises() {
        return surprises;
    }

    public void setLandscapeEditable(boolean value) {
        landscapeEditable = value;
    }

    public void setVideoCaptureAvailable(boolean value) {
        videoCaptureAvailable = value;
    }

    public void setRadarAvailable(boolean value) {
        radarAvailable = value;
    }

    /** The host mode; 1 is the main app, the only one that offers purchases and promotions. */
    public void setMenuMode(int value) {
        menuMode = value;
    }

    public void setOrientation(int value) {
        orientation = value;
    }

    /**
     * Makes a type-0 row whose icon name is its id. The title goes through Strings.get, so callers
     * pass the untranslated text. The row is returned so the caller can set more fields on it.
     */
    private OverflowMenuItem add(String id, String title) {
        OverflowMenuItem item = new OverflowMenuItem(id, 0, Strings.get(title), id);
        items.add(item);
        return item;
    }

    /**
     * Every separator has the same id "separator", so ids are not unique across the list.
     */
    private void separator() {
        items.add(new OverflowMenuItem("separator", 1, null, null));
    }

    /** Refills the same list, so an adapter built on getItems() sees the new items. */
    public void update() {
        items.clear();
        LicenseManager license = YoModel.INSTANCE.getLicenseManager();
        boolean main = menuMode == 1;
        // The buy row is type 3 and appears only in main mode with a free license. In sale mode
        // its summary shows the discount, so a discount of 30 gives "-30%". Its analytics label is
        // the translated title.
        if (main && license.isFree()) {
            OverflowMenuItem buy = new OverflowMenuItem("buy_unlimited", 3, Strings.get("Unlimited"), "buy_unlimited");
            if (license.isSaleMode()) buy.summary = "-" + license.getDiscountPercent() + "%";
            buy.bold = true;
            buy.label = buy.title;
            items.add(buy);
            separator();
        }
        add("location_search", "Locations");
        // In landscape orientation the forecast panel is hidden, so the weather details get an item.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) add("weather", "Weather");
        add("update_weather", "Update weather");
        add("report_weather", "Report weather");
        if (radarAvailable) add("radar", "Radar");
        separator();
        add("landscape", "Landscapes");
        add("store_shots", "Shots");
        if (videoCaptureAvailable) add("video_capture", "Video capture");
        add("share", "Share");
        add("wallpaper", "Wallpaper");
        separator();
        add("settings", "Settings");
        add("help", "Help");
        if (main) {
            add("rate", "Rate the app");
            // The chat row depends on a remote config switch.
            if (YoModel.remoteConfig.getBoolean("overflow_chat")) add("chat", "Chat");
            String notification = YoModel.remoteConfig.getString("overflow_notification_title");
            // The notification row needs both remote config strings to be non-null. Its title
            // comes from remote config and still passes through Strings.get, and it uses a
            // resource icon.
            if (notification != null && YoModel.remoteConfig.getString("overflow_notification_url") != null) {
                add("notification", notification).useResourceIcon = true;
            }
        }
        // Debug rows appear only when the debug config flag is set; Edit sky also needs the
        // landscape to be editable.
        if (core.Config.isDebug) {
            separator();
            add("test", "Test");
            add("debug", "Debug");
            if (landscapeEditable) add("editSky", "Edit sky");
            add("startWizard", "Start wizard");
        }
    }
}
