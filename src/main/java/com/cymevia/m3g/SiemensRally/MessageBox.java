/*
 * Message panel that draws an optional background image, a shadowed title and a word-wrapped,
 * shadowed message, and plays a tone on the fire key. On any command it routes the app according
 * to the app's current state (30–43), then drops the wrapped lines. The owner object lets state 31
 * tell whether the box came from the start screen.
 */
package com.cymevia.m3g.SiemensRally;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;

public final class MessageBox {
    protected Font font = null;
    protected Image image = null;
    protected Object owner = null;
    private int panelX = 0;
    private int panelY = 0;
    protected String text = null;
    private int textX;
    private int textY;
    /**
     * Wrapped message lines; null after clearLines, which paint treats as no body.
     */
    protected Vector lines;

    /**
     * The message is wrapped to 122 pixels wide at construction. An anchor of 0 means
     * auto-placement, worked out in paint.
     */
    public MessageBox(int anchorX, int anchorY, Font font, Object owner, Image image, String text, String msg) {
        this.font = font;
        this.owner = owner;
        this.image = image;
        this.text = text;
        this.textX = Menu.defaultX;
        this.textY = Menu.defaultY;
        this.lines = GameUtil.wrapText(msg, 122, font);
        this.panelX = anchorX;
        this.panelY = anchorY;
    }

    public void clearLines() {
        this.lines.removeAllElements();
        this.lines = null;
    }

    public void paint(Graphics graphics) {
        if (this.image != null) {
            graphics.drawImage(this.image, 0, 0, 20);
        }
        // text must be non-null, and an empty title is skipped. Each string is drawn once in black
        // one pixel down and right, then in white, giving a drop shadow.
        if (this.text.length() > 0) {
            Font prevFont = graphics.getFont();
            graphics.setFont(GameConfig.hudFont);
            graphics.setColor(-16777216);
            graphics.drawString(this.text, this.textX + 1, this.textY + 1, 20);
            graphics.setColor(-1);
            graphics.drawString(this.text, this.textX, this.textY, 20);
            graphics.setFont(prevFont);
        }
        int size = this.lines == null ? 0 : this.lines.size();
        if (size > 0) {
            Font prevFont = graphics.getFont();
            graphics.setFont(this.font);
            int height = this.font.getHeight();
            // With zero anchors, x centers on the clip width and y centers the block on 79 plus
            // half the image height. For example, 3 lines of 12 px with a 40 px image give 79 + 20
            // - 18 = 81.
            int x = this.panelX == 0 ? graphics.getClipWidth() / 2 : this.panelX;
            int y = this.panelY == 0 ? 79 + (this.image.getHeight() / 2) + ((-(size * height)) / 2) : this.panelY;
            // All shadow passes run before the white pass, so no shadow overlaps the text of an
            // earlier line.
            graphics.setColor(-16777216);
            for (int i = 0; i < size; i++) {
                graphics.drawString((String) this.lines.elementAt(i), x + 1, (i * height) + y, 17);
            }
            graphics.setColor(-1);
            for (int i = 0; i < size; i++) {
                graphics.drawString((String) this.lines.elementAt(i), x, (i * height) + y, 17);
            }
            graphics.setFont(prevFont);
        }
    }

    public void onKey(int key, SiemensRallylet siemensRallylet) {
        // Fire plays a short tone (MIDI note 85, 50 ms, volume 75) only when both the music and
        // tone flags are on; playback errors are ignored.
        if (key == Canvas.FIRE && SettingsStore.musicEnabled && GameConfig.toneEnabled) {
            try {
                Manager.playTone(85, 50, 75);
            } catch (Exception e) {
            }
        }
    }

    public void onCommand(Command command, SiemensRallylet siemensRallylet) {
        // Each state is a different dialog. Most pair the confirm command with an action and any
        // other command with returning to the previous screen.
        switch (siemensRallylet.getState()) {
            case 30:
                if (command == GameConfig.backCommand) {
                    siemensRallylet.onBackSelected();
                    break;
                } else {
                    siemensRallylet.showMainMenu();
                    break;
                }
            case 31:
                // When the owner is the start screen, control returns to the start menu; any other
                // owner resumes the game.
                if (!(this.owner instanceof GameStartScreen)) {
                    siemensRallylet.resumeGame();
                    break;
                } else {
                    siemensRallylet.showStartMenu();
                    break;
                }
            case 32:
                if (command != GameConfig.confirmCommand) {
                    siemensRallylet.showPreviousScreen();
                    break;
                } else {
                    // Confirming wipes the save before the new game starts.
                    SaveData.resetSave();
                    siemensRallylet.startNewGame();
                    break;
                }
            case 33:
                siemensRallylet.showPreviousScreen();
                break;
            case 34:
                if (command != GameConfig.confirmCommand) {
                    siemensRallylet.showPreviousScreen();
                    break;
                } else {
                    siemensRallylet.clearBestTimes();
                    break;
                }
            case 35:
            case 37:
                if (command != GameConfig.confirmCommand) {
                    siemensRallylet.showPreviousScreen();
                    break;
                } else {
                    siemensRallylet.restartRace();
                    break;
                }
            case 36:
                if (command != GameConfig.confirmCommand) {
                    siemensRallylet.showPreviousScreen();
                    break;
                } else {
                    siemensRallylet.quitRace();
                    break;
                }
            case 38:
                siemensRallylet.closePanel(this);
                break;
            case 39:
                siemensRallylet.startRace(GameConfig.difficulty);
                break;
            case 40:
                if (command == GameConfig.backCommand) {
                    siemensRallylet.continueGame(GameConfig.currentStage);
                    break;
                } else {
                    siemensRallylet.showPreviousScreen();
                    break;
                }
            case 41:
                siemensRallylet.showPreviousScreen();
                break;
            // Difficulty 1 records state 10. Difficulty 2 records 20 and also reinitialises the
            // store. Both then restart from stage 1.
            case 42:
                if (GameConfig.difficulty == 1) {
                    SaveData.recordState(10);
                } else {
                    SaveData.recordState(20);
                    SaveData.initStore();
                }
                GameConfig.currentStage = 1;
                siemensRallylet.startActivatedGame();
                break;
            case 43:
                siemensRallylet.afterConfirmation();
                break;
        }
        // Runs for every command, known state or not, so the box paints no body afterwards.
        clearLines();
    }
}
