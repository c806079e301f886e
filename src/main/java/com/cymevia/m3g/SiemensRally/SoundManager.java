package com.cymevia.m3g.SiemensRally;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public class SoundManager {
    protected static final String[] MIDI_FILES = {"Intro_v01", "Loop_v01"};
    protected static final String[] WAV_FILES = {"Car_Colliding_01", "Wrong_Way_01", "Passing_Key_Timing_01", "End_of_Race_01"};
    protected boolean midiSupported = false;
    protected boolean midiPlaying[] = {false, false};

    protected boolean wavSupported = false;
    protected boolean wavPlaying[] = {false, false, false, false};
    protected Player[] midiPlayers;
    protected Player[] wavPlayers;

    public SoundManager() {
        try {
            String supportedContentTypes[] = Manager.getSupportedContentTypes(null);
            for (int i = 0; i < supportedContentTypes.length; i++) {
                if (supportedContentTypes[i].equals("audio/x-wav")) {
                    this.wavSupported = true;
                    this.wavPlayers = new Player[4];
                    for (int i2 = 0; i2 < 4; i2++) {
                        InputStream resourceAsStream = getClass().getResourceAsStream(new StringBuffer().append(GameConfig.resourcePath).append("audio/").append(WAV_FILES[i2]).append(".wav").toString());
                        try {
                            this.wavPlayers[i2] = Manager.createPlayer(resourceAsStream, "audio/x-wav");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (supportedContentTypes[i].equals("audio/midi")) {
                    this.midiSupported = true;
                    this.midiPlayers = new Player[2];
                    for (int i3 = 0; i3 < 2; i3++) {
                        InputStream resourceAsStream2 = getClass().getResourceAsStream(new StringBuffer().append(GameConfig.resourcePath).append("audio/").append(MIDI_FILES[i3]).append(".mid").toString());
                        try {
                            this.midiPlayers[i3] = Manager.createPlayer(resourceAsStream2, "audio/midi");
                        } catch (Exception e2) {
                        }
                    }
                }
            }
        } catch (Exception e3) {
            e3.printStackTrace();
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
                if (SettingsStore.musicEnabled && player.getState() != 0) {
                    if (i == 1) {
                        player.setLoopCount(-1);
                    }
                    player.start();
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
                if (SettingsStore.musicEnabled && player.getState() != 0) {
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
                if (player.getState() != 0) {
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
                if (player.getState() != 0) {
                    player.stop();
                    this.midiPlaying[i] = false;
                }
            } catch (MediaException e) {
            }
        }
    }

    public void stopAll() {
        for (int i = 0; i < 2; i++) {
            stopMidi(i);
        }
        for (int i2 = 0; i2 < 4; i2++) {
            stopWav(i2);
        }
    }

    public void release() {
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
            for (int i2 = 0; i2 < 2; i2++) {
                if (this.midiPlayers[i2] != null) {
                    this.midiPlayers[i2].close();
                }
                this.midiPlayers[i2] = null;
            }
            this.midiPlayers = null;
        }
    }
}
