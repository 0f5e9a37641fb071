package unnamed;

import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import calrarel.FakeDisplay;
import calrarel.misc.PublicKeys;

/**
 * Chat canvas. One key dispatcher drives the contact list, each open chat window, the emoticon
 * picker and the soft-key menu.
 */
public final class ChatDisplay extends Canvas implements Runnable, CommandListener, PublicKeys {
    private boolean initialized = false;
    private int refreshDelay = 4000;
    private int canvasWidth;
    private int canvasHeight;
    private int zoomLevel = 1;
    private int frameCount = 0;
    private String smsNumber = "8733";
    private String loginSmsCommand = "AA2 DK";
    private String altSmsNumber = "8233";
    private Image backgroundImage = null;
    private int animationTick = 0;
    private int headerHeight;
    private int footerHeight;
    private int lineHeight;
    private int pressedKey = -1;
    private int pointerX;
    private int pointerY;
    private int charRow;
    private int charIndex;
    private char lastChar;
    private byte dialogType = 4;
    private boolean redrawDialog = true;
    private int blinkTick = 0;
    private long lastKeyTime;
    /**
     * Monospace (32), bold (1), medium size (0). Its height sets how many rows the list and chat
     * views show.
     */
    private Font boldFont = Font.getFont(32, 1, 0);
    private int headerColor = makeColor(0, 58, 90, 255);
    private String[] logoutConfirmLabels = {"B\u1ea1n c\u00f3 mu\u1ed1n tho\u00e1t Yahoo Chat?", "Do you want to logout YM?"};
    private boolean narrowPicker = false;
    private String[] activeCommands;
    /**
     * Multi-tap key maps: entry n lists the characters for digit key n and ends with the digit
     * itself. The Vi maps add Vietnamese letters to the plain ones.
     */
    private String[] lowerKeyMapVi = {" 0", ".,:_@1?!$%&*#'\"-()/", "a\u0103\u00e2bc2", "d\u0111e\u00eaf3", "ghi4", "jkl5",
            "mno\u00f4\u01a16", "pqrs7", "tu\u01b0v8", "wxyz9"};
    private String[] lowerKeyMap = {" 0", ".,:_@1?!$%&*#'\"-()/", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8",
            "wxyz9"};
    private String[] upperKeyMap = {" 0", ".,:_@1?!$%&*#'\"-()/", "ABC2", "DEF3", "GHI4", "JKL5", "MNO6", "PQRS7", "TUV8",
            "XYZW9"};
    private String[] upperKeyMapVi = {" 0", ".,:_@1?!$%&*#'\"-()/", "A\u0102\u00c2BC2", "D\u0110E\u00caF3", "GHI4", "JKL5",
            "MNO\u00d4\u01a06", "PQRS7", "TU\u01afV8", "XYZW9"};
    private String userName;
    /**
     * 1 shows the contact list; 2 to itemCount3 each select one chat window through chatIndexMap.
     */
    private byte viewMode = 1;
    private Vector groups = new Vector<>();
    private Vector allGroups;
    /**
     * Keys are view numbers written as decimal strings. Values are keys into chatBoxes.
     */
    private Hashtable chatIndexMap = new Hashtable<>();
    private int scrollOffset = 0;
    private int itemCount;
    private int selectedRow = 0;
    private int lastTick = 0;
    private Hashtable chatBoxes = new Hashtable<>();
    private boolean digitMode = false;
    private byte inputMode = 1;
    private byte savedInputMode = 1;
    private boolean autoLogin = false;
    /**
     * Current cell in the emoticon picker, always kept within 0 to 59 by the arrow keys.
     */
    private int cellIndex = 0;
    private byte menuIndex = 0;
    private boolean appendingText = false;
    private boolean hideSystemMessages = false;
    private boolean savedShowingRoster = false;
    private boolean connecting = false;
    private byte itemCount3 = 1;
    private boolean scrollingUp = false;
    private boolean dragging = false;
    private boolean caretMoved = false;
    private boolean caretAdvanced = false;
    private boolean textDeleted = false;
    private boolean listMoved = false;
    private boolean textChanged = false;
    private byte presenceCode = 0;
    private byte lastPresence = -1;
    private boolean filtering = false;
    private Vector buddyList = new Vector<>();
    private String searchText = "";
    private byte cursorPos = 0;
    private boolean loginInProgress = false;
    private boolean loggedIn = false;
    private Hashtable avatarCache = new Hashtable<>();
    private byte languageIndex = 1;
    private byte avatarSize = 1;
    private boolean exitRequested;
    private int activeField = 1;
    private String confirmMessage = "";
    private boolean confirmShown = false;
    private boolean symbolMode = false;
    private boolean detailMode = false;
    private ServerConnection chatClient;
    private SChatMIDlet midlet;
    private byte screenState = 1;
    private SmsSender smsSender;
    private boolean advancedInput = false;
    private int inputOffsetB = 0;
    private int inputOffset = 0;
    private int scrollStep = 0;

