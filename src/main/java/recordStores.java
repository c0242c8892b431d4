/*
 * Wraps one MIDP record store that holds a string for each record ID. The constructor opens or
 * creates the store by name. If that fails the handle stays null, and the count, read and write
 * methods then report 0, null or false instead of throwing. Strings are written with writeUTF and
 * zero-padded, so short values take at least the configured length.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotOpenException;

class recordStores {
	private RecordStore rs = null;
	private Display     d;
	private String      name;
	private int         recordLength = 0;

	public recordStores (final Display d, final String name, final int recordLength) {
		this.d = d;
		this.name = name;
		this.recordLength = recordLength;
		
		try {
			rs = null;
			rs = RecordStore.openRecordStore(name, true);
		}
		catch (RecordStoreFullException rsfe)     {rs = null; }
		catch (RecordStoreNotOpenException rsnoe) {rs = null; }
		catch (RecordStoreException rse)          {rs = null; }
	}
	
	public int getNumRecords() {
		if(rs != null) {
			try {
				return rs.getNumRecords();
			} catch (RecordStoreNotOpenException rsnoe) { return 0; } 
			catch (RecordStoreException rse) { return 0; }
		}
		else return 0;
	}
	
	public String getRecord(int recID) {
		String      tmp = null;
		
		// A missing record ID, a read error or a closed store all yield null.
		if(rs != null) {
			try {
				byte[]           record = rs.getRecord(recID);
				// Reads the whole record: a UTF string with its padding may be longer than recordLength.
				ByteArrayInputStream byteStream = new ByteArrayInputStream(record);
				DataInputStream input = new DataInputStream(byteStream);
				tmp = input.readUTF();
				if (tmp.length() < recordLength) input.skip(recordLength-tmp.length());
				return tmp;
			} catch (java.io.IOException ioe)     { return null; }
			catch (RecordStoreException rse)      { return null; }
		}
		else {return null; }
	}
	
	public boolean setRecord(int recID, String s) {
		if(rs != null) {
			
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream      output     = new DataOutputStream(byteStream);
			
			try {
				// Padding counts characters, not encoded bytes: "abc" with recordLength 10 gives 2
				// length bytes, 3 text bytes and 7 zeros, 12 in all. Longer strings are written
				// unpadded.
				output.writeUTF(s);
				// pad the record up to the fixed length
				if (s.length() < recordLength) {
					for(int i=s.length(); i < recordLength; i++) output.writeByte(0);
				}
				// Overwrites an existing record. For an unknown ID the handler below appends
				// instead, and addRecord assigns the store's next ID, which need not equal recID.
				rs.setRecord(recID, byteStream.toByteArray(), 0, byteStream.toByteArray().length);
			} catch (IOException ioe)                         {return false;}
			catch(InvalidRecordIDException irie) {
				// record does not exist yet, so append it instead
				try { rs.addRecord(byteStream.toByteArray(), 0, byteStream.toByteArray().length); }
				catch (RecordStoreException rse) {return false;}
			}
			catch (RecordStoreException rse)      {return false;}

			return true;
		}
		else return false;
	}
	
	public boolean closeRecords() {
		try {
			// On success the handle is cleared, so later calls on this object return the not-open
			// defaults.
			rs.closeRecordStore();
			rs = null;
			return true;
		}
		catch( RecordStoreException rse) {
			return false;
		}
	}
}
