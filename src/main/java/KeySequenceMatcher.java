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
	
	public final boolean handleKey(int var1, boolean var2) {
		boolean var3 = false;
		if(!var2) {
			if(this.pending) {
				this.idleTime = 0;
				this.tryCommand(var1);
				var3 = true;
			} else if(this.sequence != null && var1 == this.sequence[this.sequenceIndex++]) {
				this.idleTime = 0;
				(this.ticker).register();
				if(this.sequenceIndex == this.sequenceLength) {
					this.startWaiting();
					this.sequenceIndex = 0;
				}
			} else {
				this.sequenceIndex = 0;
				(this.ticker).unregister();
			}
		}
		
		return var3;
	}
	
	public final void setSequence(int[] var1, int var2) {
		this.sequence = null;
		this.sequence = new int[var2];
		this.sequenceLength = var2;
		
		for(int var3 = 0; var3 < var2; ++var3) {
			(this.sequence)[var3] = var1[var3];
		}
		
	}
	
	private void reset() {
		if(this.pending) {
			GameController exitHandler = GameApp.getExitHandler();
			if((exitHandler).getCount() == 0) {
				this.savedInterval = exitHandler.indexOf(this.savedInterval);
			}
			
			this.pending = false;
		}
		
		this.sequenceIndex = 0;
		(this.ticker).unregister();
	}
	
	// Collects digit keys (17..26) and runs the first command whose code matches in full.
	private void tryCommand(int var1) {
		boolean var2 = true;
		if(var1 >= 17 && var1 <= 26) {
			this.inputBuffer[this.sequenceIndex++] = var1;
			Cursor[] var6 = (GameApp.getPanes());
			
			for(int var3 = 0; var3 < 24; ++var3) {
				Cursor var4;
				if((var4 = GameController.findCursor(var3, var6)) != null) {
					int var5;
					if((var5 = GameController.matchCursor(var4, this.inputBuffer, this.sequenceIndex)) == 2) {
						if(var4.isDone()) {
							(var4).resetDone();
						} else {
							var4.apply(GameController.parseDigits(var4, this.inputBuffer, this.sequenceIndex));
						}
						
						this.reset();
						return;
					}
					
					if(var5 == 1) {
						var2 = false;
					}
				}
			}
		}
		
		if(var2) {
			this.reset();
		}
		
	}
	
	private void startWaiting() {
		this.savedInterval = GameApp.getExitHandler().indexOf(0);
		this.pending = true;
		this.sequenceIndex = 0;
		this.idleTime = 0;
	}
	
	public final void onEvent(int var1, int var2) {
		this.idleTime += var2;
		if(this.idleTime >= 3000) {
			this.reset();
		}
		
	}
}
