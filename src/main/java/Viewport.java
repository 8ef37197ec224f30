public abstract class Viewport extends Listener {
   public static void setViewport(short x1, short y1, short x2, short y2) {
      Globals.viewLeft = x1;
      Globals.viewTop = y1;
      Globals.viewWidth = x2;
      Globals.viewHeight = y2;
   }

   public final boolean canScroll() {
      return this.isAnimating();
   }

   public final boolean hasVerticalRange() {
      return this.isRegistered();
   }

   public final void scrollBy(int dx, int dy) {
      Globals.scrollX = (short)(Globals.scrollX + dx);
      Globals.scrollY = (short)(Globals.scrollY + dy);
      this.clampAxis();
      this.refresh();
   }

   public static short getTargetX() {
      return (short)Globals.targetX;
   }

   public static short getTargetY() {
      return (short)Globals.targetY;
   }

   public static short getMaxX() {
      return (short)(Globals.scrollX + 240);
   }

   public static short getMaxY() {
      return (short)(Globals.scrollY + 372);
   }

   public static void setScrollOffset(int offset1, int offset2) {
      Globals.scrollPercentX = offset1;
      Globals.scrollPercentY = offset2;
   }

   public final void setupView(short x1, short y1, short x2, short y2, short x3, short y3, short x4, short y4, short wx, short wy, short ww, short wh, int posX, int posY) {
      setViewport(x1, y1, x2, y2);
      short[] points;
      (points = Globals.boundaryPoints)[0] = x3;
      points[1] = y3;
      points[2] = x4;
      points[3] = y4;
      points[4] = wx;
      points[5] = wy;
      points[6] = ww;
      points[7] = wh;
      Globals.linearTotal = Globals.linearLeft = Globals.easeTotal = Globals.easeLeft = 0;
      Globals.scrollX = (short)(posX - 240);
      Globals.scrollY = (short)(posY - 372);
      Globals.scrollWidth = 480;
      Globals.scrollHeight = 744;
      setScrollOffset(50, 50);
      Globals.startX = Globals.targetX = getMaxX();
      Globals.startY = Globals.targetY = getMaxY();
      this.onChanged();
   }

   public final void setLimits(short x, short y, short cx, short cy) {
      Globals.scrollX = x;
      Globals.scrollY = y;
      Globals.scrollWidth = cx;
      Globals.scrollHeight = cy;
      saveTarget();
   }

   public final void setMargins(short x1, short y1, short x2, short y2) {
      int slideX = computeSlide(Globals.savedX, Globals.savedWidth, x1, x2, Globals.viewWidth);
      int slideY = computeSlide(Globals.savedY, Globals.savedHeight, y1, y2, Globals.viewHeight);
      Globals.savedX = Globals.highHalf(slideX);
      Globals.savedY = Globals.highHalf(slideY);
      Globals.savedWidth = Game.lowHalf(slideX);
      Globals.savedHeight = Game.lowHalf(slideY);
   }

   public final void snapToEdge() {
      if(Globals.savedWidth < Globals.viewWidth) {
         Globals.scrollX = Globals.savedX;
         Globals.scrollWidth = Globals.savedWidth;
      }

      if(Globals.savedHeight < Globals.viewHeight) {
         Globals.scrollY = Globals.savedY;
         Globals.scrollHeight = Globals.savedHeight;
      }

      saveTarget();
   }

   public static void restoreTarget() {
      Globals.scrollX = Globals.savedX;
      Globals.scrollY = Globals.savedY;
      Globals.scrollWidth = Globals.savedWidth;
      Globals.scrollHeight = Globals.savedHeight;
   }

   public static void saveTarget() {
      Globals.savedX = Globals.scrollX;
      Globals.savedY = Globals.scrollY;
      Globals.savedWidth = Globals.scrollWidth;
      Globals.savedHeight = Globals.scrollHeight;
   }

   // Advances the scroll animation of the view target by the elapsed time.
   public final void animate(int time, int delta) {
      short centerX = getMaxX();
      short centerY = getMaxY();
      int oldX = Globals.targetX;
      int oldY = Globals.targetY;
      int linearTotal = Globals.linearTotal;
      int easeTotal = Globals.easeTotal;
      int linearLeft = Globals.linearLeft - delta;
      int easeLeft = Globals.easeLeft;
      if(linearLeft < 0) {
         easeLeft += linearLeft;
         linearLeft = 0;
      }

      Globals.linearLeft = linearLeft;
      Globals.easeLeft = easeLeft;
      boolean finished = easeLeft <= 0;
      int newX;
      int newY;
      if(finished) {
         this.unregister();
         newX = centerX;
         Globals.targetX = centerX;
         Globals.startX = centerX;
         newY = centerY;
         Globals.targetY = centerY;
         Globals.startY = centerY;
      } else {
         int stepX = 0;
         int stepY = 0;
         int travelled = (linearTotal - linearLeft) * 50 / 80;
         int dx = centerX - Globals.startX;
         int dy = centerY - Globals.startY;
         int distance = Game.isqrt(dx * dx + dy * dy);
         if(distance > 0) {
            stepX = dx * travelled / distance;
            stepY = dy * travelled / distance;
         }

         int midX = Globals.startX + stepX;
         int midY = Globals.startY + stepY;
         int remaining = Globals.fixedScale(easeLeft << 16);
         int ratio = Globals.fixedDiv(Globals.fixedScale(easeTotal << 16), 16, remaining);
         int factor = Game.fixedMul(ratio, 16, ratio);
         int offsetX = Game.fromFixed(16, Game.fixedMul(factor, 16, Globals.fixedScale(centerX - midX << 16)));
         int offsetY = Game.fromFixed(16, Game.fixedMul(factor, 16, Globals.fixedScale(centerY - midY << 16)));
         Globals.targetX = newX = centerX - offsetX;
         Globals.targetY = newY = centerY - offsetY;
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
      int low = Globals.min(cand, base);
      int high = Game.max(cand + candSize, base + baseSize);
      if(high - low > target) {
         if(low == cand) {
            high = low + target;
         } else {
            low = high - target;
         }
      }

      return Globals.pack((short)low, (short)(high - low));
   }

   public final void clampAxis() {
      int nearest = this.findNearest(Globals.scrollX, Globals.scrollY);
      Globals.scrollX = Globals.highHalf(nearest);
      Globals.scrollY = Game.lowHalf(nearest);
   }

   public final int findNearest(short x, short y) {
      short prevX = getPointX(3);
      short prevY = getPointY(3);

      for(int i = 0; i < 4; ++i) {
         short pointX = getPointX(i);
         short pointY = getPointY(i);
         int nearest = Globals.closestOnSegment(prevX, prevY, pointX, pointY, x, y);
         short nearX = Globals.highHalf(nearest);
         short nearY = Game.lowHalf(nearest);
         if(!Globals.isInsideEdge((int)x, (int)y, (int)prevX, (int)prevY, (int)pointX, (int)pointY, (int)nearX, (int)nearY)) {
            x = nearX;
            y = nearY;
         }

         prevX = pointX;
         prevY = pointY;
      }

      return Globals.pack(x, y);
   }

   public static short getPointX(int index) {
      return Globals.boundaryPoints[index * 2];
   }

   public static short getPointY(int index) {
      return Globals.boundaryPoints[index * 2 + 1];
   }

   public static void applyInertia() {
      Globals.scrollX = (short)(Globals.scrollX - Globals.viewLeft - (Globals.viewWidth - Globals.scrollWidth) * Globals.scrollPercentX / 100);
      Globals.scrollY = (short)(Globals.scrollY - Globals.viewTop - Globals.scrollPercentY * (Globals.viewHeight - Globals.scrollHeight) / 100);
      Globals.scrollWidth = 480;
      Globals.scrollHeight = 744;
   }

   public final void reset(boolean immediate) {
      restoreTarget();
      applyInertia();
      this.clampAxis();
      this.scrollWithin(immediate);
   }

   public final void scrollWithin(boolean animated) {
      short centerX = getMaxX();
      short centerY = getMaxY();
      int currentX = Globals.targetX;
      int currentY = Globals.targetY;
      int dx = centerX - currentX;
      int dy = centerY - currentY;
      if(Globals.abs(dx) >= 3 || Globals.abs(dy) >= 3) {
         if(this.canScroll() && animated) {
            Globals.startX = currentX;
            Globals.startY = currentY;
            int distance = Game.isqrt(dx * dx + dy * dy);
            int overflow = 0;
            if(distance > Globals.maxStep()) {
               overflow = distance - Globals.maxStep();
               distance = Globals.maxStep();
            }

            Globals.linearLeft = Globals.linearTotal = overflow * 80 / 50;
            Globals.easeLeft = Globals.easeTotal = Game.isqrt(distance) * 80;
            this.register();
         } else {
            Globals.targetX = centerX;
            Globals.targetY = centerY;
            this.onChanged();
         }
      }

   }
}
