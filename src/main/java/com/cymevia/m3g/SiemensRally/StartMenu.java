/*
 * Difficulty menu whose first entry starts a campaign on difficulty 1 and whose second starts
 * difficulty 2 only once SaveData.bestState reaches 19. While the locked entry is highlighted,
 * onSelect offers a locked command in place of select, which shows a notice, and paintBlink
 * flashes a message. Items are cleared only when a campaign actually starts.
 */
package com.cymevia.m3g.SiemensRally;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class StartMenu extends Menu
{
    int blinkColor = 0;
	
    StartMenu(Font pfont, Object powner, Image backImg)
    {
        super(pfont, powner, backImg);
        blinkColor = 0xff000000;
		loadBackgrounds();
        addItem(Strings.getString(49));
        addItem(Strings.getString(50));
        setTitle(Strings.getString(48));
        setOffset(defaultX, defaultY);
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
        else if(command == GameConfig.lockedCommand)
            owner.showLockedNotice(this);
        else if(command == GameConfig.exitCommand)
        {
            owner.showMainMenu();
            clearItems();
        }
    }

    public void select(SiemensRallylet owner)
    {
        switch(getSelected())
        {
        case 0:
            GameConfig.difficulty = 1;
            owner.startCampaign();
            clearItems();
            break;

        case 1:
            // Below 19 the second entry does nothing and the menu keeps its items.
            if(SaveData.bestState >= 19)
            {
                GameConfig.difficulty = 2;
                owner.startCampaign();
                clearItems();
            }
            break;
        }
    }

    protected void onSelect(SiemensRallylet owner)
    {
        // Rebuilds the soft commands from scratch: exit always, plus select, or locked when the
        // second entry is still below the threshold.
        owner.clearCommands();
        owner.getCurrentScreen().addCommand(GameConfig.exitCommand);
        if(getSelected() == 1)
        {
            if(SaveData.bestState < 19)
                owner.getCurrentScreen().addCommand(GameConfig.lockedCommand);
            else
                owner.getCurrentScreen().addCommand(GameConfig.selectCommand);
        } else
        {
            owner.getCurrentScreen().addCommand(GameConfig.selectCommand);
        }
    }

    public void paintBlink(Graphics g)
    {
        if(getSelected() == 1 && SaveData.bestState < 19)
        {
            g.setFont(GameConfig.titleFont);
            int c = g.getColor();
            // Each call swaps between black and a red shade, so consecutive paints blink; setColor
            // ignores the high alpha byte.
            if (blinkColor == 0xff000000) 
            	blinkColor = 0xffff3333;
            else
            	blinkColor = 0xff000000;
			g.setColor(blinkColor);
            g.drawString(Strings.getString(51), 66, 158 - g.getFont().getHeight() * 2, Graphics.TOP | Graphics.HCENTER);
            // Restores the caller's colour and the menu font so later drawing is unaffected.
            g.setColor(c);
            g.setFont(font);
        }
    }

}
