package unnamed;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import calrarel.CalraRel;
import calrarel.misc.PublicKeys;

/**
 * A Canvas holding the text-entry state of several screens. screenState picks the fields that key
 * presses edit, and a private record store holds id-tagged strings.
 */
public final class ChatDisplay extends Canvas implements Runnable, CommandListener, PublicKeys {
   private boolean initialized = false;
   private int screenWidth;
   private int screenHeight;
   private int pageIndex = 1;
   private int pageOffset = 0;
   private boolean layoutReady = false;
   private Image avatarImage = null;
   private int selectedIndex = 0;
   private String[] keyLabels = new String[]{"1.,;", "2abc", "3def", "4ghi", "5jkl", "6mno", "7pqrs", "8tuv", "9wxyz", "*", "0", "#", "OK", "Close", "DEL"};
   private int keypadX;
   private int keypadY;
   private int keypadIndex;
   private char lastChar;
   private byte storeMode = 0;
   private RecordStore recordStore = null;
   private Stack history = new Stack();
   private byte dialogType = (byte)4;
   private TextConverter textConverter;
   private int menuIndex = 0;
   private long lastKeyTime;
   private byte previewTicks = 0;
   private int darkColor = packColor(0, 0, 0, 220);
   private int backgroundColor = packColor(0, 72, 118, 255);
   private int colorText = packColor(0, 255, 255, 255);
   private Sprite cursorSprite;
   private String[] menuLabels;
   private byte fieldIndex = (byte)1;
   private String userName;
   private String password = "";
   private String maskedPassword = "";
   private byte userCursor = (byte)0;
   private byte passwordCursor = (byte)0;
   private String codeText = "";
   private byte codeCursor = (byte)0;
   private byte viewMode = (byte)1;
   private Vector groups = new Vector();
   private Vector allGroups;
   private EntryList currentGroup;
   private Hashtable chatIndexMap = new Hashtable();
   private int scrollOffset = 0;
   private int selectedRow = 0;
   private Hashtable chatBoxes = new Hashtable();
   private boolean digitMode = false;
   private byte navLevel = 1;
   /**
    * Starts at -1 so the first key press can never count as a repeat of an earlier one.
    */
   private int actionCounter = -1;
   private int cursorIndex;
   private String keyChars;
   private boolean keyPressed = false;
   private int keyIdleTicks = 0;
   private boolean pendingReplace = false;
   private boolean hideSystemMessages = false;
   private boolean savedShowingRoster = false;
   private boolean blinkState = false;
   private boolean showCaret = false;
   private boolean filtering = false;
   private Vector filtered = new Vector();
   private String draftText = "";
   private byte cursorPos = (byte)0;
   private Hashtable avatarCache = new Hashtable();
   private String statusAlias = "";
   private String amountText = "";
   private byte amountCursor = 0;
   private String currentInput = "";
   private int activeField = 1;
   private int caretOffset = 0;
   private String chatTitle = "";
   private String emptyListText = "";
   private int fieldOneCursor = 0;
   private int fieldTwoCursor = 0;
   private String currentName = "";
   private int listScroll = 0;
   private int filterCursor = 0;
   private String lastPresenceText = "";
   private String dialogMessage = "";
   private boolean inputActive = false;
   private String inputText = "";
   private int caretPos = 0;
   private ServerConnection chatClient;
   private SChatMIDlet midlet;
   private byte screenState = (byte)1;
   /**
    * The multi-tap window in milliseconds: a repeated key within it cycles letters, and after it
    * the key types a new character.
    */
   private int animationDelay = 1000;
   private StringBuffer scratch;
   
