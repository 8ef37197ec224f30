// Per-skill statistics; the kind picks the layout (1: per-skill counters, 2: levels with a nested tracker, otherwise four plain counters)
public final class                                                                  SkillStats {

    /**
     * Set before any init runs in the constructor, so reset, read and write dispatch to the right
     * layout.
     */
    public byte                                                               kind;
    /**
     * Counts the hits that were recorded with onGoal false.
     */
    public short moveCount;
    /**
     * Only kind 2 has one. It is a kind-0 instance whose counters hold the answer streaks and the
     * character count.
     */
    public SkillStats                                                           next;
    public short[]                        askedCount;
    /**
     * In kind 2, holds the best score for each of the 25 levels, or -1 when there is none. In the
     * four-counter layout: [0] characters, [1] wedge answers, [2] current correct streak, [3]
     * longest streak.
     */
    public int[]                  levels;
    public short[]                                        correctCount;
    /**
     * Kind 2 only: [0] games played, [1] games won, [2] highest perfect level, [3] last perfect
     * level. The last two are -1 when unset.
     */
    public int[]                                                    stats;

    private int levelAt(int skill) {
        return levels[skill];
    }

    private short  sumCorrect() {
        short total    = 0;
        for (int i = 0; i < 6; i++) {
            total += correctCount[i];
        }
        return total;
    }

    /**
     * The field order must match readTopics: correct counts, then asked counts, then moveCount.
     */
    private void  writeTopics(SaveBlock stream) {
        stream.writeShorts(correctCount, 6);
        stream.writeShorts(askedCount, 6);
        stream.writeShort(moveCount);
    }

    private void writeLevels(SaveBlock stream) {
        // The nested counters are written first, then stats, then levels, in the order readLevels
        // reads them back.
        next.write(stream);
        stream.writeInts(stats, 4);
        stream.writeInts(levels, 25);
        stream.setFlag(true);
    }

    private void writeCounters(SaveBlock stream) {
        stream.writeInts(levels, 4);
        stream.setFlag(true);
    }

    // Picks the skill with the lowest (or highest) success ratio among skills with attempts
    private int          findSkillByRatio(boolean lowest) {
        int  bestSkill = GameController.defaultSkill();
        int                    bestRatio;
        if (lowest) {
            // Ratios are in thousandths and at most 1000, so any skill with attempts can beat the
            // starting value.
            bestRatio = 1000;
        } else {
            bestRatio = 0;
        }
        // Scanning down from 5 with <= and >= means a tie goes to the lower skill index. Example:
        // asked 4 and correct 3 give a ratio of 750. If no skill has attempts, the default skill
        // is returned.
        for (int i = 5; i >= 0; i--) {
            int                skill = GameController.identity(i);
            short asked = getAsked(skill);
            short correct = getCorrect(skill);
            if (asked > 0) {
                int            ratio = correct * 1000 / asked;
                if (lowest && ratio <= bestRatio || !lowest && ratio >= bestRatio) {
                    bestSkill      = skill;
                    bestRatio     = ratio;
                }
            }
        }
        return bestSkill;
    }

    private short      sumAsked() {
        short total    = 0;
        for (int i = 0; i < 6; i++) {
            total += askedCount[i];
        }
        return total;
    }

    private short correctAt(int skill) {
        return correctCount[skill];
    }

    private void recordFull(boolean wedge, int topic, boolean correct, int playerIndex, boolean onGoal) {
        // Counts only player 0, and only when the match is not skipping. The streak goes to the
        // nested counters, and the hit goes to the stats of the current child of the player's
        // group, which need not be this object.
        if (!GameController.currentMatch().isSkipping() && playerIndex == 0) {
            next.recordAnswer(wedge, correct);
            getCurrent().addHit(topic, correct, onGoal);
        }
    }

    private void storeLastLevel(int level) {
        stats[3] = level;
    }

    private void recordHit(int skill, boolean correct, boolean onGoal) {
        if (correct) {
            correctCount[skill]++;
        }
        askedCount[skill]++;
        if (!onGoal) {
            moveCount++;
        }
    }

