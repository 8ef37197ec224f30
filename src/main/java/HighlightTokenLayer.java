/**
 * Keeps a single mark slot in step with the current unit's token. updateItems rebuilds the
 * inherited items, adopts a container fetched from the controller into the slot, attaches the slot
 * to this layer and then copies the token at the current unit's index into it; reset unhooks the
 * slot before the inherited reset.
 */
public final class HighlightTokenLayer extends ItemGroup {
   public ScriptObject map;
   public ItemSlot markSlot;

   public final void markSquare() {
      ItemSlot token = getToken(GameController.currentUnit().currentIndex);
      this.markSlot.copyFrom(token);
   }

   public final void reset() {
      this.markSlot.setParent(null);
      this.markSlot.detach();
      super.reset();
   }

   public final void updateItems() {
      super.updateItems();
      Container mark = GameController.findContainer(GameController.getStateAndClear(188439), 84);
      this.markSlot.adopt(mark);
      this.markSlot.setParent(this);
      this.markSquare();
   }

   public final int getStackHeight() {
      return 12;
   }

   public final int pointBetween(short from, short to, int progress, int lift) {
      return GameController.computeSlotValue(this.map, from, to, progress, lift);
   }

   public HighlightTokenLayer(ScriptObject map) {
      this.map = map;
      this.markSlot = new ItemSlot((short)-80, (short)-80, 8, 2);
   }

   public final int getStackStep() {
      return GameController.getAreaHeight();
   }
}