   /**
    * Inserts one character at the cursor of the field chosen by fieldType (0 to 6; 6 is the
    * password here) and returns the new cursor. The caller stores the returned cursor; this method
    * does not.
    */
   private int insertChar(int charCode, int fieldType) {
       String currentText = "";
       int cursorPosition = 0;
       
       switch (fieldType) {
           case 0:
               currentText = inputText;
               cursorPosition = caretPos;
               break;
           case 1:
               currentText = userName;
               cursorPosition = userCursor;
               break;
           case 2:
               currentText = draftText;
               cursorPosition = cursorPos;
               break;
           case 3:
               currentText = currentInput;
               cursorPosition = caretOffset;
               break;
           case 4:
               currentText = chatTitle;
               cursorPosition = fieldOneCursor;
               break;
           case 5:
               currentText = emptyListText;
               cursorPosition = fieldTwoCursor;
               break;
           case 6:
               currentText = password;
               cursorPosition = passwordCursor;
               break;
       }
       
       // Text is capped at 127 characters, so a cursor after the insert is at most 127 and still
       // fits the byte cursor fields. When the field is full the character is dropped and the
       // cursor comes back unchanged.
       if (currentText.length() >= 127) {
           return cursorPosition;
       }
       
       scratch = new StringBuffer(currentText);
       scratch.insert(cursorPosition, (char)charCode);
       cursorPosition++;
       
       switch (fieldType) {
           case 0:
               inputText = scratch.toString();
               break;
           case 1:
               userName = scratch.toString();
               break;
           case 2:
               draftText = scratch.toString();
               break;
           case 3:
               currentInput = scratch.toString();
               break;
           case 4:
               chatTitle = scratch.toString();
               break;
           case 5:
               emptyListText = scratch.toString();
               break;
           case 6:
               password = scratch.toString();
               break;
       }
       
       // scratch is a shared buffer; it is emptied and released after each edit.
       scratch.delete(0, scratch.capacity());
       scratch = null;
       return cursorPosition;
   }
   
   /**
    * Codes below 32 are ignored. screenState picks which field receives the character, and
    * inputActive takes priority on states 1 and 2.
    */
   private void typeCharacter(int charCode) {
       if (charCode < 32) {
           return;
       }
       
       switch (screenState) {
           case 1:
           if (inputActive) {
               caretPos = insertChar(charCode, 0);
           } else if (fieldIndex == 1) {
               userCursor = (byte)insertChar(charCode, 1);
           } else if (fieldIndex == 2) {
               passwordCursor = (byte)insertChar(charCode, 6);
               // maskedPassword gets one '*' per typed password character.
               maskedPassword += "*";
               pendingReplace = true;
           }
           break;
           case 2:
           if (inputActive) {
               caretPos = insertChar(charCode, 0);
           } else if (viewMode > 1) {
               // chatIndexMap maps the view number, as a string, to the key of that view's
               // ChannelWindow in chatBoxes.
               ChannelWindow currentTab = (ChannelWindow) chatBoxes.get(chatIndexMap.get(viewMode + "").toString());
               
               if (currentTab != null && currentTab.text.length() < 127) {
                   scratch = new StringBuffer(currentTab.text);
                   scratch.insert(currentTab.cursor, (char)charCode);
                   currentTab.cursor++;
                   currentTab.text = scratch.toString();
                   scratch.delete(0, scratch.capacity());
                   scratch = null;
                   
                   // a typed space lets the converter rewrite the text; keep the cursor's distance from the end
                   if (digitMode && charCode == 32) {
                       byte oldCursor = currentTab.cursor;
                       int oldLength = currentTab.text.length();
                       currentTab.text = textConverter.convert(currentTab.text, 0);
                       
                       // Worked example: if the text was 10 long with the cursor at 6, 4
                       // characters sit after it. If the converter returns 8 characters, the
                       // cursor becomes 8 - 4 = 4.
                       if (oldCursor == oldLength) {
                           currentTab.cursor = (byte)currentTab.text.length();
                       } else {
                           currentTab.cursor = (byte)(currentTab.text.length() - (oldLength - oldCursor));
                       }
                   }
               }
           } else {
               cursorPos = (byte)insertChar(charCode, 2);
           }
           break;
           case 6:
           caretOffset = insertChar(charCode, 3);
           
           // Same end-relative cursor rule as for chat tabs, applied to the search text.
           if (digitMode && charCode == 32) {
               int oldCaretOffset = caretOffset;
               int oldSearchLength = currentInput.length();
               currentInput = textConverter.convert(currentInput, 0);
               
               if (oldCaretOffset == oldSearchLength) {
                   caretOffset = (byte)currentInput.length();
               } else {
                   caretOffset = (byte)(currentInput.length() - (oldSearchLength - oldCaretOffset));
               }
           }
           break;
           case 7:
           if (activeField == 1) {
               fieldOneCursor = insertChar(charCode, 4);
           } else {
               fieldTwoCursor = insertChar(charCode, 5);
           }
           break;
           case 10:
           cursorPos = (byte)insertChar(charCode, 2);
           break;
       }
   }
   
