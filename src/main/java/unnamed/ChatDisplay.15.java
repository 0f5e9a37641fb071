package unnamed;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import calrarel.misc.PublicKeys;

/**
 * The key handlers below read and write this shared state without locks, so they are assumed to
 * run on the UI event thread.
 */
public final class ChatDisplay extends Canvas implements Runnable, CommandListener, PublicKeys {
   private boolean running = false;
   private int screenWidth;
   private int animationFrame = 1;
   private int scrollY = 0;
   private boolean connected = false;
   private int tickCount = 0;
   private int screenHeight;
   private int lastKeyCode = -1;
   private byte dialogType = 4;
   private boolean dialogConfirmSelected = true;
   private String[] exitPrompt = new String[]{"B\u1ea1n c\u00f3 mu\u1ed1n t\u1eaft \u1ee9ng d\u1ee5ng?", "Do you want to exit?"};
   private String[] checkNetworkText = new String[]{"Ki\u1ec3m tra m\u1ea1ng...", "Check network..."};
   private String[] reportBugsTitle = new String[]{"Th\u00f4ng b\u00e1o l\u1ed7i", "Report bugs"};
   private String[] menuItems;
   private String[] statusTexts;
   /**
    * Indexed by digit: entry n lists the characters key n cycles through in multi-tap mode, for
    * example key 2 gives a, b, c, then 2.
    */
   private String[] lowerCaseKeys = new String[]{" 0", ".,:_@1?!$%&*#'\"-()/", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"};
   private String[] upperCaseKeys = new String[]{" 0", ".,:_@1?!$%&*#'\"-()/", "ABC2", "DEF3", "GHI4", "JKL5", "MNO6", "PQRS7", "TUV8", "XYZW9"};
   private boolean firstOptionChecked = false;
   private boolean secondOptionChecked = false;
   /**
    * Focused login row: 1 is the login field, 2 the password field, 3 and 4 are the two
    * checkboxes, and 5 is the connect row.
    */
   private byte selection = 1;
   private String strLogin;
   private String strLoginPass = "";
   /**
    * Holds one '*' per character of strLoginPass and is edited at the same positions, so both
    * strings keep the same length.
    */
   private String strHiddenPass = "";
   private byte loginCursor = 0;
   private byte passCursor = 0;
   private byte currentRoomNumber = 1;
   private Vector contactList = new Vector();
   private Vector savedContactList;
   private ServerInfo conferenceInfo;
   private Hashtable roomNamesByNumber = new Hashtable();
   private int listScroll = 0;
   private ChannelWindow conferenceWindow;
   private Hashtable windowsByName = new Hashtable();
   /**
    * 1 is lower case, 2 upper case and 3 digits, matching the order the '#' key cycles through.
    */
   private byte inputMode = 1;
   private int lastTapKey = -1;
   private boolean caretShown = false;
   private int caretTimer = 0;
   private byte menuIndex = 0;
   private boolean menuOpen = false;
   /**
    * Counts every room, the default room 1 included, so conference rooms are numbered 2 to
    * roomCount.
    */
   private byte roomCount = 1;
   private boolean cursorMovedLeft = false;
   private boolean cursorMovedRight = false;
   private boolean textChanged = false;
   private boolean roomSwitched = false;
   private int roomListSize;
   private boolean searching = false;
   private Vector searchResults = new Vector();
   private String searchText = "";
   private byte searchCursor = 0;
   private byte displaySetting = 1;
   /**
    * Used as language - 1 to index the two-entry text arrays, so only 1 and 2 are valid values.
    */
   private byte language = 1;
   private byte alertSetting = 1;
   private byte connectionMode = 2;
   private boolean preferencesDirty = true;
   private byte savedDisplaySetting;
   private byte savedLanguage;
   private byte savedAlertSetting;
   private boolean screenEntered;
   private int listIndex = 1;
   private int listTop = 0;
   private int listSize;
   private int listCursor = 0;
   private int visibleRows = 0;
   /**
    * Contact rows are "N" followed by the name; group rows are a decimal index into contactList.
    */
   private String[] listEntries;
   private Vector invitedNames = new Vector();
   private Vector invitedGroups = new Vector();
   private boolean newConference = true;
   /**
    * A byte, so after 127 it wraps to -128 and the next title becomes "[login--128]".
    */
   private byte conferenceCounter = 0;
   private Hashtable conferenceTitles = new Hashtable();
   private String dialogText = "";
   private boolean exitDialogShown = false;
   private boolean symbolTableShown = false;
   private boolean reportShown = false;
   private boolean reportEditing = false;
   private String statusText = "";
   private String reportText = "";
   private int reportCursor = 0;
   private ServerConnection connection;
   private SChatMIDlet app;
   private byte screen = 1;
   private boolean connectRequested = false;
   private boolean multiTapEnabled = false;

   // Key handling for the login screen and its menu.
   private void handleLoginKey(int mappedKey, int keyCode) {
      // Overlays take priority in this order: exit dialog, bug report, symbol table, then the
      // menu, and only then the login fields.
      if (this.exitDialogShown) {
         this.handleExitDialogKey(mappedKey, keyCode);
         return;
      }
      if (this.reportShown) {
         this.handleReportKey(mappedKey, keyCode);
         return;
      }
      if (this.symbolTableShown) {
         this.handleSymbolTableKey(mappedKey, keyCode);
         return;
      }
      if (this.menuOpen) {
         switch (keyCode) {
            case -22:
               this.menuOpen = !this.menuOpen;
               this.menuIndex = 0;
               // Labels are reloaded each time the menu opens, so a language change takes effect
               // without a restart.
               this.menuItems = this.menuLabels[this.language - 1];
               return;
            case -21:
            case -5:
            case 10:
               switch (this.menuIndex) {
                  case 0:
                     this.screen = 3;
                     this.screenEntered = true;
                     break;
                  case 1:
                     // Connecting needs both fields filled. If only the password is empty, focus
                     // moves to the password field. If the login is empty, nothing happens.
                     if (!this.strLogin.equalsIgnoreCase("") && !this.strLoginPass.equalsIgnoreCase("")) {
                        this.screen = 0;
                        this.statusText = this.checkNetworkText[this.language - 1];
                        this.connectRequested = true;
                        break;
                     }
                     if (!this.strLogin.equalsIgnoreCase("") && this.strLoginPass.equalsIgnoreCase("")) {
                        this.selection = 2;
                     }
                     break;
                  case 2:
                     // The symbol table only inserts into the two text fields, so it is not
                     // offered on rows 3 to 5.
                     if (this.selection <= 2) {
                        this.symbolTableShown = true;
                        this.listIndex = 0;
                     }
                     break;
                  case 3:
                     // Remember the current settings so they can be restored
                     this.preferencesDirty = true;
                     this.screen = 5;
                     this.savedDisplaySetting = this.displaySetting;
                     this.savedLanguage = this.language;
                     this.savedAlertSetting = this.alertSetting;
                     break;
                  case 4:
                     this.screen = 4;
                     break;
                  case 5:
                     this.reportShown = true;
                     this.reportText = "";
                     this.reportCursor = 0;
                     this.dialogText = this.reportBugsTitle[this.language - 1];
                     this.reportEditing = true;
                     break;
                  case 6:
                     this.screen = 11;
                     break;
                  case 7:
                     this.dialogText = this.exitPrompt[this.language - 1];
                     this.dialogType = 1;
                     this.exitDialogShown = true;
                     this.dialogConfirmSelected = true;
                     break;
                  default:
                     break;
               }
               this.menuOpen = false;
               return;
            case -2:
               // Menu navigation wraps around at both ends, unlike the login rows.
               if (this.menuIndex < this.menuItems.length - 1) {
                  this.menuIndex++;
                  return;
               }
               this.menuIndex = 0;
               return;
            case -1:
               if (this.menuIndex > 0) {
                  this.menuIndex--;
                  return;
               }
               this.menuIndex = (byte) (this.menuItems.length - 1);
               return;
            default:
               // Device soft keys arrive as mapped codes and repeat the same menu actions as the
               // select key above, so both lists must be changed together.
               switch (mappedKey) {
                  case -203:
                  case -201:
                  case 225:
                     switch (this.menuIndex) {
                        case 0:
                           this.screen = 3;
                           this.screenEntered = true;
                           break;
                        case 1:
                           if (!this.strLogin.equalsIgnoreCase("") && !this.strLoginPass.equalsIgnoreCase("")) {
                              this.screen = 0;
                              this.statusText = this.checkNetworkText[this.language - 1];
                              this.connectRequested = true;
                              break;
                           }
                           if (!this.strLogin.equalsIgnoreCase("") && this.strLoginPass.equalsIgnoreCase("")) {
                              this.selection = 2;
                           }
                           break;
                        case 2:
                           if (this.selection <= 2) {
                              this.symbolTableShown = true;
                              this.listIndex = 0;
                           }
                           break;
                        case 3:
                           // Saves the current settings so they can be restored, as in the
                           // select-key branch above.
                           this.preferencesDirty = true;
                           this.screen = 5;
                           this.savedDisplaySetting = this.displaySetting;
                           this.savedLanguage = this.language;
                           this.savedAlertSetting = this.alertSetting;
                           break;
                        case 4:
                           this.screen = 4;
                           break;
                        case 5:
                           this.reportShown = true;
                           this.reportText = "";
                           this.reportCursor = 0;
                           this.dialogText = this.reportBugsTitle[this.language - 1];
                           this.reportEditing = true;
                           break;
                        case 6:
                           this.screen = 11;
                           break;
                        case 7:
                           this.dialogText = this.exitPrompt[this.language - 1];
                           this.dialogType = 1;
                           this.exitDialogShown = true;
                           this.dialogConfirmSelected = true;
                           break;
                        default:
                           break;
                     }
                     this.menuOpen = false;
                     return;
                  case -202:
                     this.menuOpen = !this.menuOpen;
                     this.menuIndex = 0;
                     this.menuItems = this.menuLabels[this.language - 1];
                     return;
                  default:
                     return;
               }
         }
      }
      switch (mappedKey) {
         case -204:
         case -202:
            // The back key deletes at the cursor and moves the cursor left unless it is already at
            // 0. On an empty field it opens the exit prompt instead.
            if (this.selection == 1) {
               if (this.strLogin.length() > 0) {
                  if (this.loginCursor == 0) {
                     this.strLogin = this.removeCharAt(this.strLogin, this.loginCursor);
                  } else {
                     this.strLogin = this.removeCharAt(this.strLogin, this.loginCursor);
                     this.loginCursor--;
                  }
                  this.textChanged = true;
               } else {
                  this.dialogText = this.exitPrompt[this.language - 1];
                  this.dialogType = 1;
                  this.exitDialogShown = true;
                  this.dialogConfirmSelected = true;
               }
            }
            if (this.selection == 2) {
               if (this.strLoginPass.length() > 0) {
                  if (this.passCursor == 0) {
                     this.strLoginPass = this.removeCharAt(this.strLoginPass, this.passCursor);
                     // The masked copy is edited at the same index so its length stays equal to
                     // the real password.
                     this.strHiddenPass = this.removeCharAt(this.strHiddenPass, this.passCursor);
                  } else {
                     this.strLoginPass = this.removeCharAt(this.strLoginPass, this.passCursor);
                     this.strHiddenPass = this.removeCharAt(this.strHiddenPass, this.passCursor);
                     this.passCursor--;
                  }
                  this.textChanged = true;
               } else {
                  this.dialogText = this.exitPrompt[this.language - 1];
                  this.dialogType = 1;
                  this.exitDialogShown = true;
                  this.dialogConfirmSelected = true;
               }
            }
            // On the checkbox and connect rows there is nothing to delete, so the back key always
            // offers to exit.
            if (this.selection > 2) {
               this.dialogText = this.exitPrompt[this.language - 1];
               this.dialogType = 1;
               this.exitDialogShown = true;
               this.dialogConfirmSelected = true;
            }
            return;
         case -203:
            switch (this.selection) {
               case 1:
                  if (this.strLogin.length() == 0) {
                     // An empty login field opens the platform text editor. Constraint 0 allows
                     // any text up to 127 characters. Command types 4 and 3 are OK and CANCEL.
                     Form form = new Form("Input");
                     TextField field = new TextField("Input", "", 127, 0);
                     Command command = new Command("Ok", 4, 2);
                     Command command1 = new Command("CanCel", 3, 2);
                     form.addCommand(command);
                     form.addCommand(command1);
                     form.append(field);
                     form.setCommandListener(new UserNameInputListener(this, command, field));
                     this.app.display.setCurrent(form);
                     return;
                  }
                  if (!this.strLogin.equalsIgnoreCase("") && !this.strLoginPass.equalsIgnoreCase("")) {
                     this.screen = 0;
                     this.statusText = this.checkNetworkText[this.language - 1];
                     this.connectRequested = true;
                     return;
                  }
                  if (!this.strLogin.equalsIgnoreCase("") && this.strLoginPass.equalsIgnoreCase("")) {
                     this.selection = 2;
                     this.caretShown = false;
                     this.caretTimer = 0;
                  }
                  return;
               case 2:
                  if (this.strLoginPass.length() == 0) {
                     Form form = new Form("Input");
                     // Constraint 65536 is TextField.PASSWORD, so the platform editor masks the
                     // entry.
                     TextField field = new TextField("Input", "", 127, 65536);
                     Command command = new Command("Ok", 4, 2);
                     Command command1 = new Command("Cancel", 3, 2);
                     form.addCommand(command);
                     form.addCommand(command1);
                     form.append(field);
                     form.setCommandListener(new PasswordInputListener(this, command, field));
                     this.app.display.setCurrent(form);
                     return;
                  }
                  if (!this.strLogin.equalsIgnoreCase("") && !this.strLoginPass.equalsIgnoreCase("")) {
                     this.screen = 0;
                     this.statusText = this.checkNetworkText[this.language - 1];
                     this.connectRequested = true;
                     return;
                  }
                  // A password with no login moves focus back to the login field.
                  if (this.strLogin.equalsIgnoreCase("") && !this.strLoginPass.equalsIgnoreCase("")) {
                     this.selection = 1;
                     this.caretShown = false;
                     this.caretTimer = 0;
                  }
                  return;
               case 3:
                  this.firstOptionChecked = !this.firstOptionChecked;
                  return;
               case 4:
                  this.secondOptionChecked = !this.secondOptionChecked;
                  return;
               case 5:
                  this.screen = 0;
                  this.statusText = this.checkNetworkText[this.language - 1];
                  this.connectRequested = true;
                  return;
               default:
                  return;
            }
         case -201:
            this.menuOpen = !this.menuOpen;
            this.menuIndex = 0;
            this.menuItems = this.menuLabels[this.language - 1];
            return;
         default:
            // Raw key codes are checked here for keys that arrive without a mapped soft-key code.
            switch (keyCode) {
               // Here -22 deletes, whereas with the menu open the same code closes the menu.
               case -22:
               case -8:
               case 8:
                  if (this.selection == 1) {
                     if (this.loginCursor == 0) {
                        this.strLogin = this.removeCharAt(this.strLogin, this.loginCursor);
                     } else {
                        this.strLogin = this.removeCharAt(this.strLogin, this.loginCursor);
                        this.loginCursor--;
                     }
                     this.textChanged = true;
                  }
                  if (this.selection == 2) {
                     if (this.passCursor == 0) {
                        this.strLoginPass = this.removeCharAt(this.strLoginPass, this.passCursor);
                        this.strHiddenPass = this.removeCharAt(this.strHiddenPass, this.passCursor);
                     } else {
                        this.strLoginPass = this.removeCharAt(this.strLoginPass, this.passCursor);
                        this.strHiddenPass = this.removeCharAt(this.strHiddenPass, this.passCursor);
                        this.passCursor--;
                     }
                     this.textChanged = true;
                  }
                  if (this.selection > 2) {
                     this.dialogText = this.exitPrompt[this.language - 1];
                     this.dialogType = 1;
                     this.exitDialogShown = true;
                     this.dialogConfirmSelected = true;
                  }
                  return;
               case -21:
                  this.menuOpen = !this.menuOpen;
                  this.menuIndex = 0;
                  this.menuItems = this.menuLabels[this.language - 1];
                  return;
               case -5:
               case 10:
                  switch (this.selection) {
                     case 1:
                        if (this.strLogin.length() == 0) {
                           Form form = new Form("Input");
                           TextField field = new TextField("Input", "", 127, 0);
                           Command command = new Command("Ok", 4, 2);
                           Command command1 = new Command("CanCel", 3, 2);
                           form.addCommand(command);
                           form.addCommand(command1);
                           form.append(field);
                           // Same form as the soft-key path, but it uses the Key listener
                           // variants, so the two listener pairs must stay matched to their paths.
                           form.setCommandListener(new UserNameKeyInputListener(this, command, field));
                           this.app.display.setCurrent(form);
                           return;
                        }
                        if (!this.strLogin.equalsIgnoreCase("") && !this.strLoginPass.equalsIgnoreCase("")) {
                           this.screen = 0;
                           this.statusText = this.checkNetworkText[this.language - 1];
                           this.connectRequested = true;
                           return;
                        }
                        if (!this.strLogin.equalsIgnoreCase("") && this.strLoginPass.equalsIgnoreCase("")) {
                           this.selection = 2;
                           this.caretShown = false;
                           this.caretTimer = 0;
                        }
                        return;
                     case 2:
                        if (this.strLoginPass.length() == 0) {
                           Form form = new Form("Input");
                           TextField field = new TextField("Input", "", 127, 65536);
                           Command command = new Command("Ok", 4, 2);
                           Command command1 = new Command("Cancel", 3, 2);
                           form.addCommand(command);
                           form.addCommand(command1);
                           form.append(field);
                           form.setCommandListener(new PasswordKeyInputListener(this, command, field));
                           this.app.display.setCurrent(form);
                           return;
                        }
                        if (!this.strLogin.equalsIgnoreCase("") && !this.strLoginPass.equalsIgnoreCase("")) {
                           this.screen = 0;
                           this.statusText = this.checkNetworkText[this.language - 1];
                           this.connectRequested = true;
                           return;
                        }
                        if (this.strLogin.equalsIgnoreCase("") && !this.strLoginPass.equalsIgnoreCase("")) {
                           this.selection = 1;
                           this.caretShown = false;
                           this.caretTimer = 0;
                        }
                        return;
                     case 3:
                        this.firstOptionChecked = !this.firstOptionChecked;
                        return;
                     case 4:
                        this.secondOptionChecked = !this.secondOptionChecked;
                        return;
                     case 5:
                        this.screen = 0;
                        this.statusText = this.checkNetworkText[this.language - 1];
                        this.connectRequested = true;
                        return;
                     default:
                        return;
                  }
               case -4:
                  // The cursor may stop one past the last character, which is the insertion point
                  // at the end.
                  if (this.selection == 1 && this.loginCursor < this.strLogin.length()) {
                     this.loginCursor++;
                  }
                  if (this.selection == 2 && this.passCursor < this.strLoginPass.length()) {
                     this.passCursor++;
                  }
                  // Clearing the last tapped key makes the next multi-tap press start a new
                  // character instead of cycling the previous one.
                  this.lastTapKey = -1;
                  this.cursorMovedRight = true;
                  return;
               case -3:
                  if (this.selection == 1 && this.loginCursor > 0) {
                     this.loginCursor--;
                  }
                  if (this.selection == 2 && this.passCursor > 0) {
                     this.passCursor--;
                  }
                  this.lastTapKey = -1;
                  this.cursorMovedLeft = true;
                  return;
               case -2:
                  this.caretShown = false;
                  this.caretTimer = 0;
                  // Leaving the password field rebuilds the mask from the real length, so "abc"
                  // becomes "***".
                  if (this.selection == 2) {
                     // Rebuild the masked password
                     this.strHiddenPass = "";
                     for (int n = 0; n < this.strLoginPass.length(); n++) {
                        this.strHiddenPass = this.strHiddenPass + "*";
                     }
                  }
                  // Row movement stops at 1 and 5 and does not wrap.
                  if (this.selection < 5) {
                     this.selection++;
                  }
                  this.lastTapKey = -1;
                  return;
               case -1:
                  if (this.selection > 1) {
                     this.selection--;
                  }
                  this.caretShown = false;
                  this.caretTimer = 0;
                  this.lastTapKey = -1;
                  return;
               case 35:
                  // '#' cycles lower case, upper case and digits
                  this.inputMode++;
                  if (this.inputMode > 3) {
                     this.inputMode = 1;
                  }
                  return;
               case 42:
                  if (this.selection <= 2) {
                     this.symbolTableShown = true;
                     this.listIndex = 0;
                  }
                  return;
               default:
                  // With multi-tap off, each key is handled once by handlePlainKey; otherwise the
                  // input mode picks the character table or plain digits.
                  if (!this.multiTapEnabled) {
                     this.handlePlainKey(keyCode);
                     return;
                  }
                  switch (this.inputMode) {
                     case 1:
                        this.handleMultiTap(this.lowerCaseKeys, keyCode);
                        return;
                     case 2:
                        this.handleMultiTap(this.upperCaseKeys, keyCode);
                        return;
                     case 3:
                        this.insertDigit(keyCode);
                        return;
                     default:
                        return;
                  }
            }
      }
   }

   // Key handling for the conference invitation list.
   private void handleInviteKey(int mappedKey, int keyCode) {
      switch (keyCode) {
         case -5:
         case 10:
            {
               // Entries starting with "N" are single contacts, others are group indexes
               if (this.listEntries[this.listCursor].startsWith("N")) {
                  if (this.invitedNames.contains(this.listEntries[this.listCursor].substring(1))) {
                     this.invitedNames.removeElement(this.listEntries[this.listCursor].substring(1));
                     return;
                  }
                  this.invitedNames.addElement(this.listEntries[this.listCursor].substring(1));
                  return;
               }
               // The group index refers to the current contactList, which is the search result
               // list while searching. A non-numeric entry would throw NumberFormatException.
               ServerGroup group = (ServerGroup) this.contactList.elementAt(Integer.parseInt(this.listEntries[this.listCursor]));
               // Toggling a group adds or removes every member name, and the group label records
               // that the whole group was chosen.
               if (this.invitedGroups.contains(group.label)) {
                  for (int n = 0; n < group.items.size(); n++) {
                     ServerInfo contact = (ServerInfo) group.items.elementAt(n);
                     // Vector.removeElement drops only the first matching name, so a name added
                     // both singly and through the group stays listed once.
                     this.invitedNames.removeElement(contact.name);
                  }
                  this.invitedGroups.removeElement(group.label);
                  return;
               }
               for (int n = 0; n < group.items.size(); n++) {
                  ServerInfo contact = (ServerInfo) group.items.elementAt(n);
                  this.invitedNames.addElement(contact.name);
               }
               this.invitedGroups.addElement(group.label);
               return;
            }
         case -2:
            // The cursor moves down only while it stays inside the list and inside the visible
            // rows. Otherwise the window shifts by changing listTop.
            if (this.listCursor < this.listSize - 1 && this.listCursor - this.listTop < this.visibleRows - 1) {
               this.listCursor++;
               return;
            }
            if (this.listTop + this.visibleRows > this.listSize) {
               this.listTop--;
            }
            return;
         case -1:
            if (this.listCursor > 0) {
               this.listCursor--;
               return;
            }
            // Moving up raises listTop only while it is below 0.
            if (this.listTop < 0) {
               this.listTop++;
            }
            return;
         default:
            switch (mappedKey) {
               case -203:
                  {
                     if (this.listEntries[this.listCursor].startsWith("N")) {
                        if (this.invitedNames.contains(this.listEntries[this.listCursor].substring(1))) {
                           this.invitedNames.removeElement(this.listEntries[this.listCursor].substring(1));
                           return;
                        }
                        this.invitedNames.addElement(this.listEntries[this.listCursor].substring(1));
                        return;
                     }
                     ServerGroup group = (ServerGroup) this.contactList.elementAt(Integer.parseInt(this.listEntries[this.listCursor]));
                     if (this.invitedGroups.contains(group.label)) {
                        for (int n = 0; n < group.items.size(); n++) {
                           ServerInfo contact = (ServerInfo) group.items.elementAt(n);
                           this.invitedNames.removeElement(contact.name);
                        }
                        this.invitedGroups.removeElement(group.label);
                        return;
                     }
                     for (int n = 0; n < group.items.size(); n++) {
                        ServerInfo contact = (ServerInfo) group.items.elementAt(n);
                        this.invitedNames.addElement(contact.name);
                     }
                     this.invitedGroups.addElement(group.label);
                     return;
                  }
               case -202:
                  // While searching, the back key edits the search text and filters again from the
                  // top. Otherwise it leaves the list and drops any pending selection.
                  if (this.searching) {
                     this.searchText = this.removeCharAt(this.searchText, this.searchCursor);
                     if (this.searchCursor > 0) {
                        this.searchCursor--;
                     }
                     this.listCursor = 0;
                     this.filterContacts(this.searchText);
                     this.listScroll = 0;
                     return;
                  }
                  this.screen = 2;
                  this.invitedGroups.removeAllElements();
                  this.invitedNames.removeAllElements();
                  return;
               case -201:
                  // Leaving search restores the full list saved when the search started.
                  if (this.searching) {
                     this.searching = false;
                     this.contactList = this.savedContactList;
                     this.listCursor = 0;
                     return;
                  }
                  // With nobody selected, no invitation is sent, but the list still closes.
                  if (this.invitedNames.size() > 0) {
                     if (this.newConference) {
                        this.conferenceInfo = new ServerInfo();
                        // Title example: login "an" with counter 0 gives "[an-0]". The same string
                        // is used as the window key, the room name and the conference title.
                        this.conferenceInfo.name = "[" + this.strLogin + "-" + this.conferenceCounter + "]";
                        this.conferenceInfo.flags = 1;
                        this.conferenceWindow = new ChannelWindow(this.conferenceInfo);
                        this.conferenceWindow.created = true;
                        // The room id adds the current time in milliseconds to the login, so
                        // conferences with the same counter value still get different ids.
                        this.conferenceWindow.roomId = this.strLogin + "-" + new Date().getTime();
                        // The new conference takes the next room number, and its decimal string is
                        // the key into roomNamesByNumber.
                        this.roomCount++;
                        this.roomNamesByNumber.put("" + this.roomCount,
                              "[" + this.strLogin + "-" + this.conferenceCounter + "]");
                        this.conferenceTitles.put(this.conferenceWindow.roomId,
                              "[" + this.strLogin + "-" + this.conferenceCounter + "]");
                        // The names are copied into an array before the invitation vectors are
                        // cleared below, because sendWithList needs them afterwards.
                        String[] names = new String[this.invitedNames.size()];
                        for (int n = 0; n < this.invitedNames.size(); n++) {
                           names[n] = (String) this.invitedNames.elementAt(n);
                        }
                        if (!this.connected || this.connectionMode == 2) {
                           this.connection.cancelItem("" + this.roomCount);
                        }
                        this.windowsByName.put(this.conferenceInfo.name, this.conferenceWindow);
                        this.invitedGroups.removeAllElements();
                        this.invitedNames.removeAllElements();
                        this.conferenceCounter++;
                        // The last argument is true for a newly created conference and false when
                        // inviting into an existing one.
                        this.connection.sendWithList(this.conferenceWindow.roomId, this.strLogin, names, "Join My Conference ...", true);
                     } else {
                        // An existing conference is found through the current room number, then
                        // its name, then its window. The room number must have an entry in
                        // roomNamesByNumber.
                        this.conferenceWindow = (ChannelWindow) this.windowsByName.get(this.roomNamesByNumber.get("" + this.currentRoomNumber)
                              .toString());
                        String[] names = new String[this.invitedNames.size()];
                        for (int n = 0; n < this.invitedNames.size(); n++) {
                           names[n] = (String) this.invitedNames.elementAt(n);
                        }
                        this.invitedGroups.removeAllElements();
                        this.invitedNames.removeAllElements();
                        this.connection.sendWithList(this.conferenceWindow.roomId, this.strLogin, names, "Join My Conference ...", false);
                     }
                  }
                  this.screen = 2;
                  return;
               default:
                  // Any other key starts a search over the contacts
                  if (!this.searching) {
                     this.searching = true;
                     this.searchCursor = 0;
                     this.searchText = "";
                     // The full list is saved once, when search mode starts, so repeated keys do
                     // not overwrite it with the result list.
                     this.savedContactList = this.contactList;
                     this.contactList = this.searchResults;
                  }
                  switch (keyCode) {
                     // '#' changes the input mode and does not filter again.
                     case 35:
                        this.inputMode++;
                        if (this.inputMode > 3) {
                           this.inputMode = 1;
                        }
                        return;
                     default:
                        if (!this.multiTapEnabled) {
                           this.handlePlainKey(keyCode);
                        } else {
                           switch (this.inputMode) {
                              case 1:
                                 this.handleMultiTap(this.lowerCaseKeys, keyCode);
                                 break;
                              case 2:
                                 this.handleMultiTap(this.upperCaseKeys, keyCode);
                                 break;
                              case 3:
                                 this.insertDigit(keyCode);
                                 break;
                              default:
                                 break;
                           }
                        }
                        // After each typed key, the filter is run again and the cursor returns to
                        // the first match.
                        if (this.searching) {
                           this.listCursor = 0;
                           this.filterContacts(this.searchText);
                        }
                        return;
                  }
            }
      }
   }

   // Key handling for the room list; digit keys jump straight to a room.
   private void handleRoomListKey(int mappedKey, int keyCode) {
      switch (keyCode) {
         // Left and right close the list. Left also selects the default room 1. Both break instead
         // of returning, so the mapped-key checks below still run.
         case -4:
            this.listIndex = 0;
            this.screen = 2;
            break;
         case -3:
            this.listIndex = 0;
            this.screen = 2;
            this.currentRoomNumber = 1;
            break;
         case -2:
            // Up and down wrap around across roomListSize entries.
            if (this.listIndex < this.roomListSize - 1) {
               this.listIndex++;
               return;
            }
            this.listIndex = 0;
            return;
         case -1:
            if (this.listIndex > 0) {
               this.listIndex--;
               return;
            }
            this.listIndex = this.roomListSize - 1;
            return;
         default:
            break;
      }
      // Digits 0 to 9 jump to room digit + 2; for example '0' (48) opens room 2 and '3' opens room
      // 5. Room 1 is not reachable this way.
      if (keyCode >= 48 && keyCode <= 57) {
         this.screen = 2;
         // A digit beyond the last room falls back to the default room 1 and leaves roomSwitched
         // unset.
         if (keyCode - 48 + 2 <= this.roomCount) {
            this.currentRoomNumber = (byte) (keyCode - 48 + 2);
            this.roomSwitched = true;
            return;
         }
         this.currentRoomNumber = 1;
         return;
      }
      if (mappedKey == -202) {
         this.listIndex = 0;
         this.screen = 2;
         return;
      }
      if (mappedKey == -203 || mappedKey == 225 || mappedKey == -201 || keyCode == -5 || keyCode == 10) {
         this.screen = 2;
         // List entry 0 is room 2, so the room number is listIndex + 2. An index past roomCount
         // selects room 1 instead.
         if (this.listIndex + 2 <= this.roomCount) {
            this.currentRoomNumber = (byte) (this.listIndex + 2);
            this.roomSwitched = true;
            return;
         }
         this.currentRoomNumber = 1;
      }
   }
}
