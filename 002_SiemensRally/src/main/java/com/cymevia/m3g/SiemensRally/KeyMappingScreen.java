package com.cymevia.m3g.SiemensRally;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class KeyMappingScreen extends BaseScreen 
{

	// header labels drawn above the key list
	String leftLabel;
	String rightLabel;
	
	Vector introLines;
	Vector controlsLines;
	Vector hintLines;
	
	boolean finished = false;
	
	int[] savedKeys = null;

	KeyMappingScreen(Font gFont, Object owner, Image titleImg)
	{
		super(gFont, owner, titleImg);
		leftLabel = "";
		rightLabel = "";
		centerX = GameResources.canvas.getWidth() / 2;
		listTop = titleImage.getHeight() + 16 + 2;
		setCommands(leftCommand, rightCommand);
		setTitle( TextStrings.get(14) );
		addItem(TextStrings.get(30));
		addItem(TextStrings.get(31));
		addItem(TextStrings.get(32));
		addItem(TextStrings.get(33));
		addItem(TextStrings.get(34));
		addItem(TextStrings.get(35));
		addItem(TextStrings.get(36));
		leftLabel = TextStrings.get(28);
		rightLabel = TextStrings.get(29);

		String s1 = TextStrings.get( Integer.toString( 40 ) );
		String s2 = TextStrings.get( Integer.toString( 41 ) );
		String s3 = TextStrings.get( Integer.toString( 42 ) );
		
		introLines = GameUtil.wrapText(s1, 130, gFont);
		controlsLines = GameUtil.wrapText(s2, 130, gFont);
		hintLines = GameUtil.wrapText(s3, 130, gFont);
		
		resetSelection();
	}
	
	// reset to first item
	private void resetSelection()
	{
		selectedIndex = 0;
		setState(7);		
	}
	
	@Override
	public void paint(Graphics g)
	{
		if (finished) return;
		
		Font font = g.getFont();
		g.setFont( menuFont );
		int r = 1;
		int W = g.getClipWidth() - r * 2;
		int x = g.getClipWidth() >> 1;
		int y = (titleImage.getHeight() >>> 1) + 69 + 10;
		int h = g.getFont().getHeight() + 2;

		int x1 = (g.getClipWidth() >> 1);
		int x2 = x1 >> 1;
		int x3 = g.getClipWidth() / 6;
		
		switch (GameResources.midlet.getGameState())
		{
			
		//*************************************************
		// major key binding menu
			
		case 6:
			final int barH = GameResources.images[18].getHeight();
			final int y2 = (158 - barH);
			if(blinkLeft)
			{
				g.drawImage(GameResources.images[21], x1, titleImage.getHeight(), Graphics.TOP|Graphics.HCENTER);
				blinkLeftFrames--;
				if(blinkLeftFrames==0) blinkLeft=false;
			}
			else
			{
				g.drawImage( GameResources.images[19], x1, titleImage.getHeight(), Graphics.TOP|Graphics.HCENTER );
			}
			if(blinkRight)
			{
				g.drawImage(GameResources.images[20], x1, y2 + 10, Graphics.TOP | Graphics.HCENTER);
				blinkRightFrames--;
				if(blinkRightFrames==0) blinkRight=false;
			}
			else
			{
				g.drawImage( GameResources.images[18], x1, y2 + 10, Graphics.TOP | Graphics.HCENTER );
			}
			int jj = titleImage.getHeight() + 3;
			g.setColor( 0xFFFFFF );
			g.drawString( leftLabel, r, jj, Graphics.TOP | Graphics.LEFT );
			g.drawString( rightLabel, 132 - r, jj, Graphics.TOP | Graphics.RIGHT );
			
			
			// list selectable lines of text
			for ( int index = firstVisible; index < itemCount(); ++index )
			{
				if ( index < firstVisible + visibleRows )
				{
					int ly = getListY() + ( ( menuFont.getHeight() + 3 ) * ( index - firstVisible ) );
					// filled selection box
					if ( index == getSelected() )
					{
						g.setStrokeStyle( Graphics.SOLID );
						g.setColor( 0x000000 );							
						g.fillRoundRect( r, ly - 1, W, menuFont.getHeight() + 1, 3, 3 );
					}
					// visible selection box
					else
					{
						g.setStrokeStyle( Graphics.SOLID );
						g.setColor( 0x242a7a );
						g.drawRoundRect( r, ly - 1, W, menuFont.getHeight() + 1, 3, 3 );
					}
					// text of selection or unselection
					g.setColor( ( index == getSelected() ) ? 0xffffff : 0xccccff );
					g.drawString( (String)items.elementAt( index ), r + 2, ly, Graphics.TOP | Graphics.LEFT );
					
					// display key mappings beside text, except on the last row
					if ( index != rowCount - 1 )
					{
						int ic = GameSettings.keyCodes[ index ];
						int xx = 132 - r - 2;
						// -999999 marks an unassigned key
						if ( ic == -999999 )
						{
							g.setColor( 0xff3333 );
							g.drawString( "?", xx, ly, Graphics.TOP | Graphics.RIGHT );
						}
						else
						{
							g.drawString( GameResources.canvas.getKeyName( ic ), xx, ly, Graphics.TOP | Graphics.RIGHT );
						}
					}
				}
			}			
			break;
			
		//******************************************			
		// 	prompt for a new key
		//******************************************
		case 7:
			int n = introLines.size();
			y -= (h * ((n + 1) / 2));
			
			g.setColor(0xFFFFFF);
			for (int i = 0; i < n; i++)
			{
				g.drawString( (String)introLines.elementAt( i ), x, y, Graphics.TOP | Graphics.HCENTER );
				y += h;
			}
			g.drawString( (String)items.elementAt( selectedIndex ), x, y, Graphics.TOP | Graphics.HCENTER );	
			break;
			
		//******************************************			
		// key cannot be assigned
		//******************************************
		case 8:
			
			n = controlsLines.size();
			y -= (h * (n / 2));
					
			g.setColor( 0xFFFFFF );
			for (int i = 0; i < n; i++)
			{
				g.drawString( (String)controlsLines.elementAt( i ), x, y, Graphics.TOP | Graphics.HCENTER );
				y += h;
			}
			break;
			
		//******************************************
		// key already in use
		//******************************************
		case 9:
			
			n = hintLines.size();
			y -= ((h - (h / 6)) * (n / 2));	

			g.setColor( 0xFFFFFF );
			for (int i = 0; i < n; i++)
			{
				g.drawString( (String)hintLines.elementAt( i ), x, y, Graphics.TOP | Graphics.HCENTER );
				y += h - (h / 6);
			}
			break;
			
		}	
		
		g.setFont(font);
	}	
	
	public void onActivate(SiemensRallylet midlet)
	{
		super.onActivate(midlet);
		handleState(midlet);
	}
	
	private void handleState(SiemensRallylet midlet)
	{
		midlet.removeCommands();
		switch (midlet.getGameState())
		{
		case 6:
			if(selectedIndex == rowCount - 1)
			{
				GameSettings.resetKeys();
				resetSelection();
				GameResources.canvas.addCommand(GameResources.selectCommand);
			}
			else
			{
				midlet.setGameState(7);
			}
			GameResources.canvas.addCommand(GameResources.backCommand);
			break;

		case 7:
			// back to key mapping
			midlet.setGameState(6);
			GameResources.canvas.addCommand(GameResources.backCommand);
			GameResources.canvas.addCommand(GameResources.selectCommand);
			break;
			
		case 8:
		case 9:
			// back to key mapping
			midlet.setGameState(6);
			GameResources.canvas.addCommand(GameResources.selectCommand);
			break;
		}
	}
	
	@Override
	public void onKeyPressed(int keyCode, int state, SiemensRallylet midlet)
	{
		assignKey(keyCode, midlet);
	}

	private boolean allKeysAssigned()
	{
		int l = GameSettings.keyCodes.length;
		while (--l >= 0)  {
			if (GameSettings.keyCodes[l] == -999999) {
				return false;
			}
		}
		return true;
	}
	
	// respond to key press
	private void assignKey(int keyCode, SiemensRallylet midlet)
	{
		// dont allow remap for these keys
		if(!GameSettings.isRemappable(keyCode))
		{
			midlet.setGameState(8);
			midlet.removeCommands();
			GameResources.canvas.addCommand(GameResources.okCommand);
		}
		// if this key has been used already, this is an error
		else if(GameSettings.isKeyInUse(selectedIndex, keyCode))
		{
			midlet.setGameState(9);
			midlet.removeCommands();
			GameResources.canvas.addCommand(GameResources.okCommand);
			GameSettings.keyCodes[ selectedIndex ] = keyCode;
			// as this key has been used previously, remove the previous mapping
			int l = GameSettings.keyCodes.length;

			while (--l >= 0)
			{
				if (   l != selectedIndex
					&& GameSettings.keyCodes[ l ] == keyCode)
				{
					GameSettings.keyCodes[ l ] = -999999;
				}
			}
		}
		else
		{
			midlet.setGameState(6);
			midlet.removeCommands();
			GameSettings.keyCodes[ selectedIndex ] = keyCode;
			if (allKeysAssigned())
				GameResources.canvas.addCommand(GameResources.backCommand);
			GameResources.canvas.addCommand(GameResources.selectCommand);
		}
	}

	@Override
	public void onCommand(Command cmd, SiemensRallylet midlet)
	{
		if ( cmd == GameResources.selectCommand )
		{
			handleState(midlet);
		}
		else if ( cmd == GameResources.backCommand )
		{
			switch (midlet.getGameState())
			{
			case 6:
				if( allKeysAssigned() )
				{
					GameSettings.saveKeys();
					midlet.closeScreen();
					dispose();
				}
				break;
				
			case 7:
				// back to key mapping
				midlet.setGameState(6);
				midlet.removeCommands();
				GameResources.canvas.addCommand(GameResources.backCommand);
				GameResources.canvas.addCommand(GameResources.selectCommand);
				break;
			
			case 8:
			case 9: 
				midlet.setGameState(6);
				// back to key mapping
				midlet.removeCommands();
				if(allKeysAssigned())
				{
					GameResources.canvas.addCommand(GameResources.backCommand);
				}
				GameResources.canvas.addCommand(GameResources.selectCommand);
				break;				
			}
		}
		else if ( cmd == GameResources.okCommand )
		{
			midlet.setGameState(6);
			midlet.removeCommands();
			if(allKeysAssigned())
			{
				GameResources.canvas.addCommand(GameResources.backCommand);
			}
			GameResources.canvas.addCommand(GameResources.selectCommand);
		}
	}

	
	// release all key binding menu resources
	@Override
	public void dispose()
	{
		super.dispose();
		savedKeys = null;
		finished = true;
		introLines.removeAllElements();
		controlsLines.removeAllElements();
		hintLines.removeAllElements();
		System.gc();
	}

}
