public final class MenuScreen4 extends ItemGroup {
   public ScriptObject host;
   public ItemSlot panel;

   public final void loadMenu() {
      ItemSlot slot = getLeftSlot(GameController.getSettings().selection);
      this.panel.copyFrom(slot);
   }

   public final void reset() {
      this.panel.setContainer((Container)null);
      this.panel.checkCenter();
      super.reset();
   }

   public final void updateItems() {
      super.updateItems();
      Container target = GameController.findContainer(GameController.resolve(188439), 84);
      this.panel.linkTo(target);
      this.panel.bindTo(this);
      this.loadMenu();
   }

   public final int getSize() {
      return 12;
   }

   public final int computeTop(short x, short y, int width, int height) {
      return GameController.measure(this.host, x, y, width, height);
   }

   public MenuScreen4(ScriptObject script) {
      this.host = script;
      this.panel = new ItemSlot((short)-80, (short)-80, 8, 2);
   }

   public final int getAreaHeight() {
      return GameController.getAreaHeight();
   }
}
