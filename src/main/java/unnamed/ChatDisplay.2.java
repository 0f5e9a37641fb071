package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import calrarel.CalraRel;
import calrarel.misc.PublicKeys;

public final class ChatDisplay extends Canvas
implements Runnable, CommandListener, PublicKeys {

    private boolean initialized = false;
    private int currentScreen = 1;
    // Off-screen buffer, only created when the canvas is not double buffered
    private Image avatarImage = null;
    private int screenWidth = 0;
    private String[] keypadLabels = {"1.,;", "2abc", "3def", "4ghi", "5jkl", "6mno", "7pqrs", "8tuv", "9wxyz", "*", "0", "#",
            "OK", "Close", "DEL"};
    private int keypadRow;
    private int keypadColumn;
    private TextWrapper textWrapper;
    /**
     * Proportional face, plain style, small size.
     */
    private Font smallFont = Font.getFont(32, 0, 8);
    private int lightColor = makeColor(0, 225, 225, 225);
    private int secondaryColor = makeColor(0, 58, 90, 255);
    private int tertiaryColor = makeColor(0, 0, 0, 220);
    private int primaryColor = makeColor(0, 72, 118, 255);
    // Per-skin colours, indexed by skin: blue, violet, pink, green
    private int[] primaryColors = {bluePrimary, violetPrimary, pinkPrimary, greenPrimary};
    private int[] secondaryColors = {blueSecondary, violetSecondary, pinkSecondary, greenSecondary};
    private int[] tertiaryColors = {blueTertiary, violetTertiary, pinkTertiary, greenTertiary};
    private boolean smallIcons = false;
    private Sprite onlineSprite;
    private Sprite offlineSprite;
    private Sprite collapsedSprite;
    private Sprite expandedSprite;
    private Sprite emoticonSprite;
    private Sprite busySprite;
    private Sprite idleSprite;
    private Sprite mobileSprite;
    private Sprite messageSprite;
    private Sprite newMessageSprite;
    private Image logoImage;
    private Image checkImage;
    private Image uncheckImage;
    private Image publisherLogoImage;
    private Image downArrowImage;
    private Player resumePlayer;
    private String[] localizedTexts = VERSIONS[0];
    private String[] skinNamesVi = {"Xanh \u0111\u1eadm", "M\u00e0u t\u00edm", "M\u00e0u h\u1ed3ng", "Xanh l\u00e1"};
    private String[] skinNamesEn = {"Blue", "Violet", "Pink", "Green"};
    private String[] languageNamesVi = {"Ti\u1ebfng Vi\u1ec7t", "Ti\u1ebfng Anh"};
    private String[] languageNamesEn = {"Vietnamese", "English"};
    private String[] speedNamesVi = {"Ch\u1eadm", "Trung b\u00ecnh", "Nhanh"};
    private String[] speedNamesEn = {"Slow", "Normal", "Fast"};
    private String[] avatarSizeNamesVi = {"T\u1eaft", "C\u1ee1 nh\u1ecf", "C\u1ee1 v\u1eeba", "C\u1ee1 to"};
    private String[] avatarSizeNamesEn = {"Off", "Small", "Medium", "Large"};
    private String[] yesNoVi = {"C\u00f3", "Kh\u00f4ng"};
    private String[] yesNoEn = {"Yes", "No"};
    private String[] settingNamesVi = {"Giao di\u1ec7n", "Ch\u1ecdn ng\u00f4n ng\u1eef", "\u00c2m thanh", "Rung",
            "T\u1ed1c \u0111\u1ed9 b\u00e0n ph\u00edm", "Avatar"};
    private String[] settingNamesEn = {"Skin", "Language", "Sound", "Vibrate", "Keypad speed", "Avatar"};
    private String[] settingNames;
    private String[] settingValues;
    // Multi-tap character cycles for keys 0-9
    private String[] keyCharsVi = {" 0", ".,:_@1?!$%&*#'\"-()/", "a\u0103\u00e2bc2", "d\u0111e\u00eaf3", "ghi4", "jkl5",
            "mno\u00f4\u01a16", "pqrs7", "tu\u01b0v8", "wxyz9"};
    private String[] keyCharsLower = {" 0", ".,:_@1?!$%&*#'\"-()/", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8",
            "wxyz9"};
    private String[] keyCharsUpper = {" 0", ".,:_@1?!$%&*#'\"-()/", "ABC2", "DEF3", "GHI4", "JKL5", "MNO6", "PQRS7", "TUV8",
            "XYZW9"};
    private String[] keyCharsViUpper = {" 0", ".,:_@1?!$%&*#'\"-()/", "A\u0102\u00c2BC2", "D\u0110E\u00caF3", "GHI4", "JKL5",
            "MNO\u00d4\u01a06", "PQRS7", "TU\u01afV8", "XYZW9"};
    private String digits = "0123456789";
    private String symbols = ".,'?!\"-()@/:_;+&%*=<>\u00a3\u20ac$\u00a5\u00a4[]{}\\~^`\u00a1\u00bf\u00a7#| ";
    private boolean rememberPassword = false;
    private boolean rememberAccount = false;
    private byte inputCase = 1;
    private String savedUserName;
    private String userName;
    private String password = "";
    private String maskedPassword = "";
    private byte loginState = 0;
    private byte loginFocus = 0;
    private String statusMessage = "";
    private byte statusType = 0;
    private Vector buddyList = new Vector();
    private int selectedBuddy = -1;
    private boolean buddyListReady = false;
    private int menuItemHeight = 0;
    private int menuWidth = 0;
    private byte buddyView = 1;
    private Vector groupList = new Vector();
    private Vector visibleItems;
    private int listOffset = 0;
    private int listSelection = 0;
    private ChatWindow currentChat;
    private BuddyList buddyListView;
    private Hashtable protocolNames = new Hashtable();
    private int chatCount = 0;
    private int chatIndex;
    private int chatScroll = 0;
    private int chatLineCount = 0;
    private int chatLineOffset = 0;
    private String[] chatLines;
    private GroupList groupListView;
    private Hashtable chatWindows = new Hashtable();
    private boolean hasNewMessage = false;
    private byte tabMode = 1;
    private byte tabState = 1;
    private int activeTab = -1;
    private int tabCount;
    private String activeTabName;
    private boolean typing = false;
    private int inputCursor = 0;
    private boolean inputActive = false;
    private int inputScroll = 0;
    private int inputWidth = 0;
    private int inputLines = 0;
    private byte inputLanguage = 0;
    private String[] emoticonCodes = {":)", ":(", ";)", ":D", ";;)", ">:D<", ":-/", ":X", ":\">", ":-P", ":-*", "=((", ":-O",
            "X-(", ":->", "B-)", ":-S", "#:-S", ">:)", ":((", ":))", ":|", "/:)", "=))", "O:-)", ":-B", "=;", "I-)",
            "8-|", "L-)", ":-&", ":-$", "[-(", ":O)", "8-}", "<:-P", "(:|", "=P~", ":-?", "#-O", "=D>", ":-SS", "@-)",
            ":^O", ":-W", ":-<", ">:P", "<):)", ":)]", ":-C", "~X(", ":-H", ":-T", "8->", "X_X", ":!!", "\\M/", ":-BD",
            ":-Q", "^#(^"};
    private String[][] emoticonNames = {{"vui v\u1ebb", "bu\u1ed3n", "nh\u00e1y m\u1eaft", "c\u01b0\u1eddi nh\u0103n r\u0103ng",
            "\u0111\u00e1 l\u00f4ng nheo", "\u00f4m m\u1ed9t c\u00e1i", "b\u1ed1i r\u1ed1i", "y\u00eau th\u1ebf",
            "th\u1eb9n th\u00f9ng", "l\u00e8 l\u01b0\u1ee1i", "ch\u1ee5t ch\u1ee5t", "tan n\u00e1t c\u00f5i l\u00f2ng",
            "ng\u1ea1c nhi\u00ean", "gi\u1eadn d\u1eef", "v\u00eanh m\u1eb7t", "ng\u1ea7u", "lo l\u1eafng", "ph\u00f9!",
            "qu\u1ef7 s\u1ee9", "kh\u00f3c r\u1ed3i n\u00e8", "c\u01b0\u1eddi ngo\u00e1c mi\u1ec7ng", "ch\u1ecbu",
            "nh\u00edu m\u00e0y", "c\u01b0\u1eddi l\u0103n l\u1ed9n", "thi\u00ean th\u1ea7n", "m\u1ecdt s\u00e1ch",
            "\u0111\u1ee7 r\u1ed3i", "bu\u1ed3n ng\u1ee7", "tr\u00f2n m\u1eaft", "y\u1ebfu m\u00e0 ra gi\u00f3",
            "kh\u00f4ng ch\u1ecbu n\u1ed5i", "im l\u1eb7ng", "kh\u00f4ng th\u00e8m n\u00f3i", "qu\u00ea qu\u00e1",
            "\u1eb7c \u1eb7c", "t\u1ee5 t\u1eadp \u0111\u00ea", "ng\u00e1p", "th\u00e8m nh\u1ecf d\u00e3i",
            "suy ngh\u0129", "tr\u1eddi \u01a1i", "v\u1ed7 tay", "m\u00fat tay", "bi th\u00f4i mi\u00ean",
            "n\u00f3i d\u1ed1i", "ch\u1edd \u0111\u1ee3i", "th\u1edf d\u00e0i", "l\u00eau l\u00eau", "cao b\u1ed3i",
            "\u0111ang nghe \u0111i\u1ec7n tho\u1ea1i", "g\u1ecdi cho t\u00f4i", "b\u00f3 tay r\u1ed3i", "b\u00e1i bai",
            "h\u1ebft gi\u1edd", "m\u01a1 gi\u1eefa ban ng\u00e0y", "s\u1ee3 qu\u00e1 \u0111i", "nhanh l\u00ean",
            "yeah!", "\u0111\u1ed3ng \u00fd", "kh\u00f4ng \u0111\u1ed3ng \u00fd", "kh\u00f4ng ph\u1ea3i t\u00f4i"},
            {"happy", "sad", "winking", "big grin", "batting eyelashes", "big hug", "confused", "love struck",
            "blushing", "tongue", "kiss", "broken heart", "surprise", "angry", "smug", "cool", "worried", "whew!",
            "devil", "crying", "laughing", "straight face", "raised eyebrows", "rolling on the floor", "angel", "nerd",
            "talk to the hand", "sleepy", "rolling eyes", "loser", "sick", "don't tell anyone", "no talking", "clown",
            "silly", "party", "yawn", "drooling", "thinking", "d'oh", "applause", "nail biting", "hypnotized", "liar",
            "waiting", "sigh", "phbbbbt", "cowboy", "on the phone", "call me", "at wits' end", "wave", "time out",
            "day dreaming", "I don't want to see", "hurry up!", "rock on!", "thumbs up", "thumbs down", "it wasn't me"}};
    private boolean showEmoticons = false;
    private boolean showMenu = false;
    private boolean showSubMenu = false;
    private boolean showDialog = false;
    private boolean showConfirm = false;
    private int emoticonIndex = 0;
    private byte menuLevel = 1;
    private int bytesTransferred = 0;
    private String trafficText = "0KB";
    private MessageProcessor messageProcessor;
    private boolean connected;
    private String serverMessage;
    private byte connectionState = 0;
    private int softKeyHeight = 20;
    /**
     * Uses smallFont, which must stay declared above this line. A font height of 12 gives a row
     * height of 18.
     */
    private int rowHeight = smallFont.getHeight() * 3 / 2;
    private int highlightColor = 13382553;
    private boolean firstLogin = true;
    private boolean loggingIn = false;
    private boolean loggedIn = false;
    private boolean reconnecting = false;
    private boolean showingAbout = false;
    private boolean showingHelp = false;
    private boolean showingSettings = false;
    private boolean showingStatus = false;
    private int pressedKey = -1;
    private int keyPressTime = 0;
    private int keyRepeatCount = 0;
    private boolean keyHeld = false;
    private int lastKey;
    private byte charIndex = 0;
    private byte charMode = 0;
    private byte lastCharKey = -1;
    private boolean composing = false;
    private Vector inputHistory = new Vector();
    private String inputText = "";
    private byte inputMode = 0;
    private boolean multitapPending = false;
    private boolean uppercase = false;
    private Hashtable drafts = new Hashtable();
    private String composedText = "";
    private boolean editing;
    private int caretPosition;
    private int caretX;
    private int caretY;
    private String editText;
    private int editScroll;
    private int editLineCount;
    private boolean editChanged = false;
    private int popupIndex;
    private String popupText;
    private int popupX;
    private int popupY;
    private int popupWidth;
    private int popupHeight = 0;
    private byte colorTheme = 1;
    private byte languageIndex = 1;
    private byte speedId = 1;
    private byte fontIndex = 1;
    private byte keypadId = 2;
    private boolean soundOn = true;
    private boolean vibrateOn = true;
    // Current choice of each setting, 1-based: skin, language, sound, vibrate, keypad speed, avatar, keypad
    private int[] settingIndices = {colorTheme, languageIndex, 1, 1, speedId, fontIndex, keypadId};
    private boolean settingsSaved = true;
    private byte settingRow;
    private byte settingColumn;
    private byte settingChoice;
    private int settingsScroll;
    private int settingsX;
    private int settingsY;
    private String statusText = "";
    private byte statusIndex = 0;
    private boolean statusChanged;
    private String[][] statusNames = {{"Online", "B\u1eadn", "Kh\u00f4ng \u1edf nh\u00e0",
            "Kh\u00f4ng \u1edf b\u00e0n l\u00e0m vi\u1ec7c", "Kh\u00f4ng \u1edf v\u0103n ph\u00f2ng",
            "\u0110ang nghe \u0111i\u1ec7n tho\u1ea1i", "\u0110i \u0103n tr\u01b0a", "Ra ngo\u00e0i", "\u1ea8n nick",
            "T\u1ef1 t\u1ea1o", "Im l\u00ecm"},
            {"Online", "Busy", "Not at home", "Not at desk", "Not in office", "On phone", "Out to lunch", "Stepped out",
            "Invisible", "Custom", "Idle"}};
    /**
     * Relies on statusNames being declared above. The constructor later replaces this with the
     * table for the loaded language.
     */
    private String[] statusLabels = statusNames[0];
    private String customStatus = "";
    private int presence = 1;
    private int presenceIndex;
    private boolean invisible = false;
    private int idleTime = 0;
    private boolean idle = false;
    private int idleCounter = 0;
    private boolean addingBuddy = false;
    private String buddyName = "";
    private String groupName = "";
    private int addStep = 0;
    private int addField = 0;
    private boolean confirmDelete = false;
    private int confirmIndex = 0;
    private String alertText = "";
    private int alertTimer = 0;
    private int alertWidth;
    private int alertX = 0;
    private int alertY = 0;
    private int alertHeight = 0;
    private int alertLineCount;
    private String[] alertTextLines;
    private Vector offlineMessages = new Vector();
    private Vector smsQueue = new Vector();
    private boolean autoScroll = true;
    private byte scrollDirection = 0;
    private Hashtable avatars = new Hashtable();
    private String smsNumber = "";
    private String smsText = "";
    private boolean sendingSms = false;
    private boolean smsSent = false;
    private boolean smsFailed = false;
    private boolean showingSmsConfig = false;
    private boolean showingVersion = false;
    private int updateCheck;
    private int updateProgress = 0;
    private String appVersion = "";
    private String buildDate = "";
    private String updateUrl = "";
    private ImageLoader imageLoader;
    private int loadingFrameCount;
    private int loadingFrame = 0;
    private String loadingText = "";
    private int loadingTimer = 0;
    private ServerConnection chatClient;
    private Vector idx = new Vector();
    private SChatMIDlet midlet;
    private byte loginProtocol = 1;
    private byte loginServer = 1;
    private boolean invisibleLogin = false;
    private boolean autoLogin = false;
    private byte loginStep = 0;
    private SmsSender smsSender;
    private boolean advancedInput = false;
    private int pointerX = 0;
    private int pointerY = 0;
    private int keyRepeatDelay = 1000;
    private boolean recordEnable = false;
    private boolean paused = false;
    private int frameCount = 0;
    private boolean repaintNeeded = false;
    private String tickerText = "";
    private int tickerX;
    private int tickerWidth;
    private boolean tickerActive = false;
    private int blinkCounter = 0;
    private int vibrateCounter = 0;
    private int soundCounter = 0;
    public SessionManager sessionManager;
    private StringBuffer textBuffer;

    static {
        CalraRel.classLoaded("bq");
    }

    public ChatDisplay(SChatMIDlet midlet) {
        this.midlet = midlet;
        advancedInput = hasFullKeyboard();
        appVersion = "1.0.8.01";
        buildDate = "25-10-2010";
        // VERSIONS is shared static data from PublicKeys, so every new instance rewrites entry 1
        // of both language tables with the same version text.
        VERSIONS[0][1] = "yoYo " + appVersion;
        VERSIONS[1][1] = "yoYo " + appVersion;
        if (!isDoubleBuffered()) {
            // Drawing goes to this buffer only when the platform does not double buffer the
            // canvas, so the field stays null otherwise.
            avatarImage = Image.createImage(getWidth(), getHeight());
        }
        setFullScreenMode(true);
        screenWidth = getWidth();
        // The side menu takes a third of the width. Five items share the lower two thirds of the
        // height. For a 320-pixel-high canvas, (320 - 106) / 5 = 42 pixels per item.
        menuWidth = getWidth() / 3;
        menuItemHeight = (getHeight() - getHeight() / 3) / 5;
        openStore();
        // Any stored value other than "1", or no record at all, turns remembering off. In that
        // case the name and password fields are reset to empty.
        if (loadRecord(4) != null) {
            rememberAccount = loadRecord(4).equals("1");
        } else {
            rememberAccount = false;
        }
        if (rememberAccount) {
            userName = loadRecord(1);
            if (userName == null) {
                userName = "";
            }
            savedUserName = userName;
            // A missing password record becomes "" so the masking loop below never sees null.
            password = loadRecord(2);
            if (password == null) {
                password = "";
            }
            maskedPassword = "";
            // The mask has one '*' per password character, so "abc" shows as "***", and an empty
            // password gives an empty mask.
            if (!password.equals("")) {
                for (int i = 0; i < password.length(); i++) {
                    maskedPassword = maskedPassword + "*";
                }
            }
            if (loadRecord(3) != null) {
                // As with record 4, only the exact text "1" turns the option on.
                rememberPassword = loadRecord(3).equals("1");
            } else {
                rememberPassword = false;
            }
        } else {
            userName = "";
            password = "";
            maskedPassword = "";
        }
        // A bad stored number makes Byte.parseByte throw and stops the remaining reads. Settings
        // not yet read keep their field defaults, and customStatus stays "".
        try {
            if (loadRecord(5) != null) {
                // Stored skin, language, keypad speed and avatar values must be 1-based and within
                // their name tables: 1-4, 1-2, 1-3 and 1-4. An out-of-range value makes the
                // lookups below throw outside this try, and construction fails.
                colorTheme = Byte.parseByte(loadRecord(5));
            }
            if (loadRecord(6) != null) {
                languageIndex = Byte.parseByte(loadRecord(6));
            }
            if (loadRecord(7) != null) {
                soundOn = loadRecord(7).equals("1");
            }
            if (loadRecord(8) != null) {
                vibrateOn = loadRecord(8).equals("1");
            }
            if (loadRecord(9) != null) {
                speedId = Byte.parseByte(loadRecord(9));
            }
            if (loadRecord(11) != null) {
                fontIndex = Byte.parseByte(loadRecord(11));
            }
            if (loadRecord(12) != null) {
                keypadId = Byte.parseByte(loadRecord(12));
            }
            keypadId = 2;
            customStatus = loadRecord(14);
            if (customStatus == null) {
                customStatus = "";
            } else {
                // Encodes to UTF-8 and decodes back with the same charset. An unsupported charset
                // throws, which the catch below absorbs.
                customStatus = new String(customStatus.getBytes("UTF8"), "UTF8");
            }
        } catch (Exception e) {}
        // Writes the loaded values back into the array, which still holds the copies taken at
        // field initialization.
        settingIndices[0] = colorTheme;
        settingIndices[1] = languageIndex;
        // Booleans are stored as 1 for on and 2 for off, so yesNo[index - 1] picks "Yes" or "No".
        settingIndices[2] = soundOn ? 1 : 2;
        settingIndices[3] = vibrateOn ? 1 : 2;
        settingIndices[4] = speedId;
        settingIndices[5] = fontIndex;
        settingIndices[6] = keypadId;
        // languageIndex 1 selects the Vietnamese tables; any other value selects English.
        if (languageIndex == 1) {
            settingNames = settingNamesVi;
        } else {
            settingNames = settingNamesEn;
        }
        if (languageIndex == 1) {
            // Each entry is the display name of the current choice, in the same order as
            // settingIndices.
            settingValues = new String[]{skinNamesVi[settingIndices[0] - 1], languageNamesVi[settingIndices[1] - 1],
                    yesNoVi[settingIndices[2] - 1], yesNoVi[settingIndices[3] - 1], speedNamesVi[settingIndices[4] - 1],
                    avatarSizeNamesVi[settingIndices[5] - 1], yesNoVi[settingIndices[6] - 1]};
        } else {
            settingValues = new String[]{skinNamesEn[settingIndices[0] - 1], languageNamesEn[settingIndices[1] - 1],
                    yesNoEn[settingIndices[2] - 1], yesNoEn[settingIndices[3] - 1], speedNamesEn[settingIndices[4] - 1],
                    avatarSizeNamesEn[settingIndices[5] - 1], yesNoEn[settingIndices[6] - 1]};
        }
        // Keypad speed: multi-tap timeout in milliseconds
        switch (speedId) {
            case 1:
                keyRepeatDelay = 1100;
                break;
            case 2:
                keyRepeatDelay = 800;
                break;
            case 3:
                keyRepeatDelay = 500;
                break;
            default:
                break;
        }
        // Language 1 maps to row 0 and language 2 to row 1 of each localized table.
        localizedTexts = VERSIONS[languageIndex - 1];
        statusLabels = statusNames[languageIndex - 1];
        // Skin 1 maps to index 0 in each per-skin colour array.
        secondaryColor = secondaryColors[colorTheme - 1];
        tertiaryColor = tertiaryColors[colorTheme - 1];
        primaryColor = primaryColors[colorTheme - 1];
        // All record reads happen between openStore and closeStore.
        closeStore();
        textWrapper = new TextWrapper();
        setFullScreenMode(true);
        // An IOException from any image load skips every load after it. Those sprites and images
        // stay null, and construction still goes on.
        try {
            logoImage = CalraRel.createImage("/image/logo.png", "bq");
            checkImage = CalraRel.createImage("/image/check.png", "bq");
            uncheckImage = CalraRel.createImage("/image/uncheck.png", "bq");
            publisherLogoImage = CalraRel.createImage("/image/sunnet.png", "bq");
            downArrowImage = CalraRel.createImage("/image/down.png", "bq");
            imageLoader = new ImageLoader();
            imageLoader.load(CalraRel.getResourceAsStream(getClass(), "/image/loading.gif", "bq"));
            loadingFrameCount = imageLoader.getFrameCount();
            // Screens smaller than 320x240 get the status icons scaled down to 8x8
            if (getHeight() * getWidth() < 76800) {
                // The scaled image must be a whole multiple of the 8x8 frame size; otherwise the
                // Sprite constructor throws IllegalArgumentException, which the IOException
                // handler does not catch.
                onlineSprite = new Sprite(scaleImage(CalraRel.createImage("/image/online.png", "bq"), 8, 8), 8, 8);
                offlineSprite = new Sprite(scaleImage(CalraRel.createImage("/image/off.png", "bq"), 8, 8), 8, 8);
                smallIcons = true;
            } else {
                onlineSprite = new Sprite(CalraRel.createImage("/image/online.png", "bq"), 12, 12);
                offlineSprite = new Sprite(CalraRel.createImage("/image/off.png", "bq"), 12, 12);
            }
            // Each image must be an exact multiple of its frame size, or the Sprite constructor
            // throws IllegalArgumentException and construction fails.
            emoticonSprite = new Sprite(CalraRel.createImage("/image/emoticon.png", "bq"), 18, 18);
            messageSprite = new Sprite(CalraRel.createImage("/image/msg.png", "bq"), 12, 12);
            newMessageSprite = new Sprite(CalraRel.createImage("/image/nmsg.png", "bq"), 12, 12);
            busySprite = new Sprite(CalraRel.createImage("/image/busy.png", "bq"), 12, 12);
            idleSprite = new Sprite(CalraRel.createImage("/image/ide.png", "bq"), 12, 12);
            mobileSprite = new Sprite(CalraRel.createImage("/image/mobile.png", "bq"), 12, 12);
            collapsedSprite = new Sprite(CalraRel.createImage("/image/collapsed.png", "bq"), 8, 8);
            expandedSprite = new Sprite(CalraRel.createImage("/image/expanded.png", "bq"), 8, 8);
            InputStream resourceAsStream = CalraRel.getResourceAsStream(getClass(), "/sound/resume.wav",
                    "bq");
            // Sound errors are caught here so that a missing player does not undo the images
            // already loaded.
            try {
                resumePlayer = Manager.createPlayer(resourceAsStream, "audio/X-wav");
                if (resumePlayer != null) {
                    // The resume sound plays once, as soon as the canvas is built.
                    resumePlayer.start();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (MediaException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        setFullScreenMode(true);
        protocolNames.put("1", "Yahoo!");
        // The connection and the message processor are handed the same idx Vector, so items one
        // adds are visible to the other.
        chatClient = new ServerConnection("messaging.host.example", 9009, this, idx);
        recordEnable = true;
        sessionManager = new SessionManager();
        messageProcessor = new MessageProcessor(this, idx);
        // The processor is registered only after it is fully constructed.
        sessionManager.register(messageProcessor);
        smsSender = new SmsSender();
        // Only a hint to the VM, given after the startup images and sounds have been loaded.
        Runtime.getRuntime().gc();
    }
}
