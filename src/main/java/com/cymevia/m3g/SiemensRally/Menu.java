/*
 * Base class for vertical text menus: it keeps item strings and a wrapping selection index, and
 * paints a shadowed title plus one boxed row per item. handleKey sends UP and DOWN to moveUp or
 * moveDown, each followed by the onSelect hook. FIRE goes to activate and every other key to
 * onKey. Subclasses override these hooks and handleCommand. Navigation and activation tones play
 * only when both SettingsStore.musicEnabled and GameConfig.toneEnabled are set.
 */
package com.cymevia.m3g.SiemensRally;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;

public abstract class Menu {
   protected Vector items;
   protected int selected;
   /**
    * Grows only through addItem; clearItems empties items but leaves this count, which bounds
    * selection, unchanged.
    */
   protected int itemCount;
   protected int topY = 36;
   protected int leftX = 18;
   private boolean ready;
   protected Font font;
   protected Object owner;
   protected Image image;
   protected int offsetX;
   protected int offsetY;
   protected String title = "";
   private boolean visible;
   protected boolean hasBackgrounds = false;
   protected Image normalBackground;
   protected Image selectedBackground;
   protected Image backImage = null;
   /**
    * Shared title offsets that subclasses pass to setOffset.
    */
   public static int defaultY = 17;
   public static int defaultX = 1;
   protected int lastKey;

   public Menu(Font font, Object owner, Image backImage) {
      this.font = font;
      this.owner = owner;
      this.items = new Vector();
      this.itemCount = 0;
      this.selected = 0;
      this.image = null;
      this.title = "";
      this.offsetX = 0;
      this.offsetY = 0;
      this.visible = true;
      this.ready = false;
      this.backImage = backImage;
   }

   public void setTitle(String title) {
      this.title = title;
   }

   public void setOffset(int offsetX, int offsetY) {
      this.offsetX = offsetX;
      this.offsetY = offsetY;
   }

   public void addItem(String item) {
      this.items.addElement(item);
      ++this.itemCount;
   }

   /**
    * GameConfig.sprites must already hold images at indexes 23 and 24.
    */
   public void loadBackgrounds() {
      Image[] sprites = GameConfig.sprites;
      this.normalBackground = sprites[23];
      this.selectedBackground = sprites[24];
      this.hasBackgrounds = true;
   }

   public int getSelected() {
      return this.selected;
   }

   public int getItemCount() {
      return this.itemCount;
   }

   /**
    * Any out-of-range index resets the selection to 0.
    */
   protected void setSelected(int index) {
      if (index >= 0 && index < this.itemCount) {
         this.selected = index;
      } else {
         this.selected = 0;
      }

   }

   public void paintTitle(Graphics g) {
      if (this.backImage != null) {
         g.drawImage(this.backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
      }

      if (this.title != "") {
         Font oldFont = g.getFont();
         g.setFont(GameConfig.titleSmallFont);
         // A black copy one pixel down and right, overdrawn in white, gives the title a drop
         // shadow.
         g.setColor(-16777216);
         g.drawString(this.title, this.offsetX + 1, this.offsetY + 1, Graphics.TOP | Graphics.LEFT);
         g.setColor(-1);
         g.drawString(this.title, this.offsetX, this.offsetY, Graphics.TOP | Graphics.LEFT);
         g.setFont(oldFont);
      }

   }

   public void paintItems(Graphics g) {
      Font oldFont = g.getFont();
      g.setFont(this.font);
      // Rows are 1.5 font heights minus 4 apart; with a 12-pixel font that is 12 + 6 - 4 = 14.
      int rowHeight = this.font.getHeight() + this.font.getHeight() / 2 - 4;
      int count = this.items.size();

      for(int i = 0; i < count; ++i) {
         int x = this.leftX;
         int y = this.topY + i * rowHeight;
         if (i == this.selected) {
            this.paintItem(g, i, x, y, -1, -1, this.selectedBackground);
         } else {
            this.paintItem(g, i, x, y, -16777216, -3355393, this.normalBackground);
         }
      }

      g.setFont(oldFont);
   }

   public void paintItem(Graphics g, int index, int x, int y, int backColor, int textColor, Image background) {
      // The box spans from 16 pixels left of the text to 8 pixels past its width. Vertically it
      // runs from 1 pixel above y to y + boxHeight - 3; with a 12-pixel font that is y - 1 to y +
      // 15.
      int boxHeight = this.font.getHeight() + this.font.getHeight() / 2;
      int textY = y;
      int left = x - 16;
      int top = y - 1;
      int rowY = y;
      int right = x + this.font.stringWidth((String)this.items.elementAt(index)) + 8;
      int bottom = y + boxHeight - 3;
      if (!this.hasBackgrounds) {
         g.setStrokeStyle(0);
         g.setColor(backColor);
         g.fillRoundRect(left, top, right - left, bottom - top, 5, 5);
      } else {
         // With sprite backgrounds the image is drawn at the box corner, whatever the text width.
         g.drawImage(background, left, top, Graphics.TOP | Graphics.LEFT);
      }

      g.setColor(textColor);
      g.drawString((String)this.items.elementAt(index), x, y, Graphics.TOP | Graphics.LEFT);
   }

   protected int getTopY() {
      return this.topY;
   }

   protected void moveUp() {
      if (SettingsStore.musicEnabled && GameConfig.toneEnabled) {
         try {
            // Any failure to play the tone is ignored so navigation still works.
            Manager.playTone(78, 10, 75);
         } catch (Exception e) {
         }
      }

      // Moving up from the first item wraps to the last.
      if (this.getSelected() == 0) {
         this.setSelected(this.getItemCount() - 1);
      } else {
         this.setSelected(this.getSelected() - 1);
      }

   }

   protected void moveDown() {
      if (SettingsStore.musicEnabled && GameConfig.toneEnabled) {
         try {
            Manager.playTone(80, 10, 75);
         } catch (Exception e) {
         }
      }

      // Moving down from the last item wraps to the first.
      if (this.getSelected() == this.getItemCount() - 1) {
         this.setSelected(0);
      } else {
         this.setSelected(this.getSelected() + 1);
      }

   }

   protected void activate(SiemensRallylet rallylet) {
      if (SettingsStore.musicEnabled && GameConfig.toneEnabled) {
         try {
            Manager.playTone(85, 50, 75);
         } catch (Exception e) {
         }
      }

   }

   protected void onSelect(SiemensRallylet rallylet) {
   }

   protected void onKey(int key, SiemensRallylet rallylet) {
   }

   public void handleKey(int key, SiemensRallylet rallylet) {
      // The key is stored before dispatch so hooks can read it.
      this.lastKey = key;
      if (key == Canvas.UP) {
         this.moveUp();
         this.onSelect(rallylet);
      } else if (key == Canvas.DOWN) {
         this.moveDown();
         this.onSelect(rallylet);
      } else if (key == Canvas.FIRE) {
         this.activate(rallylet);
      } else {
         this.onKey(key, rallylet);
      }

   }

   public void clearItems() {
      this.items.removeAllElements();
   }

   public abstract void handleCommand(Command command, SiemensRallylet rallylet);
}
