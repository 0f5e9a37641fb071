package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.SocketConnection;

import calrarel.CalraRel;

/**
 * Writes the client's lines to the chat socket and runs the MessageReader on the same socket; when
 * the reader stops, the SocketClient is told the connection is gone.
 */
public final class MessageWriter {
   private SocketConnection connection;
   private OutputStream output;
   private MessageReader reader;
   private SocketClient client;
   // cleared by each keep-alive ping
   private boolean waiting;

   static {
      CalraRel.classLoaded("bk");
   }

   /**
    * The display argument is not kept.
    */
   public MessageWriter(SocketConnection connection, ChatDisplay display) throws IOException {
      this.connection = connection;
      this.output = connection.openOutputStream();
      // The reader starts at once, before any client is set.
      this.reader = new MessageReader(new DataInputStream(connection.openInputStream()), this);
      this.reader.start();
   }

   /**
    * The reader drops the lines that arrive before this call.
    */
   public final void setClient(SocketClient client) {
      this.client = client;
      this.reader.setListener(client);
   }

   /**
    * Sends one line as UTF-8 ending in CR LF, in one write. A failed write is dropped; the reader
    * then notices the dead connection.
    */
   public final synchronized void send(String line) {
      // The lock on this writer keeps lines sent from different threads from mixing in the stream.
      try {
         byte[] text = line.getBytes("UTF-8");
         // "PING" gives a 6-byte frame: the 4 text bytes, then 13 (CR) and 10 (LF).
         byte[] frame = new byte[text.length + 2];
         System.arraycopy(text, 0, frame, 0, text.length);
         frame[text.length] = 13;
         frame[text.length + 1] = 10;
         this.output.write(frame);
         this.output.flush();
      } catch (IOException e) {
      }
   }

   public final void setWaiting(boolean waiting) {
      this.waiting = waiting;
   }

   /**
    * Called by the reader when it stops: the socket is closed and the client queues "off:5".
    */
   public final void setDisconnected(boolean disconnected) {
      // With false nothing happens.
      if(disconnected) {
         try {
            // A close failure is ignored so that the client is still told.
            this.connection.close();
         } catch (IOException e) {
         }

         // Before setClient the client is null and nobody is told.
         if(this.client != null) {
            this.client.disconnect();
         }
      }
   }

   public static void staticClinitSuperClone() {
      CalraRel.classLoaded("bk");
   }

   public static void staticSuperCleaningRoutine() {
   }
}
