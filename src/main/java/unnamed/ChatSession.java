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

   public ChatSession(String host, int port, Vector queue, ChatDisplay listener) {
      this.client = new SocketClient(host, port, this, queue, listener);
   }

   /**
    * Called with the value of a successful logon reply; the pings carry it. Only the first logon
    * starts the keep-alive.
    */
   public final void onLogon(long value) {
      this.logonValue = value;
      if(this.keepAlive == null) {
         this.keepAlive = new Thread(this);
         this.keepAlive.start();
      }
   }

   /**
    * The keep-alive loop. A ping on a dropped connection sends nothing; close() ends the loop.
    */
   public final void run() {
      try {
         while(true) {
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
         this.keepAlive.interrupt();
      }
      this.client.sendQuit();
   }

   // login (user, password, invisible, version)
   public final void sendTagged(String name, String text, boolean flag, String extra) {
      this.client.sendAuth(name, text, flag, extra);
   }

   // instant message (to, text)
   public final void sendPair(String name, String text) {
      this.client.sendPlayerPair(name, text);
   }

   // buzz (to)
   public final void sendText(String text) {
      this.client.sendLeave(text);
   }

   // custom status text and busy flag
   public final void sendFlagged(String text, boolean flag) {
      this.client.sendFlag(text, flag);
   }

   // status preset
   public final void sendCode(int code) {
      this.client.sendCode(code);
   }

   // reject a buddy request (name, me, reason)
   public final void sendTriple(String name, String text, String extra) {
      this.client.sendTrade(name, text, extra);
   }

   // remove a buddy (name, group)
   public final void sendAttr(String name, String text) {
      this.client.sendAnnounce(name, text);
   }

   // add a buddy (name, group)
   public final void updateItem(String name, String text) {
      this.client.sendChallenge(name, text);
   }

   // decline a conference (room, me, reason)
   public final void updateTriple(String name, String text, String extra) {
      this.client.sendInvite(name, text, extra);
   }

   // create a conference (flag true) or invite into one (room, me, members, message)
   public final void sendWithList(String name, String text, String[] items, String extra, boolean flag) {
      this.client.sendList(name, text, items, extra, flag);
   }

   // avatar request (slot, size, name)
   public final void modifyTriple(String name, String text, String extra) {
      this.client.sendTriple(name, text, extra);
   }

   // log out
   public final void pauseSession() {
      this.client.sendQuit();
   }

   // ask the server to send the lists again
   public final void flushQueue() {
      this.client.sendRefresh();
   }

   // slot detail request (slot)
   public final void cancelItem(String name) {
      this.client.sendRemove(name);
   }

   // open a chat window (name)
   public final void dropItem(String name) {
      this.client.sendSelect(name);
   }

   // accept a buddy request (name)
   public final void removeItem(String name) {
      this.client.sendRename(name);
   }

   // accept a conference invite (room, me)
   public final void notifyPair(String name, String text) {
      this.client.sendBind(name, text);
   }

   // conference text (room, me, text)
   public final void notifyTriple(String name, String text, String extra) {
      this.client.sendScore(name, text, extra);
   }

   // leave a conference (room, me)
   public final void replaceItem(String name, String text) {
      this.client.sendKick(name, text);
   }

   public static void staticClinitSuperClone() {
      CalraRel.classLoaded("ai");
   }

   public static void staticSuperCleaningRoutine() {
   }
}
