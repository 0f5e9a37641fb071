package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import calrarel.FakeDisplay;
import calrarel.misc.PublicKeys;

/**
 * The Yahoo! chat client's main screen and key handling.
 */
public final class ChatDisplay extends Canvas implements Runnable, CommandListener, PublicKeys {
    private boolean started = false;
    private int displayHoldTime = 4000;
    private int modelWidth;
    private int modelHeight;
    private int tickStep = 1;
    private int tickCount = 0;
    private boolean loggedIn2 = false;
    private String smsNumber = "8733";
    private String loginSmsCommand = "AA2 DK";
    private String altSmsNumber = "8233";
    private Image avatarImage = null;
    private int selectedIndex2 = 0;
    private int itemHeight;
    private int itemCount;
    private int firstVisibleItem;
    private int lastKey = -1;
    private int lastPointerX;
    private int lastPointerY;
    private int menuWidth;
    private int menuHeight;
    private char charInputStr;
    private Stack history = new Stack();
    private byte dialogType = 4;
    private boolean confirmSelected = true;
    private int offsetX = 0;
    private int offsetY = 0;
    private long lastKeyTime;
    /**
     * Requests the monospace, plain, small MIDP font; it is used to measure chat line widths.
     */
    private Font smallFont = Font.getFont(32, 0, 8);
    private int backgroundColor = this.alphaColor(0, 0, 0, 220);
    private int highlightColor = this.alphaColor(0, 72, 118, 255);
    private int textColor = this.alphaColor(0, 255, 255, 255);
    /**
     * Each label array has one entry per language, indexed by languageIndex - 1.
     */
    private String[] deleteNickConfirmLabels = new String[]{"B\u1ea1n c\u00f3 mu\u1ed1n x\u00f3a nick kh\u00f4ng?", "Do you want to delete nick?"};
    private String[] deleteGroupConfirmLabels = new String[]{"B\u1ea1n c\u00f3 mu\u1ed1n x\u00f3a nh\u00f3m kh\u00f4ng?", "Do you want to delete group?"};
    private String[] nickInputPrompts = new String[]{"Nh\u1eadp v\u00e0o t\u00ean Nick", "Input nick name"};
    private String[] logoutConfirmLabels = new String[]{"B\u1ea1n c\u00f3 mu\u1ed1n tho\u00e1t Yahoo Chat?", "Do you want to logout YM?"};
    private String[] busyMessages = new String[]{"Ki\u1ec3m tra m\u1ea1ng...", "Check network..."};
    private String[] getServerInfoTexts = new String[]{"L\u1ea5y th\u00f4ng tin m\u00e1y ch\u1ee7...", "Get server's information..."};
    private String[] loginTexts = new String[]{"\u0110\u0103ng nh\u1eadp Yahoo...", "Login Yahoo..."};
    private String[] sendSmsLabels = new String[]{"G\u1eedi tin nh\u1eafn", "Send SMS"};
    private String[] menuLabels;
    private boolean invisibleLogin = false;
    private boolean rememberPassword = false;
    private String loggedInUser;
    private String userName;
    private String password = "";
    private byte viewMode = 1;
    private Vector groups = new Vector();
    private Vector allGroups;
    private EntryList currentGroup;
    private Hashtable chatIndexMap = new Hashtable();
    private int contactOffset = 0;
    private int visibleItemCount;
    private int selectedRow = 0;
    private String[] entries;
    private Hashtable chatBoxes = new Hashtable();
    private byte inputMode = 1;
    private byte savedInputMode = 1;
    private int anchor = -1;
    private int inputCursor;
    private boolean inputPending = false;
    private int emoticonIndex = 0;
    private byte menuIndex = 0;
    private boolean emoticonPickerVisible = false;
    private boolean showOffline = false;
    private boolean savedShowOffline = false;
    private boolean menuVisible = false;
    private boolean needsRepaint = false;
    private byte chatCount = 1;
    private int reconnectCount = 0;
    private boolean showCursorBlink = false;
    private boolean filteringByUsername = false;
    private boolean loginFailed = false;
    private boolean loggedIn = false;
    private Hashtable avatarCache = new Hashtable();
    private byte colorTheme = 1;
    private byte languageIndex = 1;
    private byte avatarSize = 1;
    private byte keypadId = 2;
    /**
     * Field initializers run in textual order, so colorTheme, languageIndex, avatarSize and
     * keypadId must stay declared above this line. The array copies their values once and does not
     * follow later changes to those fields.
     */
    private int[] optionValues = {colorTheme, languageIndex, 1, 1, alertMode, avatarSize, keypadId};
    private boolean settingsSaved = true;
    private byte savedColor;
    private byte savedLanguage;
    private byte savedAvatarSize;
    private boolean exitRequested;
    private String currentInput = "";
    private int focusIndex = 1;
    private int presenceStatus = 0;
    private boolean announcePresence = false;
    private String composeRecipient = "";
    private String composeGroup = "";
    private int composeCursorNickname = 0;
    private int composeCursorGroup = 0;
    private boolean settingsForLogin = true;
    private Hashtable joinedRooms = new Hashtable();
    private String dialogMessage = "";
    private String dialogDetail = "";
    private boolean confirmDialogVisible = false;
    private boolean optionsVisible = false;
    private boolean textInputVisible = false;
    private boolean smsInputMode = false;
    private String appVersion = "";
    private String loginOption = "";
    private String progressText = "";
    private int introTicks = 0;
    private String inputText = "";
    private int caretPos = 0;
    private ServerConnection chatClient;
    private SChatMIDlet midlet;
    private byte screenState = 1;
    private SmsSender smsSender;
    private boolean connected = false;
    private int counter = 0;
    private boolean syncing = false;
    private int chatScrollTop = 0;
    private int chatScrollLeft = 0;

