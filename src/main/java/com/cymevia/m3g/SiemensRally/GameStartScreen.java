/*
 * Two-entry start menu that picks campaign difficulty 1 or 2. The second entry stays locked until
 * SaveData.bestState reaches 19. Each selection change rebuilds the soft-key commands. Select or
 * activation starts the campaign at the chosen difficulty and clears the menu.
 */
package com.cymevia.m3g.SiemensRally;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameStartScreen extends Menu {
    /**
     * Alternates between opaque black (0xFF000000) and a second color on each paintBlinkHint call,
     * so the lock hint blinks at the paint rate.
     */
    int blinkColor = -16777216;

    GameStartScreen(Font font, Object owner, Image image) {
        super(font, owner, image);
        clearItems();
        addItem(Strings.getString(49));
        addItem(Strings.getString(50));
        setTitle(Strings.getString(48));
        setOffset(this.defaultX, this.defaultY);
    }

    @Override
    public void activate(SiemensRallylet siemensRallylet) {
        super.activate(siemensRallylet);
        // Activation acts like pressing select on the current entry.
        executeSelection(siemensRallylet);
    }

    @Override
    public void handleCommand(Command command, SiemensRallylet siemensRallylet) {
        if (command == GameConfig.selectCommand) {
            executeSelection(siemensRallylet);
        } else if (command == GameConfig.lockedCommand) {
            siemensRallylet.showLockedNotice(this);
        } else if (command == GameConfig.exitCommand) {
            siemensRallylet.showMainMenu();
            clearItems();
        }
    }

    public void executeSelection(SiemensRallylet siemensRallylet) {
        switch (getSelected()) {
            case 0:
                GameConfig.difficulty = 1;
                siemensRallylet.startCampaign();
                clearItems();
                return;
            case 1:
                // Entry 1 needs a bestState of at least 19. Below that the call returns with no
                // effect, and the locked command added by onSelect shows the notice instead.
                if (SaveData.bestState >= 19) {
                    GameConfig.difficulty = 2;
                    siemensRallylet.startCampaign();
                    clearItems();
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    protected void onSelect(SiemensRallylet siemensRallylet) {
        siemensRallylet.clearCommands();
        siemensRallylet.getScreen().addCommand(GameConfig.exitCommand);
        // Commands are cleared and rebuilt on each selection: exit always, plus locked for a
        // locked entry 1 and select otherwise.
        if (getSelected() == 1) {
            if (SaveData.bestState < 19) {
                siemensRallylet.getScreen().addCommand(GameConfig.lockedCommand);
                return;
            } else {
                siemensRallylet.getScreen().addCommand(GameConfig.selectCommand);
                return;
            }
        }
        siemensRallylet.getScreen().addCommand(GameConfig.selectCommand);
    }

    public void paintBlinkHint(Graphics graphics) {
        if (getSelected() != 1) {
            return;
        }
        if (SaveData.bestState < 19) {
            graphics.setFont(GameConfig.smallFont);
            int color = graphics.getColor();
            if (this.blinkColor == -16777216) {
                this.blinkColor = -52429;
            } else {
                this.blinkColor = -16777216;
            }
            graphics.setColor(this.blinkColor);
            // Anchor 17 is HCENTER|TOP. The hint sits two small-font line heights above y 158,
            // e.g. 158 - 2*10 = 138 for a 10-pixel font.
            graphics.drawString(Strings.getString(51), 66, 158 - (graphics.getFont().getHeight() * 2), 17);
            // Color and font are put back so later menu drawing is unaffected; the font restored
            // is the menu's own font.
            graphics.setColor(color);
            graphics.setFont(this.font);
        }
    }
}
