public final class ProgressScene extends ActorScreen {
	public ProgressScene(int var1, int var2, int var3, int var4, int activeReel) {
		this(var1, var2, var3, var4, activeReel, 20);
	}
	
	private ProgressScene(int var1, int var2, int var3, int var4, int activeReel, int var6) {
		this(var1, var2, var3, var4, activeReel, var6, 6);
	}
	
	private ProgressScene(int var1, int var2, int var3, int var4, int activeReel, int var6, int resourceId) {
		super(var1, var2, resourceId == 6 ? GameController.getDefaultResourceId() : resourceId, true);
		this.yesCode = var3;
		this.noCode = var4;
		this.questionTextId = activeReel;
		this.answerTextId = var6;
		this.flags |= 16;
	}
	
	public final boolean tryHandle(Widget var1, int var2, int var3) {
		if(GameController.getCellList(this.state, 4).dispatchEvent(var1, var2, var3)) {
			return true;
		} else {
			return super.tryHandle(var1, var2, var3);
		}
	}
	
	private static CharString lookupItem(GameState var0, int var1) {
		return GameController.toCharString(var0.get(var1));
	}
	
	public final void buildLayout() {
		super.buildLayout();
		GameState var1 = this.state;
		SelectableList var2 = this.sourceList;
		Pawn var6;
		Pawn var7;
		(var6 = GameController.getSlotValue(var1, 8)).result = (short)(byte)this.yesCode;
		
		((TextBox)var6.childAt(0)).setText(GameController.getCharValue(var1, this.answerTextId));
		(var7 = GameController.getSlotValue(var1, 9)).result = (short)(byte)this.noCode;
		GameController.setListIndex(var2, this.savedIndex);
		
		if(this.noCode == 0) {
			var7.setParent(var2);
			GameController.setListIndex(var2, 1);
		} else {
			((TextBox)var7.childAt(0)).setText(GameController.getCharValue(var1, this.answerTextId + 1));
		}
		
		CharString var3 = lookupItem(var1, this.questionTextId);
		ScrollableCellList var9 = GameController.getCellList(var1, 4);
		TextBox var8 = (TextBox)var9.getCell(0);
		var8.setText(var3);
		short height = var8.height;
		// a short text shrinks the box and moves the list up below it
		if(height <= 420) {
			var9.setSize((short)356, height);
			GameController.findContainer(var1, 5).setSize((short)356, height);
			GameController.findContainer(var1, 6).setEnabled(false);
			this.sourceList.setPosition(this.sourceList.x, (short)(189 + height));
		}
		
		var9.commit();
		this.addWidget(var9);
		
	}
	
	public final short panelHeight() {
		short y = this.sourceList.y;
		if(y == 623) {
			return 638;
		} else {
			return (short)(y - 37);
		}
	}
	
	public int noCode;
	public int yesCode;
	public int answerTextId;
	public int questionTextId;
}
