public final class HighlightTokenLayer extends ItemGroup {
   public ScriptObject host;
   public ItemSlot panel;

   public final void loadMenu() {
      ItemSlot slot = getLeftItem(GameController.currentUnit().currentIndex);
      this.panel.copyFrom(slot);
   }

   public final void reset() {
      this.panel.setParent((Container)null);
      this.panel.detach();
      super.reset();
   }

   public final void updateItems() {
      super.updateItems();
      Container target = GameController.findContainer(GameController.getStateAndClear(188439), 84);
      this.panel.adopt(target);
      this.panel.setParent(this);
      this.loadMenu();
   }

   public final int getSize() {
      return 12;
   }

   public final int computeTop(short x, short y, int width, int height) {
      return GameController.computeSlotValue(this.host, x, y, width, height);
   }

   public HighlightTokenLayer(ScriptObject script) {
      this.host = script;
      this.panel = new ItemSlot((short)-80, (short)-80, 8, 2);
   }

   public final int getAreaHeight() {
      return GameController.getAreaHeight();
   }
}
