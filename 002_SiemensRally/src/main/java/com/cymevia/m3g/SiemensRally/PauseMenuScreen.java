package com.cymevia.m3g.SiemensRally;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public class PauseMenuScreen extends MenuScreen {
    PauseMenuScreen(Font font, Object owner, Image image) {
        super(font, owner, image);
        clearEntries();
        addEntry(TextStrings.get(167));
        addEntry(TextStrings.get(8));
        addEntry(TextStrings.get(10));
        addEntry(TextStrings.get(166));
        setTitle(TextStrings.get(168));
        setPosition(this.defaultX, this.defaultY);
    }

    @Override // com.cymevia.m3g.SiemensRally.MenuScreen
    public void executeSelection(SiemensRallylet siemensRallylet) {
        switch (selectedIndex()) {
            case 0:
                siemensRallylet.closePauseMenu();
                dismiss();
                break;
            case 1:
                siemensRallylet.showOptions();
                break;
            case 2:
                siemensRallylet.showHelp();
                break;
            case 3:
                GameResources.raceState = null;
                siemensRallylet.closePauseMenu();
                siemensRallylet.showMainMenu();
                dismiss();
                break;
        }
        dismiss();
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
        } else if (command == GameResources.backCommand) {
            siemensRallylet.closePauseMenu();
            dismiss();
        }
    }
}