    public final int getGamesWon() {
        return gamesWon();
    }

    public final int getHighestLevel() {
        return highestLevel();
    }

    public final int getLevel(int skill) {
        return levelOf(skill);
    }

    public final void unlockAllLevels() {
        setHighestLevelLast();
    }

    public final void               submit(int level, int score, boolean perfect) {
        updateBest(level, score, perfect);
    }

    public final void       recordPractice(boolean won) {
        countGame(won);
    }

    public SkillStats(int type) {
        this.kind            = (byte) type;
        if (type              != 1) {
            if (type != 2) {
                initCounters();
                return;
            }
            initLevels();
            return;
        }
        initTopics();
    }

    private void clearLevelStats() {
        clearStatsAll();
    }

    public final int getLastLevel() {
        return lastLevel();
    }

    public final void       recordOutcome(boolean wedge, int topic, boolean correct, int playerIndex, boolean onGoal) {
        recordFull(wedge, topic, correct, playerIndex, onGoal);
    }

    private void             setLastLevel(int level) {
        storeLastLevel(level);
    }

    private static SkillStats currentStats() {
        return GameApp.getPlayer().getGroup().currentChild().getStats();
    }

    public final SkillStats getCurrent() {
        return currentStats();
    }

    private void countChars(CharString text) {
        // Adds the text's count minus one to the character counter.
        levels[0] += text.getCount() - 1;
    }

    private void passChars(CharString text, int playerIndex) {
        if (!GameController.currentMatch().isSkipping() && playerIndex == 0) {
            next.addChars(text);
        }
    }

    public final void forwardChars(CharString text, int playerIndex) {
        passChars(text, playerIndex);
    }

    public final CharString getLevelText(int skill) {
        return levelText(skill);
    }

    public final void addChars(CharString text) {
        countChars(text);
    }

    private CharString levelText(int skill) {
        CharString text;
        // An unset level shows text 61 from the state. A set level shows its score, capped at 99.
        if (levels[skill] == -1) {
            text = GameController.getCharValue(GameController.getStateAndClear(122895), 61);
        } else {
            text = new CharString(GameController.min(levels[skill], 99), 0);
        }
        return text;
    }

    public final int getLevelAt(int skill) {
        return levelAt(skill);
    }

    public final void                                      recordAnswer(boolean wedge, boolean correct) {
        bumpStreak(wedge, correct);
    }

    public final int getStrongest() {
        return strongestSkill();
    }

    public final int getWeakest() {
        return weakestSkill();
    }

    public final void read(SaveBlock stream) {
        byte kind = this.kind;
        if (kind != 1) {
            if (kind != 2) {
                readCounters(stream);
                return;
            }
            readLevels(stream);
            return;
        }
        readTopics(stream);
    }

    public final void write(SaveBlock stream) {
        byte kind = this.kind;
        if (kind != 1) {
            if (kind != 2) {
                writeCounters(stream);
                return;
            }
            writeLevels(stream);
            return;
        }
        writeTopics(stream);
    }

    public final void addHit(int skill, boolean correct, boolean onGoal) {
        recordHit(skill, correct, onGoal);
    }

    public final short getRatio() {
        return ratioValue();
    }

    public final short getCorrect(int skill) {
        return correctAt(skill);
    }

    public final short getAsked(int skill) {
        return askedAt(skill);
    }

    public final short getCorrectTotal() {
        return sumCorrect();
    }

    public final short getRank() {
        return sumAsked();
    }

    public final int getSkillCode(int skill) {
        return staticBit(skill);
    }

    public final void reset() {
        byte kind = this.kind;
        if (kind != 1) {
            if (kind != 2) {
                clearCounters();
                return;
            }
            resetLevels();
            return;
        }
        clearTopics();
    }

    private int           bestIndex(boolean descending) {
        return findSkillByRatio(descending);
    }

    private int weakestSkill() {
        return bestIndex(true);
    }

