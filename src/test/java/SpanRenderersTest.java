/*
 * Checks the span and fill output of SpanRenderer and BlendRenderer pixel by pixel against a model
 * of each mode. A 4x4 texture, a four-colour palette and a backdrop colour fill a target one pixel
 * longer than the span, and that extra pixel catches any write past the count. The expected method
 * models what a pixel should hold, and checkSpan and checkFill replay the same u and v stepping to
 * find each pixel's texel.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

/**
 * Each expected pixel is worked out here from the texture, the palette and the
 * target's old colour.
 */
public class SpanRenderersTest {

    private static final byte[] SOURCE = {0, 1, 2, 3, 1, 2, 3, 0, 2, 3, 0, 1, 3, 0, 1, 2};
    private static final int[] PALETTE = {0x020406, 0x102030, 0x204060, 0x306090};
    /**
     * The blue channel of 0xF0 makes mode 3 saturate, since 0xF0 + 0x30 is larger than 0xFE.
     */
    private static final int BACK = 0x8080F0;
    private static final int COUNT = 19;

    @Before
    public void setUp() {
        // 4x4 texture: column u >> 12 & 3, row v >> 10 & 12.
        RenderTables.source = SOURCE;
        RenderTables.palette = PALETTE;
        RenderTables.shiftX = 12;
        RenderTables.maskX = 3;
        RenderTables.shiftY = 10;
        RenderTables.maskY = 12;
        RenderTables.target = new int[COUNT + 1];
    }

    private static int expected(int mode, int back, int texel, boolean keyed) {
        // Mode 9 leaves the target as it was, and a keyed renderer also leaves it at texel 0.
        if (mode == 9 || keyed && texel == 0) return back;
        int color = PALETTE[texel];
        // Halves the backdrop and adds the texel; masking with 0xFEFEFE clears each channel's low
        // bit so the shift carries nothing into the channel below, e.g. 0x808080 becomes 0x404040
        // + 0x102030 = 0x506070.
        if (mode == 2) return ((back & 0xFEFEFE) >> 1) + color;
        // Every mode except 3 copies the palette colour.
        if (mode != 3) return color;
        int result = 0;
        for (int shift = 0; shift < 24; shift += 8) {
            // Adds per channel, with the backdrop's low bit cleared, and caps each channel at
            // 0xFE: over 0x0000F0, blue 0xF0 + 0x30 = 0x120 becomes 0xFE, giving 0x1020FE for
            // texel 1.
            int sum = (back >> shift & 0xFE) + (color >> shift & 0xFF);
            result |= Math.min(sum, 0xFE) << shift;
        }
        return result;
    }

    private static void checkSpan(SpanBase renderer, int mode, int uStep, int vStep, boolean keyed) {
        java.util.Arrays.fill(RenderTables.target, BACK);
        RenderTables.mode = mode;
        // Starts at column 1 and row 2: 0x1000 >> 12 & 3 = 1, and 0x2000 >> 10 & 12 = 8.
        int u = 0x1000, v = 0x2000;
        if (renderer instanceof SpanRenderer) {
            ((SpanRenderer) renderer).renderSpan(0, u, v, 1, uStep, vStep, 0, COUNT);
        } else {
            ((BlendRenderer) renderer).renderSpan(0, u, v, 1, uStep, vStep, 0, COUNT);
        }
        for (int i = 0; i < COUNT; i++, u += uStep, v += vStep) {
            int texel = SOURCE[(u >> 12 & 3) | (v >> 10 & 12)];
            assertEquals("pixel " + i, expected(mode, BACK, texel, keyed), RenderTables.target[i]);
        }
        // The pixel after the span must still be BACK, which proves that exactly COUNT pixels were
        // drawn.
        assertEquals(BACK, RenderTables.target[COUNT]);
    }

    private static void checkFill(int mode) {
        java.util.Arrays.fill(RenderTables.target, BACK);
        RenderTables.mode = mode;
        // Fill positions step by 0x800 from 0x3800, so their whole part >> 12 gives indices 3, 4,
        // 4, 5, 5, … up to 8 for the eleventh pixel.
        new BlendRenderer().fillSpan(0, 0x3800, 1, 0x800, 11);
        for (int i = 0; i < 11; i++) {
            int texel = SOURCE[(0x3800 + i * 0x800) >> 12];
            // keyed is false because fillSpan is expected to write texel 0 as its palette colour.
            assertEquals("pixel " + i, expected(mode, BACK, texel, false), RenderTables.target[i]);
        }
        assertEquals(BACK, RenderTables.target[11]);
    }

    @Test
    public void spanRendererDefaultCopiesEveryTexelInAllThreeLoops() {
        checkSpan(new SpanRenderer(), 0, 0, 0x800, false);
        checkSpan(new SpanRenderer(), 0, 0x800, 0, false);
        checkSpan(new SpanRenderer(), 0, 0x800, 0x1000, false);
    }

    @Test
    public void spanRendererMode1KeepsTheTargetAtTexelZero() {
        checkSpan(new SpanRenderer(), 1, 0, 0x800, true);
        checkSpan(new SpanRenderer(), 1, 0x800, 0, true);
        checkSpan(new SpanRenderer(), 1, 0x800, 0x1000, true);
    }

    @Test
    public void mode7CopiesEveryTexelAndMode9DrawsNothing() {
        checkSpan(new SpanRenderer(), 7, 0, 0x1000, false);
        checkSpan(new BlendRenderer(), 7, 0x800, 0x1000, false);
        // With either renderer, mode 9 is expected to leave the whole backdrop in place.
        checkSpan(new SpanRenderer(), 9, 0x800, 0x1000, false);
        checkSpan(new BlendRenderer(), 9, 0x800, 0x1000, false);
    }

    @Test
    public void blendRendererSkipsTexelZeroInEveryMode() {
        checkSpan(new BlendRenderer(), 2, 0x800, 0x1000, true);
        checkSpan(new BlendRenderer(), 3, 0x800, 0x1000, true);
        // BlendRenderer is expected to skip texel 0 even in modes 0 and 1.
        checkSpan(new BlendRenderer(), 0, 0x800, 0x1000, true);
        checkSpan(new BlendRenderer(), 1, 0x800, 0x1000, true);
    }

    @Test
    public void blendModesHalveAndSaturate() {
        RenderTables.target[0] = 0x808080;
        RenderTables.mode = 2;
        new BlendRenderer().fillSpan(0, 0x1000, 1, 0, 1);
        // 0x808080 halved is 0x404040, plus texel 1's 0x102030.
        assertEquals(0x506070, RenderTables.target[0]);
        RenderTables.target[0] = 0x0000F0;
        RenderTables.mode = 3;
        new BlendRenderer().fillSpan(0, 0x1000, 1, 0, 1);
        // Red and green only add 0x10 and 0x20 to zero, while blue caps at 0xFE.
        assertEquals(0x1020FE, RenderTables.target[0]);
    }

    @Test
    public void fillSpanReadsByWholePositionAndWritesTexelZero() {
        checkFill(0);
        checkFill(7);
        checkFill(2);
        checkFill(3);
        checkFill(9);
    }
}
