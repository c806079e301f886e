/*
 * Two-entry switch for SettingsStore.lightEnabled: entry 0 turns it on and entry 1 turns it off,
 * then the options menu returns and the items are cleared. Activation or select applies the
 * choice; exit leaves it unchanged.
 */
package com.cymevia.m3g.SiemensRally;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class ToggleOptionScreen extends Menu {
    ToggleOptionScreen(Font font, Object owner, Image image) {
        super(font, owner, image);
        clearItems();
        setTitle(Strings.getString(16));
        setOffset(this.defaultX, this.defaultY);
        addItem(Strings.getString(45));
        addItem(Strings.getString(46));
        // Preselects the entry that would flip the current value: 1 while enabled, 0 while
        // disabled.
        if (SettingsStore.lightEnabled) {
            this.selected = 1;
        } else {
            this.selected = 0;
        }
    }

    public void toggleOption(SiemensRallylet siemensRallylet) {
        if (this.selected == 0) {
            SettingsStore.setLightEnabled(true);
        } else {
            SettingsStore.setLightEnabled(false);
        }
        // The options menu is shown before the items are cleared, matching every other exit path
        // of this screen.
        siemensRallylet.showOptionsMenu();
        clearItems();
    }

    @Override
    public void activate(SiemensRallylet siemensRallylet) {
        super.activate(siemensRallylet);
        toggleOption(siemensRallylet);
    }

    @Override
    public void handleCommand(Command command, SiemensRallylet siemensRallylet) {
        if (command == GameConfig.selectCommand) {
            toggleOption(siemensRallylet);
        } else if (command == GameConfig.exitCommand) {
            siemensRallylet.showOptionsMenu();
            clearItems();
        }
    }
}
