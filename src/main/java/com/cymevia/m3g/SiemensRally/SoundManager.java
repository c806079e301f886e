/*
 * Loads two MIDI tracks and four WAV effects from resources into players, for whichever of the two
 * content types the platform reports, and plays or stops them by index. Index 1 of each kind loops
 * forever, and playback needs SettingsStore.musicEnabled. The playing flags change only through
 * these play and stop calls. release closes every player and drops both arrays.
 */
package com.cymevia.m3g.SiemensRally;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public class SoundManager {
    protected static final String[] MIDI_FILES = {"Intro_v01", "Loop_v01"};
    protected static final String[] WAV_FILES = {"Car_Colliding_01", "Wrong_Way_01", "Passing_Key_Timing_01", "End_of_Race_01"};
    protected boolean midiSupported = false;
    /**
     * Flags follow play and stop calls only. No listener is registered, so a one-shot sound that
     * has finished still reads true.
     */
    protected boolean midiPlaying[] = {false, false};

    protected boolean wavSupported = false;
    protected boolean wavPlaying[] = {false, false, false, false};
    protected Player[] midiPlayers;
    protected Player[] wavPlayers;

    public SoundManager() {
        try {
            // A null protocol asks for the content types across all protocols.
            String types[] = Manager.getSupportedContentTypes(null);
            for (int i = 0; i < types.length; i++) {
                if (types[i].equals("audio/x-wav")) {
                    this.wavSupported = true;
                    // Each slot is filled from a resource under resourcePath + "audio/"; a failed
                    // load leaves that slot null.
                    this.wavPlayers = new Player[4];
                    for (int j = 0; j < 4; j++) {
                        InputStream stream = getClass().getResourceAsStream(GameConfig.resourcePath + "audio/" + WAV_FILES[j] + ".wav");
                        try {
                            this.wavPlayers[j] = Manager.createPlayer(stream, "audio/x-wav");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (types[i].equals("audio/midi")) {
                    this.midiSupported = true;
                    this.midiPlayers = new Player[2];
                    for (int j = 0; j < 2; j++) {
                        InputStream stream = getClass().getResourceAsStream(GameConfig.resourcePath + "audio/" + MIDI_FILES[j] + ".mid");
                        try {
                            // MIDI load failures are dropped silently, while WAV failures are
                            // printed.
                            this.midiPlayers[j] = Manager.createPlayer(stream, "audio/midi");
                        } catch (Exception e) {
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isMidiPlaying(int i) {
        return this.midiPlaying[i];
    }

    public boolean isWavPlaying(int i) {
        return this.wavPlaying[i];
    }

    public void playWav(int i) {
        if (this.wavSupported) {
            Player player = this.wavPlayers[i];
            try {
                // Nothing plays while music is off or the player is closed. Index 1 gets an
                // infinite loop count (-1) before start.
                if (SettingsStore.musicEnabled && player.getState() != Player.CLOSED) {
                    if (i == 1) {
                        player.setLoopCount(-1);
                    }
                    player.start();
                    // Set only after start returns, so a MediaException leaves the flag unchanged.
                    this.wavPlaying[i] = true;
                }
            } catch (MediaException e) {
                e.printStackTrace();
            }
        }
    }

    public void playMidi(int i) {
        if (this.midiSupported) {
            Player player = this.midiPlayers[i];
            try {
                if (SettingsStore.musicEnabled && player.getState() != Player.CLOSED) {
                    if (i == 1) {
                        player.setLoopCount(-1);
                    }
                    player.start();
                    this.midiPlaying[i] = true;
                }
            } catch (MediaException e) {
                e.printStackTrace();
            }
        }
    }

    public void stopWav(int i) {
        if (this.wavSupported) {
            Player player = this.wavPlayers[i];
            try {
                // Closed players are skipped. Stop errors are ignored, and the flag then stays as
                // it was.
                if (player.getState() != Player.CLOSED) {
                    player.stop();
                    this.wavPlaying[i] = false;
                }
            } catch (MediaException e) {
            }
        }
    }

    public void stopMidi(int i) {
        if (this.midiSupported) {
            Player player = this.midiPlayers[i];
            try {
                if (player.getState() != Player.CLOSED) {
                    player.stop();
                    this.midiPlaying[i] = false;
                }
            } catch (MediaException e) {
            }
        }
    }

    /**
     * Stops every index of both kinds; the support checks inside make this a no-op for an
     * unsupported type.
     */
    public void stopAll() {
        for (int i = 0; i < 2; i++) {
            stopMidi(i);
        }
        for (int i = 0; i < 4; i++) {
            stopWav(i);
        }
    }

    public void release() {
        // Each player is closed and its slot cleared before the array is dropped; the supported
        // flags are not reset here.
        if (this.wavPlayers != null) {
            for (int i = 0; i < 4; i++) {
                if (this.wavPlayers[i] != null) {
                    this.wavPlayers[i].close();
                }
                this.wavPlayers[i] = null;
            }
            this.wavPlayers = null;
        }
        if (this.midiPlayers != null) {
            for (int i = 0; i < 2; i++) {
                if (this.midiPlayers[i] != null) {
                    this.midiPlayers[i].close();
                }
                this.midiPlayers[i] = null;
            }
            this.midiPlayers = null;
        }
    }
}
