import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MainCanvas extends Canvas {
	
	public short offsetX;
	
	public short offsetY;
	
	public short clipWidth;
	
	public short clipHeight;
	
	public ScreenRenderer renderer;
	
	public int lastTime;
	
	public final void updateElapsed(int var1) {
		(GameController.getScreenManager()).tick(var1, var1 - this.lastTime);
		this.lastTime = var1;
		GameController.needsRepaint = true;
	}
	
	public MainCanvas() {
		this.setFullScreenMode(true);
		this.renderer = (ScreenRenderer)GameController.getRenderer();
	}
	
	private static int keyToScreen(int var0) {
		if(var0 == GameController.getKeyCodeA()) {
			return 1;
		}
		
		if(var0 == GameController.getAltKeyCodeA()) {
			return 2;
		}
		
		if(var0 == GameController.getAltKeyCodeB()) {
			return 3;
		}
		
		if(var0 == GameController.getKeyCodeB()) {
			return 4;
		}
		
		if(var0 == GameController.getKeyCodeC()) {
			return 9;
		}
		
		if(var0 == GameController.getAltKeyCodeC()) {
			return 10;
		}
		
		if(var0 == GameController.getKeyCodeD()) {
			return 16;
		}
		
		if(var0 == GameController.getAltKeyCodeD()) {
			return 15;
		}
		
		if(var0 == GameController.getKeyCodeE()) {
			return 7;
		}
		
		if(var0 == GameController.getAltKeyCodeE()) {
			return 13;
		}
		
		if(var0 == GameController.getKeyCodeF()) {
			return 14;
		}
		
		if(var0 == GameController.getAltKeyCodeF()) {
			return 0;
		}
		
		if(var0 == GameController.getKeyCodeG()) {
			return 0;
		}
		
		if(var0 == GameController.getKeyCodeH()) {
			return 0;
		}
		
		if(var0 == GameController.getAltKeyCodeG()) {
			return 0;
		}
		
		if(var0 == GameController.getKeyCodeI()) {
			return 0;
		}
		
		if(var0 == GameController.getAltKeyCodeH()) {
			return 0;
		}
		
		return GameController.mapKey(var0);
	}
	
	public final void hideNotify() {
		GameController.eventQueue.suspend();
		GameController.eventQueue.hidden = true;
	}
	
	public final void showNotify() {
		GameController.eventQueue.resume();
		GameController.eventQueue.postEvent((short)7);
	}
	
	public final int getCanvasWidth() {
		return super.getWidth();
	}
	
	public final int getCanvasHeight() {
		return super.getHeight();
	}
	
	public final void sizeChanged(int var1, int var2) {
		GameController.eventQueue.postPoint((short)12, (short)var1, (short)var2);
	}
	
	public final void refreshRenderer() {
		this.renderer = (ScreenRenderer)GameController.getRenderer();
	}
	
	public final void pointerDragged(int var1, int var2) {
		GameController.eventQueue.postPoint((short)10, (short)var1, (short)var2);
	}
	
	public final void pointerPressed(int var1, int var2) {
		GameController.eventQueue.postPoint((short)9, (short)var1, (short)var2);
	}
	
	public final void pointerReleased(int var1, int var2) {
		GameController.eventQueue.postPoint((short)11, (short)var1, (short)var2);
	}
	
	public final void keyPressed(int var1) {
		GameController.eventQueue.post((short)1, var1);
	}
	
	public final void keyReleased(int var1) {
		GameController.eventQueue.post((short)2, var1);
	}
	
	public final void paint(Graphics var1) {
		if(!(GameController.getScreenManager()).checkSize(this.getCanvasWidth(), this.getCanvasHeight())) {
			GameController.eventQueue.postPoint((short)12, (short)this.getCanvasWidth(), (short)this.getCanvasHeight());
		}
		
		synchronized(GameController.renderLock) {
			this.renderFrame(var1);
		}
		
		GameController.needsRepaint = false;
		if(GameController.eventQueue.repaintRequested) {
			GameController.needsRepaint = true;
			GameController.renderer.buffer.flushBuffer();
			GameController.eventQueue.repaintRequested = false;
		}
	}
	
	public static void showScreen(int var0) {
		if((GameController.screenStack).current != var0) {
			(GameController.screenStack).switchTo(var0, false);
		}
		
	}
	
	public static void forceScreen(int var0) {
		(GameController.screenStack).switchTo(var0, true);
	}
	
	public final void showScreenForKey(int var1) {
		showScreen(keyToScreen(var1));
	}
	
	public final void forceScreenForKey(int var1) {
		forceScreen(keyToScreen(var1));
	}
	
	private void renderFrame(Graphics var1) {
		short[] var3 = GameController.getViewport();
		this.offsetX = GameController.getOffsetX(var3);
		this.offsetY = GameController.getOffsetY(var3);
		this.clipWidth = GameController.getClipWidth(var3);
		this.clipHeight = GameController.getClipHeight(var3);
		this.renderer.moveTo(this.offsetX, this.offsetY, this.clipWidth, this.clipHeight);
		(this.renderer).graphics = var1;
		GameController.endFrame();
	}
}
