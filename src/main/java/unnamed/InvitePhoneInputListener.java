package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextField;

import calrarel.CalraRel;

/**
 * Takes the phone number typed in the phone's own text box back into the invite-friend field.
 */
final class InvitePhoneInputListener extends TextBoxListener {

    static {
        CalraRel.classLoaded("aa");
    }

    InvitePhoneInputListener(final ChatDisplay chat, final Command sendCommand, final TextField inputField) {
        super(chat, sendCommand, inputField);
    }

    void store(final String text) {
        ChatDisplay.setInvitePhone(chat, text);
        // The cursor is set after the last character of the stored number, so further keys add to
        // its end.
        ChatDisplay.setInvitePhoneCursor(chat, (byte) ChatDisplay.getInvitePhone(chat).length());
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("aa");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
