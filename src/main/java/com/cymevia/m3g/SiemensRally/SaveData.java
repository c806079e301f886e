/*
 * Persists championship progress in the RMS record store "SiemensrallyChampionship" and simulates
 * each race's field of ten drivers. Every record is an int key followed by its value: key 0 holds
 * state, key -17973521 bestState, key 15 the player name as UTF, and keys 1 to 10 each driver's
 * running points total. openStore must succeed first, since every other method uses the static
 * store. generateResults fills the parallel arrays that getResult, getName and getPlayerPosition
 * read, while advanceState turns the stored state into the next screen or race.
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

public class SaveData {
   public static RecordStore store = null;
   /**
    * Progress code; advanceState acts on 0, 10 to 14 and 20 to 24.
    */
   public static int state = 0;
   /**
    * Highest state ever recorded; isLocked uses it to unlock stages.
    */
   public static int bestState = 0;
   /**
    * Index 0 is the player; ten entries mean ten drivers and ten point records.
    */
   public static String[] names = new String[]{"", "", "", "", "", "", "", "", "", ""};
   /**
    * After generateResults, driver indexes ordered by total points, highest first.
    */
   static int[] rankOrder = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
   /**
    * After generateResults, driver indexes in this race's finishing order.
    */
   private static int[] sortedOrder = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
   private static int[] points = new int[10];
   private static int[] results = new int[10];
   private static int[] times = new int[10];
   /**
    * Per grid slot: spreads is a base percentage added to the base time, and ranges is the width
    * of random jitter in hundredths of a percent.
    */
   private static final float[] spreads = new float[]{0.0F, -3.0F, -3.0F, 3.0F, 3.0F, 10.0F, 10.0F, 20.0F, 20.0F, 30.0F};
   private static final int[] ranges = new int[]{0, 400, 400, 500, 500, 700, 700, 800, 800, 900};
   /**
    * Points by finishing position, from first to tenth.
    */
   private static final int[] pointTable = new int[]{10, 7, 5, 4, 3, 2, 1, 0, 0, 0};

   /**
    * Zeroes state and every driver total and writes a placeholder name.
    */
   public static final void resetSave() {
      recordState(0);
      writeDefaults();
      setPlayerName("empty       ");
   }

   public static final void initStore() {
      writeDefaults();
   }

   private static final void writeDefaults() {
      for(int i = 0; i < names.length; ++i) {
         // writeScore overwrites the record it is given, or appends a new one when given -1.
         writeScore(RecordStoreUtil.findRecordIdByKey(store, 1 + i), 1 + i, 0);
      }

   }

   public static final void clearStore() {
      RecordStoreUtil.clearStore(store);
   }

   public static final void clearSave() {
      resetSave();
   }

   /**
    * The record layout is the int key 15 followed by the UTF name. The streams are closed only
    * when the store write succeeds.
    */
   public static final void writeName(int recordId, String name) {
      ByteArrayOutputStream output = new ByteArrayOutputStream();
      DataOutputStream data = new DataOutputStream(output);

      try {
         data.writeInt(15);
         data.writeUTF(name);
      } catch (IOException e) {
         e.printStackTrace();
      }

      byte[] bytes = output.toByteArray();

      try {
         if (recordId == -1) {
            store.addRecord(bytes, 0, bytes.length);
         } else {
            store.setRecord(recordId, bytes, 0, bytes.length);
         }

         data.close();
         output.close();
      } catch (RecordStoreException e) {
         e.printStackTrace();
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   public static final void writeScore(int recordId, int key, int value) {
      ByteArrayOutputStream output = new ByteArrayOutputStream();
      DataOutputStream data = new DataOutputStream(output);

      try {
         data.writeInt(key);
         data.writeInt(value);
      } catch (IOException e) {
         e.printStackTrace();
      }

      byte[] bytes = output.toByteArray();

      try {
         if (recordId == -1) {
            store.addRecord(bytes, 0, bytes.length);
         } else {
            store.setRecord(recordId, bytes, 0, bytes.length);
         }

         data.close();
         output.close();
      } catch (RecordStoreException e) {
         e.printStackTrace();
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   public static final boolean openStore(boolean create) {
      try {
         // create is passed through; on failure store becomes null and false is returned.
         store = RecordStore.openRecordStore("SiemensrallyChampionship", create);
         return true;
      } catch (RecordStoreException e) {
         store = null;
         return false;
      }
   }

   public static final void setPlayerName(String name) {
      names[0] = name;
      writeName(RecordStoreUtil.findRecordIdByKey(store, 15), names[0]);
   }

   public static final void recordState(int newState) {
      state = newState;
      RecordStoreUtil.saveIntForKey(store, 0, state);
      // bestState only ever rises, and each value is saved under its own key.
      if (newState > bestState) {
         bestState = newState;
         RecordStoreUtil.saveIntForKey(store, -17973521, bestState);
      }

   }

   private static final void readRecords(RecordEnumeration enumeration) {
      try {
         while(true) {
            if (!enumeration.hasNextElement()) {
               break;
            }

            byte[] record = null;
            int recordId = enumeration.nextRecordId();
            record = store.getRecord(recordId);
            ByteArrayInputStream input = new ByteArrayInputStream(record);
            DataInputStream data = new DataInputStream(input);

            try {
               int key = data.readInt();
               // Any key other than 0, -17973521 or 15 must be 1 to 10, because it indexes results
               // at key - 1.
               if (key == 0) {
                  state = data.readInt();
               } else if (key == -17973521) {
                  bestState = data.readInt();
               } else if (key == 15) {
                  names[0] = data.readUTF();
               } else {
                  results[key - 1] = data.readInt();
               }

               data.close();
               input.close();
            } catch (EOFException e) {
               e.printStackTrace();
            }
         }
      } catch (RecordStoreException e) {
         e.printStackTrace();
      } catch (IOException e) {
         e.printStackTrace();
      }

      System.gc();
   }

   public static final void loadRecords() {
      try {
         // No filter or comparator, so every record is visited in no set order; the enumeration is
         // destroyed afterwards.
         RecordEnumeration enumeration = store.enumerateRecords(null, null, true);
         readRecords(enumeration);
         enumeration.destroy();
      } catch (RecordStoreException e) {
         e.printStackTrace();
      }

   }

   /**
    * Skips the key and returns the stored value, or 0 on any store or read error.
    */
   public static final int readScore(int recordId) {
      int value;
      try {
         ByteArrayInputStream input = new ByteArrayInputStream(store.getRecord(recordId));
         DataInputStream data = new DataInputStream(input);

         try {
            data.readInt();
            value = data.readInt();
            data.close();
            input.close();
         } catch (IOException e) {
            e.printStackTrace();
            value = 0;
         }
      } catch (RecordStoreException e) {
         e.printStackTrace();
         value = 0;
      }

      return value;
   }

   public static final void generateResults(int baseTime, int playerTime) {
      int count = names.length;
      GameUtil.random.setSeed(System.currentTimeMillis());

      int i;
      for(i = 0; i < count; ++i) {
         sortedOrder[i] = i;
         rankOrder[i] = i;
         points[i] = 0;
      }

      times[0] = playerTime;

      for(i = 1; i < count; ++i) {
         // Example slot 5 with baseTime 60000: a roll of 350 from nextInt(700) gives 10 + (350 -
         // 350) / 100 = 10, then 0.10, so the time is 66000. Slots 1 and 2 have spreads of -3 and
         // ranges of 400, giving -5 to about -1 percent, so those drivers beat the base time.
         float spread = spreads[i] + ((float)GameUtil.random.nextInt(ranges[i]) - (float)ranges[i] / 2.0F) / 100.0F;
         spread /= 100.0F;
         times[i] = baseTime + (int)((float)baseTime * spread);
         // Only slots 5 to 9 can retire: for count 10, nextInt(13 - i) must return 1, a 1-in-8
         // chance at slot 5 and 1-in-4 at slot 9.
         if (i > count / 2 - 1 && GameUtil.random.nextInt(count + count / 3 - i) == 1) {
            times[i] = Integer.MAX_VALUE;
         }
      }

      // times is sorted in place, so afterwards times[i] is the i-th fastest time and
      // sortedOrder[i] is that driver.
      GameUtil.sortArray(count, true, times, sortedOrder);

      for(i = 0; i < count; ++i) {
         int driver = sortedOrder[i];
         if (times[i] == Integer.MAX_VALUE) {
            points[driver] = 0;
         } else {
            points[driver] = pointTable[i];
         }

         int recordId = RecordStoreUtil.findRecordIdByKey(store, 1 + driver);
         int total = readScore(recordId);
         // The race points are added to the stored total and written back, and results[driver]
         // keeps the new total.
         writeScore(recordId, 1 + driver, points[driver] + total);
         results[driver] = points[driver] + total;
      }

      // Descending sort: results[i] becomes the i-th highest total and rankOrder[i] its driver.
      GameUtil.sortArray(count, false, results, rankOrder);
   }

   public static int getResult(int index, int type) {
      int result = 0;
      if (index >= 0 && index < times.length) {
         // Type 1 gives the time at finishing position index, type 2 the points that finisher
         // earned, type 3 the index-th highest championship total; any other type gives 0.
         switch(type) {
         case 1:
            result = times[index];
            break;
         case 2:
            result = points[sortedOrder[index]];
            break;
         case 3:
            result = results[index];
         }
      }

      return result;
   }

   public static String getName(int index) {
      if (index >= 0 && index < names.length) {
         // Names follow this race's finishing order, not the championship ranking.
         return names[sortedOrder[index]];
      } else {
         return "";
      }
   }

   /**
    * Returns the player's 1-based championship position. Before any generateResults rankOrder is
    * the identity, so this gives 1.
    */
   public static int getPlayerPosition() {
      for(int i = 0; i < names.length; ++i) {
         if (rankOrder[i] == 0) {
            return i + 1;
         }
      }

      return -1;
   }

   public static void advanceState() {
      // States 10 to 12 run stages 1 to 3 at difficulty 1, 14 shows the difficulty-2 intro, and 20
      // to 24 run stages 1 to 5 at difficulty 2. States without a case do nothing.
      switch(state) {
      case 0:
      case 13:
         GameConfig.game.showMainMenu();
         return;
      case 10:
         GameConfig.difficulty = 1;
         GameConfig.currentStage = 1;
         GameConfig.game.startRace();
         return;
      case 11:
      case 12:
         GameConfig.difficulty = 1;
         GameConfig.currentStage = state == 11 ? 2 : 3;
         GameConfig.game.startRace();
         return;
      case 14:
         GameConfig.difficulty = 2;
         GameConfig.game.showChampionshipIntro();
         return;
      case 20:
         GameConfig.difficulty = 2;
         GameConfig.currentStage = 1;
         GameConfig.game.startRace();
         return;
      case 21:
      case 22:
      case 23:
      case 24:
         GameConfig.difficulty = 2;
         switch(state) {
         case 21:
            GameConfig.currentStage = 2;
            break;
         case 22:
            GameConfig.currentStage = 3;
            break;
         case 23:
            GameConfig.currentStage = 4;
            break;
         case 24:
            GameConfig.currentStage = 5;
         }

         GameConfig.game.startRace();
      }

   }

   // Returns true while the given level is still locked for the best state reached
   public static boolean isLocked(int level) {
      // Level 0 or below is never locked. Below bestState 19, levels 1 to 3 open at 9, 11 and 12,
      // and higher levels stay locked. From 19 on, levels 1 to 3 and any level above 5 are open,
      // while 4 and 5 open at 23 and 24. Example bestState 11: levels 1 and 2 are open, and level
      // 3 is locked because 11 < 12.
      boolean result = false;
      if (level > 0) {
         if (bestState < 19) {
            if (level > 3) {
               result = true;
            } else {
               switch(level) {
               case 1:
                  if (bestState < 9) {
                     result = true;
                  }
                  break;
               case 2:
                  if (bestState < 11) {
                     result = true;
                  }
                  break;
               case 3:
                  if (bestState < 12) {
                     result = true;
                  }
               }
            }
         } else if (level > 3) {
            switch(level) {
            case 4:
               if (bestState < 23) {
                  result = true;
               }
               break;
            case 5:
               if (bestState < 24) {
                  result = true;
               }
            }
         }
      }

      return result;
   }
}
