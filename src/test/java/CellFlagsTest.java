/*
 * Checks how CellFlags packs into one word and what reset clears. A helper writes a cell into an
 * in-memory byte array that the tests read back. One test pins the packed value, one round-trips
 * every field at its largest value, and one checks which state reset clears and which it keeps.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import org.junit.Test;

public class CellFlagsTest {

    /**
     * Serialises the cell into memory and returns the bytes for a DataInputStream to read back.
     */
    private static byte[] write(CellFlags cell) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        cell.writeTo(new DataOutputStream(bytes));
        return bytes.toByteArray();
    }

    @Test
    public void packsTheFieldsIntoOneWord() throws Exception {
        CellFlags cell = new CellFlags();
        cell.flagA = 3;
        cell.flagB = 1;
        cell.valueD = 2;
        // 8211 is 0x2013: flagA 3 sits in the low four bits, flagB 1 is shifted by 4 and valueD 2
        // is shifted by 12, and every unset field adds nothing.
        assertEquals(8211, new DataInputStream(new ByteArrayInputStream(write(cell))).readInt());
    }

    @Test
    public void everyFieldAtItsWidthComesBack() throws Exception {
        CellFlags cell = new CellFlags();
        // 15, 31 and 1023 set all bits of four, five and ten bits, so a field that is cut short or
        // overlaps its neighbour would come back changed.
        cell.flagA = 15;
        cell.flagB = 15;
        cell.flagC = 15;
        cell.valueD = 31;
        cell.valueE = 31;
        cell.valueF = 1023;
        CellFlags copy = new CellFlags();
        copy.readFrom(new DataInputStream(new ByteArrayInputStream(write(cell))));
        assertEquals(15, copy.flagA);
        assertEquals(15, copy.flagB);
        assertEquals(15, copy.flagC);
        assertEquals(31, copy.valueD);
        assertEquals(31, copy.valueE);
        assertEquals(1023, copy.valueF);
    }

    @Test
    public void resetClearsLinksAndFieldsButKeepsBoundsAndNextId() {
        CellFlags cell = new CellFlags();
        Bounds bounds = cell.bounds;
        // nextId is static, and the test expects reset to leave it at this value.
        int nextId = CellFlags.nextId;
        cell.slotA = cell.slotB = cell.slotC = cell.slotD = new CellFlags();
        cell.index = 4;
        cell.count = 5;
        cell.counter = 6;
        cell.flagA = cell.flagB = cell.flagC = 7;
        cell.valueD = cell.valueE = cell.valueF = 8;
        cell.reset();
        assertNull(cell.slotA);
        assertNull(cell.slotB);
        assertNull(cell.slotC);
        assertNull(cell.slotD);
        // The sum and the OR are zero only if every operand is zero, because none of them is set
        // negative.
        assertEquals(0, cell.index + cell.count + cell.counter);
        assertEquals(0, cell.flagA | cell.flagB | cell.flagC | cell.valueD | cell.valueE | cell.valueF);
        assertSame(bounds, cell.bounds);
        assertEquals(nextId, CellFlags.nextId);
    }
}
