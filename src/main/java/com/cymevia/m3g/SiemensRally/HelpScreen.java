/*
 * Shows a titled text page loaded from a resource and scrolls it under a header image. The
 * constructor reads the resource line by line into one StringBuffer, ending each line with '\r',
 * and prepends the app title and version when the game is in state 27. paint clips to the area
 * below the header and calls drawLines to render the lines from contentTop. It then moves
 * contentTop up by scrollSpeed, and wraps it back down once the text has passed its limit. UP and
 * DOWN change scrollSpeed through decelerate and accelerate, and the confirm or exit command
 * leaves through handleBack.
 */
package com.cymevia.m3g.SiemensRally;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HelpScreen {
    private final boolean scrollable;
    /**
     * All text lives in one buffer with '\r' after each line; drawLines splits on that character.
     */
    StringBuffer lines = new StringBuffer();
    /**
     * contentTop is the y of the first line and shifts as the text scrolls; endY records the y of
     * the last line drawn.
     */
    int contentTop,
        lineCount = 0, endY;

    private int scrollSpeed = 0;

	private Image header = null;
    private String title = "";
    private int titleY, titleX;
    private Font textFont = null;
    private Object owner = null;
    private int spacing = 0;
    private int offset = 0;
	
	private String appTitle = "Pocket 3D Rally";
	/**
	 * Requires GameConfig.game to be set before construction.
	 */
	private String versionText = new StringBuffer().append("Version ").append(GameConfig.game.getAppProperty("MIDlet-Version")).toString();

    public HelpScreen(String t, String resource, Font f, Object stateContext,
            Image img) {
		header = img;
        textFont = f;
        owner = stateContext;
        title = t;
        titleX = Menu.defaultX;
        titleY = Menu.defaultY;
        StringBuffer buffer = new StringBuffer();

		// In state 27 the title and version go into the buffer but are not counted in lineCount.
		if (GameConfig.game.getState() == 27) { 
			lines.append(appTitle + "\r");
			lines.append(versionText + "\r");
		}
        InputStream in = getClass().getResourceAsStream(resource);
        DataInputStream data = new DataInputStream(in);
        lineCount = 0;

        try {
            // lineCount counts only resource lines; readLine returning -1 ends the loop, and an
            // EOFException is also treated as the normal end.
            while(UtfLineReader.readLine(data, buffer) != -1) {
                String str = buffer.toString();
                lines.append(str + "\r");
                ++lineCount;
            }

            data.close();
        } catch (EOFException e) {
        } catch (IOException ioException) {
            ioException.printStackTrace();
        }

        // Requires a non-null header image, although drawTitle tolerates a null one.
        contentTop = header.getHeight() + 2;
		endY = contentTop;
        // Example: 14 lines in a font 12 high give 168, which is above 158, so scrolling is
        // enabled.
        scrollable = ((lineCount * textFont.getHeight()) > 158);
    }

    public void clearLines() {
        lines.delete(0,lines.length());
    }

    public void drawTitle(Graphics g){
        if (header != null)
            g.drawImage(header, 0, 0, Graphics.LEFT | Graphics.TOP);

        if (title != "") {
			Font prevFont = g.getFont();
			g.setFont(GameConfig.headerFont);
            g.setColor(0x000000);
            g.drawString(title, titleX+1, titleY+1, Graphics.LEFT | Graphics.TOP);
            g.setColor(0xFFFFFF);
            g.drawString(title, titleX, titleY, Graphics.LEFT | Graphics.TOP);
            g.setFont(prevFont);
        }
	}

    public void drawLines(Graphics g, int drawOffset, int skipLines) {
        int index = 0;
        int start = 0;
        int x = drawOffset;
        int y = 0;
        int len;

		Font prevFont = g.getFont();
		g.setFont(textFont);

        while(true) {
            len = 0;

            // Scans forward to the next '\r' or the end of the buffer, so len is the line length
            // without its separator.
            while(start + len < lines.length() && (lines.charAt(start+len) != '\r')) {
                len++;
            }

            y = skipLines + contentTop + index * g.getFont().getHeight();

            // Empty lines and lines at or above y 0 are not drawn but still advance index, which
            // keeps later lines in place.
            if( len > 0 && y > 0 ) {
                String line = lines.toString();
                int lineStart = start;
                // drawSubstring takes an offset and a length, so this value is a length rather
                // than an end index.
                int lineEnd = len;
                g.setColor(0x000000);
                g.drawSubstring(line, lineStart, lineEnd, x+1, y, Graphics.LEFT | Graphics.TOP );
                g.setColor(0xFFFFCC);
                g.drawSubstring(line, lineStart, lineEnd, x, y, Graphics.LEFT | Graphics.TOP );
            }

            // Steps past the '\r'; reaching the buffer length ends the loop.
            start = start + len + 1;
            // stop at the end of the text or when the next line would run off the bottom
            if(start >= lines.length() || (y + textFont.getHeight()*2) > 158)
                break;

            index++;
        }
	    endY = y;
		g.setFont(prevFont);
    }

    public void paint(Graphics g) {
        int contentTop, contentBottom;
        int contentHeight = 158 - header.getHeight() - 4;
        contentTop = header.getHeight();

        g.setClip(0, contentTop, GameConfig.canvas.getWidth(), contentHeight);

        contentBottom = contentTop + contentHeight;
        int contentCentre = (contentBottom-contentTop)/2 + contentTop;
        int contentStart = contentCentre - textFont.getHeight() / 2;
        int target = 0;
        if (this.contentTop < contentStart) {
        if (endY <= contentStart) { // not crossed the halfway line yet
            target = endY - scrollSpeed;
        }
        else // finish at target line
            target = contentStart;
    } else {
        // already crossed it
        target = this.contentTop;
    }
        drawLines(g,1,0);
        // The text moves up by scrollSpeed pixels on each paint; a speed of zero holds it still.
        this.contentTop -= scrollSpeed;
        // Example: 20 lines at height 12 give a limit of -216; once contentTop drops below that,
        // the text restarts at 158 - 12 = 146.
        int limit =
            (lineCount>2) ?
            (-(lineCount-2) * textFont.getHeight())
            : -lineCount*textFont.getHeight();
        if(this.contentTop < limit)
		endY = this.contentTop = 158 - textFont.getHeight();
            // reset, ready for scrolling
        g.setClip(0,0,132,176);
        if( scrollable )
            g.drawImage(GameConfig.sprites[18],g.getClipWidth()/2,176-10-5,Graphics.TOP | Graphics.HCENTER);
    }

    private void handleBack(SiemensRallylet game) {
		switch(game.getState()) {
		case 27:
		case 28:
			// A previousState of -9090 leads to the main menu, and any other value to the pause
			// menu.
			if (game.previousState == -9090) {
				game.showMainMenu();
			} else
				game.showPauseMenu();
		default:
			break;
		}
        // Empties the text buffer in every state, so the page's text must be loaded again before
        // it can be shown.
        clearLines();
	}

    public void onCommand(Command cmd,SiemensRallylet game){
        if (cmd == GameConfig.confirmCommand || cmd == GameConfig.exitCommand) {
            handleBack(game);
        }
    }

    /**
     * Example: a speed of 22 drops to 18, 14 drops to 12, and from 10 down it falls by one per
     * call until it stops at 0.
     */
    public void decelerate() {
        // continue to decelerate
        if (scrollSpeed > 20) scrollSpeed -= 4;
        else if (scrollSpeed > 10) scrollSpeed -= 2;
        else {
            if(--scrollSpeed < 0)
                scrollSpeed = 0;
        }
    }

    /**
     * Example from 0: 1, 2, 3, 4, 5, 7, 9, 11, 15, 19, 23; once the speed reaches 20 or more it
     * stops growing.
     */
    public void accelerate() {
        // continue to accelerate
        if (scrollSpeed < 5) scrollSpeed += 1;
        else if (scrollSpeed < 10) scrollSpeed += 2;
        else if (scrollSpeed < 20) scrollSpeed += 4;
    }

    public void onKeyPressed(int key,SiemensRallylet game) {
    
        // Keys are ignored when the text fits without scrolling.
        if (scrollable) {
            switch (key) {
            default:
                break;
            case Canvas.UP:
                decelerate();
                break;
            case Canvas.DOWN:
                accelerate();
                break;
            }
        }
    }
}
