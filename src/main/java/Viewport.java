/**
 * Scroll camera over a shared frame held in GameController. That frame is a scroll rectangle whose
 * center (origin plus 240, 372) is where the view should look, a saved copy of that rectangle, and
 * an animated target point that chases the center. Callers frame or include rectangles into the
 * saved copy. reset then places it in the view, clamps it into the four boundary corners, and
 * either moves the target at once or registers this listener so that onValue animates it. The
 * animation first moves the target in a straight line for any distance beyond maxStep, then eases
 * out the rest.
 */
public abstract class Viewport extends Listener {
   public static void setViewport(short left, short top, short width, short height) {
      GameController.viewLeft = left;
      GameController.viewTop = top;
      GameController.viewWidth = width;
      GameController.viewHeight = height;
   }

   public final boolean canScroll() {
      return this.isAnimating();
   }

   public final boolean isScrolling() {
      return this.isRegistered();
   }

   /**
    * After the shift, the origin is clamped into the boundary and the target then animates toward
    * the new center.
    */
   public final void scrollBy(int dx, int dy) {
      GameController.scrollX = (short)(GameController.scrollX + dx);
      GameController.scrollY = (short)(GameController.scrollY + dy);
      this.clampToBounds();
      this.refresh();
   }

   public static short getTargetX() {
      return (short)GameController.targetX;
   }

   public static short getTargetY() {
      return (short)GameController.targetY;
   }

   /**
    * 240 and 372 are half of the 480 by 744 frame that setupView and placeFrame use.
    */
   public static short getCenterX() {
      return (short)(GameController.scrollX + 240);
   }

   public static short getCenterY() {
      return (short)(GameController.scrollY + 372);
   }

   public static void setFramePlacement(int percentX, int percentY) {
      GameController.scrollPercentX = percentX;
      GameController.scrollPercentY = percentY;
   }

   /**
    * The corners are stored in boundaryPoints in order as x,y pairs; the scroll origin is set so
    * that (startX, startY) is the center, and both start and target begin there.
    */
   public final void setupView(short left, short top, short width, short height, short corner1X, short corner1Y, short corner2X, short corner2Y, short corner3X, short corner3Y, short corner4X, short corner4Y, int startX, int startY) {
      setViewport(left, top, width, height);
      short[] points;
      (points = GameController.boundaryPoints)[0] = corner1X;
      points[1] = corner1Y;
      points[2] = corner2X;
      points[3] = corner2Y;
      points[4] = corner3X;
      points[5] = corner3Y;
      points[6] = corner4X;
      points[7] = corner4Y;
      GameController.linearTotal = GameController.linearLeft = GameController.easeTotal = GameController.easeLeft = 0;
      GameController.scrollX = (short)(startX - 240);
      GameController.scrollY = (short)(startY - 372);
      GameController.scrollWidth = 480;
      GameController.scrollHeight = 744;
      setFramePlacement(50, 50);
      GameController.startX = GameController.targetX = getCenterX();
      GameController.startY = GameController.targetY = getCenterY();
      this.onChanged();
   }

   public final void frameRect(short x, short y, short width, short height) {
      GameController.scrollX = x;
      GameController.scrollY = y;
      GameController.scrollWidth = width;
      GameController.scrollHeight = height;
      saveFrame();
   }

   public final void includeRect(short x, short y, short width, short height) {
      // Each axis of the saved rectangle grows to cover both itself and the given rectangle,
      // capped at the view's size along that axis.
      int spanX = computeSlide(GameController.savedX, GameController.savedWidth, x, width, GameController.viewWidth);
      int spanY = computeSlide(GameController.savedY, GameController.savedHeight, y, height, GameController.viewHeight);
      GameController.savedX = GameController.getHighShort(spanX);
      GameController.savedY = GameController.getHighShort(spanY);
      GameController.savedWidth = GameController.lowHalf(spanX);
      GameController.savedHeight = GameController.lowHalf(spanY);
   }

