/*
 * Scrollable results list whose content depends on the app state captured at construction. State
 * 20 lists up to six best-time slots read from BestTimesStore. States 21, 22 and 23 list every
 * SaveData entry using column 1 (formatted as a time), 2 or 3. Names sit in items and the
 * right-aligned values in the parallel itemValues array, with slot labels in itemLabels for state
 * 20 only. Confirming or activating routes onward by mode, and clearItems sets closed so that
 * paintItems stops drawing.
 */
package com.cymevia.m3g.SiemensRally;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStoreNotOpenException;

public class OptionListScreen extends ScrollMenu {
    /**
     * Set by clearItems; once true, paintItems draws nothing.
     */
    boolean closed = false;
    String title = "";
    Vector itemLabels = new Vector();
    /**
     * Parallel to items and sized to SaveData.names.length in every mode.
     */
    String[] itemValues = null;
    private int mode;

    OptionListScreen(Font defaultFont, Object owner, Image image) {
        super(defaultFont, owner, image);
        String itemValue;
        String itemLabel;
        setOffset(this.defaultX, this.defaultY);
        // The mode is fixed here, so later state changes do not alter layout or routing.
        this.mode = GameConfig.game.getState();
        if (this.mode == 20) {
            this.itemValues = new String[SaveData.names.length];
            setTitle(Strings.getString(6));
            if (BestTimesStore.openStore(true)) {
                try {
                    BestTimesStore.recordStore.getNumRecords();
                } catch (RecordStoreNotOpenException e) {
                }
                // Keys 0–5 are looked up and missing ones (-1) are skipped, so the list can hold
                // fewer than six rows.
                for (int i2 = 0; i2 < 6; i2++) {
                    int i = RecordStoreUtil.findRecordIdByKey(BestTimesStore.recordStore, i2);
                    if (i != -1) {
                        BestTimesStore.readRecord(i, true);
                        String str = new String(GameUtil.formatTime(BestTimesStore.bestTime));
                        String str2 = BestTimesStore.bestName;
                        // Label, name and value are appended together so the three lists stay
                        // index-aligned; the value goes into the slot addItem just filled.
                        this.itemLabels.addElement(slotLabel(i2));
                        addItem(str2);
                        this.itemValues[getItemCount() - 1] = str;
                    }
                }
                BestTimesStore.closeStore();
            }
            // Best-time rows are taller, so two show at once instead of three.
            setVisibleCount(2);
        } else {
            this.itemValues = new String[SaveData.names.length];
            int i3 = 0;
            int column = 0;
            // Title string and result column by mode: 21 uses 113 and column 1, 22 uses 113 and
            // column 2, and 23 uses 7 and column 3. Any other mode falls back to string 0 and
            // column 0.
            if (this.mode == 21) {
                i3 = 113;
                column = 1;
            } else if (this.mode == 22) {
                i3 = 113;
                column = 2;
            } else if (this.mode == 23) {
                i3 = 7;
                column = 3;
            }
            // Only 21 and 22 get a subheading from the current stage's slot label; 23 keeps the
            // empty title.
            if (this.mode == 21) {
                this.title = slotLabel(GameConfig.currentStage);
            } else if (this.mode == 22) {
                this.title = slotLabel(GameConfig.currentStage);
            }
            setTitle(Strings.getString(i3));
            int length = SaveData.names.length;
            for (int i4 = 0; i4 < length; i4++) {
                int value = SaveData.getResult(i4, column);
                if (this.mode == 21) {
                    itemValue = new String(GameUtil.formatTime(value));
                } else {
                    itemValue = new StringBuffer().append("").append(value).toString();
                }
                itemLabel = SaveData.getName(i4);
                // Rows read as a 1-based rank followed by the name, e.g. index 0 with name N gives
                // "1 N".
                addItem(new StringBuffer().append("").append(i4 + 1).append(" ").append(itemLabel).toString());
                this.itemValues[i4] = itemValue;
            }
            setVisibleCount(3);
        }
        // Rows start below the back image plus 20 px plus 1.5 font heights, e.g. 30 + 20 + 18 = 68
        // for a 30 px image and a 12 px font.
        this.leftX = GameConfig.canvas.getWidth() / 2;
        this.topY = this.backImage.getHeight() + 20 + ((int) (this.font.getHeight() * 1.5f));
    }

    private String slotLabel(int i) {
        return Strings.getString(20 + i);
    }

