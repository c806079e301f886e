package com.cymevia.m3g.SiemensRally;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.AnimationController;

// menu that shows a blinking message while the selected entry is linked
public class BlinkingMenuScreen extends MenuScreen
{
	int blinkColor = 0xFF000000;
	boolean linked = false;

	AnimationController[] animControllers = null;
	BlinkingMenuScreen(Font gFont, Object owner, Image titleImg)
	{
		super(gFont, owner, titleImg);
		
		clearItems();
		
		addItem( TextStrings.get(20) );
		addItem( TextStrings.get(21) );
		addItem( TextStrings.get(22) );
		addItem( TextStrings.get(23) );
		addItem( TextStrings.get(24) );
		addItem( TextStrings.get(25) );
		
		setTitle( TextStrings.get(55) );
		setCommands(leftCommand, rightCommand);
	}

	@Override
	public void onActivate(SiemensRallylet midlet)
	{
		super.onActivate(midlet);
		selectAndLaunch(midlet);
	}

	@Override
	public void onCommand(Command c, SiemensRallylet midlet)
	{
		if ( c == GameResources.selectCommand )
		{
			selectAndLaunch(midlet);			
		}
		else if ( c == GameResources.linkedCommand )
		{
			midlet.showLinkedScreen(this);
		}
		else if ( c == GameResources.backCommand )
		{
			midlet.showPreviousMenu();
			dispose();
		}
	}
	
	public void selectAndLaunch(SiemensRallylet midlet)
	{
		if (!linked)
		{
			GameResources.selectedItem = getSelected();
			midlet.startSelected();
			dispose();
		}
	}

	protected void updateCommands(SiemensRallylet midlet)
	{
		midlet.removeCommands();
		midlet.getCanvas().addCommand(GameResources.backCommand);
		linked = KeyBindingCheck.isLinked(getSelected());
		if (linked)
		{
			midlet.getCanvas().addCommand(GameResources.linkedCommand);
		}
		else
		{
			midlet.getCanvas().addCommand(GameResources.selectCommand);
		}
	}	
	
	public void paintBlink(Graphics g)
	{
		final float[] TempColor = new float[4];
		//******************************************************
		// Blinking linked key
		
		if(linked)
		{
			g.setFont( GameResources.messageFont );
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
			g.drawString( TextStrings.get(51), 66, 158 - g.getFont().getHeight() * 2, Graphics.TOP|Graphics.HCENTER );
			g.setColor( c );
			g.setFont( menuFont );
		}
	}
	
}