   // multi-tap input: repeated presses of the same key within the delay cycle through its letters
   private int cycleKeyChar(String[] s, int i, int fieldType) {
       String currentText = "";
       int cursorPosition = 0;
       
       switch (fieldType) {
           case 0:
               currentText = inputText;
               cursorPosition = caretPos;
               break;
           case 1:
               currentText = userName;
               cursorPosition = userCursor;
               break;
           case 2:
               currentText = draftText;
               cursorPosition = cursorPos;
               break;
           case 3:
               currentText = currentInput;
               cursorPosition = caretOffset;
               break;
           case 4:
               currentText = chatTitle;
               cursorPosition = fieldOneCursor;
               break;
           case 5:
               currentText = emptyListText;
               cursorPosition = fieldTwoCursor;
               break;
           case 6:
               currentText = codeText;
               cursorPosition = codeCursor;
               break;
       }
       
       if (currentText.length() >= 127) {
           return cursorPosition;
       }
       
       scratch = new StringBuffer(currentText);
       
       // actionCounter holds the key code of the previous press. The same key within
       // animationDelay ms replaces the character before the cursor with the next letter of that
       // key's entry. After the delay it starts a new character instead.
       if (actionCounter == i) {
           long now = System.currentTimeMillis();
           if (now - lastKeyTime > animationDelay) {
               lastKeyTime = System.currentTimeMillis();
               cursorIndex = 0;
               scratch.insert(cursorPosition, s[i - 48].charAt(cursorIndex));
               cursorPosition++;
               lastKeyTime = System.currentTimeMillis();
           } else {
               // With a four-character entry such as "2abc", quick presses give '2', 'a', 'b',
               // 'c', then wrap back to '2'.
               cursorIndex++;
               
               if (cursorIndex == s[i - 48].length()) {
                   cursorIndex = 0;
               }
               
               // This replaces the character just before the cursor. It assumes the cursor has not
               // moved since the previous press of this key; at position 0 nothing is replaced.
               if (cursorPosition > 0) {
                   scratch.setCharAt(cursorPosition - 1, s[i - 48].charAt(cursorIndex));
               }
               
               lastKeyTime = System.currentTimeMillis();
           }
       } else {
           cursorIndex = 0;
           scratch.insert(cursorPosition, s[i - 48].charAt(cursorIndex));
           cursorPosition++;
           lastKeyTime = System.currentTimeMillis();

           // In digitMode a fresh press of key code 48 runs the converter, the same way a typed
           // space does in typeCharacter. The cursor keeps its distance from the end of the text.
           if (digitMode && i == 48) {
               int oldCursor = cursorPosition;
               int oldLength = scratch.length();
               String currentScratch = scratch.toString();
               String newScratch = textConverter.convert(currentScratch, 0);
               
               if (oldCursor == oldLength) {
                   cursorPosition = (byte)newScratch.length();
               } else {
                   cursorPosition = (byte)(newScratch.length() - (oldLength - oldCursor));
               }
               
               // delete with the capacity as its end clears the whole buffer, because StringBuffer
               // clamps the end to the length. The converted text then replaces the old contents.
               scratch.delete(0, scratch.capacity());
               scratch.append(newScratch);
           }
       }
       
       switch (fieldType) {
           case 0:
               inputText = scratch.toString();
               break;
           case 1:
               userName = scratch.toString();
               break;
           case 2:
               draftText = scratch.toString();
               break;
           case 3:
               currentInput = scratch.toString();
               break;
           case 4:
               chatTitle = scratch.toString();
               break;
           case 5:
               emptyListText = scratch.toString();
               break;
           case 6:
               codeText = scratch.toString();
               break;
       }
       
       scratch.delete(0, scratch.capacity());
       scratch = null;
       return cursorPosition;
   }
   
