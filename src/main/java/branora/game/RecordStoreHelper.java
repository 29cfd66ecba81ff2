package branora.game;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;

/**
 * A helper class for dealing with <code>RecordStore</code> operations.
 */
class RecordStoreHelper 
{
    /** The assocaited record store */
    protected RecordStore store;

    /** The associated store name */
    protected String storeName;

    /** Creates the helper class */
    public RecordStoreHelper(String recordStore) 
	{
	    try {
	        storeName = recordStore;
	        // The store is created if missing; if opening fails, store stays null and the methods
	        // below answer as on any other store error.
	        store = RecordStore.openRecordStore(storeName, true);
		} catch (RecordStoreFullException e) {
		} catch (RecordStoreException e) {
		}
	}

	/** Returns the number of records available in this store. */
	public int getRecordCount()
	{
	    int count = 0;
		try 
		{
		    // Any RecordStoreException reports 0 records.
		    if( store != null)
		        count = store.getNumRecords();
		} catch (RecordStoreException e) 
		{
		}
		return count;
	}

	/**
	 * Reads a record.
	 * @param record the index of the record
	 */
	public byte[] readRecord(int record) 
	{
		byte[] data = null;
		try 
		{
			// Record ids start at 1; null is returned on failure.
			if( store != null)
				data = store.getRecord(record);
		} catch (RecordStoreFullException e) {
		} catch (RecordStoreException e) {
		}
		return data;
	}

	/** Writes to a record */
	public void writeRecord(int record, byte[] data, int offset, int numBytes) 
	{
		try 
		{
			if( store != null)
				store.setRecord(record, data, offset, numBytes);
		} catch (RecordStoreFullException e) {
		} catch (RecordStoreException e) {
		}
	}

	/** Adds a new record to the file */
	public int addRecord(byte[] data, int offset, int numBytes)
	{
		int id = 0;
		try 
		{
			// Returns 0 on failure, since valid record ids start at 1.
			if( store != null)
				id = store.addRecord(data, offset, numBytes);
		} catch (RecordStoreFullException e) {
		} catch (RecordStoreException e) {
		}
		return id;
	}

	/**
	 * Reads 4 bytes from the data starting from the specified offset and returns a
	 * <code>int</code> value. 
	 */
	public int readInt(byte[] data, int offset) 
	{
		// Big-endian, the inverse of writeInt. Masking with 0xFF stops negative bytes from
		// sign-extending: bytes 01 02 03 04 give 0x01020304.
		int val = ((0xFF & data[offset]) << 24) | ((0xFF & data[offset+1]) << 16) |
			((0xFF & data[offset+2]) << 8) | (0xFF & data[offset+3]);
		return val;
	}

	/** Writes an <code>int</code> value into the byte array starting at the specified offset. */
	public void writeInt(int val, byte[] data, int offset)
	{
		data[offset] = (byte)((val & 0xFFFFFFFF) >> 24);
		data[offset+1] = (byte)((val & 0xFF0000) >> 16);
		data[offset+2] = (byte)((val & 0xFF00) >> 8);
		data[offset+3] = (byte)(val & 0xFF);
	}

    /** Reads a string stored as two bytes per character */
    public String readString(byte[] data, int offset, int numLetters)
    {
	    // numLetters is a byte count: 8 bytes give 4 characters, and an odd last byte is ignored.
	    char[] letters = new char[numLetters/2];
        for( int i = 0; i < letters.length; i++)
		    letters[i] = (char)((0xFF & data[offset + i*2]) << 8 | (0xFF & data[offset + i*2 + 1]));
		return new String(letters);
	}
	
    public int writeString(String str, byte[] data, int offset) 
    {
        int byteWritten = 0;
        
		// Null or empty strings write nothing. Otherwise each char takes two bytes, high byte
		// first, so data needs offset + 2 * length bytes.
		if( str == null || str.length() < 1) return 0;
		
		// Writing our super wide characters
        for( int i = 0; i < str.length(); i++)
        {
		    char intVal = str.charAt(i);
		 	int chLeft = (intVal & 0xFF00) >> 8;
			int chRight = intVal & 0xFF;
			data[offset + i*2] = (byte)chLeft;
			data[offset + i*2+1] = (byte)chRight;
			byteWritten += 2;
		}

		return byteWritten;
	}
}
