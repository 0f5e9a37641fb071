/*
 * Runs as a thread that reads a byte stream, rebuilds text from it and passes each finished
 * message to a SocketClient. run() splits the stream into messages at byte 3 and skips byte 0. It
 * copies bytes 1 to 127 as chars and turns each run of negative bytes into one letter through
 * charMap, which the constructor fills. Messages that end while no listener is set are discarded.
 * Whatever ends the loop (halt(), repeated read failures or a caught exception), run() then calls
 * setDisconnected(true) on the MessageWriter.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

import calrarel.CalraRel;

public final class MessageReader extends Thread {
   /**
    * Keys are the signed decimal values of a byte run joined with no separator, so bytes -60 then
    * -111 give "-60-111"; run() looks up whole keys only, and a run missing from the table adds no
    * character.
    */
   private Hashtable charMap = new Hashtable();
   /**
    * Volatile because halt() writes it from another thread while run() reads it.
    */
   private volatile boolean running = true;
   private DataInputStream input;
   /**
    * Receives each finished message; it stays null until setListener is called.
    */
   private SocketClient listener;
   /**
    * Told setDisconnected(true) once run() is about to return.
    */
   private MessageWriter callback;

   static {
      CalraRel.classLoaded("bn");
   }

   /**
    * The listener is not set here but through setListener, so it must be set before the first
    * message ends or that message is dropped.
    */
   public MessageReader(DataInputStream input, MessageWriter callback) {
      this.input = input;
      this.callback = callback;
      // UTF-8 byte sequences, written as their signed byte values, mapped to Vietnamese letters
      this.charMap.put("-61-94", "â");
      this.charMap.put("-61-96", "à");
      this.charMap.put("-61-95", "á");
      this.charMap.put("-61-93", "ã");
      this.charMap.put("-61-86", "ê");
      this.charMap.put("-61-88", "è");
      this.charMap.put("-61-87", "é");
      this.charMap.put("-61-78", "ò");
      this.charMap.put("-61-77", "ó");
      this.charMap.put("-61-75", "õ");
      this.charMap.put("-61-84", "ì");
      this.charMap.put("-61-83", "í");
      this.charMap.put("-61-67", "ý");
      this.charMap.put("-61-71", "ù");
      this.charMap.put("-61-70", "ú");
      this.charMap.put("-61-76", "ô");
      this.charMap.put("-60-111", "đ");
      this.charMap.put("-60-125", "ă");
      this.charMap.put("-60-87", "ĩ");
      this.charMap.put("-59-87", "ũ");
      this.charMap.put("-58-95", "ơ");
      this.charMap.put("-58-80", "ư");
      this.charMap.put("-31-69-127", "ề");
      this.charMap.put("-31-70-89", "ầ");
      this.charMap.put("-31-70-91", "ấ");
      this.charMap.put("-31-70-87", "ẩ");
      this.charMap.put("-31-70-85", "ẫ");
      this.charMap.put("-31-70-83", "ậ");
      this.charMap.put("-31-70-93", "ả");
      this.charMap.put("-31-70-79", "ằ");
      this.charMap.put("-31-70-81", "ắ");
      this.charMap.put("-31-70-77", "ẳ");
      this.charMap.put("-31-70-75", "ẵ");
      this.charMap.put("-31-70-73", "ặ");
      this.charMap.put("-31-70-69", "ẻ");
      this.charMap.put("-31-70-67", "ẽ");
      this.charMap.put("-31-70-71", "ẹ");
      this.charMap.put("-31-70-65", "ế");
      this.charMap.put("-31-70-95", "ạ");
      this.charMap.put("-31-69-125", "ể");
      this.charMap.put("-31-69-123", "ễ");
      this.charMap.put("-31-69-121", "ệ");
      this.charMap.put("-31-69-99", "ờ");
      this.charMap.put("-31-69-101", "ớ");
      this.charMap.put("-31-69-97", "ở");
      this.charMap.put("-31-69-95", "ỡ");
      this.charMap.put("-31-69-93", "ợ");
      this.charMap.put("-31-69-119", "ỉ");
      this.charMap.put("-31-69-117", "ị");
      this.charMap.put("-31-69-77", "ỳ");
      this.charMap.put("-31-69-73", "ỷ");
      this.charMap.put("-31-69-71", "ỹ");
      this.charMap.put("-31-69-75", "ỵ");
      this.charMap.put("-31-69-85", "ừ");
      this.charMap.put("-31-69-87", "ứ");
      this.charMap.put("-31-69-83", "ử");
      this.charMap.put("-31-69-81", "ữ");
      this.charMap.put("-31-69-79", "ự");
      this.charMap.put("-31-69-89", "ủ");
      this.charMap.put("-31-69-91", "ụ");
      this.charMap.put("-31-69-113", "ỏ");
      this.charMap.put("-31-69-115", "ọ");
      this.charMap.put("-31-69-109", "ồ");
      this.charMap.put("-31-69-111", "ố");
      this.charMap.put("-31-69-107", "ổ");
      this.charMap.put("-31-69-105", "ỗ");
      this.charMap.put("-31-69-103", "ộ");
      this.charMap.put("-61-126", "Â");
      this.charMap.put("-61-128", "À");
      this.charMap.put("-61-127", "Á");
      this.charMap.put("-61-125", "Ã");
      this.charMap.put("-61-118", "Ê");
      this.charMap.put("-61-120", "È");
      this.charMap.put("-61-119", "É");
      this.charMap.put("-61-110", "Ò");
      this.charMap.put("-61-109", "Ó");
      this.charMap.put("-61-107", "Õ");
      this.charMap.put("-61-116", "Ì");
      this.charMap.put("-61-115", "Í");
      this.charMap.put("-61-99", "Ý");
      this.charMap.put("-61-103", "Ù");
      this.charMap.put("-61-102", "Ú");
      this.charMap.put("-61-108", "Ô");
      this.charMap.put("-60-112", "Đ");
      this.charMap.put("-60-126", "Ă");
      this.charMap.put("-60-88", "Ĩ");
      this.charMap.put("-59-88", "Ũ");
      this.charMap.put("-58-96", "Ơ");
      this.charMap.put("-58-81", "Ư");
      this.charMap.put("-31-69-128", "Ề");
      this.charMap.put("-31-70-90", "Ầ");
      this.charMap.put("-31-70-92", "Ấ");
      this.charMap.put("-31-70-88", "Ẩ");
      this.charMap.put("-31-70-86", "Ẫ");
      this.charMap.put("-31-70-84", "Ậ");
      this.charMap.put("-31-70-94", "Ả");
      this.charMap.put("-31-70-80", "Ằ");
      this.charMap.put("-31-70-82", "Ắ");
      this.charMap.put("-31-70-78", "Ẳ");
      this.charMap.put("-31-70-76", "Ẵ");
      this.charMap.put("-31-70-74", "Ặ");
      this.charMap.put("-31-70-70", "Ẻ");
      this.charMap.put("-31-70-68", "Ẽ");
      this.charMap.put("-31-70-72", "Ẹ");
      this.charMap.put("-31-70-66", "Ế");
      this.charMap.put("-31-70-96", "Ạ");
      this.charMap.put("-31-69-126", "Ể");
      this.charMap.put("-31-69-124", "Ễ");
      this.charMap.put("-31-69-122", "Ệ");
      this.charMap.put("-31-69-100", "Ờ");
      this.charMap.put("-31-69-102", "Ớ");
      this.charMap.put("-31-69-98", "Ở");
      this.charMap.put("-31-69-96", "Ỡ");
      this.charMap.put("-31-69-94", "Ợ");
      this.charMap.put("-31-69-120", "Ỉ");
      this.charMap.put("-31-69-118", "Ị");
      this.charMap.put("-31-69-78", "Ỳ");
      this.charMap.put("-31-69-74", "Ỷ");
      this.charMap.put("-31-69-72", "Ỹ");
      this.charMap.put("-31-69-76", "Ỵ");
      this.charMap.put("-31-69-86", "Ừ");
      this.charMap.put("-31-69-88", "Ứ");
      this.charMap.put("-31-69-84", "Ử");
      this.charMap.put("-31-69-82", "Ữ");
      this.charMap.put("-31-69-80", "Ự");
      this.charMap.put("-31-69-90", "Ủ");
      this.charMap.put("-31-69-92", "Ụ");
      this.charMap.put("-31-69-114", "Ỏ");
      this.charMap.put("-31-69-116", "Ọ");
      this.charMap.put("-31-69-110", "Ồ");
      this.charMap.put("-31-69-112", "Ố");
      this.charMap.put("-31-69-108", "Ổ");
      this.charMap.put("-31-69-106", "Ỗ");
      this.charMap.put("-31-69-104", "Ộ");
   }

   /**
    * Replaces any earlier listener; passing null makes later messages be dropped.
    */
   public final void setListener(SocketClient listener) {
      this.listener = listener;
   }

   /**
    * Byte 0 is dropped and byte 3 ends a message. A run of negative bytes is collected into
    * charKey and turned into one letter through charMap when the next lead byte, non-negative
    * byte or terminator arrives. A run with no entry in charMap is dropped without output.
    */
   public final void run() {
      // Null while no message is in progress; the first byte other than 0 or 3 after a terminator
      // creates it.
      StringBuffer buffer = null;
      // signed values of the pending multi-byte sequence, e.g. "-61-94"
      String charKey = "";
      // Number of bytes in charKey; a count above 3 sends the key through the split at the third
      // '-'.
      byte highByteCount = 0;
      // Counts readByte failures in a row; any successful read resets it to 0.
      int failedReads = 0;

      try {
         while(this.running) {
            // Each outer pass sleeps 10 ms before the blocking readByte.
            sleep(10L);

            byte firstByte;
            boolean firstBytePending;
            try {
               // Blocks until a byte arrives; at end of stream DataInputStream throws
               // EOFException, which counts as a failed read like any other IOException.
               firstByte = this.input.readByte();
               failedReads = 0;
               firstBytePending = true;
            } catch (IOException e) {
               // The 51st failure in a row stops the loop; earlier failures just retry after the
               // 10 ms sleep.
               if(++failedReads > 50) {
                  this.running = false;
                  break;
               }
               continue;
            }

            // The first byte heads the chunk, so it is handled like the rest, even when it
            // arrives alone.
            while(firstBytePending || this.input.available() > 0) {
               int available = this.input.available();
               // With the first byte pending the array gets one extra slot at index 0; e.g. with 4
               // bytes available the length is 5, and read fills indices 1 to 4 because length -
               // available is 1. Otherwise reading starts at offset 0.
               byte[] chunk = new byte[firstBytePending ? available + 1 : available];
               int length = chunk.length;
               if(firstBytePending) {
                  chunk[0] = firstByte;
               }
               this.input.read(chunk, length - available, available);
               firstBytePending = false;

               // buffer, charKey and highByteCount carry over between chunks and between outer
               // passes, so a letter or message split across reads is still joined.
               for(int index = 0; index < length; ++index) {
                  // Byte 3 takes the else branch below and ends the message.
                  if(chunk[index] != 3) {
                     // Byte 0 is skipped without flushing a pending charKey.
                     if(chunk[index] != 0) {
                        // A new message starts with an empty charKey.
                        if(null == buffer) {
                           buffer = new StringBuffer();
                           charKey = "";
                        }

                        // e.g. bytes -31, -69, -127 build "-31-69-127" with highByteCount 3; a
                        // following lead byte such as -61 first flushes that key, then starts
                        // "-61".
                        if(chunk[index] < 0) {
                           // A lead byte (any but 10xxxxxx) starts the next letter, so the
                           // pending one is looked up first.
                           if(chunk[index] >= -64 && highByteCount > 0) {
                              if(this.charMap.get(charKey) != null) {
                                 buffer.append(this.charMap.get(charKey).toString());
                              }

                              highByteCount = 0;
                              charKey = "";
                           }

                           charKey = charKey + chunk[index];
                           ++highByteCount;
                        } else {
                           // A byte from 1 to 127 ends any pending run: the key is looked up
                           // first, then the byte itself is appended.
                           if(!charKey.equalsIgnoreCase("") && highByteCount > 0) {
                              // Runs of one to three bytes are looked up whole.
                              if(highByteCount <= 3) {
                                 if(this.charMap.get(charKey) != null) {
                                    buffer.append(this.charMap.get(charKey).toString());
                                 }
                              } else {
                                 // a longer key is no letter of charMap's; it is split at the
                                 // third '-'
                                 int splitAt = charKey.indexOf("-", charKey.indexOf("-", charKey.indexOf("-", 0) + 1) + 1);
                                 // e.g. for "-31-69-127-127" the nested indexOf calls find '-' at
                                 // 0, 3 and 6, so the key splits into "-31-69" and "-127-127",
                                 // each looked up on its own. Without a third '-' nothing is
                                 // appended.
                                 if(splitAt > 0) {
                                    if(this.charMap.get(charKey.substring(0, splitAt)) != null) {
                                       buffer.append(this.charMap.get(charKey.substring(0, splitAt)).toString());
                                    }

                                    if(this.charMap.get(charKey.substring(splitAt, charKey.length())) != null) {
                                       buffer.append(this.charMap.get(charKey.substring(splitAt, charKey.length())).toString());
                                    }
                                 }
                              }

                              highByteCount = 0;
                              charKey = "";
                           }

                           // The cast keeps a value from 1 to 127 as the same char code.
                           buffer.append((char)chunk[index]);
                        }
                     }
                  } else {
                     // Same flush as for a non-negative byte, so a run just before the terminator
                     // still reaches the message.
                     if(!charKey.equalsIgnoreCase("") && highByteCount > 0) {
                        if(highByteCount <= 3) {
                           if(this.charMap.get(charKey) != null) {
                              buffer.append(this.charMap.get(charKey).toString());
                           }
                        } else {
                           // Same split at the third '-' as above.
                           int splitAt = charKey.indexOf("-", charKey.indexOf("-", charKey.indexOf("-", 0) + 1) + 1);
                           if(splitAt > 0) {
                              if(this.charMap.get(charKey.substring(0, splitAt)) != null) {
                                 buffer.append(this.charMap.get(charKey.substring(0, splitAt)).toString());
                              }

                              if(this.charMap.get(charKey.substring(splitAt, charKey.length())) != null) {
                                 buffer.append(this.charMap.get(charKey.substring(splitAt, charKey.length())).toString());
                              }
                           }
                        }

                        charKey = "";
                        highByteCount = 0;
                     }

                     // A terminator with no message in progress (e.g. two in a row) delivers
                     // nothing.
                     String message;
                     if(buffer != null && (message = buffer.toString()) != null) {
                        // onMessage runs on this reader thread, so reading the rest of the chunk
                        // waits until it returns.
                        if(this.listener != null) {
                           this.listener.onMessage(message);
                        }

                        // delete with an end past the current length stops at the length, so this
                        // empties the buffer; the next non-zero byte then starts a new one.
                        buffer.delete(0, buffer.capacity());
                        buffer = null;
                     }
                  }
               }
            }
         }
      } catch (InterruptedException e) {
         // An interrupt during sleep ends the loop after the trace is printed.
         e.printStackTrace();
      } catch (IOException e) {
         // An IOException from available() or read() ends the loop at once, unlike failed readByte
         // calls, which get 50 retries.
         this.running = false;
      } catch (NullPointerException e) {
      }

      // Reached when the loop ends or one of the three caught exceptions occurs.
      this.callback.setDisconnected(true);
   }

   /**
    * Only clears running; run() checks it at the top of each outer pass, so a readByte that is
    * blocked delays the stop until it returns or fails.
    */
   final void halt() {
      this.running = false;
   }

   /**
    * Repeats the static initializer's CalraRel.classLoaded call.
    */
   public static void staticClinitSuperClone() {
      CalraRel.classLoaded("bn");
   }

   public static void staticSuperCleaningRoutine() {
   }
}