   /**
    * The activity flags are set before the key-code check, so even a code below 48 resets
    * keyIdleTicks and shows the caret. Every handled branch ends by storing the key code in
    * actionCounter for repeat detection.
    */
   private void handleKeyPress(String[] s, int i) {
       keyPressed = true;
       keyIdleTicks = 0;
       showCaret = true;
       
       if (i < 48) {
           return;
       }
       
       // s[i - 48] is the letter set for key code i, so code 48 uses entry 0.
       keyChars = s[i - 48];
       
       switch (screenState) {
           case 1:
           if (inputActive) {
               caretPos = cycleKeyChar(s, i, 0);
               actionCounter = i;
               return;
           }

           if (fieldIndex == 1) {
               userCursor = (byte)cycleKeyChar(s, i, 1);
           } else if (fieldIndex == 2) {
               // The password is cycled inline rather than through cycleKeyChar so maskedPassword
               // stays in step. hiddenData starts as one '*' per existing character, and the new
               // or cycled character goes in unmasked, so maskedPassword shows the latest
               // character in clear and the rest as '*'.
               pendingReplace = true;
               scratch = new StringBuffer(password);
               StringBuffer hiddenData = new StringBuffer();
               
               for (int k = 0; k < scratch.length(); k++) {
                   hiddenData.append('*');
               }
               
               if (scratch.length() >= 127) {
                   return;
               }
               
               if (actionCounter == i) {
                   long now = System.currentTimeMillis();
                   if (now - lastKeyTime > animationDelay) {
                       lastKeyTime = System.currentTimeMillis();
                       cursorIndex = 0;
                       scratch.insert(passwordCursor, s[i - 48].charAt(cursorIndex));
                       hiddenData.insert(passwordCursor, s[i - 48].charAt(cursorIndex));
                       passwordCursor++;
                       lastKeyTime = System.currentTimeMillis();
                   } else {
                       cursorIndex++;
                       
                       if (cursorIndex == s[i - 48].length()) {
                           cursorIndex = 0;
                       }
                       
                       if (passwordCursor > 0) {
                           scratch.setCharAt(passwordCursor - 1, s[i - 48].charAt(cursorIndex));
                           hiddenData.setCharAt(passwordCursor - 1, s[i - 48].charAt(cursorIndex));
                       }
                       
                       lastKeyTime = System.currentTimeMillis();
                   }
               } else {
                   cursorIndex = 0;
                   // previewTicks restarts only when a new character is started, not while the
                   // same key is cycling.
                   previewTicks = 0;
                   scratch.insert(passwordCursor, s[i - 48].charAt(cursorIndex));
                   hiddenData.insert(passwordCursor, s[i - 48].charAt(cursorIndex));
                   passwordCursor++;
                   lastKeyTime = System.currentTimeMillis();
               }
               
               password = scratch.toString();
               maskedPassword = hiddenData.toString();
               scratch.delete(0, scratch.capacity());
               hiddenData.delete(0, hiddenData.capacity());
               scratch = null;
           }
           
           actionCounter = i;
           return;
           case 2:
           if (inputActive) {
               caretPos = cycleKeyChar(s, i, 0);
               actionCounter = i;
               return;
           }
           
           if (viewMode > 1) {
               ChannelWindow currentTab = (ChannelWindow) chatBoxes.get(chatIndexMap.get(viewMode + "").toString());
               
               if (currentTab == null) {
                   return;
               }
               
               scratch = new StringBuffer(currentTab.text);
               
               if (scratch.length() >= 127) {
                   return;
               }
               
               // pendingReplace is true while the same key is being cycled and false once a
               // different key starts a new character.
               if (actionCounter == i) {
                   pendingReplace = true;
                   
                   long now = System.currentTimeMillis();
                   if (now - lastKeyTime > animationDelay) {
                       lastKeyTime = System.currentTimeMillis();
                       cursorIndex = 0;
                       scratch.insert(currentTab.cursor, s[i - 48].charAt(cursorIndex));
                       currentTab.cursor++;
                       lastKeyTime = System.currentTimeMillis();
                   } else {
                       cursorIndex++;
                       
                       if (cursorIndex == s[i - 48].length()) {
                           cursorIndex = 0;
                       }
                       
                       if (currentTab.cursor > 0) {
                           scratch.setCharAt(currentTab.cursor - 1, s[i - 48].charAt(cursorIndex));
                       }
                       
                       lastKeyTime = System.currentTimeMillis();
                   }
               } else {
                   pendingReplace = false;
                   cursorIndex = 0;
                   scratch.insert(currentTab.cursor, s[i - 48].charAt(cursorIndex));
                   currentTab.cursor++;
                   lastKeyTime = System.currentTimeMillis();
                   
                   if (digitMode && i == 48) {
                       byte oldCursor = currentTab.cursor;
                       int oldLength = scratch.length();
                       String currentScratch = scratch.toString();
                       String newScratch = textConverter.convert(currentScratch, 0);

                       if (oldCursor == oldLength) {
                           currentTab.cursor = (byte)newScratch.length();
                       } else {
                           currentTab.cursor = (byte)(newScratch.length() - (oldLength - oldCursor));
                       }
                       
                       scratch.delete(0, scratch.capacity());
                       scratch.append(newScratch);
                   }
               }
               
               currentTab.text = scratch.toString();
               scratch.delete(0, scratch.capacity());
               scratch = null;
           } else {
               cursorPos = (byte)cycleKeyChar(s, i, 2);
           }
           
           actionCounter = i;
           return;
           case 6:
           caretOffset = cycleKeyChar(s, i, 3);
           actionCounter = i;
           return;
           case 7:
           if (activeField == 1) {
               fieldOneCursor = cycleKeyChar(s, i, 4);
           } else {
               fieldTwoCursor = cycleKeyChar(s, i, 5);
           }
           actionCounter = i;
           return;
           case 10:
           cursorPos = (byte)cycleKeyChar(s, i, 2);
           actionCounter = i;
           return;
           case 12:
           codeCursor = (byte)cycleKeyChar(s, i, 6);
           actionCounter = i;
      }
   }
   