   public final void keepIfFits() {
      // An axis is taken from the saved rectangle only when it is strictly smaller than the view;
      // saveFrame then copies the scroll rectangle back, so axes that did not fit are replaced by
      // the current scroll values.
      if(GameController.savedWidth < GameController.viewWidth) {
         GameController.scrollX = GameController.savedX;
         GameController.scrollWidth = GameController.savedWidth;
      }

      if(GameController.savedHeight < GameController.viewHeight) {
         GameController.scrollY = GameController.savedY;
         GameController.scrollHeight = GameController.savedHeight;
      }

      saveFrame();
   }

   public static void restoreFrame() {
      GameController.scrollX = GameController.savedX;
      GameController.scrollY = GameController.savedY;
      GameController.scrollWidth = GameController.savedWidth;
      GameController.scrollHeight = GameController.savedHeight;
   }

   public static void saveFrame() {
      GameController.savedX = GameController.scrollX;
      GameController.savedY = GameController.scrollY;
      GameController.savedWidth = GameController.scrollWidth;
      GameController.savedHeight = GameController.scrollHeight;
   }

   // Advances the scroll animation of the view target by the elapsed time.
   public final void onValue(int time, int delta) {
      short centerX = getCenterX();
      short centerY = getCenterY();
      int oldX = GameController.targetX;
      int oldY = GameController.targetY;
      int linearTotal = GameController.linearTotal;
      int easeTotal = GameController.easeTotal;
      // Elapsed time drains linearLeft first; once it goes negative the excess comes out of
      // easeLeft, so easing begins only after the straight part is spent.
      int linearLeft = GameController.linearLeft - delta;
      int easeLeft = GameController.easeLeft;
      if(linearLeft < 0) {
         easeLeft += linearLeft;
         linearLeft = 0;
      }

      GameController.linearLeft = linearLeft;
      GameController.easeLeft = easeLeft;
      boolean finished = easeLeft <= 0;
      int newX;
      int newY;
      // When easing is done the listener unregisters, and the target, along with the start point
      // of any later animation, snaps to the center.
      if(finished) {
         this.unregister();
         newX = centerX;
         GameController.targetX = centerX;
         GameController.startX = centerX;
         newY = centerY;
         GameController.targetY = centerY;
         GameController.startY = centerY;
      } else {
         int stepX = 0;
         int stepY = 0;
         // travelled inverts the 80/50 time conversion in scrollWithin, giving the distance
         // covered so far on the straight line from the start toward the current center.
         int travelled = (linearTotal - linearLeft) * 50 / 80;
         int dx = centerX - GameController.startX;
         int dy = centerY - GameController.startY;
         int distance = GameController.isqrt(dx * dx + dy * dy);
         if(distance > 0) {
            stepX = dx * travelled / distance;
            stepY = dy * travelled / distance;
         }

         int midX = GameController.startX + stepX;
         int midY = GameController.startY + stepY;
         // In 16.16 fixed point, the gap between the center and the straight-line point is scaled
         // by the square of a ratio built from easeLeft and easeTotal, and the target sits that
         // scaled gap short of the center.
         int remaining = GameController.castInt(easeLeft << 16);
         int ratio = GameController.fixedDiv(GameController.castInt(easeTotal << 16), 16, remaining);
         int factor = GameController.fixedMul(ratio, 16, ratio);
         int offsetX = GameController.fromFixed(16, GameController.fixedMul(factor, 16, GameController.castInt(centerX - midX << 16)));
         int offsetY = GameController.fromFixed(16, GameController.fixedMul(factor, 16, GameController.castInt(centerY - midY << 16)));
         GameController.targetX = newX = centerX - offsetX;
         GameController.targetY = newY = centerY - offsetY;
      }

      if(oldX != newX || oldY != newY || finished) {
         this.onChanged();
      }
   }

   public abstract boolean isAnimating();

   public void onChanged() {
   }

   public void onTick() {
      this.unregister();
   }

   public final void tick() {
      this.onTick();
   }

   public final void refresh() {
      this.scrollWithin(true);
   }

   public static int computeSlide(short cand, short candSize, short base, short baseSize, int target) {
      // Example: cand 0 with size 100, base 300 with size 100 and target 250 span 0..400, which is
      // too wide; cand starts first, so the result is low 0, size 250. With base -200 and size 50,
      // the span is -200..100 and keeps its high end, giving low -150, size 250.
      int low = GameController.minShort(cand, base);
      int high = GameController.max(cand + candSize, base + baseSize);
      if(high - low > target) {
         if(low == cand) {
            high = low + target;
         } else {
            low = high - target;
         }
      }

      // The packed result holds the start in the high short and the size in the low one, which is
      // how includeRect unpacks it.
      return GameController.packPoint((short)low, (short)(high - low));
   }

