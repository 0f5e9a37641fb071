package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import calrarel.CalraRel;

/**
 * Takes the password typed in the phone's own text box back into the login screen's field,
 * with one '*' per character for display.
 */
final class PasswordInputListener implements CommandListener {

    private final Command sendCommand;

    private final TextField inputField;

    private final ChatDisplay chat;

    static {
        CalraRel.classLoaded("ah");
    }

    PasswordInputListener(final ChatDisplay chat, final Command sendCommand, final TextField inputField) {
        this.chat = chat;
        this.sendCommand = sendCommand;
        this.inputField = inputField;
    }

    public final void commandAction(final Command command, final Displayable displayable) {
        if (CalraRel.previewCommandAction(this, command, displayable)) {
            return;
        }
        if (command == sendCommand) {
            ChatDisplay.setPassText(chat, inputField.getString());
            ChatDisplay.setPassCursor(chat, (byte) ChatDisplay.getPassText(chat).length());
            ChatDisplay.setMaskedText(chat, "");
            for (int i = 0; i < ChatDisplay.getPassText(chat).length(); i++) {
                ChatDisplay.appendMaskedText(chat, "*");
            }
        }
        ChatDisplay.getDisplay(chat).displayChat();
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("ah");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
