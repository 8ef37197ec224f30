public abstract class Viewport extends Listener {
   public static void setViewport(short x1, short y1, short x2, short y2) {
      GameController.viewLeft = x1;
      GameController.viewTop = y1;
      GameController.viewWidth = x2;
      GameController.viewHeight = y2;
   }

   public final boolean canScroll() {
      return this.isAnimating();
   }

   public final boolean hasVerticalRange() {
      return this.isRegistered();
   }

   public final void scrollBy(int dx, int dy) {
      GameController.scrollX = (short)(GameController.scrollX + dx);
      GameController.scrollY = (short)(GameController.scrollY + dy);
      this.clampAxis();
      this.refresh();
   }

   public static short getTargetX() {
      return (short)GameController.targetX;
   }

   public static short getTargetY() {
      return (short)GameController.targetY;
   }

   public static short getMaxX() {
      return (short)(GameController.scrollX + 240);
   }

   public static short getMaxY() {
      return (short)(GameController.scrollY + 372);
   }

   public static void setScrollOffset(int offset1, int offset2) {
      GameController.scrollPercentX = offset1;
      GameController.scrollPercentY = offset2;
   }

   public final void setupView(short x1, short y1, short x2, short y2, short x3, short y3, short x4, short y4, short wx, short wy, short ww, short wh, int posX, int posY) {
      setViewport(x1, y1, x2, y2);
      short[] points;
      (points = GameController.boundaryPoints)[0] = x3;
      points[1] = y3;
      points[2] = x4;
      points[3] = y4;
      points[4] = wx;
      points[5] = wy;
      points[6] = ww;
      points[7] = wh;
      GameController.linearTotal = GameController.linearLeft = GameController.easeTotal = GameController.easeLeft = 0;
      GameController.scrollX = (short)(posX - 240);
      GameController.scrollY = (short)(posY - 372);
      GameController.scrollWidth = 480;
      GameController.scrollHeight = 744;
      setScrollOffset(50, 50);
      GameController.startX = GameController.targetX = getMaxX();
      GameController.startY = GameController.targetY = getMaxY();
      this.onChanged();
   }

   public final void setLimits(short x, short y, short cx, short cy) {
      GameController.scrollX = x;
      GameController.scrollY = y;
      GameController.scrollWidth = cx;
      GameController.scrollHeight = cy;
      saveTarget();
   }

   public final void setMargins(short x1, short y1, short x2, short y2) {
      int slideX = computeSlide(GameController.savedX, GameController.savedWidth, x1, x2, GameController.viewWidth);
      int slideY = computeSlide(GameController.savedY, GameController.savedHeight, y1, y2, GameController.viewHeight);
      GameController.savedX = GameController.getHighShort(slideX);
      GameController.savedY = GameController.getHighShort(slideY);
      GameController.savedWidth = GameController.lowHalf(slideX);
      GameController.savedHeight = GameController.lowHalf(slideY);
   }

   public final void snapToEdge() {
      if(GameController.savedWidth < GameController.viewWidth) {
         GameController.scrollX = GameController.savedX;
         GameController.scrollWidth = GameController.savedWidth;
      }

      if(GameController.savedHeight < GameController.viewHeight) {
         GameController.scrollY = GameController.savedY;
         GameController.scrollHeight = GameController.savedHeight;
      }

      saveTarget();
   }

   public static void restoreTarget() {
      GameController.scrollX = GameController.savedX;
      GameController.scrollY = GameController.savedY;
      GameController.scrollWidth = GameController.savedWidth;
      GameController.scrollHeight = GameController.savedHeight;
   }

   public static void saveTarget() {
      GameController.savedX = GameController.scrollX;
      GameController.savedY = GameController.scrollY;
      GameController.savedWidth = GameController.scrollWidth;
      GameController.savedHeight = GameController.scrollHeight;
   }

   // Advances the scroll animation of the view target by the elapsed time.
   public final void onValue(int time, int delta) {
      short centerX = getMaxX();
      short centerY = getMaxY();
      int oldX = GameController.targetX;
      int oldY = GameController.targetY;
      int linearTotal = GameController.linearTotal;
      int easeTotal = GameController.easeTotal;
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
         int remaining = GameController.castInt(easeLeft << 16);
         int ratio = GameController.computeQuotient2(GameController.castInt(easeTotal << 16), 16, remaining);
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
      int low = GameController.minShort(cand, base);
      int high = GameController.max(cand + candSize, base + baseSize);
      if(high - low > target) {
         if(low == cand) {
            high = low + target;
         } else {
            low = high - target;
         }
      }

      return GameController.packPoint((short)low, (short)(high - low));
   }

   public final void clampAxis() {
      int nearest = this.findNearest(GameController.scrollX, GameController.scrollY);
      GameController.scrollX = GameController.getHighShort(nearest);
      GameController.scrollY = GameController.lowHalf(nearest);
   }

   public final int findNearest(short x, short y) {
      short prevX = getPointX(3);
      short prevY = getPointY(3);

      for(int i = 0; i < 4; ++i) {
         short pointX = getPointX(i);
         short pointY = getPointY(i);
         int nearest = GameController.computeDistance(prevX, prevY, pointX, pointY, x, y);
         short nearX = GameController.getHighShort(nearest);
         short nearY = GameController.lowHalf(nearest);
         if(!GameController.isOverlapping((int)x, (int)y, (int)prevX, (int)prevY, (int)pointX, (int)pointY, (int)nearX, (int)nearY)) {
            x = nearX;
            y = nearY;
         }

         prevX = pointX;
         prevY = pointY;
      }

      return GameController.packPoint(x, y);
   }

   public static short getPointX(int index) {
      return GameController.boundaryPoints[index * 2];
   }

   public static short getPointY(int index) {
      return GameController.boundaryPoints[index * 2 + 1];
   }

   public static void applyInertia() {
      GameController.scrollX = (short)(GameController.scrollX - GameController.viewLeft - (GameController.viewWidth - GameController.scrollWidth) * GameController.scrollPercentX / 100);
      GameController.scrollY = (short)(GameController.scrollY - GameController.viewTop - GameController.scrollPercentY * (GameController.viewHeight - GameController.scrollHeight) / 100);
      GameController.scrollWidth = 480;
      GameController.scrollHeight = 744;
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
      int currentX = GameController.targetX;
      int currentY = GameController.targetY;
      int dx = centerX - currentX;
      int dy = centerY - currentY;
      if(GameController.absoluteValue(dx) >= 3 || GameController.absoluteValue(dy) >= 3) {
         if(this.canScroll() && animated) {
            GameController.startX = currentX;
            GameController.startY = currentY;
            int distance = GameController.isqrt(dx * dx + dy * dy);
            int overflow = 0;
            if(distance > GameController.maxStep()) {
               overflow = distance - GameController.maxStep();
               distance = GameController.maxStep();
            }

            GameController.linearLeft = GameController.linearTotal = overflow * 80 / 50;
            GameController.easeLeft = GameController.easeTotal = GameController.isqrt(distance) * 80;
            this.register();
         } else {
            GameController.targetX = centerX;
            GameController.targetY = centerY;
            this.onChanged();
         }
      }

   }
}
