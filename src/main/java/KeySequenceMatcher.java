/**
 * Watches key presses for a preset trigger sequence and, once the full sequence is typed, switches
 * to a pending mode in which digit keys are collected and matched against the codes from
 * GameApp.getCodes(). The ticker view, whose target is this object, is registered while a sequence
 * is being typed, and onEvent resets everything after 3000 units of idle time. Entering pending
 * mode swaps the exit handler's count to 0 and keeps the old value in savedInterval; reset swaps
 * it back only when the handler's count is 0. In pending mode, sequenceIndex counts the digits in
 * inputBuffer instead of the sequence position.
 */
public final class KeySequenceMatcher extends ActionHandler {
	public int[] sequence = null;
	public int sequenceLength;
	public int savedInterval;
	public int sequenceIndex;
	public DelegatingView ticker;
	public boolean pending;
	public int[] inputBuffer = null;
	public int idleTime;
	
	public KeySequenceMatcher() {
		(this.ticker = new DelegatingView()).target = this;
		this.inputBuffer = new int[14];
	}
	
	public final boolean handleKey(int button, boolean released) {
		boolean handled = false;
		if(!released) {
			// In pending mode, each press is treated as a code digit and reports the key as
			// handled; trigger-sequence presses are never reported as handled.
			if(this.pending) {
				this.idleTime = 0;
				this.tryCommand(button);
				handled = true;
			} else if(this.sequence != null && button == this.sequence[this.sequenceIndex++]) {
				this.idleTime = 0;
				this.ticker.register();
				// After the last key of the sequence matches, the matcher starts waiting for a
				// code and restarts the index for digit collection.
				if(this.sequenceIndex == this.sequenceLength) {
					this.startWaiting();
					this.sequenceIndex = 0;
				}
			} else {
				this.sequenceIndex = 0;
				this.ticker.unregister();
			}
		}
		
		return handled;
	}
	
	public final void setSequence(int[] keys, int length) {
		this.sequence = null;
		// Copies only the first length keys, so the caller's array can change afterwards without
		// affecting the sequence.
		this.sequence = new int[length];
		this.sequenceLength = length;
		
		for(int i = 0; i < length; ++i) {
			this.sequence[i] = keys[i];
		}
		
	}
	
	private void reset() {
		if(this.pending) {
			GameController exitHandler = GameApp.getExitHandler();
			if(exitHandler.getCount() == 0) {
				this.savedInterval = exitHandler.swapCount(this.savedInterval);
			}
			
			this.pending = false;
		}
		
		this.sequenceIndex = 0;
		this.ticker.unregister();
	}
	
	// Collects digit keys (17..26) and runs the first command whose code matches in full.
	private void tryCommand(int button) {
		boolean noMatch = true;
		if(button >= 17 && button <= 26) {
			this.inputBuffer[this.sequenceIndex++] = button;
			Cursor[] codes = GameApp.getCodes();
			
			for(int i = 0; i < 24; ++i) {
				Cursor code;
				if((code = GameController.findCursor(i, codes)) != null) {
					int match;
					// A result of 2 ends collection at once; a 1 from any code keeps collecting;
					// if no code returns 1 or 2, the buffer is thrown away through reset.
					if((match = GameController.matchCursor(code, this.inputBuffer, this.sequenceIndex)) == 2) {
						// A code that is already done is reset rather than applied again.
						if(code.isDone()) {
							code.resetDone();
						} else {
							code.apply(GameController.parseDigits(code, this.inputBuffer, this.sequenceIndex));
						}
						
						this.reset();
						return;
					}
					
					if(match == 1) {
						noMatch = false;
					}
				}
			}
		}
		
		if(noMatch) {
			this.reset();
		}
		
	}
	
	private void startWaiting() {
		this.savedInterval = GameApp.getExitHandler().swapCount(0);
		this.pending = true;
		this.sequenceIndex = 0;
		this.idleTime = 0;
	}
	
	public final void onEvent(int time, int delta) {
		this.idleTime += delta;
		// Idle time builds up from deltas and is zeroed on each accepted key, so 3000 units with
		// no progress abandons the sequence or the pending code.
		if(this.idleTime >= 3000) {
			this.reset();
		}
		
	}
}
