/**
 * Constructing it registers screen-manager remaps of codes 7 and 13 onto 5, and 9, 10 and 14 onto
 * 6.
 */
public final class DefaultConfig {
	public DefaultConfig() {
		GameController.getScreenManager().setRemap(7, 5);
		GameController.getScreenManager().setRemap(13, 5);
		GameController.getScreenManager().setRemap(9, 6);
		GameController.getScreenManager().setRemap(10, 6);
		GameController.getScreenManager().setRemap(14, 6);
	}
}
