/*
 * Offers two entries and writes the choice to SettingsStore's vibration flag: entry 0 enables it,
 * entry 1 disables it; applying either closes the menu and clears its items.
 */
package com.cymevia.m3g.SiemensRally;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

// Sound Options screen
public final class SoundOptionsScreen extends Menu
{
	SoundOptionsScreen(Font gFont, Object owner, Image titleImg)
	{
		super(gFont, owner, titleImg);
		clearItems();
		setTitle( Strings.getString(17));
		setOffset(defaultX, defaultY);
		addItem( Strings.getString(45) );
		addItem( Strings.getString(46) );
		
		if(SettingsStore.vibrationEnabled)
		{
			selected = 1;
		}
		else
		{
			selected = 0;
		}
	}

	
	// enable or disable sound via the selected sound menu entry
	public void toggleSound(SiemensRallylet midlet)
	{
		// Only index 0 enables; any other index disables the flag.
		if (selected == 0)
		{
			SettingsStore.setVibrationEnabled(true);
		}
		else
		{
			SettingsStore.setVibrationEnabled(false);
		}
		
		midlet.closeSoundMenu();
		clearItems();
	}
	
	
	// toggle sound flag with selected menu item
	public void activate(SiemensRallylet midlet)
	{
		super.activate(midlet);
		// Activating applies the highlighted entry immediately, like the select command.
		toggleSound(midlet);
	}

	
	public void handleCommand(Command c, SiemensRallylet midlet)
	{
		if ( c == GameConfig.selectCommand )
		{
			toggleSound(midlet);
		}
		else if ( c == GameConfig.exitCommand )
		{
			midlet.closeSoundMenu();
			clearItems();
		}
	}

}
