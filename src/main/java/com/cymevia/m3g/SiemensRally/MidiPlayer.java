/*
 * Loads the two MIDI tracks as media players when the device reports MIDI support, and starts or
 * stops music and effect players by index while mirroring their running state in parallel flag
 * arrays. Starting is gated by the music setting and skipped for closed players, and media errors
 * are swallowed. release closes each non-null player and drops both arrays.
 */
package com.cymevia.m3g.SiemensRally;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public class MidiPlayer
{
	protected static final String midiContentType = "audio/midi";

	protected boolean effectsReady;
	protected boolean midiSupported;

	protected Player effectPlayers[];
	protected Player midiPlayers[];
	protected static final String musicNames[] = {
		"Intro_v01",
		"Loop_v01"
	};
	protected static final String effectNames[] = {
		"Car_Colliding_01",
		"Wrong_Way_01",
		"Passing_Key_Timing_01",
		"End_of_Race_01"
	};
	protected boolean midiPlaying[] = {
		false, false
	};
	protected boolean effectPlaying[] = {
		false, false, false, false
	};

	public MidiPlayer()
	{
		effectsReady = false;
		midiSupported = false;
		try
		{
			// Passing null asks for the content types of every supported protocol; players are
			// built only if audio/midi appears among them.
			String types[] = Manager.getSupportedContentTypes(null);
			for(int i = 0; i < types.length; i++){
				String s = types[i];
				if( s.equals("audio/midi") ){
					midiSupported = true;
					midiPlayers = new Player[2];
					for( int j = 0; j < 2; j++ ){
					    InputStream is = getClass().getResourceAsStream(GameConfig.resourcePath + "audio/" + musicNames[j] + ".mid");
						try
						{
							midiPlayers[j] = Manager.createPlayer(is, midiContentType);
						}
						catch(Exception _ex)
						{
							// A track whose player cannot be created leaves its slot null, which
							// release skips.
							continue;
						}
					}
				}
			}
			
		}
		catch(Exception e)
		{
		    e.printStackTrace();
		}
	}

	public boolean isEffectPlaying(int i)
	{
		return effectPlaying[i];
	}

	public void playEffect(int i)
	{
		if(effectsReady)
		{
			Player p = effectPlayers[i];
			try
			{
				if(SettingsStore.musicEnabled && p.getState() != Player.CLOSED)
				{
					// Index 1 is set to repeat indefinitely, since a loop count of -1 means
					// endless looping.
					if(i == 1)
						p.setLoopCount(-1);
					p.start();
					effectPlaying[i] = true;
				}
			}
			catch(MediaException _ex) { }
		}
	}


	public void playMusic(int i)
	{
		if(midiSupported)
		{
			Player p = midiPlayers[i];
			try
			{
				if(SettingsStore.musicEnabled && p.getState() != Player.CLOSED)
				{
					// Index 1, the loop track, repeats indefinitely through a loop count of -1,
					// while index 0 keeps the default single play.
					if(i == 1)
						p.setLoopCount(-1);
					p.start();
					midiPlaying[i] = true;
				}
			}
			catch(MediaException _ex) { }
		}
	}

	public void stopEffect(int i)
	{
		if(effectsReady)
		{
			Player p = effectPlayers[i];
			try
			{
				// The playing flag is cleared only for players that are not closed, so a closed
				// player's flag keeps its last value.
				if(p.getState() != Player.CLOSED)
				{
					p.stop();
					effectPlaying[i] = false;
				}
			}
			catch(MediaException _ex) { }
		}
	}

	public void stopMusic(int i)
	{
		if(midiSupported)
		{
			Player p = midiPlayers[i];
			try
			{
				if(p.getState() != Player.CLOSED)
				{
					p.stop();
					midiPlaying[i] = false;
				}
			}
			catch(MediaException _ex) { }
		}
	}

	public void release() {
		if ( effectPlayers != null ) {
			for(int i = 0; i < 4; i++) {
				if ( effectPlayers[i] != null )
					effectPlayers[i].close();
				effectPlayers[i] = null;
			}
			effectPlayers = null;
		}
		if ( midiPlayers != null ) {
			for(int i = 0; i < 2; i++) {
				if ( midiPlayers[i] != null )
					midiPlayers[i].close();
				midiPlayers[i] = null;
			}
			midiPlayers = null;
		}
	}
}
