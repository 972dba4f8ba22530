/**
 * Plain holder for per-span flags and values.
 */
final class SpanState {
    /**
     * All fields start at Java defaults, false and zero, until set.
     */
    boolean clipped;
    boolean tiled;
    boolean filtered;
    int width;
    int originX;
    int originY;
    int stepX;
    int stepY;
    int rowOffset;
    int colOffset;
    int mask;
}
