import javax.microedition.lcdui.Display;

public final class Vibrator {
	public boolean enabled;

	public final void setEnabled(boolean param_0) {
		if (enabled != param_0) {
			if (!param_0) {
				stop();
			}
			enabled = param_0;
		}
	}

	public final void vibrate2(int param_0) {
		int v = param_0 / GameController.getVibrateDivisor();
		if (enabled) {
			Display.getDisplay(GameController.midlet).vibrate(v);
			GameController.endVibrate();
		}
	}

	public final void stop() {
		vibrate2(0);
	}
}
