/**
 * Builds a statistics screen with two sets of six per-topic bars plus summary figures, all drawn
 * from the player's stats. The first set shows correct answers as a share of questions asked, and
 * the second shows questions asked against a per-topic total from the player's group. buildLayout
 * creates a track panel and a bar panel for each topic and keeps them in the four arrays so that
 * clear() can detach them later. The constructor nulls correctTracks[0] so clear() can tell
 * whether a layout was ever built. Events go first to the widget list for the selected row (state
 * slot 4 plus the row) and then to the base class.
 */
public final class ChartScene extends ActorScreen {
	public Panel[] 	answeredTracks 	= new Panel[6];
	public Panel[] 	answeredBars;
	public Panel[] 	correctTracks 	= new Panel[6];
	public Panel[] 	correctBars;
	
	/**
	 * Returns the first child of the currently selected list item, cast to TextBox.
	 */
	public final TextBox getTarget() {
		int idx = GameController.toItemIndex(this.sourceList.selected, 0);
		return (TextBox)this.sourceList.getItem(idx).childAt(0);
	}
	
	/**
	 * Moves the given box into the selected list item and lowers it there, mirroring getTarget.
	 */
	public final void setTarget(TextBox box){
		int idx = GameController.toItemIndex(this.sourceList.selected, 0);
		box.setParent(this.sourceList.getItem(idx));
		box.lower();
	}
	
	public final short getPanelY() {
		return 105;
	}
	
	public final void clear() {
		// correctTracks[0] stays null until buildLayout runs, so a clear before any build skips
		// detaching; after a build all four arrays hold six panels each.
		if(this.correctTracks[0] != null) {
			int i = 0;
			
			for(i = 0; i < 6; ++i) {
				this.correctTracks[i].setParent(null);
				this.answeredTracks[i].setParent(null);
				this.correctBars[i].setParent(null);
				this.answeredBars[i].setParent(null);
			}
		}
		
		// The panels are detached from their containers before the base class clears the rest of
		// the screen.
		super.clear();
	}
	
	public final void refresh() {
		super.refresh();
	}
	
	private void showOverallLine(int ratio) {
		TextBox line = GameController.getWidget(this.state, 9);
		// The template text from char value 10 and the ratio converted to text are both handed to
		// findMarker before the result goes into widget 9.
		CharString text = new CharString(GameController.getCharValue(this.state, 10), 0);
		GameController.findMarker(text, 0, new CharString(ratio, 0));
		line.setText(text);
	}
	
	private static int countAtStep(int topic) {
		// Gives the per-topic total from the player's group; the second loop in buildLayout uses
		// it as the full-width value of the asked-questions bar.
		return GameApp.getPlayer().resolveGroup().answeredCounts[topic];
	}
	
	public final boolean tryHandle(Widget widget, int event, int arg) {
		// Lists 4, 5 and 6 are the correct, answered and records lists added in buildLayout, so
		// selected row 0 to 2 picks one of them.
		if(GameController.findWidgetList(this.state, 4 + this.sourceList.selected).dispatchEvent(widget, event, arg)) {
			return true;
		} else
			return super.tryHandle(widget, event, arg);
	}
	
	public ChartScene(int kind, int id) {
		super(kind, id, GameController.kindAt(-36), false);
		this.correctBars = new Panel[6];
		this.answeredBars = new Panel[6];
		this.correctTracks[0] = null;
	}
	
