package unnamed;

import calrarel.CalraRel;

/**
 * Parses "prefix:user,room". Without a colon the whole line is used. Missing parts
 * stay "". Only the room is trimmed.
 */
final class ConferenceLeaveParser implements Parser {
   static {
      CalraRel.classLoaded("bo");
   }

   public final Object parse(String line) {
      String payload = line.substring(line.indexOf(":") + 1);
      String[] parts = StringUtil.split(payload, ",".charAt(0));
      String user = "";
      String room = "";

      try {
         // A line with only a user leaves the room as "", and parts after the second are ignored.
         user = parts[0];
         room = parts[1].trim();
      } catch (ArrayIndexOutOfBoundsException e) {
      }

      return new ConferenceLeave(user, room);
   }

   public static void staticClinitSuperClone() {
      CalraRel.classLoaded("bo");
   }

   public static void staticSuperCleaningRoutine() {
   }
}
