/*
 * Builds the main menu from seven localized entries and maps the selected index to a game
 * transition: start menu, previous screen, options, best times, help, about or exit. The order of
 * the addItem calls must match the cases in selectItem.
 */
package com.cymevia.m3g.SiemensRally;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public class MainMenuScreen extends Menu {
    MainMenuScreen(Font f, Object stateContext, Image img) {
        super(f, stateContext, img);
        loadBackgrounds();
        addItem(Strings.getString(6));
        addItem(Strings.getString(7));
        addItem(Strings.getString(8));
        addItem(Strings.getString(9));
        addItem(Strings.getString(18));
        addItem(Strings.getString(10));
        addItem(Strings.getString(11));
        setTitle("");
        setOffset(defaultX, defaultY);
    }

    public void selectItem(SiemensRallylet game) {
        switch( getSelected() ) {
        // Clears the car animation and sets the in-game flag before showing the start menu.
        case 0:
            GameConfig.carAnimation = null;
            GameConfig.inGame = true;
            game.showStartMenu();
            break;
        case 1:
            game.showPreviousScreen();
		    // Set after the screen change, so showPreviousScreen still sees the earlier flag
		    // value.
		    GameConfig.inGame = false;
            break;
        case 2:
            game.showOptions();
            break;
        case 3:
            game.showBestTimes();
            break;
        case 4:
            game.showHelp();
            break;
        case 5:
            game.showAbout();
            break;
        case 6:
            game.exitGame();
            break;
        }
    }

    /**
     * Runs the current selection straight after the base activation.
     */
    public void activate(SiemensRallylet game) {
        super.activate(game);
        selectItem( game );
    }

    public void handleCommand( Command cmd, SiemensRallylet game ){
        if( cmd == GameConfig.selectCommand ) {
            selectItem(game);
        } 
    }
}
