/**
 * Palette-textured span renderers with blending: mode 2 halves the target
 * before adding, mode 3 adds with per-channel saturation, other modes copy
 * the texel.
 */
public final class BlendRenderer extends SpanBase {

    // -------------------------------------------------------------------
    // Spans with separate u and v coordinates; texel 0 is transparent
    // -------------------------------------------------------------------
    public final void renderSpan(int dst, int u, int v, int dstStep,
                                 int uStep, int vStep, int unused, int count) {
        // dst, dstStep: target index and its step per pixel
        // u, v        : fixed-point texture coordinates, unpacked with the
        //               shift/mask pairs in RenderTables
        // uStep, vStep: per-pixel coordinate steps
        // count       : number of pixels; unused is not read here
        switch (RenderTables.mode) {
            // Each channel is halved before the texel colour is added. Masking with 0xFEFEFE first
            // drops the low bit of every channel, so the shift cannot move it into the channel
            // below. For example, 0x0101FF becomes 0x0000FE and then 0x00007F, whereas shifting
            // without the mask gives 0x0080FF.
            case 2:
                // result = ((dest & 0xFEFEFE) >> 1) + palette[texel]
                {
                    // The tables and shift/mask values are read into locals once before the loop,
                    // so per-pixel work touches no static fields and a change to RenderTables
                    // during the span is not seen.
                    int[] target = RenderTables.target;
                    byte[] source = RenderTables.source;
                    int shiftX = RenderTables.shiftX;
                    int maskX = RenderTables.maskX;
                    int shiftY = RenderTables.shiftY;
                    int maskY = RenderTables.maskY;
                    int[] palette = RenderTables.palette;
                    // The pre-decrement makes the body run exactly count times; a count of zero or
                    // less draws nothing.
                    while (--count >= 0) {
                        // The column bits from u and the row bits from v are joined with OR into
                        // one source index, which gives the right texel only when maskX and maskY
                        // select non-overlapping bits. Masking also wraps the coordinates, so a
                        // span that runs past the texture edge repeats it; with maskX 63 and maskY
                        // 4032, for example, a column of 70 wraps to 6.
                        byte texel = source[(u >> shiftX & maskX) | (v >> shiftY & maskY)];
                        if (texel != 0)
                            target[dst] = ((target[dst] & 0xFEFEFE) >> 1) + palette[texel];
                        // Coordinates and destination advance after every pixel, including
                        // transparent ones, so skipping a zero texel does not shift the rest of
                        // the span.
                        u += uStep; v += vStep; dst += dstStep;
                    }
                    // Leaving the switch ends the method, the same as the return used by the other
                    // cases.
                    break;
                }
            case 3:
                // Saturating additive blend:
                // val = (dest & 0xFEFEFE) + palette[texel]
                // carry detection via (val & 0x01010100) then mask expansion
                {
                    int[] target = RenderTables.target;
                    byte[] source = RenderTables.source;
                    int shiftX = RenderTables.shiftX;
                    int maskX = RenderTables.maskX;
                    int shiftY = RenderTables.shiftY;
                    int maskY = RenderTables.maskY;
                    int[] palette = RenderTables.palette;
                    while (--count >= 0) {
                        byte texel = source[(u >> shiftX & maskX) | (v >> shiftY & maskY)];
                        if (texel != 0) {
                            // Unlike mode 2, the target is masked but not halved, so a channel sum
                            // can pass 0xFF and set bit 8, 16 or 24, which the next line picks up
                            // as carries.
                            int val = (target[dst] & 0xFEFEFE) + palette[texel];
                            int carry = val & 0x01010100;
                            // Clearing the carry bits and OR-ing in carry minus carry >> 7 sets
                            // bits 1 to 7 of each overflowed channel. Example: target blue 0xF0
                            // plus palette blue 0x20 gives val 0x110, carry 0x100, val ^ carry
                            // 0x10 and 0x100 - 0x2 = 0xFE, so blue ends as 0xFE. A carry out of
                            // red at bit 24 is cleared the same way, keeping the result within 24
                            // bits.
                            target[dst] = val ^ carry | carry - (carry >> 7);
                        }
                        u += uStep; v += vStep; dst += dstStep;
                    }
                    return;
                }
            case 7:
                // Mode 7 is handed to the drawMode7Span helper with every argument except unused.
                drawMode7Span(dst, u, v, dstStep, uStep, vStep, count);
                return;
            case 9:
                // Mode 9 writes no pixels and leaves the target as it was.
                break;
            default:
                // copy non-zero texels
                {
                    // Every mode other than 2, 3, 7 and 9 replaces the pixel under each non-zero
                    // texel with its palette colour, without reading the old value.
                    int[] target = RenderTables.target;
                    byte[] source = RenderTables.source;
                    int[] palette = RenderTables.palette;
                    int shiftX = RenderTables.shiftX;
                    int maskX = RenderTables.maskX;
                    int shiftY = RenderTables.shiftY;
                    int maskY = RenderTables.maskY;
                    while (--count >= 0) {
                        byte texel = source[(u >> shiftX & maskX) | (v >> shiftY & maskY)];
                        if (texel != 0) {
                            target[dst] = palette[texel];
                        }
                        u += uStep;
                        v += vStep;
                        dst += dstStep;
                    }
                    return;
                }
        }
    }

