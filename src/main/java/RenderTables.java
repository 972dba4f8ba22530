/**
 * Shared state the span renderers read, set by the caller before drawing.
 * The texel index is (u >> shiftX & maskX) | (v >> shiftY & maskY).
 */
public final class RenderTables {
    public static int mode;
    /** Pixels written, 0xRRGGBB. */
    public static int[] target;
    /** Texels, used as palette indices. */
    public static byte[] source;
    public static int[] palette;
    public static int shiftX;
    public static int maskX;
    public static int shiftY;
    public static int maskY;
}
