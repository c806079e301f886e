/*
 * Menu that picks between two modes, then shows a wait screen and starts a background loader
 * thread with the chosen manual flag.
 */
package com.cymevia.m3g.SiemensRally;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public class ModeMenu extends Menu
{
	boolean manual;
	ModeMenu(Font pfont, Object powner, Image backImg)
	{
		super(pfont, powner, backImg);
		// Defaults to manual; only choosing the first entry clears it, and nothing in select sets
		// it back.
		manual = true;
		loadBackgrounds();
		addItem(Strings.getString(134));
		addItem(Strings.getString(135));
		setTitle(Strings.getString(133));
		setOffset(defaultX, defaultY);
	}

	public void select(SiemensRallylet owner)
	{
		switch(getSelected())
		{
			case 0: manual = false; break;
		}

		owner.showWaitScreen(45);
		SiemensRallylet.modeSelected = true;
		owner.loaderTask = new AsyncCaller(manual);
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
			// Exit goes back to the game menu when this menu's stored owner is a GameMenu,
			// otherwise to the previous menu.
			if ( super.owner instanceof GameMenu )
				owner.returnToGameMenu();
			else
				owner.returnToPreviousMenu();
		}
	}
}
