/*
 * Lists six level entries and starts a race with the highlighted one unless save data marks it
 * locked. onSelect refreshes the locked flag and swaps the soft commands, so selectAndLaunch and
 * paintBlink both depend on it having run for the current entry. A locked entry gets the locked
 * command instead of select, and paintBlink flashes a warning string while it stays highlighted.
 */
package com.cymevia.m3g.SiemensRally;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.AnimationController;

// menu that shows a blinking message while the selected entry is locked
public class BlinkingMenuScreen extends Menu
{
	/**
	 * Alternates between opaque black and red on each paintBlink call, so the flash rate follows
	 * the repaint rate.
	 */
	int blinkColor = 0xFF000000;
	boolean locked = false;

	AnimationController[] animControllers = null;
	BlinkingMenuScreen(Font gFont, Object owner, Image titleImg)
	{
		super(gFont, owner, titleImg);
		
		clearItems();
		
		addItem( Strings.getString(20) );
		addItem( Strings.getString(21) );
		addItem( Strings.getString(22) );
		addItem( Strings.getString(23) );
		addItem( Strings.getString(24) );
		addItem( Strings.getString(25) );
		
		setTitle( Strings.getString(55) );
		setOffset(defaultX, defaultY);
	}

	@Override
	public void activate(SiemensRallylet midlet)
	{
		super.activate(midlet);
		// Activating launches at once, through the same lock check as the select command.
		selectAndLaunch(midlet);
	}

	@Override
	public void handleCommand(Command c, SiemensRallylet midlet)
	{
		if ( c == GameConfig.selectCommand )
		{
			selectAndLaunch(midlet);			
		}
		else if ( c == GameConfig.lockedCommand )
		{
			midlet.showLockedLevel(this);
		}
		else if ( c == GameConfig.exitCommand )
		{
			midlet.closeLevelMenu();
			clearItems();
		}
	}
	
	public void selectAndLaunch(SiemensRallylet midlet)
	{
		if (!locked)
		{
			GameConfig.currentStage = getSelected();
			midlet.startRace();
			clearItems();
		}
	}

	protected void onSelect(SiemensRallylet midlet)
	{
		midlet.clearCommands();
		midlet.getScreen().addCommand(GameConfig.exitCommand);
		locked = SaveData.isLocked(getSelected());
		if (locked)
		{
			midlet.getScreen().addCommand(GameConfig.lockedCommand);
		}
		else
		{
			midlet.getScreen().addCommand(GameConfig.selectCommand);
		}
	}	
	
	public void paintBlink(Graphics g)
	{
		//******************************************************
		// Blinking locked key
		
		if(locked)
		{
			g.setFont( GameConfig.titleFont );
			int c = g.getColor();
			if(blinkColor == 0xFF000000)
			{
				blinkColor = 0xFFFF3333;
			}
			else
			{
				blinkColor = 0xFF000000;
			}
			g.setColor( blinkColor );
			g.drawString( Strings.getString(51), 66, 158 - g.getFont().getHeight() * 2, Graphics.TOP|Graphics.HCENTER );
			// Restores the saved color, but the font goes back to the menu's own font rather than
			// whatever was set before the call.
			g.setColor( c );
			g.setFont( font );
		}
	}
	
}