   public final void clampToBounds() {
      int nearest = this.findNearest(GameController.scrollX, GameController.scrollY);
      GameController.scrollX = GameController.getHighShort(nearest);
      GameController.scrollY = GameController.lowHalf(nearest);
   }

   public final int findNearest(short x, short y) {
      // Starting from corner 3 makes the loop visit the closed outline's edges 3-0, 0-1, 1-2 and
      // 2-3.
      short prevX = getCornerX(3);
      short prevY = getCornerY(3);

      for(int i = 0; i < 4; ++i) {
         short pointX = getCornerX(i);
         short pointY = getCornerY(i);
         int nearest = GameController.projectOntoLine(prevX, prevY, pointX, pointY, x, y);
         short nearX = GameController.getHighShort(nearest);
         short nearY = GameController.lowHalf(nearest);
         // Whenever isOverlapping is false for an edge, the point is replaced by its projection
         // onto that edge's line, and later edges test the moved point.
         if(!GameController.isOverlapping(x, y, prevX, prevY, pointX, pointY, nearX, nearY)) {
            x = nearX;
            y = nearY;
         }

         prevX = pointX;
         prevY = pointY;
      }

      return GameController.packPoint(x, y);
   }

   public static short getCornerX(int index) {
      return GameController.boundaryPoints[index * 2];
   }

   public static short getCornerY(int index) {
      return GameController.boundaryPoints[index * 2 + 1];
   }

   public static void placeFrame() {
      // Turns the frame rectangle into a scroll origin placed in the view by the placement
      // percentages. Example: with view left 0 and width 480, a frame at x 100 with width 200 at
      // 50 percent gives 100 - 0 - 280*50/100 = -40, whose center -40 + 240 = 200 is the frame's
      // center.
      GameController.scrollX = (short)(GameController.scrollX - GameController.viewLeft - (GameController.viewWidth - GameController.scrollWidth) * GameController.scrollPercentX / 100);
      GameController.scrollY = (short)(GameController.scrollY - GameController.viewTop - GameController.scrollPercentY * (GameController.viewHeight - GameController.scrollHeight) / 100);
      GameController.scrollWidth = 480;
      GameController.scrollHeight = 744;
   }

   public final void reset(boolean animated) {
      restoreFrame();
      placeFrame();
      this.clampToBounds();
      this.scrollWithin(animated);
   }

   public final void scrollWithin(boolean animated) {
      short centerX = getCenterX();
      short centerY = getCenterY();
      int currentX = GameController.targetX;
      int currentY = GameController.targetY;
      int dx = centerX - currentX;
      int dy = centerY - currentY;
      // Moves under 3 on both axes are ignored, and the target stays where it is.
      if(GameController.absoluteValue(dx) >= 3 || GameController.absoluteValue(dy) >= 3) {
         if(this.canScroll() && animated) {
            GameController.startX = currentX;
            GameController.startY = currentY;
            int distance = GameController.isqrt(dx * dx + dy * dy);
            int overflow = 0;
            // Distance beyond maxStep becomes linear time at 80 per 50 units, and the rest becomes
            // ease time of isqrt(distance) times 80. Example: if maxStep returned 100 and the
            // distance were 400, the linear time is 300*80/50 = 480 and the ease time is
            // isqrt(100)*80 = 800.
            if(distance > GameController.maxStep()) {
               overflow = distance - GameController.maxStep();
               distance = GameController.maxStep();
            }

            GameController.linearLeft = GameController.linearTotal = overflow * 80 / 50;
            GameController.easeLeft = GameController.easeTotal = GameController.isqrt(distance) * 80;
            this.register();
         } else {
            // When no animation is requested, or isAnimating is false, the target jumps straight
            // to the center.
            GameController.targetX = centerX;
            GameController.targetY = centerY;
            this.onChanged();
         }
      }

   }
}
