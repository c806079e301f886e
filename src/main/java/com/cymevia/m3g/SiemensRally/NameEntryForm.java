/*
 * Form asking for the player's name (up to 8 characters). On confirm with a non-blank trimmed name
 * it saves the name as a setting and returns the display to the game canvas. With no next object
 * it then records the race time and result for the current stage under that name and shows the
 * best times. Otherwise it stores the name as the championship driver and starts the championship
 * at GameConfig.difficulty. A blank entry leaves the form on screen.
 */
package com.cymevia.m3g.SiemensRally;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class NameEntryForm extends Form implements CommandListener {
   private Object next = null;
   private TextField nameField = null;

   public NameEntryForm(Object next) {
      super(Strings.getString(71));
      this.next = next;
      this.setCommandListener(this);
      this.addCommand(GameConfig.confirmCommand);
      // Constraint 0 is TextField.ANY; the maximum size is 8 characters.
      this.nameField = new TextField("", "", 8, 0);
      this.append(this.nameField);
   }

   public void commandAction(Command command, Displayable displayable) {
      if (command == GameConfig.confirmCommand) {
         String name = this.nameField.getString().trim();
         if (name.compareTo("") != 0) {
            SettingsStore.setPlayerName(name);
            GameConfig.display.setCurrent(GameConfig.canvas);
            // next is only tested against null; its value is not otherwise used.
            if (this.next == null) {
               BestTimesStore.saveBestTime(GameConfig.currentStage, name, GameConfig.game.getRaceTime(), GameConfig.game.getRaceResult());
               GameConfig.game.showBestTimes();
            } else {
               SaveData.setPlayerName(name);
               GameConfig.game.startChampionship(GameConfig.difficulty);
            }
         }
      }

   }
}
