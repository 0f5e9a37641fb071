package unnamed;

import calrarel.CalraRel;

/**
 * Classe que agrupa um índice e dois textos.
 */
class ChatEntry {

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


    static {
        CalraRel.classLoaded("v");
    }

    /**
     * @param index Índice da entrada.
     * @param name Nome da entrada.
     * @param unused Texto não armazenado.
     * @param value Valor da entrada.
     */
    public ChatEntry(final int index, final String name, final String unused, final String value) {
        super();
        
        // The third constructor argument is discarded, so only the index and the two texts are
        // kept.
        this.index = index;
        this.name = name;
        this.value = value;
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
        // This may be null, because the constructor stores whatever it receives.
        return this.name;
    }

    /**
     * Obtém o valor da entrada.
     * @return Valor da entrada.
     */
    public final String getValue() {
        return this.value;
    }






    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("v");
    }




    public static void staticSuperCleaningRoutine() {
    }
}
