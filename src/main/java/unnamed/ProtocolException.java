/*
 * Carries its text in the public field message; the Throwable constructor gets no text, so
 * getMessage() returns null.
 */
package unnamed;

import calrarel.CalraRel;

public final class ProtocolException extends Throwable {
   public String message;

   static {
      CalraRel.classLoaded("bu");
   }

   public ProtocolException(String message) {
      this.message = message;
   }

   public static void staticClinitSuperClone() {
      CalraRel.classLoaded("bu");
   }

   public static void staticSuperCleaningRoutine() {
   }
}
