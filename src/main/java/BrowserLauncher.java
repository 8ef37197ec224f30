/**
 * Opens a link only when the app property Browser-Launch-Enabled equals "1". With newWindow it
 * stores the URL on the app, sets linkEnabled and exits the game; otherwise it exits only when
 * openLink succeeds. Returns true whenever launching is enabled and nothing threw, even if
 * openLink returned false.
 */
public final class BrowserLauncher {
    public final boolean launch(final CharString url, final boolean newWindow) {
        final String raw = GameController.toJavaString(url);
        final trivialpursuitme app = GameController.app;
        final String setting = GameController.toJavaString(GameController.getAppProperty(GameController.fromString("Browser-Launch-Enabled")));
        final boolean enabled = setting != null && setting.equals("1");
        boolean success = false;
        if (enabled) {
            try {
                if (newWindow) {
                    app.linkEnabled = true;
                    app.url = raw;
                    app.exitGame();
                } else if (app.openLink(raw)) {
                    app.exitGame();
                }
                success = true;
            } catch (final Throwable ignored) {
                // a failed launch is reported through the return value
            }
        }
        return success;
    }
}
