package ads;

/** Banner size in dp. */
public record BannerSize(int width, int height) {}
