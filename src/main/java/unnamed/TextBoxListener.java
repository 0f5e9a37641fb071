package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import calrarel.CalraRel;

/**
 * What the listeners of the phone's own text box share: on its command the typed text goes back
 * into one of the chat's fields ({@link #store}); either command shows the chat again.
 */
abstract class TextBoxListener implements CommandListener {

    private final Command sendCommand;

    private final TextField inputField;

    final ChatDisplay chat;

    TextBoxListener(final ChatDisplay chat, final Command sendCommand, final TextField inputField) {
        this.chat = chat;
        this.sendCommand = sendCommand;
        this.inputField = inputField;
    }

    public final void commandAction(final Command command, final Displayable displayable) {
        // When CalraRel reports the command as handled, nothing is stored and the chat is not
        // shown.
        if (CalraRel.previewCommandAction(this, command, displayable)) {
            return;
        }
        // Only the send command stores; any other command returns with the field unchanged.
        if (command == sendCommand) {
            store(inputField.getString());
        }
        // The chat is shown again after either command.
        ChatDisplay.getMidlet(chat).displayChat();
    }

    /** Puts the typed text and its cursor into the chat's field. */
    abstract void store(String text);
}
