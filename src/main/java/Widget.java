/**
 * Base of the widget tree: a rectangle relative to its parent Container, with visibility and lock
 * flags, that repaints through the tile map whenever it changes. Events bubble from a widget up
 * through its parents until one handles them, and onEvent reads or writes the rectangle and
 * visibility through a PositionedEntity according to the kind.
 */
public abstract class Widget extends Listener {
   public short x;
   public short y;
   public short width;
   public short height;
   public boolean visible = true;
   public Widget attached;
   /**
    * Widgets start locked, and pick never returns a locked widget.
    */
   public boolean locked = true;
   public Container parent;

   public abstract void paint(Tilemap g);

   public void onFocusChanged(boolean on) {
      if(!on) {
         RootScreen screen;
         // When this widget is the focused one, focus moves to the root screen's focus target.
         if((screen = GameController.getScreenManager()).focusedWidget == this) {
            screen.focus();
         }
      }

   }

   public final void notifyVisibility(boolean shown) {
      this.broadcast(this, -128, shown?1:0);
   }

   public void onStateChanged() {
   }

   public final void invalidate() {
      // Hidden widgets skip the repaint, which is why setVisible invalidates both before and after
      // the flag changes.
      if(this.visible) {
         GameController.getTileMap().repaint(this);
      }
   }

   public final boolean isLocked() {
      return (this.locked) ? true:false;
   }

   public static void resetCurrent() {
      GameController.getContext().current = GameController.getContext().root;
   }

   public boolean containsPoint(short tx, short ty) {
      return GameController.insideRect(this.x, this.y, this.width, this.height, tx, ty, (short) 1, (short) 1);
   }

   public Widget pick(short tx, short ty) {
      return !this.isLocked() && this.visible && this.containsPoint(tx, ty)?this:null;
   }

   public void onBoundsChanged() {
   }

   public final void notifyAttached(boolean attached) {
      // Only widgets whose top ancestor is the screen manager repaint and receive the focus hook.
      if(this.isOnScreen()) {
         this.invalidate();
         this.onFocusChanged(attached);
      }
   }

   public final short[] getBounds() {
      return GameController.makeRect(this.x, this.y, this.width, this.height);
   }

   public final void setBoundsFromArray(short[] bounds) {
      this.setBounds(GameController.rectX(bounds), GameController.rectY(bounds), GameController.rectWidth(bounds), GameController.rectHeight(bounds));
   }

   public final short[] getPosition() {
      return GameController.makePair(this.x, this.y);
   }

   public final void centerIn(short cx, short cy, short w, short h) {
      // Offsets by half the leftover space, rounded down by the arithmetic shift: w 100 and width
      // 40 give cx + 30.
      this.x = (short)(cx + (w - this.width >> 1));
      this.y = (short)(cy + (h - this.height >> 1));
   }

   public final short getScreenY() {
      Container t;
      // Sums the positions up the parent chain, subtracting each parent's own offset.
      return (t = this.parent) == null?this.y:(short)(this.y + t.getScreenY() - t.offsetY);
   }

   public final short getScreenX() {
      Container t;
      return (t = this.parent) == null?this.x:(short)(this.x + t.getScreenX() - t.offsetX);
   }

   /**
    * The edge is inclusive: a widget at y 10 with height 5 ends at 14.
    */
   public final short getBottomEdge() {
      return (short)(this.y + this.height - 1);
   }

   public final short getRightEdge() {
      return (short)(this.x + this.width - 1);
   }

   public Widget getFocusTarget() {
      return this;
   }

   public final boolean isInFocusChain() {
      return this.isDescendantOf(GameController.getScreenManager().focusedWidget);
   }

   public final boolean isDescendantOf(Widget parent) {
      Widget t;
      // A widget counts as its own descendant.
      for(t = this; t != null; t = t.parent) {
         if(t == parent) {
            return true;
         }
      }

      return false;
   }

   public final int getDepth() {
      Widget t = this;
      int depth = 0;

      // The widget itself is counted, so a widget with no parent has depth 1.
      do {
         depth = depth + 1;
         t = t.parent;
      } while(t != null);

      return depth;
   }

   public final void setParent(Container target) {
      Container t;
      // Detaching is announced while the widget is still attached, so isOnScreen still sees the
      // old tree; attaching is announced only after appendChild.
      if((t = this.parent) != null) {
         this.notifyAttached(false);
         t.removeChild(this);
      }

      if((this.parent = target) != null) {
         target.appendChild(this);
         this.notifyAttached(true);
      }

   }

