package com.cymevia.m3g.SiemensRally;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameStartScreen extends MenuScreen {
    int blinkColor = -16777216;

    GameStartScreen(Font font, Object owner, Image image) {
        super(font, owner, image);
        clearEntries();
        addEntry(TextStrings.get(49));
        addEntry(TextStrings.get(50));
        setTitle(TextStrings.get(48));
        setPosition(this.defaultX, this.defaultY);
    }

    @Override // com.cymevia.m3g.SiemensRally.MenuScreen
    public void onActivate(SiemensRallylet siemensRallylet) {
        super.onActivate(siemensRallylet);
        executeSelection(siemensRallylet);
    }

    @Override // com.cymevia.m3g.SiemensRally.MenuScreen
    public void onCommand(Command command, SiemensRallylet siemensRallylet) {
        if (command == GameResources.selectCommand) {
            executeSelection(siemensRallylet);
        } else if (command == GameResources.lockedCommand) {
            siemensRallylet.showLockedMessage(this);
        } else if (command == GameResources.backCommand) {
            siemensRallylet.showMainMenu();
            dismiss();
        }
    }

    @Override // com.cymevia.m3g.SiemensRally.MenuScreen
    public void executeSelection(SiemensRallylet siemensRallylet) {
        switch (selectedIndex()) {
            case 0:
                GameResources.gameMode = 1;
                siemensRallylet.startMode();
                dismiss();
                return;
            case 1:
                if (KeyBindingCheck.racesCompleted >= 19) {
                    GameResources.gameMode = 2;
                    siemensRallylet.startMode();
                    dismiss();
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override // com.cymevia.m3g.SiemensRally.MenuScreen
    protected void addCommands(SiemensRallylet siemensRallylet) {
        siemensRallylet.removeCommands();
        siemensRallylet.getCanvas().addCommand(GameResources.backCommand);
        if (selectedIndex() == 1) {
            if (KeyBindingCheck.racesCompleted < 19) {
                siemensRallylet.getCanvas().addCommand(GameResources.lockedCommand);
                return;
            } else {
                siemensRallylet.getCanvas().addCommand(GameResources.selectCommand);
                return;
            }
        }
        siemensRallylet.getCanvas().addCommand(GameResources.selectCommand);
    }

    public void paintBlinkHint(Graphics graphics) {
        if (selectedIndex() != 1) {
            return;
        }
        if (KeyBindingCheck.racesCompleted < 19) {
            graphics.setFont(GameResources.smallFont);
            int color = graphics.getColor();
            if (this.blinkColor == -16777216) {
                this.blinkColor = -52429;
            } else {
                this.blinkColor = -16777216;
            }
            graphics.setColor(this.blinkColor);
            graphics.drawString(TextStrings.get(51), 66, 158 - (graphics.getFont().getHeight() * 2), 17);
            graphics.setColor(color);
            graphics.setFont(this.font);
        }
    }
}
