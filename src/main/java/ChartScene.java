public final class ChartScene extends ActorScreen {
	public Panel[] 	answeredTracks 	= new Panel[6];
	public Panel[] 	answeredBars;
	public Panel[] 	correctTracks 	= new Panel[6];
	public Panel[] 	correctBars;
	
	public final TextBox getTarget() {
		int idx = GameController.toItemIndex(this.sourceList.selected, 0);
		return (TextBox)this.sourceList.getItem(idx).childAt(0);
	}
	
	public final void setTarget(TextBox x){
		int idx = GameController.toItemIndex(this.sourceList.selected, 0);
		x.setParent(this.sourceList.getItem(idx));
		x.lower();
	}
	
	public final short getPanelY() {
		return (short)105;
	}
	
	public final void clear() {
		if(this.correctTracks[0] != null) {
			int var1 = 0;
			
			for(var1 = 0; var1 < 6; ++var1) {
				this.correctTracks[var1].setParent((Container)null);
				this.answeredTracks[var1].setParent((Container)null);
				this.correctBars[var1].setParent((Container)null);
				this.answeredBars[var1].setParent((Container)null);
			}
		}
		
		super.clear();
	}
	
	public final void refresh() {
		super.refresh();
	}
	
	private void showOverallLine(int var1) {
		TextBox var8 = GameController.getWidget(this.state, 9);
		CharString var2 = new CharString(GameController.getCharValue(this.state, 10), 0);
		GameController.findMarker(var2, 0, new CharString(var1, 0));
		var8.setText(var2);
	}
	
	private static int countAtStep(int var0) {
		return GameApp.getPlayer().resolveGroup().values[var0];
	}
	
	public final boolean tryHandle(Widget var1, int var2, int var3) {
		if(GameController.findWidgetList(this.state, 4 + this.sourceList.selected).dispatchEvent(var1, var2, var3)) {
			return true;
		} else
			return super.tryHandle(var1, var2, var3);
	}
	
	public ChartScene(int var1, int var2) {
		super(var1, var2, GameController.kindAt(-36), false);
		this.correctBars = new Panel[6];
		this.answeredBars = new Panel[6];
		this.correctTracks[0] = null;
	}
	
	public final void buildLayout() {
		GameState var1 = this.state;
		
		SpriteSheet var5 = GameController.getSpriteSheet(var1, 53);
		SkillStats var16 = GameApp.getPlayer().front;
		SkillStats current = var16.next;
		SkillStats var4 = var16.getCurrent();
		
		SelectableList var21 = GameController.findWidgetList(var1, 4);
		GameController.setupList(var21, 38, 0, true, true);
		this.addWidget(var21);
		SelectableList var22 = GameController.findWidgetList(var1, 5);
		GameController.setupList(var22, 38, 0, true, true);
		this.addWidget(var22);
		
		// widest title decides where the bars start
		short var7 = 0;
		for(int var8 = 0; var8 < 6; ++var8) {
			TextBox var9 = GameController.getWidget(var1, 11 + var8);
			short var18 = (short)var9.font.readData(var9.text);
			if(var18 > var7) {
				var7 = var18;
			}
		}
		
		this.showOverallLine(var4.getRatio());
		
		for(int var8 = 0; var8 < 6; ++var8) {
			Widget var33 = GameController.getWidget(var1, 11 + var8);
			var33.setSize(var7, var33.height);
			Container var12 = GameController.findContainer(var1, 17 + var8);
			var12.setBounds((short)(var7 + 1), (short)0, (short)(302 - var7), (short)38);
			Panel upper = new Panel(0);
			this.correctTracks[var8] = upper;
			upper.attachLayout(var5);
			upper.setSize(var12.width, var12.height);
			upper.setParent(var12);
			Panel lower = new Panel(0);
			this.correctBars[var8] = lower;
			lower.attachLayout(GameController.getSpriteSheet(var1, 47 + var8));
			lower.setParent(var12);
			
			int barWidth = 60;
			int percent = 0;
			short amount = var4.getRecent(var8);
			short max = var4.getHits(var8);
			if(max > 0 && amount > 0) {
				barWidth = amount * (var12.width - 60) / max + 60;
				percent = amount * 100 / max;
			}
			
			lower.setSize((short)barWidth, var12.height);
			TextBox percentInRed = GameController.getWidget(var1, 23 + var8);
			CharString percentText = new CharString(percent, 0);
			percentText.insertChar(percentText.size(), (short)37);
			percentInRed.setText(percentText);
		}
		
		for(int var8 = 0; var8 < 6; ++var8) {
			Widget titleIdx = GameController.getWidget(var1, 29 + var8);
			titleIdx.setSize(var7, titleIdx.height);
			Container var12 = GameController.findContainer(var1, 35 + var8);
			var12.setBounds((short)(var7 + 1), (short)0, (short)(302 - var7), (short)38);
			Panel left = new Panel(0);
			this.answeredTracks[var8] = left;
			left.attachLayout(var5);
			left.setSize(var12.width, var12.height);
			left.setParent(var12);
			Panel right = new Panel(0);
			this.answeredBars[var8] = right;
			right.attachLayout(GameController.getSpriteSheet(var1, 47 + var8));
			right.setParent(var12);
			
			int var12x = 60;
			int stepTotal = countAtStep(GameController.identity(var8));
			int var11 = GameController.min(var4.getHits(var8), stepTotal);
			if(var11 > 0) {
				var12x = var11 * (var12.width - 60) / stepTotal + 60;
			}
			
			right.setSize((short)var12x, var12.height);
			GameController.getWidget(var1, 41 + var8).setText(new CharString(var11, 0));
		}
		
		GameController.getWidget(var1, 54).setText(new CharString(current.getLevelAt(3), 0));
		GameController.getWidget(var1, 55).setText(new CharString(var16.getFirstStat(), 0));
		GameController.getWidget(var1, 56).setText(new CharString(current.getLevelAt(0), 0));
		GameController.getWidget(var1, 57).setText(new CharString(current.getLevelAt(1), 0));
		TextBox rankText = GameController.getWidget(var1, 58);
		int var18 = var16.getSecondStat();
		int rank = var18 + 2;
		if(var18 == -1) {
			rank = 1;
		} else if(var18 == 24) {
			--rank;
		}
		
		rankText.setText(new CharString(rank, 0));
		SelectableList var23 = GameController.findWidgetList(var1, 6);
		GameController.setupList(var23, 28, 0, true, true);
		this.addWidget(var23);
		this.sourceList.selectAndFocus(0);
		
		super.buildLayout();
	}
	
	public final short panelHeight() {
		return this.sourceList.height;
	}
	
}
