package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextField;

import calrarel.CalraRel;

/**
 * Takes the user id typed in the phone's own text box back into the login screen's field.
 */
final class UserNameInputListener extends TextBoxListener {

    static {
        CalraRel.classLoaded("ae");
    }

    UserNameInputListener(final ChatDisplay chat, final Command sendCommand, final TextField inputField) {
        super(chat, sendCommand, inputField);
    }

    void store(final String text) {
        // The typed id replaces the whole login name.
        ChatDisplay.setNameText(chat, text);
        ChatDisplay.setNameCursor(chat, (byte) ChatDisplay.getCurrentNick(chat).length());
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("ae");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
