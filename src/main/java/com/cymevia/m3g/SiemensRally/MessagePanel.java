/*
 * Draws a modal message made of an optional background image, a heading, and a body split into
 * lines, each drawn as white text over a black shadow one pixel to the right. onCommand chooses
 * the next screen from the game's current state and the command given, then calls clear, which
 * drops the lines so later paints show only the image and heading. FIRE plays a short tone when
 * both music and tones are enabled.
 */
package com.cymevia.m3g.SiemensRally;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;

public final class MessagePanel {
    protected Image image = null;
    protected String text = null;
    protected Font font = null;
    protected Object owner = null;
    /**
     * Lines from GameUtil.wrapText; null after clear().
     */
    protected Vector lines;
    private int textX, textY;
    /**
     * A value of zero on either axis makes paint place the text automatically on that axis.
     */
    private int anchorX = 0, anchorY = 0;

    public MessagePanel(int anchorX, int anchorY, Font f, Object ctrl, Image img, String text,
            String msg) {
        font = f;
        owner = ctrl;
        image = img;
        this.text = text;
        textX = Menu.defaultX;
        textY = Menu.defaultY;
        // Built once here; paint only draws the stored lines, so the message text cannot change
        // afterwards.
        lines = GameUtil.wrapText(msg,128-6,f);
		this.anchorX = anchorX;
        this.anchorY = anchorY;
    }

    public void clear() {
        lines.removeAllElements();
        lines = null;
    }

	public void paint(Graphics g) {
	    if (image != null)
            g.drawImage(image, 0, 0, Graphics.LEFT | Graphics.TOP);

        // text must not be null; an empty string skips the heading.
        if (text.length() > 0) {
            Font prevFont = g.getFont();
            g.setFont(GameConfig.hudFont);
            g.setColor(0x000000);
            g.drawString(text, textX + 1, textY + 1, Graphics.LEFT | Graphics.TOP);
            g.setColor(0xFFFFFF);
            g.drawString(text, textX, textY, Graphics.LEFT | Graphics.TOP);
            g.setFont(prevFont);
        }

	    int itemCount = ((lines == null) ? 0 : lines.size());
        int x,y;
        if (itemCount <= 0)
            return;

			Font prevFont = g.getFont();
			g.setFont(font);

            int h = font.getHeight();

            // Example: with a clip width of 128, x is 64, and HCENTER anchoring centres each line
            // on it.
            if( anchorX == 0)
                x = g.getClipWidth()/2;
            else
                x = anchorX;
            // Needs image when anchorY is 0. Example: an image 40 high and 3 lines of height 12
            // give y = 79 + 20 - 18 = 81.
            if( anchorY == 0)
                y = 79 + (image.getHeight()/2) - itemCount*h/2;
            else
                y = anchorY;

            // Shadow pass first, one pixel to the right, then the white pass drawn over it.
            g.setColor(0x000000);

            for( int i = 0; i < itemCount; ++i ){
                g.drawString((String)lines.elementAt(i), x+1, y+i*h, Graphics.TOP | Graphics.HCENTER );
            }

            g.setColor(0xFFFFFF);

            for( int i = 0; i < itemCount; ++i ){
                g.drawString((String)lines.elementAt(i), x, y+i*h, Graphics.TOP | Graphics.HCENTER );
            }

            g.setFont(prevFont);
    }

    /**
     * Plays a short tone on fire when music and tones are enabled.
     */
    public void onKeyPressed(int key,final SiemensRallylet game){
        if( key == Canvas.FIRE && SettingsStore.musicEnabled == true && GameConfig.toneEnabled == true ){
            // Any exception from playTone is swallowed, and the key press has no other effect.
            try{
                Manager.playTone(85,50,75);
            }catch(Exception e){
            }
        }
    }

    public void onCommand(Command cmd,SiemensRallylet game){

        // Each case is a game state; most treat confirmCommand or backCommand as the positive
        // answer and any other command as a return to the previous screen.
        switch( game.getState() ){
        case 30:
            if( cmd == GameConfig.backCommand ) {
                game.onBackSelected();
            }else{
                game.showMainMenu();
            }
            break;
        // Goes back to the start menu when that menu opened this panel, and otherwise resumes the
        // race.
        case 31:
            if( owner instanceof StartMenu )
                game.showStartMenu();
            else
                game.resumeGame();
            break;
        case 32:
            if( cmd == GameConfig.confirmCommand ) {
               // The save data is reset before the new game starts.
               SaveData.resetSave();
               game.startNewGame();
            }else{
                game.showPreviousScreen();
            }
            break;
        case 33:
            game.showPreviousScreen();
            break;
        case 34:
            if( cmd == GameConfig.confirmCommand ) {
               game.clearBestTimes();
            }else{
                game.showPreviousScreen();
            }
            break;
        case 35:
        case 37:
            if( cmd == GameConfig.confirmCommand ) {
               game.restartRace();
            }else{
                game.showPreviousScreen();
            }
            break;
        case 36:
            if( cmd == GameConfig.confirmCommand ) {
               game.quitRace();
            }else{
                game.showPreviousScreen();
            }
            break;
        case 38:
           game.closePanel(this);
           break;
        case 39:
           game.startRace(GameConfig.difficulty);
           break;
        case 40:
           if( cmd == GameConfig.backCommand ){
              game.continueGame(GameConfig.currentStage);
            }else {
                game.showPreviousScreen();
            }
            break;
        case 41:
           game.showPreviousScreen();
           break;
        case 42:
           if( GameConfig.difficulty == 1 ){
                SaveData.recordState(10);
           }else{
                SaveData.recordState(20);
                SaveData.initStore();
           }
           // The stage is set only after the save state has been recorded, and just before the
           // game starts.
           GameConfig.currentStage = 1;
           game.startActivatedGame();
           break;
        case 43:
           game.afterConfirmation();
           break;
        case 44:
            game.showMainMenu();
            break;
        default:
            break;

        }
       // Runs for every state, including unhandled ones, so any later paint shows no body lines.
       clear();
    }
}
