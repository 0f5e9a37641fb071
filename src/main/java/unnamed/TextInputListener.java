package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import calrarel.CalraRel;

/**
 * Takes the text typed in the phone's own text box back into the one-line text dialog
 * (the bug report or an SMS text).
 */
final class TextInputListener implements CommandListener {

    private final Command sendCommand;

    private final TextField inputField;

    private final ChatDisplay chat;

    static {
        CalraRel.classLoaded("ad");
    }

    TextInputListener(final ChatDisplay chat, final Command sendCommand, final TextField inputField) {
        this.chat = chat;
        this.sendCommand = sendCommand;
        this.inputField = inputField;
    }

    public final void commandAction(final Command command, final Displayable displayable) {
        if (CalraRel.previewCommandAction(this, command, displayable)) {
            return;
        }
        if (command == sendCommand) {
            ChatDisplay.setTypedText(chat, inputField.getString());
            ChatDisplay.setTypedCursor(chat, ChatDisplay.getTypedText(chat).length());
        }
        ChatDisplay.getDisplay(chat).displayChat();
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("ad");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