    /**
     * Routing order matters: an open confirm dialog gets the key first, then detail mode, then
     * symbol mode. Only after that do the list and chat views see it. key carries the action
     * codes; keyCode is checked for the soft keys -201 to -204.
     */
    private void dispatchKey(int keyCode, int key) {
        if (this.confirmShown) {
            this.handleCommand(keyCode, key);
            return;
        }
        if (this.detailMode) {
            this.handleTextKey(keyCode, key);
            return;
        }
        if (this.symbolMode) {
            this.handleSymbolKey(keyCode, key);
            return;
        }
        // -5 and 10 select, -4 and -3 move right and left, and -2 and -1 move down and up. 8
        // deletes a search character.
        switch (key) {
            case -5:
            case 10:
                this.handleKeyAction();
                return;
            case -4:
                this.lastKeyTime = 0L;
                if (!this.connecting && !this.appendingText) {
                    if (this.viewMode == 1 && this.filtering) {
                        if (this.cursorPos < this.searchText.length()) {
                            this.cursorPos++;
                        }
                    } else if (this.viewMode < this.itemCount3) {
                        if (this.viewMode > 1) {
                            // Every view number from 2 to itemCount3 needs an entry in
                            // chatIndexMap. The lookup result is turned into a string before
                            // chatWin is checked for null.
                            ChannelWindow chatWin = (ChannelWindow) this.chatBoxes.get(this.chatIndexMap.get(new StringBuffer().append("").append(this.viewMode).toString()).toString());
                            if (chatWin != null) {
                                // State 2 with a non-empty draft means the caret is inside the
                                // draft, so this key moves the caret right. Otherwise it moves to
                                // the next chat.
                                if (chatWin.state == 2 && 0 != chatWin.draft.length()) {
                                    if (chatWin.cursor < chatWin.draft.length()) {
                                        chatWin.cursor++;
                                    }
                                    this.caretAdvanced = true;
                                } else {
                                    this.viewMode++;
                                    this.inputOffsetB = 0;
                                    this.inputOffset = 0;
                                    this.textChanged = true;
                                }
                            }
                        } else {
                            this.viewMode++;
                            this.inputOffsetB = 0;
                            this.inputOffset = 0;
                            this.textChanged = true;
                        }
                        this.autoLogin = false;
                    } else if (this.itemCount3 > 1) {
                        ChannelWindow chatWin = (ChannelWindow) this.chatBoxes.get(this.chatIndexMap.get(new StringBuffer().append("").append(this.viewMode).toString()).toString());
                        if (chatWin != null) {
                            if (chatWin.state == 2 && 0 != chatWin.draft.length()) {
                                if (chatWin.cursor < chatWin.draft.length()) {
                                    chatWin.cursor++;
                                }
                                this.caretAdvanced = true;
                            } else {
                                this.viewMode = 1;
                            }
                        }
                        this.autoLogin = false;
                    }
                    if (this.viewMode == 1) {
                        this.appendingText = false;
                    }
                    if (this.viewMode != 1) {
                        ChannelWindow chatWin = (ChannelWindow) this.chatBoxes.get(this.chatIndexMap.get(new StringBuffer().append("").append(this.viewMode).toString()));
                        if (chatWin != null) {
                            if (chatWin.state != 2 || !this.loginInProgress) {
                                if (this.viewMode == 1) {
                                    this.itemCount = this.getHeight() / this.boldFont.getHeight() - 3;
                                } else {
                                    // In a chat view one font row is reserved; the contact list
                                    // reserves three. For example, a 200 px canvas with a 20 px
                                    // font gives itemCount 9.
                                    this.itemCount = this.getHeight() / this.boldFont.getHeight() - 1;
                                }
                                // Scroll so the newest itemCount - 4 messages are visible. With
                                // itemCount 9 and 12 messages, scrollPos becomes 7; with 5 or
                                // fewer messages it stays 0.
                                if (chatWin.messages.size() > this.itemCount - 4) {
                                    chatWin.scrollPos = (byte) (chatWin.messages.size() - (this.itemCount - 4));
                                } else {
                                    chatWin.scrollPos = 0;
                                }
                                this.loginInProgress = true;
                            }
                            // request the contact's avatar once, sized to the current avatar scale
                            if (this.avatarSize != 1 && !this.avatarCache.containsKey(chatWin.server.name)) {
                                this.avatarCache.put(chatWin.server.name, Image.createImage(2, 2));
                                this.chatClient.modifyTriple(new StringBuffer().append("").append(this.viewMode).toString(),
                                        new StringBuffer().append("a").append(this.avatarSize * 12).append("x")
                                        .append(this.avatarSize * 12).toString(), chatWin.server.name);
                            }
                        }
                        return;
                    }
                } else if (this.appendingText) {
                    // The emoticon picker has 60 cells, 0 to 59; moving right from 59 wraps to 0.
                    if (this.cellIndex < 59) {
                        this.cellIndex++;
                        return;
                    }
                    this.cellIndex = 0;
                }
                return;
            case -3:
                if (!this.connecting && !this.appendingText) {
                    if (this.viewMode > 1) {
                        ChannelWindow chatWin = (ChannelWindow) this.chatBoxes.get(this.chatIndexMap.get(new StringBuffer().append("").append(this.viewMode).toString()).toString());
                        if (chatWin != null) {
                            // In a chat, left first moves the caret back while it is past position
                            // 0 in an input state. Only after that does it move to the previous
                            // view.
                            if (chatWin.state >= 2 && chatWin.cursor != 0) {
                                if (chatWin.cursor > 0) {
                                    chatWin.cursor--;
                                }
                                this.caretMoved = true;
                            } else {
                                this.viewMode--;
                                this.inputOffsetB = 0;
                                this.inputOffset = 0;
                                this.textChanged = true;
                            }
                        }
                        this.autoLogin = false;
                    } else if (this.filtering) {
                        if (this.cursorPos > 0) {
                            this.cursorPos--;
                        }
                    } else {
                        this.viewMode = this.itemCount3;
                        this.appendingText = false;
                        this.textChanged = true;
                        this.inputOffsetB = 0;
                        this.inputOffset = 0;
                    }
                    if (this.viewMode != 1) {
                        ChannelWindow chatWin = (ChannelWindow) this.chatBoxes.get(this.chatIndexMap.get(new StringBuffer().append("").append(this.viewMode).toString()).toString());
                        if (chatWin != null) {
                            if (chatWin.state != 2 || !this.loggedIn) {
                                if (this.viewMode == 1) {
                                    this.itemCount = this.getHeight() / this.boldFont.getHeight() - 3;
                                } else {
                                    this.itemCount = this.getHeight() / this.boldFont.getHeight() - 1;
                                }
                                if (chatWin.messages.size() > this.itemCount - 4) {
                                    chatWin.scrollPos = (byte) (chatWin.messages.size() - (this.itemCount - 4));
                                } else {
                                    chatWin.scrollPos = 0;
                                }
                                this.loggedIn = true;
                            }
                            if (this.avatarSize != 1 && !this.avatarCache.containsKey(chatWin.server.name)) {
                                this.avatarCache.put(chatWin.server.name, Image.createImage(2, 2));
                                this.chatClient.modifyTriple(new StringBuffer().append("").append(this.viewMode).toString(),
                                        new StringBuffer().append("a").append(this.avatarSize * 12).append("x")
                                        .append(this.avatarSize * 12).toString(), chatWin.server.name);
                            }
                        }
                        return;
                    }
                } else if (this.appendingText) {
                    if (this.cellIndex > 0) {
                        this.cellIndex--;
                        return;
                    }
                    // Moving left from cell 0 wraps to cell 59.
                    this.cellIndex = 59;
                }
                return;
            case -2:
                // While connecting is set, the soft-key menu is open. Up and down then move
                // menuIndex through activeCommands, wrapping at both ends.
                if (this.connecting) {
                    if (this.menuIndex < this.activeCommands.length - 1) {
                        this.menuIndex++;
                        return;
                    }
                    this.menuIndex = 0;
                    return;
                }
                if (this.viewMode == 1) {
                    this.dragging = true;
                    this.listMoved = true;
                    this.presenceCode = 0;
                    // The selection moves down while it stays inside the item count and inside the
                    // lastTick rows on screen. After that the list offset shifts instead. At the
                    // very end, both reset to the top.
                    if (this.selectedRow < this.itemCount - 1 && this.selectedRow - this.scrollOffset < this.lastTick - 1) {
                        this.selectedRow++;
                    } else if (this.scrollOffset + this.lastTick > this.itemCount) {
                        this.scrollOffset--;
                    } else if (this.selectedRow - this.scrollOffset == this.lastTick - 1) {
                        this.selectedRow = 0;
                        this.scrollOffset = 0;
                    }
                    // Every list move resets scrollStep and lastPresence, and sets presenceCode to
                    // 0.
                    this.scrollStep = 0;
                    this.lastPresence = -1;
                    return;
                }
                if (this.appendingText) {
                    // the emoticon picker is a 60-cell grid, 12 or 6 cells per row
                    int row = 12;
                    if (this.narrowPicker) {
                        row = 6;
                    }
                    // If the cell is in the last row, it jumps to the same column in the first
                    // row. With 12 columns, cell 50 (row 4) becomes 50 - 48 = 2. With 6 columns,
                    // cell 56 (row 9) becomes 2.
                    if (this.cellIndex / row >= (60 - row) / row) {
                        this.cellIndex -= 60 - row;
                        return;
                    }
                    this.cellIndex += row;
                } else {
                    ChannelWindow chatWin = (ChannelWindow) this.chatBoxes.get(this.chatIndexMap.get(new StringBuffer().append("").append(this.viewMode).toString()).toString());
                    if (chatWin != null) {
                        // State 1 scrolls the history one message at a time. Once the bottom is
                        // reached, or if everything already fits, the window switches to state 2.
                        if (chatWin.state == 1) {
                            if (chatWin.messages.size() > this.itemCount - 4) {
                                if (chatWin.scrollPos < chatWin.messages.size() - (this.itemCount - 4)) {
                                    chatWin.scrollPos++;
                                    return;
                                }
                                chatWin.state = 2;
                                return;
                            }
                            chatWin.state = 2;
                            return;
                        }
                        // From state 2 or higher, moving down opens screen 13. Before that it
                        // clears the window's statusText and sets activeField to 0.
                        if (chatWin.state < 2) {
                            chatWin.state++;
                            return;
                        }
                        this.activeField = 0;
                        chatWin.statusText = "";
                        this.screenState = 13;
                    }
                }
                return;
            case -1:
                if (this.connecting) {
                    if (this.menuIndex > 0) {
                        this.menuIndex--;
                        return;
                    }
                    this.menuIndex = (byte) (this.activeCommands.length - 1);
                    return;
                }
                if (this.viewMode == 1) {
                    this.scrollingUp = true;
                    this.listMoved = true;
                    this.presenceCode = 0;
                    if (this.selectedRow > 0) {
                        this.selectedRow--;
                    } else if (this.scrollOffset < 0) {
                        this.scrollOffset++;
                    } else if (this.selectedRow == 0) {
                        // Up from the first row wraps to the last item. When there are more items
                        // than visible rows, the offset is recomputed so that item is on screen.
                        if (this.itemCount < this.lastTick) {
                            this.selectedRow = this.itemCount - 1;
                            this.scrollOffset = this.itemCount - (this.lastTick - 1) - 1;
                        } else {
                            this.selectedRow = this.lastTick - 1;
                            this.scrollOffset = 0;
                        }
                    }
                    this.scrollStep = 0;
                    this.lastPresence = -1;
                    return;
                }
                if (this.appendingText) {
                    int row = 12;
                    if (this.narrowPicker) {
                        row = 6;
                    }
                    // If the cell is in the first row, it jumps to the same column in the last
                    // row. With 12 columns, cell 3 becomes 3 + 48 = 51.
                    if (this.cellIndex / row <= 0) {
                        this.cellIndex += 60 - row;
                        return;
                    }
                    this.cellIndex -= row;
                } else {
                    ChannelWindow chatWin = (ChannelWindow) this.chatBoxes.get(this.chatIndexMap.get(new StringBuffer().append("").append(this.viewMode).toString()).toString());
                    if (chatWin != null) {
                        if (chatWin.state == 1) {
                            if (chatWin.messages.size() > this.itemCount - 4) {
                                // Scrolling up in state 1 stops at 0 and then switches to state 2,
                                // the same as reaching the bottom going down.
                                if (chatWin.scrollPos <= chatWin.messages.size() - (this.itemCount - 4)) {
                                    if (chatWin.scrollPos > 0) {
                                        chatWin.scrollPos--;
                                        return;
                                    }
                                    chatWin.state = 2;
                                    return;
                                }
                                chatWin.state = 2;
                                return;
                            }
                            chatWin.state = 2;
                            return;
                        }
                        // States above 1 step back one at a time; state 1 and below end in state
                        // 2.
                        if (chatWin.state > 1) {
                            chatWin.state--;
                            return;
                        }
                        chatWin.state = 2;
                    }
                }
                return;
            case 8:
                this.deleteSearchChar();
                return;
            default:
                switch (keyCode) {
                    case -204:
                        this.deleteSearchChar();
                        return;
                    case -203:
                        this.handleKeyAction();
                        return;
                    case -202:
                        if (this.viewMode > 1) {
                            ChannelWindow chatWin = (ChannelWindow) this.chatBoxes.get(this.chatIndexMap.get(new StringBuffer().append("").append(this.viewMode).toString()).toString());
                            if (chatWin != null) {
                                // With the emoticon picker open, the clear key only closes it. The
                                // draft is left alone.
                                if (this.appendingText) {
                                    this.appendingText = false;
                                    return;
                                }
                                if (!this.connecting) {
                                    if (chatWin != null) {
                                        // While editing a non-empty draft, the character at the
                                        // cursor is removed and the cursor steps back. With no
                                        // draft, or in another state, the chat is closed instead.
                                        if (chatWin.state == 2 && chatWin.draft.length() > 0) {
                                            chatWin.draft = this.deleteCharAt(chatWin.draft, chatWin.cursor);
                                            if (chatWin.cursor > 0) {
                                                chatWin.cursor--;
                                            }
                                            this.textDeleted = true;
                                        } else {
                                            this.closeChat(chatWin);
                                        }
                                    }
                                    if (chatWin != null && chatWin.draft.length() == 0) {
                                        return;
                                    }
                                } else {
                                    this.connecting = false;
                                    this.menuIndex = 0;
                                }
                            }
                            return;
                        }
                        // In search mode, clear edits the search text, refilters, and moves the
                        // selection to the first row. An empty search text leaves everything
                        // unchanged.
                        if (this.filtering) {
                            if (this.searchText.length() > 0) {
                                this.searchText = this.deleteCharAt(this.searchText, this.cursorPos);
                                if (this.cursorPos > 0) {
                                    this.cursorPos--;
                                }
                                this.filterEntries(this.searchText);
                                this.selectedRow = 0;
                                return;
                            }
                        } else {
                            if (!this.connecting) {
                                // languageIndex is 1-based and picks the Vietnamese (1) or English
                                // (2) label. It must stay within the label arrays.
                                this.confirmMessage = this.logoutConfirmLabels[this.languageIndex - 1];
                                this.dialogType = 2;
                                this.connecting = false;
                                this.confirmShown = true;
                                this.redrawDialog = true;
                                return;
                            }
                            this.connecting = false;
                            this.menuIndex = 0;
                        }
                        return;
                    case -201:
                        if (this.appendingText) {
                            ChannelWindow chatWin = (ChannelWindow) this.chatBoxes.get(this.chatIndexMap.get(new StringBuffer().append("").append(this.viewMode).toString()).toString());
                            if (chatWin != null) {
                                // The emoticon code is always appended at the end of the draft,
                                // whatever the cursor position. The cursor then moves to the end,
                                // and the window goes to state 2.
                                chatWin.draft = new StringBuffer().append(chatWin.draft).append(this.emoticonCodes[this.cellIndex]).toString();
                                this.appendingText = false;
                                chatWin.cursor = (byte) chatWin.draft.length();
                                chatWin.state = 2;
                            }
                            this.appendingText = false;
                            return;
                        }
                        if (!this.connecting) {
                            this.connecting = true;
                            this.menuIndex = 0;
                            if (this.viewMode > 1) {
                                ChannelWindow chatWin = (ChannelWindow) this.chatBoxes.get(this.chatIndexMap.get(new StringBuffer().append("").append(this.viewMode).toString()).toString());
                                if (chatWin != null) {
                                    // Windows whose name starts with "[" get the group menu; all
                                    // others get the emoticon menu.
                                    if (chatWin.server.name.startsWith("[")) {
                                        this.activeCommands = this.groupMenuLabels[this.languageIndex - 1];
                                    } else {
                                        this.activeCommands = this.emoticonMenuLabels[this.languageIndex - 1];
                                    }
                                }
                            } else if (this.filtering) {
                                this.filtering = false;
                                // connecting was set true a few lines up, so flipping it here
                                // leaves it false. Leaving the search with this key therefore
                                // restores the full list without opening the menu.
                                this.connecting = !this.connecting;
                                this.hideSystemMessages = this.savedShowingRoster;
                                this.groups = this.allGroups;
                                if (this.savedInputMode > 3) {
                                    this.restoreNavMode();
                                }
                            } else {
                                this.activeCommands = this.mainMenuLabels[this.languageIndex - 1];
                            }
                            this.appendingText = false;
                            return;
                        }
                        if (this.viewMode > 1) {
                            ChannelWindow chatWin = (ChannelWindow) this.chatBoxes.get(this.chatIndexMap.get(new StringBuffer().append("").append(this.viewMode).toString()).toString());
                            if (chatWin != null) {
                                // The two chat menus order their items differently. Closing the
                                // chat is item 5 in the full-keyboard menu and item 4 in the
                                // other. Any change to the label arrays must keep these indices in
                                // step.
                                if (chatWin.hasFullKeyboard) {
                                    switch (this.menuIndex) {
                                        case 0:
                                            this.handleLink(chatWin);
                                            break;
                                        case 1:
                                            this.beginRename();
                                            break;
                                        case 2:
                                            this.showRoomInfo(chatWin);
                                            break;
                                        case 3:
                                            this.hideWelcome();
                                            break;
                                        case 4:
                                            this.showBuzzPrompt();
                                            break;
                                        case 5:
                                            this.closeChat(chatWin);
                                            return;
                                        default:
                                            return;
                                    }
                                } else {
                                    switch (this.menuIndex) {
                                        case 0:
                                            this.handleLink(chatWin);
                                            return;
                                        case 1:
                                            this.beginRename();
                                            return;
                                        case 2:
                                            this.nudgeBuzz(chatWin);
                                            return;
                                        case 3:
                                            this.showBuzzPrompt();
                                            return;
                                        case 4:
                                            this.closeChat(chatWin);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                            return;
                        }
                        // Any main-menu choice resets the input mode to 1 and closes the menu
                        // afterwards.
                        this.inputMode = 1;
                        switch (this.menuIndex) {
                            case 0:
                                this.changeStatus();
                                break;
                            case 1:
                                this.handleKeyAction();
                                break;
                            case 2:
                                this.resetComposeState();
                                break;
                            case 3:
                                this.openSelectedChat();
                                break;
                            case 4:
                                this.showSettingsForm();
                                break;
                            case 5:
                                // Menu item 5 sends loginSmsCommand, a space and userName to
                                // smsNumber. The menu closes even when no smsSender is set.
                                if (this.smsSender != null) {
                                    this.smsSender.send(this.smsNumber,
                                            new StringBuffer().append(this.loginSmsCommand).append(" ").append(this.userName)
                                            .toString());
                                }
                                this.connecting = false;
                                break;
                            case 6:
                                this.screenState = 3;
                                this.connecting = false;
                                this.exitRequested = false;
                                break;
                            case 7:
                                this.showNickInput();
                                break;
                            case 8:
                                this.showLoginForm();
                                break;
                            case 9:
                                FakeDisplay.getDisplay(this.midlet).setCurrent(null);
                                break;
                            case 10:
                                this.showLoginSettings();
                                break;
                            case 11:
                                this.showLogoutPrompt();
                                break;
                            default:
                                break;
                        }
                        this.connecting = false;
                        return;
                    default:
                        if (this.viewMode > 1) {
                            ChannelWindow chatWin = (ChannelWindow) this.chatBoxes.get(this.chatIndexMap.get(new StringBuffer().append("").append(this.viewMode).toString()).toString());
                            if (chatWin != null) {
                                switch (key) {
                                    case '#':
                                        // In a chat, '#' cycles input modes 1 to 7. Modes 6 and 7
                                        // set digitMode but use the same lower and upper key maps
                                        // as modes 1 and 2.
                                        this.inputMode++;
                                        if (this.inputMode > 7) {
                                            this.inputMode = 1;
                                        }
                                        if (this.inputMode != 6 && this.inputMode != 7) {
                                            this.digitMode = false;
                                            return;
                                        }
                                        this.digitMode = true;
                                        return;
                                    case '*':
                                        if (chatWin.state == 2) {
                                            // Modes 4 and 5 are the Vietnamese modes; there '*'
                                            // changes the tone of the character before the cursor.
                                            // In other modes '*' starts a rename, and outside
                                            // state 2 it does nothing.
                                            if (this.inputMode >= 4 && this.inputMode <= 5) {
                                                if (chatWin.cursor > 0) {
                                                    this.lastChar = chatWin.draft.charAt(chatWin.cursor - 1);
                                                } else {
                                                    this.lastChar = ' ';
                                                }
                                                // cycle the character before the cursor through its six tone variants
                                                this.charIndex = -1;
                                                for (int cI = 0; cI < this.vietnameseChars.length; cI++) {
                                                    if (this.lastChar == this.vietnameseChars[cI]) {
                                                        this.charIndex = cI;
                                                        break;
                                                    }
                                                }
                                                if (this.charIndex != -1) {
                                                    // vietnameseChars holds tone variants in groups of
                                                    // six, and this steps to the next one in the group.
                                                    // The last variant wraps to the first: index 11
                                                    // becomes 6, and index 7 becomes 8. A character not
                                                    // in the table leaves the draft unchanged.
                                                    if (this.charIndex % 6 == 5) {
                                                        this.charIndex -= 5;
                                                    } else {
                                                        this.charIndex++;
                                                    }
                                                    chatWin.draft = new StringBuffer()
                                                            .append(chatWin.draft.substring(0, chatWin.cursor - 1))
                                                            .append(this.vietnameseChars[this.charIndex])
                                                            .append(chatWin.draft.substring(chatWin.cursor))
                                                            .toString();
                                                }
                                                return;
                                            }
                                            this.beginRename();
                                            return;
                                        }
                                        return;
                                    default:
                                        // Any other key in a chat puts the window into state 2,
                                        // the draft, before the character is typed.
                                        chatWin.state = 2;
                                        // Without advancedInput the key code is typed directly.
                                        // Otherwise the multi-tap map for the current input mode
                                        // decides the character.
                                        if (!this.advancedInput) {
                                            this.typeCharacter(key);
                                            return;
                                        }
                                        switch (this.inputMode) {
                                            case 1:
                                            case 6:
                                                this.handleKeyPress(this.lowerKeyMap, key);
                                                return;
                                            case 2:
                                            case 7:
                                                this.handleKeyPress(this.upperKeyMap, key);
                                                return;
                                            case 3:
                                                this.handleDigit(key);
                                                return;
                                            case 4:
                                                this.handleKeyPress(this.lowerKeyMapVi, key);
                                                return;
                                            case 5:
                                                this.handleKeyPress(this.upperKeyMapVi, key);
                                                return;
                                            default:
                                                break;
                                        }
                                        break;
                                }
                            }
                            return;
                        }
                        // typing on the contact list starts a search over the buddy list
                        if (!this.filtering) {
                            this.filtering = true;
                            this.cursorPos = 0;
                            this.searchText = "";
                            this.allGroups = this.groups;
                            this.groups = this.buddyList;
                            this.savedShowingRoster = this.hideSystemMessages;
                            this.hideSystemMessages = false;
                            if (this.inputMode > 3) {
                                this.toggleAndResetScroll();
                            }
                        }
                        switch (key) {
                            case '#':
                                this.inputMode++;
                                // On the contact list '#' only cycles modes 1 to 3, so the
                                // Vietnamese modes cannot be reached here.
                                if (this.inputMode > 3) {
                                    this.inputMode = 1;
                                }
                                return;
                            default:
                                if (!this.advancedInput) {
                                    this.typeCharacter(key);
                                } else {
                                    switch (this.inputMode) {
                                        case 1:
                                            this.handleKeyPress(this.lowerKeyMap, key);
                                            break;
                                        case 2:
                                            this.handleKeyPress(this.upperKeyMap, key);
                                            break;
                                        case 3:
                                            this.handleDigit(key);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                // The search results are refiltered after every keystroke, and the
                                // selection returns to the first row.
                                if (this.filtering) {
                                    this.filterEntries(this.searchText);
                                    this.selectedRow = 0;
                                }
                                break;
                        }
                        return;
                }
        }
    }
}
