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
   public static String MESSAGE_PREFIX = "IMMSG";
   /**
    * Incoming buzz. An outgoing buzz uses the different word in buzz, so the two are never
    * confused.
    */
   public static String BUZZ_PREFIX = "BUZZZ";
   public static String PRESENCE_PREFIX = "PRESN";
   public static String QUEUED_MESSAGE_PREFIX = "QDMSG";
   public static String ALERT_PREFIX = "ALERT";
   public static String BUDDY_LIST_PREFIX = "BLIST";
   public static String ONLINE_LIST_PREFIX = "ONLST";
   // BuddyRequestParser counts on this prefix having exactly five characters
   public static String BUDDY_REQUEST_PREFIX = "ADDRQ";
   public static String CONFERENCE_INVITE_PREFIX = "CINVT";
   /**
    * Incoming leave notice. Leaving a room sends conferenceLeave, and conference text goes out as
    * conferenceText, both different words.
    */
   public static String CONFERENCE_LEAVE_PREFIX = "CLEAV";
   public static String CONFERENCE_DECLINE_PREFIX = "CDECL";
   public static String CONFERENCE_JOIN_PREFIX = "CJOIN";
   public static String CONFERENCE_TEXT_PREFIX = "CTEXT";
   public static String SLOT_INFO_PREFIX = "SLOTI";
   public static String IMAGE_DATA_PREFIX = "AVDAT";
   // outgoing
   public static String hello = "HELLO";
   public static String redirectAck = "REDOK";
   public static String login = "LOGIN";
   /**
    * The only four-character word. The five-character rule covers incoming prefixes only.
    */
   public static String ping = "PING";
   public static String status = "STATS";
   public static String conferenceCreate = "CONFN";
   public static String conferenceInvite = "CONFI";
   public static String instantMessage = "IMSND";
   public static String buddyAdd = "BADDN";
   public static String buddyRemove = "BDELN";
   public static String conferenceAccept = "CACPT";
   public static String conferenceLeave = "CLEFT";
   public static String openWindow = "OPENW";
   public static String slotQuery = "SLOTQ";
   public static String buzz = "BUZZS";
   public static String buddyAccept = "BACPT";
   public static String avatarRequest = "AVREQ";
   public static String conferenceText = "CSEND";
   public static String buddyReject = "BREJT";
   public static String conferenceDecline = "CNOPE";
   public static String refresh = "FLUSH";
   public static String quit = "LOGOT";

   static {
      CalraRel.classLoaded("ab");
   }

   /**
    * Reports the tag again; classLoaded keeps it once, so the order still reflects the first load.
    */
   public static void staticClinitSuperClone() {
      CalraRel.classLoaded("ab");
   }

   public static void staticSuperCleaningRoutine() {
   }
}
