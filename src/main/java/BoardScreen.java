// The question board: category banner, question, answers, right answer and verdict, and the square marker
public class BoardScreen extends Container {
    // category colours (blue, pink, yellow, brown, green, orange)
    public static final int[] COLORS = {0x2060d0, 0xe040a0, 0xf0d020, 0x905020, 0x30b040, 0xf08020};
    /**
     * Phases of the answer panel: ANIMATING slides it open and FADING closes it, each for 500 ms
     * of onValue deltas, ending on DONE or FADED.
     */
    private static final byte IDLE = 0;
    private static final byte ANIMATING = 1;
    private static final byte DONE = 2;
    private static final byte FADING = 3;
    private static final byte FADED = 4;
    /**
     * Shared by every board screen: showAnswers sets it, and hideAnswers and setCorrectAnswer
     * clear it.
     */
    private static boolean inputEnabled;

    public Widget timeBar;
    public Container panel;
    public TextBox question;
    public TextBox[] answers = new TextBox[3];
    public int answerCount;
    public int category;
    /**
     * -1 means nothing picked; paint compares it with each answer index to colour the chosen box.
     */
    public int selectedAnswer = -1;
    /**
     * Once this is 0 or more, paint shows that answer in green and also reddens a differently
     * chosen one.
     */
    public int correctAnswer = -1;
    // 0 none, 1 right, 2 wrong
    public int verdict;
    public boolean highlighted;
    public boolean playing;
    public byte phase = IDLE;
    /**
     * Milliseconds spent in the current phase; setPhase sets it to 0 and onValue adds each delta.
     */
    public int phaseTime;
    /**
     * Board square index, -1 for none; paint asks the play area's layout for the square's centre
     * each frame.
     */
    public short pathSquare = -1;

    public BoardScreen() {
        // The screen starts 40 pixels down; the panel, markers and text are all placed relative to
        // it.
        this.setBounds((short) 0, (short) 40, (short) 480, (short) 644);
        Container panel = new Container();
        panel.setBounds((short) 12, (short) 150, (short) 456, (short) 480);
        // The panel clips its text boxes to its own 456 by 480 area.
        panel.clipChildren = true;
        panel.setVisible(false);
        panel.setParent(this);
        this.panel = panel;
        MediaPlayer font = GameController.getFont(GameController.getStateAndClear(122895), 4);
        this.question = new TextBox();
        this.question.setBounds((short) 12, (short) 12, (short) 432, (short) 200);
        this.question.setFont(font);
        this.question.setParent(panel);
        for (int i = 0; i < 3; i++) {
            TextBox answer = new TextBox();
            // Rows start at 230 and are 80 pixels apart: boxes at 230, 310 and 390, each 72 high,
            // so the last ends at 462, inside the panel's 480.
            answer.setBounds((short) 24, (short) (230 + i * 80), (short) 408, (short) 72);
            answer.setFont(font);
            answer.setVisible(false);
            answer.setParent(panel);
            this.answers[i] = answer;
        }
        ThemeLayer bar = new ThemeLayer();
        bar.setBounds((short) 0, (short) 0, (short) 100, (short) 12);
        // The bar is kept here but not parented; reset detaches it with setParent(null).
        this.timeBar = bar;
        // timers 12 (the right answer shown) and 13 (a wrong answer shown) of the answer's reveal
        GameApp.getTimers().addSlot(GameController.getStateAndClear(147474), 12, 50, 2);
    }

    // true while the answers are shown and can be picked
    public static boolean isAnswerInputEnabled() {
        // Static, so it reflects whichever board screen last showed, hid or settled its answers.
        return inputEnabled;
    }

    public void setHighlight(boolean on) {
        this.highlighted = on;
        this.invalidate();
    }

    // back to rest: a running animation or fade stops
    public void refresh() {
        // IDLE unregisters the screen from ticks, so onValue is no longer called.
        this.setPhase(IDLE);
    }

    public void onExit() {
        this.setPlaying(false);
    }

