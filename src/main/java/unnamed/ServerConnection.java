/*
 * Runs the handshake with a chat server and owns the ChatSession used after it. connect() opens a
 * socket to host:port, sends the hello command ended by CR LF and waits for a reply. When the
 * reply is a redirect, connect() parses it into serverAddress through the static parserRegistry.
 * It closes the socket before returning. startSession() then builds a ChatSession on serverAddress
 * and sets connected, and the send methods forward to that session. So connect() must run before
 * startSession() for a redirect to take effect, and startSession() before any send.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.io.SocketConnection;

import calrarel.CalraRel;
import calrarel.io.FakeConnector;

public final class ServerConnection {
   /**
    * host and port serve only the hello exchange in connect(); the session uses serverAddress
    * instead.
    */
   private String host = "";
   private int port = 0;
   private SocketConnection socket;
   private DataInputStream input;
   private PrintStream output;
   private static ServiceRegistry parserRegistry;
   private ChatSession session;
   /**
    * Set by startSession() and not cleared in this class; only the first five send methods check
    * it.
    */
   private boolean connected = false;
   private ChatDisplay listener;
   private Vector queue;
   private ServerAddress serverAddress;
   /**
    * Holds LoaderStub once loaded; it is the key under which RedirectParser is registered and
    * looked up.
    */
   private static Class cachedClass;

   static {
      // Registers RedirectParser before any connect() can look it up.
      CalraRel.classLoaded("bp");
      (parserRegistry = new ServiceRegistry()).register(cachedClass == null ? (cachedClass = loadClass("unnamed.LoaderStub")) : cachedClass, new RedirectParser());
   }

   public ServerConnection(String host, int port, ChatDisplay listener, Vector queue) {
      this.host = host;
      this.port = port;
      this.listener = listener;
      this.queue = queue;
      // Session address used unless connect() receives a redirect.
      this.serverAddress = new ServerAddress(1, "203.0.113.10", 9000);
   }

   public final void startSession() {
      // Uses serverAddress, which connect() replaces when the server sends a redirect.
      this.session = new ChatSession(this.serverAddress.getHost(), this.serverAddress.getPort(), this.queue, this.listener);
      Runtime.getRuntime().gc();
      this.connected = true;
   }

   /**
    * After this, every send method needs startSession() again before use.
    */
   public final void endSession() {
      this.session.close();
      this.session = null;
   }

   /**
    * Streams are closed only when socket is non-null; an IOException from any close skips the
    * steps after it and is ignored. Only socket is set to null here.
    */
   public final void closeSocket() {
      try {
         if(this.socket != null) {
            this.socket.close();
            this.socket = null;
            if(this.output != null) {
               this.output.close();
            }

            if(this.input != null) {
               this.input.close();
            }
         }
      } catch (IOException e) {
      }

      Runtime.getRuntime().gc();
   }

   public final boolean connect() {
      try {
         // The cast needs the opened connection to be a SocketConnection; otherwise the exception
         // reaches the catch below and connect() returns false.
         this.socket = (SocketConnection)FakeConnector.open("socket://" + this.host + ":" + this.port);
         this.input = new DataInputStream(this.socket.openInputStream());
         this.output = new PrintStream(this.socket.openOutputStream());
         String hello = new StringBuffer().append(CommandPrefixes.hello).append(":").append("s").toString();
         byte[] request = null;

         try {
            // The request is the UTF-8 bytes of hello followed by CR (13) and LF (10); e.g. a
            // 7-byte hello gives a 9-byte array.
            request = new byte[hello.getBytes("UTF-8").length + 2];

            for(int i = 0; i < hello.getBytes("UTF-8").length; ++i) {
               request[i] = hello.getBytes("UTF-8")[i];
            }

            request[request.length - 2] = 13;
            request[request.length - 1] = 10;
         } catch (UnsupportedEncodingException e) {
            // On failure request stays null and nothing is written.
            this.closeSocket();
         }

         if(request != null) {
            try {
               this.output.write(request);
               this.output.flush();
            } catch (IOException e) {
               this.closeSocket();
            }
         }

         boolean waiting = true;
         int polls = 0;
         StringBuffer reply = null;

         // poll every 10 ms for the reply, giving up after 12000 polls
         while(waiting) {
            Thread.sleep(10L);

            // Drains what is available, then stops waiting, so bytes arriving after this drain are
            // not part of the reply.
            while(this.input.available() > 0) {
               int available = this.input.available();
               byte[] chunk = new byte[available];
               this.input.read(chunk, 0, chunk.length);
               if(reply == null) {
                  reply = new StringBuffer();
               }

               for(int i = 0; i < chunk.length; ++i) {
                  if(chunk[i] != 0 && chunk[i] != 3) {
                     reply.append((char)chunk[i]);
                  }
               }

               waiting = false;
            }

            // 12000 polls with a 10 ms sleep each make a wait of at least about 120 seconds.
            ++polls;
            if(polls > 12000) {
               waiting = false;
            }
         }

         String response = "";
         if(null != reply) {
            response = reply.toString();
            reply.delete(0, reply.capacity());
         }

         // Any non-blank reply counts as success. Only a redirect reply changes serverAddress and
         // gets an acknowledgement.
         if(response != null && response.trim().length() != 0) {
            if(response.startsWith(CommandPrefixes.redirect)) {
               // The registry returns the RedirectParser registered in the static initializer,
               // whose result is cast to ServerAddress.
               this.serverAddress = (ServerAddress)parserRegistry.lookup(cachedClass == null ? (cachedClass = loadClass("unnamed.LoaderStub")) : cachedClass).parse(response);
               this.output.println(CommandPrefixes.redirectAck);
               // closeSocket sets socket to null, so the call below then closes nothing.
               this.closeSocket();
            }

            // The hello socket is closed here. The session opened later uses its own
            // connection.
            this.closeSocket();
            // closeSocket nulls only socket, so the stream references are dropped here.
            this.input = null;
            this.output = null;
            this.socket = null;
            return true;
         } else {
            this.closeSocket();
            return false;
         }
      } catch (Exception e) {
         // Any failure, including an InterruptedException from sleep, closes the socket and
         // reports false.
         this.closeSocket();
         return false;
      }
   }

   /**
    * The sends that check connected do nothing before startSession(); those from sendBuddyReject
    * on call session directly and need a live session.
    */
   public final void sendLogin(String user, String password, boolean invisible, String version) {
      if(this.connected) {
         this.session.sendLogin(user, password, invisible, version);
      }
   }

   public final void sendMessage(String name, String text) {
      if(this.connected) {
         this.session.sendMessage(name, text);
      }
   }

   public final void sendBuzz(String name) {
      if(this.connected) {
         this.session.sendBuzz(name);
      }
   }

   public final void sendStatusText(String text, boolean flag) {
      if(this.connected) {
         this.session.sendStatusText(text, flag);
      }
   }

   public final void sendStatusCode(int code) {
      if(this.connected) {
         this.session.sendStatusCode(code);
      }
   }

   public final void sendBuddyReject(String name, String user, String reason) {
      this.session.sendBuddyReject(name, user, reason);
   }

   public final void sendBuddyRemove(String name, String group) {
      this.session.sendBuddyRemove(name, group);
   }

   public final void sendBuddyAdd(String name, String group) {
      this.session.sendBuddyAdd(name, group);
   }

   public final void sendConferenceDecline(String room, String user, String reason) {
      this.session.sendConferenceDecline(room, user, reason);
   }

   public final void sendConferenceInvite(String room, String user, String[] members, String message, boolean create) {
      this.session.sendConferenceInvite(room, user, members, message, create);
   }

   public final void sendAvatarRequest(String slot, String size, String name) {
      this.session.sendAvatarRequest(slot, size, name);
   }

   public final void sendQuit() {
      this.session.sendQuit();
   }

   public final void sendRefresh() {
      this.session.sendRefresh();
   }

   public final void sendSlotQuery(String slot) {
      this.session.sendSlotQuery(slot);
   }

   public final void sendOpenWindow(String name) {
      this.session.sendOpenWindow(name);
   }

   public final void sendBuddyAccept(String name) {
      this.session.sendBuddyAccept(name);
   }

   public final void sendConferenceAccept(String room, String user) {
      this.session.sendConferenceAccept(room, user);
   }

   public final void sendConferenceText(String room, String user, String text) {
      this.session.sendConferenceText(room, user, text);
   }

   public final void sendConferenceLeave(String room, String user) {
      this.session.sendConferenceLeave(room, user);
   }

   /**
    * Turns a missing class into NoClassDefFoundError, an Error that connect()'s catch of Exception
    * does not catch.
    */
   private static Class loadClass(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   /**
    * Builds a new registry and registers RedirectParser again, as the static initializer does.
    */
   public static void staticClinitSuperClone() {
      CalraRel.classLoaded("bp");
      (parserRegistry = new ServiceRegistry()).register(cachedClass == null ? (cachedClass = loadClass("unnamed.LoaderStub")) : cachedClass, new RedirectParser());
   }

   /**
    * After this, a redirect reply makes connect() hit a null registry, which its catch turns into
    * false.
    */
   public static void staticSuperCleaningRoutine() {
      parserRegistry = null;
      cachedClass = null;
   }
}
