/*
 * Two-entry music switch. Entry 0 turns music on and starts the looping MIDI track unless it is
 * already flagged as playing. Entry 1 turns music off and stops all sound. Either way, the options
 * menu returns.
 */
package com.cymevia.m3g.SiemensRally;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class SoundToggleScreen extends Menu {
    SoundToggleScreen(Font font, Object owner, Image image) {
        super(font, owner, image);
        clearItems();
        setTitle(Strings.getString(15));
        setOffset(this.defaultX, this.defaultY);
        addItem(Strings.getString(45));
        addItem(Strings.getString(46));
        // Preselects the entry that flips the current setting: 1 (off) while music is on, 0 (on)
        // while it is off.
        if (SettingsStore.musicEnabled) {
            this.selected = 1;
        } else {
            this.selected = 0;
        }
    }

    public void toggleSound(SiemensRallylet siemensRallylet) {
        if (this.selected == 0) {
            SettingsStore.setMusicEnabled(true);
            if (!siemensRallylet.soundPlayer.isMidiPlaying(1)) {
                siemensRallylet.soundPlayer.playMidi(1);
            }
        } else {
            SettingsStore.setMusicEnabled(false);
            // Stops all MIDI and WAV players, not just the music track.
            siemensRallylet.soundPlayer.stopAll();
        }
        siemensRallylet.showOptionsMenu();
        clearItems();
    }

    @Override
    public void activate(SiemensRallylet siemensRallylet) {
        super.activate(siemensRallylet);
        toggleSound(siemensRallylet);
    }

    @Override
    public void handleCommand(Command command, SiemensRallylet siemensRallylet) {
        if (command == GameConfig.selectCommand) {
            toggleSound(siemensRallylet);
        } else if (command == GameConfig.exitCommand) {
            siemensRallylet.showOptionsMenu();
            clearItems();
        }
    }
}
