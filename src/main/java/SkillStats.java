// Per-skill statistics; the kind picks the layout (1: per-skill counters, 2: levels with a nested tracker, otherwise four plain counters)
public final class                                                                  SkillStats {

    public byte                                                               kind;
    public short penalty;
    public SkillStats                                                           next;
    public short[]                        hits;
    public int[]                  levels;
    public short[]                                        recent;
    public int[]                                                    stats;

    private int levelAt(int skill) {
        return levels[skill];
    }

    private short  sumRecent() {
        short c    = 0;
        for (int i = 0; i < 6; i++) {
            c += recent[i];
        }
        return c;
    }

    private void  writeRecent(SaveBlock ary) {
        ary.writeShorts(recent, 6);
        ary.writeShorts(hits, 6);
        ary.writeShort(penalty);
    }

    private void writeLevels(SaveBlock ary) {
        next.write(ary);
        ary.writeInts(stats, 4);
        ary.writeInts(levels, 25);
        ary.setFlag(true);
    }

    private void writeCount(SaveBlock a2) {
        a2.writeInts(levels, 4);
        a2.setFlag(true);
    }

    // Picks the skill with the lowest (or highest) success ratio among skills with attempts
    private int          countStats(boolean lowest) {
        int  maxSkill = GameController.defaultSkill();
        int                    bestVal;
        if (lowest) {
            bestVal = 1000;
        } else {
            bestVal = 0;
        }
        for (int skill2 = 5; skill2 >= 0; skill2--) {
            int                skill = GameController.identity(skill2);
            short hit = getHits(skill);
            short recent = getRecent(skill);
            if (hit > 0) {
                int            tmpVal = recent * 1000 / hit;
                if (lowest && tmpVal <= bestVal || !lowest && tmpVal >= bestVal) {
                    maxSkill      = skill;
                    bestVal     = tmpVal;
                }
            }
        }
        return maxSkill;
    }

    private short      sumHits() {
        short c    = 0;
        for (int i = 0; i < 6; i++) {
            c += hits[i];
        }
        return c;
    }

    private short timeAt(int skill) {
        return recent[skill];
    }

    private void recordFull(boolean complete, int cur, boolean hit, int max, boolean perfect) {
        if (!GameController.currentMatch().isSkipping() && max == 0) {
            next.setState(complete, hit);
            getCurrent().addHit(cur, hit, perfect);
        }
    }

    private void setStatThree(int v) {
        stats[3] = v;
    }

    private void recordHit(int skill, boolean flag, boolean flag2) {
        if (flag) {
            recent[skill]++;
        }
        hits[skill]++;
        if (!flag2) {
            penalty++;
        }
    }

    public final int getFirstStat() {
        return getStatOne();
    }

    public final int getSecondStat() {
        return getStatTwo();
    }

    public final int getLevel(int skill) {
        return levelOf(skill);
    }

    public final void fillStatTwo() {
        setStatTwoFull();
    }

    public final void               submit(int flag, int flag2, boolean cost) {
        updateBest(flag, flag2, cost);
    }

    public final void       recordPractice(boolean perfect) {
        countHit(perfect);
    }

    public SkillStats(int type) {
        this.kind            = (byte) type;
        if (type              != 1) {
            if (type != 2) {
                initLarge();
                return;
            }
            initMedium();
            return;
        }
        initSmall();
    }

    private void resetMedium() {
        clearStatsAll();
    }

    public final int getThirdStat() {
        return getStatThree();
    }

    public final void       recordOutcome(boolean complete, int cur, boolean hit, int max, boolean perfect) {
        recordFull(complete, cur, hit, max, perfect);
    }

    private void             setStatThreeValue(int value) {
        setStatThree(value);
    }

    private static SkillStats currentStats() {
        return GameApp.getPlayer().getGroup().currentChild().getTimer();
    }

    public final SkillStats getCurrent() {
        return currentStats();
    }

    private void countChars(CharString text) {
        levels[0] += text.getCount() - 1;
    }

    private void passChars(CharString text, int mode) {
        if (!GameController.currentMatch().isSkipping() && mode == 0) {
            next.addChars(text);
        }
    }

    public final void forwardChars(CharString text, int mode) {
        passChars(text, mode);
    }

    public final CharString getLevelText(int skill) {
        return levelText(skill);
    }

    public final void addChars(CharString text) {
        countChars(text);
    }

