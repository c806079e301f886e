package com.cymevia.m3g.SiemensRally;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public class MainMenuScreen extends MenuScreen {
    MainMenuScreen(Font font, Object owner, Image image) {
        super(font, owner, image);
        clearEntries();
        addEntry(TextStrings.get(6));
        addEntry(TextStrings.get(7));
        addEntry(TextStrings.get(8));
        addEntry(TextStrings.get(9));
        addEntry(TextStrings.get(18));
        addEntry(TextStrings.get(10));
        addEntry(TextStrings.get(11));
        setTitle("");
        setPosition(this.defaultX, this.defaultY);
    }

    @Override // com.cymevia.m3g.SiemensRally.MenuScreen
    public void executeSelection(SiemensRallylet siemensRallylet) {
        switch (selectedIndex()) {
            case 0:
                GameResources.resumeData = null;
                GameResources.newGame = true;
                siemensRallylet.showModeMenu();
                return;
            case 1:
                siemensRallylet.showSeasonMenu();
                GameResources.newGame = false;
                return;
            case 2:
                siemensRallylet.showOptions();
                return;
            case 3:
                siemensRallylet.showRecords();
                return;
            case 4:
                siemensRallylet.showExtras();
                return;
            case 5:
                siemensRallylet.showHelp();
                return;
            case 6:
                siemensRallylet.exitGame();
                return;
            default:
                return;
        }
    }

    @Override // com.cymevia.m3g.SiemensRally.MenuScreen
    public void onActivate(SiemensRallylet siemensRallylet) {
        super.onActivate(siemensRallylet);
        executeSelection(siemensRallylet);
    }

    @Override // com.cymevia.m3g.SiemensRally.MenuScreen
    public void onCommand(Command command, SiemensRallylet siemensRallylet) {
        if (command == GameResources.selectCommand) {
            executeSelection(siemensRallylet);
        }
    }
}
