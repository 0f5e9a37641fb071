package unnamed;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import calrarel.misc.PublicKeys;

/**
 * A full-screen canvas that turns touches into the same (actionCode, keyCode) pairs the key
 * handlers already receive, for example -201/-6 for a left bottom-bar tap and -202/-7 for a right
 * one. Each screen number decides which regions exist and which handler gets the pair.
 */
public final class ChatDisplay extends Canvas implements Runnable, CommandListener, PublicKeys {

    // عند تفعيله يُتجاهَل رفع الإصبع التالي ويُطلب إعادة الرسم فقط
    private boolean running = false;
    private int idleTimeout = 4000;
    private int screenWidth;
    private int screenHeight;
    private int screenState = 1;
    private int frameCounter = 0;
    private String shortCode = "8733";
    private int tickCounter = 0;
    private int lastKey;
    // رمز الأمر ورمز المفتاح اللذان يُمرَّران إلى معالج الشاشة الحالية
    private int actionCode;
    private int keyCode;
    private int editAction = -1;
    // آخر موضع لمس، يُستخدم لاكتشاف السحب
    private int oldX;
    private int oldY;
    private byte dialogType = 4;
    private boolean confirmYes = true;
    private Vector dialogLines = new Vector<>();
    private Font smallFont = Font.getFont(32, 0, 8);
    private Font boldFont = Font.getFont(32, 1, 0);
    private Font plainFont = Font.getFont(32, 0, 0);
    private String[] exitPromptTexts = {"B\u1ea1n c\u00f3 mu\u1ed1n t\u1eaft \u1ee9ng d\u1ee5ng?", "Do you want to exit?"};
    private String[] checkNetworkTexts = {"Ki\u1ec3m tra m\u1ea1ng...", "Check network..."};
    private int startupOption = 0;
    private boolean startupLocked = false;
    private boolean compactEmoticons = false;
    private Sprite emoticonSprite;
    private Image logoImage;
    private String[] menuArray;
    private byte menuRowCount = 5;
    private byte menuOffset = 0;
    private boolean canScrollUp = false;
    private boolean canScrollDown = false;
    private boolean savePassword = false;
    private boolean autoLogin = false;
    private byte loginField = 1;
    private String userName;
    private String password = "";
    private String maskedPassword = "";
    private byte userNameLength = 0;
    private byte passwordLength = 0;
    private String editText = "";
    private byte caretPos = 0;
    private Vector editKeys = new Vector<>();
    private boolean editing = false;
    private byte viewMode = 1;
    private Hashtable tabNames = new Hashtable<>();
    private int listScroll = 0;
    private int listPageSize;
    private int listSelection = 0;
    private int listItemCount = 0;
    private Hashtable conversations = new Hashtable<>();
    private byte searchField = 1;
    private int emoticonIndex = 0;
    private byte menuIndex = 0;
    private boolean emoticonPickerOpen = false;
    private boolean menuOpen = false;
    private boolean needsRepaint = false;
    private byte tabCount = 1;
    private int headerHeight = smallFont.getHeight() * 3 / 2;
    private boolean hold = false;
    private boolean visible = false;
    private boolean pointerHeld = false;
    private boolean pointerDragged = false;
    private int firstVisibleTab;
    private int settingsRow = 0;
    // 1 = الفيتنامية، 2 = الإنجليزية
    private byte language = 1;
    private String searchText = "";
    private byte searchTextLength = 0;
    private String[] optionValues = optionValueSets[0];
    private String customValue = "";
    private int selectedField = 1;
    private int optionIndex = 0;
    private boolean customValueEnabled = false;
    private int customValueLength = 0;
    private boolean extraOptionChecked = false;
    private String firstFieldText = "";
    private String secondFieldText = "";
    private int firstFieldLength = 0;
    private int secondFieldLength = 0;
    private int pageScroll = 0;
    private int pageSelection = 0;
    private int pageItemCount = 0;
    private String dialogMessage = "";
    private boolean dialogOpen = false;
    private boolean symbolPickerOpen = false;
    private boolean inputDialogOpen = false;
    private String statusText = "";
    private String inputDialogText = "";
    private int inputDialogTextLength = 0;
    private byte currentScreen = 1;
    // الشاشة التي يُعاد إليها بعد انتهاء إدخال النص
    private byte returnScreen = 1;
    private boolean checkingNetwork = false;
    private boolean dialogHasChoice = false;
    private boolean dialogLocked = false;

