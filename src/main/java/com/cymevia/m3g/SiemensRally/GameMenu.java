/*
 * Menu with two entries whose effect depends on the saved campaign state: it starts a rally, opens
 * the stage or training menu, or advances the saved state, then empties its item list.
 */
package com.cymevia.m3g.SiemensRally;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public class GameMenu extends Menu
{

    GameMenu(Font font, Object owner, Image backImg)
    {
        super(font, owner, backImg);		
        loadBackgrounds();
     	addItem(Strings.getString(87));
		addItem(Strings.getString(86));
		setTitle(Strings.getString(7));
		setOffset(defaultX, defaultY);
    }

    public void select(SiemensRallylet owner)
    {
        switch(getSelected())
        {
        // First entry: state 0 starts a rally, state 9 opens the stage menu, and any other state
        // is advanced instead.
        case 0:
			if ( SaveData.state == 0 )
                owner.startRally();
			else if(SaveData.state == 9)
                GameConfig.game.showStageMenu();
			else
				SaveData.advanceState();
            break;

        // Second entry opens the stage menu only in state 0; every other state opens the training
        // menu, passing this menu along.
        case 1:
			if ( SaveData.state == 0 ) {
				GameConfig.game.showStageMenu();
			}
			else {			
				owner.showTrainingMenu(this);
			}
			break;
        }
        clearItems();
    }

    public void activate(SiemensRallylet owner)
    {
        super.activate(owner);
        select(owner);
    }

    public void handleCommand(Command command, SiemensRallylet owner)
    {
        if(command == GameConfig.selectCommand)
            select(owner);
        else if(command == GameConfig.exitCommand) {
            owner.showMainMenu();
            clearItems();
       }
    }
}
