/*
 * Full-screen MIDP canvas that turns platform callbacks into events posted to GameController.app:
 * key press and release post 1 and 2, pointer press, drag and release post 9, 10 and 11, a size
 * change posts 12, and being shown posts 7. paint posts a size event when the screen manager's
 * size no longer matches the canvas, then renders under GameController.lock through the
 * ScreenRenderer taken from the tile map. keyIndex turns raw key codes into the indices used by
 * pressKey and releaseKey.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MainCanvas extends Canvas {
	
	public short offsetX;
	
	public short offsetY;
	
	public short clipWidth;
	
	public short clipHeight;
	
	public ScreenRenderer renderer;
	
	public int lastTime;
	
	public final void updateElapsed(int elapsed) {
		// The screen manager gets both the total elapsed time and the difference since the
		// previous call, and the frame is then flagged dirty for repainting.
		GameController.getScreenManager().tick(elapsed, elapsed - this.lastTime);
		this.lastTime = elapsed;
		GameController.dirty = true;
	}
	
	public MainCanvas() {
		this.setFullScreenMode(true);
		this.renderer = (ScreenRenderer)GameController.getTileMap();
	}
	
	/**
	 * Checks run in order, so a code equal to several getters gets the earliest index; six
	 * alternative codes map to 0, and any other code goes to keyToAction.
	 */
	private static int keyIndex(int keyCode) {
		if(keyCode == GameController.upKeyCode()) {
			return 1;
		}
		
		if(keyCode == GameController.downKeyCode()) {
			return 2;
		}
		
		if(keyCode == GameController.leftKeyCode()) {
			return 3;
		}
		
		if(keyCode == GameController.rightKeyCode()) {
			return 4;
		}
		
		if(keyCode == GameController.getKeyCodeC()) {
			return 9;
		}
		
		if(keyCode == GameController.clearKeyCode()) {
			return 10;
		}
		
		if(keyCode == GameController.starKeyCode()) {
			return 16;
		}
		
		if(keyCode == GameController.poundKeyCode()) {
			return 15;
		}
		
		if(keyCode == GameController.selectKeyCode()) {
			return 7;
		}
		
		if(keyCode == GameController.leftSoftKeyCode()) {
			return 13;
		}
		
		if(keyCode == GameController.rightSoftKeyCode()) {
			return 14;
		}
		
		if(keyCode == GameController.getAltKeyCodeF()) {
			return 0;
		}
		
		if(keyCode == GameController.getKeyCodeG()) {
			return 0;
		}
		
		if(keyCode == GameController.getKeyCodeH()) {
			return 0;
		}
		
		if(keyCode == GameController.getAltKeyCodeG()) {
			return 0;
		}
		
		if(keyCode == GameController.getKeyCodeI()) {
			return 0;
		}
		
		if(keyCode == GameController.getAltKeyCodeH()) {
			return 0;
		}
		
		return GameController.keyToAction(keyCode);
	}
	
	public final void hideNotify() {
		// Hiding suspends the game and flags it to resume later; showNotify starts it again and
		// posts event 7.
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
	
	public final void sizeChanged(int width, int height) {
		GameController.app.postEvent((short)12, (short)width, (short)height);
	}
	
	public final void refreshRenderer() {
		this.renderer = (ScreenRenderer)GameController.getTileMap();
	}
	
	public final void pointerDragged(int x, int y) {
		GameController.app.postEvent((short)10, (short)x, (short)y);
	}
	
	public final void pointerPressed(int x, int y) {
		GameController.app.postEvent((short)9, (short)x, (short)y);
	}
	
	public final void pointerReleased(int x, int y) {
		GameController.app.postEvent((short)11, (short)x, (short)y);
	}
	
	public final void keyPressed(int keyCode) {
		GameController.app.postEvent((short)1, keyCode);
	}
	
	public final void keyReleased(int keyCode) {
		GameController.app.postEvent((short)2, keyCode);
	}
	
	public final void paint(Graphics g) {
		// Catches size changes that did not arrive through sizeChanged, so the layout is updated
		// before the next frame.
		if(!GameController.getScreenManager().hasSize(this.getCanvasWidth(), this.getCanvasHeight())) {
			GameController.app.postEvent((short)12, (short)this.getCanvasWidth(), (short)this.getCanvasHeight());
		}
		
		synchronized(GameController.lock) {
			this.renderFrame(g);
		}
		
		GameController.dirty = false;
		// After a restart, the frame stays dirty and the renderer marks its whole area for
		// repainting.
		if(GameController.app.restarted) {
			GameController.dirty = true;
			GameController.canvas.renderer.flushBuffer();
			GameController.app.restarted = false;
		}
	}
	
	public static void pressKey(int key) {
		// A press of the key the screen manager already holds is ignored, so repeated press
		// callbacks do not toggle its state.
		if(GameController.getScreenManager().heldKey != key) {
			GameController.getScreenManager().setKeyState(key, false);
		}
		
	}
	
	public static void releaseKey(int key) {
		GameController.getScreenManager().setKeyState(key, true);
	}
	
	public final void pressKeyCode(int keyCode) {
		pressKey(keyIndex(keyCode));
	}
	
	public final void releaseKeyCode(int keyCode) {
		releaseKey(keyIndex(keyCode));
	}
	
	private void renderFrame(Graphics g) {
		// Copies the viewport into the fields and sets the renderer's clip and Graphics before the
		// tile map redraws, which draws through them.
		short[] viewport = GameController.getViewport();
		this.offsetX = GameController.rectX(viewport);
		this.offsetY = GameController.rectY(viewport);
		this.clipWidth = GameController.rectWidth(viewport);
		this.clipHeight = GameController.rectHeight(viewport);
		this.renderer.setClip(this.offsetX, this.offsetY, this.clipWidth, this.clipHeight);
		this.renderer.graphics = g;
		GameController.refreshTileMap();
	}
}
