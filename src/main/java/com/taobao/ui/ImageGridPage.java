/*
 * Lays out item images in a two-column grid for subclass pages. allocateImageSlots must size the
 * slot array before loadImage fills a slot, then loadImage fetches the item's image, centers it in
 * its cell and attaches it to the item view.
 */
package com.taobao.ui;

import com.taobao.config.ThemeConstants;
import com.taobao.ui.widget.ImagePanel;
import com.taobao.b.widget.ElementFactory;
import com.taobao.resource.ScreenProfile;
import com.taobao.search.SearchItem;
import com.taobao.state.Config;

import javax.microedition.lcdui.Image;

public abstract class ImageGridPage extends BasePage {
   int gridSize = ThemeConstants.primaryWidth;
   protected ImagePanel[] imageSlots;

   public void allocateImageSlots(int count) {
      this.imageSlots = new ImagePanel[count];
   }

   /**
    * Index 0 passes true to getAdvertImage and other indexes pass false. With createSlot false,
    * the slot must already hold a panel.
    */
   public void loadImage(SearchItem item, int index, ItemView[] views, boolean createSlot) {
      int cellWidth = Config.listSize;
      int cellHeight = Config.pageSize;
      ItemHolder holder = new ItemHolder(this);
      holder.index = index;
      holder.content = item;
      int[][] sizeTable = ScreenProfile.getInstance().getSizeTable(24);
      views[index] = new ItemView();
      if (createSlot) {
         this.imageSlots[index] = (ImagePanel)ElementFactory.createElement(sizeTable, 3, 24006);
      }

      Image image = null;
      image = index == 0 ? item.getAdvertImage(resourceManager.getImage(32), holder, item.getTitle() + "_" + Config.largeThumbSize + ".jpg", true) : item.getAdvertImage(resourceManager.getImage(32), holder, item.getTitle() + "_" + Config.largeThumbSize + ".jpg", false);
      this.imageSlots[index].setImage(image);
      // Gaps are equal around the two columns; for example, gridSize 240 and cellWidth 100 give
      // (240-200)/3 = 13.
      int spacing = (this.gridSize - 2 * cellWidth) / 3;
      views[index].setIcon(this.imageSlots[index]);
      // Two-column grid: place the cell, then center the image inside it
      views[index].iconImage.setPosition((index % 2 + 1) * spacing + index % 2 * cellWidth, (index / 2 + 1) * spacing + index / 2 * cellHeight + 2 * frameCount + 1);
      // With the numbers above, index 3 sits in column 1 at x = 2*13+100 = 126, and an
      // 80-pixel-wide image gets offset (100-80)/2 = 10.
      views[index].iconImage.setOffset((cellWidth - image.getWidth()) / 2, (cellHeight - image.getHeight()) / 2);
   }

   public void releaseImageSlots() {
      if (this.imageSlots != null) {
         for(int i = this.imageSlots.length - 1; i >= 0; --i) {
            this.imageSlots[i] = null;
         }
      }

      System.gc();
   }
}
