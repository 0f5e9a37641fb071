/*
 * Handles commands from a text entry screen. The bound command copies the typed text into the
 * channel window's input and hands it to the chat display. Every command that the preview hook
 * does not intercept ends by returning to the chat view.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import calrarel.CalraRel;

final class CommandHandler implements CommandListener
{
    private final Command command;
    private final ChannelWindow window;
    private final TextField input;
    private final ChatDisplay screen;

    static
    {
        CalraRel.classLoaded("ay");
    }

    CommandHandler(ChatDisplay screen, Command command, ChannelWindow buffer, TextField input)
    {
        this.screen = screen;
        this.command = command;
        this.window = buffer;
        this.input = input;
    }

    public final void commandAction(Command command, Displayable action)
    {
        // A true result from the preview hook consumes the command, which skips both the input
        // copy and the return to chat.
        if (CalraRel.previewCommandAction(this, command, action))
        {
            return;
        }
        if (command == this.command)
        {
            window.inputText = input.getString();
            window.inputCursor = (byte)window.inputText.length();
            screen.handleKeyAction();
        }
        ChatDisplay.clearPendingReplace(screen, false);
        ChatDisplay.getMidlet(screen).displayChat();
    }
    public static void staticClinitSuperClone() {CalraRel.classLoaded("ay");}
    public static void staticSuperCleaningRoutine() {}
}
