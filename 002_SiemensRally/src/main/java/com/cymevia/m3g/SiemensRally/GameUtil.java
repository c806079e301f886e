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

public class GameUtil
{
	public static Random random = new Random();

	private static char[] timeDigits = new char[]
		{ '0','0', ':', '0','0', ':', '0','0' };
	
	private static float[] projection = new float[4];
	
	public static void quitApp()
	{
		try
		{
			GameResources.midlet.destroyApp( false );
			GameResources.midlet.notifyDestroyed();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static Object3D loadModel( String len )
	{
		Object3D model = null;
		try
		{
			model = Loader.load( len )[ 0 ];
			System.gc();
			return model;
		}
		catch (OutOfMemoryError oome)
		{
			oome.printStackTrace();
			GameUtil.quitApp();
			return model;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	// linear congruential hash over the characters, last to first
	public static int hashName( String name )
	{
		int hash = 0;
		int i = name.length();
		while ( i > 0 )
		{
			i--;
			hash = hash * 1664525 + 1013904223 + name.charAt( i );
		}
		return Math.abs( hash ) & 0x3FFFFFFF;
	}
	// can only search under the current parent
	public static Object3D findById(Object3D parent, int id)
	{
		return (Object3D)parent.find(id);
	}
	// can only search under the current parent
	public static Object3D findByName(Object3D parent, String name)
	{
		return (Object3D)parent.find(hashName(name));
	}
	
	public static byte[] getUserData(Object3D parent, String name)
	{
		Hashtable ht = (Hashtable) parent.getUserObject();
		if (ht == null)
		{
			return null;
		}
		
		return (byte[]) ht.get( new Integer( hashName( name ) ) );
	}
	
	public static String getUserString(Object3D parent, String name)
	{
		String s = null;
		byte[] value = getUserData(parent, name);
		if ( value != null )
		{
			s = new String( value );
		}
		return s;
	}
	
	public static void setAspectRatio(World w, float ratio)
	{
		w.getActiveCamera().getProjection(projection);
		w.getActiveCamera().setPerspective(projection[0], ratio, projection[2], projection[3]);
	}
	
	public static char[] formatTime( int time )
	{
		int s = time / 1000;
		int ms = ( time - s * 1000 ) / 10;
		int m = s / 60;
		s -= m * 60;
		//[0-9]{2}:[0-9]{2}:[0-9]{2}
		timeDigits[ 0 ] = (char) ( '0' + ( m / 10 ) );
		timeDigits[ 1 ] = (char) ( '0' + ( m % 10 ) );
		timeDigits[ 3 ] = (char) ( '0' + ( s / 10 ) );
		timeDigits[ 4 ] = (char) ( '0' + ( s % 10 ) );
		timeDigits[ 6 ] = (char) ( '0' + ( ms / 10 ) );
		timeDigits[ 7 ] = (char) ( '0' + ( ms % 10 ) );
		return timeDigits;
	}	
	
	// sorts values, applying the same swaps to pairs when given
	public static void bubbleSort(int n, boolean ascending, int[] values, int[] pairs)
	{
		for(int i = 0; i < n; ++i)
		{
			for(int j = n - 1; j > i; --j)
			{
				if( ( values[j] > values[j - 1] ) != ascending )
				{
					int temp = values[j];
					values[j] = values[j - 1];
					values[j - 1] = temp;
					if(pairs != null)
					{
						temp = pairs[j];
						pairs[j] = pairs[j - 1];
						pairs[j - 1] = temp;
					}
				}
			}
		}		
	}
	
	// reads a text resource and splits it into lines narrower than width
	public final static Vector wrapText(String textPath, int width, Font font)
	{
		// Call to the getResourceAsStream method to fill the InputStream object
		InputStream inputStream = textPath.getClass().getResourceAsStream(textPath);	
		DataInputStream inStream = new DataInputStream(inputStream);
		Vector text = new Vector();
		try 
		{
			StringBuffer linebuffer = new StringBuffer();
			String chars = "";
			while(LineReader.readLine(inStream, linebuffer) != -1)	
			{
				String line = linebuffer.toString().trim();
				chars += line;
				chars += ' '; // separate the lines with a space
			}
			inStream.close();
			
			int plen;
			int e = 0;
			while ((plen = chars.length() - e) > 0)
			{
				boolean done = false;
				int l = 0;
				int c = 0;
				int p = 0;
				for(int i = 0; i < plen && done != true; ++i)
				{
					char ch = chars.charAt( e + i );
					if( ( ch == ' ' ) || ( ch == '\n' ) || ( i == plen - 1 ) )
					{
						++c;
						l = font.substringWidth(chars,e,(i));
						if( l < width && ( i < plen - 1 ) )
						{
							p = i;
						}
						else
						{
							String line;
							if ( l < width || c <= 1 )
							{
								line = chars.substring( e, e + ( i ) + 1 );
								e += ( i + 1 );
							}
							else
							{
								line = chars.substring( e, e + p );
								e += ( p + 1 );
							}
							text.addElement( line );
							done = true;
						}
					}
				}
			}
		}
		catch (IOException err)
		{
			err.printStackTrace();
		}
		
		return text;
	}
}
