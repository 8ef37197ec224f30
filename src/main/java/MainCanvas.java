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
		(GameController.getScreenManager()).onPointerMove(var1, var1 - this.lastTime);
		this.lastTime = var1;
		GameController.dirty = true;
	}
	
	public MainCanvas() {
		this.setFullScreenMode(true);
		this.renderer = (ScreenRenderer)GameController.getTileMap();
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
		
		return GameController.keyToAction(var0);
	}
	
	public final void hideNotify() {
		GameController.app.suspendGame();
		GameController.app.resumeScheduled = true;
	}
	
	public final void showNotify() {
		GameController.app.startGame();
		GameController.app.postEvent((short)7);
	}
	
	public final int getCanvasWidth() {
		return super.getWidth();
	}
	
	public final int getCanvasHeight() {
		return super.getHeight();
	}
	
	public final void sizeChanged(int var1, int var2) {
		GameController.app.postEvent((short)12, (short)var1, (short)var2);
	}
	
	public final void refreshRenderer() {
		this.renderer = (ScreenRenderer)GameController.getTileMap();
	}
	
	public final void pointerDragged(int var1, int var2) {
		GameController.app.postEvent((short)10, (short)var1, (short)var2);
	}
	
	public final void pointerPressed(int var1, int var2) {
		GameController.app.postEvent((short)9, (short)var1, (short)var2);
	}
	
	public final void pointerReleased(int var1, int var2) {
		GameController.app.postEvent((short)11, (short)var1, (short)var2);
	}
	
	public final void keyPressed(int var1) {
		GameController.app.postEvent((short)1, var1);
	}
	
	public final void keyReleased(int var1) {
		GameController.app.postEvent((short)2, var1);
	}
	
	public final void paint(Graphics var1) {
		if(!(GameController.getScreenManager()).isAtPosition(this.getCanvasWidth(), this.getCanvasHeight())) {
			GameController.app.postEvent((short)12, (short)this.getCanvasWidth(), (short)this.getCanvasHeight());
		}
		
		synchronized(GameController.lock) {
			this.renderFrame(var1);
		}
		
		GameController.dirty = false;
		if(GameController.app.restarted) {
			GameController.dirty = true;
			GameController.canvas.renderer.flushBuffer();
			GameController.app.restarted = false;
		}
	}
	
	public static void showScreen(int var0) {
		if((GameController.getScreenManager()).activeTool != var0) {
			(GameController.getScreenManager()).selectTool(var0, false);
		}
		
	}
	
	public static void forceScreen(int var0) {
		(GameController.getScreenManager()).selectTool(var0, true);
	}
	
	public final void showScreenForKey(int var1) {
		showScreen(keyToScreen(var1));
	}
	
	public final void forceScreenForKey(int var1) {
		forceScreen(keyToScreen(var1));
	}
	
	private void renderFrame(Graphics var1) {
		short[] var3 = GameController.getViewport();
		this.offsetX = GameController.rectX(var3);
		this.offsetY = GameController.getShortIndexed1(var3);
		this.clipWidth = GameController.getShortIndexed(var3);
		this.clipHeight = GameController.rectHeight(var3);
		this.renderer.setClip(this.offsetX, this.offsetY, this.clipWidth, this.clipHeight);
		(this.renderer).graphics = var1;
		GameController.refreshTileMap();
	}
}
