/*
 * Static helpers for the rest of the game: loading M3G scene files, finding nodes and user data by
 * a hashed name, changing the camera aspect, formatting race times, sorting parallel int arrays
 * and word-wrapping a text resource to a pixel width. findByName and getUserData look things up by
 * hashString of the given name. They can only match scene IDs and user-data keys that were built
 * with that same hash. formatTime fills and returns one shared buffer, so each call overwrites the
 * characters returned by the previous one.
 */
package com.cymevia.m3g.SiemensRally;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.World;

public class GameUtil {
   /**
    * Shared generator; SaveData.generateResults reseeds it from the clock before each use.
    */
   public static Random random = new Random();
   // Shared buffer filled and returned by formatTime
   private static char[] timeChars = new char[]{'0', '0', ':', '0', '0', ':', '0', '0'};
   /**
    * Scratch array reused by setAspectRatio; for a perspective camera getProjection fills it with
    * field of view, aspect, near and far.
    */
   private static float[] projection = new float[4];

   /**
    * Exceptions from either call are printed and swallowed, so a failed destroyApp still stops
    * notifyDestroyed from running.
    */
   public static void quit() {
      try {
         GameConfig.game.destroyApp(false);
         GameConfig.game.notifyDestroyed();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Returns only the first root object in the file, or null on any exception. On OutOfMemoryError
    * the app is asked to quit, and null is still returned because model was never set.
    */
   public static Object3D loadModel(String path) {
      Object3D model = null;

      try {
         model = Loader.load(path)[0];
         System.gc();
      } catch (OutOfMemoryError e) {
         e.printStackTrace();
         quit();
      } catch (Exception e) {
         return null;
      }

      return model;
   }

   /**
    * Walks the characters from last to first, computing hash = hash * 1664525 + 1013904223 + char
    * with int wraparound. Masking with 1073741823 keeps the low 30 bits, so the result is always
    * 0..1073741823, even when Math.abs leaves Integer.MIN_VALUE negative. Example "A" (65): 0 *
    * 1664525 + 1013904223 + 65 = 1013904288, which is below 2^30 and so is returned unchanged. An
    * empty string gives 0.
    */
   public static int hashString(String text) {
      int hash = 0;
      int index;
      for (index = text.length(); index > 0; hash = hash * 1664525 + 1013904223 + text.charAt(index)) {
         --index;
      }

      return Math.abs(hash) & 1073741823;
   }

   public static Object3D findById(Object3D root, int id) {
      return root.find(id);
   }

   public static Object3D findByName(Object3D root, String name) {
      return root.find(hashString(name));
   }

   /**
    * The user object must be a Hashtable keyed by Integer(hashString(key)) with byte[] values, or
    * the casts throw. A missing user object or key yields null.
    */
   public static byte[] getUserData(Object3D object, String key) {
      Hashtable userData = (Hashtable)object.getUserObject();
      return userData == null ? null : (byte[])userData.get(new Integer(hashString(key)));
   }

   public static String getUserString(Object3D object, String key) {
      String value = null;
      byte[] data = getUserData(object, key);
      if (data != null) {
         // Bytes are decoded with the platform default encoding.
         value = new String(data);
      }

      return value;
   }

   /**
    * Only the aspect ratio changes; field of view, near and far are read back from the active
    * camera and reused.
    */
   public static void setAspectRatio(World world, float aspectRatio) {
      world.getActiveCamera().getProjection(projection);
      world.getActiveCamera().setPerspective(projection[0], aspectRatio, projection[2], projection[3]);
   }

   // Formats milliseconds as mm:ss:hh
   public static char[] formatTime(int time) {
      // Example 83456 ms: seconds 83, hundredths (83456 - 83000) / 10 = 45, minutes 1, seconds 23,
      // giving "01:23:45". The colons at indexes 2 and 5 are never rewritten.
      int seconds = time / 1000;
      int hundredths = (time - seconds * 1000) / 10;
      int minutes = seconds / 60;
      seconds -= minutes * 60;
      timeChars[0] = (char)(48 + minutes / 10);
      timeChars[1] = (char)(48 + minutes % 10);
      timeChars[3] = (char)(48 + seconds / 10);
      timeChars[4] = (char)(48 + seconds % 10);
      timeChars[6] = (char)(48 + hundredths / 10);
      timeChars[7] = (char)(48 + hundredths % 10);
      return timeChars;
   }

   // Bubble sort; keys, when given, are moved along with their values
   public static void sortArray(int count, boolean ascending, int[] values, int[] keys) {
      // Each pass bubbles the best remaining value from the end down to index pass. In ascending
      // mode equal neighbours are also swapped, so the order of ties is not kept. keys, when
      // given, must hold at least count entries.
      for(int pass = 0; pass < count; ++pass) {
         for(int pos = count - 1; pos > pass; --pos) {
            if (values[pos] > values[pos - 1] != ascending) {
               int value = values[pos];
               values[pos] = values[pos - 1];
               values[pos - 1] = value;
               if (keys != null) {
                  int key = keys[pos];
                  keys[pos] = keys[pos - 1];
                  keys[pos - 1] = key;
               }
            }
         }
      }

   }

   public static final Vector wrapText(String path, int maxWidth, Font font) {
      // The resource is resolved through String's class, so a name without a leading slash
      // resolves relative to that class's package.
      InputStream resource = path.getClass().getResourceAsStream(path);
      DataInputStream stream = new DataInputStream(resource);
      Vector lines = new Vector();

      while(true) {
         try {
            StringBuffer lineBuffer = new StringBuffer();
            String text = "";

            // The whole resource becomes one string, with each trimmed line followed by a single
            // space.
            while(UtfLineReader.readLine(stream, lineBuffer) != -1) {
               text = text + lineBuffer.toString().trim() + " ";
            }

            stream.close();
            int start = 0;

            // start moves past each emitted line, and the method returns once no characters remain
            // after it.
            while(true) {
               int remaining;
               if ((remaining = text.length() - start) <= 0) {
                  return lines;
               }

               int wordCount = 0;
               int lastBreak = 0;
               boolean lineDone = false;
               int pos = 0;

               while(pos < remaining && !lineDone) {
                  char ch = text.charAt(start + pos);
                  // A break is considered only at a space, a newline or the final character.
                  if (ch == ' ' || ch == '\n' || pos == remaining - 1) {
                     ++wordCount;
                     // substringWidth measures pos characters from start, i.e. the text before the
                     // current break character.
                     int width = font.substringWidth(text, start, pos);
                     String line;
                     // Still fits and more text follows: remember this break and keep scanning.
                     if (width < maxWidth && pos < remaining - 1) {
                        lastBreak = pos;
                     } else {
                        // Too wide with an earlier word on the line: cut at the last break and
                        // skip its space. Otherwise (one over-wide word, or the end of the text)
                        // the line runs through pos inclusive.
                        if (width >= maxWidth && wordCount > 1) {
                           line = text.substring(start, start + lastBreak);
                           start += lastBreak + 1;
                        } else {
                           line = text.substring(start, start + pos + 1);
                           start += pos + 1;
                        }

                        lines.addElement(line.trim());
                        lineDone = true;
                     }
                  }

                  ++pos;
               }
            }
         } catch (IOException e) {
            e.printStackTrace();
            return lines;
         }
      }
   }
}
