package unnamed;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Player;
import calrarel.CalraRel;
import calrarel.misc.PublicKeys;

public final class ChatDisplay extends Canvas implements Runnable, CommandListener, PublicKeys {
    private boolean running = false;
    private int scrollOffset2;
    private int menuState = 1;
    private int bounceTick = 0;
    private boolean loggedIn2 = false;
    private String smsNumber = "8733";
    private String loginSmsCommand = "AA2 DK";
    private String altSmsNumber = "8233";
    private String smsKeyword = "YH";
    private int selectedIndex2 = 0;
    private int scrollStep2;
    private int selectedFriend;
    private int selectedHeader;
    private int contentY = -1;
    private int pageIndex;
    private int itemCount2;
    private int lastKey;
    private int lastPointerX;
    private byte dialogType = 4;
    private boolean cursorVisible = true;
    private Vector chatList = new Vector<>();
    private int pageIndex2 = 0;
    private int pageCount = 0;
    private long lastKeyTime;
    private byte keyRepeatState = 0;
    private byte blinkTimer = 0;
    /**
     * Arguments are MIDP Font face, style and size constants: face 32 is FACE_MONOSPACE, style 1
     * is bold, 0 plain and 2 italic, and size 8 is SMALL while 0 is MEDIUM.
     */
    private Font boldSmallFont = Font.getFont(32, 1, 8);
    private Font smallFont = Font.getFont(32, 0, 8);
    private Font boldFont = Font.getFont(32, 1, 0);
    private Font plainFont = Font.getFont(32, 0, 0);
    private Font italicSmallFont = Font.getFont(32, 2, 8);
    private int lightColor = argbColor(0, 225, 225, 225);
    // One entry per colour theme
    private int[] primaryColors = {indigoColor, purpleColor, pinkColor, greenColor};
    /**
     * Indexed in step with primaryColors, so adding a theme needs an entry here and in
     * accentColors too, or the lookup for it throws.
     */
    private int[] secondaryColors = {darkPurpleColor, magentaColor, darkGreenColor, limeColor};
    private int[] accentColors = {darkBlueColor, violetColor, fuchsiaColor, azureColor};
    private String clockText = "10:23";
    private String titleLabel = "yoYo";
    private String trafficLabel = "0KB";
    private String leftSoftLabel = "Menu";
    // Labels are indexed by language: 0 = Vietnamese, 1 = English
    private String[] loginLabels = {"\u0110\u0103ng nh\u1eadp", "Login"};
    private String[] invisibleLabels = {"\u1ea8n nick", "Invisible"};
    private String[] rememberLabels = {"L\u01b0u m\u1eadt kh\u1ea9u", "Remember me"};
    private String[] deleteLabels = {"X\u00f3a", "Del"};
    private String[] invalidUserLabels = {"L\u1ed7i: Sai t\u00ean", "Failed: Invalid username"};
    private String[] wrongPasswordLabels = {"L\u1ed7i: Sai m\u1eadt kh\u1ea9u", "Failed: Wrong password"};
    private String[] accountLockedLabels = {"L\u1ed7i: T\u00e0i kho\u1ea3n b\u1ecb kh\u00f3a", "Failed: Account locked"};
    private String[] missingCredentialsLabels = {"Thi\u1ebfu t\u00ean ho\u1eb7c m\u1eadt kh\u1ea9u", "Username or password missing"};
    private String[] connectionFailedLabels = {"L\u1ed7i k\u1ebft n\u1ed1i m\u1ea1ng", "Network connection failed"};
    private String[] wrongVersionLabels = {"L\u1ed7i sai phi\u00ean b\u1ea3n, nh\u1eafn YH g\u1eedi 8133 \u0111\u1ec3 t\u1ea3i b\u1ea3n m\u1edbi nh\u1ea5t",
            "Wrong version, send YH to 8133 to download latest version"};
    private String[] otherDeviceLabels = {"Tho\u00e1t do \u0111\u0103ng nh\u1eadp t\u1eeb m\u00e1y kh\u00e1c",
            "Your nick login from other device"};
    private String[] activateAppMsgs = {"B\u1ea1n h\u00e3y k\u00edch ho\u1ea1t \u1ee9ng d\u1ee5ng", "Active YoYo Chat please"};
    private String[] inviteRoomLabels = {" m\u1eddi chat nh\u00f3m", " invite to room"};
    private String[] leaveRoomLabels = {" ra kh\u1ecfi nh\u00f3m", " leave room"};
    private String[] declineRoomLabels = {" t\u1eeb ch\u1ed1i tham gia nh\u00f3m", " decline room"};
    private String[] logonRoomLabels = {" tham gia nh\u00f3m", " logon room"};
    private String[] addNickMsgs = {" mu\u1ed1n th\u00eam nick c\u1ee7a b\u1ea1n", " add your nick"};
    private String[] loadFriendsLabels = {"T\u1ea3i danh s\u00e1ch b\u1ea1n b\u00e8...", "Load friend list..."};
    private String[] introMsgs = {"Gi\u1edbi thi\u1ec7u YoYo v\u1edbi b\u1ea1n b\u00e8", "Introduce YoYo to your friends"};
    private boolean inListView = false;
    private Sprite avatarSprite;
    private Sprite busySprite;
    private Sprite cursorSprite;
    private Player soundPlayer;
    private byte viewMode = 1;
    private Vector groups = new Vector<>();
    private EntryList currentGroup;
    private ServerInfo buddyGroups;
    private Hashtable chatIndexMap = new Hashtable<>();
    private boolean connecting = false;
    private int byteCount = 0;
    private String sizeText = "0KB";
    private boolean isLoggedIn;
    private String alertText;
    private byte alertStyle = 0;
    private boolean busy = false;
    private byte presenceCode = 0;
    private byte lastPresence = -1;
    /**
     * Index into the two-entry label arrays. It starts at 1, so labels are English until it
     * changes, and any value outside 0..1 throws on lookup.
     */
    private byte languageIndex = 1;
    private boolean soundOn = true;
    private boolean vibrateOn = true;
    private int iconIndex = 0;
    private String currentName = "";
    private byte roomCount = 0;
    private Hashtable contactIcons = new Hashtable<>();
    private String dialogMessage = "";
    private String lastPresenceText = "";
    private boolean confirmShown = false;
    private String inviteText = "";
    private ServerConnection chatClient;
    /**
     * Starts at 1, so key presses go to handleKeyPress until setScreenState changes it.
     */
    private byte screenState = 1;
    private boolean busy2 = false;
    private int counter = 0;
    private boolean syncing = false;
    private boolean connected = false;
    private int scrollStep = 0;

