/*
 * A panel item that shows the name of the long-term forecast provider from the host location's
 * last forecast response, as a transparent, tappable text label. The label is set up once in the
 * constructor, gets the host theme on attach and gets new text on each update.
 */
package weather.ui;

import controls.TextLabel;

import rs.lib.mp.pixi.DisplayObject;
import rs.lib.mp.pixi.PixiEnvironment;

import yo.lib.mp.model.weather.WeatherUtil;

public final class ForecastProviderButton extends PanelItem {
    private final TextLabel button;

    public ForecastProviderButton() {
        // Screen density scales the label; at density 2 its minimum width is 100.
        float density = PixiEnvironment.Companion.getInstance().getScreen().getDensity();
        TextLabel textLabel = new TextLabel();
        textLabel.name = "RsButtonTransparent";
        textLabel.init();
        textLabel.setInteractive(true);
        textLabel.setBackgroundColor(0);
        textLabel.setPressedEffect("alpha");
        textLabel.setHoverEffect("color");
        textLabel.setUiScale(density);
        textLabel.setHorizontalPadding(0.0f);
        textLabel.setVerticalPadding(0.0f);
        textLabel.minWidth = 50.0f * density;
        this.button = textLabel;
    }

    @Override
    public void doUpdate() {
        String resolvedProviderName = "default";
        String providerId = getHost().momentModel.location.weather.forecast.getLastResponseLongtermProviderId();
        // A null provider id falls back to "default" before formatting.
        if (providerId != null) {
            resolvedProviderName = providerId;
        }
        String text = WeatherUtil.formatForecastProvider(resolvedProviderName);
        this.button.getTextField().setText(text);
        // Validated and laid out again after the text changes, so the label's size follows the new
        // text.
        this.button.validate();
        this.button.updateLayout();
    }

    @Override
    public void doAttach() {
        this.button.applyTheme(getHost().getTheme());
    }

    @Override
    public void doDetach() {
    }

    @Override
    public DisplayObject getDisplayObject() {
        return this.button;
    }
}
