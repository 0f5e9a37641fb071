package unnamed;

import calrarel.CalraRel;

/**
 * Parses "prefix:first,second" into a pair. Without a colon the whole line is used. Missing parts
 * stay "". Only the second part is trimmed.
 */
final class ConferenceLeaveParser implements Parser {
   static {
      CalraRel.classLoaded("bo");
   }

   public final Object parse(String line) {
      String payload = line.substring(line.indexOf(":") + 1);
      String[] parts = StringUtil.split(payload, ",".charAt(0));
      String first = "";
      String second = "";

      try {
         first = parts[0];
         second = parts[1].trim();
      } catch (ArrayIndexOutOfBoundsException e) {
      }

      return new ConferenceLeave(first, second);
   }

   public static void staticClinitSuperClone() {
      CalraRel.classLoaded("bo");
   }

   public static void staticSuperCleaningRoutine() {
   }
}
