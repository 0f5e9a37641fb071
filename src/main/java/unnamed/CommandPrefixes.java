package unnamed;

import calrarel.CalraRel;

/**
 * The command words of the chat protocol: what the client sends and the prefixes of the lines
 * the server sends. All incoming prefixes have five characters, so none is the start of another.
 * The values never change, so the hooks have no state to rebuild or clear.
 */
public final class CommandPrefixes {
   // incoming: logon reply, redirect reply and the lines MessageProcessor dispatches
   public static String logonReply = "LOGRS";
   public static String redirect = "REDIR";
   public static String JOIN_PREFIX = "ACTRQ";
   public static String INFO_PREFIX = "SMSAC";
   public static String LIST_PREFIX = "SMSIV";
   public static String GROUP_PREFIX = "IMMSG";
   public static String BUZZ_PREFIX = "BUZZZ";
   public static String IMAGE_PREFIX = "PRESN";
   public static String ROOM_PREFIX = "QDMSG";
   public static String ALERT_PREFIX = "ALERT";
   public static String PAGE_PREFIX = "BLIST";
   public static String AMP_PREFIX = "ONLST";
   // ExtendedParser counts on this prefix having exactly five characters
   public static String VALUE_PREFIX = "ADDRQ";
   public static String ITEM_PREFIX = "CINVT";
   public static String KICK_PREFIX = "CLEAV";
   public static String MODE_PREFIX = "CDECL";
   public static String TOPIC_PREFIX = "CJOIN";
   public static String ACTION_PREFIX = "CTEXT";
   public static String DETAIL_PREFIX = "SLOTI";
   public static String IMAGE_DATA_PREFIX = "AVDAT";
   // outgoing
   public static String hello = "HELLO";
   public static String redirectAck = "REDOK";
   public static String login = "LOGIN";
   public static String ping = "PING";
   public static String flag = "STATS";
   public static String listOnline = "CONFN";
   public static String listOffline = "CONFI";
   public static String pair = "IMSND";
   public static String challenge = "BADDN";
   public static String announce = "BDELN";
   public static String bind = "CACPT";
   public static String kick = "CLEFT";
   public static String select = "OPENW";
   public static String remove = "SLOTQ";
   public static String leave = "BUZZS";
   public static String rename = "BACPT";
   public static String triple = "AVREQ";
   public static String score = "CSEND";
   public static String trade = "BREJT";
   public static String invite = "CNOPE";
   public static String refresh = "FLUSH";
   public static String quit = "LOGOT";

   static {
      CalraRel.classLoaded("ab");
   }

   public static void staticClinitSuperClone() {
      CalraRel.classLoaded("ab");
   }

   public static void staticSuperCleaningRoutine() {
   }
}
