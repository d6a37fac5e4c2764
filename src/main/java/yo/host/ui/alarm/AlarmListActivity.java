/*
 * Shows every alarm from the alarm manager as one text row, made of its key followed by a
 * localized On or Off, in a plain list built when the activity is created. open() starts it from
 * another activity.
 */
package yo.host.ui.alarm;

import alarms.AlarmManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import i18n.Strings;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Lists the alarms with their enabled state. */
public class AlarmListActivity extends Activity {
    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, AlarmListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(Strings.get("Alarms"));
        List<String> rows = new ArrayList<>();
        // Rows follow the map's iteration order, and an empty map gives an empty list.
        for (Map.Entry<String, AlarmManager.Alarm> e : AlarmManager.instance.getAlarms().entrySet()) {
            rows.add(e.getKey() + "  " + Strings.get(e.getValue().isEnabled() ? "On" : "Off"));
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        setContentView(list);
    }
}