   /**
    * Errors are swallowed. If opening fails, recordStore keeps its previous value, and the later
    * calls fail inside their own catch blocks.
    */
   private void openStore() {
       try {
           recordStore = CalraRel.openRecordStore("yoYo", true, "bq");
       } catch (Exception e) {
       }
   }
   
   private void closeStore() {
       try {
           recordStore.closeRecordStore();
       } catch (Exception e) {
       }
   }
   
   private static void deleteStore() {
       // Deletion is only attempted when listRecordStores("bq") returns a non-null result.
       if (CalraRel.listRecordStores("bq") != null) {
           try {
               CalraRel.deleteRecordStore("yoYo", "bq");
           } catch (Exception e) {
           }
       }
   }
   
   // records are stored as "<id>:<value>"
   private void saveRecord(int id, String record) {
       // For example, id 3 with value "abc" is stored as "3:abc".
       String tn = "" + id + ":" + record;
       try {
           byte[] tb = tn.getBytes("UTF-8");
           recordStore.addRecord(tb, 0, tb.length);
       } catch (Exception e) {
       }
   }
   
   private String loadRecord(int index) {
       try {
           if (recordStore.getNumRecords() > 0) {
               // With no comparator, RMS enumeration order is undefined, so when an id is stored
               // twice it is not fixed which copy is returned.
               RecordEnumeration re = recordStore.enumerateRecords(null, null, false);
               
               while (re.hasNextElement()) {
                   String tn = new String(re.nextRecord(), "UTF-8");
                   // Only the first ':' splits the record, so values may contain colons. A record
                   // without ':' throws here, and the catch returns null for the whole lookup.
                   if (tn.substring(0, tn.indexOf(":")).equals("" + index)) {
                       return tn.substring(tn.indexOf(":") + 1);
                   }
               }
           }
           return null;
       } catch (Exception e) {
           return null;
       }
   }
   
   /**
    * The label must match exactly after trimming, unlike findGroup, which ignores case and does
    * not trim. sendAttr is called for every member before the group is emptied and dropped.
    */
   private void removeGroup(String s1) {
       boolean b = false;
       EntryList group = null;
       ServerInfo entry = null;
       
       for (int i = 0; i < groups.size(); i++) {
           group = (EntryList) groups.elementAt(i);
           if (group != null && group.label.trim().equals(s1)) {
               b = true;
               break;
           }
       }
       
       if (b) {
           for (int i = 0; i < group.items.size(); i++) {
               entry = (ServerInfo) group.items.elementAt(i);
               if (entry != null) {
                   chatClient.sendAttr(entry.name, group.label);
               }
           }
           
           group.items.removeAllElements();
           groups.removeElement(group);
       }
   }
   
