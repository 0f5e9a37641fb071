package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextField;

import calrarel.CalraRel;

/**
 * Takes the status text typed in the phone's own text box back into the change-status screen.
 */
final class StatusTextInputListener extends TextBoxListener {

    static {
        CalraRel.classLoaded("aj");
    }

    StatusTextInputListener(final ChatDisplay chat, final Command sendCommand, final TextField inputField) {
        super(chat, sendCommand, inputField);
    }

    void store(final String text) {
        ChatDisplay.setCustomStatusText(chat, text);
        // The cursor goes after the last character, so editing continues at the end of the status
        // text.
        ChatDisplay.setStatusCursor(chat, ChatDisplay.getCustomStatusText(chat).length());
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("aj");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
