package unnamed;

import calrarel.CalraRel;

/**
 * A dialog kept to be shown later; its fields all start as 0 or "", never null.
 */
final class QueuedDialog {
   /**
    * Set here, so a new dialog has no null field.
    */
   public byte kind = 0;
   public String body = "";
   public String detail = "";
   public String recipient = "";

   static {
      CalraRel.classLoaded("bs");
   }

   public QueuedDialog() {
   }

   public static void staticClinitSuperClone() {
      CalraRel.classLoaded("bs");
   }

   public static void staticSuperCleaningRoutine() {
   }
}