   public final void focus() {
      GameController.getScreenManager().setFocus(this);
   }

   public final boolean isOnScreen() {
      Widget t;
      for(t = this; t.parent != null; t = t.parent) {
         ;
      }

      return t == GameController.getScreenManager();
   }

   public final void broadcast(Widget target, int kind, int value) {
      Widget t = this;

      // The original target is passed unchanged at every level; handleEvent is tried before
      // dispatchEvent, and the first true ends the walk.
      do {
         if(t.handleEvent(target, kind, value)) {
            return;
         }

         if(t.dispatchEvent(target, kind, value)) {
            return;
         }

         t = t.parent;
      } while(t != null);
   }

   public boolean dispatchEvent(Widget target, int kind, int value) {
      return false;
   }

   public boolean handleEvent(Widget target, int kind, int value) {
      return false;
   }

   public final void setBounds(short bx, short by, short bw, short bh) {
      // Invalidating before and after repaints both the old area and the new one.
      this.invalidate();
      this.x = bx;
      this.y = by;
      this.width = bw;
      this.height = bh;
      this.onBoundsChanged();
      this.invalidate();
   }

   public final void setPosition(short bx, short by) {
      this.invalidate();
      this.x = bx;
      this.y = by;
      this.onBoundsChanged();
      this.invalidate();
   }

   public final void setSize(short bw, short bh) {
      this.invalidate();
      this.width = bw;
      this.height = bh;
      this.onBoundsChanged();
      this.invalidate();
   }

   public final void setVisible(boolean enabled) {
      if(this.visible != enabled) {
         this.invalidate();
         this.visible = enabled;
         this.onStateChanged();
         this.invalidate();
      }

   }

   public final void raise() {
      // raise and lower need a parent; they reorder the widget through attachChild and
      // prependChild.
      this.parent.attachChild(this);
      this.invalidate();
   }

   public final void lower() {
      this.parent.prependChild(this);
      this.invalidate();
   }

   public final void placeAfter(Widget w) {
      this.parent.insertAfter(this, w);
      this.invalidate();
   }

   public final void placeBefore(Widget w) {
      this.parent.insertBefore(this, w);
      this.invalidate();
   }

   /**
    * Reads four shorts (x, y, width, height) and then a flag byte, with mask 1 for visible and
    * mask 2 for locked; the fields are assigned directly, with no repaint or hook.
    */
   public void readState(GameState input) {
      this.x = input.readShort();
      this.y = input.readShort();
      this.width = input.readShort();
      this.height = input.readShort();
      int flags = input.readByte();
      this.visible = (flags & 1) != 0;
      this.locked = (flags & 2) != 0;
   }

   public void onEvent(int kind, boolean read, PositionedEntity entity) {
      // With read set, the entity's values are applied to this widget; otherwise this widget's
      // values are written into the entity. Kinds outside 1 to 5 fall through to the inherited
      // handler.
      if(read) {
         short px = 0;
         short py = 0;
         if(kind == 1 || kind == 2 || kind == 3) {
            px = entity.getX();
            py = entity.getY();
         }

         switch(kind) {
         case 1:
            this.setPosition(px, py);
            return;
         case 2:
            this.setSize(px, py);
            return;
         case 3:
            // Resizes around the current center: x 10 and width 100 with a new width of 40 give x
            // 10 + 50 - 20 = 40.
            this.setBounds((short)(this.x + (this.width >> 1) - (px >> 1)), (short)(this.y + (this.height >> 1) - (py >> 1)), px, py);
            return;
         case 4:
            short[] bounds;
            this.setBounds(GameController.rectX(bounds = entity.getBounds()), GameController.rectY(bounds), GameController.rectWidth(bounds), GameController.rectHeight(bounds));
            return;
         case 5:
            this.setVisible(entity.isSet());
            return;
         }
      } else {
         switch(kind) {
         case 1:
            entity.setOffset(this.x, this.y);
            return;
         case 2:
         // Kinds 2 and 3 both report width and height.
         case 3:
            entity.setOffset(this.width, this.height);
            return;
         case 4:
            entity.setOffsets4(this.x, this.y, this.width, this.height);
            return;
         case 5:
            entity.setOffsetFlag(this.visible);
            return;
         }
      }

      super.onEvent(kind, read, entity);
   }
}
