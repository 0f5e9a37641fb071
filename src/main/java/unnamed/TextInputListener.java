package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextField;

import calrarel.CalraRel;

/**
 * Takes the text typed in the phone's own text box back into the one-line text dialog
 * (the bug report or an SMS text).
 */
final class TextInputListener extends TextBoxListener {

    static {
        CalraRel.classLoaded("ad");
    }

    TextInputListener(final ChatDisplay chat, final Command sendCommand, final TextField inputField) {
        super(chat, sendCommand, inputField);
    }

    void store(final String text) {
        ChatDisplay.setTypedText(chat, text);
        // The cursor goes after the last typed character, so the dialog continues from the end of
        // the text.
        ChatDisplay.setTypedCursor(chat, ChatDisplay.getTypedText(chat).length());
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("ad");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
