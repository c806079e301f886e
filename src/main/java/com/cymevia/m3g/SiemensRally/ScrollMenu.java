/*
 * Adds a scrolling window and wrap-around to Menu: each move adjusts scrollOffset so the selection
 * stays within visibleCount rows, and starts a two-paint arrow highlight that a subclass's
 * painting counts down.
 */
package com.cymevia.m3g.SiemensRally;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public abstract class ScrollMenu
    extends Menu
{

    int visibleCount;
    int scrollOffset;
    boolean scrollingDown;
    boolean scrollingUp;
    int downFrames;
    int upFrames;

    ScrollMenu(Font pfont, Object powner, Image backImg)
    {
        super(pfont, powner, backImg);
        visibleCount = 5;
        scrollOffset = 0;
    }
    
    public void setVisibleCount(int newcount) {
    	visibleCount = newcount;
    }

    protected void moveUp()
    {
        int oldSel = getSelected();
        super.moveUp();
        scrollingDown = true;
        downFrames = 2;
        if(getSelected() + 1 == scrollOffset && scrollOffset > 0)
            scrollOffset--;
        // Wrapping from the top selects the last item; with 6 items and 3 visible, scrollOffset
        // becomes 3 so items 3 to 5 show.
        if(oldSel == 0)
            if(visibleCount > getItemCount())
            {
                setSelected(getItemCount() - 1);
            } else
            {
                scrollOffset = getItemCount() - visibleCount;
                setSelected(getItemCount() - 1);
            }
    }

    protected void moveDown()
    {
        int oldsel = getSelected();
        super.moveDown();
        scrollingUp = true;
        upFrames = 2;
        if(getSelected() - scrollOffset == visibleCount && scrollOffset < getItemCount() - visibleCount)
            scrollOffset++;
        // Wrapping from the bottom selects the first item and, when the window is full, resets
        // scrollOffset to 0.
        if(oldsel == getItemCount() - 1)
            if(visibleCount > getItemCount())
            {
                setSelected(0);
            } else
            {
                scrollOffset = 0;
                setSelected(0);
            }
    }

}