    private CharString levelText(int skill) {
        CharString text;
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

    public final void                                      setState(boolean won, boolean sw) {
        bumpStreak(won, sw);
    }

    public final int getStrongest() {
        return getCountValue();
    }

    public final int getWeakest() {
        return weakestSkill();
    }

    public final void read(SaveBlock ary) {
        byte kind = this.kind;
        if (kind != 1) {
            if (kind != 2) {
                readLargeInto(ary);
                return;
            }
            readMediumInto(ary);
            return;
        }
        readSmallInto(ary);
    }

    public final void write(SaveBlock ary) {
        byte kind = this.kind;
        if (kind != 1) {
            if (kind != 2) {
                writeCount(ary);
                return;
            }
            writeLevels(ary);
            return;
        }
        writeRecent(ary);
    }

    public final void addHit(int num, boolean value, boolean hit) {
        recordHit(num, value, hit);
    }

    public final short getRatio() {
        return ratioValue();
    }

    public final short getRecent(int skill) {
        return timeAt(skill);
    }

    public final short getHits(int skill) {
        return hitsAt(skill);
    }

    public final short sumHitsTotal() {
        return sumRecent();
    }

    public final short getRank() {
        return sumHits();
    }

    public final int getSkillCode(int skill) {
        return staticBit(skill);
    }

    public final void reset() {
        byte kind = this.kind;
        if (kind != 1) {
            if (kind != 2) {
                clearCounts();
                return;
            }
            saveState();
            return;
        }
        clearLevels();
    }

    private int           bestIndex(boolean descending) {
        return countStats(descending);
    }

    private int weakestSkill() {
        return bestIndex(true);
    }

    private void     bumpStreak(boolean flag, boolean flag2) {
        int[] levels = this.levels;
        if (flag2) {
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
        if (flag) {
            levels[1]++;
        }
    }

    private void    initSmall() {
        recent         = new short[6];
        hits         = new short[6];
        reset();
    }

    private void initMedium() {
        stats        = new int[4];
        levels         = new int[25];
        next = new SkillStats(0);
        resetMedium();
    }

    private void initLarge() {
        levels      = new int[4];
        reset();
    }

    private int getStatOne() {
        return stats[1];
    }

    private int getStatTwo() {
        return stats[2];
    }

    private void   clearLevels() {
        for (int i = 0; i < 6; i++) {
            recent[i] = 0;
            hits[i] = 0;
        }
        this.penalty = 0;
    }

    private void saveState() {
        next.reset();
        resetMedium();
    }

    private void clearCounts() {
        for (int i = 0; i < 4; i++) {
            levels[i] = 0;
        }
    }

    private int getCountValue() {
        return bestIndex(false);
    }

    private int               levelOf(int skill) {
        return levels[skill];
    }

    private short  hitsAt(int skill) {
        return hits[skill];
    }

    private void   readSmallInto(SaveBlock ary) {
        if (ary.flag) {
            ary.readShorts(recent, 6);
            ary.readShorts(hits, 6);
            penalty            = ary.readShort();
            return;
        }
        reset();
    }

    private void readMediumInto(SaveBlock ary) {
        if (ary.flag) {
            this.next.read(ary);
            ary.readInts(stats, 4);
            ary.readInts(levels, 25);
            return;
        }
        resetMedium();
    }

    private void readLargeInto(SaveBlock a2) {
        if (a2.flag) {
            a2.readInts(levels, 4);
            return;
        }
        reset();
    }

    private void setStatTwoFull() {
        stats[2] = 24;
    }

    private static                  int               staticBit(int skill) {
        return 1 << skill;
    }

    private void             updateBest(int value, int cur, boolean success) {
        int[] levels = this.levels;
        int curLvl        = levels[value];
        if (cur < curLvl || curLvl == -1) {
            levels[value]     = GameController.min(cur, 99);
        }
        int[] stats = this.stats;
        if (value > stats[2] && success) {
            stats[2] = value;
        }
        if (success) {
            setStatThreeValue(value);
        }
    }

    private void countHit(boolean flag) {
        int[] ds = stats;
        if (!GameController.currentMatch().isSkipping()) {
            ds[0]++;
            if (flag) {
                ds[1]++;
            }
        }
    }

    private short    ratioValue() {
        short allHits  = getRank();
        short            recent = sumHitsTotal();
        short ratio = 0;
        if (allHits != 0) {
            ratio = (short) (recent * 100 / allHits);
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
        stats[2] = -1;
        stats[3] = -1;
    }

    private int getStatThree() {
        return stats[3];
    }

}
