package o5;

/** Banner size in dp. */
public record BannerSize(int width, int height) {}
