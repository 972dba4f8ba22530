/*
 * Drives each part once with small fixed inputs and prints what comes out. A 4x4 texture is drawn
 * through SpanRenderer and BlendRenderer into an eight-pixel target, a CellFlags is packed into
 * bytes and read back, and a sound is played and then stopped. The renderers read the static
 * RenderTables fields, so every table is set before the first draw.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Shows how a caller uses the renderers, CellFlags and the sound player.
 */
public final class Example {

    public static void main(String[] args) throws Exception {
        // A 4x4 texture: the texel index is (u >> 12 & 3) | (v >> 10 & 12).
        RenderTables.source = new byte[] {0, 1, 2, 3, 1, 2, 3, 0, 2, 3, 0, 1, 3, 0, 1, 2};
        RenderTables.palette = new int[] {0x000000, 0x102030, 0x204060, 0x306090};
        RenderTables.shiftX = 12;
        RenderTables.maskX = 3;
        RenderTables.shiftY = 10;
        RenderTables.maskY = 12;
        RenderTables.target = new int[8];

        RenderTables.mode = 0;
        // Starts at u 0 and v 0x1000, which is row 1, and steps u by 0x1000 per pixel, so the
        // eight pixels read texels 1, 2, 3, 0, 1, 2, 3, 0.
        new SpanRenderer().renderSpan(0, 0, 0x1000, 1, 0x1000, 0, 0, 8);
        print("SpanRenderer default", RenderTables.target);

        // Grey backdrop for the blend: in mode 2 a texel-1 pixel becomes 0x404040 + 0x102030 =
        // 0x506070, and texel 0 leaves 0x808080, as the span tests expect.
        java.util.Arrays.fill(RenderTables.target, 0x808080);
        RenderTables.mode = 2;
        new BlendRenderer().renderSpan(0, 0, 0x1000, 1, 0x1000, 0, 0, 8);
        print("BlendRenderer mode 2", RenderTables.target);

        RenderTables.mode = 0;
        // Positions run from 0x3800 in steps of 0x800, giving whole positions 3, 4, 4, 5, 5, 6, 6,
        // 7 and so texels 3, 1, 1, 2, 2, 3, 3, 0; the fill tests expect texel 0 to be written too.
        new BlendRenderer().fillSpan(0, 0x3800, 1, 0x800, 8);
        print("BlendRenderer fillSpan", RenderTables.target);

        CellFlags cell = new CellFlags();
        cell.flagA = 3;
        cell.flagB = 1;
        cell.valueD = 2;
        cell.valueF = 1023;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        cell.writeTo(new DataOutputStream(bytes));
        byte[] word = bytes.toByteArray();
        CellFlags copy = new CellFlags();
        copy.readFrom(new DataInputStream(new ByteArrayInputStream(word)));
        // A second stream over the same bytes shows the raw packed word, because copy's stream has
        // already been read.
        System.out.println("CellFlags word " + Integer.toHexString(new DataInputStream(new ByteArrayInputStream(word)).readInt())
                + ": flagA " + copy.flagA + ", flagB " + copy.flagB + ", flagC " + copy.flagC
                + ", valueD " + copy.valueD + ", valueE " + copy.valueE + ", valueF " + copy.valueF);

        System.out.println("SoundPlayer.loadIndex: " + SoundPlayer.loadIndex());
        SoundPlayer.playSound(1);
        Thread.sleep(1000); // lets the background thread create and start the player
        System.out.println("SoundPlayer.playSound(1) sent; ready " + SoundPlayer.isReady() + ", enabled " + SoundPlayer.isEnabled());
        SoundPlayer.stopPlayback();
        // Ends the JVM even if threads started for sound are still alive.
        System.exit(0);
    }

    /**
     * Integer.toHexString does not pad, so a black pixel prints as 0.
     */
    private static void print(String label, int[] pixels) {
        StringBuffer line = new StringBuffer(label).append(':');
        for (int i = 0; i < pixels.length; i++) line.append(' ').append(Integer.toHexString(pixels[i]));
        System.out.println(line);
    }
}