    private void resetComposeState() {
        this.screenState = 7;
        this.menuVisible = false;
        this.composeRecipient = "";
        // The default group "Friends" is filled in only when no groups exist yet.
        if (this.groups.size() > 0) {
            this.composeGroup = "";
        } else {
            this.composeGroup = "Friends";
        }

        this.focusIndex = 1;
        this.composeCursorNickname = 0;
        this.composeCursorGroup = 0;
        // Extended input modes are left before text entry; the previous mode stays saved.
        if (this.inputMode > 3) {
            this.updateNavMode();
        }
    }

    // Leaves the extended input modes, remembering the previous one
    private void updateNavMode() {
        // The mode is always saved, but only modes 4 to 7 are changed: 4 and 6 fall back to 1, and
        // 5 and 7 fall back to 2. Callers invoke this only when inputMode > 3, so restoreNavMode
        // can undo it.
        this.savedInputMode = this.inputMode;
        switch (this.savedInputMode) {
            case 4:
            case 6:
                this.inputMode = 1;
                return;
            case 5:
            case 7:
                this.inputMode = 2;
                break;
            default:
                break;
        }
    }

    private void restoreNavMode() {
        this.inputMode = this.savedInputMode;
    }

    /**
     * Counts entries whose flags are not 9, 0 or 12. An empty list gives 0.
     */
    private static int countVisibleBuddies(EntryList entryList) {
        int maxOnline = 0;
        for (int buddyCount = 0; buddyCount < entryList.items.size(); buddyCount++) {
            ServerInfo current = (ServerInfo) entryList.items.elementAt(buddyCount);
            if (current.flags != 9 && current.flags != 0 && current.flags != 12) {
                maxOnline++;
            }
        }
        return maxOnline;
    }

    private void confirmDeleteSelected() {
        // Contact rows starting with "N" hold a nick from index 2 onward. Any other row holds a
        // group index as a decimal string, and a non-numeric row throws NumberFormatException.
        if (this.entries[this.selectedRow].startsWith("N")) {
            this.confirmDialogVisible = true;
            this.confirmSelected = true;
            this.dialogType = 3;
            // languageIndex 1 or 2 selects the first or second label. Any other value throws
            // ArrayIndexOutOfBoundsException.
            this.dialogMessage = this.deleteNickConfirmLabels[this.languageIndex - 1];
            this.dialogDetail = "\"" + this.entries[this.selectedRow].substring(2) + "\"";
            this.menuVisible = false;
        } else {
            this.currentGroup = (EntryList) this.groups.elementAt(Integer.parseInt(this.entries[this.selectedRow]));
            this.confirmDialogVisible = true;
            this.confirmSelected = true;
            this.dialogType = 5;
            this.dialogMessage = this.deleteGroupConfirmLabels[this.languageIndex - 1];
            this.dialogDetail = "\"" + this.currentGroup.label + "\"";
            this.menuVisible = false;
        }
        this.needsRepaint = true;
    }

