package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import calrarel.CalraRel;

/**
 * Takes the phone number typed in the phone's own text box back into the invite-friend field.
 */
final class MessageInputListener implements CommandListener {

    private final Command sendCommand;

    private final TextField inputField;

    private final ChatDisplay chat;

    static {
        CalraRel.classLoaded("aa");
    }

    MessageInputListener(final ChatDisplay chat, final Command sendCommand, final TextField inputField) {
        this.chat = chat;
        this.sendCommand = sendCommand;
        this.inputField = inputField;
    }

    public final void commandAction(final Command command, final Displayable displayable) {
        if (CalraRel.previewCommandAction(this, command, displayable)) {
            return;
        }
        if (command == sendCommand) {
            ChatDisplay.setRecipient(chat, inputField.getString());
            ChatDisplay.setMode(chat, (byte) ChatDisplay.getRecipient(chat).length());
        }
        ChatDisplay.getDisplay(chat).displayChat();
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("aa");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
