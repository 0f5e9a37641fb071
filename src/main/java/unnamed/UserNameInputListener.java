package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import calrarel.CalraRel;

/**
 * Takes the user id typed in the phone's own text box back into the login screen's field.
 */
final class UserNameInputListener implements CommandListener {

    private final Command sendCommand;

    private final TextField inputField;

    private final ChatDisplay chat;

    static {
        CalraRel.classLoaded("ae");
    }

    UserNameInputListener(final ChatDisplay chat, final Command sendCommand, final TextField inputField) {
        this.chat = chat;
        this.sendCommand = sendCommand;
        this.inputField = inputField;
    }

    public final void commandAction(final Command command, final Displayable displayable) {
        if (CalraRel.previewCommandAction(this, command, displayable)) {
            return;
        }
        if (command == sendCommand) {
            ChatDisplay.setNameText(chat, inputField.getString());
            ChatDisplay.setNameCursor(chat, (byte) ChatDisplay.getCurrentNick(chat).length());
        }
        ChatDisplay.getDisplay(chat).displayChat();
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("ae");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
