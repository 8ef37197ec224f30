import java.util.Vector;

public class ObserverList extends Listener {
	public Vector observers;
	public int elapsed;
	public boolean active;
	public int cursor = GameController.castInt(GameController.shiftOne(16));
	public boolean dirty;
	public int seed = GameController.castInt(GameController.getZeroConstant());
	public final void disable() {
		this.active = false;
	}
	
	public ObserverList() {
		this.observers = GameController.newVectorDefault();
	}
	
	public void addObserver(Listener var1) {
		if(!this.contains(var1)) 
			GameController.addEntry(var1, this.observers);
	}
	
	public void removeObserver(Listener var1) {
		int idx = GameController.indexOfListener(var1, this.observers);
		if(idx >= 0) {
			GameController.addElementAt(null, idx, this.observers);
			this.dirty = true;
		}
		
	}
	
	public final boolean contains(Listener var1) {
		return GameController.indexOfListener(var1, this.observers) >= 0;
	}
	
	public final boolean isEnabled() {
		return this.active || GameController.hasBit(GameController.getZeroConstant(), this.cursor);
	}
	
	public final Listener getObserver(int index) {
		return GameController.getListenerAt(index, this.observers);
	}
	
	// Fills the slots of removed observers with the last entries.
	public void notifyChanges() {
		if(this.dirty) {
			Vector vec = this.observers;
			int idx;
			while((idx = GameController.indexOfListener((Listener)null, vec)) != -1) {
		
				GameController.addElementAt(GameController.getListenerAt(GameController.sizeOf(vec) - 1, vec), idx, vec);
				GameController.removeListenerAt(GameController.sizeOf(vec) - 1, vec);
			}
			
			this.dirty = false;
		}
		
	}
	
	public void dispatchUpdate(int var1, int var2) {
		int didx = GameController.sizeOf(this.observers);
		for(int idx = 0; idx < GameController.sizeOf(this.observers); ++idx) {
			Listener lst;
			if((lst = GameController.getListenerAt(idx, this.observers)) != null) {
				int adj = var2;
				if(idx >= didx) {
					adj = 0;
				}
				
				lst.onValue(var1, adj);
			}
		}
		
	}
	
	public final void setCursor(int bit) {
		this.cursor = GameController.computeShift(0, bit);
	}
	
	// as the game clock: stop() holds it, restart() runs it again from 0
	public final void stop() {
		this.active = true;
	}

	public final void restart() {
		this.reset();
		this.active = false;
	}

	public final int getCursor() {
		return GameController.computeShiftRight(0, this.cursor);
	}
	
	public void load(GameState var1) {
		this.elapsed = var1.readCount();
		this.active = var1.readBoolean();
		this.cursor = var1.readInt32();
		GameController.readListeners(var1, this.observers);
		this.dirty = false;
	}
	
	public final void reset() {
		this.elapsed = 0;
		this.active = true;
	}
	
	public final void onValue(int var1, int var2) {
		if(!this.isEnabled()) {
			if(!GameController.hasBit(GameController.shiftOne(16), this.cursor)) {
				int mixed = GameController.computeShiftLeft(var2, 16);
				int index = GameController.fixedMul(this.cursor, 16, mixed);
				int value = GameController.castInt(GameController.fixedProduct(this.seed, index));
				var2 = GameController.fromFixed(16, value);
				this.seed = GameController.computeShiftRight(GameController.computeShiftLeft(var2, 16), value);
			}
			
			this.elapsed += var2;
			this.dispatchUpdate(this.elapsed, var2);
		}
		
		this.notifyChanges();
	}
	
}
