package unnamed;

import calrarel.CalraRel;

/**
 * Plain data holder whose fields all start as 0 or "", never null.
 */
final class Message2 {
   public byte kind = 0;
   public String body = "";
   public String detail = "";
   public String recipient = "";

   static {
      CalraRel.classLoaded("bs");
   }

   public Message2() {
   }

   public static void staticClinitSuperClone() {
      CalraRel.classLoaded("bs");
   }

   public static void staticSuperCleaningRoutine() {
   }
}
