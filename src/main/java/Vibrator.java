/*
 * Gates MIDP Display vibration behind an enabled flag and scales each duration by a controller
 * divisor.
 */
import javax.microedition.lcdui.Display;

public final class Vibrator {
	public boolean enabled;

	public final void setEnabled(boolean on) {
		if (enabled != on) {
			// stop runs before the flag clears, since vibrate(0) acts only while enabled.
			if (!on) {
				stop();
			}
			enabled = on;
		}
	}

	public final void vibrate(int duration) {
		int length = duration / GameController.getVibrateDivisor();
		if (enabled) {
			Display.getDisplay(GameController.midlet).vibrate(length);
			GameController.endVibrate();
		}
	}

	public final void stop() {
		vibrate(0);
	}
}
