/*
 * Holds a static table of localized strings keyed by decimal id, filled by init from a
 * tab-separated language file picked from the device locale, plus a few built-in entries. The
 * chosen language and country persist for getResourcePath, which builds locale-specific resource
 * paths with the same fallback order. Lookups of absent keys return an error marker rather than
 * null.
 */
package com.cymevia.m3g.SiemensRally;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class Strings {
	static String localeOverride = null;
	protected static Hashtable strings = new Hashtable();
	private static String resourceBase = null;
	private static String language = "en";
	private static Object resourceOwner = null;
	private static String country = null;
	private static String extension = ".lng";

	public static void init(Object owner, String path) {
		String prop = System.getProperty("microedition.locale");
		resourceBase = path;
		resourceOwner = owner;

		// localeOverride must be set before init to replace the device locale.
		if(localeOverride != null)
			prop = localeOverride;

		if (prop != null) {
			// Splits at the first '-' or '_': "de-AT" gives language de and country AT, and
			// anything after a second separator, as in "de-AT-x", is dropped.
			int index = prop.indexOf('-');
			if (index == -1) {
				index = prop.indexOf('_');
			}

			if (index != -1) {
				language = prop.substring(0, index);

				String n = prop.substring(index + 1);
				index = n.indexOf('-');
				if (index == -1) {
					index = n.indexOf('_');
					if (index == -1) {
						country = n;
					}
					else {
						country = n.substring(0, index);
					}
				}
				else {
					country = n.substring(0, index);
				}
			}
			else {
				language = prop;
			}
		}

		String fullLocale = null;

		if (country != null) {
			fullLocale = language + "-" + country + extension;
		}

		// Tries language-country first, then language alone, then English, keeping the first
		// stream found.
		InputStream is = resourceOwner.getClass()
				.getResourceAsStream(resourceBase + fullLocale);
		
		if (is == null) {
			fullLocale = language + extension;

			is = resourceOwner.getClass()
					.getResourceAsStream(resourceBase + fullLocale);

			if (is == null) {
				fullLocale = "en" + extension;

				is = resourceOwner.getClass().getResourceAsStream(
						resourceBase + fullLocale);
			}
		}
		
		// Built-in entries go in first, so a file line with the same key replaces them.
		strings.put("-1","Error");
		
		strings.put( Integer.toString(1000),"1.753Kms");
		strings.put( Integer.toString(1001),"4.570Kms");
		strings.put( Integer.toString(1002),"5.105Kms");
		strings.put( Integer.toString(1003),"5.690Kms");
		strings.put( Integer.toString(1004),"6.853Kms");
		strings.put( Integer.toString(1005),"6.143Kms");
		strings.put( Integer.toString(1100),"<C");

		if ( is != null ) {
			DataInputStream in = new DataInputStream(is);
			StringBuffer buf = new StringBuffer();
			try {
			while(UtfLineReader.readLine(in, buf) != -1){
				if(buf.toString().compareTo("") != 0)
				{
					int k = buf.toString().indexOf('\t', 0);// read tabbed line
					// Lines without a tab are skipped; the value is everything after the first
					// tab.
					if(k != -1) {
						String tmp = buf.toString().substring(0, k);
						String value = buf.toString().substring(k + 1);
						int len = tmp.length();
						// Every non-digit character of the key part becomes a space before
						// trimming, so "ID 12" yields key 12.
						while(--len >= 0) { 
							if((tmp.charAt(len) >= 0x30) &&
								(tmp.charAt(len) <= 0x39) ) continue;
							tmp = tmp.replace(tmp.charAt(len), ' ');
						}
						String key = tmp.trim();
						strings.put(key, value);
				    }
				}
	        }
	        in.close(); 
			}
			catch(IOException e) {}
		}
	}

	public static String getResourcePath(String path) {
		String fullLocale = null;

		fullLocale = language + "-" + country + "_" + path + extension;
		InputStream is = resourceOwner.getClass().getResourceAsStream(resourceBase + fullLocale);

		if (is == null) {
			fullLocale = language + "_"+ path + extension;
			is = resourceOwner.getClass().getResourceAsStream(resourceBase + fullLocale);

			if (is == null) {
				fullLocale = "en" + "_"+ path + extension;
				is = resourceOwner.getClass().getResourceAsStream(resourceBase + fullLocale);
			}
		}

    	// The returned path is the last one tried, even when no stream was found for it.
    	return resourceBase + fullLocale;
	}

	public static String getString(int id) {
		return lookup(Integer.toString(id));
	}
	
	public static String lookup(String id) {
		String s = null;
		if(strings != null){
			s = (String)strings.get(id);
		}
		// fall back to an error marker when the key is missing
		if (s == null) {
			s = "**ERROR**";
		}
	    
		return s;
	}


}
