/*
 * Listener that acts as a scalable clock: each onValue call adds a scaled delta to elapsed and
 * forwards time updates to the observers held in a Vector. speed starts at
 * GameController.shiftOne(16), and onValue skips the scaling when speed equals that value. Scaling
 * carries a remainder in fraction between calls. Removing an observer only nulls its slot and sets
 * dirty, and compact, called at the end of every onValue, fills those holes. A zero speed or the
 * stopped flag halts time but not compaction.
 */
import java.util.Vector;

public class ObserverList extends Listener {
	public Vector observers;
	public int elapsed;
	public boolean stopped;
	public int speed = GameController.castInt(GameController.shiftOne(16));
	public boolean dirty;
	public int fraction = GameController.castInt(GameController.getZeroConstant());
	public final void resume() {
		this.stopped = false;
	}
	
	public ObserverList() {
		this.observers = GameController.newVectorDefault();
	}
	
	public void addObserver(Listener listener) {
		// Duplicates are ignored, so each listener appears at most once.
		if(!this.contains(listener)) 
			GameController.addEntry(listener, this.observers);
	}
	
	public void removeObserver(Listener listener) {
		int idx = GameController.indexOfListener(listener, this.observers);
		if(idx >= 0) {
			// The slot is nulled in place so that indices stay stable during a dispatch in
			// progress; compact closes the gap later.
			GameController.addElementAt(null, idx, this.observers);
			this.dirty = true;
		}
		
	}
	
	public final boolean contains(Listener listener) {
		return GameController.indexOfListener(listener, this.observers) >= 0;
	}
	
	public final boolean isStopped() {
		// A zero speed counts as stopped even when the stopped flag is clear.
		return this.stopped || GameController.fixedEquals(GameController.getZeroConstant(), this.speed);
	}
	
	public final Listener getObserver(int index) {
		return GameController.getListenerAt(index, this.observers);
	}
	
	// Fills the slots of removed observers with the last entries.
	public void compact() {
		if(this.dirty) {
			Vector vec = this.observers;
			int idx;
			while((idx = GameController.indexOfListener(null, vec)) != -1) {
		
				// Each hole takes the last entry, which is then removed, so order is not kept: [A,
				// null, C] becomes [A, C]; a hole in the last slot simply goes away.
				GameController.addElementAt(GameController.getListenerAt(GameController.sizeOf(vec) - 1, vec), idx, vec);
				GameController.removeListenerAt(GameController.sizeOf(vec) - 1, vec);
			}
			
			this.dirty = false;
		}
		
	}
	
	public void dispatchUpdate(int time, int delta) {
		int count = GameController.sizeOf(this.observers);
		// The size is read again on each pass, so observers added during dispatch are still
		// called, but with a step of 0 because their index is at or past the starting count.
		for(int idx = 0; idx < GameController.sizeOf(this.observers); ++idx) {
			Listener listener;
			if((listener = GameController.getListenerAt(idx, this.observers)) != null) {
				int step = delta;
				if(idx >= count) {
					step = 0;
				}
				
				listener.onValue(time, step);
			}
		}
		
	}
	
	public final void setSpeed(int speed) {
		this.speed = GameController.computeShift(0, speed);
	}
	
	// as the game clock: stop() holds it, restart() runs it again from 0
	public final void stop() {
		this.stopped = true;
	}

	public final void restart() {
		this.reset();
		this.stopped = false;
	}

	public final int getSpeed() {
		return GameController.computeShiftRight(0, this.speed);
	}
	
	public void load(GameState state) {
		// Restores elapsed, the stopped flag, the raw speed and the observers in that order;
		// fraction is left as it was.
		this.elapsed = state.readCount();
		this.stopped = state.readBoolean();
		this.speed = state.readInt32();
		GameController.readListeners(state, this.observers);
		this.dirty = false;
	}
	
	public final void reset() {
		this.elapsed = 0;
		this.stopped = true;
	}
	
	public final void onValue(int time, int delta) {
		if(!this.isStopped()) {
			if(!GameController.fixedEquals(GameController.shiftOne(16), this.speed)) {
				// The delta is scaled by speed and added to the carried fraction, then turned back
				// into a whole delta, and the leftover is stored in fraction for the next call.
				int fixedDelta = GameController.computeShiftLeft(delta, 16);
				int scaled = GameController.fixedMul(this.speed, 16, fixedDelta);
				int value = GameController.castInt(GameController.addFixed(this.fraction, scaled));
				delta = GameController.fromFixed(16, value);
				this.fraction = GameController.computeShiftRight(GameController.computeShiftLeft(delta, 16), value);
			}
			
			this.elapsed += delta;
			this.dispatchUpdate(this.elapsed, delta);
		}
		
		// Runs even while stopped, so removals made while the clock is halted are still compacted.
		this.compact();
	}
	
}
