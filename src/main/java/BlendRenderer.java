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
            // Clearing each channel's low bit first lets one shift halve all three channels
            // without a bit sliding into the channel below, and the top byte is dropped. Dest
            // 0x808080 with palette 0x102030 gives 0x506070.
            case 2:
                // result = ((dest & 0xFEFEFE) >> 1) + palette[texel]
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
                    // Texel 0 leaves the target untouched. Texels are signed bytes, so only values
                    // 0 to 127 index the palette.
                    while (--__width >= 0) {
                        byte texel = __source[(__u >> __uS & __uM) | (__v >> __vS & __vM)];
                        if (texel != 0)
                            __target[__dst] = ((__target[__dst] & 0xFEFEFE) >> 1) + __palette[texel];
                        __u += __uStep; __v += __vStep; __dst += __dstStep;
                    }
                    break;
                }
            case 3:
                // Saturating additive blend:
                // val = (dest & 0xFEFEFE) + palette[texel]
                // carry detection via (val & 0x01010100) then mask expansion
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
                    while (--__width >= 0) {
                        byte texel = __source[(__u >> __uS & __uM) | (__v >> __vS & __vM)];
                        if (texel != 0) {
                            // 0x01010100 picks up the carries out of blue, green and red at bits
                            // 8, 16 and 24. val ^ carry removes them, and carry - (carry >> 7)
                            // turns each one into 0xFE over the channel that overflowed. For
                            // example, blue 0xF0 plus 0x20 gives 0x110; the carry 0x100 becomes
                            // 0xFE, so blue ends at 0xFE.
                            int val = (__target[__dst] & 0xFEFEFE) + __palette[texel];
                            int carry = val & 0x01010100;
                            __target[__dst] = val ^ carry | carry - (carry >> 7);
                        }
                        __u += __uStep; __v += __vStep; __dst += __dstStep;
                    }
                    return;
                }
            case 7:
                drawMode7Span(dst, u, v, dstStep, uStep, vStep, count);
                return;
            // Mode 9 draws nothing.
            case 9:
                break;
            default:
                // copy non-zero texels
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
                    int[] __palette = RenderTables.palette;
                    int __uS = RenderTables.shiftX;
                    int __uM = RenderTables.maskX;
                    int __vS = RenderTables.shiftY;
                    int __vM = RenderTables.maskY;
                    // Texel 0 is skipped, so those pixels keep their old colour.
                    while (--__width >= 0) {
                        byte texel = __source[(__u >> __uS & __uM) | (__v >> __vS & __vM)];
                        if (texel != 0) {
                            __target[__dst] = __palette[texel];
                        }
                        __u += __uStep;
                        __v += __vStep;
                        __dst += __dstStep;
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
            // u >> 12 keeps the whole part of the position: with u 0x3800 and step 0x800 the
            // source indices run 3, 4, 4, 5. There is no mode 7 case, so mode 7 copies here like
            // the default. Unlike renderSpan, mode 2 has no texel-0 test, so every pixel is
            // blended.
            case 2:
                // result = ((dest & 0xFEFEFE) >> 1) + palette[texel]
                {
                    int __width = count;
                    int __uStep = uStep;
                    int __dstStep = dstStep;
                    int __u = u;
                    int __dst = dst;
                    int[] __target = RenderTables.target;
                    byte[] __source = RenderTables.source;
                    int[] __palette = RenderTables.palette;
                    // Eight pixels per pass, each statement reading and then stepping u and dst.
                    // For count 11 this makes one pass and three tail pixels.
                    for (; __width >= 8; __width -= 8) {
                        __target[__dst] = ((__target[__dst] & 0xFEFEFE) >> 1) + __palette[__source[__u >> 12]]; __u += __uStep; __dst += __dstStep;
                        __target[__dst] = ((__target[__dst] & 0xFEFEFE) >> 1) + __palette[__source[__u >> 12]]; __u += __uStep; __dst += __dstStep;
                        __target[__dst] = ((__target[__dst] & 0xFEFEFE) >> 1) + __palette[__source[__u >> 12]]; __u += __uStep; __dst += __dstStep;
                        __target[__dst] = ((__target[__dst] & 0xFEFEFE) >> 1) + __palette[__source[__u >> 12]]; __u += __uStep; __dst += __dstStep;
                        __target[__dst] = ((__target[__dst] & 0xFEFEFE) >> 1) + __palette[__source[__u >> 12]]; __u += __uStep; __dst += __dstStep;
                        __target[__dst] = ((__target[__dst] & 0xFEFEFE) >> 1) + __palette[__source[__u >> 12]]; __u += __uStep; __dst += __dstStep;
                        __target[__dst] = ((__target[__dst] & 0xFEFEFE) >> 1) + __palette[__source[__u >> 12]]; __u += __uStep; __dst += __dstStep;
                        __target[__dst] = ((__target[__dst] & 0xFEFEFE) >> 1) + __palette[__source[__u >> 12]]; __u += __uStep; __dst += __dstStep;
                    }
                    while (--__width >= 0) { __target[__dst] = ((__target[__dst] & 0xFEFEFE) >> 1) + __palette[__source[__u >> 12]]; __u += __uStep; __dst += __dstStep; }
                    return;
                }
            case 3:
                // Saturating additive blend with carry detection
                {
                    int __width = count;
                    int __uStep = uStep;
                    int __dstStep = dstStep;
                    int __u = u;
                    int __dst = dst;
                    int[] __target = RenderTables.target;
                    byte[] __source = RenderTables.source;
                    int[] __palette = RenderTables.palette;
                    for (; __width >= 8; __width -= 8) {
                        // Same carry handling as mode 3 in renderSpan. The target is read and
                        // stored before dst steps, so the step must stay after the store.
                        int val = (__target[__dst] & 0xFEFEFE) + __palette[__source[__u >> 12]]; __u += __uStep;
                        int carry = val & 0x01010100;
                        __target[__dst] = val ^ carry | carry - (carry >> 7); __dst += __dstStep;
                        val = (__target[__dst] & 0xFEFEFE) + __palette[__source[__u >> 12]]; __u += __uStep;
                        carry = val & 0x01010100;
                        __target[__dst] = val ^ carry | carry - (carry >> 7); __dst += __dstStep;
                        val = (__target[__dst] & 0xFEFEFE) + __palette[__source[__u >> 12]]; __u += __uStep;
                        carry = val & 0x01010100;
                        __target[__dst] = val ^ carry | carry - (carry >> 7); __dst += __dstStep;
                        val = (__target[__dst] & 0xFEFEFE) + __palette[__source[__u >> 12]]; __u += __uStep;
                        carry = val & 0x01010100;
                        __target[__dst] = val ^ carry | carry - (carry >> 7); __dst += __dstStep;
                        val = (__target[__dst] & 0xFEFEFE) + __palette[__source[__u >> 12]]; __u += __uStep;
                        carry = val & 0x01010100;
                        __target[__dst] = val ^ carry | carry - (carry >> 7); __dst += __dstStep;
                        val = (__target[__dst] & 0xFEFEFE) + __palette[__source[__u >> 12]]; __u += __uStep;
                        carry = val & 0x01010100;
                        __target[__dst] = val ^ carry | carry - (carry >> 7); __dst += __dstStep;
                        val = (__target[__dst] & 0xFEFEFE) + __palette[__source[__u >> 12]]; __u += __uStep;
                        carry = val & 0x01010100;
                        __target[__dst] = val ^ carry | carry - (carry >> 7); __dst += __dstStep;
                        val = (__target[__dst] & 0xFEFEFE) + __palette[__source[__u >> 12]]; __u += __uStep;
                        carry = val & 0x01010100;
                        __target[__dst] = val ^ carry | carry - (carry >> 7); __dst += __dstStep;
                    }
                    while (--__width >= 0) {
                        int val = (__target[__dst] & 0xFEFEFE) + __palette[__source[__u >> 12]]; __u += __uStep;
                        int carry = val & 0x01010100;
                        __target[__dst] = val ^ carry | carry - (carry >> 7); __dst += __dstStep;
                    }
                    break;
                }
            case 9:
                break;
            // Plain copy, texel 0 included.
            default:
                {
                    int __width = count;
                    int __uStep = uStep;
                    int __dstStep = dstStep;
                    int __u = u;
                    int __dst = dst;
                    int[] __target = RenderTables.target;
                    byte[] __source = RenderTables.source;
                    int[] __palette = RenderTables.palette;
                    for (; __width >= 8; __width -= 8) {
                        __target[__dst] = __palette[__source[__u >> 12]]; __u += __uStep; __dst += __dstStep;
                        __target[__dst] = __palette[__source[__u >> 12]]; __u += __uStep; __dst += __dstStep;
                        __target[__dst] = __palette[__source[__u >> 12]]; __u += __uStep; __dst += __dstStep;
                        __target[__dst] = __palette[__source[__u >> 12]]; __u += __uStep; __dst += __dstStep;
                        __target[__dst] = __palette[__source[__u >> 12]]; __u += __uStep; __dst += __dstStep;
                        __target[__dst] = __palette[__source[__u >> 12]]; __u += __uStep; __dst += __dstStep;
                        __target[__dst] = __palette[__source[__u >> 12]]; __u += __uStep; __dst += __dstStep;
                        __target[__dst] = __palette[__source[__u >> 12]]; __u += __uStep; __dst += __dstStep;
                    }
                    while (--__width >= 0) { __target[__dst] = __palette[__source[__u >> 12]]; __u += __uStep; __dst += __dstStep; }
                    return;
                }
        }
    }
}
