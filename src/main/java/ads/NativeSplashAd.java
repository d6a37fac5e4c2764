/*
 * A loaded native splash ad; only its headline text is exposed.
 */
package ads;

public interface NativeSplashAd {
    String getHeadline();
}
