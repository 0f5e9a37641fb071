package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import calrarel.CalraRel;

/**
 * Takes the nick typed in the phone's own text box back into the Add Nick screen's name field.
 */
final class ContactNameFireKeyListener implements CommandListener {
    
    /**
     * Constante utilizada para descrever o comando de envio.
     */
    private final Command sendCommand;

    /**
     * Constante utilizada descrever o campo de texto da entrada.
     */
    private final TextField inputField;

    /**
     * Referência da instância de chat utilizada.
     */
    private final ChatDisplay chat;


    static {
        CalraRel.classLoaded("z");
    }

    /**
     * @param chat Instância de chat utilizada.
     * @param sendCommand Comando de envio.
     * @param inputField Campo de texto da entrada.
     */
    ContactNameFireKeyListener(final ChatDisplay chat, final Command sendCommand, final TextField inputField) {
        super();
        
        this.chat = chat;
        // Kept by reference, because commandAction compares commands against this exact instance.
        this.sendCommand = sendCommand;
        this.inputField = inputField;
    }



    /**
     * Ação de comando.
     */
    public final void commandAction(final Command command, final Displayable displayable) {
        // When the preview handles the command, this listener neither stores text nor redisplays.
        if (CalraRel.previewCommandAction(this, command, displayable)) {
            return;
        }

        // Commands are compared by identity, so only the send command stores the text. Every
        // command, send or not, ends by returning to the chat screen.
        if (command == sendCommand) {
            // The text must be stored first, because the cursor below is computed from the stored
            // text.
            ChatDisplay.setNewContactName(chat, inputField.getString());

            // The cursor is placed after the last character. The byte cast wraps lengths above
            // 127, so a length of 200 becomes -56.
            ChatDisplay.setNameCaret(chat, (byte) (ChatDisplay.getNewContactName(chat)).length());
        }

        (ChatDisplay.getMidlet(chat)).displayChat();
    }

    /**
     * Repeats the load report of the static initializer.
     */
    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("z");
    }


    public static void staticSuperCleaningRoutine() {
    }
}
