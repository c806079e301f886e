/*
 * Stores keyed values in an RMS record store, each record holding an int key followed by either an
 * int or a UTF string. Saving by key first scans the records for one whose leading int matches,
 * then overwrites it or, on -1, adds a new record. Stream and store errors are printed and
 * swallowed, so a lookup's -1 is the only failure signal callers see. clearStore deletes the
 * records through an enumeration.
 */
package com.cymevia.m3g.SiemensRally;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class RecordStoreUtil {

   /**
    * A destRecordId of -1 appends a new record, and any other value overwrites that record; key 3
    * with value 7 gives an 8-byte record.
    */
   public final static void saveIntPair( int destRecordId,
                     RecordStore rs,
                     int keyInt,
                     int valueInt ) {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      DataOutputStream dos = new DataOutputStream( baos );
      try { dos.writeInt( keyInt );
            dos.writeInt( valueInt ); } catch ( IOException ex ) { ex.printStackTrace(); }
      byte[] serializedString = baos.toByteArray();
      try { if ( destRecordId == -1 ) { rs.addRecord( serializedString, 0, serializedString.length ); }
            else { rs.setRecord( destRecordId, serializedString, 0, serializedString.length ); }
            dos.close();
            baos.close(); }
      catch ( RecordStoreException ex ) { ex.printStackTrace(); }
      catch ( IOException ex ) { ex.printStackTrace(); }
   }
 
 
   /**
    * Same layout as saveIntPair, but the value goes through writeUTF as a two-byte length followed
    * by modified UTF-8 bytes.
    */
   public final static void saveIntString( int destRecordId,
                       RecordStore rs,
                       int keyInt,
                       String valueString ) {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      DataOutputStream dos = new DataOutputStream( baos );
      try { dos.writeInt( keyInt );
          dos.writeUTF( valueString ); } catch ( IOException ex ) { ex.printStackTrace(); }
      byte[] serializedString = baos.toByteArray();
      try { if ( destRecordId == -1 ) { rs.addRecord( serializedString, 0, serializedString.length ); }
        else { rs.setRecord( destRecordId, serializedString, 0, serializedString.length ); }
        dos.close();
        baos.close(); }
      catch ( RecordStoreException ex ) { ex.printStackTrace(); }
      catch ( IOException ex ) { ex.printStackTrace(); }
   }
 
   public static int findRecordIdByKey( RecordStore rs,
                      int key ) {
      RecordEnumeration re = null;
      // With no filter or comparator, every record is visited in the store's own order; the true
      // flag keeps the enumeration tracking store changes.
      try { re = rs.enumerateRecords( null, null, true ); } 
      catch ( RecordStoreException ex ) { ex.printStackTrace(); return -1; }
 
      int targetRecordId = findRecordIdInEnum( rs, re, key );
      // The enumeration is released whether or not a match was found.
      re.destroy();
      return targetRecordId;
   }
 
   private final static int findRecordIdInEnum( RecordStore rs,
                          RecordEnumeration re,
                          int key ) {
      try {
         // Returns the first record whose leading int equals key; a record shorter than four bytes
         // throws EOFException, which is printed before the scan moves on.
         while ( re.hasNextElement() ) {
            int recordId = re.nextRecordId();

            ByteArrayInputStream bais = new ByteArrayInputStream( rs.getRecord( recordId ) );
            DataInputStream dis = new DataInputStream( bais );
            try { int keyInt = dis.readInt();
                  dis.close();
                  bais.close();
                  if ( keyInt == key ) { return recordId; } }
            catch ( EOFException ex ) { ex.printStackTrace(); }            
         }
      }
      catch ( RecordStoreException ex ) { ex.printStackTrace(); return -1; } catch ( IOException ex ) { ex.printStackTrace(); return -1; }      

      return -1;
   }   
 
   public final static void saveStringForKey( RecordStore rs,
                          int key,
                          String value ) {

      // Upsert: a missing key gives -1 and so a new record, while repeated saves of one key reuse
      // the first matching record.
      int recordId = findRecordIdByKey( rs, key );
      saveIntString( recordId, rs, key, value );
   }

   public final static void saveIntForKey( RecordStore rs, int key, int value ) {

      int recordId = findRecordIdByKey( rs, key );
      saveIntPair( recordId, rs, key, value );
   }

   private final static boolean deleteAllInEnum( RecordStore rs,
                           RecordEnumeration re ) {
      // Stops at the first failed delete and returns false, leaving the later records in place.
      try { while ( re.hasNextElement() ) {
               int recordId = re.nextRecordId();
   
               ByteArrayInputStream bais = new ByteArrayInputStream( rs.getRecord( recordId ) );
               DataInputStream dis = new DataInputStream( bais );

               try { rs.deleteRecord( recordId );
                     dis.close();
                     bais.close(); } 
               catch ( Exception rsee ) { rsee.printStackTrace(); return false; }
            }
          } catch ( RecordStoreException ex ) { ex.printStackTrace(); return false; } 
            catch ( Exception ex ) { ex.printStackTrace(); return false; }           
          
      return true;
   }

   public static final void clearStore( RecordStore rs ) {
      RecordEnumeration re = null;
      // Deletes every record, then frees the enumeration; deleteAllInEnum's result is not checked,
      // and failures are only printed.
      try { re = rs.enumerateRecords( null, null, true );
            deleteAllInEnum( rs, re );
            re.destroy(); } catch ( RecordStoreException ex ) { ex.printStackTrace(); } 
   }   
}
