package com.cymevia.m3g.SiemensRally;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class SoundToggleScreen extends MenuScreen {
    SoundToggleScreen(Font font, Object owner, Image image) {
        super(font, owner, image);
        clearEntries();
        setTitle(TextStrings.get(15));
        setPosition(this.defaultX, this.defaultY);
        addEntry(TextStrings.get(45));
        addEntry(TextStrings.get(46));
        if (GameSettings.soundEnabled) {
            this.cursor = 1;
        } else {
            this.cursor = 0;
        }
    }

    public void toggleSound(SiemensRallylet siemensRallylet) {
        if (this.cursor == 0) {
            GameSettings.setSoundEnabled(true);
        }
        if (!siemensRallylet.sound.isMidiPlaying(1)) {
            siemensRallylet.sound.playMidi(1);
        } else {
            GameSettings.setSoundEnabled(false);
            siemensRallylet.sound.stopAll();
        }
        siemensRallylet.showOptions();
        dismiss();
    }

    @Override // com.cymevia.m3g.SiemensRally.MenuScreen
    public void onActivate(SiemensRallylet siemensRallylet) {
        super.onActivate(siemensRallylet);
        toggleSound(siemensRallylet);
    }

    @Override // com.cymevia.m3g.SiemensRally.MenuScreen
    public void onCommand(Command command, SiemensRallylet siemensRallylet) {
        if (command == GameResources.selectCommand) {
            toggleSound(siemensRallylet);
        } else if (command == GameResources.backCommand) {
            siemensRallylet.showOptions();
            dismiss();
        }
    }
}