	public final void buildLayout() {
		GameState layout = this.state;
		
		SpriteSheet trackSkin = GameController.getSpriteSheet(layout, 53);
		SkillStats stats = GameApp.getPlayer().front;
		SkillStats current = stats.next;
		SkillStats answers = stats.getCurrent();
		
		SelectableList correctRows = GameController.findWidgetList(layout, 4);
		GameController.setupList(correctRows, 38, 0, true, true);
		this.addWidget(correctRows);
		SelectableList answeredRows = GameController.findWidgetList(layout, 5);
		GameController.setupList(answeredRows, 38, 0, true, true);
		this.addWidget(answeredRows);
		
		// widest title decides where the bars start
		short titleWidth = 0;
		// Measures every title so both bar sets can start at the same x just right of the widest
		// title.
		for(int topic = 0; topic < 6; ++topic) {
			TextBox title = GameController.getWidget(layout, 11 + topic);
			short width = (short)title.font.textWidth(title.text);
			if(width > titleWidth) {
				titleWidth = width;
			}
		}
		
		this.showOverallLine(answers.getRatio());
		
		for(int topic = 0; topic < 6; ++topic) {
			Widget title = GameController.getWidget(layout, 11 + topic);
			title.setSize(titleWidth, title.height);
			Container bars = GameController.findContainer(layout, 17 + topic);
			// The bar area starts one pixel right of the titles, is 302 minus the title width
			// wide, and is 38 high.
			bars.setBounds((short)(titleWidth + 1), (short)0, (short)(302 - titleWidth), (short)38);
			Panel track = new Panel(0);
			this.correctTracks[topic] = track;
			track.attachLayout(trackSkin);
			track.setSize(bars.width, bars.height);
			track.setParent(bars);
			Panel bar = new Panel(0);
			this.correctBars[topic] = bar;
			bar.attachLayout(GameController.getSpriteSheet(layout, 47 + topic));
			bar.setParent(bars);
			
			// Every bar is at least 60 wide; only the width beyond 60 is scaled, e.g. area width
			// 200, 3 correct of 4 asked gives 3*140/4+60 = 165 and 75 percent.
			int barWidth = 60;
			int percent = 0;
			short amount = answers.getCorrect(topic);
			short max = answers.getAsked(topic);
			// With nothing asked or nothing correct the bar keeps its 60-pixel minimum and the
			// figure reads 0, which also avoids dividing by zero.
			if(max > 0 && amount > 0) {
				barWidth = amount * (bars.width - 60) / max + 60;
				percent = amount * 100 / max;
			}
			
			bar.setSize((short)barWidth, bars.height);
			TextBox figure = GameController.getWidget(layout, 23 + topic);
			CharString percentText = new CharString(percent, 0);
			percentText.insertChar(percentText.size(), (short)37);
			figure.setText(percentText);
		}
		
		for(int topic = 0; topic < 6; ++topic) {
			Widget title = GameController.getWidget(layout, 29 + topic);
			title.setSize(titleWidth, title.height);
			Container bars = GameController.findContainer(layout, 35 + topic);
			bars.setBounds((short)(titleWidth + 1), (short)0, (short)(302 - titleWidth), (short)38);
			Panel track = new Panel(0);
			this.answeredTracks[topic] = track;
			track.attachLayout(trackSkin);
			track.setSize(bars.width, bars.height);
			track.setParent(bars);
			Panel bar = new Panel(0);
			this.answeredBars[topic] = bar;
			bar.attachLayout(GameController.getSpriteSheet(layout, 47 + topic));
			bar.setParent(bars);
			
			int barWidth = 60;
			int stepTotal = countAtStep(GameController.identity(topic));
			// The asked count is capped at the group total, e.g. 7 asked with a total of 5 gives 5
			// and a full-width bar; a total of 0 leaves answered at most 0, so the division below
			// is skipped.
			int answered = GameController.min(answers.getAsked(topic), stepTotal);
			if(answered > 0) {
				barWidth = answered * (bars.width - 60) / stepTotal + 60;
			}
			
			bar.setSize((short)barWidth, bars.height);
			GameController.getWidget(layout, 41 + topic).setText(new CharString(answered, 0));
		}
		
		GameController.getWidget(layout, 54).setText(new CharString(current.getLevelAt(3), 0));
		GameController.getWidget(layout, 55).setText(new CharString(stats.getGamesWon(), 0));
		GameController.getWidget(layout, 56).setText(new CharString(current.getLevelAt(0), 0));
		GameController.getWidget(layout, 57).setText(new CharString(current.getLevelAt(1), 0));
		TextBox rankText = GameController.getWidget(layout, 58);
		int reached = stats.getHighestLevel();
		// Rank is the highest reached level plus 2, except -1 (nothing reached) gives 1 and 24
		// gives 25 instead of 26; e.g. level 3 gives rank 5.
		int rank = reached + 2;
		if(reached == -1) {
			rank = 1;
		} else if(reached == 24) {
			--rank;
		}
		
		rankText.setText(new CharString(rank, 0));
		SelectableList records = GameController.findWidgetList(layout, 6);
		GameController.setupList(records, 28, 0, true, true);
		this.addWidget(records);
		// Selects the first row before the base class finishes the layout, so the first list gets
		// the focus.
		this.sourceList.selectAndFocus(0);
		
		// The base class builds last, after all three lists have been added.
		super.buildLayout();
	}
	
	public final short panelHeight() {
		return this.sourceList.height;
	}
	
}
