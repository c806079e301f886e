/*
 * Runs a key-binding screen whose drawing and commands depend on the midlet's game state. In state
 * 6 it lists the bindable actions with their current keys. State 7 waits for a key for the
 * selected row, and states 8 and 9 show wrapped text after a non-digit key or an already-bound
 * key. Key presses go through assignKey, which writes into the shared SettingsStore.settingValues
 * array at the row index and marks displaced bindings with -999999. Exit saves and leaves only
 * once no slot holds that marker; clearItems then sets closed so later paint calls draw nothing.
 */
package com.cymevia.m3g.SiemensRally;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final public class KeyConfigScreen extends ScrollMenu {
   
   String leftLabel = "", rightLabel = "";
   
   Vector introLines, controlLines, tipLines;
   
   boolean closed = false;

   int[] keyCache = null;

   /**
    * Of the seven rows, index 6 is a revert entry rather than a binding, while rows 0 to 5 share
    * their index with SettingsStore.settingValues.
    */
   KeyConfigScreen( Font f, Object t, Image b ) {
      super( f, t, b );

      leftX = GameConfig.canvas.getWidth() / 2;      
      topY = backImage.getHeight() + 16 + 2;
      setOffset( defaultX, defaultY );
      setTitle( Strings.getString( 14 ) );

      addItem( Strings.getString( 30 ) );
      addItem( Strings.getString( 31 ) );
      addItem( Strings.getString( 32 ) );
      addItem( Strings.getString( 33 ) );      
      addItem( Strings.getString( 34 ) );
      addItem( Strings.getString( 35 ) );

      addItem( Strings.getString( 36 ) );
      
      leftLabel = Strings.getString( 28 );
      rightLabel = Strings.getString( 29 );
      
      String introString = Strings.getResourcePath( Integer.toString( 40 ) );
      String controlString = Strings.getResourcePath( Integer.toString( 41 ) );
      String tipString = Strings.getResourcePath( Integer.toString( 42 ) );

      introLines = controlLines = tipLines = null;
      
      // A width of 130 keeps wrapped lines inside the 132-pixel right edge that paintItems aligns
      // against.
      introLines = GameUtil.wrapText( introString, 130, f );
      controlLines = GameUtil.wrapText( controlString, 130, f );
      tipLines = GameUtil.wrapText( tipString, 130, f );

      resetCursor();
   }
   
   private void resetCursor() {
      selected = 0;
      setSelected( 7 );
   }
   
   public void paintItems( Graphics g ) {
      
      if ( closed )
         return;
      
      Font prevFont = g.getFont();
      g.setFont( font );

      int x = 1, maxWidth = g.getClipWidth() - x - x;
      // Text states are centred on centerY, which is 79 pixels plus half the background height;
      // deltaY is one font line plus 2 pixels.
      int centerY = 79 + ( backImage.getHeight() >> 1 ), deltaY = g.getFont().getHeight() + 2, centerX = g.getClipWidth() >> 1, quarterX = centerX >> 1, sixthX = g.getClipWidth() / 6;

      int upArrowHeight = GameConfig.sprites[18].getHeight();      
      // The up arrow is drawn 10 pixels below this point, so its bottom always lands at y 168
      // whatever the sprite height.
      int topStartY = 158 - ( upArrowHeight );      
      
      int state = GameConfig.game.getState();
      
      switch ( state ) {
      
         case 6:

            int listY =  0;

               // While a scroll animates, the highlighted arrow sprite is shown and its frame
               // counter drops once per paint; the plain sprite returns when the counter reaches
               // zero.
               if ( scrollingDown ) {
                  g.drawImage( GameConfig.sprites[21], centerX, backImage.getHeight(), Graphics.HCENTER | Graphics.TOP );
                  downFrames--;
                  if ( downFrames == 0 ) scrollingDown = false;
               }
               else
                  g.drawImage( GameConfig.sprites[19], centerX, backImage.getHeight(), Graphics.HCENTER | Graphics.TOP );

               if ( scrollingUp ) {
                  g.drawImage( GameConfig.sprites[20], centerX, topStartY + 10, Graphics.HCENTER | Graphics.TOP );
                  upFrames--;
                  if ( upFrames == 0 ) scrollingUp = false;
               }
               else
                  g.drawImage( GameConfig.sprites[18], centerX, topStartY + 10, Graphics.HCENTER | Graphics.TOP );
               
            // Draw info strings
            listY = backImage.getHeight() + 3;
            g.setColor( 0xffffffff );
            
            // Anchors 20 and 24 are Graphics TOP|LEFT and TOP|RIGHT, so the two labels sit at
            // opposite edges of the row.
            g.drawString( leftLabel, x, listY, 20 );
            g.drawString( rightLabel, 132 - x, listY, 24 );

            
            // Only rows from scrollOffset to scrollOffset + visibleCount - 1 are drawn, each font
            // height plus 3 pixels below the last: with a 12-pixel font, the third visible row is
            // 30 pixels under getTopY().
            for ( int i = this.scrollOffset; i < getItemCount(); i++ ) {
               if ( i < this.scrollOffset + visibleCount ) {
                  int y = getTopY() + ( i - this.scrollOffset ) * ( this.font.getHeight() + 3 );

            // Draw the  highlighted item background
            if ( i == getSelected() )  {
                  g.setStrokeStyle( Graphics.SOLID );
                  g.setColor( 0xff000000 );
                  g.fillRoundRect( x, y - 1, maxWidth, this.font.getHeight() + 1, 3, 3 );
            } else {
                  g.setStrokeStyle( Graphics.SOLID );
                  g.setColor( 0xff242a7a );
                  g.drawRoundRect( x, y - 1, maxWidth, this.font.getHeight() + 1, 3, 3 );
            }

            // Draw the item string
            if ( i == getSelected() )
                  g.setColor( 0xffffffff );
            else
                  g.setColor( 0xffccccff );                  

            g.drawString( (String)items.elementAt( i ), x + 2, y, 20 );
            
            // The last row is the revert entry, so it gets no key name; other rows read their code
            // at the same index, so items and settingValues must keep the same order.
            if ( i != itemCount - 1 ) {


               int keyCode = SettingsStore.settingValues[ i ];

            int keyX = 132 - x - 2;
            // -999999 marks a key that is not assigned
            if ( keyCode == -999999 ) {
                  g.setColor( 0xffff3333 );
                  // An unbound slot shows a red question mark; otherwise the canvas supplies the
                  // device's name for the key code.
                  g.drawString( "?", keyX, y, 24 );
            }
            else
	            g.drawString(
                  GameConfig.canvas.
                              getKeyName( keyCode ), 
                                          keyX,
                                          y,
                                          24 );                  
          }
            
         }
        }
            
          break;
        
        case 7: {
         
         int linesCount = introLines.size();
          // The half count rounds up to leave room for the selected label drawn after the loop:
          // with 3 lines and deltaY 14, startY is centerY - 28 and the four lines end at centerY +
          // 14.
          int startY = centerY - deltaY * ( ( linesCount + 1 ) / 2 );
          g.setColor( 0xffffffff );
          for ( int line = 0; line < linesCount; line++ ) {
            g.drawString( (String)introLines.elementAt( line ), centerX, startY, Graphics.HCENTER | Graphics.TOP );
            startY += deltaY;
          }

          g.drawString( (String)items.elementAt( selected ), centerX, startY, Graphics.HCENTER | Graphics.TOP );                  

         }
         break;

        case 8: {
         
         int linesCount = controlLines.size();
          // Only the wrapped lines are centred here, so the half count rounds down: 5 lines at 14
          // pixels start 28 pixels above centerY.
          int startY = centerY - deltaY * ( linesCount / 2 );
          g.setColor( 0xffffffff );
          for ( int line = 0; line < linesCount; line++ ) {
            g.drawString( (String)controlLines.elementAt( line ), centerX, startY, Graphics.HCENTER | Graphics.TOP );
            startY += deltaY;
          }
         }
         break;

        case 9: {
         
         int linesCount = tipLines.size();

         // Tip lines are packed tighter by a sixth of the step, using integer division: a step of
         // 14 becomes 14 - 2 = 12.
         deltaY -= deltaY / 6;
          int startY = centerY - deltaY * ( linesCount / 2 );
          g.setColor( 0xffffffff );
          for ( int line = 0; line < linesCount; line++ ) {
            g.drawString( (String)tipLines.elementAt( line ), centerX, startY, Graphics.HCENTER | Graphics.TOP );
            startY += deltaY;
          }
         }
         break;
      
      }
      g.setFont( prevFont );
   }

   public void activate( SiemensRallylet midl )  { super.activate( midl );
                                          navigate( midl ); }  

   /**
    * Clearing the commands first means each branch lists exactly the commands for the state it
    * leaves. In state 6, the revert row restores the settings and stays put, while any other row
    * moves to 7 to wait for a key; both keep exit available.
    */
   private void navigate( SiemensRallylet midl ) { midl.clearCommands();
                        switch ( midl.getState() ) {
                                                case 6: if ( selected == itemCount - 1 ) {
                                                                     SettingsStore.revertSettings();
                                                                     resetCursor();
                                                                     GameConfig.canvas.addCommand( GameConfig.selectCommand ); } 
                                                   else midl.setState( 7 );

                                                   GameConfig.canvas.addCommand( GameConfig.exitCommand );
                                                   break;
                                                                     
                                                case 7: midl.setState( 6 );

                                                   GameConfig.canvas.addCommand( GameConfig.exitCommand );
                                                   GameConfig.canvas.addCommand( GameConfig.selectCommand );
                                                   break;
                                                  
                                                case 8:
                                                // Leaving a notice through select offers only the
                                                // select command.
                                                case 9: midl.setState( 6 );

                                                   GameConfig.canvas.addCommand( GameConfig.selectCommand );
                                                   break;
      }
   }

   public void onKeyEvent( int keyCode, int gameAction, SiemensRallylet midl ) {
      
      assignKey( keyCode, midl );
   }

   /**
    * Scans from the last slot down and fails on the first unbound marker; an empty array counts as
    * fully assigned.
    */
   private boolean allKeysAssigned() {
      
      for ( int i = SettingsStore.settingValues.length; --i >= 0; )
         if ( SettingsStore.settingValues[ i ] == -999999 ) return false;
      return true;
   }

   private void assignKey( int keyCode, SiemensRallylet midl ) {
         
      // Only digit keys can be bound; any other key switches to state 8 with a single confirm
      // command and leaves the bindings alone.
      if ( !SettingsStore.isDigitKey( keyCode ) ) {
            midl.setState( 8 );

            midl.clearCommands();                  
            GameConfig.canvas.addCommand( GameConfig.confirmCommand );
            return;
      }

      else {
   
            // A digit already used elsewhere moves to state 9, then falls through to the code
            // after this branch, which still binds it to this row.
            if ( SettingsStore.isDuplicateKey( selected, keyCode ) ) {

               midl.setState( 9 );
      
               midl.clearCommands();
               GameConfig.canvas.addCommand( GameConfig.confirmCommand );               
            }
            else {
         
               // A new digit is bound at once, and exit is offered only if no slot is still
               // unbound after the write.
               midl.setState( 6 );

               midl.clearCommands();         

               SettingsStore.settingValues[ selected ] = keyCode;
               
               if ( allKeysAssigned() )
                  GameConfig.canvas.addCommand( GameConfig.exitCommand );
               
               GameConfig.canvas.addCommand( GameConfig.selectCommand );
               return;
            }

            // The key is taken from every other slot that held it, so each code sits in one slot.
            // For example, pressing slot 2's key while row 4 is selected binds it to slot 4 and
            // shows a question mark for slot 2.
            SettingsStore.settingValues[ selected ] = keyCode;
            for ( int i = SettingsStore.settingValues.length; --i >= 0; ) {
               if ( i == selected ) continue;
               if ( SettingsStore.settingValues[ i ] == SettingsStore.settingValues[ selected ] )
                  SettingsStore.settingValues[ i ] = -999999;
            }
         }
   }
   
   /**
    * Select follows navigate's transitions, exit depends on the state, and confirm dismisses a
    * notice the same way exit does in states 8 and 9.
    */
   public void handleCommand( Command c, SiemensRallylet midl ) {

      if ( c == GameConfig.selectCommand ) {
         navigate( midl );
      }

      else if ( c == GameConfig.exitCommand ) switch ( midl.getState() ) {

            // Leaving needs every slot bound; while any marker remains the press is ignored.
            // Saving runs before the screen is torn down.
            case 6: if ( allKeysAssigned() ) {
                                                   SettingsStore.saveSettings();
                                                   midl.showSettings();
                                                   clearItems();
                                                }
                                                break;
                        
            case 7: midl.setState( 6 );
                                                      
               midl.clearCommands();                  
               GameConfig.canvas.addCommand( GameConfig.exitCommand );
               GameConfig.canvas.addCommand( GameConfig.selectCommand );
               break;

            case 8:
            case 9: midl.setState( 6 );
                                                      
               midl.clearCommands();                  
               if ( allKeysAssigned() )
                  GameConfig.canvas.addCommand( GameConfig.exitCommand );               
               GameConfig.canvas.addCommand( GameConfig.selectCommand );
               break;
         }
         
      else if ( c == GameConfig.confirmCommand ) {
         midl.setState( 6 );
 
         midl.clearCommands();                  
         
         if ( allKeysAssigned() )
            GameConfig.canvas.addCommand( GameConfig.exitCommand );               
         
         GameConfig.canvas.addCommand( GameConfig.selectCommand );         
      }
   }

   /**
    * Setting closed stops paintItems before it reads the emptied vectors; System.gc only asks the
    * VM to reclaim the freed lines.
    */
   public void clearItems() {
      super.clearItems();

      keyCache = null;

      closed = true;

      introLines.removeAllElements();
      controlLines.removeAllElements();
      tipLines.removeAllElements();
      System.gc();
   }
}
