/*
 * Shows guide steps as a bottom-aligned text card inside an attached host view and remembers in
 * shared preferences that the tutorial was shown. Test settings can clear that flag or replay the
 * tutorial without setting it. A card appears only while a view is attached, though the current
 * step is still recorded. Tapping the card, showing another step or detaching removes it.
 */
package yo.activity.guide;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.main.HostScreen;
import guide.GuideController;
import guide.GuideTestSettings;
import i18n.Strings;

/** Shows guide steps as a card in the activity's guide host; a tap closes the card. */
public class AndroidGuideController extends GuideController {
    /**
     * Title and message are looked up in Strings each time they are read.
     */
    public static final Step TUTORIAL = new Step() {
        public String getTitle() { return Strings.get("Welcome"); }
        public String getMessage() { return Strings.get("Swipe the landscape to see the weather at another time."); }
    };

    private final HostScreen host;
    private ViewGroup hostView;
    private TextView card;
    private GuideTestSettings testSettings;
    public AndroidGuideController(HostScreen host) { this.host = host; }
    public void attach(ViewGroup view) { hostView = view; }

    public void detach() {
        close();
        hostView = null;
    }

    private SharedPreferences prefs() { return host.getContext().getSharedPreferences("guide", Context.MODE_PRIVATE); }

    /** Shows the tutorial once; test settings replay it without touching the stored progress. */
    public void start() {
        boolean test = testSettings != null && testSettings.isTestMode();
        // Outside test mode the tutorial runs once: the flag is written before showing, so any
        // later start returns here.
        if (!test && prefs().getBoolean("tutorialDone", false)) return;
        if (!test) prefs().edit().putBoolean("tutorialDone", true).apply();
        show(TUTORIAL);
    }

    public void startGuide(GuideTestSettings settings) {
        testSettings = settings;
        // When the test settings are not set up, the stored flag is cleared, so the next non-test
        // start shows the tutorial again.
        if (!settings.isSettedUp()) prefs().edit().remove("tutorialDone").apply();
        if (settings.openTutorial) start();
    }

    public void show(Step step) {
        // Only one card exists at a time, so the previous card is removed first.
        close();
        setCurrentStep(step);
        // Without an attached view the step stays current, but nothing is drawn.
        if (hostView == null) return;
        card = new TextView(hostView.getContext());
        card.setText(step.getTitle() + "\n" + step.getMessage());
        card.setBackgroundColor(0xE0FFFFFF);
        card.setTextColor(Color.BLACK);
        card.setPadding(32, 32, 32, 32);
        card.setOnClickListener(v -> close());
        hostView.addView(card, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void close() {
        // The card reference is dropped even when no view is attached, so a later show starts from
        // nothing.
        if (card != null && hostView != null) hostView.removeView(card);
        card = null;
        setCurrentStep(null);
    }
}
