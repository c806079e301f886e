/*
 * Persists one best-time record per track in an RMS record store, and keeps the last loaded record
 * in the static bestName, bestTime and bestSplits fields. loadBestTime and saveBestTime each open
 * the store, find the record whose leading int matches the track id through
 * RecordStoreUtil.findRecordIdByKey, hand off to readRecord or writeRecord, and close the store
 * again, so those two helpers expect recordStore to be open already. A record holds the track id,
 * the name as UTF, the time and then one int per split, and both sides rely on exactly three
 * splits.
 */
package com.cymevia.m3g.SiemensRally;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class BestTimesStore {
    public static RecordStore recordStore = null;
    public static String bestName;
    public static int bestTime;
    /**
     * Fixed at three entries: readRecord reads this many split ints, and saveBestTime refuses
     * arrays of any other length, so stored records keep one layout.
     */
    public static int[] bestSplits = new int[3];

    /**
     * Returns 0 without creating the store when it does not exist yet, and 0 when no record
     * carries trackId; otherwise returns the stored time and also loads the name and splits into
     * the static fields.
     */
    public static final int loadBestTime(int trackId) {
        if (!openStore(false))
            return 0;
        closeStore();

        if (!openStore(true))
            return 0;

        // -1 marks a track that has no record yet.
        int recordId = RecordStoreUtil.findRecordIdByKey(recordStore, trackId);
        if (recordId != -1)
            readRecord(recordId,true);
        else {
            // Only the time is reset here, so bestName and bestSplits keep whatever an earlier
            // load left in them.
            bestTime = 0;
        }
        closeStore();
        return bestTime;
    }

    /**
     * With load false the record is parsed but the static fields are left untouched.
     */
    public static void readRecord(int recordId,boolean load) {
        ByteArrayInputStream bytesIn;
        DataInputStream dataIn;
        try {
            bytesIn = new ByteArrayInputStream(recordStore.getRecord(recordId));
            dataIn = new DataInputStream(bytesIn);
            try {
                // track id, not needed here
                dataIn.readInt();
                String name = dataIn.readUTF();
                int bestTime = dataIn.readInt();
                // Splits are read into a scratch array first, so the fields are only overwritten
                // once the whole record has been read.
                int[] splits = new int[bestSplits.length];
                for( int i = 0; i < bestSplits.length; ++i )
                    splits[i] = dataIn.readInt();
                if( load == true ){
                     BestTimesStore.bestName = name;                                  
                     BestTimesStore.bestTime = bestTime;
                for(int i=0;i< bestSplits.length;++i)
                    BestTimesStore.bestSplits[i] = splits[i];
                }
                dataIn.close();
                bytesIn.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    public static final void saveBestTime(int trackId, String name,
            int time, int[] splits) {

        if( bestSplits.length != splits.length )
            return;

        if (!openStore(false)) {
            openStore(true);
        }
        int recordId = RecordStoreUtil.findRecordIdByKey(recordStore, trackId);
        writeRecord(recordId, trackId, name, time,splits);
        closeStore();
    }

    /**
     * A recordId of -1 appends a new record; any other id overwrites that record in place.
     */
    public static final void writeRecord(int recordId, int trackId, String name, int time,int[] splits) {
        ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
        DataOutputStream dataOut = new DataOutputStream(bytesOut);
        try {
            dataOut.writeInt(trackId);
            dataOut.writeUTF(name);
            dataOut.writeInt(time);
            for( int i = 0; i < splits.length; ++i )
                dataOut.writeInt(splits[i]);
        } catch (IOException e) {
            e.printStackTrace();
        }
        byte[] bytes = bytesOut.toByteArray();
        try {
            if (recordId == -1)
                recordStore.addRecord(bytes, 0, bytes.length);
            else
                recordStore.setRecord(recordId, bytes, 0, bytes.length);
            dataOut.close();
            bytesOut.close();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static final void closeStore() {
        try {
            recordStore.closeRecordStore();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    public static final boolean openStore(boolean create) {
        try {
            recordStore = RecordStore.openRecordStore(
                    "SiemensrallyBestTimes", create);
            return true;
        } catch (RecordStoreException e) {
            recordStore = null;
            return false;
        }
    }
}