   /**
    * Removes only the first entry whose name matches exactly. A group left empty is removed as
    * well.
    */
   private void removeEntry(String nickname) {
       boolean found = false;
       EntryList group = null;
       ServerInfo entry = null;
       int j = 0;
       
       for (int k = 0; k < groups.size(); k++) {
           group = (EntryList) groups.elementAt(k);
           if (group != null) {
               for (j = 0; j < group.items.size(); j++) {
                   entry = (ServerInfo) group.items.elementAt(j);
                   if (entry != null && entry.name.equals(nickname)) {
                       found = true;
                       break;
                   }
               }
           }
           if (found) {
               break;
           }
       }
       
       // j is checked again because it keeps its last loop value even when no match was found.
       if (found && j < group.items.size()) {
           group.items.removeElementAt(j);
           if (group.items.size() <= 0) {
               groups.removeElement(group);
           }
       }
   }
   
   public final EntryList findGroup(String s1) {
       EntryList group = null;
       
       for (int i = 0; i < groups.size(); i++) {
           group = (EntryList) groups.elementAt(i);
           if (group != null && group.label.equalsIgnoreCase(s1)) {
               return group;
           }
       }
       
       return null;
   }
   
   /**
    * The currentGroup field is overwritten while scanning. After a hit it is the group that holds
    * the entry; after a miss it is the last group scanned. A null group throws inside the loop,
    * and the search ends with null.
    */
   public final ServerInfo findEntry(String s1) {
       try {
           ServerInfo entry = null;
           
           for (int groupIndex = 0; groupIndex < groups.size(); groupIndex++) {
               currentGroup = (EntryList) groups.elementAt(groupIndex);
               
               for (int i = 0; i < currentGroup.items.size(); i++) {
                   entry = (ServerInfo) currentGroup.items.elementAt(i);
                   if (entry != null && entry.name != null && entry.name.equalsIgnoreCase(s1)) {
                       return entry;
                   }
               }
           }
           return null;
       } catch (NullPointerException e) {
           return null;
       } catch (Exception e) {
           return null;
       }
   }
   
   /**
    * An empty filter restores the full roster and the saved hideSystemMessages flag. Otherwise
    * matches are gathered into one unlabelled group in filtered; groups itself is not changed
    * here.
    */
   private void filterEntries(String s) {
       filtered.removeAllElements();
       
       if (s.equals("")) {
           filtering = false;
           groups = allGroups;
           hideSystemMessages = savedShowingRoster;
           if (navLevel > 3) {
               restoreNavMode();
           }
           return;
       }
       // Selection and scroll restart at the top because the filtered list has a different length.
       selectedRow = 0;
       scrollOffset = 0;
       filterCursor = 0;
       listScroll = 0;
       EntryList result = new EntryList();
       result.label = ""; // hide group label
       result.enabled = true;
       
       for (int i = 0; i < allGroups.size(); i++) {
           EntryList group = (EntryList) allGroups.elementAt(i);
           if (group != null) {
               for (int k = 0; k < group.items.size(); k++) {
                   ServerInfo entry = (ServerInfo) group.items.elementAt(k);
                   if (entry != null && entry.name != null) {
                       // An entry is added at most once: its address is only checked when its name
                       // does not match. Both checks ignore case.
                       if (entry.name.toLowerCase().indexOf(s.toLowerCase()) != -1) {
                           result.items.addElement(entry);
                       } else if (entry.address != null && !entry.address.equals("")
                               && entry.address.toLowerCase().indexOf(s.toLowerCase()) != -1) {
                           result.items.addElement(entry);
                       }
                   }
               }
           }
       }
       
       filtered.addElement(result);
   }
   
   /**
    * Pushes a Message2 built from the current dialog fields onto history. recipient is set only
    * for dialogType 7 (chatTitle) or 8 (currentName).
    */
   public final void addHistoryEntry() {
       Message2 ch;
       
       (ch = new Message2()).body = lastPresenceText;
       ch.sender = dialogMessage;
       ch.kind = dialogType;
       
       switch (dialogType) {
           case 7:
               ch.recipient = chatTitle;
               break;
           case 8:
               ch.recipient = currentName;
               break;
      }
       
       history.addElement(ch);
   }

