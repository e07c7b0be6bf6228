/*
 * Wraps a single MIDP record store: strings are appended as records and read back in record-ID
 * order, and failures are printed or ignored rather than thrown. The other instance methods all
 * use the store that open sets.
 */
import java.util.Vector;

import javax.microedition.rms.RecordStore;

public final class RecordStoreManager 
{
    /**
     * Stays null until open succeeds.
     */
    private RecordStore store=null;
    RecordStoreManager()
    {
    }
    public final void open(String recordStoreName)
    {
        try 
        {
            // The true flag creates the store if it does not exist yet.
            store=RecordStore.openRecordStore(recordStoreName, true);
        } 
        catch (Exception ex) 
        {
            ex.printStackTrace();
        }
    }
    public final void close()
    {
        try
        {
            store.closeRecordStore();
        }
        catch(Exception ex)
        {

        }
    }
    public final void addRecord(String dataStr)
    {
        // Encoded with the platform default charset, which readRecords also uses to decode.
        byte dataByte[]=dataStr.getBytes();
        try
        {
            store.addRecord(dataByte, 0, dataByte.length);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
    public final Vector readRecords()
    {
        byte dataByte[]=null;
        Vector records=new Vector();
        try
        {
            // The buffer starts at 5 bytes and is grown only for a larger record, then reused. For
            // sizes 3, 8 and 4 it becomes 8 bytes and stays 8, and len limits each string.
            dataByte=new byte[5];
            int len;
            // IDs are walked from 1 to the record count; if an ID in that range is missing, the
            // exception ends the loop and the records read so far are returned.
            for (int i = 1; i <= store.getNumRecords(); i++)
            {
                if (store.getRecordSize(i) > dataByte.length) 
                {
                  dataByte = new byte[store.getRecordSize(i)]; 
                }
                len = store.getRecord(i, dataByte, 0); 
                records.addElement(new String(dataByte, 0, len));
            }
        }
        catch(Exception e)
        {

        }
        return records;
    }
    public static void deleteStore(String recordStoreName) 
    {
        // listRecordStores returns null when this suite owns no stores.
        if(RecordStore.listRecordStores() == null)
            return ;
        try 
        {
            RecordStore.deleteRecordStore(recordStoreName);
        } 
        catch (Exception e) 
        {

        }
    }
}
