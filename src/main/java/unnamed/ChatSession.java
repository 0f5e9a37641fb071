package unnamed;

import java.util.Vector;

import calrarel.CalraRel;

/**
 * The chat session ServerConnection talks to: each of its calls goes to one SocketClient sender,
 * and after logon a keep-alive thread pings the server until close().
 */
public final class ChatSession implements Runnable {
   // time between two keep-alive pings, in milliseconds
   private static final long PING_INTERVAL = 60000L;
   private SocketClient client;
   private long logonValue;
   private Thread keepAlive;

   static {
      CalraRel.classLoaded("ai");
   }

   /**
    * The session owns one SocketClient for its whole life, and the queue and listener go to it
    * unchanged.
    */
   public ChatSession(String host, int port, Vector queue, ChatDisplay listener) {
      this.client = new SocketClient(host, port, this, queue, listener);
   }

   /**
    * Called with the value of a successful logon reply; the pings carry it. Only the first logon
    * starts the keep-alive.
    */
   public final void onLogon(long value) {
      // A later logon replaces the value the pings carry, but starts no second thread.
      this.logonValue = value;
      if(this.keepAlive == null) {
         // The thread runs this session's run(), so each session has at most one keep-alive.
         this.keepAlive = new Thread(this);
         this.keepAlive.start();
      }
   }

   /**
    * The keep-alive loop. A ping on a dropped connection sends nothing; close() ends the loop.
    */
   public final void run() {
      // The loop has no exit of its own; only an interrupt ends it, so a session that started a
      // keep-alive needs close().
      try {
         while(true) {
            // The first ping goes out a full interval after logon, not at once.
            Thread.sleep(PING_INTERVAL);
            this.client.sendPing(this.logonValue);
         }
      } catch (InterruptedException e) {
      }
   }

   /**
    * Stops the keep-alive and logs out; the server then closes the socket.
    */
   public final void close() {
      if(this.keepAlive != null) {
         // The interrupt wakes the sleep, and its InterruptedException ends the loop. Without a
         // logon there is no thread to stop.
         this.keepAlive.interrupt();
      }
      // The quit goes out even when no logon started the keep-alive.
      this.client.sendQuit();
   }

   // login (user, password, invisible, version)
   public final void sendLogin(String user, String password, boolean invisible, String version) {
      this.client.sendAuth(user, password, invisible, version);
   }

   // instant message (to, text)
   public final void sendMessage(String name, String text) {
      this.client.sendMessage(name, text);
   }

   // buzz (to)
   public final void sendBuzz(String name) {
      this.client.sendBuzz(name);
   }

   // custom status text and busy flag
   public final void sendStatusText(String text, boolean flag) {
      this.client.sendStatusText(text, flag);
   }

   // status preset
   public final void sendStatusCode(int code) {
      this.client.sendStatusCode(code);
   }

   // reject a buddy request (name, me, reason)
   public final void sendBuddyReject(String name, String user, String reason) {
      this.client.sendBuddyReject(name, user, reason);
   }

   // remove a buddy (name, group)
   public final void sendBuddyRemove(String name, String group) {
      this.client.sendBuddyRemove(name, group);
   }

   // add a buddy (name, group)
   public final void sendBuddyAdd(String name, String group) {
      this.client.sendBuddyAdd(name, group);
   }

   // decline a conference (room, me, reason)
   public final void sendConferenceDecline(String room, String user, String reason) {
      this.client.sendConferenceDecline(room, user, reason);
   }

   // create a conference (flag true) or invite into one (room, me, members, message)
   public final void sendConferenceInvite(String room, String user, String[] members, String message, boolean create) {
      this.client.sendConferenceInvite(room, user, members, message, create);
   }

   // avatar request (slot, size, name)
   public final void sendAvatarRequest(String slot, String size, String name) {
      this.client.sendAvatarRequest(slot, size, name);
   }

   // log out
   public final void sendQuit() {
      this.client.sendQuit();
   }

   // ask the server to send the lists again
   public final void sendRefresh() {
      this.client.sendRefresh();
   }

   // slot detail request (slot)
   public final void sendSlotQuery(String slot) {
      this.client.sendSlotQuery(slot);
   }

   // open a chat window (name)
   public final void sendOpenWindow(String name) {
      this.client.sendOpenWindow(name);
   }

   // accept a buddy request (name)
   public final void sendBuddyAccept(String name) {
      this.client.sendBuddyAccept(name);
   }

   // accept a conference invite (room, me)
   public final void sendConferenceAccept(String room, String user) {
      this.client.sendConferenceAccept(room, user);
   }

   // conference text (room, me, text)
   public final void sendConferenceText(String room, String user, String text) {
      this.client.sendConferenceText(room, user, text);
   }

   // leave a conference (room, me)
   public final void sendConferenceLeave(String room, String user) {
      this.client.sendConferenceLeave(room, user);
   }

   public static void staticClinitSuperClone() {
      CalraRel.classLoaded("ai");
   }

   public static void staticSuperCleaningRoutine() {
   }
}
