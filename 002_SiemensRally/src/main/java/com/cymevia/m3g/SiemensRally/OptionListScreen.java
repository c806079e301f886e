package com.cymevia.m3g.SiemensRally;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStoreNotOpenException;

public class OptionListScreen extends BaseScreen {
    boolean closed = false;
    String title = "";
    Vector itemLabels = new Vector();
    String[] itemValues = null;
    private int mode;

    OptionListScreen(Font defaultFont, Object owner, Image image) {
        super(defaultFont, owner, image);
        String itemValue;
        String itemLabel;
        setPosition(this.defaultX, this.defaultY);
        this.mode = GameResources.midlet.getState();
        if (this.mode == 20) {
            this.itemValues = new String[KeyBindingCheck.tracks.length];
            setTitle(TextStrings.get(6));
            if (SaveStore.open(true)) {
                try {
                    SaveStore.store.getNumRecords();
                } catch (RecordStoreNotOpenException e) {
                }
                for (int i2 = 0; i2 < 6; i2++) {
                    int i = RecordFinder.findRecord(SaveStore.store, i2);
                    if (i != -1) {
                        SaveStore.load(i, true);
                        String str = new String(GameUtil.formatTime(SaveStore.time));
                        String str2 = SaveStore.name;
                        this.itemLabels.addElement(slotLabel(i2));
                        addEntry(str2);
                        this.itemValues[i2] = str;
                    }
                }
                SaveStore.close();
            }
            setVisibleRows(2);
        } else {
            this.itemValues = new String[KeyBindingCheck.tracks.length];
            int i3 = 0;
            int column = 0;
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
            if (this.mode == 21) {
                this.title = slotLabel(GameResources.currentTrack);
            } else if (this.mode == 22) {
                this.title = slotLabel(GameResources.currentTrack);
            }
            setTitle(TextStrings.get(i3));
            int length = KeyBindingCheck.tracks.length;
            for (int i4 = 0; i4 < length; i4++) {
                int value = KeyBindingCheck.getTrackValue(i4, column);
                if (this.mode == 21) {
                    itemValue = new String(GameUtil.formatTime(value));
                } else {
                    itemValue = new StringBuffer().append("").append(value).toString();
                }
                itemLabel = KeyBindingCheck.getTrackName(i4);
                addEntry(new StringBuffer().append("").append(i4 + 1).append(" ").append(itemLabel).toString());
                this.itemValues[i4] = itemValue;
            }
            setVisibleRows(3);
        }
        this.centerX = GameResources.background.getWidth() / 2;
        this.contentY = this.headerImage.getHeight() + 20 + ((int) (this.font.getHeight() * 1.5f));
    }

    private String slotLabel(int i) {
        return TextStrings.get(20 + i);
    }

    public void paint(Graphics graphics) {
        if (this.closed) {
            return;
        }
        graphics.setFont(this.font);
        int height = this.font.getHeight();
        int height2 = 158 - GameResources.images[18].getHeight();
        if (this.upBlinking) {
            graphics.drawImage(GameResources.images[21], graphics.getClipWidth() / 2, this.headerImage.getHeight() + 4, 17);
            this.upBlinkFrames--;
            if (this.upBlinkFrames == 0) {
                this.upBlinking = false;
            }
        } else {
            graphics.drawImage(GameResources.images[19], graphics.getClipWidth() / 2, this.headerImage.getHeight() + 4, 17);
        }
        if (this.downBlinking) {
            graphics.drawImage(GameResources.images[20], graphics.getClipWidth() / 2, height2 - 4, 17);
            this.downBlinkFrames--;
            if (this.downBlinkFrames == 0) {
                this.downBlinking = false;
            }
        } else {
            graphics.drawImage(GameResources.images[18], graphics.getClipWidth() / 2, height2 - 4, 17);
        }
        int i = 5;
        int width = graphics.getClipWidth() - (i * 2);
        int height4 = this.headerImage.getHeight() + 20 + (height / 2);
        graphics.setColor(-1);
        graphics.drawString(this.title, graphics.getClipWidth() / 2, height4, 17);
        for (int i2 = this.firstVisible; i2 < entryCount(); i2++) {
            if (i2 < this.firstVisible + this.visibleRows) {
                int firstRowY = firstRowY();
                if (this.mode == 20) {
                    firstRowY += (i2 - this.firstVisible) * ((int) (height * 2.5f) + (height / 4));
                } else {
                    firstRowY += (i2 - this.firstVisible) * (height + (height / 4));
                }
                if (i2 == this.cursor) {
                    graphics.setStrokeStyle(0);
                    graphics.setColor(-14407046);
                } else {
                    graphics.setStrokeStyle(0);
                    graphics.setColor(-16777216);
                }
                if (this.mode == 20) {
                    graphics.fillRoundRect(i, (firstRowY - height) - 2, width, (height * 2) + 4, 3, 3);
                    if (i2 == this.cursor) {
                        graphics.setColor(-1);
                    } else {
                        graphics.setColor(-3355393);
                    }
                    graphics.drawString((String) this.itemLabels.elementAt(i2), graphics.getClipWidth() / 2, firstRowY - height, 17);
                } else {
                    graphics.fillRoundRect(i, firstRowY, width, height, 3, 3);
                }
                if (i2 == selectedIndex()) {
                    graphics.setColor(-1);
                } else {
                    graphics.setColor(-3355393);
                }
                graphics.drawString((String) this.entries.elementAt(i2), i, firstRowY, 20);
                graphics.drawString(this.itemValues[i2], graphics.getClipWidth() - i - 1, firstRowY, 24);
            }
        }
    }

    public void executeSelection(SiemensRallylet siemensRallylet) {
        if (this.mode == 21) {
            siemensRallylet.closeTimeTable();
        } else if (this.mode == 22) {
            siemensRallylet.closePointsTable();
        } else if (this.mode == 23) {
            if ((GameResources.gameMode == 1 && KeyBindingCheck.raceIndex == 13) || (GameResources.gameMode == 2 && KeyBindingCheck.raceIndex == 25)) {
                if (KeyBindingCheck.getPosition() == 1) {
                    if (GameResources.gameMode == 1) {
                        siemensRallylet.setState(62);
                        KeyBindingCheck.setRaceIndex(14);
                    } else {
                        KeyBindingCheck.setRaceIndex(26);
                        siemensRallylet.setState(63);
                    }
                } else {
                    KeyBindingCheck.resetProgress();
                    siemensRallylet.showMainMenu();
                }
            } else {
                KeyBindingCheck.nextRace();
            }
        } else {
            siemensRallylet.showMainMenu();
        }
        dismiss();
    }

    @Override // com.cymevia.m3g.SiemensRally.BaseScreen
    public void onActivate(SiemensRallylet siemensRallylet) {
        super.onActivate(siemensRallylet);
        executeSelection(siemensRallylet);
    }

    @Override // com.cymevia.m3g.SiemensRally.BaseScreen
    public void onCommand(Command command, SiemensRallylet siemensRallylet) {
        if (command == GameResources.yesCommand) {
            executeSelection(siemensRallylet);
        }
    }

    @Override // com.cymevia.m3g.SiemensRally.BaseScreen
    public void dismiss() {
        this.closed = true;
        super.dismiss();
    }
}