    public void paintItems(Graphics graphics) {
        if (this.closed) {
            return;
        }
        graphics.setFont(this.font);
        int height = this.font.getHeight();
        int height2 = 158 - GameConfig.sprites[18].getHeight();
        // The top arrow uses sprite 21 while scrollingDown counts its frames down to zero, and 19
        // otherwise. The bottom arrow likewise swaps 20 for 18 while scrollingUp.
        if (this.scrollingDown) {
            graphics.drawImage(GameConfig.sprites[21], graphics.getClipWidth() / 2, this.backImage.getHeight() + 4, 17);
            this.downFrames--;
            if (this.downFrames == 0) {
                this.scrollingDown = false;
            }
        } else {
            graphics.drawImage(GameConfig.sprites[19], graphics.getClipWidth() / 2, this.backImage.getHeight() + 4, 17);
        }
        if (this.scrollingUp) {
            graphics.drawImage(GameConfig.sprites[20], graphics.getClipWidth() / 2, height2 - 4, 17);
            this.upFrames--;
            if (this.upFrames == 0) {
                this.scrollingUp = false;
            }
        } else {
            graphics.drawImage(GameConfig.sprites[18], graphics.getClipWidth() / 2, height2 - 4, 17);
        }
        int i = 5;
        int width = graphics.getClipWidth() - (i * 2);
        int height4 = this.backImage.getHeight() + 20 + (height / 2);
        graphics.setColor(-1);
        graphics.drawString(this.title, graphics.getClipWidth() / 2, height4, 17);
        // Only the visibleCount rows starting at scrollOffset are drawn.
        for (int i2 = this.scrollOffset; i2 < getItemCount(); i2++) {
            if (i2 < this.scrollOffset + this.visibleCount) {
                int firstRowY = getTopY();
                if (this.mode == 20) {
                    // Row pitch is int(2.5h) + h/4 in mode 20 and h + h/4 otherwise, e.g. 33 and
                    // 15 for h = 12.
                    firstRowY += (i2 - this.scrollOffset) * ((int) (height * 2.5f) + (height / 4));
                } else {
                    firstRowY += (i2 - this.scrollOffset) * (height + (height / 4));
                }
                if (i2 == this.selected) {
                    graphics.setStrokeStyle(0);
                    graphics.setColor(-14407046);
                } else {
                    graphics.setStrokeStyle(0);
                    graphics.setColor(-16777216);
                }
                if (this.mode == 20) {
                    // Mode 20 boxes cover the slot label line above the row as well as the row
                    // itself.
                    graphics.fillRoundRect(i, (firstRowY - height) - 2, width, (height * 2) + 4, 3, 3);
                    if (i2 == this.selected) {
                        graphics.setColor(-1);
                    } else {
                        graphics.setColor(-3355393);
                    }
                    graphics.drawString((String) this.itemLabels.elementAt(i2), graphics.getClipWidth() / 2, firstRowY - height, 17);
                } else {
                    graphics.fillRoundRect(i, firstRowY, width, height, 3, 3);
                }
                if (i2 == getSelected()) {
                    graphics.setColor(-1);
                } else {
                    graphics.setColor(-3355393);
                }
                // Names are left-aligned at x 5 (anchor 20, LEFT|TOP) and values right-aligned one
                // pixel inside the right margin (anchor 24, RIGHT|TOP).
                graphics.drawString((String) this.items.elementAt(i2), i, firstRowY, 20);
                graphics.drawString(this.itemValues[i2], graphics.getClipWidth() - i - 1, firstRowY, 24);
            }
        }
    }

    public void executeSelection(SiemensRallylet siemensRallylet) {
        if (this.mode == 21) {
            siemensRallylet.closeStageResults();
        } else if (this.mode == 22) {
            siemensRallylet.closeRallyResults();
        } else if (this.mode == 23) {
            // Mode 23 at the final state for the difficulty (13 for 1, 25 for 2) has two outcomes.
            // First place records 14 or 26 and shows screen 62 or 63. Any other finish resets the
            // save and returns to the main menu. Earlier states simply advance.
            if ((GameConfig.difficulty == 1 && SaveData.state == 13) || (GameConfig.difficulty == 2 && SaveData.state == 25)) {
                if (SaveData.getPlayerPosition() == 1) {
                    if (GameConfig.difficulty == 1) {
                        siemensRallylet.showScreen(62);
                        SaveData.recordState(14);
                    } else {
                        SaveData.recordState(26);
                        siemensRallylet.showScreen(63);
                    }
                } else {
                    SaveData.resetSave();
                    siemensRallylet.showMainMenu();
                }
            } else {
                SaveData.advanceState();
            }
        } else {
            siemensRallylet.showMainMenu();
        }
        // Runs on every path, setting closed so the list stops painting.
        clearItems();
    }

    @Override
    public void activate(SiemensRallylet siemensRallylet) {
        super.activate(siemensRallylet);
        executeSelection(siemensRallylet);
    }

    @Override
    public void handleCommand(Command command, SiemensRallylet siemensRallylet) {
        // Only the confirm command is handled; others are ignored.
        if (command == GameConfig.confirmCommand) {
            executeSelection(siemensRallylet);
        }
    }

    @Override
    public void clearItems() {
        this.closed = true;
        super.clearItems();
    }
}