    /**
     * These static accessors take the instance as an argument. Each setter returns the value it
     * just stored, and this one returns the new total, not the amount added.
     */
    static int addByteCount(ChatDisplay display, int amount) {
        return display.byteCount += amount;
    }

    static int getByteCount(ChatDisplay display) {
        return display.byteCount;
    }

    static String setSizeText(ChatDisplay display, String sizeText) {
        display.sizeText = sizeText;
        return sizeText;
    }

    static boolean isConnected(ChatDisplay display) {
        return display.connected;
    }

    static boolean setConnected(ChatDisplay display, boolean connected) {
        display.connected = connected;
        return connected;
    }

    // The flag is always cleared, whatever value is passed
    static boolean resetConnecting(ChatDisplay display, boolean ignored) {
        display.connecting = false;
        return false;
    }

    static byte setDialogType(ChatDisplay display, byte dialogType) {
        display.dialogType = dialogType;
        return dialogType;
    }

    static boolean setBusy2(ChatDisplay display, boolean value) {
        display.busy2 = value;
        return value;
    }

    static String setDialogMessage(ChatDisplay display, String value) {
        display.dialogMessage = value;
        return value;
    }

    static String[] getInvalidUserLabels(ChatDisplay display) {
        return display.invalidUserLabels;
    }

    static byte getLanguageIndex(ChatDisplay display) {
        return display.languageIndex;
    }

    static void invokeConnect(ChatDisplay display) {
        display.connect();
    }

    static String[] getWrongPasswordLabels(ChatDisplay display) {
        return display.wrongPasswordLabels;
    }

    static String[] getAccountLockedLabels(ChatDisplay display) {
        return display.accountLockedLabels;
    }

    static String[] getMissingCredentialsLabels(ChatDisplay display) {
        return display.missingCredentialsLabels;
    }

    static String[] getConnectionFailedLabels(ChatDisplay display) {
        return display.connectionFailedLabels;
    }

    static int getCounter(ChatDisplay display) {
        return display.counter;
    }

    // Returns the value before incrementing
    static int incrementCounter(ChatDisplay display) {
        return display.counter++;
    }

    static boolean setSyncing(ChatDisplay display, boolean syncing) {
        display.syncing = syncing;
        return syncing;
    }

    static byte getScreenState(ChatDisplay display) {
        return display.screenState;
    }

    static boolean isSyncing(ChatDisplay display) {
        return display.syncing;
    }

    static String[] getOtherDeviceLabels(ChatDisplay display) {
        return display.otherDeviceLabels;
    }

