package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextField;

import calrarel.CalraRel;

/**
 * Takes the password typed in the phone's own text box back into the login screen's field,
 * with one '*' per character for display.
 */
final class PasswordInputListener extends TextBoxListener {

    static {
        CalraRel.classLoaded("ah");
    }

    PasswordInputListener(final ChatDisplay chat, final Command sendCommand, final TextField inputField) {
        super(chat, sendCommand, inputField);
    }

    void store(final String text) {
        ChatDisplay.setPassText(chat, text);
        // The cursor goes after the last character of the password.
        ChatDisplay.setPassCursor(chat, (byte) ChatDisplay.getPassText(chat).length());
        // The mask is rebuilt from empty on every store, so it always has one star per password
        // character, e.g. five for "erin1".
        ChatDisplay.setMaskedText(chat, "");
        for (int i = 0; i < ChatDisplay.getPassText(chat).length(); i++) {
            ChatDisplay.appendMaskedText(chat, "*");
        }
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("ah");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
