/*
 * Shows a four-row pause menu: the chosen row resumes play, opens settings or instructions, or
 * clears the world and returns to the main menu, and clearItems runs after each choice.
 */
package com.cymevia.m3g.SiemensRally;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public class PauseMenu extends Menu {

   PauseMenu( Font f, Object t, Image b ) {
      super( f, t, b );
      loadBackgrounds();

      addItem( Strings.getString( 167 ) );
      addItem( Strings.getString( 8 ) );
      addItem( Strings.getString( 10 ) );
      addItem( Strings.getString( 166 ) );

      setTitle( Strings.getString( 168 ) );

      setOffset( defaultX, defaultY );      
   }

   public void runSelectedItem( SiemensRallylet midl ) {
      switch ( getSelected() ) {
         case 0: { midl.setGameMode( true );
               clearItems();
               break; }
         // Settings            
         case 1: { midl.showSettings();
               break; }
         // Instructions            
         case 2: { midl.showInstructions();
               break; }
         // Main menu            
         case 3: { GameConfig.world = null;
               midl.setGameMode( false );
               midl.showMainMenu();
               clearItems(); break; }
      }
      clearItems();
   }

   /**
    * Activating a row acts on it at once, as the select command does.
    */
   public void activate( SiemensRallylet midl ) {
      super.activate( midl );
      runSelectedItem( midl );
   }

   public void handleCommand( Command c, SiemensRallylet midl ) {
      if ( c == GameConfig.selectCommand ) {
         runSelectedItem( midl );
      }

      else if ( c == GameConfig.exitCommand ) { midl.setGameMode( true );
                            clearItems(); }
   }
}
