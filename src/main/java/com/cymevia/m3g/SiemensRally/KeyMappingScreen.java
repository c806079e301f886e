/*
 * Runs the key-binding editor as a small state machine driven through the midlet's state: 6 lists
 * the actions with their bound keys, 7 waits for a key for the selected action, 8 reports a key
 * that may not be bound, and 9 reports a key taken from another action. Commands move between
 * states through handleState and handleCommand, key presses go through assignKey, and paintItems
 * draws the current state. Bindings live in SettingsStore.settingValues, indexed by row, and are
 * saved only once none is left unassigned.
 */
package com.cymevia.m3g.SiemensRally;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class KeyMappingScreen extends ScrollMenu 
{

	// header labels drawn above the key list
	String leftLabel;
	String rightLabel;
	
	Vector introLines;
	Vector controlsLines;
	Vector hintLines;
	
	/**
	 * Set by clearItems; once true, paintItems draws nothing.
	 */
	boolean finished = false;
	
	int[] savedKeys = null;

	KeyMappingScreen(Font gFont, Object owner, Image titleImg)
	{
		super(gFont, owner, titleImg);
		leftLabel = "";
		rightLabel = "";
		leftX = GameConfig.canvas.getWidth() / 2;
		// List starts 18 pixels below the title image, leaving room for the header labels drawn at
		// image height plus 3.
		topY = backImage.getHeight() + 16 + 2;
		setOffset(defaultX, defaultY);
		setTitle( Strings.getString(14) );
		addItem(Strings.getString(30));
		addItem(Strings.getString(31));
		addItem(Strings.getString(32));
		addItem(Strings.getString(33));
		addItem(Strings.getString(34));
		addItem(Strings.getString(35));
		addItem(Strings.getString(36));
		leftLabel = Strings.getString(28);
		rightLabel = Strings.getString(29);

		String s1 = Strings.getResourcePath( Integer.toString( 40 ) );
		String s2 = Strings.getResourcePath( Integer.toString( 41 ) );
		String s3 = Strings.getResourcePath( Integer.toString( 42 ) );
		
		// Each message is wrapped to 130 pixels in the menu font once here, and states 7, 8 and 9
		// paint from these vectors.
		introLines = GameUtil.wrapText(s1, 130, gFont);
		controlsLines = GameUtil.wrapText(s2, 130, gFont);
		hintLines = GameUtil.wrapText(s3, 130, gFont);
		
		resetSelection();
	}
	
	// reset to first item
	private void resetSelection()
	{
		selected = 0;
		setSelected(7);		
	}
	
	@Override
	public void paintItems(Graphics g)
	{
		if (finished) return;
		
		Font font = g.getFont();
		g.setFont( this.font );
		int r = 1;
		int W = g.getClipWidth() - r * 2;
		int x = g.getClipWidth() >> 1;
		// Base line for centered messages: half the title image height plus 79; each message case
		// then moves it up by about half its own height.
		int y = (backImage.getHeight() >>> 1) + 69 + 10;
		int h = g.getFont().getHeight() + 2;

		int x1 = (g.getClipWidth() >> 1);
		int x2 = x1 >> 1;
		int x3 = g.getClipWidth() / 6;
		
		switch (GameConfig.game.getState())
		{
			
		//*************************************************
		// major key binding menu
			
		case 6:
			final int barH = GameConfig.sprites[18].getHeight();
			final int y2 = (158 - barH);
			// The pressed arrow sprite is shown for downFrames repaints after a scroll, counting
			// down to zero before the plain sprite returns.
			if(scrollingDown)
			{
				g.drawImage(GameConfig.sprites[21], x1, backImage.getHeight(), Graphics.TOP|Graphics.HCENTER);
				downFrames--;
				if(downFrames==0) scrollingDown=false;
			}
			else
			{
				g.drawImage( GameConfig.sprites[19], x1, backImage.getHeight(), Graphics.TOP|Graphics.HCENTER );
			}
			if(scrollingUp)
			{
				g.drawImage(GameConfig.sprites[20], x1, y2 + 10, Graphics.TOP | Graphics.HCENTER);
				upFrames--;
				if(upFrames==0) scrollingUp=false;
			}
			else
			{
				g.drawImage( GameConfig.sprites[18], x1, y2 + 10, Graphics.TOP | Graphics.HCENTER );
			}
			int jj = backImage.getHeight() + 3;
			g.setColor( 0xFFFFFF );
			g.drawString( leftLabel, r, jj, Graphics.TOP | Graphics.LEFT );
			g.drawString( rightLabel, 132 - r, jj, Graphics.TOP | Graphics.RIGHT );
			
			
			// list selectable lines of text
			for ( int index = scrollOffset; index < getItemCount(); ++index )
			{
				// Only visibleCount rows from scrollOffset are drawn; e.g. with scrollOffset 2 and
				// visibleCount 5, rows 2 to 6.
				if ( index < scrollOffset + visibleCount )
				{
					int ly = getTopY() + ( ( this.font.getHeight() + 3 ) * ( index - scrollOffset ) );
					// filled selection box
					if ( index == getSelected() )
					{
						g.setStrokeStyle( Graphics.SOLID );
						g.setColor( 0x000000 );							
						g.fillRoundRect( r, ly - 1, W, this.font.getHeight() + 1, 3, 3 );
					}
					// visible selection box
					else
					{
						g.setStrokeStyle( Graphics.SOLID );
						g.setColor( 0x242a7a );
						g.drawRoundRect( r, ly - 1, W, this.font.getHeight() + 1, 3, 3 );
					}
					// text of selection or unselection
					g.setColor( ( index == getSelected() ) ? 0xffffff : 0xccccff );
					g.drawString( (String)items.elementAt( index ), r + 2, ly, Graphics.TOP | Graphics.LEFT );
					
					// display key mappings beside text, except on the last row
					if ( index != itemCount - 1 )
					{
						// The row index doubles as the index into settingValues, so row order must
						// match the order of stored bindings.
						int ic = SettingsStore.settingValues[ index ];
						int xx = 132 - r - 2;
						// -999999 marks an unassigned key
						if ( ic == -999999 )
						{
							g.setColor( 0xff3333 );
							g.drawString( "?", xx, ly, Graphics.TOP | Graphics.RIGHT );
						}
						else
						{
							g.drawString( GameConfig.canvas.getKeyName( ic ), xx, ly, Graphics.TOP | Graphics.RIGHT );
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
			// Shifts up by half the line count rounded up, e.g. 3 lines at height 14 move y up 28,
			// leaving room for the action name drawn after the text.
			y -= (h * ((n + 1) / 2));
			
			g.setColor(0xFFFFFF);
			for (int i = 0; i < n; i++)
			{
				g.drawString( (String)introLines.elementAt( i ), x, y, Graphics.TOP | Graphics.HCENTER );
				y += h;
			}
			g.drawString( (String)items.elementAt( selected ), x, y, Graphics.TOP | Graphics.HCENTER );	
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
			// Uses a tighter pitch of h minus h/6, e.g. 14 becomes 12, both for the shift and the
			// line step.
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
	
	public void activate(SiemensRallylet midlet)
	{
		super.activate(midlet);
		handleState(midlet);
	}
	
	private void handleState(SiemensRallylet midlet)
	{
		midlet.clearCommands();
		switch (midlet.getState())
		{
		case 6:
			// The last row is not an action but a revert entry: choosing it calls
			// SettingsStore.revertSettings and resets the highlight instead of prompting for a
			// key.
			if(selected == itemCount - 1)
			{
				SettingsStore.revertSettings();
				resetSelection();
				GameConfig.canvas.addCommand(GameConfig.selectCommand);
			}
			else
			{
				midlet.setState(7);
			}
			GameConfig.canvas.addCommand(GameConfig.exitCommand);
			break;

		// Selecting while waiting for a key cancels and returns to the list.
		case 7:
			// back to key mapping
			midlet.setState(6);
			GameConfig.canvas.addCommand(GameConfig.exitCommand);
			GameConfig.canvas.addCommand(GameConfig.selectCommand);
			break;
			
		case 8:
		case 9:
			// back to key mapping
			midlet.setState(6);
			GameConfig.canvas.addCommand(GameConfig.selectCommand);
			break;
		}
	}
	
	public void onKeyEvent(int keyCode, int state, SiemensRallylet midlet)
	{
		// Every key event is passed on to assignKey; no state check is made here.
		assignKey(keyCode, midlet);
	}

	private boolean allKeysAssigned()
	{
		int l = SettingsStore.settingValues.length;
		// Scans from the end; any -999999 entry means a binding is still missing.
		while (--l >= 0)  {
			if (SettingsStore.settingValues[l] == -999999) {
				return false;
			}
		}
		return true;
	}
	
	// respond to key press
	private void assignKey(int keyCode, SiemensRallylet midlet)
	{
		// dont allow remap for these keys
		if(!SettingsStore.isDigitKey(keyCode))
		{
			// Keys failing isDigitKey are rejected: state 8 shows the message and only confirm is
			// offered.
			midlet.setState(8);
			midlet.clearCommands();
			GameConfig.canvas.addCommand(GameConfig.confirmCommand);
		}
		// if this key has been used already, this is an error
		else if(SettingsStore.isDuplicateKey(selected, keyCode))
		{
			midlet.setState(9);
			midlet.clearCommands();
			GameConfig.canvas.addCommand(GameConfig.confirmCommand);
			// The new key is kept for the selected action and the loop below unbinds it from every
			// other action, so no two rows share it; the other action then reads -999999 and exit
			// stays hidden until it is rebound.
			SettingsStore.settingValues[ selected ] = keyCode;
			// as this key has been used previously, remove the previous mapping
			int l = SettingsStore.settingValues.length;

			while (--l >= 0)
			{
				if (   l != selected
					&& SettingsStore.settingValues[ l ] == keyCode)
				{
					SettingsStore.settingValues[ l ] = -999999;
				}
			}
		}
		else
		{
			midlet.setState(6);
			midlet.clearCommands();
			SettingsStore.settingValues[ selected ] = keyCode;
			// Exit is offered only when no action is left unbound.
			if (allKeysAssigned())
				GameConfig.canvas.addCommand(GameConfig.exitCommand);
			GameConfig.canvas.addCommand(GameConfig.selectCommand);
		}
	}

	@Override
	public void handleCommand(Command cmd, SiemensRallylet midlet)
	{
		if ( cmd == GameConfig.selectCommand )
		{
			handleState(midlet);
		}
		else if ( cmd == GameConfig.exitCommand )
		{
			switch (midlet.getState())
			{
			case 6:
				// With a binding still missing, exit in this state does nothing.
				if( allKeysAssigned() )
				{
					SettingsStore.saveSettings();
					midlet.showSettings();
					clearItems();
				}
				break;
				
			case 7:
				// back to key mapping
				midlet.setState(6);
				midlet.clearCommands();
				GameConfig.canvas.addCommand(GameConfig.exitCommand);
				GameConfig.canvas.addCommand(GameConfig.selectCommand);
				break;
			
			case 8:
			case 9: 
				midlet.setState(6);
				// back to key mapping
				midlet.clearCommands();
				if(allKeysAssigned())
				{
					GameConfig.canvas.addCommand(GameConfig.exitCommand);
				}
				GameConfig.canvas.addCommand(GameConfig.selectCommand);
				break;				
			}
		}
		else if ( cmd == GameConfig.confirmCommand )
		{
			// Confirm dismisses message states 8 and 9 and returns to the list, with exit shown
			// only if every action is bound.
			midlet.setState(6);
			midlet.clearCommands();
			if(allKeysAssigned())
			{
				GameConfig.canvas.addCommand(GameConfig.exitCommand);
			}
			GameConfig.canvas.addCommand(GameConfig.selectCommand);
		}
	}

	
	// release all key binding menu resources
	@Override
	public void clearItems()
	{
		super.clearItems();
		savedKeys = null;
		// Set because the items and message vectors are emptied below and paintItems would
		// otherwise read them.
		finished = true;
		introLines.removeAllElements();
		controlsLines.removeAllElements();
		hintLines.removeAllElements();
		System.gc();
	}

}
