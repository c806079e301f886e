/*
 * Stage-selection menu with six entries. Each move up or down asks SaveData.isLocked about the
 * highlighted index and shows either the locked command or the select command beside exit. FIRE or
 * the select command stores the index as GameConfig.currentStage and starts the race, unless the
 * last check found the stage locked. paintBlink draws a warning in alternating colours while a
 * locked stage is highlighted.
 */
package com.cymevia.m3g.SiemensRally;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.AnimationController;

public class LevelMenu extends Menu {
   /**
    * Opaque black and a second colour, swapped on every paintBlink call so the warning flashes at
    * the repaint rate.
    */
   int blinkColor = -16777216;
   /**
    * Refreshed only by onSelect; it starts false, and isLocked never reports index 0 as locked.
    */
   boolean locked = false;
   AnimationController[] animations = null;

   LevelMenu(Font font, Object owner, Image backImage) {
      super(font, owner, backImage);
      this.loadBackgrounds();
      this.addItem(Strings.getString(20));
      this.addItem(Strings.getString(21));
      this.addItem(Strings.getString(22));
      this.addItem(Strings.getString(23));
      this.addItem(Strings.getString(24));
      this.addItem(Strings.getString(25));
      this.setTitle(Strings.getString(55));
      this.setOffset(defaultX, defaultY);
   }

   public void activate(SiemensRallylet rallylet) {
      super.activate(rallylet);
      this.startLevel(rallylet);
   }

   public void handleCommand(Command command, SiemensRallylet rallylet) {
      if (command == GameConfig.selectCommand) {
         this.startLevel(rallylet);
      } else if (command == GameConfig.lockedCommand) {
         rallylet.showLockedLevel(this);
      } else if (command == GameConfig.exitCommand) {
         rallylet.closeLevelMenu();
         this.clearItems();
      }

   }

   public void startLevel(SiemensRallylet rallylet) {
      if (!this.locked) {
         // The menu index is used directly as the stage number.
         GameConfig.currentStage = this.getSelected();
         rallylet.startRace();
         this.clearItems();
      }

   }

   protected void onSelect(SiemensRallylet rallylet) {
      rallylet.clearCommands();
      rallylet.getScreen().addCommand(GameConfig.exitCommand);
      this.locked = SaveData.isLocked(this.getSelected());
      if (this.locked) {
         rallylet.getScreen().addCommand(GameConfig.lockedCommand);
      } else {
         rallylet.getScreen().addCommand(GameConfig.selectCommand);
      }

   }

   public void paintBlink(Graphics g) {
      if (this.locked) {
         g.setFont(GameConfig.titleFont);
         int oldColor = g.getColor();
         if (this.blinkColor == -16777216) {
            this.blinkColor = -52429;
         } else {
            this.blinkColor = -16777216;
         }

         g.setColor(this.blinkColor);
         // Drawn at fixed x 66, two title-font heights above y 158.
         g.drawString(Strings.getString(51), 66, 158 - g.getFont().getHeight() * 2, Graphics.TOP | Graphics.HCENTER);
         g.setColor(oldColor);
         // Restores the menu's own font, not whatever font g held before.
         g.setFont(this.font);
      }

   }
}
