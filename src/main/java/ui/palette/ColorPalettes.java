/*
 * Holds fixed integer color palettes as static arrays: a base list and a secondary base list, each
 * extended by appending further colors. The getters on the singleton return the shared arrays
 * themselves, so any caller that writes into one changes it for every user. Base has 11 entries,
 * extended 14 and extended B 16; secondary base has 9, A 11 and B 10.
 */
package ui.palette;

public final class ColorPalettes {
    public static final int[] baseColors = {9797725, 11931648, 10501950, 45533, 8047326, 16763904, 4893488, 6858327, 7385694, 7563935, 16745472};
    /**
     * Static initializers run in text order, so baseColors must be declared before this line and
     * extendedColors before extendedColorsB.
     */
    private static final int[] extendedColors = kotlin.collections.ArraysKt.plus(baseColors, new int[]{4210752, 16777215, 12234122});
    public static final ColorPalettes instance = new ColorPalettes();
    private static final int[] secondaryBaseColors = {7745841, 7891026, 9003344, 5733283, 4153220, 4159876, 4353339, 6660951, 4408131};
    private static final int[] secondaryColorsA = kotlin.collections.ArraysKt.plus(secondaryBaseColors, new int[]{12369084, 12363916});
    private static final int[] secondaryColorsB = kotlin.collections.ArraysKt.plus(secondaryBaseColors, new int[]{10955049});
    private static final int[] extendedColorsB = kotlin.collections.ArraysKt.plus(extendedColors, new int[]{13727899, 7917948});

    public final int[] getExtendedColors() {
        return extendedColors;
    }

    public final int[] getSecondaryColorsB() {
        return secondaryColorsB;
    }

    public final int[] getSecondaryColorsA() {
        return secondaryColorsA;
    }

    public final int[] getExtendedColorsB() {
        return extendedColorsB;
    }

    private ColorPalettes() {
    }
}
