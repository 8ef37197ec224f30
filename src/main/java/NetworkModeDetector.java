/**
 * Maps the MG_Impl property to a numeric network mode by comparing its trimmed, lower-cased value
 * against four fixed strings built in the field initializer and constructor.
 */
public final class NetworkModeDetector {
    public CharString staticMode = new CharString(GameController.toChars("static"), 0);
    public CharString wapMode;
    public CharString nullMode;
    public CharString wapStaticMode;

    private static boolean isAlwaysTrue() {
        return true;
    }

    public NetworkModeDetector() {
        this.wapMode = new CharString(GameController.toChars("wap"), 0);
        this.wapStaticMode = new CharString(GameController.toChars("wapstatic"), 0);
        new CharString(GameController.toChars(""), 0);
        this.nullMode = new CharString(GameController.toChars("NULL"), 0);
    }

    /**
     * Returns 0 for a nullMode match or any unrecognised value, 1 for static, 2 for wap and 3 for
     * wapstatic; isAlwaysTrue fixes both ternaries to their first branch.
     */
    public final int detectMode() {
        CharString mode = new CharString(GameController.readProperty(GameController.toChars("MG_Impl")), 0);
        new CharString(GameController.readProperty(GameController.toChars("MG_Impl")), 0);
        mode.trim();
        mode.toLowerCase();
        if (mode.equalsText(this.nullMode)) {
            return 0;
        } else if (mode.equalsText(this.staticMode)) {
            return 1;
        } else if (mode.equalsText(this.wapMode)) {
            return isAlwaysTrue() ? 2 : 0;
        } else {
            return mode.equalsText(this.wapStaticMode) ? (isAlwaysTrue() ? 3 : 1) : 0;
        }
    }
}