    public final void setPlaying(boolean on) {
        this.playing = on;
        this.invalidate();
    }

    public final void reset() {
        // Ticks stop first; hideAnswers and clearPath then put the panel and the square marker
        // back to rest.
        this.unregister();
        this.hideAnswers();
        this.clearPath();
        this.timeBar.setParent(null);
    }

    public void setCategory(int category) {
        this.category = category;
        this.invalidate();
    }

    public final void showAnswerState(SlotTable answer) {
        // The question's topic picks the banner and selection colour.
        this.category = answer.topic;
        this.question.setText(answer.getQuestion());
        this.answerCount = answer.count;
        for (int i = 0; i < 3; i++) {
            TextBox box = this.answers[i];
            // Boxes past the answer count get null text; answerCount also limits which boxes
            // showAnswers and paint touch.
            box.setText(i < answer.count ? answer.getAnswer(i) : null);
            // Only the question is shown here; the answers stay hidden until showAnswers.
            box.setVisible(false);
        }
        // The selection is taken from the slot table, so a question shown again keeps its pick.
        this.selectedAnswer = answer.selected;
        this.correctAnswer = -1;
        this.verdict = 0;
        this.panel.setVisible(true);
        this.setPhase(IDLE);
    }

    // Shows the answers, at once or sliding in
    public final void showAnswers(boolean now) {
        for (int i = 0; i < this.answerCount; i++) {
            this.answers[i].setVisible(true);
        }
        this.panel.setVisible(true);
        inputEnabled = true;
        // With now true the slide is skipped: DONE draws the whole panel and registers no ticks.
        this.setPhase(now ? DONE : ANIMATING);
    }

    public final void hideAnswers() {
        for (int i = 0; i < 3; i++) {
            this.answers[i].setVisible(false);
        }
        this.panel.setVisible(false);
        inputEnabled = false;
        // Cleared so the next question starts with no pick, no right answer and no verdict.
        this.selectedAnswer = -1;
        this.correctAnswer = -1;
        this.verdict = 0;
        this.setPhase(IDLE);
    }

    public final void resetAnswers() {
        // Points the selection at the first answer, where hideAnswers sets none (-1).
        this.selectedAnswer = 0;
        this.correctAnswer = -1;
        this.verdict = 0;
        this.invalidate();
    }

    public final void selectAnswer(int index, SlotTable answer) {
        this.selectedAnswer = index;
        this.invalidate();
    }

    public final int getSelectedAnswer() {
        return this.selectedAnswer;
    }

    public final void setCorrectAnswer(int index) {
        this.correctAnswer = index;
        // Revealing the right answer ends answer input: isAnswerInputEnabled now returns false.
        inputEnabled = false;
        this.invalidate();
    }

    public final void showVerdict(boolean correct) {
        // Paint reddens the chosen answer when this is 2 and colours the square marker for either
        // value.
        this.verdict = correct ? 1 : 2;
        this.invalidate();
    }

    // Marks the square the player is on or moves to
    public final void showPath(ScriptObject map, short square, Match match) {
        // Only the square index is stored; paint turns it into screen coordinates on every frame.
        this.pathSquare = square;
        this.invalidate();
    }

    public final void clearPath() {
        this.pathSquare = -1;
        this.invalidate();
    }

    public final void startAnimation() {
        this.setPhase(ANIMATING);
    }

    public final void startFade(boolean now) {
        // With now true the panel jumps to FADED, hidden at once, with no ticks registered.
        this.setPhase(now ? FADED : FADING);
    }

    public final boolean isAnimating() {
        // True for the two timed phases, the ones registered to get onValue.
        return this.phase == ANIMATING || this.phase == FADING;
    }

    public final boolean isFaded() {
        return this.phase == FADED;
    }

    public final boolean isIdle() {
        return this.phase == IDLE;
    }

    public final boolean isDone() {
        return this.phase == DONE;
    }

