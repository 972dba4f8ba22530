/**
 * Palette-textured span renderer that copies texels straight to the target
 * buffer, with separate loops for spans where only v, only u, or both step.
 */
public final class SpanRenderer extends SpanBase {

    /**
     * Mode 7 goes to drawMode7Span whatever the steps, and mode 9 draws nothing. Mode 1 and every
     * other mode choose a loop by which step is zero.
     */
    public final void renderSpan(int dst, int u, int v, int dstStep,
                                 int uStep, int vStep, int unused, int count) {
        // dst, dstStep: target index and its step per pixel
        // u, v        : fixed-point texture coordinates, unpacked with the
        //               shift/mask pairs in RenderTables
        // uStep, vStep: per-pixel coordinate steps
        // count       : number of pixels; unused is not read here
        switch (RenderTables.mode) {
            case 1:
                // uStep is tested first, so a span with both steps zero takes the fixed-u path and
                // reads the same texel for every pixel.
                if (uStep == 0) {
                    drawMode1SpanFixedU(dst, u, v, dstStep, vStep, count);
                    return;
                }
                if (vStep == 0) {
                    drawMode1SpanFixedV(dst, u, v, dstStep, uStep, count);
                    return;
                }
                drawMode1Span(dst, u, v, dstStep, uStep, vStep, count);
                break;
            // Mode 7 is dispatched before any step test, so it never gets a fixed-step loop.
            case 7:
                drawMode7Span(dst, u, v, dstStep, uStep, vStep, count);
                return;
            case 9:
                break;
            default:
                // Same test order as mode 1: when both steps are zero the span lands here and
                // every pixel reads one texel.
                if (uStep == 0) {
                    // dy-fast: u fixed per column
                    {
                        int __width = count;
                        int __vStep = vStep;
                        int __dstStep = dstStep;
                        int __v = v;
                        int __u = u;
                        int __dst = dst;
                        int[] __target = RenderTables.target;
                        byte[] __source = RenderTables.source;
                        int __uS = RenderTables.shiftX;
                        int __uM = RenderTables.maskX;
                        int __vS = RenderTables.shiftY;
                        int __vM = RenderTables.maskY;
                        int[] __palette = RenderTables.palette;
                        // The column bits are taken once because u never changes in this loop.
                        // OR-ing them with the row bits builds the source index, which holds only
                        // while maskX and maskY select disjoint bits.
                        int __col0 = __u >> __uS & __uM;
                        // Eight pixels per pass. The first uses v as it stands, each later one
                        // pre-increments v and dst, and the two lines after the eighth move on to
                        // the ninth pixel. For count 19 this makes two passes, then three tail
                        // pixels.
                        for (; __width >= 8; __width -= 8) {
                            // Texels are signed bytes used directly as palette indices, so the
                            // source must hold only values 0 to 127.
                            __target[__dst] = __palette[__source[__col0 | (__v >> __vS & __vM)]];
                            __target[__dst += __dstStep] = __palette[__source[__col0 | ((__v += __vStep) >> __vS & __vM)]];
                            __target[__dst += __dstStep] = __palette[__source[__col0 | ((__v += __vStep) >> __vS & __vM)]];
                            __target[__dst += __dstStep] = __palette[__source[__col0 | ((__v += __vStep) >> __vS & __vM)]];
                            __target[__dst += __dstStep] = __palette[__source[__col0 | ((__v += __vStep) >> __vS & __vM)]];
                            __target[__dst += __dstStep] = __palette[__source[__col0 | ((__v += __vStep) >> __vS & __vM)]];
                            __target[__dst += __dstStep] = __palette[__source[__col0 | ((__v += __vStep) >> __vS & __vM)]];
                            __target[__dst += __dstStep] = __palette[__source[__col0 | ((__v += __vStep) >> __vS & __vM)]];
                            __v += __vStep;
                            __dst += __dstStep;
                        }
                        // Runs the remaining 0 to 7 pixels. With count at zero or below, neither
                        // loop writes anything.
                        while (--__width >= 0) {
                            __target[__dst] = __palette[__source[__col0 | (__v >> __vS & __vM)]];
                            __v += __vStep;
                            __dst += __dstStep;
                        }
                    }
                } else if (vStep == 0) {
                    // dx-fast: v fixed per row
                    {
                        int __width = count;
                        int __uStep = uStep;
                        int __dstStep = dstStep;
                        int __v = v;
                        int __u = u;
                        int __dst = dst;
                        int[] __target = RenderTables.target;
                        byte[] __source = RenderTables.source;
                        int __uS = RenderTables.shiftX;
                        int __uM = RenderTables.maskX;
                        int __vS = RenderTables.shiftY;
                        int __vM = RenderTables.maskY;
                        int[] __palette = RenderTables.palette;
                        // The row bits are fixed for the whole span because v does not step here.
                        int __row0 = __v >> __vS & __vM;
                        for (; __width >= 8; __width -= 8) {
                            __target[__dst] = __palette[__source[(__u >> __uS & __uM) | __row0]];
                            __target[__dst += __dstStep] = __palette[__source[((__u += __uStep) >> __uS & __uM) | __row0]];
                            __target[__dst += __dstStep] = __palette[__source[((__u += __uStep) >> __uS & __uM) | __row0]];
                            __target[__dst += __dstStep] = __palette[__source[((__u += __uStep) >> __uS & __uM) | __row0]];
                            __target[__dst += __dstStep] = __palette[__source[((__u += __uStep) >> __uS & __uM) | __row0]];
                            __target[__dst += __dstStep] = __palette[__source[((__u += __uStep) >> __uS & __uM) | __row0]];
                            __target[__dst += __dstStep] = __palette[__source[((__u += __uStep) >> __uS & __uM) | __row0]];
                            __target[__dst += __dstStep] = __palette[__source[((__u += __uStep) >> __uS & __uM) | __row0]];
                            __u += __uStep;
                            __dst += __dstStep;
                        }
                        while (--__width >= 0) {
                            __target[__dst] = __palette[__source[(__u >> __uS & __uM) | __row0]];
                            __u += __uStep;
                            __dst += __dstStep;
                        }
                    }
                } else {
                    {
                        int __width = count;
                        int __vStep = vStep;
                        int __uStep = uStep;
                        int __dstStep = dstStep;
                        int __v = v;
                        int __u = u;
                        int __dst = dst;
                        int[] __target = RenderTables.target;
                        byte[] __source = RenderTables.source;
                        int __uS = RenderTables.shiftX;
                        int __uM = RenderTables.maskX;
                        int __vS = RenderTables.shiftY;
                        int __vM = RenderTables.maskY;
                        int[] __palette = RenderTables.palette;
                        // Same unrolled layout as the fixed-u loop, but u and v are both stepped
                        // before each index after the first.
                        for (; __width >= 8; __width -= 8) {
                            __target[__dst] = __palette[__source[(__u >> __uS & __uM) | (__v >> __vS & __vM)]];
                            __target[__dst += __dstStep] = __palette[__source[((__u += __uStep) >> __uS & __uM) | ((__v += __vStep) >> __vS & __vM)]];
                            __target[__dst += __dstStep] = __palette[__source[((__u += __uStep) >> __uS & __uM) | ((__v += __vStep) >> __vS & __vM)]];
                            __target[__dst += __dstStep] = __palette[__source[((__u += __uStep) >> __uS & __uM) | ((__v += __vStep) >> __vS & __vM)]];
                            __target[__dst += __dstStep] = __palette[__source[((__u += __uStep) >> __uS & __uM) | ((__v += __vStep) >> __vS & __vM)]];
                            __target[__dst += __dstStep] = __palette[__source[((__u += __uStep) >> __uS & __uM) | ((__v += __vStep) >> __vS & __vM)]];
                            __target[__dst += __dstStep] = __palette[__source[((__u += __uStep) >> __uS & __uM) | ((__v += __vStep) >> __vS & __vM)]];
                            __target[__dst += __dstStep] = __palette[__source[((__u += __uStep) >> __uS & __uM) | ((__v += __vStep) >> __vS & __vM)]];
                            __u += __uStep;
                            __v += __vStep;
                            __dst += __dstStep;
                        }
                        while (--__width >= 0) {
                            __target[__dst] = __palette[__source[(__u >> __uS & __uM) | (__v >> __vS & __vM)]];
                            __u += __uStep;
                            __v += __vStep;
                            __dst += __dstStep;
                        }
                    }
                }
                return;
        }
    }
}