    // يحوّل موضع اللمس عند رفع الإصبع إلى أمر المفتاح المناسب للشاشة الحالية
    protected final void pointerReleased(int xPos, int yPos) {
        // Every release restores the idle timeout to its starting value of 4000.
        idleTimeout = 4000;
        // Drag and hold flags are cleared before the early return, so they are clear on both
        // paths.
        pointerDragged = false;
        pointerHeld = false;
        if (running) {
            running = false;
            needsRepaint = true;
            return;
        }
        switch (currentScreen) {
            case 1:
                if (dialogOpen) {
                    // The dialog is (lines+2) small-font lines tall and centred vertically. Its
                    // button row starts 8 px below the text lines and is one line plus 4 px tall.
                    // Example with height 320, font 16 and 3 lines: top 120, buttons at y
                    // 176..196.
                    if (yPos >= (getHeight() - (dialogLines.size() + 2) * smallFont.getHeight()) / 2 + dialogLines.size() * smallFont.getHeight() + 8
                            && yPos <= (getHeight() - (dialogLines.size() + 2) * smallFont.getHeight()) / 2
                            + dialogLines.size() * smallFont.getHeight() + smallFont.getHeight() + 12) {
                        // In the dialog a tap exactly on the midline counts as the right button,
                        // because the test is strict <. The bottom bar uses <= and gives that
                        // pixel to the left.
                        if (xPos < getWidth() / 2) {
                            confirmYes = true;
                            actionCode = -201;
                            keyCode = -6;
                        } else {
                            confirmYes = false;
                            actionCode = -202;
                            keyCode = -7;
                        }
                        handleCommand(actionCode, keyCode);
                    }
                    break;
                }
                if (inputDialogOpen) {
                    if (!menuOpen) {
                        // The input dialog's text field is one line plus 4 px, centred vertically.
                        // Example at height 320 with font 16: y 157..177. The editor returns to
                        // screen 1 afterwards.
                        if (yPos >= (getHeight() - smallFont.getHeight()) / 2 + 5
                                && yPos <= (getHeight() - smallFont.getHeight()) / 2 + smallFont.getHeight() + 9) {
                            editText = inputDialogText;
                            caretPos = (byte) editText.length();
                            returnScreen = 1;
                            currentScreen = 12;
                        }
                    } else {
                        // Menu rows stack upward from the bottom bar, one bold line each. Example
                        // with height 320, bold height 18, small font 16 and 3 items: rows start
                        // at 246, 264 and 282. All three rows are tested whatever the menu length.
                        if (yPos >= getHeight() - boldFont.getHeight() * menuArray.length - smallFont.getHeight() * 9 / 8 - 2 && yPos
                                <= getHeight() - boldFont.getHeight() * menuArray.length - smallFont.getHeight() * 9 / 8 - 2
                                + boldFont.getHeight()) {
                            menuIndex = 0;
                            actionCode = -201;
                            keyCode = -6;
                            handleKeyPress(actionCode, keyCode);
                        }
                        if (yPos >= getHeight() - boldFont.getHeight() * menuArray.length - smallFont.getHeight() * 9 / 8 - 2
                                + boldFont.getHeight() && yPos <= getHeight() - boldFont.getHeight() * menuArray.length
                                - smallFont.getHeight() * 9 / 8 - 2 + (boldFont.getHeight() << 1)) {
                            menuIndex = 1;
                            actionCode = -201;
                            keyCode = -6;
                            handleKeyPress(actionCode, keyCode);
                        }
                        if (yPos >= getHeight() - boldFont.getHeight() * menuArray.length - smallFont.getHeight() * 9 / 8 - 2
                                + (boldFont.getHeight() << 1) && yPos <= getHeight() - boldFont.getHeight() * menuArray.length
                                - smallFont.getHeight() * 9 / 8 - 2 + boldFont.getHeight() * 3) {
                            menuIndex = 2;
                            actionCode = -201;
                            keyCode = -6;
                            handleKeyPress(actionCode, keyCode);
                        }
                    }
                    // The bottom bar is tested even when the menu is open, and it goes to
                    // handleTextKey rather than handleKeyPress.
                    if (yPos >= getHeight() - boldFont.getHeight()) {
                        if (xPos <= getWidth() / 2) {
                            actionCode = -201;
                            keyCode = -6;
                        } else {
                            actionCode = -202;
                            keyCode = -7;
                        }
                        handleTextKey(actionCode, keyCode);
                    }
                    break;
                }
                if (symbolPickerOpen) {
                    int left = 0;
                    int cellSize = plainFont.getHeight() + 4;
                    int top = 0;
                    if (getWidth() > getHeight()) {
                        getHeight();
                    } else {
                        getWidth();
                    }
                    // The symbol grid is 8 cells wide and 5 high, with cells one plain-font height
                    // plus 4 and centred on screen. Example on a 240x320 screen with font height
                    // 16: cells are 20 px and the grid spans x 40..200 and y 110..210. A tap at
                    // (105,155) gives column 3 and row 2, so selectedField is 2*8+3 = 19.
                    if (xPos >= (getWidth() - (cellSize << 3)) / 2 && xPos <= (getWidth() - (cellSize << 3)) / 2 + (cellSize << 3)
                            && yPos >= (getHeight() - cellSize * 5) / 2 && yPos <= (getHeight() - cellSize * 5) / 2 + cellSize * 5) {
                        int gridRow = 0;
                        int gridColumn = 0;
                        int column = (xPos - (getWidth() - (cellSize << 3)) / 2) / cellSize;
                        // The index is row-major with 8 entries per row. It is sent with keyCode
                        // -5 rather than the soft-key code, so the handler can tell a grid pick
                        // from a bottom-bar tap.
                        selectedField = ((yPos - (getHeight() - cellSize * 5) / 2) / cellSize << 3) + column;
                        actionCode = -201;
                        keyCode = -5;
                        handleOptionAction(actionCode, keyCode);
                    }
                    if (yPos >= getHeight() - boldFont.getHeight()) {
                        if (xPos <= getWidth() / 2) {
                            actionCode = -201;
                            keyCode = -6;
                        } else {
                            actionCode = -202;
                            keyCode = -7;
                        }
                        handleOptionAction(actionCode, keyCode);
                    }
                    break;
                }
                if (menuOpen) {
                    // Five visible rows sit above the bottom bar starting at height - 5 bold lines
                    // - 11/8 small lines - 2. menuIndex is menuOffset plus the visible row.
                    if (yPos >= getHeight() - boldFont.getHeight() * menuRowCount - smallFont.getHeight() * 11 / 8 - 2
                            && yPos <= getHeight() - boldFont.getHeight() * menuRowCount - smallFont.getHeight() * 11 / 8 - 2 + boldFont.getHeight()) {
                        // While the list can scroll, the first row is split. The part up to the
                        // first label's width selects the item, and the rest sends the up pair
                        // 221/-1. The last row works the same way with the down pair 222/-2.
                        if (!canScrollUp) {
                            menuIndex = menuOffset;
                            actionCode = -201;
                            keyCode = -6;
                        } else if (xPos <= getWidth() / 20 + smallFont.stringWidth(menuArray[0]) - 15) {
                            menuIndex = menuOffset;
                            actionCode = -201;
                            keyCode = -6;
                        } else {
                            actionCode = 221;
                            keyCode = -1;
                        }
                        handleKeyPress(actionCode, keyCode);
                    }
                    if (yPos >= getHeight() - boldFont.getHeight() * menuRowCount - smallFont.getHeight() * 11 / 8 - 2 + boldFont.getHeight() && yPos
                            <= getHeight() - boldFont.getHeight() * menuRowCount - smallFont.getHeight() * 11 / 8 - 2
                            + (boldFont.getHeight() << 1)) {
                        menuIndex = (byte) (1 + menuOffset);
                        actionCode = -201;
                        keyCode = -6;
                        handleKeyPress(actionCode, keyCode);
                    }
                    if (yPos >= getHeight() - boldFont.getHeight() * menuRowCount - smallFont.getHeight() * 11 / 8 - 2 + (boldFont.getHeight() << 1)
                            && yPos
                            <= getHeight() - boldFont.getHeight() * menuRowCount - smallFont.getHeight() * 11 / 8 - 2 + boldFont.getHeight() * 3) {
                        menuIndex = (byte) (2 + menuOffset);
                        actionCode = -201;
                        keyCode = -6;
                        handleKeyPress(actionCode, keyCode);
                    }
                    if (yPos >= getHeight() - boldFont.getHeight() * menuRowCount - smallFont.getHeight() * 11 / 8 - 2 + boldFont.getHeight() * 3
                            && yPos <= getHeight() - boldFont.getHeight() * menuRowCount - smallFont.getHeight() * 11 / 8 - 2
                            + (boldFont.getHeight() << 2)) {
                        menuIndex = (byte) (3 + menuOffset);
                        actionCode = -201;
                        keyCode = -6;
                        handleKeyPress(actionCode, keyCode);
                    }
                    if (yPos >= getHeight() - boldFont.getHeight() * menuRowCount - smallFont.getHeight() * 11 / 8 - 2 + (boldFont.getHeight() << 2)
                            && yPos
                            <= getHeight() - boldFont.getHeight() * menuRowCount - smallFont.getHeight() * 11 / 8 - 2 + boldFont.getHeight() * 5) {
                        if (!canScrollDown) {
                            menuIndex = (byte) (4 + menuOffset);
                            actionCode = -201;
                            keyCode = -6;
                        } else if (xPos <= getWidth() / 20 + smallFont.stringWidth(menuArray[0]) - 15) {
                            menuIndex = (byte) (4 + menuOffset);
                            actionCode = -201;
                            keyCode = -6;
                        } else {
                            actionCode = 222;
                            keyCode = -2;
                        }
                        handleKeyPress(actionCode, keyCode);
                    }
                    if (yPos >= getHeight() - boldFont.getHeight()) {
                        if (xPos <= getWidth() / 2) {
                            actionCode = -201;
                            keyCode = -6;
                        } else {
                            actionCode = -202;
                            keyCode = -7;
                        }
                        handleKeyPress(actionCode, keyCode);
                    }
                    break;
                }
                // Login rows are laid out below the header and logo, so logoImage must already be
                // loaded on this screen. headerHeight is 1.5 small lines, for example 24 for font
                // 16.
                if (yPos >= headerHeight + logoImage.getHeight() + smallFont.getHeight()
                        && yPos <= headerHeight + logoImage.getHeight() + 2 * smallFont.getHeight() + 5) {
                    loginField = 1;
                    editText = userName;
                    caretPos = (byte) editText.length();
                    returnScreen = 1;
                    currentScreen = 12;
                }
                if (yPos >= headerHeight + logoImage.getHeight() + 3 * smallFont.getHeight() + 10
                        && yPos <= headerHeight + logoImage.getHeight() + 4 * smallFont.getHeight() + 15) {
                    // The password editor always opens empty and is never prefilled.
                    loginField = 2;
                    editText = "";
                    caretPos = (byte) editText.length();
                    returnScreen = 1;
                    currentScreen = 12;
                }
                if (yPos >= headerHeight + logoImage.getHeight() + 4 * smallFont.getHeight() + 20
                        && yPos <= headerHeight + logoImage.getHeight() + 5 * smallFont.getHeight() + 22) {
                    loginField = 3;
                    savePassword = !savePassword;
                }
                if (yPos >= headerHeight + logoImage.getHeight() + 5 * smallFont.getHeight() + 26
                        && yPos <= headerHeight + logoImage.getHeight() + 6 * smallFont.getHeight() + 28) {
                    loginField = 4;
                    autoLogin = !autoLogin;
                }
                if (yPos >= headerHeight + logoImage.getHeight() + 6 * smallFont.getHeight() + 35
                        && yPos <= headerHeight + logoImage.getHeight() + 7 * smallFont.getHeight() + 50) {
                    // Moving to screen 0 with checkingNetwork set starts the login attempt. The
                    // status text is indexed by language - 1, so language must be 1 or 2.
                    loginField = 5;
                    currentScreen = 0;
                    statusText = checkNetworkTexts[language - 1];
                    checkingNetwork = true;
                }
                // The left half toggles the menu and reloads its labels for the current language.
                // The break keeps the exit prompt from also opening.
                if (yPos >= getHeight() - boldFont.getHeight()) {
                    if (xPos <= getWidth() / 2) {
                        menuOpen = !menuOpen;
                        menuIndex = 0;
                        menuArray = menuArrays[language - 1];
                        break;
                    }
                    // The exit prompt opens with "yes" preselected.
                    dialogMessage = exitPromptTexts[language - 1];
                    dialogType = 1;
                    dialogOpen = true;
                    confirmYes = true;
                }
                break;
            case 2:
                // With a dialog open, a tap outside its button row is not consumed. It falls
                // through to the bottom-bar check at the end of this screen.
                if (dialogOpen) {
                    if (yPos >= (getHeight() - (dialogLines.size() + 2) * smallFont.getHeight()) / 2 + dialogLines.size() * smallFont.getHeight() + 8
                            && yPos <= (getHeight() - (dialogLines.size() + 2) * smallFont.getHeight()) / 2
                            + dialogLines.size() * smallFont.getHeight() + smallFont.getHeight() + 12) {
                        // Two buttons are offered only when the dialog has a choice, is not locked
                        // and is not type 11. Otherwise only the middle third of the button row
                        // confirms, for example 80 < x < 160 at width 240.
                        if (!dialogLocked && dialogHasChoice && dialogType != 11) {
                            if (xPos < getWidth() / 2) {
                                confirmYes = true;
                                actionCode = -201;
                                keyCode = -6;
                            } else {
                                confirmYes = false;
                                actionCode = -202;
                                keyCode = -7;
                            }
                            handleCommand(actionCode, keyCode);
                            break;
                        }
                        if (xPos > getWidth() / 3 && xPos < (getWidth() << 1) / 3) {
                            confirmYes = true;
                            actionCode = -201;
                            keyCode = -6;
                            handleCommand(actionCode, keyCode);
                        }
                        break;
                    }
                } else if (inputDialogOpen) {
                    if (yPos >= (getHeight() - smallFont.getHeight()) / 2 + 5
                            && yPos <= (getHeight() - smallFont.getHeight()) / 2 + smallFont.getHeight() + 9) {
                        editText = inputDialogText;
                        caretPos = (byte) editText.length();
                        returnScreen = 2;
                        currentScreen = 12;
                    }
                } else {
                    if (symbolPickerOpen) {
                        int left = 0;
                        int cellSize = plainFont.getHeight() + 4;
                        int top = 0;
                        if (getWidth() > getHeight()) {
                            getHeight();
                        } else {
                            getWidth();
                        }
                        if (xPos >= (getWidth() - (cellSize << 3)) / 2 && xPos <= (getWidth() - (cellSize << 3)) / 2 + (cellSize << 3)
                                && yPos >= (getHeight() - cellSize * 5) / 2 && yPos <= (getHeight() - cellSize * 5) / 2 + cellSize * 5) {
                            int gridRow = 0;
                            int gridColumn = 0;
                            int column = (xPos - (getWidth() - (cellSize << 3)) / 2) / cellSize;
                            selectedField = ((yPos - (getHeight() - cellSize * 5) / 2) / cellSize << 3) + column;
                            actionCode = -201;
                            keyCode = -5;
                            handleOptionAction(actionCode, keyCode);
                        }
                        if (yPos >= getHeight() - boldFont.getHeight()) {
                            if (xPos <= getWidth() / 2) {
                                actionCode = -201;
                                keyCode = -6;
                            } else {
                                actionCode = -202;
                                keyCode = -7;
                            }
                            handleOptionAction(actionCode, keyCode);
                        }
                        break;
                    }
                    if (menuOpen) {
                        // These branches end the screen with break, so a hit row is dispatched
                        // once and the bottom-bar check is skipped. A miss still reaches it.
                        if (viewMode == 1) {
                            if (yPos >= getHeight() - boldFont.getHeight() * menuRowCount - smallFont.getHeight() * 11 / 8 - 2 && yPos
                                    <= getHeight() - boldFont.getHeight() * menuRowCount - smallFont.getHeight() * 11 / 8 - 2
                                    + boldFont.getHeight()) {
                                if (!canScrollUp) {
                                    menuIndex = menuOffset;
                                    actionCode = -201;
                                    keyCode = -6;
                                } else if (xPos <= getWidth() / 20 + smallFont.stringWidth(menuArray[0]) - 15) {
                                    menuIndex = menuOffset;
                                    actionCode = -201;
                                    keyCode = -6;
                                } else {
                                    actionCode = 221;
                                    keyCode = -1;
                                }
                                handleNavKey(actionCode, keyCode);
                                break;
                            }
                            if (yPos >= getHeight() - boldFont.getHeight() * menuRowCount - smallFont.getHeight() * 11 / 8 - 2
                                    + boldFont.getHeight() && yPos <= getHeight() - boldFont.getHeight() * menuRowCount
                                    - smallFont.getHeight() * 11 / 8 - 2 + (boldFont.getHeight() << 1)) {
                                menuIndex = (byte) (1 + menuOffset);
                                actionCode = -201;
                                keyCode = -6;
                                handleNavKey(actionCode, keyCode);
                                break;
                            }
                            if (yPos >= getHeight() - boldFont.getHeight() * menuRowCount - smallFont.getHeight() * 11 / 8 - 2
                                    + (boldFont.getHeight() << 1) && yPos <= getHeight() - boldFont.getHeight() * menuRowCount
                                    - smallFont.getHeight() * 11 / 8 - 2 + boldFont.getHeight() * 3) {
                                menuIndex = (byte) (2 + menuOffset);
                                actionCode = -201;
                                keyCode = -6;
                                handleNavKey(actionCode, keyCode);
                                break;
                            }
                            if (yPos >= getHeight() - boldFont.getHeight() * menuRowCount - smallFont.getHeight() * 11 / 8 - 2
                                    + boldFont.getHeight() * 3 && yPos <= getHeight() - boldFont.getHeight() * menuRowCount
                                    - smallFont.getHeight() * 11 / 8 - 2 + (boldFont.getHeight() << 2)) {
                                menuIndex = (byte) (3 + menuOffset);
                                actionCode = -201;
                                keyCode = -6;
                                handleNavKey(actionCode, keyCode);
                                break;
                            }
                            if (yPos >= getHeight() - boldFont.getHeight() * menuRowCount - smallFont.getHeight() * 11 / 8 - 2
                                    + (boldFont.getHeight() << 2) && yPos <= getHeight() - boldFont.getHeight() * menuRowCount
                                    - smallFont.getHeight() * 11 / 8 - 2 + boldFont.getHeight() * 5) {
                                if (!canScrollDown) {
                                    menuIndex = (byte) (4 + menuOffset);
                                    actionCode = -201;
                                    keyCode = -6;
                                } else if (xPos <= getWidth() / 20 + smallFont.stringWidth(menuArray[0]) - 15) {
                                    menuIndex = (byte) (4 + menuOffset);
                                    actionCode = -201;
                                    keyCode = -6;
                                } else {
                                    actionCode = 222;
                                    keyCode = -2;
                                }
                                handleNavKey(actionCode, keyCode);
                                break;
                            }
                        } else {
                            if (yPos >= getHeight() - boldFont.getHeight() * menuRowCount - smallFont.getHeight() * 11 / 8 - 2 && yPos
                                    <= getHeight() - boldFont.getHeight() * menuRowCount - smallFont.getHeight() * 11 / 8 - 2
                                    + boldFont.getHeight()) {
                                menuIndex = 0;
                                actionCode = -201;
                                keyCode = -6;
                                handleNavKey(actionCode, keyCode);
                                break;
                            }
                            if (yPos >= getHeight() - boldFont.getHeight() * menuRowCount - smallFont.getHeight() * 11 / 8 - 2
                                    + boldFont.getHeight() && yPos <= getHeight() - boldFont.getHeight() * menuRowCount
                                    - smallFont.getHeight() * 11 / 8 - 2 + (boldFont.getHeight() << 1)) {
                                menuIndex = 1;
                                actionCode = -201;
                                keyCode = -6;
                                handleNavKey(actionCode, keyCode);
                                break;
                            }
                            if (yPos >= getHeight() - boldFont.getHeight() * menuRowCount - smallFont.getHeight() * 11 / 8 - 2
                                    + (boldFont.getHeight() << 1) && yPos <= getHeight() - boldFont.getHeight() * menuRowCount
                                    - smallFont.getHeight() * 11 / 8 - 2 + boldFont.getHeight() * 3) {
                                menuIndex = 2;
                                actionCode = -201;
                                keyCode = -6;
                                handleNavKey(actionCode, keyCode);
                                break;
                            }
                            if (yPos >= getHeight() - boldFont.getHeight() * menuRowCount - smallFont.getHeight() * 11 / 8 - 2
                                    + boldFont.getHeight() * 3 && yPos <= getHeight() - boldFont.getHeight() * menuRowCount
                                    - smallFont.getHeight() * 11 / 8 - 2 + (boldFont.getHeight() << 2)) {
                                menuIndex = 3;
                                actionCode = -201;
                                keyCode = -6;
                                handleNavKey(actionCode, keyCode);
                                break;
                            }
                            if (menuArray.length > 4 && yPos >= getHeight() - boldFont.getHeight() * menuRowCount - smallFont.getHeight() * 11 / 8 - 2
                                    + (boldFont.getHeight() << 2) && yPos <= getHeight() - boldFont.getHeight() * menuRowCount
                                    - smallFont.getHeight() * 11 / 8 - 2 + boldFont.getHeight() * 5) {
                                menuIndex = 4;
                                actionCode = -201;
                                keyCode = -6;
                                handleNavKey(actionCode, keyCode);
                                break;
                            }
                        }
                    } else if (emoticonPickerOpen) {
                        // عدد الأعمدة في شبكة الوجوه التعبيرية
                        int columns = 12;
                        if (compactEmoticons) {
                            columns = 6;
                        }
                        if (yPos >= getHeight() - boldFont.getHeight() * 3 - (emoticonSprite.getHeight() * 3 - 6) && yPos <= getHeight()
                                - boldFont.getHeight() * 3 - (emoticonSprite.getHeight() * 3 - 6) + emoticonSprite.getHeight() * 3 + 8 && xPos >= 4
                                && xPos <= emoticonSprite.getWidth() * columns + 5) {
                            // The picker shows three rows. Once the selected row is 3 or more, the
                            // window starts two rows above it so that the selection stays on the
                            // last visible row. Example: 12 columns, 16x16 sprite, bold height 18,
                            // screen height 320, current index 40. The grid top is 320-54-42 =
                            // 224, and firstRow is 40/12-2 = 1. A tap at (40,250) gives column 2
                            // and row 26/19 = 1, so the new index is 12+2+12 = 26.
                            int firstRow = 0;
                            if (emoticonIndex / columns >= 3) {
                                firstRow = emoticonIndex / columns - 2;
                            }
                            int column = (xPos - 4) / emoticonSprite.getWidth();
                            emoticonIndex = (yPos - (getHeight() - boldFont.getHeight() * 3 - (emoticonSprite.getHeight() * 3 - 6)))
                                    / (emoticonSprite.getHeight() + 3) * columns + column + firstRow * columns;
                            // 59 is the highest index accepted here. Anything above it is moved
                            // back by exactly one row.
                            if (emoticonIndex > 59) {
                                emoticonIndex -= columns;
                            }
                            actionCode = -201;
                            keyCode = -6;
                            handleNavKey(actionCode, keyCode);
                            break;
                        }
                        // A 5 px strip just right of the grid acts as scroll arrows. Its top
                        // sprite-height sends the up pair (221/-1) and its bottom part sends the
                        // down pair (222/-2).
                        if (yPos >= getHeight() - boldFont.getHeight() * 3 - (emoticonSprite.getHeight() * 3 - 6) && yPos
                                <= getHeight() - boldFont.getHeight() * 3 - (emoticonSprite.getHeight() * 3 - 6) + emoticonSprite.getHeight() + 8
                                && xPos >= emoticonSprite.getWidth() * columns + 5 && xPos <= emoticonSprite.getWidth() * columns + 5 + 5) {
                            actionCode = 221;
                            keyCode = -1;
                            handleNavKey(actionCode, keyCode);
                            break;
                        }
                        if (yPos >= getHeight() - boldFont.getHeight() * 3 - (emoticonSprite.getHeight() * 3 - 6) + (emoticonSprite.getHeight() << 1)
                                + 8 && yPos <= getHeight() - boldFont.getHeight() * 3 - (emoticonSprite.getHeight() * 3 - 6)
                                + emoticonSprite.getHeight() * 3 + 8 && xPos >= emoticonSprite.getWidth() * columns + 5
                                && xPos <= emoticonSprite.getWidth() * columns + 5 + 5) {
                            actionCode = 222;
                            keyCode = -2;
                            handleNavKey(actionCode, keyCode);
                            break;
                        }
                    } else {
                        // Tabs above 1 are conversations. tabNames maps the tab number to a name,
                        // and conversations must hold that name.
                        if (viewMode > 1) {
                            // The line just above the bottom bar opens the editor on the
                            // conversation's draft and marks its status 2. On confirm, the text is
                            // written back to the same conversation.
                            if (yPos < getHeight() - boldFont.getHeight() && yPos >= getHeight() - 2 * boldFont.getHeight()) {
                                Conversation conversation;
                                (conversation = (Conversation) conversations.get(tabNames.get(new StringBuffer().append("").append(viewMode).toString())
                                        .toString())).edatingStatus = 2;
                                editText = conversation.message;
                                caretPos = (byte) editText.length();
                                returnScreen = 2;
                                currentScreen = 12;
                                break;
                            }
                            // The line starting at 9/5 of a bold line height is passed to
                            // handleLink for the current conversation.
                            if (yPos >= boldFont.getHeight() * 9 / 5 && yPos <= boldFont.getHeight() * 9 / 5 + boldFont.getHeight()) {
                                handleLink((Conversation) conversations.get(tabNames.get(new StringBuffer().append("").append(viewMode).toString())
                                        .toString()));
                                break;
                            }
                        }
                        // Tab labels are laid out from x = 0 starting at firstVisibleTab. Tab 1 is
                        // padded with four spaces before and two after, and every other tab with
                        // three on each side. The first tab whose right edge passes xPos is
                        // selected. The break leaves only the loop, which is harmless because the
                        // later bands start below this strip.
                        if (yPos > boldFont.getHeight() && yPos < boldFont.getHeight() << 1) {
                            int tabLeft = 0;
                            for (int tab = firstVisibleTab; tab < tabCount + 1; tab++) {
                                if (tab == 1) {
                                    if (xPos < tabLeft + smallFont.stringWidth(new StringBuffer().append("    ")
                                            .append(tabNames.get(new StringBuffer().append(tab).append("").toString())
                                            .toString()).append("  ").toString())) {
                                        viewMode = (byte) tab;
                                        break;
                                    }
                                    tabLeft += smallFont.stringWidth(new StringBuffer().append("    ")
                                            .append(tabNames.get(new StringBuffer().append(tab).append("").toString())
                                            .toString()).append("  ").toString());
                                } else {
                                    if (xPos < tabLeft + smallFont.stringWidth(new StringBuffer().append("   ")
                                            .append(tabNames.get(new StringBuffer().append(tab).append("").toString())
                                            .toString()).append("   ").toString())) {
                                        viewMode = (byte) tab;
                                        break;
                                    }
                                    tabLeft += smallFont.stringWidth(new StringBuffer().append("   ")
                                            .append(tabNames.get(new StringBuffer().append(tab).append("").toString())
                                            .toString()).append("   ").toString());
                                }
                            }
                        }
                        if (yPos > boldFont.getHeight() << 1 && yPos < getHeight() - (boldFont.getHeight() << 1)) {
                            // سحب أفقي يبدّل التبويب
                            if (Math.abs(xPos - oldX) > Math.abs(yPos - oldY)) {
                                if (xPos > oldX) {
                                    if (viewMode > 1) {
                                        viewMode--;
                                        break;
                                    }
                                    viewMode = tabCount;
                                    break;
                                }
                                if (viewMode < tabCount) {
                                    viewMode++;
                                    break;
                                }
                                viewMode = 1;
                                break;
                            }
                            if (viewMode == 1) {
                                // Dragging down by more than 10 px pages toward the top.
                                // listScroll is never positive here, and it moves one page at a
                                // time but stops at 0. Example with listPageSize 5: -8 becomes -3,
                                // and -3 becomes 0.
                                if (yPos > oldY + 10) {
                                    if (listScroll < 0) {
                                        if (Math.abs(listScroll) >= listPageSize) {
                                            listScroll += listPageSize;
                                            break;
                                        }
                                        listScroll += Math.abs(listScroll);
                                    }
                                    break;
                                }
                                if (yPos < oldY - 10) {
                                    // Dragging up by more than 10 px pages down. The rows still
                                    // below the page are listItemCount - (listPageSize -
                                    // listScroll), and a full page is taken only if that many
                                    // remain. Example with 12 items and page 5: 0 goes to -5, -5
                                    // goes to -7, and -7 stays because nothing is left below.
                                    if (listPageSize - listScroll < listItemCount) {
                                        if (listItemCount - (listPageSize - listScroll) >= listPageSize) {
                                            listScroll -= listPageSize;
                                            break;
                                        }
                                        listScroll -= listItemCount - (listPageSize - listScroll);
                                    }
                                    break;
                                }
                                int offset;
                                int row;
                                // Treat a small movement as a tap. The row is measured from two
                                // bold lines below the top and clamped at 0. row - listScroll is
                                // the item's absolute index, so the selection only moves onto a
                                // row that holds an item. The select pair is sent either way, so a
                                // tap below the last item acts on the previous selection.
                                if ((row = (offset = yPos - (boldFont.getHeight() << 1)) / boldFont.getHeight()) < 0) {
                                    row = 0;
                                }
                                if (row - listScroll <= listItemCount - 1) {
                                    listSelection = row;
                                }
                                actionCode = 225;
                                keyCode = -5;
                                handleNavKey(actionCode, keyCode);
                                break;
                            }
                            // In a conversation tab, any other touch in the content area scrolls.
                            // Down (yPos > oldY) sends 222/-2. Up, including an unmoved tap, sends
                            // 221/-1.
                            Conversation conversation;
                            (conversation = (Conversation) conversations.get(tabNames.get(new StringBuffer().append("").append(viewMode).toString())
                                    .toString())).edatingStatus = 1;
                            if (yPos > oldY) {
                                actionCode = 222;
                                keyCode = -2;
                            } else {
                                actionCode = 221;
                                keyCode = -1;
                            }
                            handleNavKey(actionCode, keyCode);
                            // Scrolling by touch also clears the hold and visibility flags.
                            hold = false;
                            visible = false;
                            break;
                        }
                    }
                }
                // The bottom bar has three thirds here. The middle third sends the select pair
                // 225/-5.
                if (yPos >= getHeight() - boldFont.getHeight()) {
                    if (xPos <= getWidth() / 3) {
                        actionCode = -201;
                        keyCode = -6;
                    } else if (xPos >= (getWidth() << 1) / 3) {
                        actionCode = -202;
                        keyCode = -7;
                    } else {
                        actionCode = 225;
                        keyCode = -5;
                    }
                    handleNavKey(actionCode, keyCode);
                }
                break;
            case 3:
                if (menuOpen) {
                    // Menu rows are placed by the actual item count and checked for four items.
                    // The bottom-bar check below still runs while the menu is open.
                    if (yPos >= getHeight() - boldFont.getHeight() * menuArray.length - smallFont.getHeight() * 11 / 8 - 2 && yPos
                            <= getHeight() - boldFont.getHeight() * menuArray.length - smallFont.getHeight() * 11 / 8 - 2
                            + boldFont.getHeight()) {
                        menuIndex = 0;
                        actionCode = -201;
                        keyCode = -6;
                        handleEditKey(actionCode, keyCode);
                    }
                    if (yPos >= getHeight() - boldFont.getHeight() * menuArray.length - smallFont.getHeight() * 11 / 8 - 2 + boldFont.getHeight()
                            && yPos <= getHeight() - boldFont.getHeight() * menuArray.length - smallFont.getHeight() * 11 / 8 - 2
                            + (boldFont.getHeight() << 1)) {
                        menuIndex = 1;
                        actionCode = -201;
                        keyCode = -6;
                        handleEditKey(actionCode, keyCode);
                    }
                    if (yPos >= getHeight() - boldFont.getHeight() * menuArray.length - smallFont.getHeight() * 11 / 8 - 2
                            + (boldFont.getHeight() << 1) && yPos <= getHeight() - boldFont.getHeight() * menuArray.length
                            - smallFont.getHeight() * 11 / 8 - 2 + boldFont.getHeight() * 3) {
                        menuIndex = 2;
                        actionCode = -201;
                        keyCode = -6;
                        handleEditKey(actionCode, keyCode);
                    }
                    if (yPos >= getHeight() - boldFont.getHeight() * menuArray.length - smallFont.getHeight() * 11 / 8 - 2
                            + boldFont.getHeight() * 3 && yPos <= getHeight() - boldFont.getHeight() * menuArray.length
                            - smallFont.getHeight() * 11 / 8 - 2 + (boldFont.getHeight() << 2)) {
                        menuIndex = 3;
                        actionCode = -201;
                        keyCode = -6;
                        handleEditKey(actionCode, keyCode);
                    }
                } else if (yPos >= headerHeight + logoImage.getHeight() + 10 + smallFont.getHeight()
                        && yPos <= headerHeight + logoImage.getHeight() + 10 + 2 * smallFont.getHeight() + 5) {
                    searchField = 3;
                    editText = searchText;
                    caretPos = (byte) editText.length();
                    returnScreen = 3;
                    currentScreen = 12;
                }
                if (yPos >= getHeight() - boldFont.getHeight()) {
                    if (xPos <= getWidth() / 2) {
                        actionCode = -201;
                        keyCode = -6;
                    } else {
                        actionCode = -202;
                        keyCode = -7;
                    }
                    handleEditKey(actionCode, keyCode);
                }
                break;
            case 4:
                // Only the right half of the bottom bar does anything here. keyCode is left as it
                // was.
                if (yPos >= getHeight() - boldFont.getHeight() && xPos >= getWidth() / 2) {
                    actionCode = -202;
                    restoreMainLabels(actionCode);
                }
                break;
            case 5:
                // Settings rows are one line tall with 10 px between rows. Row n spans from
                // headerHeight + (2n+1) lines + 5 + 10n to headerHeight + (2n+2) lines + 10 + 10n.
                // Example with font 16 (header 24): row 0 is 45..66 and row 1 is 87..108. The left
                // half sends 223/-3 and the right half 224/-4.
                if (yPos >= headerHeight + 5 + smallFont.getHeight() && yPos <= headerHeight + (smallFont.getHeight() << 1) + 10) {
                    settingsRow = 0;
                    if (xPos <= getWidth() / 2) {
                        actionCode = 223;
                        keyCode = -3;
                    } else {
                        actionCode = 224;
                        keyCode = -4;
                    }
                    handleSettingsKey(actionCode, keyCode);
                }
                if (yPos >= headerHeight + smallFont.getHeight() * 3 + 15 && yPos <= headerHeight + (smallFont.getHeight() << 2) + 20) {
                    settingsRow = 1;
                    if (xPos <= getWidth() / 2) {
                        actionCode = 223;
                        keyCode = -3;
                    } else {
                        actionCode = 224;
                        keyCode = -4;
                    }
                    handleSettingsKey(actionCode, keyCode);
                }
                if (yPos >= headerHeight + smallFont.getHeight() * 5 + 25 && yPos <= headerHeight + smallFont.getHeight() * 6 + 30) {
                    settingsRow = 2;
                    if (xPos <= getWidth() / 2) {
                        actionCode = 223;
                        keyCode = -3;
                    } else {
                        actionCode = 224;
                        keyCode = -4;
                    }
                    handleSettingsKey(actionCode, keyCode);
                }
                if (yPos >= headerHeight + smallFont.getHeight() * 7 + 35 && yPos <= headerHeight + (smallFont.getHeight() << 3) + 40) {
                    settingsRow = 3;
                    if (xPos <= getWidth() / 2) {
                        actionCode = 223;
                        keyCode = -3;
                    } else {
                        actionCode = 224;
                        keyCode = -4;
                    }
                    handleSettingsKey(actionCode, keyCode);
                }
                if (yPos >= headerHeight + smallFont.getHeight() * 9 + 45 && yPos <= headerHeight + smallFont.getHeight() * 10 + 50) {
                    settingsRow = 4;
                    if (xPos <= getWidth() / 2) {
                        actionCode = 223;
                        keyCode = -3;
                    } else {
                        actionCode = 224;
                        keyCode = -4;
                    }
                    handleSettingsKey(actionCode, keyCode);
                }
                if (yPos >= headerHeight + smallFont.getHeight() * 11 + 55 && yPos <= headerHeight + smallFont.getHeight() * 12 + 60) {
                    settingsRow = 5;
                    if (xPos <= getWidth() / 2) {
                        actionCode = 223;
                        keyCode = -3;
                    } else {
                        actionCode = 224;
                        keyCode = -4;
                    }
                    handleSettingsKey(actionCode, keyCode);
                }
                if (yPos >= getHeight() - boldFont.getHeight()) {
                    if (xPos <= getWidth() / 2) {
                        actionCode = -201;
                        keyCode = -6;
                    } else {
                        actionCode = -202;
                        keyCode = -7;
                    }
                    handleSettingsKey(actionCode, keyCode);
                }
                break;
            case 6:
                // The form is centred using (height - 2*headerHeight - 6 lines - 20) / 2. Example
                // with height 320, font 16 and header 24: top 78, so the option row is at
                // 110..131, the custom field at 152..173 and the extra checkbox at 178..199.
                if (yPos >= (getHeight() - 2 * headerHeight - 6 * smallFont.getHeight() - 20) / 2 + 2 * smallFont.getHeight()
                        && yPos <= (getHeight() - 2 * headerHeight - 6 * smallFont.getHeight() - 20) / 2 + 3 * smallFont.getHeight() + 5) {
                    selectedField = 1;
                    if (xPos < getWidth() / 2) {
                        // Options wrap at both ends. The custom value field is enabled only at
                        // indexes 0 and 9, and it is re-evaluated after every step.
                        if (optionIndex > 0) {
                            optionIndex--;
                        } else {
                            optionIndex = optionValues.length - 1;
                        }
                        if (optionIndex != 9 && optionIndex != 0) {
                            customValueEnabled = false;
                        } else {
                            customValueEnabled = true;
                        }
                    } else {
                        if (optionIndex < optionValues.length - 1) {
                            optionIndex++;
                        } else {
                            optionIndex = 0;
                        }
                        if (optionIndex != 9 && optionIndex != 0) {
                            customValueEnabled = false;
                        } else {
                            customValueEnabled = true;
                        }
                    }
                }
                if (customValueEnabled && yPos >= (getHeight() - 2 * headerHeight - 6 * smallFont.getHeight() - 20) / 2 + 4 * smallFont.getHeight() + 10
                        && yPos <= (getHeight() - 2 * headerHeight - 6 * smallFont.getHeight() - 20) / 2 + 5 * smallFont.getHeight() + 15) {
                    selectedField = 2;
                    editText = customValue;
                    caretPos = (byte) editText.length();
                    returnScreen = 6;
                    currentScreen = 12;
                }
                // The extra checkbox reacts only while option 9 is selected.
                if (optionIndex == 9 && yPos >= (getHeight() - 2 * headerHeight - 6 * smallFont.getHeight() - 20) / 2 + 5 * smallFont.getHeight() + 20
                        && yPos <= (getHeight() - 2 * headerHeight - 6 * smallFont.getHeight() - 20) / 2 + 6 * smallFont.getHeight() + 25) {
                    selectedField = 3;
                    extraOptionChecked = !extraOptionChecked;
                }
                if (yPos >= getHeight() - boldFont.getHeight()) {
                    if (xPos <= getWidth() / 2) {
                        actionCode = -201;
                        keyCode = -6;
                    } else {
                        actionCode = -202;
                        keyCode = -7;
                    }
                    handleKeyAction(actionCode, keyCode);
                }
                break;
            case 7:
                if (yPos >= headerHeight + 5 + smallFont.getHeight() && yPos <= headerHeight + 10 + 2 * smallFont.getHeight()) {
                    selectedField = 1;
                    editText = firstFieldText;
                    caretPos = (byte) editText.length();
                    returnScreen = 7;
                    currentScreen = 12;
                }
                if (yPos >= headerHeight + 15 + 3 * smallFont.getHeight() && yPos <= headerHeight + 20 + 4 * smallFont.getHeight()) {
                    selectedField = 2;
                    editText = secondFieldText;
                    caretPos = (byte) editText.length();
                    returnScreen = 7;
                    currentScreen = 12;
                }
                if (yPos >= getHeight() - boldFont.getHeight()) {
                    if (xPos <= getWidth() / 2) {
                        actionCode = -201;
                        keyCode = -6;
                    } else {
                        actionCode = -202;
                        keyCode = -7;
                    }
                    handleKeyEvent2(actionCode, keyCode);
                }
                break;
            case 10:
                // Drags here are inverted relative to the conversation list: down sends 222/-2 and
                // up sends 221/-1. Either way the hold and visibility flags are cleared.
                if (yPos > boldFont.getHeight() && yPos < getHeight() - boldFont.getHeight()) {
                    if (yPos > oldY + 10) {
                        actionCode = 222;
                        keyCode = -2;
                    } else {
                        // A movement within 10 px counts as a tap. The row is measured from one
                        // bold line below the top, and the selection moves only if an item exists
                        // there.
                        if (yPos >= oldY - 10) {
                            int offset;
                            int row;
                            if ((row = (offset = yPos - boldFont.getHeight()) / boldFont.getHeight()) < 0) {
                                row = 0;
                            }
                            if (row - pageScroll <= pageItemCount - 1) {
                                pageSelection = row;
                            }
                            actionCode = 225;
                            keyCode = -5;
                            handleListKey2(actionCode, keyCode);
                            break;
                        }
                        actionCode = 221;
                        keyCode = -1;
                    }
                    handleListKey2(actionCode, keyCode);
                    hold = false;
                    visible = false;
                    break;
                }
                if (yPos >= getHeight() - boldFont.getHeight()) {
                    if (xPos <= getWidth() / 2) {
                        actionCode = -201;
                        keyCode = -6;
                    } else {
                        actionCode = -202;
                        keyCode = -7;
                    }
                    handleListKey2(actionCode, keyCode);
                }
                break;
            case 11:
                // Option bands are two lines tall but overlap by one line. A tap in an overlap
                // selects both options in order, and the higher one is handled last. While
                // startupLocked is set, only the bottom bar responds.
                if (!startupLocked) {
                    if (yPos >= headerHeight && yPos <= 2 * smallFont.getHeight() + headerHeight) {
                        startupOption = 0;
                        actionCode = 225;
                        keyCode = -5;
                        handleListKey(actionCode, keyCode);
                    }
                    if (yPos >= smallFont.getHeight() + headerHeight && yPos <= 3 * smallFont.getHeight() + headerHeight) {
                        startupOption = 1;
                        actionCode = 225;
                        keyCode = -5;
                        handleListKey(actionCode, keyCode);
                    }
                    if (yPos >= 2 * smallFont.getHeight() + headerHeight && yPos <= 4 * smallFont.getHeight() + headerHeight) {
                        startupOption = 2;
                        actionCode = 225;
                        keyCode = -5;
                        handleListKey(actionCode, keyCode);
                    }
                    if (yPos >= 3 * smallFont.getHeight() + headerHeight && yPos <= 5 * smallFont.getHeight() + headerHeight) {
                        startupOption = 3;
                        actionCode = 225;
                        keyCode = -5;
                        handleListKey(actionCode, keyCode);
                    }
                }
                if (yPos >= getHeight() - boldFont.getHeight()) {
                    if (xPos <= getWidth() / 2) {
                        actionCode = -201;
                        keyCode = -6;
                    } else {
                        actionCode = -202;
                        keyCode = -7;
                    }
                    handleListKey(actionCode, keyCode);
                }
                break;
            case 12:
                // شاشة إدخال النص: 12 = تأكيد، 13 = إلغاء
                switch (editAction) {
                    case 12:
                        currentScreen = returnScreen;
                        editKeys.removeAllElements();
                        editing = false;
                        needsRepaint = true;
                        // Confirming with empty text still leaves the editor, but the previous
                        // value of the field is kept.
                        if (editText.length() > 0) {
                            switch (currentScreen) {
                                case 1:
                                    // On the login screen an open input dialog takes the text
                                    // before the login fields do.
                                    if (inputDialogOpen) {
                                        inputDialogText = editText;
                                        inputDialogTextLength = caretPos;
                                        break;
                                    }
                                    if (loginField == 1) {
                                        userName = editText;
                                        userNameLength = caretPos;
                                    }
                                    // The password is stored as typed, with a mask of one '*' per
                                    // character for display.
                                    if (loginField == 2) {
                                        password = editText;
                                        passwordLength = caretPos;
                                        maskedPassword = "";
                                        for (int index = 0; index < password.length(); index++) {
                                            maskedPassword = new StringBuffer().append(maskedPassword).append("*").toString();
                                        }
                                    }
                                    break;
                                // A conversation tab stores the draft and refreshes the view. Only
                                // the conversation list forwards the text to an open input dialog.
                                case 2:
                                    if (viewMode > 1) {
                                        Conversation conversation;
                                        (conversation = (Conversation) conversations.get(tabNames.get(new StringBuffer().append("").append(viewMode)
                                                .toString()).toString())).message = editText;
                                        // This length is cast to byte, so text longer than 127
                                        // characters wraps to a negative value. The other fields
                                        // store caretPos instead of the text length.
                                        conversation.messageLength = (byte) editText.length();
                                        refreshConversation();
                                        break;
                                    }
                                    if (inputDialogOpen) {
                                        inputDialogText = editText;
                                        inputDialogTextLength = caretPos;
                                    }
                                    break;
                                case 3:
                                    searchText = editText;
                                    searchTextLength = caretPos;
                                    break;
                                case 6:
                                    if (selectedField == 2) {
                                        customValue = editText;
                                        customValueLength = caretPos;
                                    }
                                    break;
                                // Any field other than 1 on this screen is treated as the second
                                // field.
                                case 7:
                                    if (selectedField == 1) {
                                        firstFieldText = editText;
                                        firstFieldLength = caretPos;
                                        break;
                                    }
                                    secondFieldText = editText;
                                    secondFieldLength = caretPos;
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    case 13:
                        currentScreen = returnScreen;
                        editKeys.removeAllElements();
                        editing = false;
                        needsRepaint = true;
                        break;
                    default:
                        break;
                }
                editAction = -1;
                break;
            case 13:
                if (yPos >= getHeight() - boldFont.getHeight()) {
                    if (xPos <= getWidth() / 2) {
                        actionCode = -201;
                        keyCode = -6;
                    } else {
                        actionCode = -202;
                        keyCode = -7;
                    }
                    handleRoomKey(actionCode, keyCode);
                }
                break;
            default:
                break;
        }
        // The position is stored after dispatch, so the next release compares against this one.
        // The early return above leaves the previous position in place.
        oldX = xPos;
        oldY = yPos;
    }
}