    /**
     * The static methods below let other classes read and write private fields. Setters return the
     * value they store so they can be used inside expressions.
     */
    static boolean clearPendingReplace(ChatDisplay w, boolean z) {
        // The flag is always cleared and the argument is ignored.
        w.pendingReplace = false;
        return false;
   }

    static SChatMIDlet getMidlet(ChatDisplay w) {
        return w.midlet;
   }

    /**
     * Despite its name, this writes amountText.
     */
    static String setRecipient(ChatDisplay w, String obj) {
        String s = obj;
        w.amountText = obj;
        return s;
   }

    /**
     * Despite its name, this writes amountCursor.
     */
    static byte setMode(ChatDisplay w, byte b) {
        byte value = b;
        w.amountCursor = b;
        return value;
   }

    static String getRecipient(ChatDisplay w) {
        return w.amountText;
   }

    static String setInputText(ChatDisplay w, String obj) {
        String s = obj;
        w.inputText = obj;
        return s;
   }

    static int setInputCursor(ChatDisplay w, int i) {
        int i2 = i;
        w.caretPos = i;
        return i2;
   }

    static String getInputText(ChatDisplay w) {
        return w.inputText;
   }

    static boolean setDirty(ChatDisplay w, boolean z) {
        // The flag is always set to true whatever is passed.
        w.blinkState = true;
        return true;
   }

    static String setNameText(ChatDisplay w, String obj) {
        String s = obj;
        w.userName = obj;
        return s;
   }

    static byte setNameCursor(ChatDisplay w, byte b) {
        byte value = b;
        w.userCursor = b;
        return value;
   }

    static String getNameText(ChatDisplay w) {
        return w.userName;
   }

    static String setPassText(ChatDisplay w, String obj) {
        String s = obj;
        w.password = obj;
        return s;
   }

    static byte setPassCursor(ChatDisplay w, byte b) {
        byte value = b;
        w.passwordCursor = b;
        return value;
   }

    static String getPassText(ChatDisplay w) {
        return w.password;
   }

    static String setMaskedText(ChatDisplay w, String obj) {
        String s = obj;
        w.maskedPassword = obj;
        return s;
   }

    static String appendMaskedText(ChatDisplay w, Object obj) {
        return w.maskedPassword = new StringBuffer().append(w.maskedPassword).append(obj).toString();
   }

    static String setSearchText(ChatDisplay w, String obj) {
        String s = obj;
        w.currentInput = obj;
        return s;
   }

    static int setSearchCursor(ChatDisplay w, int i) {
        int i2 = i;
        w.caretOffset = i;
        return i2;
   }

    static String getSearchText(ChatDisplay w) {
        return w.currentInput;
   }

    static String setPrefix(ChatDisplay w, String obj) {
        String s = obj;
        w.chatTitle = obj;
        return s;
   }

    static int setPrefixCursor(ChatDisplay w, int i) {
        int i2 = i;
        w.fieldOneCursor = i;
        return i2;
   }

    static String getPrefix(ChatDisplay w) {
        return w.chatTitle;
   }

    static void resetView(ChatDisplay w) {
        w.saveAccount();
   }

    /**
     * A missing class is rethrown as NoClassDefFoundError, which is unchecked, so callers need no
     * try block.
     */
    static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
   }

    /**
     * Returns avatarCache.
     */
    static Hashtable getGroupIndex(ChatDisplay w) {
        return w.avatarCache;
   }

    /**
     * Returns chatBoxes.
     */
    static Hashtable getEntryIndex(ChatDisplay w) {
        return w.chatBoxes;
   }

    static String getStatusText(ChatDisplay w) {
        return w.statusAlias;
   }

    static String setStatusText(ChatDisplay w, String obj) {
        String s = obj;
        w.statusAlias = obj;
        return s;
   }

    static String appendStatusText(ChatDisplay w, Object obj) {
        return w.statusAlias = new StringBuffer().append(w.statusAlias).append(obj).toString();
   }

    static Sprite setCursorSprite(ChatDisplay w, Sprite sprite) {
        Sprite sprite2 = sprite;
        w.cursorSprite = sprite;
        return sprite2;
   }
}
