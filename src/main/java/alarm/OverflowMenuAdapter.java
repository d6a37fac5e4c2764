/*
 * Feeds a list of overflow menu entries to an Android list view. Each entry's type is mapped to a
 * layout, then the row is filled with title, summary, colors, ad mark and either an icon or an
 * emoji. getItemViewType and getViewTypeCount let the list recycle rows per type, so getView
 * inflates only when no row is offered and otherwise rebinds the fields. Separator rows, type 1,
 * are inflated and returned with no binding.
 */
package alarm;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import i18n.Strings;

import java.util.List;

import menu.OverflowMenuItem;

import platform.Drawables;

import telemetry.ErrorLog;

import theme.Colors;

import yo.app.R;
import yo.lib.mp.model.YoModel;
import yo.lib.mp.model.ui.AndroidImages;

public class OverflowMenuAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<OverflowMenuItem> items;
    /**
     * Taken once from the activity at construction and used for every inflation.
     */
    private LayoutInflater inflater;

    public OverflowMenuAdapter(Activity activity, List<OverflowMenuItem> items) {
        this.activity = activity;
        this.items = items;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Type 1 inflates the separator and type 3 the buy-unlimited row. Every other type, including
     * 0 and 4, gets the ordinary item row.
     */
    private View createItemView(ViewGroup parentView, int type) {
        View result = null;
        switch (type) {
            case 1:
                result = inflater.inflate(R.layout.overflow_menu_list_separator, parentView, false);
                break;
            case 0:
                result = inflater.inflate(R.layout.overflow_menu_list_item, parentView, false);
                break;
            case 3:
                result = inflater.inflate(R.layout.buy_unlimited_menu_list_item, parentView, false);
                break;
            case 4:
                result = inflater.inflate(R.layout.overflow_menu_list_item, parentView, false);
                break;
            default:
                result = inflater.inflate(R.layout.overflow_menu_list_item, parentView, false);
        }
        return result;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int index) {
        return this.items.get(index);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id changes whenever the list order changes.
        return position;
    }

    /**
     * Item types must stay below getViewTypeCount (5), or list view recycling fails.
     */
    @Override
    public int getItemViewType(int position) {
        return this.items.get(position).type;
    }

    @Override
    public View getView(int position, View existingView, ViewGroup parentView) {
        OverflowMenuItem item = this.items.get(position);
        // A recycled row already matches this item's type through getItemViewType, so it is
        // rebound rather than reinflated.
        View view = existingView;
        if (view == null) {
            view = createItemView(parentView, item.type);
        }
        // Without an activity the row is returned unbound after the report, since tinting needs
        // the activity as a context.
        if (this.activity == null) {
            ErrorLog.report(new RuntimeException("Activity null"));
            return view;
        }
        switch (item.type) {
            case 0:
            case 3:
            case 4:
                TextView titleView = view.findViewById(R.id.title);
                TextView summaryView = view.findViewById(R.id.summary);
                ImageView iconView = view.findViewById(R.id.icon);
                TextView emojiView = view.findViewById(R.id.emoji);

                // -1 marks no custom color; any other value is narrowed to the int color the view
                // takes.
                if (item.backgroundColor() != -1L) {
                    view.setBackgroundColor((int) item.backgroundColor());
                }

                if (item.textColor() != -1L) {
                    titleView.setTextColor((int) item.textColor());
                }

                if (item.bold) {
                    titleView.setTypeface(null, Typeface.BOLD);
                }

                titleView.setText(item.title);
                // Summary and emoji views are null-checked because not every layout holds them,
                // while title and icon views are used directly.
                if (summaryView != null) {
                    summaryView.setText(item.summary);
                }

                boolean showAdvertising = item.id == "notification" && !YoModel.remoteConfig.getBoolean("overflow_notification_not_ad");
                if (item.type == 3 || showAdvertising) {
                    TextView adMark = view.findViewById(R.id.ad_mark);
                    if (adMark != null) {
                        String advertising = Strings.get("Advertising");
                        // When the lookup hands back the untranslated key, the shorter label Ad is
                        // shown instead.
                        String advert = "Advertising".equals(advertising) ? "Ad" : advertising;
                        adMark.setText(advert);
                    }
                }

                // Only one of icon and emoji is visible at a time: an emoji hides the icon.
                iconView.setVisibility(item.emoji != null ? View.GONE : View.VISIBLE);
                if (emojiView != null) {
                    emojiView.setVisibility(item.emoji != null ? View.VISIBLE : View.GONE);
                }

                if (item.iconName != null) {
                    int resourceId = AndroidImages.INSTANCE.get(item.iconName);
                    // Resource icons are drawn untinted for items that ask for it, for any type
                    // other than 0, and for the two special ids; ordinary type 0 items get the
                    // theme icon tint.
                    if (item.useResourceIcon || item.type != 0 || item.id == "test" || item.id == "notification") {
                        iconView.setImageResource(resourceId);
                    } else {
                        int tintId = Colors.iconTint;
                        Drawable icon = Drawables.tinted(this.activity, resourceId, tintId);
                        iconView.setImageDrawable(icon);
                    }
                } else if (item.emoji != null && emojiView != null) {
                    emojiView.setText(item.emoji);
                } else {
                    // Clears any image left over from a recycled row.
                    iconView.setImageDrawable(null);
                }
                break;
        }
        return view;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the largest item type value, 4, plus one.
        return 5;
    }
}
