package unnamed;

import calrarel.CalraRel;

/**
 * Classe que agrupa um índice e três textos.
 */
class ChatDetail {

    /**
     * Índice da entrada.
     */
    private int index;

    /**
     * Nome da entrada.
     */
    private String name;

    /**
     * Valor da entrada.
     */
    private String value;

    /**
     * Texto adicional da entrada.
     */
    private String extra;


    static {
        CalraRel.classLoaded("w");
    }

    /**
     * @param index Índice da entrada.
     * @param name Nome da entrada.
     * @param value Valor da entrada.
     * @param extra Texto adicional da entrada.
     */
    public ChatDetail(final int index, final String name, final String value, final String extra) {
        super();
        
        // All four arguments are stored. Unlike ChatEntry, the third text is kept here as value
        // and the fourth as extra.
        this.index = index;
        this.name = name;
        this.value = value;
        this.extra = extra;
    }



    /**
     * Obtém o índice da entrada.
     * @return Índice da entrada.
     */
    public final int getIndex() {
        return this.index;
    }

    /**
     * Obtém o nome da entrada.
     * @return Nome da entrada.
     */
    public final String getName() {
        return this.name;
    }

    /**
     * Obtém o valor da entrada.
     * @return Valor da entrada.
     */
    public final String getValue() {
        // This is the third constructor argument.
        return this.value;
    }

    /**
     * Obtém o texto adicional da entrada.
     * @return Texto adicional.
     */
    public final String getExtra() {
        // This is the fourth constructor argument and may be null.
        return this.extra;
    }






    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("w");
    }




    public static void staticSuperCleaningRoutine() {
    }
}
