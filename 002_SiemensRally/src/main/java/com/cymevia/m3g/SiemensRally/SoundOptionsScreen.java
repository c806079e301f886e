package com.cymevia.m3g.SiemensRally;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

// Sound Options screen
public final class SoundOptionsScreen extends MenuScreen
{
	SoundOptionsScreen(Font gFont, Object owner, Image titleImg)
	{
		super(gFont, owner, titleImg);
		clearItems();
		setTitle( TextStrings.get(17));
		setCommands(leftCommand, rightCommand);
		addItem( TextStrings.get(45) );
		addItem( TextStrings.get(46) );
		
		if(GameSettings.muted)
		{
			selectedIndex = 1;
		}
		else
		{
			selectedIndex = 0;
		}
	}

	
	// enable or disable sound via the selected sound menu entry
	public void toggleSound(SiemensRallylet midlet)
	{
		if (selectedIndex == 0)
		{
			GameSettings.setSoundEnabled(true);
		}
		else
		{
			GameSettings.setSoundEnabled(false);
		}
		
		midlet.closeScreen();
		dispose();
	}
	
	
	// toggle sound flag with selected menu item
	public void onActivate(SiemensRallylet midlet)
	{
		super.onActivate(midlet);
		toggleSound(midlet);
	}

	
	public void onCommand(Command c, SiemensRallylet midlet)
	{
		if ( c == GameResources.selectCommand )
		{
			toggleSound(midlet);
		}
		else if ( c == GameResources.backCommand )
		{
			midlet.closeScreen();
			dispose();
		}
	}

}
