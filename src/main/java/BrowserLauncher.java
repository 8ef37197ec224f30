public final class BrowserLauncher {
    public final boolean launch(final CharString url, final boolean newWindow) {
        final String raw = GameController.toJavaString(url);
        final trivialpursuitme app = GameController.app;
        final String setting = GameController.toJavaString(GameController.getAppProperty(GameController.toCharString("Browser-Launch-Enabled")));
        final boolean enabled = setting != null && setting.equals("1");
        boolean success = false;
        if (enabled) {
            try {
                if (newWindow) {
                    app.openInNewWindow = true;
                    app.pendingUrl = raw;
                    app.openBrowser();
                } else if (app.prepareUrl(raw)) {
                    app.openBrowser();
                }
                success = true;
            } catch (final Throwable ignored) {
                // a failed launch is reported through the return value
            }
        }
        return success;
    }
}
