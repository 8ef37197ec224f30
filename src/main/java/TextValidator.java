// Checks a text entered by the player (GameController.checkBuffer)
public interface TextValidator {
    boolean validate(CharString text, boolean strict);
}