    private void setPhase(byte phase) {
        this.phase = phase;
        this.phaseTime = 0;
        // Only the timed phases need ticks; every other phase unregisters, so onValue runs just
        // while something moves.
        if (phase == ANIMATING || phase == FADING) {
            this.register();
        } else {
            this.unregister();
        }
        this.invalidate();
    }

    // Animations and fades last 500 ms
    public void onValue(int time, int delta) {
        // For example deltas of 16 ms pass 500 after 32 ticks (512 ms), which ends the phase.
        this.phaseTime += delta;
        if (this.phaseTime >= 500) {
            // A fade ends hidden (FADED); an opening slide ends fully drawn (DONE).
            this.setPhase(this.phase == FADING ? FADED : DONE);
        } else {
            this.invalidate();
        }
    }

    public void paint(Tilemap g) {
        // A category outside 0..5 falls back to the first colour, so the array index stays in
        // range.
        int color = COLORS[this.category < 0 || this.category > 5 ? 0 : this.category];
        short px = (short) (this.x + this.panel.x);
        short py = (short) (this.y + this.panel.y);
        // the square marker lies under the question panel
        if (this.pathSquare >= 0 && this.parent != null) {
            // the screen set it belongs to: while scenes change the active scene may be none
            BaseScreen layout = ((ScreenSet) this.parent).playArea.getLayout();
            // The result is read as x in its high 16 bits and y in its low 16, each cast to short
            // so negative values keep their sign.
            int at = layout.squareCenter(this.pathSquare);
            // Layout content coordinates become this screen's: minus the layout's scroll, plus its
            // position, minus this screen's x, which the paint call adds back.
            short mx = (short) ((short) (at >> 16) - layout.offsetX + layout.x - this.x);
            short my = (short) ((short) at - layout.offsetY + layout.y - this.y);
            // a computer's answer settled (showVerdict) colours it green when right, red when wrong
            int mark = this.verdict == 0 ? color : this.verdict == 1 ? 0x40c040 : 0xe04040;
            // A 40 by 40 outline (filled false) centred on the square.
            g.paint((short) (this.x + mx - 20), (short) (this.y + my - 20), (short) 40, (short) 40, false, mark >> 16 & 255, mark >> 8 & 255, mark & 255);
        }
        // FADED hides the panel's background even though panel.visible is still true.
        if (this.panel.visible && this.phase != FADED) {
            int shown = this.panel.height;
            if (this.phase == ANIMATING || this.phase == FADING) {
                // Drawn height grows with time: 250 ms of a 480-high panel gives 240, shown as 240
                // when opening and 480 - 240 = 240 when fading.
                int part = this.phaseTime * shown / 500;
                shown = this.phase == FADING ? shown - part : part;
            }
            // banner in the category colour, a dark background (lighter when highlighted) for the white text
            g.paint(px, (short) (py - 8), this.panel.width, (short) 8, true, color >> 16 & 255, color >> 8 & 255, color & 255);
            int shade = this.highlighted ? 48 : 32;
            g.paint(px, py, this.panel.width, (short) shown, true, shade, shade, shade + 24);
            for (int i = 0; i < this.answerCount; i++) {
                TextBox box = this.answers[i];
                // Boxes whose top lies below the drawn height are skipped, so with 240 drawn only
                // the first box (y 230) gets its backing.
                if (box.visible && box.y < shown) {
                    // the right answer once shown in green, the answer chosen in the category colour, red when wrong
                    boolean wrong = this.verdict == 2 || this.correctAnswer >= 0;
                    int c = i == this.correctAnswer ? 0x40c040 : i == this.selectedAnswer ? (wrong ? 0xe04040 : color) : 0x404858;
                    // The backing reaches 8 pixels past the box on each side and 4 above and
                    // below.
                    g.paint((short) (px + box.x - 8), (short) (py + box.y - 4), (short) (box.width + 16), (short) (box.height + 8), true, c >> 16 & 255, c >> 8 & 255, c & 255);
                }
            }
        }
        // Children, the panel and its text, paint after the backgrounds so the text lies on top.
        super.paint(g);
    }
}
