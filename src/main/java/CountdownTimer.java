// A scene that moves on by itself after period ms
public class CountdownTimer extends Actor {
    public int period;
    public int time;

    public CountdownTimer(int kind, int id, int period) {
        super(kind, id);
        this.period = period;
    }

    public void refresh() {
        super.refresh();
        this.time = 0;
    }

    public void onEvent(int now, int delta) {
        this.time += delta;
        // Fires only on the tick that crosses the period: for 3000 ms, time going from 2980 to
        // 3020 fires, and later ticks do not. refresh starts the count again.
        if (this.time >= this.period && this.time - delta < this.period) {
            this.queryInput(-106);
        }
    }
}
