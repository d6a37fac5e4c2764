package env;

/**
 * Boolean.getBoolean ignores case, so "TRUE" also turns the guide off.
 */
public class Environment {
    /** The guide is off when the system property "yo.guide.disabled" is "true". */
    public static boolean isGuideDisabled() { return Boolean.getBoolean("yo.guide.disabled"); }
}
