/**
 * Palette-textured span renderer that copies texels straight to the target
 * buffer, with separate loops for spans where only v, only u, or both step.
 */
public final class SpanRenderer extends SpanBase {

    public final void renderSpan(int dst, int u, int v, int dstStep,
                                 int uStep, int vStep, int unused, int count) {
        // dst, dstStep: target index and its step per pixel
        // u, v        : fixed-point texture coordinates, unpacked with the
        //               shift/mask pairs in RenderTables
        // uStep, vStep: per-pixel coordinate steps
        // count       : number of pixels; unused is not read here
        switch (RenderTables.mode) {
            // Mode 1 passes the span to one of three SpanBase helpers, chosen by which step is
            // zero. uStep is tested first, so a span with both steps zero goes to
            // drawMode1SpanFixedU.
            case 1:
                if (uStep == 0) {
                    drawMode1SpanFixedU(dst, u, v, dstStep, vStep, count);
                    return;
                }
                if (vStep == 0) {
                    drawMode1SpanFixedV(dst, u, v, dstStep, uStep, count);
                    return;
                }
                // Reached only when both steps are non-zero.
                drawMode1Span(dst, u, v, dstStep, uStep, vStep, count);
                break;
            case 7:
                drawMode7Span(dst, u, v, dstStep, uStep, vStep, count);
                return;
            // Mode 9 draws nothing.
            case 9:
                break;
            default:
                // Other modes copy texels with no transparency test and use the same order of
                // tests as mode 1: with both steps zero, the first branch runs and every pixel
                // gets the same texel.
                if (uStep == 0) {
                    // dy-fast: u fixed per column
                    {
                        // The tables and shift/mask values are read into locals once, before any
                        // pixel is drawn.
                        int[] target = RenderTables.target;
                        byte[] source = RenderTables.source;
                        int shiftX = RenderTables.shiftX;
                        int maskX = RenderTables.maskX;
                        int shiftY = RenderTables.shiftY;
                        int maskY = RenderTables.maskY;
                        int[] palette = RenderTables.palette;
                        // Since uStep is zero, u never changes, so the column part of the index is
                        // computed once and only the row part is recomputed per pixel.
                        int column = u >> shiftX & maskX;
                        // Each pass draws eight pixels and stops with count between 0 and 7 for
                        // the tail loop; a count of 20 runs two passes and then four single
                        // pixels.
                        for (; count >= 8; count -= 8) {
                            // The first pixel of a pass uses the current v and dst. Each following
                            // store increments dst and v inside the expression, so the eight
                            // stores cover eight consecutive positions.
                            target[dst] = palette[source[column | (v >> shiftY & maskY)]];
                            // Java evaluates the target index, and with it the dst increment,
                            // before the right-hand side. The two updates are independent, so this
                            // order does not change which pixel or texel is used.
                            target[dst += dstStep] = palette[source[column | ((v += vStep) >> shiftY & maskY)]];
                            target[dst += dstStep] = palette[source[column | ((v += vStep) >> shiftY & maskY)]];
                            target[dst += dstStep] = palette[source[column | ((v += vStep) >> shiftY & maskY)]];
                            target[dst += dstStep] = palette[source[column | ((v += vStep) >> shiftY & maskY)]];
                            target[dst += dstStep] = palette[source[column | ((v += vStep) >> shiftY & maskY)]];
                            target[dst += dstStep] = palette[source[column | ((v += vStep) >> shiftY & maskY)]];
                            target[dst += dstStep] = palette[source[column | ((v += vStep) >> shiftY & maskY)]];
                            // The seven in-expression increments plus this final step move v and
                            // dst eight positions per pass, so the next pass starts on the
                            // following pixel.
                            v += vStep;
                            dst += dstStep;
                        }
                        // Draws the pixels left over after the eight-wide passes.
                        while (--count >= 0) {
                            target[dst] = palette[source[column | (v >> shiftY & maskY)]];
                            v += vStep;
                            dst += dstStep;
                        }
                    }
                } else if (vStep == 0) {
                    // dx-fast: v fixed per row
                    {
                        int[] target = RenderTables.target;
                        byte[] source = RenderTables.source;
                        int shiftX = RenderTables.shiftX;
                        int maskX = RenderTables.maskX;
                        int shiftY = RenderTables.shiftY;
                        int maskY = RenderTables.maskY;
                        int[] palette = RenderTables.palette;
                        // With vStep zero, the row part of the index is fixed, so it is computed
                        // once and only u is stepped.
                        int row = v >> shiftY & maskY;
                        for (; count >= 8; count -= 8) {
                            target[dst] = palette[source[(u >> shiftX & maskX) | row]];
                            target[dst += dstStep] = palette[source[((u += uStep) >> shiftX & maskX) | row]];
                            target[dst += dstStep] = palette[source[((u += uStep) >> shiftX & maskX) | row]];
                            target[dst += dstStep] = palette[source[((u += uStep) >> shiftX & maskX) | row]];
                            target[dst += dstStep] = palette[source[((u += uStep) >> shiftX & maskX) | row]];
                            target[dst += dstStep] = palette[source[((u += uStep) >> shiftX & maskX) | row]];
                            target[dst += dstStep] = palette[source[((u += uStep) >> shiftX & maskX) | row]];
                            target[dst += dstStep] = palette[source[((u += uStep) >> shiftX & maskX) | row]];
                            u += uStep;
                            dst += dstStep;
                        }
                        while (--count >= 0) {
                            target[dst] = palette[source[(u >> shiftX & maskX) | row]];
                            u += uStep;
                            dst += dstStep;
                        }
                    }
                } else {
                    {
                        int[] target = RenderTables.target;
                        byte[] source = RenderTables.source;
                        int shiftX = RenderTables.shiftX;
                        int maskX = RenderTables.maskX;
                        int shiftY = RenderTables.shiftY;
                        int maskY = RenderTables.maskY;
                        int[] palette = RenderTables.palette;
                        // Both coordinates change, so every pixel recomputes both column and row.
                        // The pass follows the same increment pattern as the branches above.
                        for (; count >= 8; count -= 8) {
                            target[dst] = palette[source[(u >> shiftX & maskX) | (v >> shiftY & maskY)]];
                            target[dst += dstStep] = palette[source[((u += uStep) >> shiftX & maskX) | ((v += vStep) >> shiftY & maskY)]];
                            target[dst += dstStep] = palette[source[((u += uStep) >> shiftX & maskX) | ((v += vStep) >> shiftY & maskY)]];
                            target[dst += dstStep] = palette[source[((u += uStep) >> shiftX & maskX) | ((v += vStep) >> shiftY & maskY)]];
                            target[dst += dstStep] = palette[source[((u += uStep) >> shiftX & maskX) | ((v += vStep) >> shiftY & maskY)]];
                            target[dst += dstStep] = palette[source[((u += uStep) >> shiftX & maskX) | ((v += vStep) >> shiftY & maskY)]];
                            target[dst += dstStep] = palette[source[((u += uStep) >> shiftX & maskX) | ((v += vStep) >> shiftY & maskY)]];
                            target[dst += dstStep] = palette[source[((u += uStep) >> shiftX & maskX) | ((v += vStep) >> shiftY & maskY)]];
                            // Completes the eighth step of u, v and dst before the next pass.
                            u += uStep;
                            v += vStep;
                            dst += dstStep;
                        }
                        while (--count >= 0) {
                            target[dst] = palette[source[(u >> shiftX & maskX) | (v >> shiftY & maskY)]];
                            u += uStep;
                            v += vStep;
                            dst += dstStep;
                        }
                    }
                }
                return;
        }
    }
}
