package unnamed;

import calrarel.CalraRel;

/**
 * Parser que cria uma mensagem com o texto posterior ao primeiro ":".
 */
final class AlertParser implements Parser {


    static {
        CalraRel.classLoaded("x");
    }

    /**
     * @see Parser
     */
    public final Object parse(final String input) {
        // Without a ":", indexOf returns -1, so the start index is 0 and the whole input is kept.
        // A trailing ":" gives an empty string, and a null input throws.
        return new Message(input.substring(input.indexOf(":") + 1));
    }

    /**
     * Reports the tag again; classLoaded keeps each tag once, so this changes nothing once the
     * class has loaded.
     */
    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("x");
    }





    public static void staticSuperCleaningRoutine() {
    }
}