    static String[] getWrongVersionLabels(ChatDisplay display) {
        return display.wrongVersionLabels;
    }

    static byte setScreenState(ChatDisplay display, byte value) {
        display.screenState = value;
        return value;
    }

    static int getIconIndex(ChatDisplay display) {
        return display.iconIndex;
    }

    static ServerConnection getChatClient(ChatDisplay display) {
        return display.chatClient;
    }

    static boolean isLoggedIn2(ChatDisplay display) {
        return display.loggedIn2;
    }

    static boolean isConfirmShown(ChatDisplay display) {
        return display.confirmShown;
    }

    static boolean setConfirmShown(ChatDisplay display, boolean value) {
        display.confirmShown = value;
        return value;
    }

    // The cursor is always made visible, whatever value is passed
    static boolean showCursor(ChatDisplay display, boolean ignored) {
        display.cursorVisible = true;
        return true;
    }

    static String[] getIntroMsgs(ChatDisplay display) {
        return display.introMsgs;
    }

    /**
     * Always resets to 0; the argument is ignored.
     */
    static int resetCounter(ChatDisplay display, int ignored) {
        display.counter = 0;
        return 0;
    }

    static String setSmsNumber(ChatDisplay display, String smsNumber) {
        display.smsNumber = smsNumber;
        return smsNumber;
    }

    static String setLoginSmsCommand(ChatDisplay display, String loginSmsCommand) {
        display.loginSmsCommand = loginSmsCommand;
        return loginSmsCommand;
    }

    static String[] getActivateAppMsgs(ChatDisplay display) {
        return display.activateAppMsgs;
    }

    static boolean setLoggedIn2(ChatDisplay display, boolean loggedIn2) {
        display.loggedIn2 = loggedIn2;
        return loggedIn2;
    }

    static Sprite getCursorSprite(ChatDisplay display) {
        return display.cursorSprite;
    }

    static byte getDialogType(ChatDisplay display) {
        return display.dialogType;
    }

    static byte setAlertStyle(ChatDisplay display, byte alertStyle) {
        display.alertStyle = alertStyle;
        return alertStyle;
    }

    static String setAlertText(ChatDisplay display, String alertText) {
        display.alertText = alertText;
        return alertText;
    }

    /**
     * Always resets to 0; the argument is ignored.
     */
    static int resetScrollStep(ChatDisplay display, int ignored) {
        display.scrollStep = 0;
        return 0;
    }

    /**
     * Always resets to 0; the argument is ignored.
     */
    static byte resetPresenceCode(ChatDisplay display, byte ignored) {
        display.presenceCode = 0;
        return 0;
    }

    /**
     * Always restores -1, the value the field starts with, whatever is passed; this differs from
     * presenceCode, which resets to 0.
     */
    static byte resetLastPresence(ChatDisplay display, byte ignored) {
        display.lastPresence = -1;
        return -1;
    }

    /**
     * Always sets the flag to true; the argument is ignored.
     */
    static boolean markLoggedIn(ChatDisplay display, boolean ignored) {
        display.isLoggedIn = true;
        return true;
    }

    static String setInviteText(ChatDisplay display, String value) {
        display.inviteText = value;
        return value;
    }

    static String[] getLoadFriendsLabels(ChatDisplay display) {
        return display.loadFriendsLabels;
    }

    static Vector getGroups(ChatDisplay display) {
        return display.groups;
    }

    static Vector setGroups(ChatDisplay display, Vector groups) {
        display.groups = groups;
        return groups;
    }

    static String[] getAddNickMsgs(ChatDisplay display) {
        return display.addNickMsgs;
    }

    static String setLastPresenceText(ChatDisplay display, String value) {
        display.lastPresenceText = value;
        return value;
    }

    static String[] getInviteRoomLabels(ChatDisplay display) {
        return display.inviteRoomLabels;
    }

    static String setCurrentName(ChatDisplay display, String value) {
        display.currentName = value;
        return value;
    }

    static Hashtable getContactIcons(ChatDisplay display) {
        return display.contactIcons;
    }

    static String[] getLeaveRoomLabels(ChatDisplay display) {
        return display.leaveRoomLabels;
    }

    static String[] getDeclineRoomLabels(ChatDisplay display) {
        return display.declineRoomLabels;
    }

    static String[] getLogonRoomLabels(ChatDisplay display) {
        return display.logonRoomLabels;
    }

    static Hashtable getChatIndexMap(ChatDisplay display) {
        return display.chatIndexMap;
    }

    static String setAltSmsNumber(ChatDisplay display, String altSmsNumber) {
        display.altSmsNumber = altSmsNumber;
        return altSmsNumber;
    }

