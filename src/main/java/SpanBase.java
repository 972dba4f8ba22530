/**
 * Span loops shared by the renderers: mode 1 copies non-zero texels (texel 0
 * keeps the target pixel), mode 7 copies every texel. Both step u and v per
 * pixel and write nothing when count is 0 or below.
 */
public abstract class SpanBase {

    protected final void drawMode1SpanFixedU(int dst, int u, int v, int dstStep, int vStep, int count) {
        drawMode1Span(dst, u, v, dstStep, 0, vStep, count);
    }

    protected final void drawMode1SpanFixedV(int dst, int u, int v, int dstStep, int uStep, int count) {
        drawMode1Span(dst, u, v, dstStep, uStep, 0, count);
    }

    protected final void drawMode1Span(int dst, int u, int v, int dstStep, int uStep, int vStep, int count) {
        int[] target = RenderTables.target;
        byte[] source = RenderTables.source;
        int[] palette = RenderTables.palette;
        while (--count >= 0) {
            byte texel = source[(u >> RenderTables.shiftX & RenderTables.maskX) | (v >> RenderTables.shiftY & RenderTables.maskY)];
            if (texel != 0) target[dst] = palette[texel];
            u += uStep; v += vStep; dst += dstStep;
        }
    }

    protected final void drawMode7Span(int dst, int u, int v, int dstStep, int uStep, int vStep, int count) {
        int[] target = RenderTables.target;
        byte[] source = RenderTables.source;
        int[] palette = RenderTables.palette;
        while (--count >= 0) {
            target[dst] = palette[source[(u >> RenderTables.shiftX & RenderTables.maskX) | (v >> RenderTables.shiftY & RenderTables.maskY)]];
            u += uStep; v += vStep; dst += dstStep;
        }
    }
}
