/*
 * Options menu that opens one of four settings screens and, on exit, either returns to the main
 * menu or resumes the game depending on a sentinel held by the owner. Its painting adds a checkbox
 * beside rows 1 to 3, ticked when the music, light or vibration flag respectively is set.
 */
package com.cymevia.m3g.SiemensRally;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class OptionsMenu extends Menu
{

    OptionsMenu(Font font, Object owner, Image backImg)
    {
        super(font, owner, backImg);
        loadBackgrounds();
		addItem(Strings.getString(14));
		addItem(Strings.getString(15));
		addItem(Strings.getString(16));
		addItem(Strings.getString(17));
		setTitle(Strings.getString(8));
		setOffset(defaultX, defaultY);
    }

    public void select(SiemensRallylet owner)
    {
        switch(getSelected())
        {
		case 0:
			owner.showGeneralSettings();
			break;
		case 1:
			owner.showMusicSettings();
			break;
        case 2:
	        owner.showLightSettings();
        	break;
		case 3:
			owner.showSoundSettings();
			break;
		case 4:
			owner.menuReturnState = -9090;
			owner.showMainMenu();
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
        else
        if(command == GameConfig.exitCommand)
        {
            // The value -9090 in menuReturnState marks that exit leads to the main menu instead of
            // resuming the game.
            if(owner.menuReturnState == -9090)
                owner.showMainMenu();
            else
                owner.resumeGame();
            clearItems();
        }
    }

    public void paintItems(Graphics g)
    {
		super.paintItems(g);
		int x = 6;
		int y;
		for (int i=1; i<4; i++) {
			// Row step is one and a half font heights minus 4; with a 12-pixel font that is 18 - 4
			// = 14, so rows 1 to 3 sit 14, 28 and 42 pixels below topY.
			int offset = font.getHeight() / 2 + font.getHeight();
			y = i * (offset - 4);
			g.setColor( i == selected? 0xffffff : 0xccccff);	// white or pale blue
			g.drawRect(x, topY + y + 2, 6, 6);
			if ( i == 1 && SettingsStore.musicEnabled || i == 2 && SettingsStore.lightEnabled
			|| i == 3 && SettingsStore.vibrationEnabled )
				g.drawImage(GameConfig.sprites[27], x+2, topY + y + 2, Graphics.LEFT | Graphics.TOP);
			}
    }
	
}
