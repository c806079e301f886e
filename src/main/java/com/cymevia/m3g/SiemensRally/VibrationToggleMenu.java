/*
 * Two-entry menu titled with string 16 that sets the light flag in SettingsStore, enabling it for
 * the first entry and disabling it for the second, then returns to the options menu.
 */
package com.cymevia.m3g.SiemensRally;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class VibrationToggleMenu extends Menu 
{		
	VibrationToggleMenu(Font font, Object owner, Image backImg) 
	{		
		super(font, owner, backImg);
		loadBackgrounds();
		setTitle(Strings.getString(16));
		setOffset(defaultX, defaultY);
		addItem(Strings.getString(45));
		addItem(Strings.getString(46));
		// The initial highlight follows the light flag: second entry when it is set, first
		// otherwise.
		if (SettingsStore.lightEnabled) {
			selected = 1;
		} else {
			selected = 0;
		}
	}

	public void select(SiemensRallylet owner) {	
		if (selected == 0) {
			SettingsStore.setLightEnabled(true);
		} else {
			SettingsStore.setLightEnabled(false);
		}
		owner.showOptionsMenu();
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
		else if(command == GameConfig.exitCommand) 
		{
			// Exit returns to the options menu without changing the flag.
			owner.showOptionsMenu();
			clearItems();
		}
	}
}
