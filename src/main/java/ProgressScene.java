/**
 * Yes/no dialog scene that puts a question text in cell list 4 and labels the answer pawns from
 * slots 8 and 9. Each pawn's code is set from yesCode or noCode. The public constructor defaults
 * the answer text to 20 and the owner to 6, which the full constructor turns into
 * GameController.getDialogLevel(). A noCode of 0 moves the no pawn into the list and sets the list
 * index to 1 instead of labelling it. A question shorter than 420 shrinks the message area and
 * moves the answer list up.
 */
public final class ProgressScene extends ActorScreen {
	public ProgressScene(int kind, int id, int yesCode, int noCode, int questionTextId) {
		this(kind, id, yesCode, noCode, questionTextId, 20);
	}
	
	private ProgressScene(int kind, int id, int yesCode, int noCode, int questionTextId, int answerTextId) {
		this(kind, id, yesCode, noCode, questionTextId, answerTextId, 6);
	}
	
	private ProgressScene(int kind, int id, int yesCode, int noCode, int questionTextId, int answerTextId, int ownerId) {
		// Owner 6 is a placeholder for the current dialog level; any other value is passed through
		// unchanged.
		super(kind, id, ownerId == 6 ? GameController.getDialogLevel() : ownerId, true);
		this.yesCode = yesCode;
		this.noCode = noCode;
		this.questionTextId = questionTextId;
		this.answerTextId = answerTextId;
		// Bit 16 is added on top of whatever flags the base constructor set.
		this.flags |= 16;
	}
	
	public final boolean tryHandle(Widget widget, int event, int arg) {
		if(GameController.getCellList(this.state, 4).dispatchEvent(widget, event, arg)) {
			return true;
		} else {
			return super.tryHandle(widget, event, arg);
		}
	}
	
	private static CharString lookupItem(GameState layout, int index) {
		return GameController.toCharString(layout.get(index));
	}
	
	public final void buildLayout() {
		// The base layout is built first, so the slot pawns exist before their codes and labels
		// are set.
		super.buildLayout();
		GameState layout = this.state;
		SelectableList list = this.sourceList;
		Pawn yes;
		Pawn no;
		(yes = GameController.getSlotValue(layout, 8)).code = (short)(byte)this.yesCode;
		
		((TextBox)yes.childAt(0)).setText(GameController.getCharValue(layout, this.answerTextId));
		(no = GameController.getSlotValue(layout, 9)).code = (short)(byte)this.noCode;
		GameController.setListIndex(list, this.savedIndex);
		
		if(this.noCode == 0) {
			no.setParent(list);
			GameController.setListIndex(list, 1);
		} else {
			((TextBox)no.childAt(0)).setText(GameController.getCharValue(layout, this.answerTextId + 1));
		}
		
		CharString question = lookupItem(layout, this.questionTextId);
		ScrollableCellList message = GameController.getCellList(layout, 4);
		TextBox box = (TextBox)message.getCell(0);
		box.setText(question);
		short height = box.height;
		// a short text shrinks the box and moves the list up below it
		if(height <= 420) {
			message.setSize((short)356, height);
			GameController.findContainer(layout, 5).setSize((short)356, height);
			GameController.findContainer(layout, 6).setVisible(false);
			this.sourceList.setPosition(this.sourceList.x, (short)(189 + height));
		}
		
		message.commit();
		this.addWidget(message);
		
	}
	
	public final short panelHeight() {
		short y = this.sourceList.y;
		// A list still at y 623 gives height 638; otherwise the panel ends 37 above the list, e.g.
		// 252 for a list at 289.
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
