/*
 * Shows either the stored best times or one of three result tables, chosen once in the constructor
 * from the game's screen mode, and acts on confirm according to that mode. Item names and
 * right-aligned value strings live in parallel structures indexed by item position, with an extra
 * label per row in best-times mode. ScrollMenu fields drive the arrows and the visible window
 * while painting, and clearing the items sets a flag that stops all further painting.
 */
package com.cymevia.m3g.SiemensRally;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStoreNotOpenException;

public class RecordsMenu
extends ScrollMenu {
    boolean finished;
    String header;
    Vector labels;
    private int mode;
    String[] values;

	RecordsMenu(Font font, Object owner, Image backImg) {
	super(font, owner, backImg);
    finished = false;
    header = "";
    labels = new Vector();
    values = null;
	setOffset(defaultX, defaultY);
	mode = GameConfig.game.getScreenMode();
	if ( mode == 20 ) { // best times
		values = new String[SaveData.names.length];
		setTitle(Strings.getString(6));
		if ( BestTimesStore.openStore(true) ) {
			int recordId;
			try {
				BestTimesStore.recordStore.getNumRecords();
			}
			catch(RecordStoreNotOpenException e) {
			}
			// Keys 0 to 5 are looked up in turn; a missing key (-1) adds no row, so labels, items
			// and values stay aligned with one another.
			for ( int i=0; i < 6; i++ ) {
				recordId = RecordStoreUtil.findRecordIdByKey(BestTimesStore.recordStore, i);
				if ( recordId != -1 ) {
					BestTimesStore.readRecord(recordId, true);
					String value = new String(GameUtil.formatTime(BestTimesStore.bestTime));
					String name = BestTimesStore.bestName;
					labels.addElement(getLabel(i));
					addItem(name);
					// Stores the value at the index of the item just added, which differs from i
					// when earlier keys were missing.
					values[getItemCount() - 1] = value;
				}
			}
			BestTimesStore.closeStore();
		}
		setVisibleCount(2);
	}
	else { // result tables
		values = new String[SaveData.names.length];
		int which=0;
		int n=0;
		
		// Mode 21 shows times from result set 1 with the stage label as header, mode 22 raw
		// numbers from set 2 with the same header, and mode 23 raw numbers from set 3 under title
		// string 7.
		switch ( mode ) {
			case 21: which = 113; n=1; header = getLabel(GameConfig.currentStage); break;
			case 22: which = 113; n=2; header = getLabel(GameConfig.currentStage); break;
			case 23: which = 7; n=3; break;
		}
		setTitle(Strings.getString(which));
		int size = SaveData.names.length;
		for ( int i=0; i < size; i++ ) {
			int result = SaveData.getResult(i, n);
			String value = mode == 21? new String(GameUtil.formatTime(result)) : "" + result;
			// In mode 23 row i shows the name at rankOrder[i], while its result still comes from
			// getResult(i, 3).
			String name = mode == 23 ? SaveData.names[SaveData.rankOrder[i]] : SaveData.getName(i);
			addItem("" + (i+1) + " " + name);
			values[i] = value;
		}
		setVisibleCount(3);
	}
    leftX = GameConfig.canvas.getWidth() / 2;
    // Items start below the back image: with a 40-pixel image and a 12-pixel font, topY is 40 + 20
    // + 18 = 78.
    topY = backImage.getHeight() + 20 + (int)(this.font.getHeight() * 1.5f);
	}
		
	private String getLabel(int ind) {
	    return Strings.getString(20 + ind);
	}

	public void paintItems(Graphics g) {
	    int width = g.getClipWidth();
	    if (finished)
	        return;
	    g.setFont(font);
	    int height = font.getHeight();
	    int arrowY = 158 - GameConfig.sprites[18].getHeight();
        // scrollingDown, set by moveUp, shows the alternate top arrow for two paints before it
        // reverts.
        if (scrollingDown)
        {
            g.drawImage(GameConfig.sprites[21], g.getClipWidth() / 2, backImage.getHeight() + 4, Graphics.TOP | Graphics.HCENTER);
            downFrames--;
            if (downFrames == 0)
                scrollingDown = false;
        } else
        {
            g.drawImage(GameConfig.sprites[19], g.getClipWidth() / 2, backImage.getHeight() + 4, Graphics.TOP | Graphics.HCENTER);
        }
        if (scrollingUp)
        {
            g.drawImage(GameConfig.sprites[20], g.getClipWidth() / 2, arrowY - 4, Graphics.TOP | Graphics.HCENTER);
            upFrames--;
            if (upFrames == 0)
                scrollingUp = false;
        } else
        {
            g.drawImage(GameConfig.sprites[18], g.getClipWidth() / 2, arrowY - 4, Graphics.TOP | Graphics.HCENTER);
        }
        int margin = 5;
        int rowWidth = width - margin * 2;
        int headerY = backImage.getHeight() + 20 + height / 2;
        g.setColor(0xffffff);
        g.drawString(header, width / 2, headerY, Graphics.TOP | Graphics.HCENTER);
	    for (int i = scrollOffset; i < getItemCount(); i++)
	    {
	        if (i >= scrollOffset + visibleCount)
	            continue;
	        int itemY = getTopY();
	        // Best-times rows leave room for a label line above the name: with a 12-pixel font the
	        // step is 30 + 3 = 33 pixels, against 12 + 3 = 15 in the tables.
	        if ( mode == 20 )
	        	itemY += (i - scrollOffset) * ((int) (height*2.5f) + height/4);
	        else
	        	itemY += (i - scrollOffset) * (height + height / 4);
	        if (i == selected)
	        {
	            g.setStrokeStyle(0);
	            g.setColor(0x242a7a);
	        } else
	        {
	            g.setStrokeStyle(0);
	            g.setColor(0);
	        }
			if ( mode == 20 ) {
				// The box reaches height + 2 above itemY so the centred label drawn at itemY -
				// height falls inside it.
				g.fillRoundRect(margin, itemY - height-2, rowWidth, height*2 + 4, 3, 3);
				if (i == selected )
					g.setColor(0xffffff);
				else
					g.setColor(0xccccff);
				g.drawString((String)labels.elementAt(i), g.getClipWidth() / 2, itemY - height, Graphics.TOP | Graphics.HCENTER);
			}
			else
				g.fillRoundRect(margin, itemY, rowWidth, height, 3, 3);
	        if (i == getSelected())
	            g.setColor(0xffffff);
	        else
	            g.setColor(0xccccff);
	        g.drawString((String)items.elementAt(i), margin, itemY, Graphics.LEFT | Graphics.TOP);
	        g.drawString(values[i], g.getClipWidth() - margin-1, itemY, Graphics.RIGHT | Graphics.TOP);
	    }
	
	}

    public void select(SiemensRallylet owner)
    {
		if ( mode == 21 )
			owner.closeStageResults();
		else if ( mode == 22 )
			owner.closeRallyResults();
		else if ( mode == 23 ) {
			// In state 13 on difficulty 1 or state 25 on difficulty 2, any position but first
			// wipes the save and ends the game, while first place records the next state and shows
			// that difficulty's screen.
			if ( (GameConfig.difficulty == 1 && SaveData.state == 13)
				|| (GameConfig.difficulty == 2 && SaveData.state == 25) ) {
			    if (SaveData.getPlayerPosition() != 1)
			    {
			        SaveData.resetSave();
			        owner.endGame();
			    } else
			    if (GameConfig.difficulty == 1)
			    {
			        owner.showScreen(62);
			        SaveData.recordState(14);
			    } else
			    {
			        SaveData.recordState(26);
			        owner.showScreen(63);
			    }
			}
			else
				SaveData.advanceState();
			
		}
		else	
			owner.showMainMenu();
		clearItems();
    }
    
    public void activate(SiemensRallylet owner)
    {
        super.activate(owner);
        select(owner);
    }

    public void handleCommand(Command command, SiemensRallylet owner)
    {
        if(command == GameConfig.confirmCommand)
            select(owner);
    }
    
    public void clearItems()
    {
        finished = true;
        super.clearItems();
    }

}
