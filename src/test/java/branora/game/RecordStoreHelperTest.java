/*
 * Tests the save helper on its own store: ints are written big-endian, strings take two bytes a
 * character, and records are added and then overwritten by id.
 */
package branora.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.BeforeClass;
import org.junit.Test;

/** Records, big-endian ints and two-byte strings, as the saves are written. */
public class RecordStoreHelperTest {
	/**
	 * Uses a store of its own, apart from the game's saves, so the record count here starts at
	 * zero.
	 */
	private final RecordStoreHelper helper = new RecordStoreHelper("RuleTest");

	@BeforeClass
	public static void host() {
		Phone.start();
	}

	@Test
	public void intsRoundTripBigEndian() {
		byte[] data = new byte[8];
		// 300 is 0x012C, so writing it at offset 1 fills indexes 1 to 4 with 0, 0, 1, 0x2C and
		// leaves the rest untouched.
		helper.writeInt(300, data, 1);
		assertArrayEquals(new byte[] {0, 0, 0, 1, 0x2C, 0, 0, 0}, data);
		// -2 and Integer.MIN_VALUE check that the sign bit survives the round trip.
		for (int value : new int[] {300, -2, 0x01020304, Integer.MIN_VALUE}) {
			helper.writeInt(value, data, 4);
			assertEquals(value, helper.readInt(data, 4));
		}
	}

	@Test
	public void stringsTakeTwoBytesACharacter() {
		byte[] data = new byte[12];
		// Four characters at two bytes each give the returned length of 8.
		assertEquals(8, helper.writeString("滑板AB", data, 2));
		assertEquals("滑板AB", helper.readString(data, 2, 8));
		// Five bytes hold only two whole characters.
		assertEquals("an odd last byte is ignored", "滑板", helper.readString(data, 2, 5));
		assertEquals(0, helper.writeString("", data, 0));
		assertEquals(0, helper.writeString(null, data, 0));
	}

	@Test
	public void recordsAreAddedAndOverwritten() {
		assertEquals(0, helper.getRecordCount());
		// The first record added gets id 1.
		assertEquals(1, helper.addRecord(new byte[] {1, 2, 3}, 0, 3));
		// Copies only bytes 1 and 2 of the source (8 and 7) into record 1, in place of its three
		// bytes.
		helper.writeRecord(1, new byte[] {9, 8, 7, 6}, 1, 2);
		assertArrayEquals(new byte[] {8, 7}, helper.readRecord(1));
		assertEquals(1, helper.getRecordCount());
		assertNull(helper.readRecord(5));
	}
}