    static String setSmsKeyword(ChatDisplay display, String smsKeyword) {
        display.smsKeyword = smsKeyword;
        return smsKeyword;
    }

    static byte getRoomCount(ChatDisplay display) {
        return display.roomCount;
    }

    // Returns the value before incrementing
    static byte incrementRoomCount(ChatDisplay display) {
        // roomCount is a byte, so after 127 the next increment wraps it to -128.
        return display.roomCount++;
    }

    static byte getViewMode(ChatDisplay display) {
        return display.viewMode;
    }

    static String getAlertText(ChatDisplay display) {
        return display.alertText;
    }

    static Font getSmallFont(ChatDisplay display) {
        return display.smallFont;
    }

    static boolean isSoundOn(ChatDisplay display) {
        return display.soundOn;
    }

    static Player getSoundPlayer(ChatDisplay display) {
        return display.soundPlayer;
    }

    static boolean isVibrateOn(ChatDisplay display) {
        return display.vibrateOn;
    }

    static boolean isBusy(ChatDisplay display) {
        return display.busy;
    }

    static boolean setBusy(ChatDisplay display, boolean value) {
        display.busy = value;
        return value;
    }

    static boolean isRunning(ChatDisplay display) {
        return display.running;
    }

    static int getStateCode(ChatDisplay display) {
        return display.stateCode;
    }

    static String getClockText(ChatDisplay display) {
        return display.clockText;
    }

    // Returns the value before incrementing
    static byte incrementTickCount(ChatDisplay display) {
        // tickCount is a byte, so after 127 the next increment wraps it to -128.
        return display.tickCount++;
    }

    static byte getTickCount(ChatDisplay display) {
        return display.tickCount;
    }

    static byte getPendingMode(ChatDisplay display) {
        return display.pendingMode;
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("bq");
    }

    /** Dispatches a pressed key to the handler of the current screen. */
    public void __keyPressed(int arg0) {
        // The key is mapped, and the raw code stored in focusedItem, before the running check. So
        // even a press that only stops the running state resets hoverItem and sets holdDelay to
        // 4000.
        int mapped = PlatformKeys.getInstance().mapKeyCode(arg0);
        focusedItem = arg0;
        hoverItem = 0;
        holdDelay = 4000;
        // While running, a press only clears the flag and sets keyHit. It reaches no screen
        // handler, and the next press is dispatched normally.
        if (this.running) {
            this.running = false;
            keyHit = true;
            return;
        }
        // Screen states with no case here, such as 8, 9 and 12, ignore key presses. Most handlers
        // get both the mapped code and the raw arg0.
        switch (screenState) {
            case 1:
                handleKeyPress(mapped, arg0);
                return;
            case 2:
                handleChatKey(mapped, arg0);
                return;
            case 3:
                handleEditKey(mapped, arg0);
                return;
            case 4:
                // This screen's handler receives only the mapped code, not the raw arg0.
                restoreMainLabels(mapped);
                return;
            case 5:
                handleOptionAction(mapped, arg0);
                return;
            case 6:
                handleKeyEvent(mapped, arg0);
                return;
            case 7:
                handleKeyEvent2(mapped, arg0);
                return;
            case 10:
                handleListKey2(mapped, arg0);
                return;
            case 11:
                handleListKey(mapped, arg0);
                return;
            case 13:
                handleRoomKey(mapped, arg0);
                break;
            default:
                break;
        }
    }

    public void keyRepeated(int keyCode) {
        // Repeats are passed to CalraRel.globalKeyRepeated with this canvas. The __keyRepeated hook
        // below has an empty body.
        CalraRel.globalKeyRepeated(this, keyCode);
    }

    public void __keyRepeated(int k) {}

    /**
     * Any release, of whichever key, clears all these flags and hoverItem together. None of this
     * depends on arg0.
     */
    public void __keyReleased(int arg0) {
        dragging = false;
        inputActive = false;
        autoRefill = false;
        actionPending = false;
        caretMoved = false;
        caretAdvanced = false;
        textChanged = false;
        hoverItem = 0;
    }

    /** Releases the cached class references. */
    public static void staticSuperCleaningRoutine() {
        firstClassRef = null;
        secondClassRef = null;
        thirdClassRef = null;
        fourthClassRef = null;
        fifthClassRef = null;
        sixthClassRef = null;
        seventhClassRef = null;
        eighthClassRef = null;
        ninthClassRef = null;
        tenthClassRef = null;
        eleventhClassRef = null;
        twelfthClassRef = null;
        thirteenthClassRef = null;
        fourteenthClassRef = null;
    }
}
