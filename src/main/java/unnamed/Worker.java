package unnamed;

import calrarel.CalraRel;

final class Worker implements Runnable {

    /**
     * Referência da instância de chat utilizada.
     */
    private final ChatDisplay chat;



    static {
        CalraRel.classLoaded("u");
    }

    /**
     * Cria e inicia a thread de processamento.
     * @param chat Instância de chat utilizada.
     */
    public Worker(final ChatDisplay chat) {
        super();
        
        // The field must be assigned before the thread starts, because run may execute before this
        // constructor returns.
        this.chat = chat;

        // The thread starts here, so every new Worker immediately refreshes its chat on a separate
        // thread.
        final Thread thread;

        (thread = new Thread(this)).start();
    }



    /**
     * Executa o processamento do chat em uma thread separada.
     */
    public final void run() {
        ChatDisplay.saveAndLogin(this.chat);
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("u");
    }




    public static void staticSuperCleaningRoutine() {
    }
}