    // -------------------------------------------------------------------
    // Spans indexed by a single position (source index = u >> 12),
    // without a transparency test
    // -------------------------------------------------------------------
    public final void fillSpan(int dst, int u, int dstStep, int uStep, int count) {
        // dst, dstStep: target index and its step per pixel
        // u, uStep    : source position (12 fractional bits) and its step
        // count       : number of pixels
        switch (RenderTables.mode) {
            // fillSpan uses no masks: the source index is u shifted right by 12, so u + (count -
            // 1) * uStep must stay within the source array. For example, u = 0x3000 with uStep =
            // 0x800 reads indices 3, 3, 4, 4, 5, so each source entry covers two pixels.
            case 2:
                // result = ((dest & 0xFEFEFE) >> 1) + palette[texel]
                {
                    int[] target = RenderTables.target;
                    byte[] source = RenderTables.source;
                    int[] palette = RenderTables.palette;
                    // Each pass handles eight pixels and stops with count between 0 and 7 for the
                    // loop below; a count of 19, for example, runs two passes and then three
                    // single pixels.
                    for (; count >= 8; count -= 8) {
                        target[dst] = ((target[dst] & 0xFEFEFE) >> 1) + palette[source[u >> 12]]; u += uStep; dst += dstStep;
                        target[dst] = ((target[dst] & 0xFEFEFE) >> 1) + palette[source[u >> 12]]; u += uStep; dst += dstStep;
                        target[dst] = ((target[dst] & 0xFEFEFE) >> 1) + palette[source[u >> 12]]; u += uStep; dst += dstStep;
                        target[dst] = ((target[dst] & 0xFEFEFE) >> 1) + palette[source[u >> 12]]; u += uStep; dst += dstStep;
                        target[dst] = ((target[dst] & 0xFEFEFE) >> 1) + palette[source[u >> 12]]; u += uStep; dst += dstStep;
                        target[dst] = ((target[dst] & 0xFEFEFE) >> 1) + palette[source[u >> 12]]; u += uStep; dst += dstStep;
                        target[dst] = ((target[dst] & 0xFEFEFE) >> 1) + palette[source[u >> 12]]; u += uStep; dst += dstStep;
                        target[dst] = ((target[dst] & 0xFEFEFE) >> 1) + palette[source[u >> 12]]; u += uStep; dst += dstStep;
                    }
                    // Draws the zero to seven pixels left after the eight-wide passes.
                    while (--count >= 0) { target[dst] = ((target[dst] & 0xFEFEFE) >> 1) + palette[source[u >> 12]]; u += uStep; dst += dstStep; }
                    return;
                }
            case 3:
                // Saturating additive blend with carry detection
                {
                    int[] target = RenderTables.target;
                    byte[] source = RenderTables.source;
                    int[] palette = RenderTables.palette;
                    for (; count >= 8; count -= 8) {
                        // u advances as soon as its texel is read, but dst moves only after the
                        // store. Each pixel is therefore read and written at the same index. The
                        // carry handling is the same expression as in renderSpan's mode 3.
                        int val = (target[dst] & 0xFEFEFE) + palette[source[u >> 12]]; u += uStep;
                        int carry = val & 0x01010100;
                        target[dst] = val ^ carry | carry - (carry >> 7); dst += dstStep;
                        val = (target[dst] & 0xFEFEFE) + palette[source[u >> 12]]; u += uStep;
                        carry = val & 0x01010100;
                        target[dst] = val ^ carry | carry - (carry >> 7); dst += dstStep;
                        val = (target[dst] & 0xFEFEFE) + palette[source[u >> 12]]; u += uStep;
                        carry = val & 0x01010100;
                        target[dst] = val ^ carry | carry - (carry >> 7); dst += dstStep;
                        val = (target[dst] & 0xFEFEFE) + palette[source[u >> 12]]; u += uStep;
                        carry = val & 0x01010100;
                        target[dst] = val ^ carry | carry - (carry >> 7); dst += dstStep;
                        val = (target[dst] & 0xFEFEFE) + palette[source[u >> 12]]; u += uStep;
                        carry = val & 0x01010100;
                        target[dst] = val ^ carry | carry - (carry >> 7); dst += dstStep;
                        val = (target[dst] & 0xFEFEFE) + palette[source[u >> 12]]; u += uStep;
                        carry = val & 0x01010100;
                        target[dst] = val ^ carry | carry - (carry >> 7); dst += dstStep;
                        val = (target[dst] & 0xFEFEFE) + palette[source[u >> 12]]; u += uStep;
                        carry = val & 0x01010100;
                        target[dst] = val ^ carry | carry - (carry >> 7); dst += dstStep;
                        val = (target[dst] & 0xFEFEFE) + palette[source[u >> 12]]; u += uStep;
                        carry = val & 0x01010100;
                        target[dst] = val ^ carry | carry - (carry >> 7); dst += dstStep;
                    }
                    while (--count >= 0) {
                        int val = (target[dst] & 0xFEFEFE) + palette[source[u >> 12]]; u += uStep;
                        int carry = val & 0x01010100;
                        target[dst] = val ^ carry | carry - (carry >> 7); dst += dstStep;
                    }
                    break;
                }
            case 9:
                // Mode 9 writes nothing here as well.
                break;
            // Every other mode, mode 7 included because fillSpan has no case for it, copies the
            // palette colour of each texel, and texel 0 is drawn like any other.
            default:
                {
                    int[] target = RenderTables.target;
                    byte[] source = RenderTables.source;
                    int[] palette = RenderTables.palette;
                    for (; count >= 8; count -= 8) {
                        target[dst] = palette[source[u >> 12]]; u += uStep; dst += dstStep;
                        target[dst] = palette[source[u >> 12]]; u += uStep; dst += dstStep;
                        target[dst] = palette[source[u >> 12]]; u += uStep; dst += dstStep;
                        target[dst] = palette[source[u >> 12]]; u += uStep; dst += dstStep;
                        target[dst] = palette[source[u >> 12]]; u += uStep; dst += dstStep;
                        target[dst] = palette[source[u >> 12]]; u += uStep; dst += dstStep;
                        target[dst] = palette[source[u >> 12]]; u += uStep; dst += dstStep;
                        target[dst] = palette[source[u >> 12]]; u += uStep; dst += dstStep;
                    }
                    while (--count >= 0) { target[dst] = palette[source[u >> 12]]; u += uStep; dst += dstStep; }
                    return;
                }
        }
    }
}
