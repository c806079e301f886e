/*
 * Two-entry menu that sets the music flag in SettingsStore, enabling it for the first entry and
 * disabling it for the second, then returns to the options menu.
 */
package com.cymevia.m3g.SiemensRally;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class SoundToggleMenu extends Menu 
{		
	SoundToggleMenu(Font font, Object owner, Image backImg) 
	{		
		super(font, owner, backImg);
		loadBackgrounds();
		setTitle(Strings.getString(15));		
		setOffset(defaultX, defaultY);
		addItem(Strings.getString(45));
		addItem(Strings.getString(46));
		// The initial highlight is the second entry when music is already enabled and the first
		// otherwise.
		if (SettingsStore.musicEnabled) {
			selected = 1;
		} else {
			selected = 0;
		}
	}

	public void select(SiemensRallylet owner) {	
		if (selected == 0) {
			SettingsStore.setMusicEnabled(true);
		} else {
			SettingsStore.setMusicEnabled(false);
		}
		// Returns to the options menu before clearing items, as exit does.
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
			owner.showOptionsMenu();
			clearItems();
		}
	}
}
