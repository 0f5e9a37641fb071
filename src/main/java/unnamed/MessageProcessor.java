/*
 * Takes server lines one at a time from a queue shared with other threads and turns each into
 * changes on the ChatDisplay, through its static accessors, and into outgoing requests through its
 * chat client. Each run call holds the queue's lock for the whole pass: it takes the first line,
 * counts its size, removes it and wakes waiting threads, then tests the line against sign-off,
 * logon, join and info prefixes, followed by two else-if chains of record prefixes. Most records
 * are parsed by a Parser looked up by record class in the registry filled by the constructor. Text
 * bound for a chat window goes through postMessage, which appends wrapped lines to an existing
 * window or opens a new tab. Image bytes arrive as hex chunks gathered in the client's buffer
 * until an END line.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.MediaException;

import calrarel.FakeDisplay;
import calrarel.CalraRel;

final class MessageProcessor implements Runnable {
   /**
    * Shared line queue, also used as the monitor for wait and notifyAll, so every read and removal
    * happens inside synchronized(queue).
    */
   private final Vector queue;
   /**
    * Line handled in the current pass; run sets it to null at the end of each pass.
    */
   private String currentLine;
   /**
    * Parser last looked up for the current line; several branches set it back to null once they
    * are done.
    */
   private Parser currentHandler;
   /**
    * Maps a record class to the Parser that builds it; run casts each parse result to the class it
    * looked up.
    */
   private ServiceRegistry handlerRegistry;
   /**
    * Sender or window key taken from the last parsed message-like record and passed to
    * postMessage.
    */
   private String currentTarget;
   /**
    * Text taken from the last parsed message-like record.
    */
   private String currentText;
   private InstantMessage instantMessage;
   private BuzzRecord buzzEntry;
   private NamedTypedValue presenceEntry;
   private KeyValue queuedMessage;
   private TextEntry buddyListEntry;
   private OnlineList onlineListEntry;
   private Message alertEntry;
   /**
    * EntryLists built by addUserList; the same Vector instance is handed to ChatDisplay.setGroups,
    * so lists added later also appear in the client's groups.
    */
   private Vector groups;
   /**
    * Display whose state every branch reads and changes through ChatDisplay's static accessors.
    */
   private final ChatDisplay client;

   static {
      // Runs when the class is initialised; staticClinitSuperClone makes the same call.
      CalraRel.classLoaded("s");
   }

   /**
    * Registers one parser for each record class run looks up, so every class passed to lookup in
    * run has an entry here.
    */
   public MessageProcessor(ChatDisplay client, Vector queue) {
      this.client = client;
      this.currentLine = null;
      this.groups = new Vector();
      this.queue = queue;
      this.handlerRegistry = new ServiceRegistry();
      this.handlerRegistry.register(InstantMessage.class, new InstantMessageParser());
      this.handlerRegistry.register(BuzzRecord.class, new BuzzParser());
      this.handlerRegistry.register(NamedTypedValue.class, new PresenceParser());
      this.handlerRegistry.register(KeyValue.class, new QueuedMessageParser());
      this.handlerRegistry.register(Message.class, new AlertParser());
      this.handlerRegistry.register(TextEntry.class, new BuddyListParser());
      this.handlerRegistry.register(OnlineList.class, new OnlineListParser());
      this.handlerRegistry.register(ChatEntry.class, new BuddyRequestParser());
      this.handlerRegistry.register(ConferenceInvite.class, new ConferenceInviteParser());
      this.handlerRegistry.register(ConferenceLeave.class, new ConferenceLeaveParser());
      this.handlerRegistry.register(ConferenceDecline.class, new ConferenceDeclineParser());
      this.handlerRegistry.register(ConferenceJoin.class, new ConferenceJoinParser());
      this.handlerRegistry.register(ConferenceText.class, new ConferenceTextParser());
      this.handlerRegistry.register(ChatDetail.class, new SlotInfoParser());
   }

   /**
    * Decodes two hex digits per byte, high digit first, and drops an odd trailing digit because
    * length is rounded down. For example, "7FA0" gives 0x7F = 127, kept as is, and 0xA0 = 160,
    * which becomes 160 - 256 = -96 so it fits Java's signed byte.
    */
   private byte[] hexToBytes(String hex) {
      char[] chars;
      int length = (chars = hex.toCharArray()).length / 2;
      byte[] bytes = new byte[length];

      for(int i = 0; i < length; ++i) {
         // i << 1 is the index of the byte's first hex digit, so byte 3 reads characters 6 and 7.
         int value = Character.digit(chars[i << 1], 16) << 4 | Character.digit(chars[(i << 1) + 1], 16);
         if(value > 127) {
            value -= 256;
         }

         bytes[i] = (byte)value;
      }

      return bytes;
   }

   // Hex chunks accumulate until "END"; type "a" is stored in the image table under parts[2], anything else becomes the sprite.
   private void handleImageData(String line) {
      String[] parts;
      // Lines with fewer than five comma fields are ignored entirely. parts[4] is either "END" or
      // the next hex chunk, which setStatus appends to the image's hex buffer until END.
      if(line != null && (parts = StringUtil.split(line, ",".charAt(0))).length >= 5) {
         // Holds the decoded bytes of the finished image while it is being built.
         byte[] data;
         // Type "a" images are keyed by parts[2] in the avatar cache; any other type replaces the
         // single main icon.
         if(parts[1].startsWith("a")) {
            if(parts[4].startsWith("END")) {
               // drop images whose window is gone once more than nine are cached
               if(ChatDisplay.getAvatarCache(this.client).size() > 9) {
                  Enumeration keys = ChatDisplay.getAvatarCache(this.client).keys();

                  while(keys.hasMoreElements()) {
                     String key = (String)keys.nextElement();
                     // Only entries whose key also names an existing chat box survive the trim.
                     if(null == ChatDisplay.getChatBoxes(this.client).get(key)) {
                        ChatDisplay.getAvatarCache(this.client).remove(key);
                     }
                  }
               }

               // The whole buffered hex for this image is decoded in one go, only after END has
               // arrived.
               data = this.hexToBytes(ChatDisplay.getImageHexBuffer(this.client));

               // If image creation fails, nothing is cached, but the buffer is still cleared
               // below.
               try {
                  ChatDisplay.getAvatarCache(this.client).put(parts[2], Image.createImage(data, 0, data.length));
               } catch (IllegalStateException e) {
               } catch (Exception e) {
               }

               // Clearing the buffer here keeps the next image's chunks from being appended to
               // this one's hex.
               ChatDisplay.setImageHexBuffer(this.client, "");
            } else {
               // A middle chunk: it is appended and the image is not built yet.
               ChatDisplay.appendImageHexBuffer(this.client, parts[4]);
            }
         } else if(parts[4].startsWith("END")) {
            data = this.hexToBytes(ChatDisplay.getImageHexBuffer(this.client));

            try {
               // Once the main icon is set, the join and info branches stop requesting the "b"
               // avatar, because they ask only while it is null.
               ChatDisplay.setMainIcon(this.client, new Sprite(Image.createImage(data, 0, data.length)));
            } catch (IllegalStateException e) {
            } catch (Exception e) {
            }

            // The buffer is reset whether or not the sprite could be built.
            ChatDisplay.setImageHexBuffer(this.client, "");
         } else {
            // A middle chunk for the main icon, appended like the avatar chunks.
            ChatDisplay.appendImageHexBuffer(this.client, parts[4]);
         }
      }

   }

   /**
    * Handles at most one queued line per call. It sleeps 10 ms, then, under the queue lock, either
    * processes the first line or waits up to 100 ms for one and returns. An interrupt ends the
    * call quietly, and a NullPointerException from any branch is swallowed, so the rest of that
    * line's branches are skipped.
    */
   public final void run() {
      try {
         Thread.sleep(10L);
         synchronized(this.queue) {
            // Only element 0 is taken, so lines are handled strictly in the order they were
            // queued.
            if(this.queue.size() > 0) {
               this.currentLine = null;
               this.currentLine = (String)this.queue.elementAt(0);
               ChatDisplay.requestRepaint(this.client, true);
               // The byte counter grows by the line's character count, not its encoded length.
               ChatDisplay.addBytesRead(this.client, this.currentLine.length());
               // Whole kilobytes by integer division: a running total of 2,560 gives 2 and the
               // size text "2KB".
               int receivedKb = ChatDisplay.getBytesRead(this.client) / 1024;
               ChatDisplay.setSizeText(this.client, (new StringBuffer()).append("").append(receivedKb).append("KB").toString());
               // The line is removed and waiting threads are notified before it is handled, so the
               // space is freed even if a branch below fails.
               this.queue.removeElementAt(0);
               this.queue.notifyAll();
               // A line that arrives while disconnected is still counted and removed, but it is
               // dropped without being handled.
               if(!ChatDisplay.isConnected(this.client)) {
                  return;
               }

               if(this.currentLine != null) {
                  // "off:<n>": n selects the message text shown to the user
                  if(this.currentLine.startsWith("off")) {
                     // The session is marked disconnected first; cases 5 and 6 may set it back to
                     // connected.
                     ChatDisplay.setConnected(this.client, false);
                     ChatDisplay.closeMenu(this.client, false);
                     ChatDisplay.setDialogType(this.client, (byte)6);
                     ChatDisplay.setSignedOffByServer(this.client, true);
                     // Skips the four characters of "off:" to leave the numeric code.
                     String code = this.currentLine.substring(4, this.currentLine.length());

                     try {
                        int reason;
                        // A code that is not a number throws, and the catch below shows the
                        // connection-failed label. Label arrays are read at languageIndex - 1, so
                        // the language index counts from 1.
                        switch(reason = Integer.parseInt(code.trim())) {
                        case 1:
                           ChatDisplay.setDialogMessage(this.client, ChatDisplay.getInvalidUserLabels(this.client)[ChatDisplay.getLanguageIndex(this.client) - 1]);
                           ChatDisplay.endSessionAndShowReason(this.client);
                           break;
                        case 2:
                           ChatDisplay.setDialogMessage(this.client, ChatDisplay.getWrongPasswordLabels(this.client)[ChatDisplay.getLanguageIndex(this.client) - 1]);
                           ChatDisplay.endSessionAndShowReason(this.client);
                           break;
                        case 3:
                           ChatDisplay.setDialogMessage(this.client, ChatDisplay.getAccountLockedLabels(this.client)[ChatDisplay.getLanguageIndex(this.client) - 1]);
                           ChatDisplay.endSessionAndShowReason(this.client);
                           break;
                        case 4:
                           ChatDisplay.setDialogMessage(this.client, ChatDisplay.getMissingCredentialsLabels(this.client)[ChatDisplay.getLanguageIndex(this.client) - 1]);
                           ChatDisplay.endSessionAndShowReason(this.client);
                           break;
                        case 5:
                           ChatDisplay.setDialogMessage(this.client, ChatDisplay.getConnectionFailedLabels(this.client)[ChatDisplay.getLanguageIndex(this.client) - 1]);
                           // Reconnects while the retry count is 0, 1 or 2 and ends the session on
                           // the third failure in a row. The logon and buddy-list branches reset
                           // the count to 0.
                           if(ChatDisplay.getRetryCount(this.client) >= 3) {
                              ChatDisplay.endSessionAndShowReason(this.client);
                           } else {
                              ChatDisplay.setConnected(this.client, true);
                              ChatDisplay.setSignedOffByServer(this.client, false);
                              ChatDisplay.incrementRetryCount(this.client);
                              // Syncing is set before the new Worker is created, so the buddy list
                              // that follows is applied only if no groups exist yet (see the
                              // buddy-list branch).
                              ChatDisplay.setSyncing(this.client, true);
                              new Worker(this.client);
                           }
                           break;
                        case 6:
                           // Code 6 ends the session only on screen 2, with the other-device label
                           // unless a sync is under way. On any other screen it is dropped and the
                           // connection flags are restored.
                           if(ChatDisplay.getScreen(this.client) == 2) {
                              if(!ChatDisplay.isSyncing(this.client)) {
                                 ChatDisplay.setDialogMessage(this.client, ChatDisplay.getOtherDeviceLabels(this.client)[ChatDisplay.getLanguageIndex(this.client) - 1]);
                              } else {
                                 ChatDisplay.setDialogMessage(this.client, ChatDisplay.getConnectionFailedLabels(this.client)[ChatDisplay.getLanguageIndex(this.client) - 1]);
                              }

                              ChatDisplay.endSessionAndShowReason(this.client);
                           } else {
                              ChatDisplay.setConnected(this.client, true);
                              ChatDisplay.setSignedOffByServer(this.client, false);
                           }
                           break;
                        case 7:
                           ChatDisplay.setDialogMessage(this.client, ChatDisplay.getWrongVersionLabels(this.client)[ChatDisplay.getLanguageIndex(this.client) - 1]);
                           ChatDisplay.endSessionAndShowReason(this.client);
                           break;
                        default:
                           break;
                        }

                        // Codes of 10 or more switch to screen 2; addUserList queues "off:10"
                        // after a parse failure, so that path lands here. Lower codes fall back to
                        // screen 1 only if the switch left the session disconnected. For example,
                        // "off:5" on its first retry stays connected and keeps the current screen.
                        if(reason >= 10) {
                           ChatDisplay.setScreen(this.client, (byte)2);
                        } else if(!ChatDisplay.isConnected(this.client)) {
                           ChatDisplay.setScreen(this.client, (byte)1);
                        }
                     } catch (Exception e) {
                        ChatDisplay.setDialogMessage(this.client, ChatDisplay.getConnectionFailedLabels(this.client)[ChatDisplay.getLanguageIndex(this.client) - 1]);
                     }
                  }

                  // Matches only a line that is exactly "logon", ignoring case.
                  if(this.currentLine.equalsIgnoreCase("logon")) {
                     // First arrival on the main screen: it announces status, shows the intro
                     // once, and asks for a refresh. On screen 2 (a reconnect) only the status is
                     // sent again.
                     if(ChatDisplay.getScreen(this.client) != 2) {
                        ChatDisplay.setScreen(this.client, (byte)2);
                        // Only preset 0 sends anything: status code 1, followed by the custom text
                        // when one is set.
                        if(ChatDisplay.getPresetIndex(this.client) == 0) {
                           if(ChatDisplay.getCustomStatusText(this.client).length() > 0) {
                              ChatDisplay.getChatClient(this.client).sendStatusCode(ChatDisplay.getPresetIndex(this.client) + 1);
                              ChatDisplay.getChatClient(this.client).sendStatusText(ChatDisplay.getCustomStatusText(this.client), false);
                           } else {
                              ChatDisplay.getChatClient(this.client).sendStatusCode(ChatDisplay.getPresetIndex(this.client) + 1);
                           }
                        }

                        if(!ChatDisplay.isLoggedOn(this.client)) {
                           // An open dialog is queued before the intro replaces it, so it is shown
                           // later instead of being lost.
                           if(ChatDisplay.isDialogShown(this.client)) {
                              this.client.queueCurrentDialog();
                           }

                           ChatDisplay.setDialogShown(this.client, true);
                           ChatDisplay.resetConfirmYes(this.client, true);
                           ChatDisplay.setDialogType(this.client, (byte)10);
                           ChatDisplay.setDialogMessage(this.client, ChatDisplay.getIntroMsgs(this.client)[ChatDisplay.getLanguageIndex(this.client) - 1]);
                        }

                        ChatDisplay.getChatClient(this.client).sendRefresh();
                     } else if(ChatDisplay.getPresetIndex(this.client) == 0) {
                        if(ChatDisplay.getCustomStatusText(this.client).length() > 0) {
                           ChatDisplay.getChatClient(this.client).sendStatusCode(ChatDisplay.getPresetIndex(this.client) + 1);
                           ChatDisplay.getChatClient(this.client).sendStatusText(ChatDisplay.getCustomStatusText(this.client), false);
                        } else {
                           ChatDisplay.getChatClient(this.client).sendStatusCode(ChatDisplay.getPresetIndex(this.client) + 1);
                        }
                     }

                     // A successful logon gives later "off:5" codes three fresh retries.
                     ChatDisplay.resetRetryCount(this.client, 0);
                  }

                  // Independent of the tests above, so one line can match more than one of these
                  // first four prefixes. Join shows dialog type 11, with the server's message or
                  // the default label.
                  if(this.currentLine.startsWith(CommandPrefixes.JOIN_PREFIX)) {
                     if(ChatDisplay.isDialogShown(this.client)) {
                        this.client.queueCurrentDialog();
                     }

                     ChatDisplay.setDialogShown(this.client, true);
                     ChatDisplay.resetConfirmYes(this.client, true);
                     ChatDisplay.setDialogType(this.client, (byte)11);
                     String[] parts;
                     // Expects "prefix:channel,topic:message". Within parts[1] the channel is the
                     // text before the first comma and the topic is everything after it.
                     if((parts = StringUtil.split(this.currentLine, ":".charAt(0))).length >= 3) {
                        ChatDisplay.setChannelName(this.client, parts[1].substring(0, parts[1].indexOf(",")));
                        ChatDisplay.setChannelTopic(this.client, parts[1].substring(parts[1].indexOf(",") + 1, parts[1].length()));
                        ChatDisplay.setDialogMessage(this.client, parts[2]);
                     } else {
                        ChatDisplay.setDialogMessage(this.client, ChatDisplay.getOptionsI(this.client)[ChatDisplay.getLanguageIndex(this.client) - 1]);
                     }

                     // Join clears the notify flag and info sets it, so whichever arrived last
                     // decides it.
                     ChatDisplay.setNotify(this.client, false);
                     if(ChatDisplay.getMainIcon(this.client) == null) {
                        // Asks for this user's own "b" avatar only while no main icon is loaded.
                        ChatDisplay.getChatClient(this.client).sendAvatarRequest("0", "b", ChatDisplay.getCurrentNick(this.client));
                     }
                  }

                  if(this.currentLine.startsWith(CommandPrefixes.INFO_PREFIX)) {
                     ChatDisplay.setNotify(this.client, true);
                     // Closes the intro dialog (type 10) if it is the one open; any other dialog
                     // stays.
                     if(ChatDisplay.getDialogType(this.client) == 10) {
                        ChatDisplay.setDialogShown(this.client, false);
                     }

                     String[] parts;
                     if((parts = StringUtil.split(this.currentLine, ":".charAt(0))).length >= 2) {
                        ChatDisplay.setChannelName(this.client, parts[1].substring(0, parts[1].indexOf(",")));
                        ChatDisplay.setChannelTopic(this.client, parts[1].substring(parts[1].indexOf(",") + 1, parts[1].length()));
                     }

                     if(ChatDisplay.getMainIcon(this.client) == null) {
                        ChatDisplay.getChatClient(this.client).sendAvatarRequest("0", "b", ChatDisplay.getCurrentNick(this.client));
                     }
                  }

                  // First else-if chain: only the first matching prefix in it is handled. The
                  // buddy-list chain below is tested separately.
                  if(this.currentLine.startsWith(CommandPrefixes.MESSAGE_PREFIX)) {
                     this.currentHandler = this.handlerRegistry.lookup(InstantMessage.class);
                     this.instantMessage = (InstantMessage)this.currentHandler.parse(this.currentLine);
                     if(this.instantMessage != null) {
                        this.currentTarget = this.instantMessage.getSender();
                        this.currentText = this.instantMessage.getText();
                        // Incoming text clears the pending-replace flag before it is posted.
                        ChatDisplay.clearPendingReplace(this.client, false);
                        this.postMessage(this.currentTarget, this.currentText);
                     }
                  } else if(this.currentLine.startsWith(CommandPrefixes.BUZZ_PREFIX)) {
                     this.currentHandler = this.handlerRegistry.lookup(BuzzRecord.class);
                     this.buzzEntry = (BuzzRecord)this.currentHandler.parse(this.currentLine);
                     if(this.buzzEntry != null) {
                        this.currentTarget = this.buzzEntry.getTarget();
                        this.currentText = this.buzzEntry.getText();
                        ChatDisplay.clearPendingReplace(this.client, false);
                        // The window shows the fixed "Buzz!!!" text rather than the parsed text.
                        // postMessage recognises that exact string and vibrates for it.
                        this.postMessage(this.currentTarget, "Buzz!!!");
                     }
                  } else if(this.currentLine.startsWith(CommandPrefixes.PRESENCE_PREFIX)) {
                     this.currentHandler = this.handlerRegistry.lookup(NamedTypedValue.class);
                     this.presenceEntry = (NamedTypedValue)this.currentHandler.parse(this.currentLine);
                     this.currentTarget = this.presenceEntry.getName();
                     Contact info;
                     if((info = this.client.findEntry(this.currentTarget)) != null) {
                        // The record's kind becomes the contact's status; a value of the literal
                        // "null" leaves the old description in place.
                        info.status = this.presenceEntry.getKind();
                        if(!this.presenceEntry.getValue().equals("null")) {
                           info.description = this.presenceEntry.getValue();
                        }

                        ChatDisplay.setAlertStyle(this.client, (byte)0);
                        // Status 12, the value addUserList gives every new contact, clears the
                        // description and uses alert style 2. Any other status uses style 1 and
                        // resets the marquee state so the text scrolls from its start.
                        if(info.status == 12) {
                           ChatDisplay.setAlertText(this.client, info.name);
                           info.description = "";
                           ChatDisplay.setAlertStyle(this.client, (byte)2);
                        } else {
                           ChatDisplay.setAlertText(this.client, info.name);
                           ChatDisplay.setAlertStyle(this.client, (byte)1);
                           ChatDisplay.resetTooltipScrollOffset(this.client, 0);
                           ChatDisplay.resetMarqueeTick(this.client, (byte)0);
                           ChatDisplay.resetMarqueeDir(this.client, (byte)-1);
                        }

                        ChatDisplay.showAlert(this.client, true);
                     }

                     // This branch drops its parser and record references when it is done.
                     this.currentHandler = null;
                     this.presenceEntry = null;
                  } else if(this.currentLine.startsWith(CommandPrefixes.QUEUED_MESSAGE_PREFIX)) {
                     this.currentHandler = this.handlerRegistry.lookup(KeyValue.class);
                     this.queuedMessage = (KeyValue)this.currentHandler.parse(this.currentLine);
                     if(this.queuedMessage != null) {
                        // The key names the sender's window and the value is the message text.
                        this.currentTarget = this.queuedMessage.getKey();
                        this.currentText = this.queuedMessage.getValue();
                        this.postMessage(this.currentTarget, this.currentText);
                     }
                  } else if(this.currentLine.startsWith(CommandPrefixes.ALERT_PREFIX)) {
                     this.currentHandler = this.handlerRegistry.lookup(Message.class);
                     this.alertEntry = (Message)this.currentHandler.parse(this.currentLine);
                     // An alert whose text is "0" shows nothing.
                     if(!this.alertEntry.getText().equalsIgnoreCase("0")) {
                        ChatDisplay.setAlertText(this.client, this.alertEntry.getText());
                        ChatDisplay.showAlert(this.client, true);
                        ChatDisplay.setAlertStyle(this.client, (byte)0);
                     }

                     this.alertEntry = null;
                  }

                  // Second else-if chain, tested after the first, covering list, conference, slot,
                  // image and buddy-request lines.
                  if(this.currentLine.startsWith(CommandPrefixes.BUDDY_LIST_PREFIX)) {
                     ChatDisplay.setStatusText(this.client, ChatDisplay.getLoadFriendsLabels(this.client)[ChatDisplay.getLanguageIndex(this.client) - 1]);
                     this.currentHandler = this.handlerRegistry.lookup(TextEntry.class);
                     this.buddyListEntry = (TextEntry)this.currentHandler.parse(this.currentLine);
                     if(this.buddyListEntry != null) {
                        // During a sync the list is applied only if no groups exist yet, so a
                        // reconnect does not add every contact again.
                        if(!ChatDisplay.isSyncing(this.client) || ChatDisplay.getGroups(this.client).isEmpty()) {
                           this.addUserList(this.buddyListEntry.getText());
                           // Hands over this processor's own groups Vector, not a copy, and ends
                           // the sync.
                           ChatDisplay.setGroups(this.client, this.groups);
                           ChatDisplay.setSyncing(this.client, false);
                        }

                        this.buddyListEntry = null;
                     }

                     // Same screen switch, status, intro and refresh steps as the logon branch,
                     // because a buddy list can also be the first sign of a finished sign-on.
                     if(ChatDisplay.getScreen(this.client) != 2) {
                        ChatDisplay.setScreen(this.client, (byte)2);
                        if(ChatDisplay.getPresetIndex(this.client) == 0) {
                           if(ChatDisplay.getCustomStatusText(this.client).length() > 0) {
                              ChatDisplay.getChatClient(this.client).sendStatusCode(ChatDisplay.getPresetIndex(this.client) + 1);
                              ChatDisplay.getChatClient(this.client).sendStatusText(ChatDisplay.getCustomStatusText(this.client), false);
                           } else {
                              ChatDisplay.getChatClient(this.client).sendStatusCode(ChatDisplay.getPresetIndex(this.client) + 1);
                           }
                        }

                        if(!ChatDisplay.isLoggedOn(this.client)) {
                           if(ChatDisplay.isDialogShown(this.client)) {
                              this.client.queueCurrentDialog();
                           }

                           ChatDisplay.setDialogShown(this.client, true);
                           ChatDisplay.resetConfirmYes(this.client, true);
                           ChatDisplay.setDialogType(this.client, (byte)10);
                           ChatDisplay.setDialogMessage(this.client, ChatDisplay.getIntroMsgs(this.client)[ChatDisplay.getLanguageIndex(this.client) - 1]);
                        }

                        ChatDisplay.getChatClient(this.client).sendRefresh();
                     } else if(ChatDisplay.getPresetIndex(this.client) == 0) {
                        if(ChatDisplay.getCustomStatusText(this.client).length() > 0) {
                           ChatDisplay.getChatClient(this.client).sendStatusCode(ChatDisplay.getPresetIndex(this.client) + 1);
                           ChatDisplay.getChatClient(this.client).sendStatusText(ChatDisplay.getCustomStatusText(this.client), false);
                        } else {
                           ChatDisplay.getChatClient(this.client).sendStatusCode(ChatDisplay.getPresetIndex(this.client) + 1);
                        }
                     }

                     // Resets the retry count, as logon does.
                     ChatDisplay.resetRetryCount(this.client, 0);
                     this.currentHandler = null;
                  } else if(this.currentLine.startsWith(CommandPrefixes.ONLINE_LIST_PREFIX)) {
                     ChatDisplay.setStatusText(this.client, ChatDisplay.getLoadFriendsLabels(this.client)[ChatDisplay.getLanguageIndex(this.client) - 1]);
                     this.currentHandler = this.handlerRegistry.lookup(OnlineList.class);
                     this.onlineListEntry = (OnlineList)this.currentHandler.parse(this.currentLine);
                     if(this.onlineListEntry != null) {
                        // The alert shows the text before the first '&', which is the first
                        // entry's name: "bob&busy%amy&null" alerts "bob". The full text then goes
                        // to applyStatusUpdates.
                        ChatDisplay.setAlertText(this.client, this.onlineListEntry.getText().substring(0, this.onlineListEntry.getText().indexOf("&")));
                        ChatDisplay.showAlert(this.client, true);
                        this.applyStatusUpdates(this.onlineListEntry.getText());
                        this.onlineListEntry = null;
                        ChatDisplay.setAlertStyle(this.client, (byte)1);
                        ChatDisplay.resetTooltipScrollOffset(this.client, 0);
                        ChatDisplay.resetMarqueeTick(this.client, (byte)0);
                        ChatDisplay.resetMarqueeDir(this.client, (byte)-1);
                     }

                     this.currentHandler = null;
                  } else if(this.currentLine.startsWith(CommandPrefixes.BUDDY_REQUEST_PREFIX)) {
                     this.currentHandler = this.handlerRegistry.lookup(ChatEntry.class);
                     ChatEntry entry;
                     if((entry = (ChatEntry)this.currentHandler.parse(this.currentLine)) != null) {
                        // Only request kind 3 opens a dialog; other kinds are dropped.
                        switch(entry.getIndex()) {
                        case 3:
                           if(ChatDisplay.isDialogShown(this.client)) {
                              this.client.queueCurrentDialog();
                           }

                           // Dialog type 7 shows the requester's name followed by the add-nick
                           // label, with the quoted request text as detail unless it is the
                           // literal "null". The name is stored for the answer.
                           ChatDisplay.setDialogMessage(this.client, (new StringBuffer()).append(entry.getName()).append(ChatDisplay.getAddNickMsgs(this.client)[ChatDisplay.getLanguageIndex(this.client) - 1]).toString());
                           if(!entry.getValue().equalsIgnoreCase("null")) {
                              ChatDisplay.setDialogDetail(this.client, (new StringBuffer()).append("\"").append(entry.getValue()).append("\"").toString());
                           } else {
                              ChatDisplay.setDialogDetail(this.client, "");
                           }

                           ChatDisplay.setDialogType(this.client, (byte)7);
                           ChatDisplay.setDialogShown(this.client, true);
                           ChatDisplay.resetConfirmYes(this.client, true);
                           ChatDisplay.setNewContactName(this.client, entry.getName());
                           break;
                        default:
                           break;
                        }
                     }

                     this.currentHandler = null;
                  } else if(this.currentLine.startsWith(CommandPrefixes.CONFERENCE_INVITE_PREFIX)) {
                     this.currentHandler = this.handlerRegistry.lookup(ConferenceInvite.class);
                     ConferenceInvite parsed;
                     // Invites that come from this user's own nick, or that list no members, are
                     // ignored.
                     if((parsed = (ConferenceInvite)this.currentHandler.parse(this.currentLine)) != null && parsed.getParts() != null && !parsed.getName().equals(ChatDisplay.getCurrentNick(this.client))) {
                        if(ChatDisplay.isDialogShown(this.client)) {
                           this.client.queueCurrentDialog();
                        }

                        ChatDisplay.setDialogMessage(this.client, (new StringBuffer()).append(parsed.getName()).append(ChatDisplay.getInviteRoomLabels(this.client)[ChatDisplay.getLanguageIndex(this.client) - 1]).toString());
                        ChatDisplay.setDialogDetail(this.client, (new StringBuffer()).append("\"").append(parsed.getMessage()).append("\"").toString());
                        // Dialog type 8 keeps the room id for the answer. addChannelMembers then
                        // opens the room window right away with an empty first message.
                        ChatDisplay.setDialogType(this.client, (byte)8);
                        ChatDisplay.setInviteRoomId(this.client, parsed.getRoom());
                        ChatDisplay.setDialogShown(this.client, true);
                        ChatDisplay.resetConfirmYes(this.client, true);
                        this.addChannelMembers(parsed.getRoom(), parsed.getParts(), "");
                     }

                     this.currentHandler = null;
                  } else if(this.currentLine.startsWith(CommandPrefixes.CONFERENCE_LEAVE_PREFIX)) {
                     this.currentHandler = this.handlerRegistry.lookup(ConferenceLeave.class);
                     ConferenceLeave pair;
                     String alias;
                     // A room id is turned into its window key through joinedRooms, which
                     // addChannelMembers fills in. Events for rooms not in that map are ignored.
                     if((pair = (ConferenceLeave)this.currentHandler.parse(this.currentLine)) != null && (alias = (String)ChatDisplay.getJoinedRooms(this.client).get(pair.getRoom())) != null) {
                        this.postMessage(alias, (new StringBuffer()).append(pair.getUser()).append(ChatDisplay.getLeaveRoomLabels(this.client)[ChatDisplay.getLanguageIndex(this.client) - 1]).toString());
                        ChannelWindow window;
                        if((window = (ChannelWindow)ChatDisplay.getChatBoxes(this.client).get(alias)) != null) {
                           // The leaving user is removed from the window's member list after the
                           // leave notice is posted.
                           window.members.removeElement(pair.getUser());
                        }

                        for(int i = 0; i < window.members.size(); ++i) {
                           ;
                        }
                     }

                     this.currentHandler = null;
                  } else if(this.currentLine.startsWith(CommandPrefixes.CONFERENCE_DECLINE_PREFIX)) {
                     this.currentHandler = this.handlerRegistry.lookup(ConferenceDecline.class);
                     ConferenceDecline pair;
                     String alias;
                     // A decline only posts a notice and does not change the member list.
                     if((pair = (ConferenceDecline)this.currentHandler.parse(this.currentLine)) != null && (alias = (String)ChatDisplay.getJoinedRooms(this.client).get(pair.getRoom())) != null) {
                        this.postMessage(alias, (new StringBuffer()).append(pair.getUser()).append(ChatDisplay.getDeclineRoomLabels(this.client)[ChatDisplay.getLanguageIndex(this.client) - 1]).toString());
                     }

                     this.currentHandler = null;
                  } else if(this.currentLine.startsWith(CommandPrefixes.CONFERENCE_JOIN_PREFIX)) {
                     this.currentHandler = this.handlerRegistry.lookup(ConferenceJoin.class);
                     ConferenceJoin pair;
                     String alias;
                     if((pair = (ConferenceJoin)this.currentHandler.parse(this.currentLine)) != null && (alias = (String)ChatDisplay.getJoinedRooms(this.client).get(pair.getRoom())) != null) {
                        this.postMessage(alias, (new StringBuffer()).append(pair.getUser()).append(ChatDisplay.getLogonRoomLabels(this.client)[ChatDisplay.getLanguageIndex(this.client) - 1]).toString());
                        ChannelWindow window;
                        // A user who is already listed is not added again, so repeated join events
                        // keep one entry.
                        if((window = (ChannelWindow)ChatDisplay.getChatBoxes(this.client).get(alias)) != null && !window.members.contains(pair.getUser())) {
                           window.members.addElement(pair.getUser());
                        }

                        for(int i = 0; i < window.members.size(); ++i) {
                           ;
                        }
                     }

                     this.currentHandler = null;
                  } else if(this.currentLine.startsWith(CommandPrefixes.CONFERENCE_TEXT_PREFIX)) {
                     this.currentHandler = this.handlerRegistry.lookup(ConferenceText.class);
                     ConferenceText record;
                     String alias;
                     if((record = (ConferenceText)this.currentHandler.parse(this.currentLine)) != null && (alias = (String)ChatDisplay.getJoinedRooms(this.client).get(record.getTarget())) != null) {
                        // Room text is posted as "sender: text" in the room's window, which raises
                        // the usual alert when that tab is not active.
                        this.postMessage(alias, (new StringBuffer()).append(record.getSender()).append(": ").append(record.getText()).toString());
                     }

                     this.currentHandler = null;
                  } else if(this.currentLine.startsWith(CommandPrefixes.SLOT_INFO_PREFIX)) {
                     this.currentHandler = this.handlerRegistry.lookup(ChatDetail.class);
                     ChatDetail detail;
                     ChannelWindow window;
                     // The record's index is a tab number. chatIndexMap turns it into a window
                     // key, and that window's contact gets the name, address and description.
                     // postMessage sends a slot query with the tab number when it opens a tab.
                     if((detail = (ChatDetail)this.currentHandler.parse(this.currentLine)) != null && (window = (ChannelWindow)ChatDisplay.getChatBoxes(this.client).get(ChatDisplay.getChatIndexMap(this.client).get((new StringBuffer()).append("").append(detail.getIndex()).toString()).toString())) != null) {
                        window.info.name = detail.getName();
                        window.info.address = detail.getValue();
                        window.info.description = detail.getExtra();
                     }

                     this.currentHandler = null;
                  } else if(this.currentLine.startsWith(CommandPrefixes.LIST_PREFIX)) {
                     String[] parts;
                     // Same "channel,topic" split at the first comma as the join and info lines,
                     // stored as the list channel and topic.
                     if((parts = StringUtil.split(this.currentLine, ":".charAt(0))).length >= 2) {
                        ChatDisplay.setListChannel(this.client, parts[1].substring(0, parts[1].indexOf(",")));
                        ChatDisplay.setListTopic(this.client, parts[1].substring(parts[1].indexOf(",") + 1, parts[1].length()));
                     }
                  } else if(this.currentLine.startsWith(CommandPrefixes.IMAGE_DATA_PREFIX)) {
                     this.handleImageData(this.currentLine);
                  }
               }
            } else {
               // Waiting releases the queue lock so other threads can add lines; the pass then
               // ends without handling anything.
               this.queue.wait(100L);
            }

            // Cleared after every handled or empty pass, so no line is carried into the next call.
            this.currentLine = null;
         }
      } catch (InterruptedException e) {
         // An interrupt ends this call without touching the current line.
         return;
      } catch (NullPointerException e) {
      }

   }

   /**
    * Parses "[label]name&address%name&address..." into Contact items with flag 12, all under
    * one EntryList. The list is reused if the label is already known, and added to groups
    * only when new.
    */
   private void addUserList(String line) {

      try {
         int close;
         if(line != null && (close = line.indexOf("]")) > 0) {
            String label = line.substring(1, close);
            // 1 when a group with this label already exists, so new contacts are appended to it
            // and it is not added to groups a second time.
            int known = 1;
            EntryList list;
            if((list = this.client.findGroup(label)) == null) {
               list = new EntryList();
               list.label = label;
               known = 0;
            }

            String rest;
            String[] entries;
            // Entries are split on '%', and each entry's name and address on '&'.
            if((entries = StringUtil.split(rest = line.substring(close + 1), '%')) != null) {
               for(int i = 0; i < entries.length; ++i) {
                  Contact info = new Contact();
                  String[] fields;
                  // With exactly two fields, an empty name becomes "unknow" and an address is kept
                  // only if it is longer than three characters. For example, "amy&abc" gives name
                  // "amy" and an empty address.
                  if((fields = StringUtil.split(entries[i], '&')) != null && fields.length == 2) {
                     if(fields[0] != null) {
                        if(!fields[0].equals("")) {
                           info.name = fields[0];
                        } else {
                           info.name = "unknow";
                        }
                     } else {
                        info.name = "unknow";
                     }

                     if(fields[1] != null) {
                        if(fields[1].length() > 3) {
                           info.address = fields[1];
                        } else {
                           info.address = "";
                        }
                     } else {
                        info.address = "";
                     }
                  } else if(fields != null) {
                     // With any other field count, the name is the text before the first '&' and
                     // the address is left empty.
                     info.name = entries[i].substring(0, entries[i].indexOf("&"));
                     info.address = "";
                  } else {
                     info.name = "unknow";
                  }

                  // Each entry string is released once its Contact is built.
                  entries[i] = null;
                  // Every contact starts with status 12 and an empty description until presence or
                  // online-list lines update it.
                  info.status = 12;
                  info.description = "";
                  list.items.addElement(info);
               }
            } else if(rest.length() > 0) {
               Contact info = new Contact();
               String[] fields;
               if((fields = StringUtil.split(rest, '&')) != null && fields.length == 2) {
                  info.name = fields[0];
                  info.address = fields[1];
                  if(info.address != null) {
                     ;
                  }
               } else if(fields != null) {
                  info.name = rest.substring(0, rest.indexOf("&"));
                  info.address = "";
               }

               info.status = 12;
               info.description = "";
               list.items.addElement(info);
            }

            // Only a group created in this call is appended, so a label seen before keeps its
            // single EntryList.
            if(known == 0) {
               this.groups.addElement(list);
            }
         }
      } catch (RuntimeException e) {
         // run already holds this lock, so the nested synchronized block re-enters it. The queued
         // "off:10" is handled on a later pass, which switches to screen 2 with the exception text
         // as the dialog message.
         synchronized(this.queue) {
            this.queue.addElement("off:10");
            ChatDisplay.setDialogMessage(this.client, e.toString());
            this.queue.notify();
         }
      }

      // A garbage collection is requested after each list, whether it succeeded or failed.
      Runtime.getRuntime().gc();
   }

   /**
    * Reads "name&description" entries separated by '%'. Each entry that names a known contact sets
    * its status to 1 and its description, unless the description is "null". Example:
    * "bob&away%amy&null" marks both contacts 1, sets bob's text to "away" and leaves amy's
    * unchanged. Unknown names are ignored, and any exception silently stops the remaining entries.
    */
   private void applyStatusUpdates(String line) {

      try {
         String[] entries;
         if(line != null && (entries = StringUtil.split(line, '%')) != null) {
            for(int i = 0; i < entries.length; ++i) {
               int separator;
               // A separator at index 0 or no '&' at all skips the entry, so an empty name is
               // never looked up.
               if((separator = entries[i].indexOf("&")) > 0) {
                  String name = entries[i].substring(0, separator);
                  String description = entries[i].substring(separator + 1, entries[i].length());
                  Contact info = this.client.findEntry(name);
                  entries[i] = null;
                  if(info != null) {
                     info.status = 1;
                     if(!description.equals("null")) {
                        info.description = description;
                     }
                  }
               }
            }
         }
      } catch (ArrayIndexOutOfBoundsException e) {
      } catch (NullPointerException e) {
      } catch (IllegalArgumentException e) {
      } catch (Exception e) {
      }

   }

   private void addChannelMembers(String name, String[] members, String text) {
      // The window key is built from the room name's text before its first '-' and the conference
      // counter: room "alice-42" with counter 3 gives "[alice-3]".
      String prefix = name.substring(0, name.indexOf("-"));
      // Posting to the new key opens the window, because postMessage creates a tab for a key it
      // has no window for. The window is then fetched under the same key.
      this.postMessage((new StringBuffer()).append("[").append(prefix).append("-").append(ChatDisplay.getConferenceCounter(this.client)).append("]").toString(), text);
      ChannelWindow window = (ChannelWindow)ChatDisplay.getChatBoxes(this.client).get((new StringBuffer()).append("[").append(prefix).append("-").append(ChatDisplay.getConferenceCounter(this.client)).append("]").toString());
      // Maps the room name to the window key, so leave, join, decline and text lines can find the
      // window.
      ChatDisplay.getJoinedRooms(this.client).put(name, (new StringBuffer()).append("[").append(prefix).append("-").append(ChatDisplay.getConferenceCounter(this.client)).append("]").toString());
      window.joined = true;
      // The member list starts fresh with the name prefix first, then each listed member in order.
      window.members = new Vector();
      window.name = name;
      window.members.addElement(prefix);

      for(int i = 0; i < members.length; ++i) {
         window.members.addElement(members[i]);
      }

      // The counter goes up only after all three keys are built, so they all use the same number.
      ChatDisplay.incrementConferenceCounter(this.client);
   }

   /**
    * Appends text to the window keyed by target, or opens a new tab for it. The text is wrapped to
    * the screen width and stored with a "-1" prefix per line. An alert, sound or vibration is
    * raised depending on whether the tab is in view.
    */
   private void postMessage(String target, String text) {
      int windowIndex = 0;
      // An existing window: the search below finds its tab number, from 1 up to the map size, by
      // comparing keys without regard to case. It stays 0 if no tab matches.
      if(ChatDisplay.getChatBoxes(this.client).get(target) != null) {
         for(int i = 1; i <= ChatDisplay.getChatIndexMap(this.client).size(); ++i) {
            if(ChatDisplay.getChatIndexMap(this.client).get((new StringBuffer()).append("").append(i).toString()).toString().equalsIgnoreCase(target)) {
               windowIndex = i;
               break;
            }
         }

         // For an inactive tab, the alert shows "target: text" in style 3, then sound and
         // vibration are raised.
         if(windowIndex != ChatDisplay.getActiveTab(this.client)) {
            ChatDisplay.setAlertText(this.client, (new StringBuffer()).append(target).append(": ").append(text).toString());
            ChatDisplay.setAlertStyle(this.client, (byte)3);
            // Twenty pixels of margin: the text is cut one character at a time, and "..." is added
            // once the result is narrower than width - 20.
            if(ChatDisplay.getSmallFont(this.client).stringWidth(ChatDisplay.getAlertText(this.client)) > this.client.getWidth() - 20) {
               int length = ChatDisplay.getAlertText(this.client).length();

               // shorten the title until it fits with a trailing "..."
               while(true) {
                  String head = ChatDisplay.getAlertText(this.client).substring(0, length - 1);
                  if(ChatDisplay.getSmallFont(this.client).stringWidth((new StringBuffer()).append(head).append("...").toString()) < this.client.getWidth() - 20) {
                     ChatDisplay.setAlertText(this.client, (new StringBuffer()).append(head).append("...").toString());
                     break;
                  }

                  --length;
               }
            }

            ChatDisplay.showAlert(this.client, true);
            if(ChatDisplay.isSoundOn(this.client)) {
               try {
                  if(ChatDisplay.getPlayer(this.client) != null) {
                     ChatDisplay.getPlayer(this.client).start();
                  }
               } catch (MediaException e) {
                  e.printStackTrace();
               }
            }

            if(ChatDisplay.isVibrateOn(this.client)) {
               FakeDisplay.getDisplay(ChatDisplay.getMidlet(this.client)).vibrate(800);
            }
         } else {
            // On the active tab no alert is shown. The last-activity marker is set only when the
            // screen saver is on or screen 13 is shown, and sound and vibration are raised only
            // then.
            if(ChatDisplay.isShowLastActivity(this.client)) {
               ChatDisplay.setShowLastActivity(this.client, false);
            }

            if(ChatDisplay.isScreenSaverActive(this.client) || ChatDisplay.getScreen(this.client) == 13) {
               ChatDisplay.setShowLastActivity(this.client, true);
               if(ChatDisplay.isSoundOn(this.client)) {
                  try {
                     if(ChatDisplay.getPlayer(this.client) != null) {
                        ChatDisplay.getPlayer(this.client).start();
                     }
                  } catch (MediaException e) {
                     e.printStackTrace();
                  }
               }

               if(ChatDisplay.isVibrateOn(this.client)) {
                  FakeDisplay.getDisplay(ChatDisplay.getMidlet(this.client)).vibrate(800);
               }
            }
         }

         // A buzz vibrates here as well, on top of any vibration above.
         if(text.equals("Buzz!!!") && ChatDisplay.isVibrateOn(this.client)) {
            FakeDisplay.getDisplay(ChatDisplay.getMidlet(this.client)).vibrate(800);
         }

         ChannelWindow window = (ChannelWindow)ChatDisplay.getChatBoxes(this.client).get(target);
         // The extra space makes sure the last word is followed by a space, so the loop below also
         // sees it.
         String rest = text + " ";
         String line = "";
         String remainder = "";
         int extraLines = 0;
         int space = 0;
         // Tab 1 gets two more visible rows when the scroll position is worked out.
         if(ChatDisplay.getActiveTab(this.client) == 1) {
            extraLines = 2;
         }

         // wrap the text into lines that fit the screen width
         while((space = rest.indexOf(" ", space + 1)) != -1) {
            // When the text up to this space is too wide, the line that fitted before is written.
            // If nothing fitted yet (one word wider than width - 8), the word is cut character by
            // character until its head fits, and the rest carries on from the cut.
            if(ChatDisplay.getSmallFont(this.client).stringWidth(rest.substring(0, space)) > this.client.getWidth() - 8) {
               if(line.length() == 0) {
                  int cut;
                  for(cut = rest.length() - 1; ChatDisplay.getSmallFont(this.client).stringWidth(line = rest.substring(0, cut)) >= this.client.getWidth() - 8; --cut) {
                     ;
                  }

                  rest = rest.substring(cut);
               } else {
                  rest = remainder;
               }

               // The "-1" prefix is stored in front of every wrapped line.
               window.lines.addElement((new StringBuffer()).append("-1").append(line).toString());
               // Keeps the newest lines in view: with 10 visible lines and no extra rows, 6 rows
               // show, so a window with 9 lines scrolls to 3.
               if(window.lines.size() > ChatDisplay.getLinesVisible(this.client) + extraLines - 4) {
                  window.scroll = (byte)(window.lines.size() - (ChatDisplay.getLinesVisible(this.client) + extraLines - 4));
               }

               line = "";
               space = 0;
            } else {
               // The text up to this space fits, so it becomes the candidate line, and the text
               // after the space is kept in case the next word overflows.
               line = rest.substring(0, space);
               remainder = rest.substring(space + 1);
            }
         }

         window.lines.addElement((new StringBuffer()).append("-1").append(rest).toString());
         if(window.lines.size() > ChatDisplay.getLinesVisible(this.client) + extraLines - 4) {
            window.scroll = (byte)(window.lines.size() - (ChatDisplay.getLinesVisible(this.client) + extraLines - 4));
         }

         // Each posted message sets the window to the writing state and stamps its last activity.
         window.readMode = ReadModes.STATE_WRITING;
         window.lastActivity = ChatDisplay.getTimestamp(this.client);
         // Past 50 lines, the oldest lines are removed from the front, and each removal lowers the
         // scroll position by one so the view stays on the same text.
         if(window.lines.size() > 50) {
            for(int i = 0; i < window.lines.size() - 50; ++i) {
               window.lines.removeElementAt(0);
               if(window.scroll > 0) {
                  --window.scroll;
               }
            }
         }

      } else {
         // No window for this key: the truncated "target: text" alert is shown, then a new tab is
         // opened.
         ChatDisplay.setAlertText(this.client, (new StringBuffer()).append(target).append(": ").append(text).toString());
         ChatDisplay.setAlertStyle(this.client, (byte)3);
         if(ChatDisplay.getSmallFont(this.client).stringWidth(ChatDisplay.getAlertText(this.client)) > this.client.getWidth() - 20) {
            int length = ChatDisplay.getAlertText(this.client).length();

            // shorten the title until it fits with a trailing "..."
            while(true) {
               String head = ChatDisplay.getAlertText(this.client).substring(0, length - 1);
               if(ChatDisplay.getSmallFont(this.client).stringWidth((new StringBuffer()).append(head).append("...").toString()) < this.client.getWidth() - 20) {
                  ChatDisplay.setAlertText(this.client, (new StringBuffer()).append(head).append("...").toString());
                  break;
               }

               --length;
            }
         }

         ChatDisplay.showAlert(this.client, true);
         ChatDisplay.incrementTabCount(this.client);
         // The tab number, as a string, maps to the target key. postMessage and the slot-info
         // branch use this map to go from tab numbers to windows.
         ChatDisplay.getChatIndexMap(this.client).put((new StringBuffer()).append("").append(ChatDisplay.getTabCount(this.client)).toString(), target);
         Contact info;
         (info = new Contact()).name = target;
         // The window's contact starts with status 1.
         info.status = 1;
         ChannelWindow window = new ChannelWindow(info);
         // The server is told about the new window by name.
         ChatDisplay.getChatClient(this.client).sendOpenWindow(info.name);
         // A slot query for the new tab number is sent when not logged on or when the connection
         // state is 2.
         if(!ChatDisplay.isLoggedOn(this.client) || ChatDisplay.getConnectionState(this.client) == 2) {
            ChatDisplay.getChatClient(this.client).sendSlotQuery((new StringBuffer()).append("").append(ChatDisplay.getTabCount(this.client)).toString());
         }

         String rest = text + " ";
         String line = "";
         String remainder = "";
         int space = 0;

         // wrap the text into lines that fit the screen width
         while((space = rest.indexOf(" ", space + 1)) != -1) {
            if(ChatDisplay.getSmallFont(this.client).stringWidth(rest.substring(0, space)) > this.client.getWidth() - 8) {
               if(line.length() == 0) {
                  int cut;
                  for(cut = rest.length() - 1; ChatDisplay.getSmallFont(this.client).stringWidth(line = rest.substring(0, cut)) >= this.client.getWidth() - 8; --cut) {
                     ;
                  }

                  rest = rest.substring(cut);
               } else {
                  rest = remainder;
               }

               window.lines.addElement((new StringBuffer()).append("-1").append(line).toString());
               line = "";
               space = 0;
            } else {
               line = rest.substring(0, space);
               remainder = rest.substring(space + 1);
            }
         }

         window.lines.addElement((new StringBuffer()).append("-1").append(rest).toString());
         window.readMode = ReadModes.STATE_WRITING;
         window.lastActivity = ChatDisplay.getTimestamp(this.client);
         // The window is stored only after its first lines are added.
         ChatDisplay.getChatBoxes(this.client).put(target, window);
         // A new tab always plays the sound and vibrates if those are enabled, whether or not it
         // is in view.
         if(ChatDisplay.isSoundOn(this.client)) {
            try {
               if(ChatDisplay.getPlayer(this.client) != null) {
                  ChatDisplay.getPlayer(this.client).start();
               }
            } catch (MediaException e) {
               e.printStackTrace();
            }
         }

         if(ChatDisplay.isVibrateOn(this.client)) {
            FakeDisplay.getDisplay(ChatDisplay.getMidlet(this.client)).vibrate(800);
         }

      }
   }

   /**
    * Makes the same call as the static initializer.
    */
   public static void staticClinitSuperClone() {
      CalraRel.classLoaded("s");
   }

   /**
    * Has an empty body, so calling it has no effect.
    */
   public static void staticSuperCleaningRoutine() {
   }
}
