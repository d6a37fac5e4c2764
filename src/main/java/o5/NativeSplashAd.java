package o5;

public interface NativeSplashAd {
    String getHeadline();
}
