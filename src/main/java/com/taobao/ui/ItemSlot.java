package com.taobao.ui;

/**
 * Slot index, slot count and active flag tied to one ItemDetailCanvas.
 */
class ItemSlot {
   int slotIndex;
   boolean active;
   int slotCount;
   private final ItemDetailCanvas canvas;

   private ItemSlot(ItemDetailCanvas canvas) {
      this.canvas = canvas;
   }

   // The second argument is not used; it only selects this package-visible constructor.
   ItemSlot(ItemDetailCanvas canvas, PlaceholderForm marker) {
      this(canvas);
   }
}
