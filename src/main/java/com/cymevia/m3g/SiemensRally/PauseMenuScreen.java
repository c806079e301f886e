/*
 * Four-entry in-game menu whose entries resume, open settings, open instructions, or quit.
 * Quitting drops the world, leaves game mode and shows the main menu. The exit command also
 * resumes.
 */
package com.cymevia.m3g.SiemensRally;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public class PauseMenuScreen extends Menu {
    PauseMenuScreen(Font font, Object owner, Image image) {
        super(font, owner, image);
        clearItems();
        addItem(Strings.getString(167));
        addItem(Strings.getString(8));
        addItem(Strings.getString(10));
        addItem(Strings.getString(166));
        setTitle(Strings.getString(168));
        setOffset(this.defaultX, this.defaultY);
    }

    public void executeSelection(SiemensRallylet siemensRallylet) {
        switch (getSelected()) {
            case 0:
                siemensRallylet.setGameMode(true);
                clearItems();
                break;
            case 1:
                siemensRallylet.showSettings();
                break;
            case 2:
                siemensRallylet.showInstructions();
                break;
            case 3:
                // The world reference is released before leaving game mode.
                GameConfig.world = null;
                siemensRallylet.setGameMode(false);
                siemensRallylet.showMainMenu();
                clearItems();
                break;
        }
        // Runs after every branch, including settings and instructions, so the list is emptied
        // whichever entry was chosen.
        clearItems();
    }

    @Override
    public void activate(SiemensRallylet siemensRallylet) {
        super.activate(siemensRallylet);
        // Activation acts as selecting the current entry.
        executeSelection(siemensRallylet);
    }

    @Override
    public void handleCommand(Command command, SiemensRallylet siemensRallylet) {
        if (command == GameConfig.selectCommand) {
            executeSelection(siemensRallylet);
        } else if (command == GameConfig.exitCommand) {
            // Exit behaves like entry 0, going back into game mode.
            siemensRallylet.setGameMode(true);
            clearItems();
        }
    }
}