    private void showSettingsForm() {
        this.screenState = 6;
        this.focusIndex = 1;
        this.menuVisible = false;
    }

    private void showNickInput() {
        this.textInputVisible = true;
        this.inputText = "";
        this.caretPos = 0;
        this.dialogMessage = this.nickInputPrompts[this.languageIndex - 1];
        this.menuVisible = false;
        if (this.inputMode > 3) {
            this.updateNavMode();
        }
        this.needsRepaint = true;
    }

    private void showLoginSettings() {
        this.settingsSaved = false;
        this.screenState = 5;
        this.menuVisible = false;
        // Snapshots theme, language and avatar size before the settings screen opens, and marks
        // the settings as unsaved.
        this.savedColor = this.colorTheme;
        this.savedLanguage = this.languageIndex;
        this.savedAvatarSize = this.avatarSize;
    }

    private void showLoginForm() {
        this.screenState = 10;
        this.menuVisible = false;
        this.settingsForLogin = true;
    }

    private void showLogoutPrompt() {
        this.dialogMessage = this.logoutConfirmLabels[this.languageIndex - 1];
        this.dialogType = 2;
        this.menuVisible = false;
        this.confirmDialogVisible = true;
        this.confirmSelected = true;
        this.needsRepaint = true;
    }

    private void showEmoticonPicker() {
        this.emoticonPickerVisible = true;
        this.menuVisible = false;
        this.needsRepaint = true;
    }

    private void showStatusOptions() {
        this.optionsVisible = true;
        this.focusIndex = 0;
        this.menuVisible = false;
        this.needsRepaint = true;
    }

    private void showRoomInfo(ChannelWindow cb) {
        // The dialog lists userName first, followed by each room member separated by commas.
        this.dialogMessage = "Room: " + this.userName;
        for (int i = 0; i < cb.members.size(); i++) {
            this.dialogMessage = this.dialogMessage + ", " + cb.members.elementAt(i);
        }
        this.confirmDialogVisible = true;
        this.confirmSelected = true;
        this.menuVisible = false;
        this.dialogType = 9;
        this.needsRepaint = true;
    }

    private void showChatSettings() {
        this.settingsForLogin = false;
        this.menuVisible = false;
        this.screenState = 10;
    }

    private void closeChat(ChannelWindow cb) {
        if (cb.isGroup) {
            // Only group chats leave a room on the server and drop it from joinedRooms.
            this.chatClient.leaveRoom(cb.chatId, this.userName);
            this.joinedRooms.remove(cb.chatId);
        }
        // chatIndexMap maps the slot numbers "1".."chatCount" (as strings) to chat names, while
        // chatBoxes is keyed by name. The box must be removed before its slot mapping, because the
        // mapping supplies the key.
        this.chatBoxes.remove(this.chatIndexMap.get("" + this.viewMode).toString());
        this.chatIndexMap.remove("" + this.viewMode);
        this.menuVisible = false;
        this.removeChatWindow(this.viewMode);
        // After closing, the view moves to the previous slot number and the open-chat count drops
        // by one.
        this.viewMode--;
        this.chatCount--;
        this.chatScrollTop = 0;
        this.chatScrollLeft = 0;
    }