    private void     bumpStreak(boolean wedge, boolean correct) {
        int[] levels = this.levels;
        if (correct) {
            // The longest streak follows the current streak whenever the current one grows past
            // it. A wrong answer resets only the current streak.
            levels[2]++;
            if (levels[2] > levels[3]) {
                levels[3] = levels[2];
            }
            if (levels[2] > levels[3]) {
                levels[3] = levels[2];
            }
        } else {
            levels[2] = 0;
        }
        // Wedge answers are counted whether they are right or wrong.
        if (wedge) {
            levels[1]++;
        }
    }

    private void    initTopics() {
        correctCount         = new short[6];
        askedCount         = new short[6];
        reset();
    }

    private void initLevels() {
        stats        = new int[4];
        levels         = new int[25];
        // The nested stats use kind 0, the four-counter layout.
        next = new SkillStats(0);
        clearLevelStats();
    }

    private void initCounters() {
        levels      = new int[4];
        reset();
    }

    private int gamesWon() {
        return stats[1];
    }

    private int highestLevel() {
        return stats[2];
    }

    private void   clearTopics() {
        for (int i = 0; i < 6; i++) {
            correctCount[i] = 0;
            askedCount[i] = 0;
        }
        this.moveCount = 0;
    }

    private void resetLevels() {
        next.reset();
        clearLevelStats();
    }

    private void clearCounters() {
        for (int i = 0; i < 4; i++) {
            levels[i] = 0;
        }
    }

    private int strongestSkill() {
        return bestIndex(false);
    }

    private int               levelOf(int skill) {
        return levels[skill];
    }

    private short  askedAt(int skill) {
        return askedCount[skill];
    }

    private void   readTopics(SaveBlock stream) {
        // When the stream flag is not set, nothing is read and reset supplies the defaults.
        if (stream.flag) {
            stream.readShorts(correctCount, 6);
            stream.readShorts(askedCount, 6);
            moveCount            = stream.readShort();
            return;
        }
        reset();
    }

    private void readLevels(SaveBlock stream) {
        if (stream.flag) {
            this.next.read(stream);
            stream.readInts(stats, 4);
            stream.readInts(levels, 25);
            return;
        }
        clearLevelStats();
    }

    private void readCounters(SaveBlock stream) {
        if (stream.flag) {
            stream.readInts(levels, 4);
            return;
        }
        reset();
    }

    private void setHighestLevelLast() {
        // 24 is the last index of the 25 levels, so every level counts as reached.
        stats[2] = 24;
    }

    private static                  int               staticBit(int skill) {
        // Example: skill 3 gives bit 8.
        return 1 << skill;
    }

    private void             updateBest(int level, int score, boolean perfect) {
        int[] levels = this.levels;
        int best        = levels[level];
        // Lower scores are better, and a first score always replaces -1. Example: best 40 and
        // score 35 store 35; with no best, score 120 stores 99.
        if (score < best || best == -1) {
            levels[level]     = GameController.min(score, 99);
        }
        int[] stats = this.stats;
        // The highest level rises only on a perfect run at a higher level. The last level is set
        // by every perfect run.
        if (level > stats[2] && perfect) {
            stats[2] = level;
        }
        if (perfect) {
            setLastLevel(level);
        }
    }

    private void countGame(boolean won) {
        int[] stats = this.stats;
        // Skipped matches count as neither played nor won.
        if (!GameController.currentMatch().isSkipping()) {
            stats[0]++;
            if (won) {
                stats[1]++;
            }
        }
    }

    private short    ratioValue() {
        short asked  = getRank();
        short            correct = getCorrectTotal();
        short ratio = 0;
        if (asked != 0) {
            // Percentage of all answers that were correct, using getRank as the asked total.
            // Example: 6 correct of 8 asked gives 75.
            ratio = (short) (correct * 100 / asked);
        }
        return ratio;
    }

    private void  clearStatsAll() {
        int[] stats = this.stats;
        for (int i = 0; i < 4; i++) {
            stats[i] = 0;
        }
        for (int i = 0; i < 25; i++) {
            levels[i] = -1;
        }
        // After clearing, the highest and last level read -1, while games played and won read 0.
        stats[2] = -1;
        stats[3] = -1;
    }

    private int lastLevel() {
        return stats[3];
    }

}
