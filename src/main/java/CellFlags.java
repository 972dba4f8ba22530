/*
 * A linked cell record: four CellFlags links, a Bounds object, counters and six small attribute
 * fields. reset nulls the links, zeroes index, count and counter, then calls clearFlags for the
 * attributes, and keeps the existing Bounds object. writeTo and readFrom save and restore only the
 * six attribute fields, packed into one int.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Four cell links, bounds and a bit-packed attribute word.
 *
 * writeTo/readFrom pack three 4-bit fields, two 5-bit fields and one
 * 10-bit field into one int.
 */
final class CellFlags {

    public int index;
    public int counter;
    public CellFlags slotB;
    public CellFlags slotD;
    public CellFlags slotA;
    public CellFlags slotC;
    public int valueD;
    public short count;
    public int valueE;
    public int valueF;
    public byte flagA;
    public byte flagB;
    public byte flagC;

    public Bounds bounds = new Bounds();

    public static int nextId = 1;

    final void clearCounter() {
        this.counter = 0;
    }

    public final void reset() {
        this.slotB = null;
        this.slotA = null;
        this.slotD = null;
        this.slotC = null;
        this.index = 0;
        this.count = 0;
        this.counter = 0;
        this.clearFlags();
    }

    public final void writeTo(DataOutputStream stream) throws IOException {
        // Bit layout from low to high: flagA 0–3, flagB 4–7, flagC 8–11, valueD 12–16, valueE
        // 17–21, valueF 22–31. Values come back unchanged through readFrom only when each fits its
        // width. Example: flagA 3, flagB 1 and valueD 2 give 3 + 16 + 8192 = 8211.
        stream.writeInt(this.flagA | this.flagB << 4 | this.flagC << 8 | this.valueD << 12 | this.valueE << 17 | this.valueF << 22);
    }

    public final void readFrom(DataInputStream stream) throws IOException {
        int packed = stream.readInt();
        this.flagA = (byte)(packed & 15);
        this.flagB = (byte)(packed >> 4 & 15);
        this.flagC = (byte)(packed >> 8 & 15);
        this.valueD = packed >> 12 & 31;
        this.valueE = packed >> 17 & 31;
        this.valueF = packed >> 22 & 1023;
    }

    public final void clearFlags() {
        this.flagA = 0;
        this.flagB = 0;
        this.flagC = 0;
        this.valueE = 0;
        this.valueD = 0;
        this.valueF = 0;
    }
}
