package com.cymevia.m3g.SiemensRally;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class ToggleOptionScreen extends MenuScreen {
    ToggleOptionScreen(Font font, Object owner, Image image) {
        super(font, owner, image);
        clearEntries();
        setTitle(TextStrings.get(16));
        setPosition(this.defaultX, this.defaultY);
        addEntry(TextStrings.get(45));
        addEntry(TextStrings.get(46));
        if (GameSettings.optionEnabled) {
            this.cursor = 1;
        } else {
            this.cursor = 0;
        }
    }

    public void toggleOption(SiemensRallylet siemensRallylet) {
        if (this.cursor == 0) {
            GameSettings.setOptionEnabled(true);
        } else {
            GameSettings.setOptionEnabled(false);
        }
        siemensRallylet.showOptions();
        dismiss();
    }

    @Override // com.cymevia.m3g.SiemensRally.MenuScreen
    public void onActivate(SiemensRallylet siemensRallylet) {
        super.onActivate(siemensRallylet);
        toggleOption(siemensRallylet);
    }

    @Override // com.cymevia.m3g.SiemensRally.MenuScreen
    public void onCommand(Command command, SiemensRallylet siemensRallylet) {
        if (command == GameResources.selectCommand) {
            toggleOption(siemensRallylet);
        } else if (command == GameResources.backCommand) {
            siemensRallylet.showOptions();
            dismiss();
        }
    }
}
