/*
 * Two-item menu that sets the SettingsStore vibration flag: choosing item 0 turns it on and item 1
 * turns it off. The constructor highlights item 1 when vibration is already on and item 0 when it
 * is off. FIRE or the select command applies the choice, closes the menu and clears its items,
 * while exit closes it without changing the setting.
 */
package com.cymevia.m3g.SiemensRally;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class SoundMenu extends Menu {
   SoundMenu(Font font, Object owner, Image backImage) {
      super(font, owner, backImage);
      this.loadBackgrounds();
      this.setTitle(Strings.getString(17));
      this.setOffset(defaultX, defaultY);
      this.addItem(Strings.getString(45));
      this.addItem(Strings.getString(46));
      if (SettingsStore.vibrationEnabled) {
         // Assigned directly, bypassing setSelected's range check.
         this.selected = 1;
      } else {
         this.selected = 0;
      }

   }

   public void toggleSound(SiemensRallylet rallylet) {
      if (this.selected == 0) {
         SettingsStore.setVibrationEnabled(true);
      } else {
         SettingsStore.setVibrationEnabled(false);
      }

      // The flag is written before the menu closes, and the items are cleared afterwards.
      rallylet.closeSoundMenu();
      this.clearItems();
   }

   public void activate(SiemensRallylet rallylet) {
      super.activate(rallylet);
      this.toggleSound(rallylet);
   }

   public void handleCommand(Command command, SiemensRallylet rallylet) {
      if (command == GameConfig.selectCommand) {
         this.toggleSound(rallylet);
      } else if (command == GameConfig.exitCommand) {
         rallylet.closeSoundMenu();
         this.clearItems();
      }

   }
}
