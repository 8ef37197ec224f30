public final class DefaultConfig {
	public DefaultConfig() {
		Game.getScreenManager().setRemap(7, 5);
		Game.getScreenManager().setRemap(13, 5);
		Game.getScreenManager().setRemap(9, 6);
		Game.getScreenManager().setRemap(10, 6);
		Game.getScreenManager().setRemap(14, 6);
	}
}
