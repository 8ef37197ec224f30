import javax.microedition.midlet.MIDlet;

public final class AppPropertyReader extends StringMapper {
    // Falls back to "NULL" when the property is missing or cannot be read.
    public final String mapString(String key) {
        String value = null;
        try {
            // Any exception from the cast or lookup leaves value null, so the fallback below
            // applies.
            value = ((MIDlet) GameController.midlet).getAppProperty(key);
        } catch (Exception ignored) {
        }
        if (value == null) {
            value = "NULL";
        }
        return value;
    }
}