    private void openBugReport(String report) {
        try {
            String text = report.replace('\n', ' ');
            this.midlet.platformRequest("http://bugreport.example/index.php?phone="
                    + DeviceInfo.getInstance().getModel() + "&bug=" + text.trim() + "&ver=" + this.appVersion);
        } catch (ConnectionNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void handleLink(ChannelWindow cb) {
        try {
            // Acts only on a pending post with a non-empty recipient. A body containing "<p>"
            // after its first character opens SMS text input; otherwise the body is sent straight
            // away. Any exception is printed and swallowed, and the menu closes either way.
            if (cb != null && !cb.pendingPost.recipient.equalsIgnoreCase("")) {
                if (cb.pendingPost.body.indexOf("<p>") > 0) {
                    this.textInputVisible = true;
                    this.smsInputMode = true;
                    this.inputText = "";
                    this.caretPos = 0;
                    this.dialogMessage = this.sendSmsLabels[this.languageIndex - 1];
                    if (this.inputMode > 3) {
                        this.updateNavMode();
                    }
                    this.needsRepaint = true;
                } else {
                    this.smsSender.send(cb.pendingPost.number, cb.pendingPost.body);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.menuVisible = false;
    }

    private void nudgeBuzz(ChannelWindow cb) {
        if (this.chatIndexMap.get("" + this.viewMode).toString() != null) {
            cb.messages.addElement("n2Buzz!!!");
            if (cb.messages.size() > this.visibleItemCount - 4) {
                // Keeps the newest lines in view; visibleItemCount - 4 lines fit. Example: with
                // visibleItemCount 12 and 10 messages, scrollStep is 2. The byte cast wraps once
                // the difference passes 127.
                cb.scrollStep = (byte) (cb.messages.size() - (this.visibleItemCount - 4));
            }
            cb.mode = ReadModes.STATE_READING;
            this.chatClient.sendBuzz(cb.info.name);
        }
        this.menuVisible = false;
    }

    /**
     * Keys are resolved in priority order: an open menu, then the emoticon picker, then the
     * contact list (viewMode 1), and finally sending from the current chat window.
     */
    public final void handleKeyAction() {
        if (this.menuVisible) {
            if (this.viewMode == 1) {
                switch (this.menuIndex) {
                    case 0: {
                        this.toggleAndResetScroll();
                        return;
                    }
                    case 1: {
                        this.chatScrollTop = 0;
                        this.chatScrollLeft = 0;
                        if (this.entries[this.selectedRow].startsWith("N")) {
                            if (this.chatBoxes.get(this.entries[this.selectedRow].substring(2)) != null) {
                                // Slot keys are assumed to run without gaps from "1" to size(). A
                                // missing slot makes get() return null, and toString() then
                                // throws.
                                for (byte i = 1; i <= this.chatIndexMap.size(); ++i) {
                                    if (this.chatIndexMap.get("" + i).toString().equalsIgnoreCase(this.entries[this.selectedRow].substring(2))) {
                                        this.viewMode = i;
                                        break;
                                    }
                                }
                                this.menuVisible = false;
                                return;
                            }
                            // The count is raised first so the new chat takes the next free slot
                            // number as its key.
                            ++this.chatCount;
                            this.chatIndexMap.put("" + this.chatCount, this.entries[this.selectedRow].substring(2));
                            ServerInfo buddy = new ServerInfo();
                            buddy.name = this.entries[this.selectedRow].substring(2);
                            buddy.flags = 1;
                            ChannelWindow cBox = new ChannelWindow(buddy);
                            // A 2x2 placeholder is cached at once so the avatar is requested only
                            // once per name. The requested size is avatarSize * 12 per side; for
                            // example, avatarSize 2 sends "a24x24". Size 1 requests no avatar.
                            if (this.avatarSize != 1 && !this.avatarCache.containsKey(buddy.name)) {
                                this.avatarCache.put(buddy.name, Image.createImage(2, 2));
                                this.chatClient.modifyTriple("" + this.chatCount, "a" + this.avatarSize * 12 + "x" + this.avatarSize * 12, buddy.name);
                            }
                            this.chatClient.dropItem(buddy.name);
                            if (!this.loggedIn2 || this.keypadId == 2) {
                                this.chatClient.cancelItem("" + this.chatCount);
                            }
                            this.chatBoxes.put(this.entries[this.selectedRow].substring(2), cBox);
                            this.viewMode = this.chatCount;
                        } else if (((EntryList) this.groups.elementAt(Integer.parseInt(this.entries[this.selectedRow]))).enabled) {
                            ((EntryList) this.groups.elementAt(Integer.parseInt(this.entries[this.selectedRow]))).enabled = false;
                        } else {
                            ((EntryList) this.groups.elementAt(Integer.parseInt(this.entries[this.selectedRow]))).enabled = true;
                        }
                        this.menuVisible = false;
                        return;
                    }
                    case 2: {
                        resetComposeState();
                        return;
                    }
                    case 3: {
                        this.confirmDeleteSelected();
                        return;
                    }
                    case 4: {
                        this.showSettingsForm();
                        return;
                    }
                    case 5: {
                        // Without an SMS sender the command is skipped, but the menu still closes.
                        if (this.smsSender != null) {
                            this.smsSender.send(this.smsNumber, this.loginSmsCommand + " " + this.userName);
                        }
                        this.menuVisible = false;
                        return;
                    }
                    case 6: {
                        this.screenState = 3;
                        this.menuVisible = false;
                        this.exitRequested = false;
                        return;
                    }
                    case 7: {
                        this.showNickInput();
                        return;
                    }
                    case 8: {
                        this.showLoginForm();
                        return;
                    }
                    case 9: {
                        FakeDisplay.getDisplay(this.midlet).setCurrent(null);
                        this.menuVisible = false;
                        return;
                    }
                    case 10: {
                        this.showLoginSettings();
                        return;
                    }
                    case 11: {
                        this.showLogoutPrompt();
                        return;
                    }
                }
                return;
            }
            // Group chats have six menu items and private chats five, so the same menuIndex maps
            // to different actions in each.
            ChannelWindow cBox = (ChannelWindow) this.chatBoxes.get(this.chatIndexMap.get("" + this.viewMode));
            if (cBox != null) {
                if (cBox.isGroup) {
                    switch (this.menuIndex) {
                        case 0: {
                            this.handleLink(cBox);
                            break;
                        }
                        case 1: {
                            this.showEmoticonPicker();
                            break;
                        }
                        case 2: {
                            this.showRoomInfo(cBox);
                            break;
                        }
                        case 3: {
                            this.showChatSettings();
                            break;
                        }
                        case 4: {
                            this.showStatusOptions();
                            break;
                        }
                        case 5: {
                            this.closeChat(cBox);
                            break;
                        }
                    }
                } else {
                    switch (this.menuIndex) {
                        case 0: {
                            this.handleLink(cBox);
                            break;
                        }
                        case 1: {
                            this.showEmoticonPicker();
                            break;
                        }
                        case 2: {
                            this.nudgeBuzz(cBox);
                            break;
                        }
                        case 3: {
                            this.showStatusOptions();
                            break;
                        }
                        case 4: {
                            this.closeChat(cBox);
                            break;
                        }
                    }

                }
            }
            return;
        }
        if (this.emoticonPickerVisible) {
            ChannelWindow cBox = (ChannelWindow) this.chatBoxes.get(this.chatIndexMap.get("" + this.viewMode));
            if (cBox != null) {
                // pendingLength is stored as a byte, so texts longer than 127 characters wrap to a
                // negative length.
                cBox.pendingText = cBox.pendingText + this.emoticons[this.emoticonIndex];
                this.emoticonPickerVisible = false;
                cBox.pendingLength = (byte) cBox.pendingText.length();
                cBox.state = 2;
                this.inputPending = false;
            }
            return;
        }
        if (this.viewMode == 1) {
            if (this.entries[this.selectedRow].startsWith("N")) {
                if (this.chatBoxes.get(this.entries[this.selectedRow].substring(2)) != null) {
                    // When the list is filtered by user name, the full group list and offline
                    // setting are restored before switching views.
                    if (this.filteringByUsername) {
                        this.filteringByUsername = false;
                        this.showOffline = this.savedShowOffline;
                        this.groups = this.allGroups;
                        this.selectedRow = 0;
                    }
                    for (byte i = 1; i <= this.chatIndexMap.size(); ++i) {
                        if (this.chatIndexMap.get("" + i).toString().equalsIgnoreCase(this.entries[this.selectedRow].substring(2))) {
                            this.viewMode = i;
                            this.chatScrollTop = 0;
                            this.chatScrollLeft = 0;
                            break;
                        }
                    }
                    return;
                }
                ++this.chatCount;
                this.chatIndexMap.put("" + this.chatCount, this.entries[this.selectedRow].substring(2));
                ServerInfo buddy = new ServerInfo();
                buddy.name = this.entries[this.selectedRow].substring(2);
                buddy.flags = 1;
                ChannelWindow cBox = new ChannelWindow(buddy);
                if (this.avatarSize != 1 && !this.avatarCache.containsKey(buddy.name)) {
                    this.avatarCache.put(buddy.name, Image.createImage(2, 2));
                    this.chatClient.modifyTriple("" + this.chatCount, "a" + this.avatarSize * 12 + "x" + this.avatarSize * 12, buddy.name);
                }
                this.chatClient.dropItem(buddy.name);
                if (!this.loggedIn2 || this.keypadId == 2) {
                    this.chatClient.cancelItem("" + this.chatCount);
                }
                this.chatBoxes.put(this.entries[this.selectedRow].substring(2), cBox);
                this.viewMode = this.chatCount;
                this.chatScrollTop = 0;
                this.chatScrollLeft = 0;
                if (this.filteringByUsername) {
                    this.filteringByUsername = false;
                    this.showOffline = this.savedShowOffline;
                    this.groups = this.allGroups;
                    this.selectedRow = 0;
                }
                return;
            }
            if (((EntryList) this.groups.elementAt(Integer.parseInt(this.entries[this.selectedRow]))).enabled) {
                ((EntryList) this.groups.elementAt(Integer.parseInt(this.entries[this.selectedRow]))).enabled = false;
                return;
            }
            ((EntryList) this.groups.elementAt(Integer.parseInt(this.entries[this.selectedRow]))).enabled = true;
            return;
        }
        this.inputPending = false;
        if (this.chatIndexMap.get("" + this.viewMode).toString() != null) {
            ChannelWindow cBox = (ChannelWindow) this.chatBoxes.get(this.chatIndexMap.get("" + this.viewMode));
            // Sending happens only while the box is in state 2. An empty pending text opens a
            // native form instead, limited to 127 characters, and CommandHandler takes over the
            // result.
            if (cBox != null && cBox.state == 2) {
                if (cBox.pendingText.length() == 0) {
                    Form form = new Form("Input");
                    TextField message = new TextField("Input", "", 127, TextField.ANY);
                    Command submit = new Command("Ok", Command.OK, 2);
                    Command cancel = new Command("Cancel", Command.CANCEL, 2);
                    form.addCommand(submit);
                    form.addCommand(cancel);
                    form.append(message);
                    form.setCommandListener(new CommandHandler(this, submit, cBox, message));
                    this.midlet.display.setCurrent(form);
                    return;
                }
                String sender = "";
                // In group chats the user's own name is prefixed to the lines shown locally, but
                // only in mode 0 or the writing state.
                if ((cBox.mode == 0 || cBox.mode == ReadModes.STATE_WRITING) && cBox.isGroup) {
                    sender = this.userName + ": ";
                }
                String st = sender + cBox.pendingText;
                // The trailing space lets the indexOf loop find the end of the last word. The
                // search starts at index 1, so a space at index 0 never ends a line.
                st += " ";
                int spaceIndex = 0;
                String itemsSent = "";
                String itemsNotSent = "";
                // Wrap the outgoing text into lines that fit the screen width
                while (true) {
                    if ((spaceIndex = st.indexOf(" ", spaceIndex + 1)) == -1) {
                        break;
                    }
                    if (this.smallFont.stringWidth(st.substring(0, spaceIndex)) > this.getWidth() - 8) {
                        // A first word that alone is too wide has no remembered line. It is cut
                        // one character at a time from the end until it fits, and the text
                        // continues from the cut point.
                        if (itemsSent.length() == 0) {
                            int itemIndex = st.length() - 1;
                            while (true) {
                                itemsSent = st.substring(0, itemIndex);
                                if (this.smallFont.stringWidth(itemsSent) < this.getWidth() - 8) {
                                    break;
                                }
                                --itemIndex;
                            }
                            st = st.substring(itemIndex);
                        } else {
                            st = itemsNotSent;
                        }

                        // The "-2" prefix marks each locally shown line as the user's own.
                        cBox.messages.addElement("-2" + itemsSent);
                        if (cBox.messages.size() > this.visibleItemCount - 4) {
                            cBox.scrollStep = (byte) (cBox.messages.size() - (this.visibleItemCount - 4));
                        }
                        itemsSent = "";
                        spaceIndex = 0;
                        continue;
                    }
                    itemsSent = st.substring(0, spaceIndex);
                    itemsNotSent = st.substring(spaceIndex + 1);
                }

                cBox.messages.addElement("-2" + st);
                if (cBox.messages.size() > this.visibleItemCount - 4) {
                    cBox.scrollStep = (byte) (cBox.messages.size() - (this.visibleItemCount - 4));
                }

                // The server receives the unwrapped pendingText; the wrapping and any name prefix
                // affect only the local message list. Groups are addressed by chatId, private
                // chats by buddy name.
                if (cBox.isGroup) {
                    this.chatClient.notifyTriple(cBox.chatId, this.userName, cBox.pendingText);
                } else {
                    this.chatClient.sendPair(cBox.info.name, cBox.pendingText);
                }
                cBox.mode = ReadModes.STATE_READING;

                // Clears the composing state so the next key press starts a new message.
                cBox.pendingText = "";
                cBox.pendingReplace = "";
                cBox.pendingLength = 0;
                this.lastKeyTime = 0L;
                this.anchor = -1;
                this.inputCursor = 0;
                this.showCursorBlink = false;
            }
        }
    }

    private void saveAccount() {
        // An empty user name or password returns to screen 1 without touching the store or the
        // network.
        if (this.userName.equals("") || this.password.equals("")) {
            this.screenState = 1;
            return;
        }
        this.menuVisible = false;
        // The store is wiped and rewritten every time. With remember on, records 1 to 4 also hold
        // the credentials and the invisible flag; with it off, only the option values (records 5
        // to 9, 11, 12) and record 14 survive. Records 10 and 13 are never written here.
        if (this.rememberPassword) {
            this.deleteStore();
            this.openStore();
            this.saveRecord(1, this.userName);
            this.saveRecord(2, this.password);
            this.saveRecord(3, this.invisibleLogin ? "1" : "0");
            this.saveRecord(4, "1");
            this.saveRecord(5, "" + this.optionValues[0]);
            this.saveRecord(6, "" + this.optionValues[1]);
            this.saveRecord(7, "" + this.optionValues[2]);
            this.saveRecord(8, "" + this.optionValues[3]);
            this.saveRecord(9, "" + this.optionValues[4]);
            this.saveRecord(11, "" + this.optionValues[5]);
            this.saveRecord(12, "" + this.optionValues[6]);
            this.saveRecord(14, this.currentInput);
            this.closeStore();
        } else {
            this.deleteStore();
            this.openStore();
            this.saveRecord(5, "" + this.optionValues[0]);
            this.saveRecord(6, "" + this.optionValues[1]);
            this.saveRecord(7, "" + this.optionValues[2]);
            this.saveRecord(8, "" + this.optionValues[3]);
            this.saveRecord(9, "" + this.optionValues[4]);
            this.saveRecord(11, "" + this.optionValues[5]);
            this.saveRecord(12, "" + this.optionValues[6]);
            this.saveRecord(14, this.currentInput);
            this.closeStore();
        }
        // A counter of 0 means a fresh login: reconnectCount is reset, and the group list is
        // cleared further down.
        if (this.counter == 0) {
            this.reconnectCount = 0;
        }
        try {
            if (false) {
                throw (IOException) null;
            }
            this.progressText = this.busyMessages[this.languageIndex - 1];
            this.connected = this.chatClient.connect();
            // A failed connect resets every chat view to the contact list alone in slot "1", with
            // list, scroll and input state back at their starting values.
            if (!this.connected) {
                this.screenState = 1;
                this.chatBoxes.clear();
                this.chatIndexMap.clear();
                this.chatIndexMap.put("1", "Yahoo!");
                this.chatCount = 1;
                this.viewMode = 1;
                this.menuVisible = false;
                this.showOffline = false;
                this.selectedRow = 0;
                this.contactOffset = 0;
                this.inputMode = 1;
                this.introTicks = 0;
                return;
            }
        } catch (IOException e) {
        }
        if (this.groups != null && this.counter == 0) {
            this.groups.removeAllElements();
        }
        if (this.history != null) {
            this.history.removeAllElements();
        }
        // progressText is set before each blocking step so that it names the step in progress.
        this.progressText = this.getServerInfoTexts[this.languageIndex - 1];
        this.chatClient.startSession();
        this.progressText = this.loginTexts[this.languageIndex - 1];
        this.chatClient.sendTagged(this.userName, this.password, this.invisibleLogin, this.loginOption);
        this.loggedInUser = this.userName;
        this.syncing = true;
        // Invisible login sets status 8 and makes no presence announcement; a visible login starts
        // at status 0 and announces.
        if (this.invisibleLogin) {
            this.presenceStatus = 8;
        } else {
            this.presenceStatus = 0;
            this.announcePresence = true;
        }
        // Both flags are cleared here and not set again in this method.
        this.loginFailed = false;
        this.loggedIn = false;
    }
}
