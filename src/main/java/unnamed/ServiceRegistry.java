/*
 * Keeps one Parser per Class in a Hashtable: register replaces any parser already stored for that
 * class, and lookup returns null for a class never registered.
 */
package unnamed;

import java.util.Hashtable;

import calrarel.CalraRel;

public final class ServiceRegistry {
   private Hashtable services = new Hashtable();

   static {
      CalraRel.classLoaded("br");
   }

   public final void register(Class type, Parser parser) {
      this.services.put(type, parser);
   }

   public final Parser lookup(Class type) {
      return (Parser)this.services.get(type);
   }

   public static void staticClinitSuperClone() {
      CalraRel.classLoaded("br");
   }

   public static void staticSuperCleaningRoutine() {
   }
}
