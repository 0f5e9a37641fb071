package unnamed;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import calrarel.CalraRel;
import calrarel.FakeDisplay;
import calrarel.misc.PublicKeys;

/**
 * Chat screen drawn on a full Canvas that also runs as a Runnable and handles its own commands.
 * Most text tables below hold two rows or entries, index 0 Vietnamese and index 1 English, so one
 * language index picks the same item in every table.
 */
public final class ChatDisplay extends Canvas
   implements Runnable, CommandListener, PublicKeys {

    // عند تفعيله يُتجاهَل رفع الإصبع التالي ويُطلب إعادة الرسم فقط
   private boolean         screenSaverActive         = false;
    /**
     * 2000 << 1 is 4000.
     */
    /**
     * Ticks before the bouncing label starts.
     */
   private int             screenSaverCountdown       = 4000;
    // vị trí của logo
   private int             logoX;
   private int logoY;
    /**
     * logoDirX and logoDirY are the horizontal and vertical bounce directions, always +1 or
     * -1.
     */
   private int             logoDirX   = 1;
   private int logoDirY=1;
   private int             bounceTick      = 0;
   private boolean    activated         = false;
   private String       smsNumber  = "8733";
   private String       loginSmsCommand = "AA2 DK";
   private String       altSmsNumber  = "8233";
   private String       smsKeyword       = "YH";
    // Off-screen buffer, only created when the canvas is not double buffered
   private Image        offscreenBuffer        = null;
   private int        lastCanvasWidth = 0;
	/**
	 * Fifteen keys laid out three per row, so five rows; the index of each entry is the key index
	 * that drawKeypad and touchedKeypadCell use.
	 */
   /**
    * Entries 0 to 8 are keys 1 to 9, entry 9 is *, 10 is 0 and 11 is #, in the order of a phone
    * keypad. Entries 12 to 14 are the OK, Close and DEL actions. Keep the order if the array is
    * read by position, for example when laid out as a grid.
    */
   private String[]   keyLabels          = new String[]{
      "1.,;",                    "2abc",             "3def",           "4ghi",
      "5jkl",                "6mno",                "7pqrs",               "8tuv",
      "9wxyz",                       "*",
                      "0",        "#",          "OK",      "Close", "DEL"
   };
   private int menuY;
    // رمز الأمر ورمز المفتاح اللذان يُمرَّران إلى معالج الشاشة الحالية
   private int actionCode;
   private int keyCode;
   private int touchedKeypadCell         = -1;
    // آخر موضع لمس، يُستخدم لاكتشاف السحب
   private int oldX;
   private int oldY;
   private int lineDirection;
   private int charIndex;
   private char         lastChar;
   // Each vowel is followed by its accented forms, lower case first, then upper case
   private char vietnameseChars[] =
   { 'a', '\u00E1', '\u00E0', '\u1EA3', '\u00E3', '\u1EA1', '\u0103',
     '\u1EAF', '\u1EB1', '\u1EB3', '\u1EB5', '\u1EB7', '\u00E2', '\u1EA5',
     '\u1EA7', '\u1EA9', '\u1EAB', '\u1EAD', 'e', '\u00E9', '\u00E8', '\u1EBB',
     '\u1EBD', '\u1EB9', '\u00EA', '\u1EBF', '\u1EC1', '\u1EC3', '\u1EC5',
     '\u1EC7', 'o', '\u00F3', '\u00F2', '\u1ECF', '\u00F5', '\u1ECD', '\u00F4',
     '\u1ED1', '\u1ED3', '\u1ED5', '\u1ED7', '\u1ED9', '\u01A1', '\u1EDB',
     '\u1EDD', '\u1EDF', '\u1EE1', '\u1EE3', 'u', '\u00FA', '\u00F9', '\u1EE7',
     '\u0169', '\u1EE5', '\u01B0', '\u1EE9', '\u1EEB', '\u1EED', '\u1EEF',
     '\u1EF1', 'i', '\u00ED', '\u00EC', '\u1EC9', '\u0129', '\u1ECB', 'y',
     '\u00FD', '\u1EF3', '\u1EF7', '\u1EF9', '\u1EF5', 'A', '\u00C1', '\u00C0',
     '\u1EA2', '\u00C3', '\u1EA0', '\u0102', '\u1EAE', '\u1EB0', '\u1EB2',
     '\u1EB4', '\u1EB6', '\u00C2', '\u1EA4', '\u1EA6', '\u1EA8', '\u1EAA',
     '\u1EAC', 'E', '\u00C9', '\u00C8', '\u1EBA', '\u1EBC', '\u1EB8', '\u00CA',
     '\u1EBE', '\u1EC0', '\u1EC2', '\u1EC4', '\u1EC6', 'O', '\u00D3', '\u00D2',
     '\u1ECE', '\u00D5', '\u1ECC', '\u00D4', '\u1ED0', '\u1ED2', '\u1ED4',
     '\u1ED6', '\u1ED8', '\u01A0', '\u1EDA', '\u1EDC', '\u1EDE', '\u1EE0',
     '\u1EE2', 'U', '\u00DA', '\u00D9', '\u1EE6', '\u0168', '\u1EE4', '\u01AF',
     '\u1EE8', '\u1EEA', '\u1EEC', '\u1EEE', '\u1EF0', 'I', '\u00CD', '\u00CC',
     '\u1EC8', '\u0128', '\u1ECA', 'Y', '\u00DD', '\u1EF2', '\u1EF6', '\u1EF8',
     '\u1EF4'
   };
    /**
     * The byte counters here and below are reset at 100 or lower, so none of them passes 127.
     */
   /**
    * Byte counter with range -128 to 127. Incrementing it past 127 wraps to -128.
    */
   private byte     clockTick = 0;
   private RecordStore recordStore         = null;
   /**
    * Raw Stack, so entries come back as Object and need a cast on pop.
    */
   private Stack        pendingDialogs         = new Stack();
	/**
	 * Kind 4 has no case in handleDialogKey, so either choice only closes the dialog.
	 */
   private byte         dialogType      = 4;
   private TextTransformer   textConverter;
	/**
	 * In a dialog, true highlights the accept choice.
	 */
   private boolean      confirmYes   = true;
   /**
    * Raw Vector, so entries come back as Object and need a cast when read.
    */
   private Vector       dialogLines             = new Vector();
   private int          gcTicks     = 0;
   private int          repaintTicks         = 0;
   private long lastKeyTime;
   /**
    * Byte state, same -128 to 127 range as the other byte counters.
    */
   private byte maskTicks  = 0;
   private byte blinkTimer         = 0;
    /**
     * Arguments are MIDP Font face, style and size constants: face 32 is FACE_MONOSPACE, style 1
     * is bold, 0 plain and 2 italic, and size 8 is SMALL while 0 is MEDIUM.
     */
   /**
    * All five fonts use FACE_MONOSPACE, so within one size each character takes the same width
    * where the device honours the face. Only the style (bold, plain, italic) and size differ.
    */
   private Font         smallBoldFont   = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
    /**
     * Proportional face, plain style, small size.
     */
    /**
     * Face 32 is proportional, style 0 plain and size 8 small. The bold font uses style 1 bold and
     * size 0 medium.
     */
    /**
     * Requests the monospace, plain, small MIDP font; it is used to measure chat line widths.
     */
	/**
	 * This is a monospace, plain, small font.
	 */
   private Font         smallFont       = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * Monospace (32), bold (1), medium size (0). Its height sets how many rows the list and chat
     * views show.
     */
   private Font         boldFont        = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
   private Font         plainFont       = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
   private Font         italicSmallFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_ITALIC, Font.SIZE_SMALL);
   /**
    * packColor is an instance method called during field initialization, before any constructor
    * body runs. It must not rely on fields declared further down, which still hold their default
    * values at this point.
    */
   private int gradientStartColor   = packColor(0, 225, 225, 225);
   private int accentColor = packColor(0, 58, 90, 255);
   private int barColor  = packColor(0, 0, 0, 220);
   private int activeTabColor = packColor(0, 72, 118, 255);
   private int activeTabTextColor     =  packColor(0, 255, 255, 255);
   private int textColor = packColor(0, 255, 255, 255);
   private int indigoColor   = packColor(0, 78, 102, 210);
   private int darkBlueColor   = packColor(0, 3, 41, 214);
   private int azureColor   = packColor(0, 58, 90, 255);
   private int purpleColor    = packColor(0, 141, 77, 213);
   private int darkPurpleColor  = packColor(0, 92, 0, 195);
   private int violetColor   = packColor(0, 163, 95, 238);
   private int greenColor   = packColor(0, 134, 184, 78);
   private int darkGreenColor = packColor(0, 81, 153, 1);
   private int limeColor  = packColor(0, 142, 214, 61);
   private int pinkColor = packColor(0, 201, 104, 201);
   private int magentaColor = packColor(0, 219, 2, 219);
   private int fuchsiaColor  = packColor(0, 252, 73, 252);
    // Per-skin colours, indexed by skin: blue, violet, pink, green
	// One entry per theme: blue, violet, pink, green
    // One entry per colour theme
   // Theme colours, one entry per name in themeNamesVi
   private int[] themeTabColors ={ indigoColor, purpleColor, pinkColor, greenColor };
    /**
     * Indexed in step with themeTabColors, so adding a theme needs an entry here and in
     * themeBarColors too, or the lookup for it throws.
     */
   private int[] themeAccentColors ={ darkBlueColor, darkPurpleColor, magentaColor, darkGreenColor };
   private int[] themeBarColors ={ azureColor, violetColor, fuchsiaColor, limeColor };
    /**
     * Shown until the first clock refresh, 100 ticks after start.
     */
   private String       clockText       = "10:23";
   private String       title     = "yoYo";
   private String       topBarRightLabel  = "0KB";
   private String       leftSoftLabel   = "Menu";
   private String       centerSoftLabel     = "Chọn";
   private String       rightSoftLabel  = "Thoát";
   private String       composeModeLabel    = " abc";
    /**
     * Every label pair is indexed by languageIndex - 1: entry 0 is Vietnamese and entry 1 is English.
     * languageIndex must be 1 or 2.
     */
    // Labels are indexed by language: 0 = Vietnamese, 1 = English
   /**
    * From here on, each label pair is {Vietnamese, English}. Adding a language means adding an
    * entry to every one of these arrays, or lookups with the new index go out of bounds.
    */
   private String[]   loginLabels                   = new String[]{
      "Đăng nhập", "Login"
   };
   private String[]   passwordLabels                = new String[]{
      "Mật khẩu", "Password"
   };
   private String[]   invisibleLabels               = new String[]{
      "Ẩn nick", "Invisible"
   };
   private String[]   rememberLabels                = new String[]{
      "Lưu mật khẩu", "Remember me"
   };
   private String[]   deleteLabels                  = new String[]{
      "Xóa", "Del"
   };
   private String[]   deleteNickLabels              = new String[]{
      "Xóa Nick", "Del Nick"
   };
   private String[]   deleteGroupLabels             = new String[]{
      "Xóa Nhóm", "Del Group"
   };
   private String[]   logoutLabels                   = new String[]{
      "Thoát", "Logout"
   };
   private String[]   aboutLabels                   = new String[]{
      "Giới thiệu", "About"
   };
   private String[]   closeLabels                   = new String[]{
      "Đóng", "Close"
   };
   private String[]   inviteFriendLabels            = new String[]{
      "Mời bạn bè", "Invite Friend"
   };
   private String[]   phoneNumberLabels                   = new String[]{
      "Số điện thoại", "Phone Number"
   };
   private String[]   selectLabels                 = new String[]{
      "Chọn", "Select"
   };
   private String[]   cancelLabels                  = new String[]{
      "Bỏ qua", "Cancel"
   };
   private String[]   changeStatusLabels            = new String[]{
      "Thay đổi status", "Change status"
   };
   private String[]   statusLabels                  = new String[]{
      "Trạng thái", "Status"
   };
   private String[]   messagesLabels                = new String[]{
      "Thông điệp", "Messages"
   };
   private String[]   okLabels                      = new String[]{
      "Đồng ý", "OK"
   };
   private String[]   sendLabels                    = new String[]{
      "Gửi", "Send"
   };
   private String[]   optionLabels                  = new String[]{
      "Tùy chọn", "Option"
   };
   private String[]   addLabels                     = new String[]{
      "Thêm Nick mới", "Add Nick"
   };
   private String[]   inputTextLabels               = new String[]{
      "Nhập liệu", "Input text"
   };
    /**
     * Each label array has one entry per language, indexed by languageIndex - 1.
     */
   private String[]   deleteNickConfirmLabels       = new String[]{
      "Bạn có muốn xóa nick không?", "Do you want to delete nick?"
   };
   private String[]   deleteGroupConfirmLabels      = new String[]{
      "Bạn có muốn xóa nhóm không?", "Do you want to delete group?"
   };
   private String[]   nickInputPrompts              = new String[]{
      "Nhập vào tên Nick", "Input nick name"
   };
   private String[]   logoutConfirmLabels           = new String[]{
      "Bạn có muốn thoát Yahoo Chat?", "Do you want to logout YM?"
   };
   private String[]   exitLabels                    = new String[]{
      "Thoát", "Exit"
   };
   private String[]   exitPrompt                   = new String[]{
      "Bạn có muốn tắt ứng dụng?", "Do you want to exit?"
   };
   private String[]   networkErrorLabels            = new String[]{
      "Mạng lỗi, hãy thử lại.", "Network error, try again."
   };
   private String[]   invalidUserLabels             = new String[]{
      "Lỗi: Sai tên", "Failed: Invalid username"
   };
   private String[]   wrongPasswordLabels           = new String[]{
      "Lỗi: Sai mật khẩu", "Failed: Wrong password"
   };
   private String[]   accountLockedLabels           = new String[]{
      "Lỗi: Tài khoản bị khóa", "Failed: Account locked"
   };
   private String[]   missingCredentialsLabels      = new String[]{
      "Thiếu tên hoặc mật khẩu", "Username or password missing"
   };
   private String[]   connectionFailedLabels        = new String[]{
      "Lỗi kết nối mạng", "Network connection failed"
   };
   private String[]   wrongVersionLabels            = new String[]{
      "Lỗi sai phiên bản, nhắn YH gửi 8133 để tải bản mới nhất",
      "Wrong version, send YH to 8133 to download latest version"
   };
   private String[]   otherDeviceLabels             = new String[]{
      "Thoát do đăng nhập từ máy khác", "Your nick login from other device"
   };
   private String[]   activateAppMsgs               = new String[]{
      "Bạn hãy kích hoạt ứng dụng", "Active YoYo Chat please"
   };
   private String[]   inviteRoomLabels              = new String[]{
      " mời chat nhóm", " invite to room"
   };
   private String[]   leaveRoomLabels               = new String[]{
      " ra khỏi nhóm", " leave room"
   };
   private String[]   declineRoomLabels             = new String[]{
      " từ chối tham gia nhóm", " decline room"
   };
   private String[]   logonRoomLabels               = new String[]{
      " tham gia nhóm", " logon room"
   };
   private String[]   addNickMsgs                   = new String[]{
      " muốn thêm nick của bạn", " add your nick"
   };
   private String[]   chatConferenceLabels          = new String[]{
      "Chat nhóm", "Chat Conference"
   };
   private String[]   checkNetworkText                  = new String[]{
      "Kiểm tra mạng...", "Check network..."
   };
   private String[]   getServerInfoTexts            = new String[]{
      "L\u1EA5y th\u00F4ng tin m\u00E1y ch\u1EE7...", "Get server's information..."
   };
   private String[]   loginTexts                    = new String[]{
      "Đăng nhập Yahoo...", "Login Yahoo..."
   };
   private String[]   loadFriendsLabels             = new String[]{
      "Tải danh sách bạn bè...", "Load friend list..."
   };
   private String[]   reportBugsTitle                   = new String[]{
      "Thông báo lỗi", "Report bugs"
   };
   private String[]   sendSmsLabels                 = new String[]{
      "Gửi tin nhắn", "Send SMS"
   };
   private String[]   downloadLabels                = new String[]{
      "Tải ", "Download "
   };
   private String[]   introMsgs                     = new String[]{
      "Giới thiệu YoYo với bạn bè", "Introduce YoYo to your friends"
   };
   private String[]   needActiveLabels             = new String[]{
      "(phải kích hoạt)", "(need active)"
   };
   private String[]   lastMessageLabels             = new String[]{
      "Tin cuối lúc ", "Last message at "
   };
   private String[]   chattingLabels                = new String[]{
      "Đang chat", "Chatting"
   };
   private String[]   helpLabels                    = new String[]{
      "Trợ giúp", "Help"
   };
   /**
    * Indexed [language][topic]. The four topics follow the same order as the text tables below:
    * keypadHelpText, accentHelpText, chatHelpText, friendSearchHelp.
    */
   private String[][] helpTopics ={ new String[]{
      "Các loại bàn phím", "Các kiểu gõ tiếng Việt", "Chức năng cửa sổ chat",
      "Chức năng tìm kiếm"
   }, new String[]{
      "Keypad types", "Typing Vietnamese", "Chat window's functions",
      "Searching"
   }
   };
   private int helpTopicIndex         = 0;
   private boolean helpTopicOpen         = false;
   /**
    * Raw Vector, like dialogLines; its entries need a cast when read.
    */
   private Vector helpLines = new Vector();
   private int helpScrollEnd;
   /**
    * Each language row is a list of lines for one help page. Rows need not match in content, but
    * both must exist because the table is indexed by language.
    */
   private String[][] keypadHelpText ={ new String[]{
      "+ Bật cửa sổ mặt cười bằng phím *, trừ trường hợp đang ở chế độ bàn phím 'aăâ' và 'AĂÂ'.",
      "+ Nhập theo chế độ của điện thoại: Tại ô nhập khi dữ liệu còn trống hãy ấn phím ENTER, cửa sổ nhập của máy sẽ hiện ra.",
      "+ Sử dụng phím # để chuyển qua các loại bàn phím sau:",
      "- abc: tiếng anh chữ thường.", "- ABC: tiếng anh chữ hoa.",
      "- 123: phím số.",
      "- aăâ: tiếng việt chữ thường, bỏ dấu bằng phím *.",
      "- AĂÂ: tiếng việt chữ hoa, bỏ dấu bằng phím *.",
      "- tel: tiếng việt chữ thường, bỏ dấu kiểu Telex.",
      "- TEL: tiếng việt chữ hoa, bỏ dấu kiểu Telex."
   }, new String[]{
      "+ Tunn On/Off Virtual KeyPad in Setting with Touch Screen.",
      "+ Input as Phone mode: Press fire key as text box empty, an input window will appear.",
      "+ Use # key to move over keypad types as following:",
      "- abc: english lower case.", "- ABC: english upper case.",
      "- 123: number.",
      "- aăâ: vietnamese lower case, use * key to choose accent.",
      "- AĂÂ: vietnamese upper case, use * key to choose accent.",
      "- tel: vietnamese lower case, choose accent by Telex mode.",
      "- TEL: vietnamese upper case, choose accent by Telex mode."
   }
   };
   private String[][] accentHelpText ={ new String[]{
      "- Bỏ dấu bằng phím *: sử dụng phím * để bỏ dấu cho các nguyên âm.",
      "- Bỏ dấu kiểu Telex: gõ như trên máy tính, tiếng việt được tạo sau khi ấn dấu cách."
   }, new String[]{
      "- Use * key to choose accent: use this key to choose accent for vowels.",
      "- Telex mode: use as in computer, vietnamese will create apter press space key."
   }
   };
   private String[][] chatHelpText ={ new String[]{
      "- Xem danh sách đang chat: Ấn phím xuống tại ô nhập tin nhắn.",
      "- Cuộn màn hình: Tại phần hiển thị nội dung chat, ấn phím lên, xuống để cuộn.",
      "- Di chuyển tab: Tại phần hiển thị nội dung chat, ấn phím sang phải, sang trái để di chuyển tab.",
      "- Tải Game, Theme, dich vụ ...: Tại cửa sổ chat, chọn Menu, chọn Tải về điện thoại.",
      "- Hiển thị Avatar: Thay đổi kích thước hiển thị avatar trong phần Cài đặt."
   }, new String[]{
      "- View chatting list: Press down key in textbox.",
      "- Scroll: In coversation window, press up key, down key to scroll.",
      "- Move over tabs: In conversation window, press left key, right key to move over tabs.",
      "- Download Game, Theme, VAS ...: In chat window, select Menu, select Download.",
      "- Display Avatar: Change size of avatar in Setting."
   }
   };
   private String[][] friendSearchHelp ={ new String[]{
      "Tại cửa sổ hiển thị danh sách bạn bè, nhập kí tự bất kỳ để tìm kiếm."
   }, new String[]{
      "In friend list window, press any key to search."
   }
   };
   private boolean      compactIcons    = false;
   private Sprite       onlineSprite;
   private Sprite       offlineSprite;
   private Sprite       collapsedSprite;
   private Sprite       expandedSprite;
   private Sprite       emoticonSprite;
   private Sprite       busySprite;
   private Sprite       idleSprite;
   private Sprite       mobileSprite;
   private Sprite       messageSprite;
   private Sprite       newMessageSprite;
   private Sprite       ownStatusSprite;
   private Sprite           currentSprite;
   private Sprite           overlaySprite;
   private Sprite           mainIcon;
   private Image            logoImage;
   private Image            checkImage;
   private Image            uncheckImage;
   private Image            aboutImage;
   private Image            arrowImage;
   private Image            cloud;
   private Player        soundPlayer =null;
   /**
    * Indexed [language][item]. Both rows have 12 entries in the same order, so a selected item
    * index means the same action in either language. Add or remove items in both rows together.
    */
   private String[][] mainMenuLabels ={ new String[]{
      "Xem bạn online offline", "Chat", "Thêm Nick", "Xóa Nick",
      "Thay đổi status", "Kích hoạt", "Mời bạn bè", "Chat với Nick",
      "Chat nhóm", "Thu nhỏ", "Cài đặt", "Thoát"
   }, new String[]{
      "View online offline", "Chat", "Add Nick", "Del Nick",
      "Change status", "Active", "Invite friends",
      "Chat to Nick", "Conference", "Minimize", "Setting", "Logout"
   }
   };
   /**
    * The two rows must keep equal length and order, as with mainMenuLabels.
    */
   private String[][] privateChatMenuLabels ={ new String[]{
      "Tải về điện thoại", "Biểu tượng vui", "Buzz", "Ký hiệu", "Đóng"
   }, new String[]{
      "Download", "Emoticon", "Buzz", "Symbols", "Close"
   }
   };
   /**
    * This table has one more item than privateChatMenuLabels ("Room" and "Invite" in place of
    * "Buzz"), so an item index can mean a different action here than in that table.
    */
   private String[][] groupMenuLabels ={ new String[]{
      "Tải về điện thoại", "Biểu tượng vui", "Nhóm", "Mời thêm", "Ký hiệu",
      "Đóng"
   }, new String[]{
      "Download", "Emoticon", "Room", "Invite", "Symbols", "Close"
   }
   };
   private String[][] loginMenuLabels ={ new String[]{
      "Mời bạn bè ", "Đăng nhập", "Ký hiệu", "Cài đặt", "Giới thiệu",
      "Báo lỗi", "Trợ giúp", "Thoát"
   }, new String[]{
      "Invite friends  ", "Login", "Symbols", "Setting", "About",
      "Report bugs", "Help", "Exit"
   }
   };
   private String[][] inviteMenuLabels ={ new String[]{
      "Trở lại      ", "Gửi", "Gửi cho DS", "Thoát"
   }, new String[]{
      "Back         ", "Send", "Send for list", "Close"
   }
   };
   /**
    * Three choices per language, in the same order in both rows.
    */
   private String[][] sendChannelMenuLabels ={ new String[]{
      "Gửi qua SMS   ", "Gửi qua mạng", "Thoát"
   }, new String[]{
      "Send over SMS       ", "Send over Internet", "Close"
   }
   };
    private String[] activeCommands;
   private String[] menuItems;
   /**
    * Menu row counters are bytes and hold only -128 to 127. A menu of 12 items with 5 rows visible
    * fits easily, but a list longer than 127 entries would wrap these values to negative.
    */
   private byte menuRowCount = 5;
   private byte menuOffset = 0;
   private byte menuVisibleEnd = 0;
   private boolean menuHasMoreAbove = false;
   private boolean menuHasMoreBelow = false;
   private String[][] aboutInfo ={ new String[]{
      "Chat Yahoo!", "yoYo", "Bản quyền Northwind - 2010",
      "Website:www.northwind.example", "Tel: +00-0 00000000", "Email: contact@northwind.example"
   }, new String[]{
      "Chat Yahoo!", "yoYo", "Copyright Northwind - 2010",
      "Website:www.northwind.example", "Tel: +00-0 00000000", "Email: contact@northwind.example"
   }
   };
    /**
     * Starts on row 0 of aboutInfo, the row that matches languageIndex 1.
     */
   /**
    * Starts as the Vietnamese row, so index 0 is the default language. This is the same array
    * object as aboutInfo[0], not a copy.
    */
   private String[] aboutLines = aboutInfo[0];
   /**
    * Vietnamese theme names, kept apart from themeNamesEn instead of in a [language] pair like the
    * other tables. Both lists must match the four theme colour arrays entry for entry.
    */
   private String[] themeNamesVi ={ "Xanh đậm", "Màu tím", "Màu hồng", "Xanh lá" };
   private String[] themeNamesEn ={ "Blue", "Violet", "Pink", "Green" };
	private String[] languageNamesVi =
	{
		"Tiếng Việt", "Tiếng Anh"
	};
	private String[] languageNamesEn =
	{
		"Vietnamese", "English"
	};
	private String[] speedNamesVi =
	{
		"Chậm", "Trung bình", "Nhanh"
	};
	private String[] speedNamesEn =
	{
		"Slow", "Normal", "Fast"
	};
	private String[] sizeNamesVi =
	{
		"Tắt", "Cỡ nhỏ", "Cỡ vừa", "Cỡ to"
	};
	private String[] sizeNamesEn =
	{
		"Off", "Small", "Medium", "Large"
	};
	private String[] yesNoVi =
	{
		"Có", "Không"
	};
	private String[] yesNoEn =
	{
		"Yes", "No"
	};
    private String[] settingNamesVi = {"Giao di\u1ec7n", "Ch\u1ecdn ng\u00f4n ng\u1eef", "\u00c2m thanh", "Rung",
            "T\u1ed1c \u0111\u1ed9 b\u00e0n ph\u00edm", "Avatar"};
    private String[] settingNamesEn = {"Skin", "Language", "Sound", "Vibrate", "Keypad speed", "Avatar"};
    private String[] settingNames;
	private String[] settingValues;
    // Multi-tap character cycles for keys 0-9
    /**
     * Multi-tap key maps: entry n lists the characters for digit key n and ends with the digit
     * itself. The Vi maps add Vietnamese letters to the plain ones.
     */
	/**
	 * Each table is indexed by the digit key pressed. Multi-tap cycles through that entry's
	 * characters.
	 */
	/**
	 * Each entry holds the letters for the key with that digit, so index 2 serves key '2'; the
	 * last character of each entry is the digit itself.
	 */
	private String[] keyMapVi = { " 0", ".,:_@1?!$%&*#'\"-()/", "aăâbc2",
			"dđeêf3", "ghi4", "jkl5", "mnoôơ6", "pqrs7", "tuưv8", "wxyz9" };
	/**
	 * The array is indexed by key digit, and each string is the cycle of characters that key gives
	 * on repeated presses.
	 */
   /**
    * Indexed by digit: entry n lists the characters key n cycles through in multi-tap mode, for
    * example key 2 gives a, b, c, then 2.
    */
   private String[] lowerKeyMap = new String[]{" 0", ".,:_@1?!$%&*#'\"-()/", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"};
	private String[] upperKeyMap = { " 0", ".,:_@1?!$%&*#'\"-()/", "ABC2",
			"DEF3", "GHI4", "JKL5", "MNO6", "PQRS7", "TUV8", "XYZW9" };
	private String[] keyMapUpperVi = { " 0", ".,:_@1?!$%&*#'\"-()/", "AĂÂBC2",
			"DĐEÊF3", "GHI4", "JKL5", "MNOÔƠ6", "PQRS7", "TUƯV8", "XYZW9" };
    /**
     * Indexed by a digit key code minus 48.
     */
    private String digits = "0123456789";
    private String symbols = ".,'?!\"-()@/:_;+&%*=<>£€$¥¤[]{}\\~^`¡¿§#| "; //symbols used in symbol panel
	private boolean invisibleLogin = false;
    private boolean rememberAccount = false;
    /**
     * Login rows are numbered from 1, and the id field is focused first.
     */
	/**
	 * Focused login field: 1 ID, 2 password, 3 invisible box, 4 remember box, 5 login button.
	 */
   /**
    * Focused login row: 1 is the login field, 2 the password field, 3 and 4 are the two
    * checkboxes, and 5 is the connect row.
    */
   private byte loginField = 1;
	private String loggedInUser;
   private String userName;
   private String password = "";
   /**
    * Holds one '*' per character of password and is edited at the same positions, so both
    * strings keep the same length.
    */
   private String maskedPassword = "";
   private byte userCursor = 0;
   private byte passwordCursor = 0;
    private String editText = "";
    private byte editCaret = 0;
	private Vector editLines = new Vector();
	private int editVisibleLines = -1;
    private boolean editTextWrapped = false;
    private int rowHeight = 0;
    private int columnWidth = 0;
	/**
	 * 1 is the first tab, and higher values are the number of an open chat tab.
	 */
    /**
     * 1 shows the contact list; 2 to tabCount each select one chat window through chatIndexMap.
     */
    private byte activeTab = 1;
    private Vector groups = new Vector();
   private Vector allGroups;
	private int groupTotal = 0;
	private int buddyTotal = 0;
	private EntryList currentGroup;
	private Contact currentBuddy;
    /**
     * Keys are view numbers written as decimal strings. Values are keys into chatBoxes.
     */
	/**
	 * This maps a tab number, as a decimal string, to the tab name. Keys run from "1" to the map
	 * size.
	 */
	private Hashtable chatIndexMap = new Hashtable();
	private int scrollOffset = 0;
	private int visibleItemCount;
	private int entriesSize = 0;
    private int selectedRow = 0;
    private int listItemCount = 0;
    private String[] entries;
   private ChannelWindow conferenceWindow;
	/**
	 * This maps a tab name to its ChannelWindow.
	 */
	private Hashtable chatBoxes = new Hashtable();
   private boolean digitMode = false;
   /**
    * 1 is lower case, 2 upper case and 3 digits, matching the order the '#' key cycles through.
    */
	/**
	 * Ranges over 1 to 7 and is cycled by '#'. Modes 1 and 6 type lower case, 2 and 7 upper case,
	 * 3 digits, 4 and 5 the Vietnamese tables. Modes 6 and 7 also set digitMode.
	 */
	/**
	 * 1 lower, 2 upper, 3 digits, 4 Vietnamese lower, 5 Vietnamese upper; 6 and 7 use the lower
	 * and upper maps with digitMode set.
	 */
	private byte inputMode = 1;
    private byte savedInputMode = 1;
   /**
    * Starts at -1 so the first key press can never count as a repeat of an earlier one.
    */
   private int lastTapKey = -1;
   private int tapLetterIndex;
    private String hintText;
   private boolean keyHintVisible = false;
   private int keyHintTicks = 0;
   private boolean pendingReplace = false;
    /**
     * Current cell in the emoticon picker, always kept within 0 to 59 by the arrow keys.
     */
    private int cellIndex = 0;
	private int lastEmoticonWidth = 0;
    private int inputLines = 0;
    private byte menuIndex = 0;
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
    private boolean emoticonPickerOpen = false;
    private boolean hideOffline = false;
    private boolean savedHideOffline = false;
    private boolean menuOpen = false;
    private boolean needsRepaint = false;
	private int listRow = 0;
	/**
	 * This is the number of tabs in chatIndexMap.
	 */
   /**
    * Counts every room, the default room 1 included, so conference rooms are numbered 2 to
    * tabCount.
    */
   private byte tabCount = 1;
    private int bytesRead = 0;
    private String sizeText="0KB";
    private MessageProcessor messageProcessor;
	private boolean alertVisible;
	private String alertText;
	private byte alertStyle = 0;
    private int alertTicks = 20;
    /**
     * Uses smallFont, which must stay declared above this line. A font height of 12 gives a row
     * height of 18.
     */
    /**
     * The top bar is one and a half small lines tall. A 14 px font gives 21 px.
     */
    private int headerHeight = smallFont.getHeight() * 3 / 2;
	private int bgColor = 0xcc3399;
	private boolean caretVisible = true;
    private boolean scrollUpHeld = false;
    private boolean scrollDownHeld = false;
    private boolean leftKeyHeld = false;
    private boolean rightKeyHeld = false;
	private boolean deleteKeyHeld = false; // text modified
    private boolean scrollKeyHeld = false;
    private boolean keypadTouchHeld = false;
	private int pressedKeyCode = -1;
	private int keyHoldTicks = 0;
	private int scrollbarTicks = 0;
    private boolean showLastActivity = false;
    private int menuSize;
	private byte marqueeTick = 0;
    private byte charMode = 0;
	private byte marqueeDir = -1;
    private boolean filtering = false;
   private Vector filtered = new Vector();
	private String filterText = "";
    private byte filterCursor = 0;
    private boolean tabScrolledRight = false;
    private boolean tabScrolledLeft = false;
    private Hashtable avatarCache = new Hashtable();
   private String imageHexBuffer = "";
	private boolean scrollable;
	private int fgColor;
	private int tabFillColor;
	private int tabX;
	private String tabLabel;
	private int tabStripX;
    private int firstVisibleTab;
	private boolean firstTabSeen = false;
	private int activeTabLineColor;
	private String inputLineText;
	private int activeTabLeft;
	private int activeTabRight;
    private int popupWidth;
	private int settingIndex = 0;
	private byte theme = 1;
    // 1 = الفيتنامية، 2 = الإنجليزية
	/**
	 * languageIndex is 1-based and picks from the two-element label arrays: 1 for the Vietnamese
	 * labels, 2 for the English ones.
	 */
	/**
	 * Every label array is read at languageIndex - 1, so this must stay 1 or 2.
	 */
   /**
    * Used as language - 1 to index the two-entry text arrays, so only 1 and 2 are valid values.
    */
    /**
     * Index into the two-entry label arrays. It starts at 1, so labels are English until it
     * changes, and any value outside 0..1 throws on lookup.
     */
	/**
	 * One-based index into the two-entry label arrays (1 Vietnamese, 2 English), so only 1 and 2
	 * are valid.
	 */
	private byte languageIndex = 1;
    private byte keypadSpeed = 1;
    private byte avatarSize = 1;
    private byte keypadId = 2;
    private boolean soundOn = true;
    private boolean vibrateOn = true;
    // Current choice of each setting, 1-based: skin, language, sound, vibrate, keypad speed, avatar, keypad
    /**
     * Field initializers run in textual order, so theme, languageIndex, avatarSize and
     * keypadId must stay declared above this line. The array copies their values once and does not
     * follow later changes to those fields.
     */
	/**
	 * Holds the 1-based choice for each setting, in display order: theme, language, sound,
	 * vibrate, speed, font size, touch. Sound and vibrate use 1 for yes and 2 for no. The values
	 * are copied from the fields when the object is built, so later changes to those fields do not
	 * reach this array.
	 */
	private int[] settingChoices =
	{
		theme, languageIndex, 1, 1, keypadSpeed, avatarSize, keypadId
	};
	private boolean returnToLogin = true;
   private byte savedTheme;
   private byte savedLanguage;
   private byte savedAvatarSize;
    private int showLimit;
    private int settingsHeight;
    private int sideMargin;
    private String invitePhone = "";
	private byte invitePhoneCursor = 0;
    private boolean inviteFromLogin;
    private String[][] statusNames = {{"Online", "B\u1eadn", "Kh\u00f4ng \u1edf nh\u00e0",
            "Kh\u00f4ng \u1edf b\u00e0n l\u00e0m vi\u1ec7c", "Kh\u00f4ng \u1edf v\u0103n ph\u00f2ng",
            "\u0110ang nghe \u0111i\u1ec7n tho\u1ea1i", "\u0110i \u0103n tr\u01b0a", "Ra ngo\u00e0i", "\u1ea8n nick",
            "T\u1ef1 t\u1ea1o", "Im l\u00ecm"},
            {"Online", "Busy", "Not at home", "Not at desk", "Not in office", "On phone", "Out to lunch", "Stepped out",
            "Invisible", "Custom", "Idle"}};
    /**
     * Starts on row 0 of statusNames. It is indexed by presetIndex when drawn.
     */
    /**
     * Relies on statusNames being declared above. The constructor later replaces this with the
     * table for the loaded language.
     */
    private String[] presets = statusNames[0];
	private String customStatusText = "";
    private int activeField = 1;
    private int previousPreset;
    private boolean statusScreenOpen = false;
	private int presetIndex = 0;
    private boolean customValueEnabled = false;
	private int statusCursor = 0;
	private boolean statusBusyChecked = false;
	private String newContactName = "";
	private String newContactGroup = "";
	private int nameCaret = 0;
	private int groupCaret = 0;
	private boolean groupListOpen = false; // group dropdown open
	private int groupListIndex = 0;
	private String inviteRoomId = "";
    private int inviteListTop = 0;
    private int inviteRowsVisible;
    private int listEntriesSize = 0;
   private int listCursor = 0;
    private int inviteRowCount = 0;
    private int inviteRow;
   /**
    * Contact rows are "N" followed by the name; group rows are a decimal index into groups.
    */
   private String[] listEntries;
   private Vector invitedNames = new Vector();
   private Vector invitedGroups = new Vector();
    private boolean newConference = true;
   /**
    * A byte, so after 127 it wraps to -128 and the next title becomes "[login--128]".
    */
   private byte conferenceCounter = 0;
    private Hashtable joinedRooms = new Hashtable();
   private String dialogMessage = "";
	private String dialogDetail = "";
	private boolean dialogShown = false;
   private boolean symbolPickerOpen = false;
    private boolean inputDialogOpen = false;
    private boolean reportEditing = false;
    private boolean smsInputMode = false;
    private int animFrame;
    private int animSubTick = 0;
    private String appVersion = "";
    private String buildDate = "";
   private String statusText = "";
    private ImageLoader imageLoader;
    private int loadingFrameCount;
    private int introTicks = 0;
    private String inputText = ""; //text being edited by user
    private int caretPos = 0;
	private ServerConnection chatClient;
	private Vector events = new Vector();
	private SChatMIDlet midlet;
    /**
     * Screen 1 is the login screen; the MIDlet shows screen 0 (the intro) before it.
     */
    /**
     * Starts at 1, so key presses go to handleLoginKey until setScreen changes it.
     */
    private byte screen = 1;
    // الشاشة التي يُعاد إليها بعد انتهاء إدخال النص
    private byte returnScreen = 1;
   private boolean connectRequested = false;
	private boolean exitFlag = false;
    private byte loginDelayTicks = 0;
    private SmsSender smsSender;
   private boolean advancedInput = false;
	private boolean signedOffByServer = false;
    private int retryCount = 0;
    private int aboutStartIndex = 0;
   /**
    * The multi-tap window in milliseconds: a repeated key within it cycles letters, and after it
    * the key types a new character.
    */
   private int keyRepeatDelay = 1000;
    private boolean syncing = false;
	private boolean connected = false;
    private int frameCount = 0;
    private boolean repaintNeeded = false;
	private String statusBarText = "";
	private int tooltipX;
	private int tooltipY;
    private boolean tickerActive = false;
	private int marqueeOffset = 0;
	private int marqueeChars = 0;
	private int tooltipScrollOffset = 0;
    public SessionManager sessionManager;
    private StringBuffer buffer;
    private int holdTicks = 0;
    private boolean introDone = false;
    private int tabOffset;
    private int frameTicks = 0;
    static Class firstClassRef;
    static Class secondClassRef;
    static Class thirdClassRef;
    static Class fourthClassRef;
    static Class fifthClassRef;
    static Class sixthClassRef;
    static Class seventhClassRef;
    static Class eighthClassRef;
    static Class ninthClassRef;
    static Class tenthClassRef;
    static Class eleventhClassRef;
    static Class twelfthClassRef;
    static Class thirteenthClassRef;
    static Class fourteenthClassRef;

    static {
        CalraRel.classLoaded("bq");
    }

    public ChatDisplay(SChatMIDlet midlet) {
        this.midlet = midlet;
        advancedInput = hasDigitGameActions();
        appVersion = "1.0.8.01";
        buildDate = "25-10-2010";
        // Entry 1 of both language rows of aboutInfo gets the version text.
        aboutInfo[0][1] = "yoYo " + appVersion;
        aboutInfo[1][1] = "yoYo " + appVersion;
        if (!isDoubleBuffered()) {
            // Drawing goes to this buffer only when the platform does not double buffer the
            // canvas, so the field stays null otherwise.
            offscreenBuffer = Image.createImage(getWidth(), getHeight());
        }
        setFullScreenMode(true);
        lastCanvasWidth = getWidth();
        // The side menu takes a third of the width. Five items share the lower two thirds of the
        // height. For a 320-pixel-high canvas, (320 - 106) / 5 = 42 pixels per item.
        columnWidth = getWidth() / 3;
        rowHeight = (getHeight() - getHeight() / 3) / 5;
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
            loggedInUser = userName;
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
                invisibleLogin = loadRecord(3).equals("1");
            } else {
                invisibleLogin = false;
            }
        } else {
            userName = "";
            password = "";
            maskedPassword = "";
        }
        // A bad stored number makes Byte.parseByte throw and stops the remaining reads. Settings
        // not yet read keep their field defaults, and customStatusText stays "".
        try {
            if (loadRecord(5) != null) {
                // Stored skin, language, keypad speed and avatar values must be 1-based and within
                // their name tables: 1-4, 1-2, 1-3 and 1-4. An out-of-range value makes the
                // lookups below throw outside this try, and construction fails.
                theme = Byte.parseByte(loadRecord(5));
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
                keypadSpeed = Byte.parseByte(loadRecord(9));
            }
            if (loadRecord(11) != null) {
                avatarSize = Byte.parseByte(loadRecord(11));
            }
            if (loadRecord(12) != null) {
                keypadId = Byte.parseByte(loadRecord(12));
            }
            keypadId = 2;
            customStatusText = loadRecord(14);
            if (customStatusText == null) {
                customStatusText = "";
            } else {
                // Encodes to UTF-8 and decodes back with the same charset. An unsupported charset
                // throws, which the catch below absorbs.
                customStatusText = new String(customStatusText.getBytes("UTF8"), "UTF8");
            }
        } catch (Exception e) {}
        // Writes the loaded values back into the array, which still holds the copies taken at
        // field initialization.
        settingChoices[0] = theme;
        settingChoices[1] = languageIndex;
        // Booleans are stored as 1 for on and 2 for off, so yesNo[index - 1] picks "Yes" or "No".
        settingChoices[2] = soundOn ? 1 : 2;
        settingChoices[3] = vibrateOn ? 1 : 2;
        settingChoices[4] = keypadSpeed;
        settingChoices[5] = avatarSize;
        settingChoices[6] = keypadId;
        // languageIndex 1 selects the Vietnamese tables; any other value selects English.
        if (languageIndex == 1) {
            settingNames = settingNamesVi;
        } else {
            settingNames = settingNamesEn;
        }
        if (languageIndex == 1) {
            // Each entry is the display name of the current choice, in the same order as
            // settingChoices.
            settingValues = new String[]{themeNamesVi[settingChoices[0] - 1], languageNamesVi[settingChoices[1] - 1],
                    yesNoVi[settingChoices[2] - 1], yesNoVi[settingChoices[3] - 1], speedNamesVi[settingChoices[4] - 1],
                    sizeNamesVi[settingChoices[5] - 1], yesNoVi[settingChoices[6] - 1]};
        } else {
            settingValues = new String[]{themeNamesEn[settingChoices[0] - 1], languageNamesEn[settingChoices[1] - 1],
                    yesNoEn[settingChoices[2] - 1], yesNoEn[settingChoices[3] - 1], speedNamesEn[settingChoices[4] - 1],
                    sizeNamesEn[settingChoices[5] - 1], yesNoEn[settingChoices[6] - 1]};
        }
        // Keypad speed: multi-tap timeout in milliseconds
        switch (keypadSpeed) {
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
        aboutLines = aboutInfo[languageIndex - 1];
        presets = statusNames[languageIndex - 1];
        // Skin 1 maps to index 0 in each per-skin colour array.
        accentColor = themeAccentColors[theme - 1];
        barColor = themeBarColors[theme - 1];
        activeTabColor = themeTabColors[theme - 1];
        // All record reads happen between openStore and closeStore.
        closeStore();
        textConverter = new TextTransformer();
        setFullScreenMode(true);
        // An IOException from any image load skips every load after it. Those sprites and images
        // stay null, and construction still goes on.
        try {
            logoImage = CalraRel.createImage("/image/logo.png", "bq");
            checkImage = CalraRel.createImage("/image/check.png", "bq");
            uncheckImage = CalraRel.createImage("/image/uncheck.png", "bq");
            aboutImage = CalraRel.createImage("/image/sunnet.png", "bq");
            arrowImage = CalraRel.createImage("/image/down.png", "bq");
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
                compactIcons = true;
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
                soundPlayer = Manager.createPlayer(resourceAsStream, "audio/X-wav");
                if (soundPlayer != null) {
                    // The resume sound plays once, as soon as the canvas is built.
                    soundPlayer.start();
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
        chatIndexMap.put("1", "Yahoo!");
        // The connection and the message processor are handed the same events Vector, so items one
        // adds are visible to the other.
        chatClient = new ServerConnection("messaging.host.example", 9009, this, events);
        syncing = true;
        sessionManager = new SessionManager();
        messageProcessor = new MessageProcessor(this, events);
        // The processor is registered only after it is fully constructed.
        sessionManager.register(messageProcessor);
        smsSender = new SmsSender();
        // Only a hint to the VM, given after the startup images and sounds have been loaded.
        Runtime.getRuntime().gc();
    }

    // thu nhỏ ảnh về kích thước 8x8
    private Image scaleImage(final Image img, final int w, final int h) {
        final int destImg[] = new int[img.getWidth() * img.getHeight()];
        img.getRGB(destImg, 0, img.getWidth(), 0, 0, img.getWidth(),
                img.getHeight());
        int rSrcW = img.getWidth();
        int rSrcH = img.getHeight();
        int rDestW = 8;
        int rDestH = 8;
        final int[] rDestImg = new int[rDestW * rDestH];
        int rYD;
        int rXD;
        for (int rYS = 0; rYS < rDestH; rYS++) {
            rYD = rYS * rSrcH / rDestH;
            for (rXD = 0; rXD < rDestW; rXD++) {
                rDestImg[rDestW * rYS + rXD] = destImg[rSrcW * rYD + rXD * rSrcW / rDestW];
            }
        }
        return Image.createRGBImage(rDestImg, rDestW, rDestH,
                true);
    }

    // kiểm tra các phím số có được gán game action hay không
    private boolean hasDigitGameActions() {
        try {
            // Key codes 65-90 are the letters A-Z. Any exception from getKeyName or getGameAction
            // makes this method return true.
            for (int i = 65; i < 91; i++) {
                getKeyName(i);
            }
            // Codes 48-57 are the keys 0-9. The result is true if any of them maps to a game
            // action.
            if (getGameAction(Canvas.KEY_NUM0) != 0 || getGameAction(Canvas.KEY_NUM1) != 0 || getGameAction(Canvas.KEY_NUM2) != 0 || getGameAction(Canvas.KEY_NUM3) != 0
                    || getGameAction(Canvas.KEY_NUM4) != 0 || getGameAction(Canvas.KEY_NUM5) != 0 || getGameAction(Canvas.KEY_NUM6) != 0
                    || getGameAction(Canvas.KEY_NUM7) != 0 || getGameAction(Canvas.KEY_NUM8) != 0 || getGameAction(Canvas.KEY_NUM9) != 0) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    public final String getAppVersion() {
        return appVersion;
    }

    protected final void paint(Graphics gOld) {
        final Graphics g;
        // Full-screen mode is asserted on every paint, so the canvas never keeps a title or ticker
        // area.
        setFullScreenMode(true);
        // The off-screen buffer and the sizes that depend on width are rebuilt only when the width
        // changes. A change in height alone keeps the old buffer.
        if (lastCanvasWidth != getWidth()) {
            offscreenBuffer = null;
            offscreenBuffer = Image.createImage(getWidth(), getHeight());
            lastCanvasWidth = getWidth();
            editTextWrapped = false;
            columnWidth = getWidth() / 3;
            // rowHeight splits the lower two thirds of the height into 5 rows. At height 320 that is
            // (320-106)/5 = 42.
            rowHeight = (getHeight() - getHeight() / 3) / 5;
        }
        // vẽ vào bộ đệm nếu có
        if (offscreenBuffer != null) {
            g = offscreenBuffer.getGraphics();
        } else {
            g = gOld;
        }
        if (screenSaverActive) {
            g.setColor(0x00000000);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(0x00ffffff);
            // The logo is drawn as three pieces. Each later piece is offset by the width of the
            // matching prefix of s so they join into one line. The last piece is raised half a
            // small line.
            String s = "acmelogo.example";
            g.setFont(boldFont);
            g.drawString(s, logoX, logoY, 0);
            // 0xFF << 16 is pure red (0xFF0000).
            g.setColor(0xFF << 16);
            g.drawString("logo", logoX + boldFont.stringWidth("acme"), logoY, 0);
            g.drawString("yoYo", logoX + boldFont.stringWidth("acmelogo"), logoY - smallFont.getHeight() / 2, 0);
        } else {
            menuY = 0;

            switch (screen) {
                // ------------------------giới thiệu--------------------------
                case 0: {
                    final Graphics g2 = g;
                    final ChatDisplay canvas = this;
                    // Each screen's drawing is wrapped in a catch-all. Any exception ends drawing
                    // for that frame and leaves whatever was already drawn in the buffer.
                    try {
                        canvas.drawSplash(g2);
                        canvas.cloud = canvas.imageLoader.load(canvas.animFrame);
                        int headerWidth = 0;
                        int headerHeight = 0;
                        int cloudWidth = 0;
                        int cloudHeight = 0;
                        int totalHeight = canvas.smallFont.getHeight();

                        if (canvas.logoImage != null) {
                            headerWidth = canvas.logoImage.getWidth();
                            headerHeight = canvas.logoImage.getHeight();
                        }
                        // nếu có hiệu ứng đám mây
                        if (canvas.cloud != null) {
                            cloudWidth = canvas.cloud.getWidth();
                            cloudHeight = canvas.cloud.getHeight();
                        }

                        // The header, one version line and the cloud form a block centred
                        // vertically. At height 320, header 60, cloud 40 and small height 14, the
                        // block starts at y 103, the version at 163 and the cloud at 177.
                        int ySize = headerHeight + cloudHeight + totalHeight;
                        if (canvas.cloud != null) {
                            g2.drawImage(canvas.cloud, (canvas.getWidth() - cloudWidth) / 2, (canvas.getHeight() - ySize) / 2 + headerHeight + totalHeight, 0);
                        }
                        if (canvas.logoImage != null) {
                            g2.drawImage(canvas.logoImage, (canvas.getWidth() - headerWidth) / 2, (canvas.getHeight() - ySize) / 2, 0);
                        }

                        g2.setColor(0);
                        g2.setFont(canvas.smallFont);

                        if (canvas.appVersion != null) {
                            int versionWidth = canvas.smallFont.stringWidth(canvas.appVersion);
                            g2.drawString(canvas.appVersion, (canvas.getWidth() - versionWidth) / 2, (canvas.getHeight() - ySize) / 2 + headerHeight, 0);
                        }

                        if (canvas.statusText != null) {
                            // statusText sits two lines plus 3 px under the header, measured from the
                            // same block top as the other items.
                            g2.drawString(canvas.statusText, (canvas.getWidth() - canvas.smallFont.stringWidth(canvas.statusText)) / 2, (canvas.getHeight() - ySize) / 2 + headerHeight + totalHeight * 2 + 3, 0);
                        }
                    } catch (Exception e) {
                    }
                    break;
                }
                // ------------------------màn hình đăng nhập-----------------
                case 1: {
                    final Graphics g3 = g;
                    final ChatDisplay canvas2 = this;
                    try {
                        // A logged-in state draws no form. It only sets dialogShown, which makes the
                        // message box appear further down.
                        if (canvas2.connected) {
                            canvas2.dialogShown = true;
                            canvas2.confirmYes = true;
                        } else if (!canvas2.syncing) {
                            g3.setFont(canvas2.smallFont);
                            // The error text is chosen by language before the message box is
                            // drawn.
                            canvas2.dialogMessage = canvas2.networkErrorLabels[canvas2.languageIndex - 1];
                            canvas2.drawMessageDialog(g3);
                        } else if (!canvas2.menuOpen) {
                            canvas2.drawSplash(g3);
                            canvas2.menuY = 0;
                            canvas2.headerHeight = canvas2.smallFont.getHeight() * 3 / 2;

                            // vị trí các ô
                            final int idFieldY = canvas2.headerHeight + canvas2.logoImage.getHeight();
                            // Text fields take two small lines plus 10 px each. The check boxes
                            // and the button take one line plus 5 px. The branches below must keep
                            // the same spacing in both directions.
                            final int passwordY = idFieldY + ((canvas2.smallFont.getHeight() << 1) + 10);
                            final int invisibleBoxY = passwordY + ((canvas2.smallFont.getHeight() << 1) + 10);
                            final int rememberLoginY = invisibleBoxY + canvas2.smallFont.getHeight() + 5;
                            final int loginButtonY = rememberLoginY + canvas2.smallFont.getHeight() + 5;
                            final int bottomY = loginButtonY + canvas2.smallFont.getHeight() + 10;
                            g3.setFont(canvas2.smallFont);
                            // The login form is normally laid out top-down. If the focused row
                            // would fall below the bottom bar's top edge (height minus bold height
                            // minus 5), the form is built bottom-up instead, so that row sits just
                            // above the bar. The header and the upper rows then move up, possibly
                            // off screen. Rows are numbered 1 id, 2 password, 3 invisible box, 4
                            // remember box, 5 login button.
                            if (bottomY > canvas2.getHeight() - canvas2.boldFont.getHeight() - 5 && canvas2.loginField == 5) {
                                // vẽ nút login
                                int loginButtonDrawY = canvas2.getHeight() - 5 - canvas2.boldFont.getHeight() - canvas2.smallFont.getHeight() - 10;
                                canvas2.drawLoginButton(g3, loginButtonDrawY);
                                // vẽ tích lưu đăng nhập
                                int rememberY = loginButtonDrawY - (canvas2.smallFont.getHeight() + 5);
                                canvas2.drawRememberBox(g3, rememberY);
                                int invisibleY = rememberY - (canvas2.smallFont.getHeight() + 5);
                                canvas2.drawInvisibleBox(g3, invisibleY);
                                // vẽ ô mật khẩu
                                int passwordDrawY = invisibleY - ((canvas2.smallFont.getHeight() << 1) + 10);
                                canvas2.drawPasswordField(g3, passwordDrawY);
                                int userDrawY = passwordDrawY - ((canvas2.smallFont.getHeight() << 1) + 10);
                                // vẽ ô nhập tên tài khoản
                                canvas2.drawIdField(g3, userDrawY);
                                // vẽ hình hiện chữ của phần mềm
                                int headerDrawY = userDrawY - canvas2.logoImage.getHeight();
                                g3.drawImage(canvas2.logoImage, (canvas2.getWidth() - canvas2.logoImage.getWidth()) / 2, headerDrawY, 0);
                            } else if (loginButtonY > canvas2.getHeight() - canvas2.boldFont.getHeight() - 5 && canvas2.loginField == 4) {
                                int rememberY = canvas2.getHeight() - 5 - canvas2.boldFont.getHeight() - canvas2.smallFont.getHeight() - 5;
                                canvas2.drawRememberBox(g3, rememberY);
                                int invisibleY = rememberY - (canvas2.smallFont.getHeight() + 5);
                                canvas2.drawInvisibleBox(g3, invisibleY);
                                int passwordDrawY = invisibleY - ((canvas2.smallFont.getHeight() << 1) + 10);
                                canvas2.drawPasswordField(g3, passwordDrawY);
                                int userDrawY = passwordDrawY - ((canvas2.smallFont.getHeight() << 1) + 10);
                                canvas2.drawIdField(g3, userDrawY);
                                int headerDrawY = userDrawY - canvas2.logoImage.getHeight();
                                g3.drawImage(canvas2.logoImage, (canvas2.getWidth() - canvas2.logoImage.getWidth()) / 2, headerDrawY, 0);
                            } else if (rememberLoginY > canvas2.getHeight() - canvas2.boldFont.getHeight() - 5 && canvas2.loginField == 3) {
                                int invisibleY = canvas2.getHeight() - 5 - canvas2.boldFont.getHeight() - canvas2.smallFont.getHeight() - 5;
                                canvas2.drawInvisibleBox(g3, invisibleY);
                                int passwordDrawY = invisibleY - ((canvas2.smallFont.getHeight() << 1) + 10);
                                canvas2.drawPasswordField(g3, passwordDrawY);
                                int userDrawY = passwordDrawY - ((canvas2.smallFont.getHeight() << 1) + 10);
                                canvas2.drawIdField(g3, userDrawY);
                                int headerDrawY = userDrawY - canvas2.logoImage.getHeight();
                                g3.drawImage(canvas2.logoImage, (canvas2.getWidth() - canvas2.logoImage.getWidth()) / 2, headerDrawY, 0);
                            } else {
                                g3.drawImage(canvas2.logoImage, (canvas2.getWidth() - canvas2.logoImage.getWidth()) / 2, canvas2.headerHeight, 0);
                                int userDrawY = canvas2.headerHeight + canvas2.logoImage.getHeight();
                                canvas2.drawIdField(g3, userDrawY);
                                int passwordDrawY = userDrawY + ((canvas2.smallFont.getHeight() << 1) + 10);
                                canvas2.drawPasswordField(g3, passwordDrawY);
                                int invisibleY = passwordDrawY + ((canvas2.smallFont.getHeight() << 1) + 10);
                                canvas2.drawInvisibleBox(g3, invisibleY);
                                int rememberY = invisibleY + (canvas2.smallFont.getHeight() + 5);
                                canvas2.drawRememberBox(g3, rememberY);
                                canvas2.drawLoginButton(g3, rememberY + (canvas2.smallFont.getHeight() + 10));
                            }
                            canvas2.title = canvas2.loginLabels[canvas2.languageIndex - 1];
                            // Only modes 1-3 have labels on this screen. Any other mode keeps the
                            // previous label.
                            switch (canvas2.inputMode) {
                                case 1:
                                    canvas2.topBarRightLabel = " abc";
                                    break;
                                case 2:
                                    canvas2.topBarRightLabel = " ABC";
                                    break;
                                case 3:
                                    canvas2.topBarRightLabel = " 123";
                                    break;
                                default:
                                    break;
                            }
                            canvas2.drawTopBar(g3, null, canvas2.title, canvas2.topBarRightLabel, false);
                        } else {
                            canvas2.drawScrollablePopup(g3);
                        }
                        // While a network command popup is up, the soft keys become Select and
                        // Cancel. Otherwise the right key is Delete only when the focused field
                        // has text, and Exit when it does not.
                        if (!canvas2.menuOpen) {
                            // nếu đang ở ô nhập password và password không bằng rỗng
                            // hoặc đang ở ô nhập tên, và tên không bằng rỗng thì sẽ hiện lên delete
                            // nếu không sẽ là exit
                            canvas2.leftSoftLabel = "Menu";
                            // userName must not be null while row 1 is focused, since its length
                            // is read here.
                            if ((canvas2.loginField == 2
                                    && canvas2.password.length() > 0)
                                    || (canvas2.loginField == 1
                                    && canvas2.userName.length() > 0)) {
                                canvas2.rightSoftLabel = canvas2.deleteLabels[canvas2.languageIndex - 1];
                            } else {
                                canvas2.rightSoftLabel = canvas2.exitLabels[canvas2.languageIndex - 1];
                            }
                        } else {
                            canvas2.leftSoftLabel = canvas2.selectLabels[canvas2.languageIndex - 1];
                            canvas2.rightSoftLabel = canvas2.cancelLabels[canvas2.languageIndex - 1];
                        }
                        canvas2.drawBottomBar(g3, canvas2.leftSoftLabel, null, canvas2.rightSoftLabel);
                        // The overlays are drawn last, in this order, so the main overlay ends up
                        // on top of the others.
                        if (canvas2.dialogShown) {
                            canvas2.drawMessageDialog(g3);
                        }
                        if (canvas2.inputDialogOpen) {
                            canvas2.drawEditDialog(g3);
                        }
                        if (canvas2.symbolPickerOpen) {
                            canvas2.drawSymbolGrid(g3);
                        }
                    } catch (Exception e) {
                    }
                    break;
                }
                case 2:
                    paintContent(g);
                    break;
                // --------------------------gửi lời mời bạn bè----------------------
                case 3: {
                    final Graphics g4 = g;
                    final ChatDisplay canvas3 = this;
                    sideMargin = canvas3.getWidth() / 12;
                    try {
                        if (!canvas3.menuOpen) {
                            canvas3.drawSplash(g4);
                            canvas3.title = canvas3.inviteFriendLabels[canvas3.languageIndex - 1];
                            canvas3.drawTopBar(g4, null, canvas3.title, null, false);
                            g4.drawImage(canvas3.logoImage, (canvas3.getWidth() - canvas3.logoImage.getWidth()) / 2, canvas3.headerHeight + 5, 0);
                            int labelY = canvas3.headerHeight + canvas3.logoImage.getHeight() + 10;
                            // vẽ chữ nhắc nhở
                            g4.setColor(0);
                            g4.setFont(canvas3.smallFont);
                            g4.drawString(canvas3.phoneNumberLabels[canvas3.languageIndex - 1], canvas3.sideMargin, labelY, 0);
                            int textY = labelY + canvas3.smallFont.getHeight();
                            // vẽ khung chữ
                            g4.setColor(110, 110, 110);
                            g4.drawRoundRect(canvas3.sideMargin, textY, canvas3.getWidth() - (canvas3.sideMargin << 1), canvas3.smallFont.getHeight() + 5, 6, 6);
                            g4.setColor(200, 200, 200);
                            g4.drawRoundRect(canvas3.sideMargin + 1, textY + 1, canvas3.getWidth() - (canvas3.sideMargin << 1) - 1, canvas3.smallFont.getHeight() + 4, 6, 6);
                            g4.setColor(0xFFFFFF);
                            g4.fillRoundRect(canvas3.sideMargin + 1, textY + 1, canvas3.getWidth() - (canvas3.sideMargin << 1) - 2, canvas3.smallFont.getHeight() + 3, 6, 6);
                            // vẽ con trỏ
                            if (canvas3.caretVisible) {
                                g4.setColor(0);
                                // The cursor x is the pixel width of the first invitePhoneCursor
                                // characters, so invitePhoneCursor must stay within
                                // 0..invitePhone.length().
                                g4.drawLine(canvas3.sideMargin + 2 + canvas3.smallFont.substringWidth(canvas3.invitePhone, 0, canvas3.invitePhoneCursor), textY + 2, canvas3.sideMargin + 2 + canvas3.smallFont.substringWidth(canvas3.invitePhone, 0, canvas3.invitePhoneCursor), textY + canvas3.smallFont.getHeight() + 2);
                            }

                            g4.setColor(0);
                            g4.drawString(canvas3.invitePhone, canvas3.sideMargin + 2, textY + 3, 0);

                            canvas3.leftSoftLabel = "Menu";
                            canvas3.rightSoftLabel = canvas3.deleteLabels[canvas3.languageIndex - 1];
                            canvas3.drawBottomBar(g4, canvas3.leftSoftLabel, null, canvas3.rightSoftLabel);
                            // This break leaves the switch and skips the popup drawing below.
                            break;
                        }
                        canvas3.drawScrollablePopup(g4);
                        canvas3.leftSoftLabel = canvas3.selectLabels[canvas3.languageIndex - 1];
                        canvas3.rightSoftLabel = canvas3.cancelLabels[canvas3.languageIndex - 1];
                        canvas3.drawBottomBar(g4, canvas3.leftSoftLabel, null, canvas3.rightSoftLabel);
                    } catch (Exception e) {
                    }
                    break;
                }
                case 4: {
                    final ChatDisplay this4 = this;
                    final Graphics g5 = g;
                    try {
                        this4.drawSplash(g5);
                        this4.title = this4.aboutLabels[this4.languageIndex - 1];
                        this4.drawTopBar(g5, null, this4.title, null, false);

                        // lần đầu khởi tạo vị trí dưới thanh tiêu đề
                        this4.headerHeight = this4.smallFont.getHeight() * 3 / 2;
                        // khoảng trống đầu tiên
                        this4.headerHeight += 5;
                        g5.setColor(0);
                        g5.setFont(this4.smallFont);

                        if (this4.aboutImage != null) {
                            g5.drawImage(this4.aboutImage, (this4.getWidth() - this4.aboutImage.getWidth()) / 2, this4.headerHeight, 0);
                        }
                        this4.headerHeight += this4.aboutImage.getHeight() + 5;
                        // draw text
                        for (int i = this4.aboutStartIndex; i < this4.aboutLines.length; i++) {
                            g5.drawString(this4.aboutLines[i], (this4.getWidth() - this4.smallFont.stringWidth(this4.aboutLines[i])) / 2, this4.headerHeight, 0);
                            this4.headerHeight += this4.smallFont.getHeight() + 5;
                        }

                        this4.rightSoftLabel = this4.closeLabels[this4.languageIndex - 1];
                        this4.drawBottomBar(g5, null, null, this4.rightSoftLabel);
                    } catch (Exception e) {
                    }
                    break;
                }
                // ----------------------Thiết lập--------------------------
                case 5: {
                    sideMargin = getWidth() / 12;
                    try {
                        this.headerHeight = smallFont.getHeight() * 3 / 2;
                        // nếu đang ở tiếng việt
                        if (languageIndex == 1) {
                            // Setting names follow languageIndex, with 1 selecting the Vietnamese
                            // list.
                            settingNames = settingNamesVi;
                        } else {
                            settingNames = settingNamesEn;
                        }
                        drawSplash(g);

                        showLimit = settingNames.length;
                        // Each settings row is one label line plus one box line, plus 5 and 10 px
                        // of padding. An extra 5 px is added at the top. With small height 14 and
                        // 6 rows this is 12*14 + 30 + 60 + 5 = 263.
                        settingsHeight = (showLimit << 1) * smallFont.getHeight() + showLimit * 5 + showLimit * 10 + 5;

                        // showLimit is reduced until the rows fit between the two bars (height
                        // minus 2*headerHeight). At height 240 with headerHeight 21, the space is
                        // 198, so showLimit drops to 4 (177 px).
                        while (settingsHeight > getHeight() - 2 * this.headerHeight) {
                            showLimit--;
                            settingsHeight = (showLimit << 1) * smallFont.getHeight() + showLimit * 5 + showLimit * 10 + 5;
                        }

                        // nếu đang hiển thị full list
                        if (showLimit == settingNames.length) {
                            title = optionLabels[languageIndex - 1];
                            drawTopBar(g, null, title, null, false);

                            // khoảng cách đầu tiên
                            int rowY = this.headerHeight + 5;

                            for (int i = 0; i < settingNames.length; i++) {
                                g.setColor(0);
                                g.setFont(smallFont);
                                g.drawString(settingNames[i], sideMargin, rowY, 0);
                                int boxY = rowY + smallFont.getHeight();

                                g.setColor(0xFFFFFF);
                                g.fillRect(sideMargin, boxY, getWidth() - (sideMargin << 1), smallFont.getHeight() + 5);
                                g.setFont(boldFont);

                                if (settingIndex == i) {
                                    // The two arrow cells are each as wide as "<" plus 4 px. They
                                    // use the highlight colour only on the focused row.
                                    drawGradientBar(g, gradientStartColor, accentColor, sideMargin, boxY, boldFont.stringWidth("<") + 4, smallFont.getHeight() + 5, 0);
                                    drawGradientBar(g, gradientStartColor, accentColor, getWidth() - sideMargin - 4 - boldFont.stringWidth(">"), boxY, boldFont.stringWidth("<") + 4, smallFont.getHeight() + 5, 0);
                                } else {
                                    drawGradientBar(g, gradientStartColor, packColor(0, 200, 200, 200), sideMargin, boxY, boldFont.stringWidth("<") + 4, smallFont.getHeight() + 5, 0);
                                    drawGradientBar(g, gradientStartColor, packColor(0, 200, 200, 200), getWidth() - sideMargin - 4 - boldFont.stringWidth(">"), boxY, boldFont.stringWidth("<") + 4, smallFont.getHeight() + 5, 0);
                                }

                                // vẽ thanh gạt
                                g.drawRoundRect(sideMargin - 1, boxY - 1, getWidth() - (sideMargin << 1) + 2, smallFont.getHeight() + 7, 6, 6);
                                g.drawRect(sideMargin, boxY, getWidth() - (sideMargin << 1), smallFont.getHeight() + 5);
                                g.drawLine(sideMargin + 2 + boldFont.stringWidth("<") + 2, boxY, sideMargin + 2 + boldFont.stringWidth("<") + 2, boxY + smallFont.getHeight() + 5);
                                g.drawLine(getWidth() - (sideMargin + 2 + boldFont.stringWidth("<") + 2), boxY, getWidth() - (sideMargin + 2 + boldFont.stringWidth("<") + 2), boxY + smallFont.getHeight() + 5);

                                g.setColor(0);
                                g.drawString("<", sideMargin + 3, boxY, 0);
                                g.drawString(">", getWidth() - sideMargin - 2, boxY, Graphics.TOP | Graphics.RIGHT);

                                g.setFont(smallFont);
                                // Only the last entry (index settingValues.length - 1) may show the
                                // need-active label instead of its value, and only while it is
                                // focused and activated is false. settingValues must hold at least as
                                // many entries as items.
                                if (i == settingValues.length - 1 && !activated && settingIndex == i) {
                                    g.drawString(needActiveLabels[languageIndex - 1], (getWidth() - smallFont.stringWidth(needActiveLabels[languageIndex - 1])) / 2, boxY + 2, 0);
                                } else {
                                    g.drawString(settingValues[i], (getWidth() - smallFont.stringWidth(settingValues[i])) / 2, boxY + 2, 0);
                                }

                                rowY = boxY + (smallFont.getHeight() + 10);
                            }
                            leftSoftLabel = okLabels[languageIndex - 1];
                            rightSoftLabel = closeLabels[languageIndex - 1];
                            drawBottomBar(g, leftSoftLabel, null, rightSoftLabel);
                            break;
                        }

                        title = optionLabels[languageIndex - 1];
                        drawTopBar(g, null, title, null, false);
                        // nếu mục đang chọn còn nằm trong phần hiển thị được
                        if (settingIndex <= showLimit) {
                            // khoảng cách đầu tiên
                            int rowY = this.headerHeight + 5;

                            for (int i = 0; i < settingNames.length; i++) {
                                g.setColor(0);
                                g.setFont(smallFont);
                                g.drawString(settingNames[i], sideMargin, rowY, 0);
                                int boxY = rowY + smallFont.getHeight();

                                g.setColor(0xFFFFFF);
                                g.fillRect(sideMargin, boxY, getWidth() - (sideMargin << 1), smallFont.getHeight() + 5);
                                g.setFont(boldFont);

                                if (settingIndex == i) {
                                    drawGradientBar(g, gradientStartColor, accentColor, sideMargin, boxY, boldFont.stringWidth("<") + 4, smallFont.getHeight() + 5, 0);
                                    drawGradientBar(g, gradientStartColor, accentColor, getWidth() - sideMargin - 4 - boldFont.stringWidth(">"), boxY, boldFont.stringWidth("<") + 4, smallFont.getHeight() + 5, 0);
                                } else {
                                    drawGradientBar(g, gradientStartColor, packColor(0, 200, 200, 200), sideMargin, boxY, boldFont.stringWidth("<") + 4, smallFont.getHeight() + 5, 0);
                                    drawGradientBar(g, gradientStartColor, packColor(0, 200, 200, 200), getWidth() - sideMargin - 4 - boldFont.stringWidth(">"), boxY, boldFont.stringWidth("<") + 4, smallFont.getHeight() + 5, 0);
                                }

                                // vẽ thanh gạt
                                g.drawRoundRect(sideMargin - 1, boxY - 1, getWidth() - (sideMargin << 1) + 2, smallFont.getHeight() + 7, 6, 6);
                                g.drawRect(sideMargin, boxY, getWidth() - (sideMargin << 1), smallFont.getHeight() + 5);
                                g.drawLine(sideMargin + 2 + boldFont.stringWidth("<") + 2, boxY, sideMargin + 2 + boldFont.stringWidth("<") + 2, boxY + smallFont.getHeight() + 5);
                                g.drawLine(getWidth() - (sideMargin + 2 + boldFont.stringWidth("<") + 2), boxY, getWidth() - (sideMargin + 2 + boldFont.stringWidth("<") + 2), boxY + smallFont.getHeight() + 5);

                                g.setColor(0);
                                g.drawString("<", sideMargin + 3, boxY, 0);
                                g.drawString(">", getWidth() - sideMargin - 2, boxY, Graphics.TOP | Graphics.RIGHT);

                                g.setFont(smallFont);
                                if (i == settingValues.length - 1 && !activated && settingIndex == i) {
                                    g.drawString(needActiveLabels[languageIndex - 1], (getWidth() - smallFont.stringWidth(needActiveLabels[languageIndex - 1])) / 2, boxY + 2, 0);
                                } else {
                                    g.drawString(settingValues[i], (getWidth() - smallFont.stringWidth(settingValues[i])) / 2, boxY + 2, 0);
                                }

                                rowY = boxY + (smallFont.getHeight() + 10);
                            }
                            leftSoftLabel = okLabels[languageIndex - 1];
                            rightSoftLabel = closeLabels[languageIndex - 1];
                            drawBottomBar(g, leftSoftLabel, null, rightSoftLabel);
                            break;
                        }

                        // vẽ từ dưới lên, bắt đầu từ mục đang chọn
                        int rowY = getHeight() - this.headerHeight;
                        for (int j = settingIndex; j >= 0; j--) {
                            int boxY = rowY - (smallFont.getHeight() + 10);

                            g.setFont(smallFont);
                            g.setColor(0xFFFFFF);
                            g.fillRect(sideMargin, boxY, getWidth() - (sideMargin << 1), smallFont.getHeight() + 5);
                            g.setFont(boldFont);

                            if (settingIndex == j) {
                                drawGradientBar(g, gradientStartColor, accentColor, sideMargin, boxY, boldFont.stringWidth("<") + 4, smallFont.getHeight() + 5, 0);
                                drawGradientBar(g, gradientStartColor, accentColor, getWidth() - sideMargin - 4 - boldFont.stringWidth(">"), boxY, boldFont.stringWidth("<") + 4, smallFont.getHeight() + 5, 0);
                            } else {
                                drawGradientBar(g, gradientStartColor, packColor(0, 200, 200, 200), sideMargin, boxY, boldFont.stringWidth("<") + 4, smallFont.getHeight() + 5, 0);
                                drawGradientBar(g, gradientStartColor, packColor(0, 200, 200, 200), getWidth() - sideMargin - 4 - boldFont.stringWidth(">"), boxY, boldFont.stringWidth("<") + 4, smallFont.getHeight() + 5, 0);
                            }

                            // vẽ thanh gạt
                            g.drawRoundRect(sideMargin - 1, boxY - 1, getWidth() - (sideMargin << 1) + 2, smallFont.getHeight() + 7, 6, 6);
                            g.drawRect(sideMargin, boxY, getWidth() - (sideMargin << 1), smallFont.getHeight() + 5);
                            g.drawLine(sideMargin + 2 + boldFont.stringWidth("<") + 2, boxY, sideMargin + 2 + boldFont.stringWidth("<") + 2, boxY + smallFont.getHeight() + 5);
                            g.drawLine(getWidth() - (sideMargin + 2 + boldFont.stringWidth("<") + 2), boxY, getWidth() - (sideMargin + 2 + boldFont.stringWidth("<") + 2), boxY + smallFont.getHeight() + 5);

                            g.setColor(0);
                            g.drawString("<", sideMargin + 3, boxY, 0);
                            g.drawString(">", getWidth() - sideMargin - 2, boxY, Graphics.TOP | Graphics.RIGHT);

                            g.setFont(smallFont);
                            if (j == settingValues.length - 1 && !activated && settingIndex == j) {
                                g.drawString(needActiveLabels[languageIndex - 1], (getWidth() - smallFont.stringWidth(needActiveLabels[languageIndex - 1])) / 2, boxY + 2, 0);
                            } else {
                                g.drawString(settingValues[j], (getWidth() - smallFont.stringWidth(settingValues[j])) / 2, boxY + 2, 0);
                            }

                            rowY = boxY - smallFont.getHeight();
                            g.setColor(0);
                            g.drawString(settingNames[j], sideMargin, rowY, 0);
                        }

                        // The top bar is drawn after the rows here so it covers rows pushed up
                        // under it.
                        title = optionLabels[languageIndex - 1];
                        drawTopBar(g, null, title, null, false);
                        leftSoftLabel = okLabels[languageIndex - 1];
                        rightSoftLabel = closeLabels[languageIndex - 1];
                        drawBottomBar(g, leftSoftLabel, null, rightSoftLabel);
                    } catch (Exception e) {
                    }
                    break;
                }
                case 6: {
                    sideMargin = getWidth() / 12;
                    try {
                        // previousPreset copies presetIndex only on the first paint after
                        // statusScreenOpen is cleared. Setting the flag afterwards stops later
                        // repaints from overwriting it.
                        if (!statusScreenOpen) {
                            previousPreset = presetIndex;
                        }

                        statusScreenOpen = true;
                        drawSplash(g);

                        title = changeStatusLabels[languageIndex - 1];
                        drawTopBar(g, null, title, null, false);
                        switch (inputMode) {
                            case 1:
                                topBarRightLabel = " abc";
                                break;
                            case 2:
                                topBarRightLabel = " ABC";
                                break;
                            case 3:
                                topBarRightLabel = " 123";
                                break;
                            case 4:
                                topBarRightLabel = " a\u0103\u00e2";
                                break;
                            case 5:
                                topBarRightLabel = " A\u0102\u00c2";
                                break;
                            case 6:
                                topBarRightLabel = " tel";
                                break;
                            case 7:
                                topBarRightLabel = " TEL";
                                break;
                            default:
                                break;
                        }
                        g.setFont(smallFont);
                        // The mode label is right-aligned at 39/40 of the width. At width 240 it
                        // ends at x 234.
                        g.drawString(topBarRightLabel, (getWidth() * 39 / 40) - smallFont.stringWidth(topBarRightLabel), smallFont.getHeight() / 8, 0);

                        // The status block is six small lines plus 20 px, centred between the two
                        // bars. At height 320, headerHeight 21 and small height 14, that gives
                        // (320-42-84-20)/2 = 87 px.
                        int rowY = (getHeight() - 2 * this.headerHeight - 6 * smallFont.getHeight() - 20) / 2;

                        g.setColor(0);
                        g.setFont(smallFont);
                        g.drawString("Nick name: " + userName, sideMargin, rowY, 0);
                        rowY += smallFont.getHeight();

                        // tiêu đề trạng thái
                        g.drawString(statusLabels[languageIndex - 1], sideMargin, rowY, 0);
                        rowY += smallFont.getHeight();

                        g.setColor(0xFFFFFF);
                        g.fillRect(sideMargin, rowY, getWidth() - (sideMargin << 1), smallFont.getHeight() + 5);

                        // activeField 1 focuses the status selector, 2 the message field and
                        // 3 the Busy check box. The check box exists only when presetIndex
                        // is 9.
                        if (activeField == 1) {
                            drawGradientBar(g, gradientStartColor, accentColor, sideMargin, rowY, smallFont.stringWidth("<") + 4, smallFont.getHeight() + 5, 0);
                            drawGradientBar(g, gradientStartColor, accentColor, getWidth() - sideMargin - 4 - smallFont.stringWidth(">"), rowY, smallFont.stringWidth("<") + 4, smallFont.getHeight() + 5, 0);
                        } else {
                            drawGradientBar(g, gradientStartColor, packColor(0, 200, 200, 200), sideMargin, rowY, smallFont.stringWidth("<") + 4, smallFont.getHeight() + 5, 0);
                            drawGradientBar(g, gradientStartColor, packColor(0, 200, 200, 200), getWidth() - sideMargin - 4 - smallFont.stringWidth(">"), rowY, smallFont.stringWidth("<") + 4, smallFont.getHeight() + 5, 0);
                        }

                        g.drawRect(sideMargin, rowY, getWidth() - (sideMargin << 1), smallFont.getHeight() + 5);
                        g.drawRoundRect(sideMargin - 1, rowY - 1, getWidth() - (sideMargin << 1) + 2, smallFont.getHeight() + 7, 6, 6);
                        g.drawLine(sideMargin + 2 + smallFont.stringWidth("<") + 2, rowY, sideMargin + 2 + smallFont.stringWidth("<") + 2, rowY + smallFont.getHeight() + 5);
                        g.drawLine(getWidth() - (sideMargin + 2 + smallFont.stringWidth("<") + 2), rowY, getWidth() - (sideMargin + 2 + smallFont.stringWidth("<") + 2), rowY + smallFont.getHeight() + 5);

                        g.setColor(0);
                        g.drawString("<", sideMargin + 3, rowY + 2, 0);
                        g.drawString(">", getWidth() - sideMargin - 2, rowY + 2, Graphics.TOP | Graphics.RIGHT);

                        // vẽ tên trạng thái đang chọn
                        g.drawString(presets[presetIndex], (getWidth() - smallFont.stringWidth(presets[presetIndex])) / 2, rowY + 3, 0);

                        rowY += smallFont.getHeight() + 10;
                        g.setColor(0);
                        g.drawString(messagesLabels[languageIndex - 1], sideMargin, rowY, 0);
                        rowY += smallFont.getHeight();

                        if (!customValueEnabled) {
                            // A grey background marks the message field as read-only while
                            // customValueEnabled is false.
                            g.setColor(0xB3C7C7);
                        } else {
                            g.setColor(0xFFFFFF);
                        }
                        g.fillRect(sideMargin, rowY, getWidth() - (sideMargin << 1), smallFont.getHeight() + 5);

                        if (activeField == 2) {
                            // vẽ con trỏ
                            if (caretVisible) {
                                g.setColor(0);
                                // Once the text before the cursor is wider than the field, the
                                // cursor is pinned to the right edge. That matches the
                                // right-aligned slice drawn below.
                                if (smallFont.substringWidth(customStatusText, 0, statusCursor) > getWidth() - (sideMargin << 1) - 1) {
                                    g.drawLine(getWidth() - sideMargin - 2, rowY + 2, getWidth() - sideMargin - 2, rowY + smallFont.getHeight() + 2);
                                } else {
                                    g.drawLine(sideMargin + 2 + smallFont.substringWidth(customStatusText, 0, statusCursor), rowY + 2, sideMargin + 2 + smallFont.substringWidth(customStatusText, 0, statusCursor), rowY + smallFont.getHeight() + 2);
                                }
                            }
                            if (keyHintVisible) {
                                drawTooltip(g, sideMargin + getWidth() - (sideMargin << 1) - smallFont.stringWidth(hintText) - 2, rowY - 2);
                            }
                            g.setColor(accentColor);
                        } else {
                            g.setColor(200, 200, 200);
                        }
                        g.drawRect(sideMargin, rowY, getWidth() - (sideMargin << 1), smallFont.getHeight() + 5);
                        g.drawRoundRect(sideMargin - 1, rowY - 1, getWidth() - (sideMargin << 1) + 2, smallFont.getHeight() + 7, 6, 6);

                        g.setColor(0);
                        // When the whole message is wider than the field (field width minus one
                        // pixel), only a slice is drawn. The slice is chosen so the cursor stays
                        // visible. statusCursor must lie within 0..customStatusText.length().
                        if (smallFont.stringWidth(customStatusText) > getWidth() - (sideMargin << 1) - 1) {
                            // cắt chữ để vừa khung theo vị trí con trỏ
                            if (smallFont.substringWidth(customStatusText, 0, statusCursor) > getWidth() - (sideMargin << 1) - 1) {
                                int k = 0;
                                String s;
                                while (true) {
                                    s = customStatusText.substring(k, statusCursor);
                                    if (smallFont.stringWidth(s) <= getWidth() - (sideMargin << 1) - 1) {
                                        break;
                                    }
                                    k++;
                                }
                                g.drawString(s, getWidth() - sideMargin - 2, rowY + 3, Graphics.TOP | Graphics.RIGHT);
                            } else {
                                // If the cursor is near the start, trailing characters are dropped
                                // until the text fits, and it is drawn left-aligned. This loop
                                // also ends at latest when k reaches 0 and the slice is empty.
                                int k = customStatusText.length() - 1;
                                String s;
                                while (true) {
                                    s = customStatusText.substring(0, k);
                                    if (smallFont.stringWidth(s) <= getWidth() - (sideMargin << 1) - 1) {
                                        break;
                                    }
                                    k--;
                                }
                                g.drawString(s, sideMargin + 2, rowY + 3, 0);
                            }
                        } else {
                            g.drawString(customStatusText, sideMargin + 3, rowY + 3, 0);
                        }

                        if (presetIndex == 9) {
                            // ô chọn hiện hoặc ẩn icon Busy
                            int iconY = rowY + (smallFont.getHeight() + 10);

                            // The icon and the "Busy" text are vertically centred in a row as tall
                            // as the taller of the two.
                            int maxH = smallFont.getHeight() > checkImage.getHeight() ? smallFont.getHeight() : checkImage.getHeight();

                            if (activeField == 3) {
                                g.setColor(accentColor);
                                g.drawRoundRect(sideMargin - 1, iconY - 1, smallFont.stringWidth("Busy") + 2 + checkImage.getWidth() + 1, maxH + 3, 6, 6);
                            }
                            g.setColor(0);

                            if (statusBusyChecked) {
                                g.drawImage(checkImage, sideMargin, iconY + (maxH - checkImage.getHeight()) / 2 + 1, 0);
                            } else {
                                g.drawImage(uncheckImage, sideMargin, iconY + (maxH - uncheckImage.getHeight()) / 2 + 1, 0);
                            }

                            g.drawString("Busy", sideMargin + uncheckImage.getWidth() + 2, iconY + (maxH - smallFont.getHeight()) / 2 + 1, 0);
                        }

                        leftSoftLabel = okLabels[languageIndex - 1];
                        // The right soft key offers Delete only when the message field is focused
                        // and non-empty.
                        if (activeField == 2) {
                            if (customStatusText.length() > 0) {
                                rightSoftLabel = deleteLabels[languageIndex - 1];
                            } else {
                                rightSoftLabel = cancelLabels[languageIndex - 1];
                            }
                        } else {
                            rightSoftLabel = cancelLabels[languageIndex - 1];
                        }

                        drawBottomBar(g, leftSoftLabel, null, rightSoftLabel);
                    } catch (Exception e) {
                    }
                    break;
                }
                case 7:
                    paintForm(g);
                    break;
                case 10:
                    drawConferenceInviteList(g);
                    break;
                case 11:
                    drawHelpScreen(g);
                    break;
                case 12:
                    drawTextEditor(g);
                    break;
                case 13:
                    drawChatList(g);
                    break;
                // Screen types without a case are painted plain white.
                default:
                    g.setColor(255, 255, 255);
                    g.fillRect(0, 0, getWidth(), getHeight());
                    break;
            }
        }
        if (offscreenBuffer != null) {
            // This copy is the only thing that puts the buffered frame on screen. It also runs
            // when a screen's catch block stopped drawing early.
            gOld.drawImage(offscreenBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Draws hintText in a box whose bottom edge is y, with the character at tapLetterIndex inverted;
     * hintText must be non-null and 0 <= tapLetterIndex < hintText.length(), or charAt throws.
     */
    private void drawTooltip(Graphics g, int x, int y) {
        g.setColor(255, 255, 204);
        // The box is the small font's height tall and pads the text by 2 px on each side.
        g.fillRoundRect(x - 2, y - smallFont.getHeight(), smallFont.stringWidth(hintText) + 4, smallFont.getHeight(), 6, 6);

        g.setColor(210, 210, 210);
        g.drawRoundRect(x - 2, y - smallFont.getHeight(), smallFont.stringWidth(hintText) + 4, smallFont.getHeight(), 6, 6);

        g.setFont(smallFont);
        g.setColor(0, 0, 0);
        g.setFont(smallFont);
        g.drawString(hintText, x, y - smallFont.getHeight(), 0);

        // highlight the character at the cursor position
        g.setColor(accentColor);
        g.fillRect(x + smallFont.substringWidth(hintText, 0, tapLetterIndex), y - smallFont.getHeight() + 1, smallFont.charWidth(hintText.charAt(tapLetterIndex)), smallFont.getHeight() - 2);

        g.setColor(255, 255, 255);
        g.drawChar(hintText.charAt(tapLetterIndex), x + smallFont.substringWidth(hintText, 0, tapLetterIndex), y - smallFont.getHeight(), 0);
    }

    /**
     * Keeps a running byte total and rebuilds sizeText in whole kilobytes, rounded down: 1500 bytes
     * gives "1KB", 1023 gives "0KB".
     */
    public final void addBytes(int x) {
        bytesRead += x;
        sizeText = "" + bytesRead / 1024 + "KB";
    }

    private void clearBarAreas(Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, getWidth(), boldFont.getHeight() * 3 - 4);
        // The bottom band starts 2*h+2 above the bottom edge and is 2*h-2 tall, so it stops 4 px
        // short of the bottom edge; with h=10 and height 200 it covers 178 to 196.
        g.fillRect(0, getHeight() - (boldFont.getHeight() << 1) - 2, getWidth(), (boldFont.getHeight() << 1) - 2);
    }

    private void drawSplash(Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, getWidth(), getHeight());
        // The icon is drawn centred, and only in stage 2; other stages show a plain white screen.
        if (screen == 2) {
            if (mainIcon != null) {
                mainIcon.setPosition((getWidth() - mainIcon.getWidth()) / 2, (getHeight() - mainIcon.getHeight()) / 2);
                mainIcon.paint(g);
            }
        }
    }

    private void drawTopBar(Graphics g, String rleft, String mid, String rright, boolean rbg) {
        if (!rbg) {
            g.setColor(barColor);
            g.fillRect(0, 0, getWidth(), boldFont.getHeight());
        } else {
            g.setColor(barColor );
            g.fillRect(0, 0, getWidth(), (boldFont.getHeight() << 1) - 5);
            g.setColor(110, 110, 110);
            g.drawRect(0, 0, getWidth(), (boldFont.getHeight() << 1) - 5);
        }

        g.setColor(255, 255, 255);
        if (rleft != null) {
            g.setFont(smallFont);
            g.drawString(rleft, getWidth() / 40 + 6, smallFont.getHeight() / 8, 0);
        }
        if (mid != null) {
            g.setFont(boldFont);
            // Centres on 39/80 of the width, the midpoint of the 0 to 39/40 span that the right
            // label is aligned to; a width of 240 gives a centre of 117 and a right edge of 234.
            g.drawString(mid, getWidth() * 39 / 80 - boldFont.stringWidth(mid) / 2, -2, 0);
        }
        if (rright != null) {
            g.setFont(smallFont);
            g.drawString(rright, getWidth() * 39 / 40 - smallFont.stringWidth(rright), smallFont.getHeight() / 8, 0);
        }
    }

    private void drawBottomBar(Graphics g, String lleft, String mid, String lright) {
        g.setColor(barColor);
        g.fillRect(0, getHeight() - boldFont.getHeight(), getWidth(), boldFont.getHeight());
        g.drawLine(0, getHeight() - boldFont.getHeight(), getWidth(), getHeight() - boldFont.getHeight());
        g.setColor(110, 110, 110);
        g.drawRect(0, getHeight() - boldFont.getHeight(), getWidth(), boldFont.getHeight());
        g.setColor(255, 255, 255);
        g.setFont(smallFont);
        if (lleft != null) {
            g.drawString(lleft, getWidth() / 40, getHeight() - smallFont.getHeight() * 9 / 8, 0);
        }
        if (mid != null) {
            g.drawString(mid, getWidth() * 39 / 80 - smallFont.stringWidth(mid) / 2, getHeight() - smallFont.getHeight() * 9 / 8, 0);
        }
        if (lright != null) {
            g.drawString(lright, getWidth() * 39 / 40 - smallFont.stringWidth(lright), getHeight() - smallFont.getHeight() * 9 / 8, 0);
        }
    }

    // يحوّل موضع اللمس عند رفع الإصبع إلى أمر المفتاح المناسب للشاشة الحالية
    protected final void pointerReleased(int xPos, int yPos) {
        // Every release restores the idle timeout to its starting value of 4000.
        screenSaverCountdown = 4000;
        // Drag and hold flags are cleared before the early return, so they are clear on both
        // paths.
        keypadTouchHeld = false;
        deleteKeyHeld = false;
        if (screenSaverActive) {
            screenSaverActive = false;
            needsRepaint = true;
            return;
        }
        switch (screen) {
            case 1:
                if (dialogShown) {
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
                        handleDialogKey(actionCode, keyCode);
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
                            editText = inputText;
                            editCaret = (byte) editText.length();
                            returnScreen = 1;
                            screen = 12;
                        }
                    } else {
                        // Menu rows stack upward from the bottom bar, one bold line each. Example
                        // with height 320, bold height 18, small font 16 and 3 items: rows start
                        // at 246, 264 and 282. All three rows are tested whatever the menu length.
                        if (yPos >= getHeight() - boldFont.getHeight() * activeCommands.length - smallFont.getHeight() * 9 / 8 - 2 && yPos
                                <= getHeight() - boldFont.getHeight() * activeCommands.length - smallFont.getHeight() * 9 / 8 - 2
                                + boldFont.getHeight()) {
                            menuIndex = 0;
                            actionCode = -201;
                            keyCode = -6;
                            handleLoginKey(actionCode, keyCode);
                        }
                        if (yPos >= getHeight() - boldFont.getHeight() * activeCommands.length - smallFont.getHeight() * 9 / 8 - 2
                                + boldFont.getHeight() && yPos <= getHeight() - boldFont.getHeight() * activeCommands.length
                                - smallFont.getHeight() * 9 / 8 - 2 + (boldFont.getHeight() << 1)) {
                            menuIndex = 1;
                            actionCode = -201;
                            keyCode = -6;
                            handleLoginKey(actionCode, keyCode);
                        }
                        if (yPos >= getHeight() - boldFont.getHeight() * activeCommands.length - smallFont.getHeight() * 9 / 8 - 2
                                + (boldFont.getHeight() << 1) && yPos <= getHeight() - boldFont.getHeight() * activeCommands.length
                                - smallFont.getHeight() * 9 / 8 - 2 + boldFont.getHeight() * 3) {
                            menuIndex = 2;
                            actionCode = -201;
                            keyCode = -6;
                            handleLoginKey(actionCode, keyCode);
                        }
                    }
                    // The bottom bar is tested even when the menu is open, and it goes to
                    // handleTextKey rather than handleLoginKey.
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
                    int cellSize = plainFont.getHeight() + 4;
                    // The symbol grid is 8 cells wide and 5 high, with cells one plain-font height
                    // plus 4 and centred on screen. Example on a 240x320 screen with font height
                    // 16: cells are 20 px and the grid spans x 40..200 and y 110..210. A tap at
                    // (105,155) gives column 3 and row 2, so activeField is 2*8+3 = 19.
                    if (xPos >= (getWidth() - (cellSize << 3)) / 2 && xPos <= (getWidth() - (cellSize << 3)) / 2 + (cellSize << 3)
                            && yPos >= (getHeight() - cellSize * 5) / 2 && yPos <= (getHeight() - cellSize * 5) / 2 + cellSize * 5) {
                        int column = (xPos - (getWidth() - (cellSize << 3)) / 2) / cellSize;
                        // The index is row-major with 8 entries per row. It is sent with keyCode
                        // -5 rather than the soft-key code, so the handler can tell a grid pick
                        // from a bottom-bar tap.
                        activeField = ((yPos - (getHeight() - cellSize * 5) / 2) / cellSize << 3) + column;
                        actionCode = -201;
                        keyCode = -5;
                        handleSymbolKey(actionCode, keyCode);
                    }
                    if (yPos >= getHeight() - boldFont.getHeight()) {
                        if (xPos <= getWidth() / 2) {
                            actionCode = -201;
                            keyCode = -6;
                        } else {
                            actionCode = -202;
                            keyCode = -7;
                        }
                        handleSymbolKey(actionCode, keyCode);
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
                        if (!menuHasMoreAbove) {
                            menuIndex = menuOffset;
                            actionCode = -201;
                            keyCode = -6;
                        } else if (xPos <= getWidth() / 20 + smallFont.stringWidth(activeCommands[0]) - 15) {
                            menuIndex = menuOffset;
                            actionCode = -201;
                            keyCode = -6;
                        } else {
                            actionCode = 221;
                            keyCode = -1;
                        }
                        handleLoginKey(actionCode, keyCode);
                    }
                    if (yPos >= getHeight() - boldFont.getHeight() * menuRowCount - smallFont.getHeight() * 11 / 8 - 2 + boldFont.getHeight() && yPos
                            <= getHeight() - boldFont.getHeight() * menuRowCount - smallFont.getHeight() * 11 / 8 - 2
                            + (boldFont.getHeight() << 1)) {
                        menuIndex = (byte) (1 + menuOffset);
                        actionCode = -201;
                        keyCode = -6;
                        handleLoginKey(actionCode, keyCode);
                    }
                    if (yPos >= getHeight() - boldFont.getHeight() * menuRowCount - smallFont.getHeight() * 11 / 8 - 2 + (boldFont.getHeight() << 1)
                            && yPos
                            <= getHeight() - boldFont.getHeight() * menuRowCount - smallFont.getHeight() * 11 / 8 - 2 + boldFont.getHeight() * 3) {
                        menuIndex = (byte) (2 + menuOffset);
                        actionCode = -201;
                        keyCode = -6;
                        handleLoginKey(actionCode, keyCode);
                    }
                    if (yPos >= getHeight() - boldFont.getHeight() * menuRowCount - smallFont.getHeight() * 11 / 8 - 2 + boldFont.getHeight() * 3
                            && yPos <= getHeight() - boldFont.getHeight() * menuRowCount - smallFont.getHeight() * 11 / 8 - 2
                            + (boldFont.getHeight() << 2)) {
                        menuIndex = (byte) (3 + menuOffset);
                        actionCode = -201;
                        keyCode = -6;
                        handleLoginKey(actionCode, keyCode);
                    }
                    if (yPos >= getHeight() - boldFont.getHeight() * menuRowCount - smallFont.getHeight() * 11 / 8 - 2 + (boldFont.getHeight() << 2)
                            && yPos
                            <= getHeight() - boldFont.getHeight() * menuRowCount - smallFont.getHeight() * 11 / 8 - 2 + boldFont.getHeight() * 5) {
                        if (!menuHasMoreBelow) {
                            menuIndex = (byte) (4 + menuOffset);
                            actionCode = -201;
                            keyCode = -6;
                        } else if (xPos <= getWidth() / 20 + smallFont.stringWidth(activeCommands[0]) - 15) {
                            menuIndex = (byte) (4 + menuOffset);
                            actionCode = -201;
                            keyCode = -6;
                        } else {
                            actionCode = 222;
                            keyCode = -2;
                        }
                        handleLoginKey(actionCode, keyCode);
                    }
                    if (yPos >= getHeight() - boldFont.getHeight()) {
                        if (xPos <= getWidth() / 2) {
                            actionCode = -201;
                            keyCode = -6;
                        } else {
                            actionCode = -202;
                            keyCode = -7;
                        }
                        handleLoginKey(actionCode, keyCode);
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
                    editCaret = (byte) editText.length();
                    returnScreen = 1;
                    screen = 12;
                }
                if (yPos >= headerHeight + logoImage.getHeight() + 3 * smallFont.getHeight() + 10
                        && yPos <= headerHeight + logoImage.getHeight() + 4 * smallFont.getHeight() + 15) {
                    // The password editor always opens empty and is never prefilled.
                    loginField = 2;
                    editText = "";
                    editCaret = (byte) editText.length();
                    returnScreen = 1;
                    screen = 12;
                }
                if (yPos >= headerHeight + logoImage.getHeight() + 4 * smallFont.getHeight() + 20
                        && yPos <= headerHeight + logoImage.getHeight() + 5 * smallFont.getHeight() + 22) {
                    loginField = 3;
                    invisibleLogin = !invisibleLogin;
                }
                if (yPos >= headerHeight + logoImage.getHeight() + 5 * smallFont.getHeight() + 26
                        && yPos <= headerHeight + logoImage.getHeight() + 6 * smallFont.getHeight() + 28) {
                    loginField = 4;
                    rememberAccount = !rememberAccount;
                }
                if (yPos >= headerHeight + logoImage.getHeight() + 6 * smallFont.getHeight() + 35
                        && yPos <= headerHeight + logoImage.getHeight() + 7 * smallFont.getHeight() + 50) {
                    // Moving to screen 0 with connectRequested set starts the login attempt. The
                    // status text is indexed by language - 1, so language must be 1 or 2.
                    loginField = 5;
                    screen = 0;
                    statusText = checkNetworkText[languageIndex - 1];
                    connectRequested = true;
                }
                // The left half toggles the menu and reloads its labels for the current language.
                // The break keeps the exit prompt from also opening.
                if (yPos >= getHeight() - boldFont.getHeight()) {
                    if (xPos <= getWidth() / 2) {
                        menuOpen = !menuOpen;
                        menuIndex = 0;
                        activeCommands = loginMenuLabels[languageIndex - 1];
                        break;
                    }
                    // The exit prompt opens with "yes" preselected.
                    dialogMessage = exitPrompt[languageIndex - 1];
                    dialogType = 1;
                    dialogShown = true;
                    confirmYes = true;
                }
                break;
            case 2:
                // With a dialog open, a tap outside its button row is not consumed. It falls
                // through to the bottom-bar check at the end of this screen.
                if (dialogShown) {
                    if (yPos >= (getHeight() - (dialogLines.size() + 2) * smallFont.getHeight()) / 2 + dialogLines.size() * smallFont.getHeight() + 8
                            && yPos <= (getHeight() - (dialogLines.size() + 2) * smallFont.getHeight()) / 2
                            + dialogLines.size() * smallFont.getHeight() + smallFont.getHeight() + 12) {
                        // Two buttons are offered only when the dialog has a choice, is not locked
                        // and is not type 11. Otherwise only the middle third of the button row
                        // confirms, for example 80 < x < 160 at width 240.
                        if (!signedOffByServer && introDone && dialogType != 11) {
                            if (xPos < getWidth() / 2) {
                                confirmYes = true;
                                actionCode = -201;
                                keyCode = -6;
                            } else {
                                confirmYes = false;
                                actionCode = -202;
                                keyCode = -7;
                            }
                            handleDialogKey(actionCode, keyCode);
                            break;
                        }
                        if (xPos > getWidth() / 3 && xPos < (getWidth() << 1) / 3) {
                            confirmYes = true;
                            actionCode = -201;
                            keyCode = -6;
                            handleDialogKey(actionCode, keyCode);
                        }
                        break;
                    }
                } else if (inputDialogOpen) {
                    if (yPos >= (getHeight() - smallFont.getHeight()) / 2 + 5
                            && yPos <= (getHeight() - smallFont.getHeight()) / 2 + smallFont.getHeight() + 9) {
                        editText = inputText;
                        editCaret = (byte) editText.length();
                        returnScreen = 2;
                        screen = 12;
                    }
                } else {
                    if (symbolPickerOpen) {
                        int cellSize = plainFont.getHeight() + 4;
                        if (xPos >= (getWidth() - (cellSize << 3)) / 2 && xPos <= (getWidth() - (cellSize << 3)) / 2 + (cellSize << 3)
                                && yPos >= (getHeight() - cellSize * 5) / 2 && yPos <= (getHeight() - cellSize * 5) / 2 + cellSize * 5) {
                            int column = (xPos - (getWidth() - (cellSize << 3)) / 2) / cellSize;
                            activeField = ((yPos - (getHeight() - cellSize * 5) / 2) / cellSize << 3) + column;
                            actionCode = -201;
                            keyCode = -5;
                            handleSymbolKey(actionCode, keyCode);
                        }
                        if (yPos >= getHeight() - boldFont.getHeight()) {
                            if (xPos <= getWidth() / 2) {
                                actionCode = -201;
                                keyCode = -6;
                            } else {
                                actionCode = -202;
                                keyCode = -7;
                            }
                            handleSymbolKey(actionCode, keyCode);
                        }
                        break;
                    }
                    if (menuOpen) {
                        // These branches end the screen with break, so a hit row is dispatched
                        // once and the bottom-bar check is skipped. A miss still reaches it.
                        if (activeTab == 1) {
                            if (yPos >= getHeight() - boldFont.getHeight() * menuRowCount - smallFont.getHeight() * 11 / 8 - 2 && yPos
                                    <= getHeight() - boldFont.getHeight() * menuRowCount - smallFont.getHeight() * 11 / 8 - 2
                                    + boldFont.getHeight()) {
                                if (!menuHasMoreAbove) {
                                    menuIndex = menuOffset;
                                    actionCode = -201;
                                    keyCode = -6;
                                } else if (xPos <= getWidth() / 20 + smallFont.stringWidth(activeCommands[0]) - 15) {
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
                                if (!menuHasMoreBelow) {
                                    menuIndex = (byte) (4 + menuOffset);
                                    actionCode = -201;
                                    keyCode = -6;
                                } else if (xPos <= getWidth() / 20 + smallFont.stringWidth(activeCommands[0]) - 15) {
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
                            if (activeCommands.length > 4 && yPos >= getHeight() - boldFont.getHeight() * menuRowCount - smallFont.getHeight() * 11 / 8 - 2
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
                        if (compactIcons) {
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
                            if (cellIndex / columns >= 3) {
                                firstRow = cellIndex / columns - 2;
                            }
                            int column = (xPos - 4) / emoticonSprite.getWidth();
                            cellIndex = (yPos - (getHeight() - boldFont.getHeight() * 3 - (emoticonSprite.getHeight() * 3 - 6)))
                                    / (emoticonSprite.getHeight() + 3) * columns + column + firstRow * columns;
                            // 59 is the highest index accepted here. Anything above it is moved
                            // back by exactly one row.
                            if (cellIndex > 59) {
                                cellIndex -= columns;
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
                        // Tabs above 1 are conversations. chatIndexMap maps the tab number to a name,
                        // and conversations must hold that name.
                        if (activeTab > 1) {
                            // The line just above the bottom bar opens the editor on the
                            // conversation's draft and marks its status 2. On confirm, the text is
                            // written back to the same conversation.
                            if (yPos < getHeight() - boldFont.getHeight() && yPos >= getHeight() - 2 * boldFont.getHeight()) {
                                ChannelWindow conversation;
                                (conversation = (ChannelWindow) chatBoxes.get(chatIndexMap.get(new StringBuffer().append("").append(activeTab).toString())
                                        .toString())).readMode = 2;
                                editText = conversation.inputText;
                                editCaret = (byte) editText.length();
                                returnScreen = 2;
                                screen = 12;
                                break;
                            }
                            // The line starting at 9/5 of a bold line height is passed to
                            // handleLink for the current conversation.
                            if (yPos >= boldFont.getHeight() * 9 / 5 && yPos <= boldFont.getHeight() * 9 / 5 + boldFont.getHeight()) {
                                handleLink((ChannelWindow) chatBoxes.get(chatIndexMap.get(new StringBuffer().append("").append(activeTab).toString())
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
                                            .append(chatIndexMap.get(new StringBuffer().append(tab).append("").toString())
                                            .toString()).append("  ").toString())) {
                                        activeTab = (byte) tab;
                                        break;
                                    }
                                    tabLeft += smallFont.stringWidth(new StringBuffer().append("    ")
                                            .append(chatIndexMap.get(new StringBuffer().append(tab).append("").toString())
                                            .toString()).append("  ").toString());
                                } else {
                                    if (xPos < tabLeft + smallFont.stringWidth(new StringBuffer().append("   ")
                                            .append(chatIndexMap.get(new StringBuffer().append(tab).append("").toString())
                                            .toString()).append("   ").toString())) {
                                        activeTab = (byte) tab;
                                        break;
                                    }
                                    tabLeft += smallFont.stringWidth(new StringBuffer().append("   ")
                                            .append(chatIndexMap.get(new StringBuffer().append(tab).append("").toString())
                                            .toString()).append("   ").toString());
                                }
                            }
                        }
                        if (yPos > boldFont.getHeight() << 1 && yPos < getHeight() - (boldFont.getHeight() << 1)) {
                            // سحب أفقي يبدّل التبويب
                            if (Math.abs(xPos - oldX) > Math.abs(yPos - oldY)) {
                                if (xPos > oldX) {
                                    if (activeTab > 1) {
                                        activeTab--;
                                        break;
                                    }
                                    activeTab = tabCount;
                                    break;
                                }
                                if (activeTab < tabCount) {
                                    activeTab++;
                                    break;
                                }
                                activeTab = 1;
                                break;
                            }
                            if (activeTab == 1) {
                                // Dragging down by more than 10 px pages toward the top.
                                // scrollOffset is never positive here, and it moves one page at a
                                // time but stops at 0. Example with visibleItemCount 5: -8 becomes -3,
                                // and -3 becomes 0.
                                if (yPos > oldY + 10) {
                                    if (scrollOffset < 0) {
                                        if (Math.abs(scrollOffset) >= visibleItemCount) {
                                            scrollOffset += visibleItemCount;
                                            break;
                                        }
                                        scrollOffset += Math.abs(scrollOffset);
                                    }
                                    break;
                                }
                                if (yPos < oldY - 10) {
                                    // Dragging up by more than 10 px pages down. The rows still
                                    // below the page are listItemCount - (visibleItemCount -
                                    // scrollOffset), and a full page is taken only if that many
                                    // remain. Example with 12 items and page 5: 0 goes to -5, -5
                                    // goes to -7, and -7 stays because nothing is left below.
                                    if (visibleItemCount - scrollOffset < listItemCount) {
                                        if (listItemCount - (visibleItemCount - scrollOffset) >= visibleItemCount) {
                                            scrollOffset -= visibleItemCount;
                                            break;
                                        }
                                        scrollOffset -= listItemCount - (visibleItemCount - scrollOffset);
                                    }
                                    break;
                                }
                                int row;
                                // Treat a small movement as a tap. The row is measured from two
                                // bold lines below the top and clamped at 0. row - scrollOffset is
                                // the item's absolute index, so the selection only moves onto a
                                // row that holds an item. The select pair is sent either way, so a
                                // tap below the last item acts on the previous selection.
                                if ((row = (yPos - (boldFont.getHeight() << 1)) / boldFont.getHeight()) < 0) {
                                    row = 0;
                                }
                                if (row - scrollOffset <= listItemCount - 1) {
                                    selectedRow = row;
                                }
                                actionCode = 225;
                                keyCode = -5;
                                handleNavKey(actionCode, keyCode);
                                break;
                            }
                            // In a conversation tab, any other touch in the content area scrolls.
                            // Down (yPos > oldY) sends 222/-2. Up, including an unmoved tap, sends
                            // 221/-1.
                            ChannelWindow conversation;
                            (conversation = (ChannelWindow) chatBoxes.get(chatIndexMap.get(new StringBuffer().append("").append(activeTab).toString())
                                    .toString())).readMode = 1;
                            if (yPos > oldY) {
                                actionCode = 222;
                                keyCode = -2;
                            } else {
                                actionCode = 221;
                                keyCode = -1;
                            }
                            handleNavKey(actionCode, keyCode);
                            // Scrolling by touch also clears the hold and visibility flags.
                            scrollUpHeld = false;
                            scrollDownHeld = false;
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
                    if (yPos >= getHeight() - boldFont.getHeight() * activeCommands.length - smallFont.getHeight() * 11 / 8 - 2 && yPos
                            <= getHeight() - boldFont.getHeight() * activeCommands.length - smallFont.getHeight() * 11 / 8 - 2
                            + boldFont.getHeight()) {
                        menuIndex = 0;
                        actionCode = -201;
                        keyCode = -6;
                        handleInviteKey(actionCode, keyCode);
                    }
                    if (yPos >= getHeight() - boldFont.getHeight() * activeCommands.length - smallFont.getHeight() * 11 / 8 - 2 + boldFont.getHeight()
                            && yPos <= getHeight() - boldFont.getHeight() * activeCommands.length - smallFont.getHeight() * 11 / 8 - 2
                            + (boldFont.getHeight() << 1)) {
                        menuIndex = 1;
                        actionCode = -201;
                        keyCode = -6;
                        handleInviteKey(actionCode, keyCode);
                    }
                    if (yPos >= getHeight() - boldFont.getHeight() * activeCommands.length - smallFont.getHeight() * 11 / 8 - 2
                            + (boldFont.getHeight() << 1) && yPos <= getHeight() - boldFont.getHeight() * activeCommands.length
                            - smallFont.getHeight() * 11 / 8 - 2 + boldFont.getHeight() * 3) {
                        menuIndex = 2;
                        actionCode = -201;
                        keyCode = -6;
                        handleInviteKey(actionCode, keyCode);
                    }
                    if (yPos >= getHeight() - boldFont.getHeight() * activeCommands.length - smallFont.getHeight() * 11 / 8 - 2
                            + boldFont.getHeight() * 3 && yPos <= getHeight() - boldFont.getHeight() * activeCommands.length
                            - smallFont.getHeight() * 11 / 8 - 2 + (boldFont.getHeight() << 2)) {
                        menuIndex = 3;
                        actionCode = -201;
                        keyCode = -6;
                        handleInviteKey(actionCode, keyCode);
                    }
                } else if (yPos >= headerHeight + logoImage.getHeight() + 10 + smallFont.getHeight()
                        && yPos <= headerHeight + logoImage.getHeight() + 10 + 2 * smallFont.getHeight() + 5) {
                    inputMode = 3;
                    editText = invitePhone;
                    editCaret = (byte) editText.length();
                    returnScreen = 3;
                    screen = 12;
                }
                if (yPos >= getHeight() - boldFont.getHeight()) {
                    if (xPos <= getWidth() / 2) {
                        actionCode = -201;
                        keyCode = -6;
                    } else {
                        actionCode = -202;
                        keyCode = -7;
                    }
                    handleInviteKey(actionCode, keyCode);
                }
                break;
            case 4:
                // Only the right half of the bottom bar does anything here. keyCode is left as it
                // was.
                if (yPos >= getHeight() - boldFont.getHeight() && xPos >= getWidth() / 2) {
                    actionCode = -202;
                    handleAboutKey(actionCode);
                }
                break;
            case 5:
                // Settings rows are one line tall with 10 px between rows. Row n spans from
                // headerHeight + (2n+1) lines + 5 + 10n to headerHeight + (2n+2) lines + 10 + 10n.
                // Example with font 16 (header 24): row 0 is 45..66 and row 1 is 87..108. The left
                // half sends 223/-3 and the right half 224/-4.
                if (yPos >= headerHeight + 5 + smallFont.getHeight() && yPos <= headerHeight + (smallFont.getHeight() << 1) + 10) {
                    settingIndex = 0;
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
                    settingIndex = 1;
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
                    settingIndex = 2;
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
                    settingIndex = 3;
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
                    settingIndex = 4;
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
                    settingIndex = 5;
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
                    activeField = 1;
                    if (xPos < getWidth() / 2) {
                        // Options wrap at both ends. The custom value field is enabled only at
                        // indexes 0 and 9, and it is re-evaluated after every step.
                        if (presetIndex > 0) {
                            presetIndex--;
                        } else {
                            presetIndex = presets.length - 1;
                        }
                        if (presetIndex != 9 && presetIndex != 0) {
                            customValueEnabled = false;
                        } else {
                            customValueEnabled = true;
                        }
                    } else {
                        if (presetIndex < presets.length - 1) {
                            presetIndex++;
                        } else {
                            presetIndex = 0;
                        }
                        if (presetIndex != 9 && presetIndex != 0) {
                            customValueEnabled = false;
                        } else {
                            customValueEnabled = true;
                        }
                    }
                }
                if (customValueEnabled && yPos >= (getHeight() - 2 * headerHeight - 6 * smallFont.getHeight() - 20) / 2 + 4 * smallFont.getHeight() + 10
                        && yPos <= (getHeight() - 2 * headerHeight - 6 * smallFont.getHeight() - 20) / 2 + 5 * smallFont.getHeight() + 15) {
                    activeField = 2;
                    editText = customStatusText;
                    editCaret = (byte) editText.length();
                    returnScreen = 6;
                    screen = 12;
                }
                // The extra checkbox reacts only while option 9 is selected.
                if (presetIndex == 9 && yPos >= (getHeight() - 2 * headerHeight - 6 * smallFont.getHeight() - 20) / 2 + 5 * smallFont.getHeight() + 20
                        && yPos <= (getHeight() - 2 * headerHeight - 6 * smallFont.getHeight() - 20) / 2 + 6 * smallFont.getHeight() + 25) {
                    activeField = 3;
                    statusBusyChecked = !statusBusyChecked;
                }
                if (yPos >= getHeight() - boldFont.getHeight()) {
                    if (xPos <= getWidth() / 2) {
                        actionCode = -201;
                        keyCode = -6;
                    } else {
                        actionCode = -202;
                        keyCode = -7;
                    }
                    handleStatusKey(actionCode, keyCode);
                }
                break;
            case 7:
                if (yPos >= headerHeight + 5 + smallFont.getHeight() && yPos <= headerHeight + 10 + 2 * smallFont.getHeight()) {
                    activeField = 1;
                    editText = newContactName;
                    editCaret = (byte) editText.length();
                    returnScreen = 7;
                    screen = 12;
                }
                if (yPos >= headerHeight + 15 + 3 * smallFont.getHeight() && yPos <= headerHeight + 20 + 4 * smallFont.getHeight()) {
                    activeField = 2;
                    editText = newContactGroup;
                    editCaret = (byte) editText.length();
                    returnScreen = 7;
                    screen = 12;
                }
                if (yPos >= getHeight() - boldFont.getHeight()) {
                    if (xPos <= getWidth() / 2) {
                        actionCode = -201;
                        keyCode = -6;
                    } else {
                        actionCode = -202;
                        keyCode = -7;
                    }
                    handleAddContactKey(actionCode, keyCode);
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
                            int row;
                            if ((row = (yPos - boldFont.getHeight()) / boldFont.getHeight()) < 0) {
                                row = 0;
                            }
                            if (row - inviteListTop <= inviteRowCount - 1) {
                                listCursor = row;
                            }
                            actionCode = 225;
                            keyCode = -5;
                            handleConferenceInviteKey(actionCode, keyCode);
                            break;
                        }
                        actionCode = 221;
                        keyCode = -1;
                    }
                    handleConferenceInviteKey(actionCode, keyCode);
                    scrollUpHeld = false;
                    scrollDownHeld = false;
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
                    handleConferenceInviteKey(actionCode, keyCode);
                }
                break;
            case 11:
                // Option bands are two lines tall but overlap by one line. A tap in an overlap
                // selects both options in order, and the higher one is handled last. While
                // helpTopicOpen is set, only the bottom bar responds.
                if (!helpTopicOpen) {
                    if (yPos >= headerHeight && yPos <= 2 * smallFont.getHeight() + headerHeight) {
                        helpTopicIndex = 0;
                        actionCode = 225;
                        keyCode = -5;
                        handleHelpKey(actionCode, keyCode);
                    }
                    if (yPos >= smallFont.getHeight() + headerHeight && yPos <= 3 * smallFont.getHeight() + headerHeight) {
                        helpTopicIndex = 1;
                        actionCode = 225;
                        keyCode = -5;
                        handleHelpKey(actionCode, keyCode);
                    }
                    if (yPos >= 2 * smallFont.getHeight() + headerHeight && yPos <= 4 * smallFont.getHeight() + headerHeight) {
                        helpTopicIndex = 2;
                        actionCode = 225;
                        keyCode = -5;
                        handleHelpKey(actionCode, keyCode);
                    }
                    if (yPos >= 3 * smallFont.getHeight() + headerHeight && yPos <= 5 * smallFont.getHeight() + headerHeight) {
                        helpTopicIndex = 3;
                        actionCode = 225;
                        keyCode = -5;
                        handleHelpKey(actionCode, keyCode);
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
                    handleHelpKey(actionCode, keyCode);
                }
                break;
            case 12:
                // شاشة إدخال النص: 12 = تأكيد، 13 = إلغاء
                switch (touchedKeypadCell) {
                    case 12:
                        screen = returnScreen;
                        editLines.removeAllElements();
                        editTextWrapped = false;
                        needsRepaint = true;
                        // Confirming with empty text still leaves the editor, but the previous
                        // value of the field is kept.
                        if (editText.length() > 0) {
                            switch (screen) {
                                case 1:
                                    // On the login screen an open input dialog takes the text
                                    // before the login fields do.
                                    if (inputDialogOpen) {
                                        inputText = editText;
                                        caretPos = editCaret;
                                        break;
                                    }
                                    if (loginField == 1) {
                                        userName = editText;
                                        userCursor = editCaret;
                                    }
                                    // The password is stored as typed, with a mask of one '*' per
                                    // character for display.
                                    if (loginField == 2) {
                                        password = editText;
                                        passwordCursor = editCaret;
                                        maskedPassword = "";
                                        for (int index = 0; index < password.length(); index++) {
                                            maskedPassword = new StringBuffer().append(maskedPassword).append("*").toString();
                                        }
                                    }
                                    break;
                                // A conversation tab stores the draft and refreshes the view. Only
                                // the conversation list forwards the text to an open input dialog.
                                case 2:
                                    if (activeTab > 1) {
                                        ChannelWindow conversation;
                                        (conversation = (ChannelWindow) chatBoxes.get(chatIndexMap.get(new StringBuffer().append("").append(activeTab)
                                                .toString()).toString())).inputText = editText;
                                        // This length is cast to byte, so text longer than 127
                                        // characters wraps to a negative value. The other fields
                                        // store editCaret instead of the text length.
                                        conversation.inputCursor = (byte) editText.length();
                                        handleKeyAction();
                                        break;
                                    }
                                    if (inputDialogOpen) {
                                        inputText = editText;
                                        caretPos = editCaret;
                                    }
                                    break;
                                case 3:
                                    invitePhone = editText;
                                    invitePhoneCursor = editCaret;
                                    break;
                                case 6:
                                    if (activeField == 2) {
                                        customStatusText = editText;
                                        statusCursor = editCaret;
                                    }
                                    break;
                                // Any field other than 1 on this screen is treated as the second
                                // field.
                                case 7:
                                    if (activeField == 1) {
                                        newContactName = editText;
                                        nameCaret = editCaret;
                                        break;
                                    }
                                    newContactGroup = editText;
                                    groupCaret = editCaret;
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    case 13:
                        screen = returnScreen;
                        editLines.removeAllElements();
                        editTextWrapped = false;
                        needsRepaint = true;
                        break;
                    default:
                        break;
                }
                touchedKeypadCell = -1;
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
                    handleChatListKey(actionCode, keyCode);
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

	// Handles touch input and triggers actions based on screen state
	protected final void pointerPressed(int x, int y) {
		switch (screen) {
		case 2:
			// Only touches inside the band between the two-line header and footer are recorded.
			if (y > (boldFont.getHeight() << 1)
					&& y < getHeight() - (boldFont.getHeight() << 1)) {
				oldX = x;
				oldY = y;
			}
			break;
		case 10:
			if (y > boldFont.getHeight()
					&& y < getHeight() - boldFont.getHeight()) {
				oldX = x;
				oldY = y;
			}
			break;
		case 12:
			// Maps the touch position to a cell of the three-column on-screen keypad
			touchedKeypadCell = x / columnWidth
					+ (y - (getHeight() / 3 - boldFont.getHeight())) / rowHeight
					* 3;
			keypadTouchHeld = true;
			keyHoldTicks = 0;
			pressedKeyCode = -1;
			editTextWrapped = false;
			switch (touchedKeypadCell) {
			case 11:
				// With returnScreen 3 the mode never changes, though it is still wrapped below.
				if (returnScreen != 3) {
					inputMode++;
				}
				// In an open conversation or with returnScreen 6 the cycle runs through all seven
				// modes. The early return keeps the mode key from also typing a character.
				if ((returnScreen == 2 && activeTab > 1) || returnScreen == 6) {
					if (inputMode > 7) {
						inputMode = 1;
					}
					if (inputMode == 6 || inputMode == 7) {
						digitMode = true;
					} else {
						digitMode = false;
					}
					return;
				} else {
					if (inputMode > 3) {
						inputMode = 1;
					}
				}
				break;
			case 9:
				if (returnScreen == 2) {
					if (activeTab > 1) {
						// The conversation is found through chatIndexMap keyed by activeTab as a
						// string. A missing entry throws on toString.
						ChannelWindow conversation = (ChannelWindow) chatBoxes
								.get(chatIndexMap.get(activeTab + "").toString());
						switch (inputMode) {
						case 4:
						case 5:
							// Cycles the character before the caret through its group of six
							if (editCaret > 0) {
								lastChar = editText
										.charAt(editCaret - 1);
							} else {
								lastChar = ' ';
							}
							charIndex = -1;
							// The table holds groups of six variants of one letter. A wrap from
							// the sixth back to the first keeps the cycle inside the group: index
							// 5 goes to 0, index 7 to 8.
							for (int index = 0; index < vietnameseChars.length; index++) {
								if (lastChar == vietnameseChars[index]) {
									charIndex = index;
									break;
								}
							}
							// A character not in the table is left unchanged.
							if (charIndex != -1) {
								if (charIndex % 6 == 5) {
									charIndex = charIndex - 5;
								} else {
									charIndex++;
								}
								editText = editText.substring(0,
										editCaret - 1)
										+ vietnameseChars[charIndex]
										+ editText
												.substring(editCaret);
							}
							break;
						}
						// Returning here means cell 9 never reaches the digit handling below in a
						// conversation.
						return;
					} else if (activeTab == 1) {
					}
				}
				break;
			case 14:
				deleteKeyHeld = true;
				// The character before the cursor is deleted (the first one at position 0), then
				// the cursor moves back unless it is at 0. An empty code is left alone.
				if (editText.length() > 0) {
					editText = removeCharAt(editText, editCaret);
					if (editCaret > 0) editCaret--;
				}
				break;
			case 10:
				// Cell 10 is the '0' key, passed on as its key code KEY_NUM0.
				pressedKeyCode = Canvas.KEY_NUM0;
				switch (inputMode) {
				case 1:
				case 6:
					handleMultiTapKey(lowerKeyMap, Canvas.KEY_NUM0);
					break;
				case 2:
				case 7:
					handleMultiTapKey(upperKeyMap, Canvas.KEY_NUM0);
					break;
				case 3:
					handleDigit(Canvas.KEY_NUM0);
					break;
				case 4:
					handleMultiTapKey(keyMapVi, Canvas.KEY_NUM0);
					break;
				case 5:
					handleMultiTapKey(keyMapUpperVi, Canvas.KEY_NUM0);
					break;
				}
				break;
			default:
				break;
			}
			// Cells 0 to 8 are keys '1' to '9', so KEY_NUM1 + touchedKeypadCell is that digit's key code.
			if (touchedKeypadCell >= 0 && touchedKeypadCell <= 8) {
				pressedKeyCode = Canvas.KEY_NUM1 + touchedKeypadCell;
				switch (inputMode) {
				case 1:
				case 6:
					handleMultiTapKey(lowerKeyMap, Canvas.KEY_NUM1 + touchedKeypadCell);
					break;
				case 2:
				case 7:
					handleMultiTapKey(upperKeyMap, Canvas.KEY_NUM1 + touchedKeypadCell);
					break;
				case 3:
					handleDigit(Canvas.KEY_NUM1 + touchedKeypadCell);
					break;
				case 4:
					handleMultiTapKey(keyMapVi, Canvas.KEY_NUM1 + touchedKeypadCell);
					break;
				case 5:
					handleMultiTapKey(keyMapUpperVi, Canvas.KEY_NUM1 + touchedKeypadCell);
					break;
				}
			}
		default:
		}
	}

	private void drawLoginButton(Graphics g, int y) {
		// The focused button gets three extra outlines, each 1 pixel further out. Unfocused, it is
		// drawn in grey.
		if (loginField == 5) {
			// Button is centred and 10 pixels wider than its label. With width 240 and a 40-pixel
			// label it starts at x 95 and is 50 wide. The top half is a gradient and the bottom
			// half a solid fill.
			drawGradientBar(
					g,
					gradientStartColor,
					accentColor,
					(getWidth() - smallFont
							.stringWidth(loginLabels[languageIndex - 1]) - 10)
							/ 2, y,
					smallFont.stringWidth(loginLabels[languageIndex - 1]) + 10,
					(smallFont.getHeight() + 10) / 2 + 1, 0);
			g.setColor(barColor);
			g.fillRect(
					(getWidth() - smallFont
							.stringWidth(loginLabels[languageIndex - 1]) - 10)
							/ 2,
					y + (smallFont.getHeight() + 10) / 2,
					smallFont.stringWidth(loginLabels[languageIndex - 1]) + 10,
					(smallFont.getHeight() + 10) / 2);
			g.setColor(255, 255, 255);
			g.drawRoundRect(
					(getWidth() - smallFont
							.stringWidth(loginLabels[languageIndex - 1]) - 14)
							/ 2,
					y - 2,
					smallFont.stringWidth(loginLabels[languageIndex - 1]) + 13,
					smallFont.getHeight() + 13, 6, 6);
			g.drawRoundRect(
					(getWidth() - smallFont
							.stringWidth(loginLabels[languageIndex - 1]) - 16)
							/ 2,
					y - 3,
					smallFont.stringWidth(loginLabels[languageIndex - 1]) + 15,
					smallFont.getHeight() + 15, 6, 6);
			g.drawRoundRect(
					(getWidth() - smallFont
							.stringWidth(loginLabels[languageIndex - 1]) - 18)
							/ 2,
					y - 4,
					smallFont.stringWidth(loginLabels[languageIndex - 1]) + 17,
					smallFont.getHeight() + 17, 6, 6);
			g.setColor(accentColor);
		} else {
			drawGradientBar(
					g,
					packColor(0, 150, 150, 150),
					packColor(0, 170, 170, 170),
					(getWidth() - smallFont
							.stringWidth(loginLabels[languageIndex - 1]) - 10)
							/ 2, y,
					smallFont.stringWidth(loginLabels[languageIndex - 1]) + 10,
					(smallFont.getHeight() + 10) / 2 + 1, 0);
			g.setColor(packColor(0, 170, 170, 170));
			g.fillRect(
					(getWidth() - smallFont
							.stringWidth(loginLabels[languageIndex - 1]) - 10)
							/ 2,
					y + (smallFont.getHeight() + 10) / 2,
					smallFont.stringWidth(loginLabels[languageIndex - 1]) + 10,
					(smallFont.getHeight() + 10) / 2);
			g.setColor(150, 150, 150);
		}
		g.drawRoundRect(
				(getWidth() - smallFont
						.stringWidth(loginLabels[languageIndex - 1]) - 12) / 2,
				y - 1,
				smallFont.stringWidth(loginLabels[languageIndex - 1]) + 11,
				smallFont.getHeight() + 11, 6, 6);
		// The four short lines touch up the corners of the rounded outline, top then bottom.
		g.drawLine(
				(getWidth() - smallFont
						.stringWidth(loginLabels[languageIndex - 1]) - 12) / 2,
				y,
				1 + (getWidth() - smallFont
						.stringWidth(loginLabels[languageIndex - 1]) - 12) / 2,
				y - 1);
		g.drawLine(
				smallFont.stringWidth(loginLabels[languageIndex - 1])
						+ 11
						+ (getWidth() - smallFont
								.stringWidth(loginLabels[languageIndex - 1]) - 12)
						/ 2,
				y,
				smallFont.stringWidth(loginLabels[languageIndex - 1])
						+ 10
						+ (getWidth() - smallFont
								.stringWidth(loginLabels[languageIndex - 1]) - 12)
						/ 2,
				y - 1);
		g.drawLine(
				(getWidth() - smallFont
						.stringWidth(loginLabels[languageIndex - 1]) - 12) / 2,
				y + smallFont.getHeight() + 9,
				1 + (getWidth() - smallFont
						.stringWidth(loginLabels[languageIndex - 1]) - 12) / 2,
				y + smallFont.getHeight() + 10);
		g.drawLine(
				smallFont.stringWidth(loginLabels[languageIndex - 1])
						+ 11
						+ (getWidth() - smallFont
								.stringWidth(loginLabels[languageIndex - 1]) - 12)
						/ 2,
				y + smallFont.getHeight() + 9,
				smallFont.stringWidth(loginLabels[languageIndex - 1])
						+ 10
						+ (getWidth() - smallFont
								.stringWidth(loginLabels[languageIndex - 1]) - 12)
						/ 2,
				y + smallFont.getHeight() + 10);
		g.setColor(250, 250, 250);
		g.drawString(loginLabels[languageIndex - 1],
				(getWidth() - smallFont
						.stringWidth(loginLabels[languageIndex - 1])) / 2,
				y + 5, Graphics.TOP | Graphics.LEFT);
	}

	private void drawRememberBox(Graphics g, int y) {
		sideMargin = getWidth() / 12;
		// The row is as tall as the taller of text and icon, and both are centred in it.
		int boxHeight = smallFont.getHeight() > checkImage.getHeight() ? smallFont
				.getHeight() : checkImage.getHeight();
		g.setColor(accentColor);
		if (loginField == 4) {
			g.drawRoundRect(sideMargin - 1, y - 1, smallFont
					.stringWidth(rememberLabels[languageIndex - 1])
					+ 2
					+ checkImage.getWidth() + 1, boxHeight + 3, 6, 6);
		}
		g.setColor(0);
		// The icon shows the remember state.
		if (rememberAccount) {
			g.drawImage(checkImage, sideMargin, y + (boxHeight - checkImage.getHeight()) / 2
					+ 1, Graphics.LEFT | Graphics.TOP);
		} else {
			g.drawImage(uncheckImage, sideMargin, y + (boxHeight - uncheckImage.getHeight()) / 2
					+ 1, Graphics.LEFT | Graphics.TOP);
		}
		g.drawString(rememberLabels[languageIndex - 1], sideMargin
				+ uncheckImage.getWidth() + 2, y
				+ (boxHeight - smallFont.getHeight()) / 2 + 1, Graphics.TOP
				| Graphics.LEFT);
	}

	private void drawInvisibleBox(Graphics g, int y) {
		sideMargin = getWidth() / 12;
		g.setColor(accentColor);
		int boxHeight = smallFont.getHeight() > checkImage.getHeight() ? smallFont
				.getHeight() : checkImage.getHeight();
		if (loginField == 3) {
			g.drawRoundRect(sideMargin - 1, y - 1, smallFont
					.stringWidth(invisibleLabels[languageIndex - 1])
					+ 2 + checkImage.getWidth() + 1, boxHeight + 3, 6, 6);
		}
		g.setColor(0);
		// The icon shows the invisible state.
		if (invisibleLogin) {
			g.drawImage(checkImage, sideMargin, y + (boxHeight - checkImage.getHeight()) / 2
					+ 1, Graphics.LEFT | Graphics.TOP);
		} else {
			g.drawImage(uncheckImage, sideMargin, y + (boxHeight - uncheckImage.getHeight()) / 2
					+ 1, Graphics.LEFT | Graphics.TOP);
		}
		g.drawString(invisibleLabels[languageIndex - 1], sideMargin
				+ checkImage.getWidth() + 2, y
				+ (boxHeight - smallFont.getHeight()) / 2 + 1, Graphics.TOP
				| Graphics.LEFT);
	}

	private void drawPasswordField(Graphics g, int y) {
		// The field leaves a twelfth of the width on each side. At width 240 that is a 20-pixel
		// margin and a 200-pixel field.
		sideMargin = getWidth() / 12;
		g.drawString(passwordLabels[languageIndex - 1], sideMargin, y, Graphics.TOP
				| Graphics.LEFT);
		int fieldY = y + smallFont.getHeight();
		g.setColor(110, 110, 110);
		g.drawRoundRect(sideMargin, fieldY, getWidth() - (sideMargin << 1),
				smallFont.getHeight() + 5, 6, 6);
		g.setColor(200, 200, 200);
		g.drawRoundRect(sideMargin + 1, fieldY + 1, getWidth() - (sideMargin << 1) - 1,
				smallFont.getHeight() + 4, 6, 6);
		g.setColor(16777215);
		g.fillRoundRect(sideMargin + 1, fieldY + 1, getWidth() - (sideMargin << 1) - 2,
				smallFont.getHeight() + 3, 6, 6);
		if (loginField == 2) {
			// The caret is hidden while blinking off or while inputDialogOpen, dialogShown or
			// symbolPickerOpen is set.
			if (caretVisible && !inputDialogOpen && !dialogShown && !symbolPickerOpen) {
				g.setColor(0);
				// When the text before the caret is wider than the field, the caret is pinned to
				// the right edge.
				if (smallFont.substringWidth(maskedPassword, 0, passwordCursor) > getWidth()
						- (sideMargin << 1) - 1) {
					g.drawLine(getWidth() - sideMargin - 2, fieldY + 2, getWidth()
							- sideMargin - 2, fieldY + smallFont.getHeight() + 2);
				} else {
					g.drawLine(sideMargin + 2 + smallFont.substringWidth(
							maskedPassword, 0, passwordCursor), fieldY + 2, sideMargin
							+ 2
							+ smallFont.substringWidth(maskedPassword, 0,
									passwordCursor), fieldY
							+ smallFont.getHeight() + 2);
				}
			}
			if (keyHintVisible && !inputDialogOpen) {
				drawTooltip(g, sideMargin
						+ (getWidth() - (sideMargin << 1) - 2)
						- smallFont.stringWidth(hintText), fieldY - 2);
			}
		}
		g.setColor(0);
		// For text too wide for the field: if the caret is past the visible width, leading
		// characters are dropped until the part up to the caret fits, and it is drawn
		// right-aligned. Otherwise trailing characters are dropped and it is drawn left-aligned.
		if (smallFont.stringWidth(maskedPassword) > getWidth()
				- (sideMargin << 1) - 1) {
			String visibleText = "";
			if (smallFont.substringWidth(maskedPassword, 0, passwordCursor) > getWidth()
					- (sideMargin << 1) - 1) {
				for (int index = 0; index >= 0 && index < maskedPassword.length(); index++) {
					visibleText = maskedPassword.substring(index, passwordCursor);
					if (smallFont.stringWidth(visibleText) <= getWidth()
							- (sideMargin << 1) - 1) {
						break;
					}
				}
				// If nothing fits, nothing is drawn.
				if (!visibleText.equalsIgnoreCase("")) {
					g.drawString(visibleText, getWidth() - sideMargin - 2, fieldY + 3,
							Graphics.RIGHT | Graphics.TOP);
				}
			} else {
				for (int index = maskedPassword.length() - 1; index >= 0
						&& index < maskedPassword.length(); index--) {
					visibleText = maskedPassword.substring(0, index);
					if (smallFont.stringWidth(visibleText) <= getWidth()
							- (sideMargin << 1) - 1) {
						break;
					}
				}
				if (!visibleText.equalsIgnoreCase("")) {
					g.drawString(visibleText, sideMargin + 2, fieldY + 3, Graphics.TOP
							| Graphics.LEFT);
				}
			}
		} else {
			g.drawString(maskedPassword, sideMargin + 2, fieldY + 3, Graphics.TOP
					| Graphics.LEFT);
		}
	}

	private void drawIdField(Graphics g, int y) {
		sideMargin = getWidth() / 12;
		g.setColor(0);
		g.setFont(smallFont);
		// This label is the same in both languages.
		g.drawString("Yahoo!ID", sideMargin, y, Graphics.TOP | Graphics.LEFT);
		int fieldY = y + smallFont.getHeight();
		g.setColor(110, 110, 110);
		g.drawRoundRect(sideMargin, fieldY, getWidth() - (sideMargin << 1),
				smallFont.getHeight() + 5, 6, 6);
		g.setColor(200, 200, 200);
		g.drawRoundRect(sideMargin + 1, fieldY + 1, getWidth() - (sideMargin << 1) - 1,
				smallFont.getHeight() + 4, 6, 6);
		g.setColor(16777215);
		g.fillRoundRect(sideMargin + 1, fieldY + 1, getWidth() - (sideMargin << 1) - 2,
				smallFont.getHeight() + 3, 6, 6);
		if (loginField == 1) {
			if (caretVisible && !inputDialogOpen && !dialogShown && !symbolPickerOpen) {
				g.setColor(0);
				if (smallFont.substringWidth(userName, 0, userCursor) > getWidth()
						- (sideMargin << 1) - 1) {
					g.drawLine(getWidth() - sideMargin - 2, fieldY + 2, getWidth()
							- sideMargin - 2, fieldY + smallFont.getHeight() + 2);
				} else {
					g.drawLine(
							sideMargin + 2
									+ smallFont.substringWidth(userName, 0,
											userCursor), fieldY + 2, sideMargin + 2
									+ smallFont.substringWidth(userName, 0,
											userCursor), fieldY
									+ smallFont.getHeight() + 2);
				}
			}
			if (keyHintVisible && !inputDialogOpen) {
				drawTooltip(g, sideMargin
						+ (getWidth() - (sideMargin << 1) - 2)
						- smallFont.stringWidth(hintText), fieldY - 2);
			}
		}
		g.setColor(0);
		// Same clipping rules as the password field, applied to the ID.
		if (smallFont.stringWidth(userName) > getWidth() - (sideMargin << 1) - 1) {
			String visibleText = "";
			if (smallFont.substringWidth(userName, 0, userCursor) > getWidth()
					- (sideMargin << 1) - 1) {
				for (int index = 0; index >= 0 && index < userName.length(); index++) {
					visibleText = userName.substring(index, userCursor);
					if (smallFont.stringWidth(visibleText) <= getWidth()
							- (sideMargin << 1) - 1) {
						break;
					}
				}
				if (!visibleText.equalsIgnoreCase("")) {
					g.drawString(visibleText, getWidth() - sideMargin - 2, fieldY + 3,
							Graphics.RIGHT | Graphics.TOP);
				}
			} else {
				for (int index = userName.length() - 1; index >= 0
						&& index < userName.length(); index--) {
					visibleText = userName.substring(0, index);
					if (smallFont.stringWidth(visibleText) <= getWidth()
							- (sideMargin << 1) - 1) {
						break;
					}
				}
				if (!visibleText.equalsIgnoreCase("")) {
					g.drawString(visibleText, sideMargin + 2, fieldY + 3, Graphics.TOP
							| Graphics.LEFT);
				}
			}
		} else {
			g.drawString(userName, sideMargin + 2, fieldY + 3, Graphics.TOP
					| Graphics.LEFT);
		}
	}

	/**
	 * Returns x advanced by the text width only when a conversation is open for activeTab. Any
	 * exception, such as a missing mapping, is swallowed and x comes back unchanged.
	 */
	private int drawTextAdvance(Graphics g, String text, int x, int y) {
		try {
			ChannelWindow conversation = (ChannelWindow) chatBoxes
					.get(chatIndexMap.get(activeTab + "").toString());
			if (conversation != null) {
				g.setColor(0);
				drawChatLine(g, text, x, y, conversation);
				x += smallFont.stringWidth(text);
			}
		} catch (Exception e) {
		}
		return x;
	}

    // Own lines and buzzes are drawn red, nicks of other room members blue.
    private void drawChatLine(Graphics g, String str, int x, int y, ChannelWindow cw) {
        try {
            if (cw.joined) {
                if (str.startsWith(loggedInUser + ":")) {
                    g.setColor(255, 0, 0);
                    int offset = 0;
                    if ((offset = str.indexOf(" ")) == -1) {
                        g.drawString(str, x, y, 0);
                        return;
                    }
                    g.drawString(str.substring(0, offset), x, y, 0);
                    x += smallFont.stringWidth(str.substring(0, offset));
                    if (str.indexOf("Buzz!!!") == -1 && str.indexOf("BUZZ!!!") == -1) {
                        g.setColor(0);
                    } else {
                        g.setColor(255, 0, 0);
                    }
                    g.drawString(str.substring(offset), x, y, 0);
                } else {
                    for (int i = 0; i < cw.members.size(); i++) {
                        if (cw != null && str.startsWith(cw.members.elementAt(i).toString() + ":")) {
                            g.setColor(58, 90, 255);
                            int offset = 0;
                            if ((offset = str.indexOf(" ")) == -1) {
                                g.drawString(str, x, y, 0);
                                return;
                            }
                            g.drawString(str.substring(0, offset), x, y, 0);
                            x += smallFont.stringWidth(str.substring(0, offset));
                            if (str.indexOf("Buzz!!!") == -1 && str.indexOf("BUZZ!!!") == -1) {
                                g.setColor(0);
                            } else {
                                g.setColor(255, 0, 0);
                            }
                            g.drawString(str.substring(offset), x, y, 0);
                            return;
                        }
                    }
                    if (str.indexOf("Buzz!!!") != -1 || str.indexOf("BUZZ!!!") != -1) {
                        g.setColor(255, 0, 0);
                    }
                    g.drawString(str, x, y, 0);
                }
            } else {
                // Outside a room, buzz lines are red, and other lines are blue only when lineDirection
                // is 1.
                if (str.startsWith("BUZZZ!!!") || str.startsWith("Buzz!!!")) {
                    g.setColor(255, 0, 0);
                } else {
                    if (lineDirection == 1) {
                        g.setColor(0, 0, 255);
                    } else {
                        g.setColor(0);
                    }
                }
                g.drawString(str, x, y, 0);
            }
        } catch (Exception e) {
        }
    }

    private void drawConferenceInviteList(Graphics g) {
        drawSplash(g);
        // The number of visible rows is the screen height in boldFont rows, less the top and bottom
        // bars. For example, a 208 px screen with 16 px rows gives 11 rows. The find box takes one
        // more row.
        inviteRowsVisible = getHeight() / boldFont.getHeight() - 2;
        if (filtering) {
            inviteRowsVisible -= 1;
        }
        // languageIndex 1 picks the first entry of each phrase pair, and 2 picks the second.
        title = chatConferenceLabels[languageIndex - 1];
        drawTopBar(g, null, title, null, false);
        g.setFont(smallFont);
        int ng = 0;
        inviteRow = 0;
        inviteRowCount = 0;
        // listEntries maps a screen row to its entry. It is reallocated only when the row count
        // changes, and listEntriesSize keeps the last size.
        if (inviteRowsVisible != listEntriesSize) {
            listEntriesSize = inviteRowsVisible;
            listEntries = null;
            listEntries = new String[inviteRowsVisible];
        }
        try {
            while (groups.size() > ng) {
                currentGroup = (EntryList) groups.elementAt(ng);
                int nb = 0;
                int nc = 0;
                // Each item's row is inviteRow + inviteListTop, so inviteListTop shifts the list. Off-screen
                // items are still counted but not drawn or mapped.
                if (inviteRow + inviteListTop >= 0 && inviteRow + inviteListTop < inviteRowsVisible) {
                    Image img;
                    if (invitedGroups.size() > 0 && invitedGroups.contains(currentGroup.label)) {
                        img = checkImage;
                    } else {
                        img = uncheckImage;
                    }
                    // Row r is drawn at boldFont height * (r + 1) + 4, so row 0 sits just below the
                    // top bar.
                    g.drawImage(img, getWidth() / 80, boldFont.getHeight() * (inviteRow + inviteListTop + 1) + 4, 0);
                    if (inviteListTop + inviteRow == listCursor) {
                        g.setColor(255, 0, 0);
                    } else {
                        g.setColor(0, 0, 0);
                    }
                    g.setFont(smallBoldFont);
                    g.drawString(currentGroup.label, getWidth() / 80 + 2 + img.getWidth(), boldFont.getHeight() * (inviteRow + inviteListTop + 1) + 4 - (smallFont.getHeight() - 6) / 2, 0);
                    // A group row maps to its index in groups as a string. A contact row maps to
                    // "N" followed by the contact name.
                    listEntries[inviteRow + inviteListTop] = "" + ng;
                    g.setFont(smallFont);
                }
                inviteRow++;
                while (currentGroup.items.size() > nb) {
                    currentBuddy = (Contact) currentGroup.items.elementAt(nb);
                    if (currentBuddy != null) {
                        Image img;
                        if (invitedNames.size() > 0 && invitedNames.contains(currentBuddy.name)) {
                            img = checkImage;
                        } else {
                            img = uncheckImage;
                        }
                        if (inviteRow + inviteListTop >= 0 && inviteRow + inviteListTop < inviteRowsVisible) {
                            g.drawImage(img, getWidth() / 30, boldFont.getHeight() * (inviteRow + inviteListTop + 1) + 1, 0);
                            String label = null;
                            if (currentBuddy.address.equals("")) {
                                label = currentBuddy.name;
                            } else {
                                label = currentBuddy.address;
                            }
                            // The row equal to listCursor is the selection. If the selected
                            // contact has a nick, its name is kept in statusBarText, with tooltipX/tooltipY one row
                            // lower.
                            if (inviteListTop + inviteRow == listCursor) {
                                g.setColor(255, 0, 0);
                                g.drawString(label, getWidth() / 20 + 2 + img.getHeight(), boldFont.getHeight() * (inviteRow + inviteListTop + 1) + 2 - (smallFont.getHeight() - 6) / 2, 0);
                                if (currentBuddy.address.equals("")) {
                                    statusBarText = "";
                                } else {
                                    statusBarText = currentBuddy.name;
                                    tooltipX = getWidth() / 20 + 10;
                                    tooltipY = boldFont.getHeight() * (inviteRow + inviteListTop + 2) + 1 - (smallFont.getHeight() - 6) / 2;
                                }
                            } else {
                                g.setColor(0, 0, 0);
                                g.drawString(label, getWidth() / 20 + 10, boldFont.getHeight() * (inviteRow + inviteListTop + 1) + 2 - (smallFont.getHeight() - 6) / 2, 0);
                            }
                            listEntries[inviteRow + inviteListTop] = "N" + currentBuddy.name;
                        }
                        inviteRow++;
                        nc++;
                        nb++;
                    }
                }
                // inviteRowCount ends as the total row count: every contact plus one header per group.
                inviteRowCount += nc;
                inviteRowCount += 1;
                ng++;
            }
        } catch (Exception e) {
        }
        if (filtering) {
            g.setColor(accentColor);
            // The find box occupies the second-to-last row, two boldFont heights above the bottom
            // edge.
            g.drawRect(2, getHeight() - (boldFont.getHeight() << 1) - 2, getWidth() - 4, boldFont.getHeight());
            g.setColor(255, 255, 255);
            g.fillRect(3, getHeight() - (boldFont.getHeight() << 1) - 1, getWidth() - 5, boldFont.getHeight() - 1);
            g.setFont(plainFont);
            g.setColor(accentColor);
            // When the text is wider than the screen less 35 px, it is cut to fit. If the caret
            // lies past that width, characters are dropped from the front so the caret stays
            // visible. Otherwise characters are dropped from the end.
            if (plainFont.stringWidth(filterText) > getWidth() - 35) {
                String t = null;
                if (plainFont.substringWidth(filterText, 0, filterCursor) > getWidth() - 35) {
                    int d = 0;
                    while (plainFont.stringWidth(t = filterText.substring(d, filterCursor)) > getWidth() - 35) {
                        d++;
                    }
                    g.drawString(t, 2, getHeight() - (plainFont.getHeight() << 1) - 2, 0);
                } else {
                    int d = filterText.length() - 1;
                    while (plainFont.stringWidth(t = filterText.substring(0, d)) > getWidth() - 35) {
                        d--;
                    }
                    g.drawString(t, 2, getHeight() - (plainFont.getHeight() << 1) - 2, 0);
                }
            } else {
                g.drawString(filterText, 2, getHeight() - (plainFont.getHeight() << 1) - 2, 0);
            }
            if (caretVisible) {
                g.setColor(0, 0, 0);
                // The caret is held at the left edge of the input-method badge so it never draws
                // over the badge.
                if (plainFont.substringWidth(filterText, 0, filterCursor) > getWidth() - smallFont.stringWidth(composeModeLabel) - 14) {
                    g.drawLine(getWidth() - smallFont.stringWidth(composeModeLabel) - 14, getHeight() - (plainFont.getHeight() << 1), getWidth() - smallFont.stringWidth(composeModeLabel) - 14, getHeight() - plainFont.getHeight() - 4);
                } else {
                    g.drawLine(3 + plainFont.stringWidth(filterText.substring(0, filterCursor)), getHeight() - (plainFont.getHeight() << 1) - 2, 3 + plainFont.stringWidth(filterText.substring(0, filterCursor)), getHeight() - plainFont.getHeight() - 4);
                }
            }
            if (keyHintVisible) {
                drawTooltip(g, getWidth() - 4 - smallFont.stringWidth(hintText), getHeight() - (boldFont.getHeight() << 1) - 4);
            }
            // Only inputMode values 1 to 3 change the badge; any other value keeps the previous text.
            switch (inputMode) {
                case 1:
                    composeModeLabel = " abc";
                    break;
                case 2:
                    composeModeLabel = " ABC";
                    break;
                case 3:
                    composeModeLabel = " 123";
                    break;
            }
            drawGradientBar(g, gradientStartColor, accentColor, getWidth() - smallFont.stringWidth(composeModeLabel) - 6, getHeight() - (boldFont.getHeight() << 1) - 1, smallFont.stringWidth(composeModeLabel) + 4, boldFont.getHeight(), 0);
            g.setFont(smallFont);
            g.setColor(textColor);
            g.drawString(composeModeLabel, getWidth() - smallFont.stringWidth(composeModeLabel) - 3, getHeight() - (boldFont.getHeight() << 1), 0);
        }
        if (filtering) {
            leftSoftLabel = closeLabels[languageIndex - 1];
            rightSoftLabel = deleteLabels[languageIndex - 1];
        } else {
            leftSoftLabel = okLabels[languageIndex - 1];
            rightSoftLabel = cancelLabels[languageIndex - 1];
        }
        drawBottomBar(g, leftSoftLabel, null, rightSoftLabel);
    }

	/**
	 * Draws one frame: header, tab strip, then either the buddy list or the active chat, then the
	 * popup, alert, soft-key bar and overlays. Any exception ends the frame where it occurs
	 * without being passed on, and whatever was already drawn stays.
	 */
	private void paintContent(Graphics g)
	{
		try
		{
			scrollable = false;
			menuY = 0;
			// Operator precedence makes this (no overlay open) || needsRepaint. With an overlay
			// open, the list or chat underneath is redrawn only on a frame where needsRepaint is
			// true, and that redraw clears the flag again. Setting needsRepaint therefore buys
			// exactly one repaint beneath the overlay.
			if(!menuOpen && !inputDialogOpen && !emoticonPickerOpen && !dialogShown && !symbolPickerOpen || needsRepaint)
			{
				needsRepaint = !needsRepaint;
				if(pendingReplace)
				{
					clearBarAreas(g);
				}
				else
				{
					drawSplash(g);
				}
				if(activeTab == 1)
				{
					// Rows for the list: screen height in bold lines, minus two rows above the
					// list and one for the soft-key bar. The filter box takes one more. Example:
					// 320 / 16 = 20, giving 17 rows, or 16 while filtering.
					visibleItemCount = getHeight() / boldFont.getHeight() - 3;
					if(filtering)
					{
						visibleItemCount--;
					}
				}
				else
				{
					// In a chat tab only one row is subtracted; the message area below uses
					// visibleItemCount - 4 of them.
					visibleItemCount = getHeight() / boldFont.getHeight() - 1;
				}
				title = "yoYo";
				topBarRightLabel = sizeText;
				drawTopBar(g, clockText, title, topBarRightLabel, true);
				fgColor = gradientStartColor;
				tabFillColor = accentColor;
				tabX = 0;
				tabLabel = "";
				tabStripX = 0;
				savedTheme = 0;
				// Shift the tab strip left so that the active tab stays on screen
				for(int i = 1; i <= tabCount; i++)
				{
					if(i == 1)
					{
						// chatIndexMap is keyed by the tab number as a string, and every number
						// from 1 to tabCount must be present; a missing key ends the frame at
						// this toString. Tab 1 gets one more leading space than the others.
						tabLabel = "    " + chatIndexMap.get(i + "").toString() + "  ";
					}
					else
					{
						tabLabel = "   " + chatIndexMap.get(i + "").toString() + "   ";
					}
					// With a chat tab active, tabs before the one left of it are neither measured
					// nor drawn. If the running width passes the screen width at the active tab,
					// the strip starts at a negative x so that this tab ends 5 px inside the right
					// edge. Example: width 176 and width up to the active tab 200 give a start of
					// 176 - 200 - 5 = -29.
					if((i < activeTab - 1 || activeTab <= 1) && activeTab != 1)
					{
						continue;
					}
					tabX += smallFont.stringWidth(tabLabel);
					if(activeTab == i && tabX > getWidth())
					{
						tabStripX = getWidth() - tabX - 5;
						break;
					}
				}
				tabX = tabStripX;
				activeTabLineColor = 0;
				firstTabSeen = false;
				for(int i = 1; i <= tabCount; i++)
				{
					if(activeTab == i)
					{
						fgColor = activeTabTextColor;
						tabFillColor = activeTabColor;
						activeTabLineColor = activeTabColor;
					}
					else
					{
						fgColor = gradientStartColor;
						tabFillColor = accentColor;
					}
					if(i == 1)
					{
						tabLabel = "    " + chatIndexMap.get(i + "").toString() + "  ";
					}
					else
					{
						tabLabel = "   " + chatIndexMap.get(i + "").toString() + "   ";
					}
					if(i >= activeTab - 1 && activeTab > 1 || activeTab == 1)
					{
						drawMenuItem(i, tabLabel, g, tabFillColor, tabX, boldFont.getHeight() - 4, boldFont.getHeight() - 1);
						tabX += smallFont.stringWidth(tabLabel) + 1;
						// firstVisibleTab keeps the number of the first tab actually drawn.
						if(!firstTabSeen)
						{
							firstVisibleTab = i;
							firstTabSeen = true;
						}
					}
					if(i == 1)
					{
						ownStatusSprite = onlineSprite;
						// presetIndex 0, 9 and 10 show the online sprite; 1 to 7 show the busy
						// sprite; 8 shows the offline sprite and sets invisibleLogin. Any other value
						// keeps the online sprite.
						switch(presetIndex + 1)
						{
							case 1:
							case 10:
							case 11:
								ownStatusSprite = onlineSprite;
								invisibleLogin = false;
								break;

							case 2:
							case 3:
							case 4:
							case 5:
							case 6:
							case 7:
							case 8:
								ownStatusSprite = busySprite;
								invisibleLogin = false;
								break;

							case 9:
								ownStatusSprite = offlineSprite;
								invisibleLogin = true;
								break;

							default:
								break;
						}
						ownStatusSprite.setPosition(3, boldFont.getHeight());
						ownStatusSprite.paint(g);
					}
				}
				g.setColor(200, 200, 200);
				g.drawLine(0, (boldFont.getHeight() << 1) - 7, activeTabLeft, (boldFont.getHeight() << 1) - 7);
				g.drawLine(activeTabRight, (boldFont.getHeight() << 1) - 7, getWidth(), (boldFont.getHeight() << 1) - 7);
				g.setColor(activeTabLineColor);
				g.drawLine(0, (boldFont.getHeight() << 1) - 6, getWidth(), (boldFont.getHeight() << 1) - 6);
				g.drawLine(0, (boldFont.getHeight() << 1) - 5, getWidth(), (boldFont.getHeight() << 1) - 5);
				g.setColor(230, 230, 230);
				g.drawLine(0, (boldFont.getHeight() << 1) - 4, getWidth(), (boldFont.getHeight() << 1) - 4);
				g.drawLine(0, (boldFont.getHeight() << 1) - 3, getWidth(), (boldFont.getHeight() << 1) - 3);
				if(activeTab == 1)
				{
					listRow = 0;
					listItemCount = 0;
					// entries maps a screen row to what it shows: the group index as digits for a
					// header, "N," plus the name for a buddy. The array is reallocated only when
					// the row count changes, so rows not written this frame keep their earlier
					// values.
					if(visibleItemCount != entriesSize)
					{
						entriesSize = visibleItemCount;
						entries = null;
						entries = new String[visibleItemCount];
					}
					statusBarText = "";
					try
					{
						groupTotal = groups.size();
						for(int i = 0; groupTotal > i; i++)
						{
							currentGroup = (EntryList) groups.elementAt(i);
							int messageCount = 0;
							// listRow is the running row number across group headers and
							// buddies. A row appears on screen at listRow + scrollOffset, only
							// within 0 to visibleItemCount - 1. The counter also advances for off-screen
							// rows, so rows keep their places while scrolling. Example:
							// scrollOffset -3 puts row 3 on the first line.
							if(listRow + scrollOffset < 0 || listRow + scrollOffset >= visibleItemCount)
							{
								listRow++;
							}
							else
							{
								if(currentGroup.enabled)
								{
									currentSprite = expandedSprite;
								}
								else
								{
									currentSprite = collapsedSprite;
								}
								if(currentSprite != null)
								{
									currentSprite.setPosition(getWidth() / 80, boldFont.getHeight() * (listRow + scrollOffset + 2) + 4);
									currentSprite.paint(g);
								}
								if(scrollOffset + listRow == selectedRow)
								{
									g.setColor(255, 0, 0);
									statusBarText = "";
								}
								else
								{
									g.setColor(0, 0, 0);
								}
								g.setFont(smallBoldFont);
								g.drawString(currentGroup.label, getWidth() / 80 + 10, boldFont.getHeight() * (listRow + scrollOffset + 2) + 4 - (smallFont.getHeight() - 6) / 2, 0);
								g.drawString("(" + countVisibleBuddies(currentGroup) + "/" + currentGroup.items.size() + ")", getWidth() / 80 + 15 + smallBoldFont.stringWidth(currentGroup.label), boldFont.getHeight() * (listRow + scrollOffset + 2) + 4 - (smallFont.getHeight() - 6) / 2, 0);
								entries[listRow + scrollOffset] = "" + i;
								listRow++;
								g.setFont(smallFont);
							}
							buddyTotal = currentGroup.items.size();
							for(int j = 0; buddyTotal > j && currentGroup.enabled; j++)
							{
								currentBuddy = (Contact) currentGroup.items.elementAt(j);
								// Flags 9 and 12 get the offline sprite with no overlay. Flags 2, 3,
								// 4, 5, 7 and 8 overlay the busy sprite, 11 the idle sprite and 6
								// the mobile sprite.
								if(currentBuddy.status == 12 || currentBuddy.status == 9)
								{
									currentSprite = offlineSprite;
									overlaySprite = null;
								}
								else
								{
									currentSprite = onlineSprite;
									if(currentBuddy.status == 2 || currentBuddy.status == 4 || currentBuddy.status == 3 || currentBuddy.status == 5 || currentBuddy.status == 7 || currentBuddy.status == 8)
									{
										overlaySprite = busySprite;
									}
									else if(currentBuddy.status == 11)
									{
										overlaySprite = idleSprite;
									}
									else if(currentBuddy.status == 6)
									{
										overlaySprite = mobileSprite;
									}
									else
									{
										overlaySprite = null;
									}
								}
								if((!hideOffline || hideOffline && currentBuddy.status != 9 && currentBuddy.status != 12) && listRow + scrollOffset >= 0 && listRow + scrollOffset < visibleItemCount)
								{
									if(currentSprite != null)
									{
										currentSprite.setPosition(getWidth() / 30, boldFont.getHeight() * (listRow + scrollOffset + 2) + 1);
										currentSprite.paint(g);
									}
									if(overlaySprite != null)
									{
										overlaySprite.setPosition(getWidth() / 30 - 10, boldFont.getHeight() * (listRow + scrollOffset + 2));
										overlaySprite.paint(g);
									}
									String displayName;
									if(currentBuddy.address == null || currentBuddy.address.equals(""))
									{
										displayName = currentBuddy.name;
									}
									else
									{
										displayName = currentBuddy.address;
									}
									if(scrollOffset + listRow == selectedRow)
									{
										g.setColor(255, 0, 0);
										g.drawString(displayName, getWidth() / 20 + 10, boldFont.getHeight() * (listRow + scrollOffset + 2) + 2 - (smallFont.getHeight() - 6) / 2, 0);
										// The tooltip shows "name - description" when there is a
										// description. Otherwise, if the row shows the address, it
										// falls back to the bare name so the name is still
										// visible.
										if(currentBuddy.description != null)
										{
											if(!currentBuddy.description.equals(""))
											{
												statusBarText = currentBuddy.name + " - " + currentBuddy.description;
												tooltipX = getWidth() - smallFont.stringWidth(statusBarText) - 10;
												tooltipY = boldFont.getHeight() * (listRow + scrollOffset + 2) + 2 - (smallFont.getHeight() - 6) / 2;
											}
											else if(currentBuddy.address == null)
											{
												statusBarText = "";
											}
											else if(!currentBuddy.address.equals(""))
											{
												statusBarText = currentBuddy.name;
												tooltipX = getWidth() - smallFont.stringWidth(statusBarText) - 10;
												tooltipY = boldFont.getHeight() * (listRow + scrollOffset + 2) + 2 - (smallFont.getHeight() - 6) / 2;
											}
											else
											{
												statusBarText = "";
											}
										}
										else
										{
											statusBarText = "";
										}
										if(currentBuddy.description.length() > 0 && smallFont.stringWidth(displayName) < getWidth() - 10)
										{
											g.setColor(0, 0, 0);
											g.drawString(" - " + currentBuddy.description, getWidth() / 20 + 10 + smallFont.stringWidth(displayName), boldFont.getHeight() * (listRow + scrollOffset + 2) + 2 - (smallFont.getHeight() - 6) / 2, 0);
										}
									}
									else
									{
										g.setColor(0, 0, 0);
										g.drawString(displayName, getWidth() / 20 + 10, boldFont.getHeight() * (listRow + scrollOffset + 2) + 2 - (smallFont.getHeight() - 6) / 2, 0);
										if(currentBuddy.description.length() > 0)
										{
											g.setColor(0, 0, 0);
											g.drawString(" - " + currentBuddy.description, getWidth() / 20 + 10 + smallFont.stringWidth(displayName), boldFont.getHeight() * (listRow + scrollOffset + 2) + 2 - (smallFont.getHeight() - 6) / 2, 0);
										}
									}
									entries[listRow + scrollOffset] = "N," + currentBuddy.name;
								}
								// Buddies with status 9 or 12, when hidden, take no row at all,
								// unlike off-screen buddies, which still count.
								if(!hideOffline || hideOffline && currentBuddy.status != 9 && currentBuddy.status != 12)
								{
									messageCount++;
									listRow++;
								}
							}
							// listItemCount ends as the total row count: one per group header plus its
							// counted buddies, with collapsed groups adding only the header.
							listItemCount += messageCount;
							listItemCount++;
						}
						if(groups.size() == 0)
						{
							statusBarText = "";
						}
						if(statusBarText.length() > 0)
						{
							if(tooltipY < getWidth() / 3)
							{
								tooltipY += smallFont.getHeight();
							}
							else
							{
								tooltipY -= smallFont.getHeight();
							}
							if(!statusBarText.equalsIgnoreCase(""))
							{
								g.setColor(0, 0, 255);
								if(smallFont.stringWidth(statusBarText) < getWidth() - 34)
								{
									tooltipX = getWidth() - smallFont.stringWidth(statusBarText) - 5;
									g.setColor(255, 255, 204);
									g.fillRoundRect(tooltipX, tooltipY, smallFont.stringWidth(statusBarText) + 4, smallFont.getHeight(), 6, 6);
									g.setColor(210, 210, 210);
									g.drawRoundRect(tooltipX, tooltipY, smallFont.stringWidth(statusBarText) + 4, smallFont.getHeight(), 6, 6);
									g.setColor(0, 0, 0);
									g.drawString(statusBarText, tooltipX + 2, tooltipY, 0);
								}
								else
								{
									// Too wide: show a window of the text that scrolls back and forth
									String str = new StringBuffer().append(" ").append(statusBarText).append(" ").toString();
									int j = tooltipScrollOffset;
									for(; j < str.length();)
									{
										if(smallFont.stringWidth(str.substring(tooltipScrollOffset, j)) > getWidth() - 34)
										{
											break;
										}
										j++;
									}

									String str2 = str.substring(tooltipScrollOffset, j);
									tooltipX = 25;
									g.setColor(255, 255, 204);
									g.fillRoundRect(tooltipX, tooltipY, getWidth() - tooltipX - 1, smallFont.getHeight(), 6, 6);
									g.setColor(210, 210, 210);
									g.drawRoundRect(tooltipX, tooltipY, getWidth() - tooltipX - 1, smallFont.getHeight(), 6, 6);
									g.setColor(0, 0, 0);
									g.drawString(str2, tooltipX + 2, tooltipY, 0);
									// marqueeDir is the step, +1 or -1. Starting from -1 with
									// tooltipScrollOffset 0, the first tick flips it to +1, and it flips
									// again at either end so the window bounces. It moves every
									// second frame as marqueeTick alternates 0 and 1; the chat title
									// marquee shares marqueeTick.
									if(marqueeTick == 1)
									{
										if(j >= str.length() || tooltipScrollOffset == 0)
										{
											marqueeDir = (byte) -marqueeDir;
										}
										tooltipScrollOffset += marqueeDir;
										marqueeTick = 0;
									}
									else
									{
										marqueeTick++;
									}
								}
							}
						}
						if(filtering)
						{
							g.setColor(accentColor);
							g.drawRect(2, getHeight() - (boldFont.getHeight() << 1) - 2, getWidth() - 4, boldFont.getHeight());
							g.setColor(255, 255, 255);
							g.fillRect(3, getHeight() - (boldFont.getHeight() << 1) - 1, getWidth() - 5, boldFont.getHeight() - 1);
							g.setFont(plainFont);
							g.setColor(accentColor);
							// For an overlong draft with the caret past the visible width, the
							// shown text ends at the caret and characters are dropped from the
							// left until it fits. Otherwise characters are dropped from the right.
							// 35 px are kept for the input-mode label.
							if(plainFont.stringWidth(filterText) > getWidth() - 35)
							{
								String str = "";
								if(plainFont.substringWidth(filterText, 0, filterCursor) > getWidth() - 35)
								{
									for(int j = 0; j >= 0 && j < filterText.length(); j++)
									{
										str = filterText.substring(j, filterCursor);
										if(plainFont.stringWidth(str) <= getWidth() - 35)
										{
											break;
										}
									}

									g.drawString(str, 4, getHeight() - (plainFont.getHeight() << 1) - 2, 0);
								}
								else
								{
									for(int j = filterText.length() - 1; j >= 0 && j < filterText.length(); j--)
									{
										str = filterText.substring(0, j);
										if(plainFont.stringWidth(str) <= getWidth() - 35)
										{
											break;
										}
									}

									g.drawString(str, 4, getHeight() - (plainFont.getHeight() << 1) - 2, 0);
								}
							}
							else
							{
								g.drawString(filterText, 4, getHeight() - (plainFont.getHeight() << 1) - 2, 0);
							}
							if(caretVisible)
							{
								g.setColor(0, 0, 0);
								// Once the caret would fall under the mode label, it is held just
								// left of it.
								if(plainFont.substringWidth(filterText, 0, filterCursor) > getWidth() - smallFont.stringWidth(composeModeLabel) - 14)
								{
									g.drawLine(getWidth() - smallFont.stringWidth(composeModeLabel) - 13, getHeight() - (plainFont.getHeight() << 1), getWidth() - smallFont.stringWidth(composeModeLabel) - 13, getHeight() - plainFont.getHeight() - 4);
								}
								else
								{
									g.drawLine(4 + plainFont.stringWidth(filterText.substring(0, filterCursor)), getHeight() - (plainFont.getHeight() << 1), 4 + plainFont.stringWidth(filterText.substring(0, filterCursor)), getHeight() - plainFont.getHeight() - 4);
								}
							}
							if(keyHintVisible)
							{
								drawTooltip(g, getWidth() - 4 - smallFont.stringWidth(hintText), getHeight() - (boldFont.getHeight() << 1) - 4);
							}
							// The filter box knows modes 1 to 3 only, while the chat input adds 4
							// to 7. Any other value keeps the previous label.
							switch(inputMode)
							{
								case 1:
									composeModeLabel = " abc";
									break;

								case 2:
									composeModeLabel = " ABC";
									break;

								case 3:
									composeModeLabel = " 123";
									break;

								default:
									break;
							}
							drawGradientBar(g, gradientStartColor, accentColor, getWidth() - smallFont.stringWidth(composeModeLabel) - 6, getHeight() - (boldFont.getHeight() << 1) - 1, smallFont.stringWidth(composeModeLabel) + 4, boldFont.getHeight() - 1, 0);
							g.setFont(smallFont);
							g.setColor(textColor);
							g.drawString(composeModeLabel, getWidth() - smallFont.stringWidth(composeModeLabel) - 3, getHeight() - (boldFont.getHeight() << 1), 0);
						}
						if(listItemCount > visibleItemCount && scrollbarTicks > 0)
						{
							g.setColor(accentColor);
							// The thumb position is the item index (selectedRow - scrollOffset)
							// scaled over the screen height minus four bold rows. Example: height
							// 320, bold height 16, 40 rows and index 20 give 3 + 32 + 20 * 256 /
							// 40 = 163.
							g.fillRoundRect(getWidth() - 5, 3 + (boldFont.getHeight() << 1) + (selectedRow - scrollOffset) * (getHeight() - (boldFont.getHeight() << 2)) / listItemCount, 3, 10, 6, 6);
						}
					}
					catch(Exception exception1)
					{
					}
				}
				else
				{
					try
					{
						ChannelWindow channel;
						if((channel = (ChannelWindow) chatBoxes.get(chatIndexMap.get(activeTab + "").toString())) != null)
						{
							g.setFont(smallFont);
							if(!channel.pendingPost.title.equalsIgnoreCase(""))
							{
								g.setColor(accentColor);
								if(smallFont.stringWidth(downloadLabels[languageIndex - 1] + channel.pendingPost.title) < getWidth() - 10)
								{
									g.drawString(downloadLabels[languageIndex - 1] + channel.pendingPost.title, (getWidth() - smallFont.stringWidth(downloadLabels[languageIndex - 1] + channel.pendingPost.title)) / 2, boldFont.getHeight() * 9 / 5, 0);
								}
								else
								{
									// Marquee: the text wraps around as it scrolls
									String str = "     " + downloadLabels[languageIndex - 1] + channel.pendingPost.title;
									String temp = "";
									// The window length in characters is measured only while
									// marqueeChars is 0 or less, from the offset at that moment,
									// and is kept afterwards.
									if(marqueeChars <= 0)
									{
										for(int j = marqueeOffset; j < str.length();)
										{
											if(smallFont.stringWidth(str.substring(marqueeOffset, j)) > getWidth() - 15)
											{
												break;
											}
											j++;
											marqueeChars++;
										}

									}
									if(str.length() - marqueeOffset > marqueeChars)
									{
										temp = str.substring(marqueeOffset, marqueeOffset + marqueeChars);
									}
									else if(marqueeOffset < str.length())
									{
										temp = str.substring(marqueeOffset, str.length());
									}
									// Example: a 30-character string, a window of 20 and offset 15
									// show characters 15 to 29 followed by 0 to 4.
									if(temp.length() < marqueeChars)
									{
										// An empty window means the offset ran past the end. It
										// restarts at 0, and marqueeTick 1 makes this same frame
										// advance it to 1.
										if(temp.length() <= 0)
										{
											marqueeTick = 1;
											marqueeOffset = 0;
										}
										temp = temp + str.substring(0, marqueeChars - temp.length());
									}
									g.drawString(temp, 5, boldFont.getHeight() * 9 / 5, 0);
									if(marqueeTick == 1)
									{
										marqueeOffset++;
										if(marqueeOffset > str.length())
										{
											marqueeOffset = 1;
										}
										marqueeTick = 0;
									}
									else
									{
										marqueeTick++;
									}
								}
							}
							if(channel.lines.size() > 0 && !pendingReplace)
							{
								int i = 0;
								for(; i + channel.scroll < channel.lines.size(); i++)
								{
									// At most visibleItemCount - 4 lines are drawn, starting at
									// channel.scroll. Later lines are skipped, but the loop still runs
									// to the end of the list.
									if(i >= visibleItemCount - 4)
									{
										continue;
									}
									int y;
									// Both formulas put the newest visible line at the same height
									// above the input box. Example: visibleItemCount 19, bold height 16,
									// height 320. A full page puts i = 14 at 320 - 4 * 16 + 12 =
									// 268, and three lines put i = 2 at 320 - 4 * 16 + 12 = 268.
									if(channel.lines.size() > visibleItemCount - 4)
									{
										y = getHeight() - (visibleItemCount - 1 - i) * boldFont.getHeight() + 12;
									}
									else
									{
										y = getHeight() - (channel.lines.size() - i + 3) * boldFont.getHeight() + 12;
									}
									int x = getWidth() / 40;
									String text = "";
									int codeIndex = -1;
									int matchPos = 1000;
									// Line layout: state char, direction flag, then the message body
									String line = channel.lines.elementAt(i + channel.scroll).toString();
									String prefix = line.substring(0, 1);
									String rest;
									if((rest = line.substring(1)).startsWith("1"))
									{
										lineDirection = 1;
									}
									else
									{
										lineDirection = 0;
									}
									String body = rest.substring(1);
									if(prefix.equals("n"))
									{
										drawTextAdvance(g, body, x, y);
									}
									else
									{
										// Replace the earliest emoticon code with its sprite frame, repeatedly
										String upperBody = body.toUpperCase();
										boolean dashHandled = false;
										// The state character only means something across frames.
										// 'n' is drawn as plain text with no scan. '-' is a line
										// not scanned yet: it is rewritten to 'n' before the scan
										// and to 'e' on its first match. So a line without codes
										// is scanned once, while an 'e' line is rescanned every
										// frame.
										if(prefix.equals("-"))
										{
											channel.lines.setElementAt("n" + channel.lines.elementAt(i + channel.scroll).toString().substring(1), i + channel.scroll);
										}
										do
										{
											// Finds the earliest code in the body, and matchPos
											// 1000 means none was found. Indices run downward and
											// only a strictly earlier position replaces the pick,
											// so at equal positions the higher index wins.
											for(int codeIdx = 59; codeIdx >= 0; codeIdx--)
											{
												int indexOf;
												if((indexOf = upperBody.indexOf(emoticonCodes[codeIdx])) != -1)
												{
													if(!dashHandled && prefix.equals("-"))
													{
														dashHandled = true;
														channel.lines.setElementAt("e" + channel.lines.elementAt(i + channel.scroll).toString().substring(1), i + channel.scroll);
													}
													if(matchPos > indexOf)
													{
														matchPos = indexOf;
														codeIndex = codeIdx;
													}
												}
											}

											if(matchPos == 1000)
											{
												drawTextAdvance(g, body, x, y);
												break;
											}
											if(matchPos >= 0 && matchPos < body.length())
											{
												text = body.substring(0, matchPos);
											}
											int nextX = drawTextAdvance(g, text, x, y);
											if(emoticonSprite != null)
											{
												// The sprite frame is the code index, so the
												// emoticon sprite's frames must follow the order of
												// emoticonCodes.
												emoticonSprite.setFrame(codeIndex);
												if(compactIcons)
												{
													emoticonSprite.setPosition(nextX, y + (smallFont.getHeight() - emoticonSprite.getHeight()) / 2 - 1);
												}
												else
												{
													emoticonSprite.setPosition(nextX, y + (smallFont.getHeight() - emoticonSprite.getHeight()) / 2);
												}
												emoticonSprite.paint(g);
											}
											x = nextX + emoticonSprite.getWidth();
											if(matchPos + emoticonCodes[codeIndex].length() != body.length())
											{
												body = body.substring(matchPos + emoticonCodes[codeIndex].length());
												// upperBody is cut in step with body so that match
												// positions found in the upper-cased copy stay valid
												// for the original text.
												upperBody = upperBody.substring(matchPos + emoticonCodes[codeIndex].length());
												matchPos = 1000;
											}
											else
											{
												break;
											}
										} while(true);
									}
								}

								if(channel.readMode == 1)
								{
									scrollable = true;
									g.setColor(accentColor);
									g.drawRect(2, getHeight() - (visibleItemCount - 1) * boldFont.getHeight() + 10, getWidth() - 4, (visibleItemCount - 3) * boldFont.getHeight() - 14);
									if(channel.lines.size() > visibleItemCount - 4)
									{
										int y = channel.lines.size() - (visibleItemCount - 4);
										// y is the number of lines past one page, at least 1 in
										// this branch, and x is the thumb step per line. At the
										// last position the thumb is pinned to the bottom of the
										// track. Example: visibleItemCount 19, bold height 16 and 30
										// lines give 15 extra lines and a step of (256 - 21) / 15
										// = 15 px.
										int x = ((visibleItemCount - 3) * boldFont.getHeight() - 21) / y;
										g.setColor(accentColor);
										if(channel.scroll == y)
										{
											g.fillRect(getWidth() - 5, getHeight() - (visibleItemCount - 1) * boldFont.getHeight() + (visibleItemCount - 3) * boldFont.getHeight() - 11, 3, 7);
										}
										else
										{
											g.fillRect(getWidth() - 5, getHeight() - (visibleItemCount - 1) * boldFont.getHeight() + 11 + channel.scroll * x, 3, 7);
										}
									}
								}
							}
							else if(channel.readMode == 1)
							{
								g.setColor(accentColor);
								g.drawRect(2, getHeight() - (visibleItemCount - 1) * boldFont.getHeight() + 10, getWidth() - 4, (visibleItemCount - 3) * boldFont.getHeight() - 14);
							}
							Image image;
							if(avatarSize != 1 & channel.readMode != 1 && (image = (Image) avatarCache.get(chatIndexMap.get(activeTab + "").toString())) != null && image.getHeight() >= 24)
							{
								try
								{
									g.drawImage(image, getWidth() - image.getWidth() - 5, getHeight() - (visibleItemCount - 1) * boldFont.getHeight() + 14, 0);
									g.setColor(210, 210, 210);
									g.drawRoundRect(getWidth() - image.getWidth() - 6, getHeight() - (visibleItemCount - 1) * boldFont.getHeight() + 13, image.getWidth() + 1, image.getHeight() + 1, 6, 6);
								}
								catch(Exception exception)
								{
								}
							}
							if(channel.readMode == 2)
							{
								if(keyHintVisible)
								{
									drawTooltip(g, getWidth() - 4 - smallFont.stringWidth(hintText), getHeight() - (boldFont.getHeight() << 1) - 4);
								}
								g.setColor(accentColor);
							}
							else
							{
								g.setColor(200, 200, 200);
							}
							g.drawRect(2, getHeight() - (boldFont.getHeight() << 1) - 2, getWidth() - 4, boldFont.getHeight());
							g.setColor(255, 255, 255);
							g.fillRect(3, getHeight() - (boldFont.getHeight() << 1) - 1, getWidth() - 6, boldFont.getHeight() - 2);
							g.setFont(plainFont);
							g.setColor(accentColor);
							inputLineText = "";
							if(plainFont.stringWidth(channel.inputText) > getWidth() - 35)
							{
								if(plainFont.substringWidth(channel.inputText, 0, channel.inputCursor) > getWidth() - 35)
								{
									for(int i = 0; i >= 0 && i < channel.inputText.length(); i++)
									{
										inputLineText = channel.inputText.substring(i, channel.inputCursor);
										if(plainFont.stringWidth(inputLineText) <= getWidth() - 35)
										{
											break;
										}
									}

									g.drawString(inputLineText, 4, getHeight() - (plainFont.getHeight() << 1) - 2, 0);
								}
								else
								{
									for(int i = channel.inputText.length() - 1; i >= 0 && i < channel.inputText.length(); i--)
									{
										inputLineText = channel.inputText.substring(0, i);
										if(plainFont.stringWidth(inputLineText) <= getWidth() - 35)
										{
											break;
										}
									}

									g.drawString(inputLineText, 4, getHeight() - (plainFont.getHeight() << 1) - 2, 0);
								}
							}
							else
							{
								g.drawString(channel.inputText, 4, getHeight() - (plainFont.getHeight() << 1) - 2, 0);
							}
							// showLastActivity is cleared once there is no pending text. The last-message hint
							// needs an empty input, pending text and showLastActivity still set.
							if(channel.lastActivity.length() == 0)
							{
								showLastActivity = false;
							}
							if(channel.inputText.length() == 0 && channel.lastActivity.length() > 0 && showLastActivity)
							{
								g.setFont(italicSmallFont);
								g.drawString(lastMessageLabels[languageIndex - 1] + channel.lastActivity, 4, getHeight() - (plainFont.getHeight() << 1), 0);
							}
							if(caretVisible && channel.readMode == 2)
							{
								g.setColor(0, 0, 0);
								if(plainFont.substringWidth(channel.inputText, 0, channel.inputCursor) > getWidth() - smallFont.stringWidth(composeModeLabel) - 14)
								{
									// Here the caret follows the shown tail in inputLineText, which
									// ends at channel.inputCursor.
									g.drawLine(4 + plainFont.stringWidth(inputLineText), getHeight() - (plainFont.getHeight() << 1), 4 + plainFont.stringWidth(inputLineText), getHeight() - plainFont.getHeight() - 4);
								}
								else
								{
									g.drawLine(4 + plainFont.stringWidth(channel.inputText.substring(0, channel.inputCursor)), getHeight() - (plainFont.getHeight() << 1), 4 + plainFont.stringWidth(channel.inputText.substring(0, channel.inputCursor)), getHeight() - plainFont.getHeight() - 4);
								}
							}
							switch(inputMode)
							{
								case 1:
									composeModeLabel = " abc";
									break;

								case 2:
									composeModeLabel = " ABC";
									break;

								case 3:
									composeModeLabel = " 123";
									break;

								case 4:
									composeModeLabel = " aăâ";
									break;

								case 5:
									composeModeLabel = " AĂÂ";
									break;

								case 6:
									composeModeLabel = " tel";
									break;

								case 7:
									composeModeLabel = " TEL";
									break;

								default:
									break;
							}
							drawGradientBar(g, gradientStartColor, accentColor, getWidth() - smallFont.stringWidth(composeModeLabel) - 6, getHeight() - (boldFont.getHeight() << 1) - 1, smallFont.stringWidth(composeModeLabel) + 4, boldFont.getHeight() - 1, 0);
							g.setFont(smallFont);
							g.setColor(textColor);
							g.drawString(composeModeLabel, getWidth() - smallFont.stringWidth(composeModeLabel) - 3, getHeight() - (boldFont.getHeight() << 1), 0);
							g.setFont(smallFont);
						}
					}
					catch(Exception exception)
					{
					}
				}
			}
			if(emoticonPickerOpen)
			{
				// Emoticon picker: three visible rows, scrolled with the selection
				int pageOffset = 0;
				int cols = 12;
				if(compactIcons)
				{
					cols = 6;
				}
				g.setColor(225, 225, 225);
				g.fillRoundRect(4, getHeight() - boldFont.getHeight() * 3 - (emoticonSprite.getHeight() * 3 - 6), emoticonSprite.getWidth() * cols + 5, emoticonSprite.getHeight() * 3 + 8, 6, 6);
				g.setColor(200, 200, 200);
				g.drawRoundRect(4, getHeight() - boldFont.getHeight() * 3 - (emoticonSprite.getHeight() * 3 - 6), emoticonSprite.getWidth() * cols + 5, emoticonSprite.getHeight() * 3 + 8, 6, 6);
				for(int i = 0; i < 3; i++)
				{
					for(int j = 0; j < cols; j++)
					{
						if(emoticonSprite != null)
						{
							// Once the selected row is 3 or more, the view shifts so that row is
							// the bottom one. Example: cols 12 and cellIndex 40 give row 3 and
							// pageOffset 1, so rows 1 to 3 are shown.
							if(cellIndex / cols >= 3)
							{
								pageOffset = cellIndex / cols - 2;
							}
							emoticonSprite.setFrame(i * cols + j + pageOffset * cols);
							emoticonSprite.setPosition(j * emoticonSprite.getHeight() + 5, getHeight() - boldFont.getHeight() * 3 - (2 - i) * (emoticonSprite.getHeight() + 2) - 6);
							emoticonSprite.paint(g);
						}
					}

				}

				g.setColor(255, 0, 0);
				g.drawRoundRect(cellIndex % cols * emoticonSprite.getHeight() + 5, getHeight() - boldFont.getHeight() * 3 - (2 - cellIndex / cols + pageOffset) * (emoticonSprite.getHeight() + 2) - 1 - 6, emoticonSprite.getHeight(), emoticonSprite.getHeight() + 2, 6, 6);
				g.setColor(accentColor);
				// 60 / cols is the picker's total row count (5 or 10), and the marker moves by the
				// box height divided by that count per row. Example: sprite height 16 gives a 56
				// px box and 11 px per row with 12 columns.
				g.fillRect(4 + emoticonSprite.getWidth() * cols + 3, getHeight() - boldFont.getHeight() * 3 - (emoticonSprite.getHeight() * 3 - 6) + (emoticonSprite.getHeight() * 3 + 8) / (60 / cols) * (cellIndex / cols) + 2, 2, 6);
				g.setColor(255, 255, 204);
				g.fillRoundRect(4, getHeight() - boldFont.getHeight() * 3 - (emoticonSprite.getHeight() * 3 - 5) - smallFont.getHeight(), smallFont.stringWidth(emoticonNames[languageIndex - 1][cellIndex]) + 4, smallFont.getHeight(), 6, 6);
				g.setColor(210, 210, 210);
				g.drawRoundRect(4, getHeight() - boldFont.getHeight() * 3 - (emoticonSprite.getHeight() * 3 - 5) - smallFont.getHeight(), smallFont.stringWidth(emoticonNames[languageIndex - 1][cellIndex]) + 4, smallFont.getHeight(), 6, 6);
				g.setFont(smallFont);
				g.setColor(0, 0, 0);
				g.drawString(emoticonNames[languageIndex - 1][cellIndex], 6, getHeight() - boldFont.getHeight() * 3 - (emoticonSprite.getHeight() * 3 - 5) - smallFont.getHeight(), 0);
				if(lastEmoticonWidth > smallFont.stringWidth(emoticonNames[languageIndex - 1][cellIndex]))
				{
					// A name narrower than last frame's would leave part of the old tooltip
					// visible, so this requests one repaint of the view under the picker.
					needsRepaint = true;
				}
				lastEmoticonWidth = smallFont.stringWidth(emoticonNames[languageIndex - 1][cellIndex]);
			}
			if(menuOpen)
			{
				if(activeTab == 1 && entries[selectedRow] != null)
				{
					// The popup's fourth command becomes the nick or the group delete label
					// depending on the selected row's entries prefix.
					if(entries[selectedRow].startsWith("N"))
					{
						activeCommands[3] = deleteNickLabels[languageIndex - 1];
					}
					else
					{
						activeCommands[3] = deleteGroupLabels[languageIndex - 1];
					}
				}
				drawScrollablePopup(g);
			}
			if(alertVisible && !menuOpen && !inputDialogOpen)
			{
				int y = 0;
				// The alert sits three small lines from the bottom in the list and five in a chat
				// tab, which keeps it above the input box.
				if(activeTab == 1)
				{
					y = getHeight() - smallFont.getHeight() * 3;
				}
				else
				{
					y = getHeight() - smallFont.getHeight() * 5;
				}
				g.setFont(smallFont);
				switch(alertStyle)
				{
					case 0:
					{
						g.setColor(barColor);
						// Style 0 reserves 1.5 small-font heights plus 2 px for the toggle icon,
						// styles 1 and 2 reserve the sprite width, and style 3 draws text only.
						// Example: small height 12 reserves 20 px.
						g.fillRoundRect((int) (getWidth() - smallFont.stringWidth(alertText) - 15 - (smallFont.getHeight() * 1.5D + 2D)), y, (int) (smallFont.stringWidth(alertText) + 10 + (smallFont.getHeight() * 1.5D + 2D)), smallFont.getHeight() + 6, 6, 6);
						g.setColor(255, 255, 255);
						g.drawString(alertText, (int) (getWidth() - smallFont.stringWidth(alertText) - 10 - (smallFont.getHeight() * 1.5D + 2D)), y + 2, 0);
						drawEnvelopeIcon(g, (int) (getWidth() - smallFont.getHeight() * 1.5D - 10D), y + 2);
						break;
					}

					case 1:
					{
						g.setColor(barColor);
						g.fillRoundRect(getWidth() - smallFont.stringWidth(alertText) - 15 - onlineSprite.getWidth(), y, smallFont.stringWidth(alertText) + 10 + onlineSprite.getWidth(), smallFont.getHeight() + 6, 6, 6);
						g.setColor(255, 255, 255);
						g.drawString(alertText, getWidth() - smallFont.stringWidth(alertText) - 10, y + 2, 0);
						currentSprite = onlineSprite;
						currentSprite.setPosition(getWidth() - smallFont.stringWidth(alertText) - 10 - onlineSprite.getWidth(), y + 3);
						currentSprite.paint(g);
						break;
					}

					case 2:
					{
						g.setColor(barColor);
						g.fillRoundRect(getWidth() - smallFont.stringWidth(alertText) - 15 - offlineSprite.getWidth(), y, smallFont.stringWidth(alertText) + 10 + offlineSprite.getWidth(), smallFont.getHeight() + 6, 6, 6);
						g.setColor(255, 255, 255);
						g.drawString(alertText, getWidth() - smallFont.stringWidth(alertText) - 10, y + 2, 0);
						currentSprite = offlineSprite;
						currentSprite.setPosition(getWidth() - smallFont.stringWidth(alertText) - 10 - offlineSprite.getWidth(), y + 3);
						currentSprite.paint(g);
						break;
					}

					case 3:
					{
						g.setColor(barColor);
						g.fillRoundRect(getWidth() - smallFont.stringWidth(alertText) - 15, y, smallFont.stringWidth(alertText) + 10, smallFont.getHeight() + 6, 6, 6);
						g.setColor(255, 255, 255);
						g.drawString(alertText, getWidth() - smallFont.stringWidth(alertText) - 10, y + 2, 0);
						break;
					}

					default:
						break;
				}
			}
			// Soft keys: filtering gives Close and Delete with no centre label, and the popup
			// gives Select and Cancel. The emoticon picker then overrides both sides with Select
			// and Cancel.
			leftSoftLabel = "Menu";
			if(filtering)
			{
				leftSoftLabel = closeLabels[languageIndex - 1];
				centerSoftLabel = null;
				rightSoftLabel = deleteLabels[languageIndex - 1];
			}
			else if(!menuOpen)
			{
				if(activeTab <= 1)
				{
					rightSoftLabel = logoutLabels[languageIndex - 1];
				}
				else
				{
					ChannelWindow channel;
					if((channel = (ChannelWindow) chatBoxes.get(chatIndexMap.get(activeTab + "").toString())) != null)
					{
						if(channel.readMode >= 2 && channel.inputText.length() != 0)
						{
							rightSoftLabel = deleteLabels[languageIndex - 1];
						}
						else
						{
							rightSoftLabel = closeLabels[languageIndex - 1];
						}
					}
					else
					{
						rightSoftLabel = closeLabels[languageIndex - 1];
					}
				}
				centerSoftLabel = selectLabels[languageIndex - 1];
			}
			else
			{
				leftSoftLabel = selectLabels[languageIndex - 1];
				rightSoftLabel = cancelLabels[languageIndex - 1];
				centerSoftLabel = null;
			}
			if(emoticonPickerOpen)
			{
				leftSoftLabel = selectLabels[languageIndex - 1];
				rightSoftLabel = cancelLabels[languageIndex - 1];
			}
			if(!scrollable)
			{
				drawBottomBar(g, leftSoftLabel, centerSoftLabel, rightSoftLabel);
			}
			else
			{
				drawBottomBar(g, leftSoftLabel, null, rightSoftLabel);
				g.setColor(210, 210, 210);
				currentSprite = new Sprite(arrowImage);
				// Transform 3 is Sprite.TRANS_ROT180, so the two copies of arrowImage point
				// opposite ways on either side of the bottom-bar centre. They take the place of
				// the select label while the message area is scrollable.
				currentSprite.setTransform(Sprite.TRANS_ROT180);
				currentSprite.setPosition(getWidth() * 39 / 80 - currentSprite.getWidth() - 1, getHeight() - smallFont.getHeight() * 9 / 8);
				currentSprite.paint(g);
				overlaySprite = new Sprite(arrowImage);
				overlaySprite.setPosition(getWidth() * 39 / 80 + 1, getHeight() - smallFont.getHeight() * 9 / 8 + 1);
				overlaySprite.paint(g);
			}
			// Overlays are drawn after the soft-key bar so they sit on top, with the symbol grid
			// last.
			if(dialogShown)
			{
				drawMessageDialog(g);
			}
			if(inputDialogOpen)
			{
				drawEditDialog(g);
			}
			if(symbolPickerOpen)
			{
				drawSymbolGrid(g);
			}
		}
		catch(ArrayIndexOutOfBoundsException exception)
		{
		}
		catch(NullPointerException exception1)
		{
		}
		catch(Exception exception2)
		{
		}
	}

    private void drawEnvelopeIcon(Graphics g, int x, int y) {
        int height = smallFont.getHeight();
        int icon_width = (int) (height * 1.5);
        g.setColor(255, 255, 255);
        g.drawRect(x, y, icon_width, height);

        // Shift binds looser than division, so this is (height / 3) * 2; with a 12px font the icon
        // is 18 wide and the V meets at (x + 9, y + 8).
        g.drawLine(x, y, x + icon_width / 2, y + (height / 3 << 1));
        g.drawLine(x + icon_width / 2, y + (height / 3 << 1), x + icon_width, y);

        // The two short bottom lines run inward from the lower corners by icon_width / 4, which is
        // 4px for an 18px-wide icon.
        g.drawLine(x, y + height, x + icon_width / 4, y + height - icon_width / 4);
        g.drawLine(x + icon_width - icon_width / 4, y + height - icon_width / 4, x + icon_width, y + height);
    }

    private void drawHelpScreen(Graphics g) {
        drawSplash(g);
        try {
            if (helpTopicOpen) {
                // languageIndex is 1-based: it picks row languageIndex - 1 of each per-language
                // table, so it must stay within the table's row count.
                title = helpTopics[languageIndex - 1][helpTopicIndex];
            } else {
                title = helpLabels[languageIndex - 1];
            }
            drawTopBar(g, null, title, null, false);

            if (!helpTopicOpen) {
                headerHeight = smallFont.getHeight() * 3 / 2;

                for (int row = 0; row < helpTopics[languageIndex - 1].length; row++) {
                    if (helpTopicIndex == row) {
                        g.setColor(accentColor);
                        g.fillRect(10, row * smallFont.getHeight() + headerHeight, getWidth() - 20, smallFont.getHeight());
                        g.setColor(255, 255, 255);
                    } else {
                        g.setColor(0);
                    }
                    g.setFont(smallFont);
                    g.drawString(helpTopics[languageIndex - 1][row], 15, row * smallFont.getHeight() + headerHeight, 0);
                }
            } else {

                // The wrapped lines are rebuilt on every paint, so helpLines holds only the
                // current topic.
                helpLines.removeAllElements();

                // Wrap each help line into pieces that fit the screen width
                switch (helpTopicIndex) {
                    case 0:
                        for (int row = 0; row < keypadHelpText[languageIndex - 1].length; row++) {

                            // The trailing space makes the last word end at a space too, so
                            // indexOf finds every word boundary.
                            String text = keypadHelpText[languageIndex - 1][row] + " ";

                            int spaceIndex = 0;
                            String prevText = "";
                            String restText = "";
                            do {
                                spaceIndex = text.indexOf(" ", spaceIndex + 1);


                                if (spaceIndex == -1) {
                                    helpLines.addElement(text);
                                    break;
                                } else {

                                    // prevText keeps the longest prefix that fits in getWidth() -
                                    // 20 (10px margin on each side) and restText keeps what
                                    // follows it. When the next word overflows, prevText is
                                    // emitted and the scan restarts on restText.
                                    if (smallFont.stringWidth(text) >= getWidth() - 20) {
                                        if (smallFont.stringWidth(text.substring(0, spaceIndex)) > getWidth() - 20) {
                                            helpLines.addElement(prevText);
                                            spaceIndex = 0;
                                            prevText = "";
                                            text = restText;
                                        } else {
                                            prevText = text.substring(0, spaceIndex);
                                            restText = text.substring(spaceIndex + 1);
                                        }

                                    } else {
                                        helpLines.addElement(text);
                                        break;
                                    }
                                }
                            } while (spaceIndex != -1);
                        }
                        break;
                    case 1:
                        for (int row = 0; row < accentHelpText[languageIndex - 1].length; row++) {
                            String text = accentHelpText[languageIndex - 1][row] + " ";
                            int spaceIndex = 0;
                            String prevText = "";
                            String restText = "";
                            do {
                                spaceIndex = text.indexOf(" ", spaceIndex + 1);


                                if (spaceIndex == -1) {
                                    helpLines.addElement(text);
                                    break;
                                } else {

                                    if (smallFont.stringWidth(text) >= getWidth() - 20) {
                                        if (smallFont.stringWidth(text.substring(0, spaceIndex)) > getWidth() - 20) {
                                            helpLines.addElement(prevText);
                                            spaceIndex = 0;
                                            prevText = "";
                                            text = restText;
                                        } else {
                                            prevText = text.substring(0, spaceIndex);
                                            restText = text.substring(spaceIndex + 1);
                                        }

                                    } else {
                                        helpLines.addElement(text);
                                        break;
                                    }
                                }
                            } while (spaceIndex != -1);
                        }
                        break;
                    case 2:
                        for (int row = 0; row < chatHelpText[languageIndex - 1].length; row++) {
                            String text = chatHelpText[languageIndex - 1][row] + " ";
                            int spaceIndex = 0;
                            String prevText = "";
                            String restText = "";
                            do {
                                // Unlike topics 0 and 1, this checks the width before searching
                                // for a space, so a line that fits is added without scanning it.
                                if (smallFont.stringWidth(text) < getWidth() - 20) {
                                    helpLines.addElement(text);
                                    break;
                                }
                                spaceIndex = text.indexOf(" ", spaceIndex + 1);
                                if (spaceIndex != -1) {

                                    if (smallFont.stringWidth(text.substring(0, spaceIndex)) > getWidth() - 20) {
                                        helpLines.addElement(prevText);
                                        spaceIndex = 0;
                                        prevText = "";
                                        text = restText;
                                    } else {
                                        prevText = text.substring(0, spaceIndex);
                                        restText = text.substring(spaceIndex + 1);
                                    }

                                } else {
                                    helpLines.addElement(text);
                                    break;
                                }
                            } while (spaceIndex != -1);
                        }
                        break;
                    case 3:
                        for (int row = 0; row < friendSearchHelp[languageIndex - 1].length; row++) {
                            String text = friendSearchHelp[languageIndex - 1][row] + " ";
                            int spaceIndex = 0;
                            String prevText = "";
                            String restText = "";
                            do {
                                if (smallFont.stringWidth(text) < getWidth() - 20) {
                                    helpLines.addElement(text);
                                    break;
                                }
                                spaceIndex = text.indexOf(" ", spaceIndex + 1);
                                if (spaceIndex != -1) {

                                    if (smallFont.stringWidth(text.substring(0, spaceIndex)) > getWidth() - 20) {
                                        helpLines.addElement(prevText);
                                        spaceIndex = 0;
                                        prevText = "";
                                        text = restText;
                                    } else {
                                        prevText = text.substring(0, spaceIndex);
                                        restText = text.substring(spaceIndex + 1);
                                    }

                                } else {
                                    helpLines.addElement(text);
                                    break;
                                }
                            } while (spaceIndex != -1);
                        }
                        break;
                }

                // Rows per page leave three font heights for the top and bottom bars. For example,
                // a height of 200 and a 14px font give (200 - 42) / 14 = 11 rows.
                if (helpLines.size() < (getHeight() - smallFont.getHeight() * 3) / smallFont.getHeight()) {
                    for (int row = 0; row < helpLines.size(); row++) {
                        g.setColor(0);
                        g.setFont(smallFont);
                        g.drawString(helpLines.elementAt(row).toString(), 10, row * smallFont.getHeight() + headerHeight, 0);
                    }
                } else {
                    // helpScrollEnd is one past the last line shown; 0 means unset and starts at the
                    // first page. With 11 rows, helpScrollEnd 11 draws lines 0 to 10.
                    if (helpScrollEnd == 0) {
                        helpScrollEnd = (getHeight() - smallFont.getHeight() * 3) / smallFont.getHeight();
                    }
                    for (int row = 0; row < (getHeight() - smallFont.getHeight() * 3) / smallFont.getHeight(); row++) {
                        g.setColor(0);
                        g.setFont(smallFont);
                        // Any index out of range here throws, and the catch below stops painting
                        // the rest of the page.
                        g.drawString(helpLines.elementAt(row + (helpScrollEnd - (getHeight() - smallFont.getHeight() * 3) / smallFont.getHeight())).toString(), 10, row * smallFont.getHeight() + headerHeight, 0);
                    }
                }
            }
            if (!helpTopicOpen) {
                leftSoftLabel = selectLabels[languageIndex - 1];
            } else {
                leftSoftLabel = null;
            }
            rightSoftLabel = closeLabels[languageIndex - 1];
            drawBottomBar(g, leftSoftLabel, null, rightSoftLabel);
        } catch (Exception ex) {
        }
    }

    private void drawSymbolGrid(Graphics g) {
        try {
            int cellSize = plainFont.getHeight() + 4;
            // The 8 x 5 grid is centred horizontally. The symbols string has exactly 40
            // characters, one per cell.
            int boxX = (getWidth() - (cellSize << 3)) / 2;


            g.setColor(225, 225, 225);
            g.fillRoundRect(boxX, (getHeight() - cellSize * 5) / 2, cellSize << 3, cellSize * 5, 6, 6);
            g.setColor(200, 200, 200);
            g.drawRoundRect(boxX, (getHeight() - cellSize * 5) / 2, cellSize << 3, cellSize * 5, 6, 6);
            g.setColor(0);
            g.setFont(plainFont);
            for (int row = 0; row < 5; row++) {
                for (int column = 0; column < 8; column++) {

                    // Cell (row, column) maps to symbol index row * 8 + column. Cells past the end
                    // of the string stay blank.
                    if ((row << 3) + column < symbols.length()) {
                        // Each character is centred in its cell from its own width, and the first
                        // row starts 2px below the grid's top edge.
                        g.drawChar(symbols.charAt((row << 3) + column), boxX + cellSize * column + (cellSize - plainFont.charWidth(symbols.charAt((row << 3) + column))) / 2, (getHeight() - cellSize * 5) / 2 + cellSize * row + 2, 0);
                    }
                }
            }

            g.setColor(255, 0, 0);
            // activeField is a flat cell index: column activeField % 8 and row activeField / 8.
            // For example, 9 frames row 1, column 1.
            g.drawRoundRect(boxX + activeField % 8 * cellSize + 1, (getHeight() - cellSize * 5) / 2 + activeField / 8 * cellSize + 1, cellSize - 2, cellSize - 2, 6, 6);

            leftSoftLabel = selectLabels[languageIndex - 1];
            rightSoftLabel = cancelLabels[languageIndex - 1];
            drawBottomBar(g, leftSoftLabel, null, rightSoftLabel);
        } catch (Exception e) {
        }
    }

    private void drawChatList(Graphics g) {
        drawSplash(g);


        title = chattingLabels[languageIndex - 1];
        drawTopBar(g, null, title, null, false);


        // Rows are spaced 1.5 font heights apart below two font heights of bars. With a 200px
        // screen and a 14px font that is (200 - 28) / 21 = 8 rows.
        int availableRows = (int) ((getHeight() - (smallFont.getHeight() << 1)) / (smallFont.getHeight() * 1.5));
        menuSize = 0;
        // menuSize is the smallest of the rows that fit, tabCount - 1 and 10. With the initial
        // tabCount of 1 no rows are drawn.
        if (availableRows <= tabCount - 1) {
            menuSize = availableRows;
        } else {
            menuSize = tabCount - 1;
        }
        // The cap of 10 keeps the badge number (row - 2) between 0 and 9, a single digit, which
        // matches the badge width sized from "0".
        if (menuSize > 10) {
            menuSize = 10;
        }


        // Rows are numbered from 2, matching the decimal string keys of chatIndexMap. Every key
        // from "2" to menuSize + 1 must map to a name that is also a key of chatBoxes, or a
        // NullPointerException escapes paint because nothing here catches it.
        for (int row = 2; row <= menuSize + 1; row++) {
            int itemY = (int) (smallFont.getHeight() * (row - 1) * 1.5);

            // activeField is 0-based, so activeField 0 highlights row 2, the first entry.
            if (activeField + 2 == row) {
                g.setColor(accentColor);
                g.drawRoundRect(3, itemY - 2, getWidth() - 6, smallFont.getHeight() + 4, 4, 4);
                g.setColor(255, 0, 0);
            } else {
                g.setColor(0);
            }

            ChannelWindow conv = (ChannelWindow) chatBoxes.get(chatIndexMap.get(new StringBuffer().append("").append(row).toString()).toString());

            if (conv.lastActivity.length() > 0) {
                currentSprite = newMessageSprite;
                g.setFont(italicSmallFont);
            } else {
                currentSprite = messageSprite;
                g.setFont(smallFont);
            }

            // This centring assumes the item sprites are 12px tall.
            currentSprite.setPosition(6, itemY + (smallFont.getHeight() - 12) / 2);
            currentSprite.paint(g);

            g.drawString(chatIndexMap.get(new StringBuffer().append("").append(row).toString()).toString(), 10 + currentSprite.getWidth(), itemY, 0);

            g.setColor(barColor);
            g.fillRoundRect(getWidth() - (12 + smallFont.stringWidth("0")), itemY, smallFont.stringWidth("0") + 6, smallFont.getHeight(), 2, 2);
            g.setColor(255, 255, 255);
            g.setFont(smallFont);
            g.drawString(new StringBuffer().append("").append(row - 2).toString(), getWidth() - (9 + smallFont.stringWidth("0")), itemY, 0);
        }

        leftSoftLabel = selectLabels[languageIndex - 1];
        rightSoftLabel = cancelLabels[languageIndex - 1];
        drawBottomBar(g, leftSoftLabel, null, rightSoftLabel);
    }

    private void drawScrollablePopup(Graphics g) {
        try {
            g.setFont(smallFont);
            int count = 0;
            if (activeCommands.length <= menuRowCount) {
                g.setColor(225, 225, 225);
                // The first command's width sets the popup width for all entries. An empty
                // activeCommands throws here and the catch leaves the popup undrawn.
                g.fillRoundRect(-3, getHeight() - boldFont.getHeight() * activeCommands.length - smallFont.getHeight() * 9 / 8 - 2, getWidth() / 20 + smallFont.stringWidth(activeCommands[0]) + 3, boldFont.getHeight() * activeCommands.length + 2, 6, 6);
                g.setColor(200, 200, 200);
                g.drawRoundRect(-3, getHeight() - boldFont.getHeight() * activeCommands.length - smallFont.getHeight() * 9 / 8 - 2, getWidth() / 20 + smallFont.stringWidth(activeCommands[0]) + 3, boldFont.getHeight() * activeCommands.length + 2, 6, 6);
                for (int row = 0; row < activeCommands.length; row++) {
                    if (row == menuIndex) {
                        g.setColor(barColor);
                        g.fillRect(1, getHeight() - boldFont.getHeight() * (activeCommands.length - row) - smallFont.getHeight() * 9 / 8, getWidth() / 20 + smallFont.stringWidth(activeCommands[0]) - 2, boldFont.getHeight() - 1);
                        g.setColor(255, 255, 255);
                    } else {
                        g.setColor(0, 0, 0);
                    }
                    // The popup ends 9/8 of a small font height above the screen bottom, leaving
                    // room for the soft-key bar.
                    g.drawString(activeCommands[row], getWidth() / 40, getHeight() - boldFont.getHeight() * (activeCommands.length - row) - smallFont.getHeight() * 9 / 8, 0);
                }
            } else {
                // The window [menuOffset, menuVisibleEnd) always spans menuRowCount entries. Moving
                // above it makes menuIndex the top entry, and moving below it makes menuIndex the
                // bottom entry. For example, with 5 rows and menuIndex 6 the window becomes
                // entries 2 to 6.
                if (menuIndex < menuRowCount) {
                    if (menuIndex == 0) {
                        menuOffset = 0;
                        menuVisibleEnd = menuRowCount;
                    } else if (menuIndex < menuOffset) {
                        menuOffset = menuIndex;
                        menuVisibleEnd = (byte) (menuIndex + menuRowCount);
                    }
                } else {
                    if (menuIndex >= menuVisibleEnd) {
                        menuOffset = (byte) (menuIndex - menuRowCount + 1);
                        menuVisibleEnd = (byte) (menuIndex + 1);
                    }
                    if (menuIndex <= menuOffset) {
                        menuOffset = menuIndex;
                        menuVisibleEnd = (byte) (menuIndex + menuRowCount);
                    }
                }

                // menuHasMoreBelow means entries exist below the window (down arrow), and
                // menuHasMoreAbove means entries exist above it (up arrow).
                if (menuOffset == 0) {
                    menuHasMoreAbove = false;
                    menuHasMoreBelow = true;
                } else {
                    if (menuOffset > 0 && menuVisibleEnd < activeCommands.length) {
                        menuHasMoreAbove = true;
                        menuHasMoreBelow = true;
                    } else {
                        menuHasMoreAbove = true;
                        menuHasMoreBelow = false;
                    }
                }
                g.setColor(225, 225, 225);
                // The scrolling popup sits 11/8 of a font height above the bottom, higher than the
                // short list, and is 7px taller to make room for the arrows.
                g.fillRoundRect(-3, getHeight() - boldFont.getHeight() * menuRowCount - smallFont.getHeight() * 11 / 8 - 2, getWidth() / 20 + smallFont.stringWidth(activeCommands[0]) + 3, boldFont.getHeight() * menuRowCount + 7, 6, 6);
                g.setColor(200, 200, 200);
                g.drawRoundRect(-3, getHeight() - boldFont.getHeight() * menuRowCount - smallFont.getHeight() * 11 / 8 - 2, getWidth() / 20 + smallFont.stringWidth(activeCommands[0]) + 3, boldFont.getHeight() * menuRowCount + 7, 6, 6);
                for (int index = menuOffset; index < menuVisibleEnd; index++) {
                    if (index == menuIndex) {
                        g.setColor(barColor);
                        g.fillRect(1, getHeight() - boldFont.getHeight() * (menuRowCount - count) - smallFont.getHeight() * 11 / 8, getWidth() / 20 + smallFont.stringWidth(activeCommands[0]) - 2, boldFont.getHeight() - 1);
                        g.setColor(255, 255, 255);
                    } else {
                        g.setColor(0, 0, 0);
                    }
                    g.drawString(activeCommands[index], getWidth() / 40, getHeight() - boldFont.getHeight() * (menuRowCount - count) - smallFont.getHeight() * 11 / 8, 0);
                    count++;
                }
                if (menuHasMoreBelow) {
                    Sprite downArrow = new Sprite(arrowImage);
                    downArrow.setPosition(getWidth() / 20 + smallFont.stringWidth(activeCommands[0]) - 12, getHeight() - boldFont.getHeight() * menuRowCount - smallFont.getHeight() * 11 / 8 + boldFont.getHeight() * menuRowCount - 10);
                    downArrow.paint(g);
                }
                if (menuHasMoreAbove) {
                    Sprite upArrow = new Sprite(arrowImage);
                    // Transform 3 is Sprite.TRANS_ROT180, which turns the down-arrow image into an
                    // up arrow.
                    upArrow.setTransform(Sprite.TRANS_ROT180);
                    upArrow.setPosition(getWidth() / 20 + smallFont.stringWidth(activeCommands[0]) - 12, getHeight() - boldFont.getHeight() * menuRowCount - smallFont.getHeight() * 11 / 8 + 3);
                    upArrow.paint(g);
                }
            }
        } catch (Exception e) {
        }
    }

	private void drawMessageDialog(Graphics g) {
		try {
			String s = null;

			if (dialogType == 3 || dialogType == 5 || dialogType == 7) {
				s = dialogMessage;
				if (!dialogDetail.equalsIgnoreCase("")) {
					s += " " + dialogDetail;
				}
			} else {
				s = dialogMessage;
			}

			// The trailing space guarantees indexOf finds a space after the last word, so every
			// word is reachable before spacePos turns -1.
			String text = s + " ";
			// The wrapped lines are rebuilt on every paint, so dialogMessage can change between
			// frames.
			dialogLines.removeAllElements();
			int spacePos = 0;
			String line = "";
			String rest = "";

			// Ngắt thông báo thành các dòng vừa với chiều rộng hộp thoại
			while (true) {
				spacePos = text.indexOf(" ", spacePos + 1);
				// Usable width is the box width (getWidth() - getWidth()/15) less 4; for a 240 px
				// screen that is 240 - 16 - 4 = 220 px.
				if (smallFont.stringWidth(text) < getWidth() - getWidth()
						/ 15 - 4 || spacePos == -1) {
					break;
				}
				// The prefix up to this space overflows, so the last fitting prefix in line is
				// emitted and wrapping restarts on rest.
				if (smallFont.stringWidth(text.substring(0, spacePos)) > getWidth()
						- getWidth() / 15 - 4) {
					// No fitting prefix exists because the first word alone is too wide, so it is
					// cut character by character instead.
					if (line.length() == 0) {
						// Từ quá dài: cắt theo ký tự cho vừa dòng
						int cut = text.length() - 1;
						while (true) {
							line = text.substring(0, cut);
							if (smallFont.stringWidth(line) < getWidth()
									- getWidth() / 15 - 4) {
								break;
							}
							--cut;
						}
						// The cut part is emitted as a line and the wrap continues from character
						// cut onward.
						text = text.substring(cut);
					} else {
						text = rest;
					}
					dialogLines.addElement(line);
					line = "";
					spacePos = 0;
					continue;
				}
				line = text.substring(0, spacePos);
				rest = text.substring(spacePos + 1);
			}
			// Whatever remains either fits or has no further space, and it becomes the last line.
			dialogLines.addElement(text);

			g.setColor(barColor);
			// The box is two font rows taller than the text to hold the button row, and it is
			// centred vertically; with 3 lines and a 12 px font the height is 5*12+10 = 70.
			g.fillRoundRect(getWidth() / 30, (getHeight() - (dialogLines
					.size() + 2)
					* smallFont.getHeight())
					/ 2 - 5, getWidth()
					- getWidth() / 15, (dialogLines.size() + 2)
					* smallFont.getHeight() + 10, 6, 6);
			g.setColor(accentColor);
			g.drawRoundRect(getWidth() / 30 - 2, (getHeight() - (dialogLines
					.size() + 2)
					* smallFont.getHeight())
					/ 2 - 7, 3 + getWidth()
					- getWidth() / 15, (dialogLines.size() + 2)
					* smallFont.getHeight() + 13, 6, 6);
			int y = (getHeight() - (dialogLines.size() + 2)
					* smallFont.getHeight())
					/ 2;
			g.setColor(255, 255, 255);

			for (int i = 0; i < dialogLines.size(); ++i) {
				g.drawString(dialogLines.elementAt(i).toString(), (getWidth() - smallFont
						.stringWidth(dialogLines.elementAt(i).toString()))
						/ 2, y, 0);
				y += smallFont.getHeight();
			}
			leftSoftLabel = okLabels[languageIndex - 1];
			// A single centred OK button is drawn and the right soft key is cleared; otherwise OK
			// and Cancel are both drawn.
			if (signedOffByServer || !introDone || dialogType == 11) {
				rightSoftLabel = null;
				g.setColor(accentColor);
				g.fillRoundRect((getWidth() - getWidth() / 4)
								/ 2, (getHeight() - (dialogLines.size() + 2)
								* smallFont.getHeight())
								/ 2
								+ dialogLines.size()
								* smallFont.getHeight()
								+ 8, getWidth() / 4,
						smallFont.getHeight() + 4, 6, 6);
				g.setColor(255, 255, 255);
				g.drawRoundRect((getWidth() - getWidth()
						/ 4)
						/ 2 - 2, (getHeight() - (dialogLines.size() + 2)
						* smallFont.getHeight())
						/ 2
						+ dialogLines.size()
						* smallFont.getHeight()
						+ 6, getWidth() / 4 + 3,
						smallFont.getHeight() + 7, 6, 6);
				g.setColor(255, 255, 255);
				g.drawString(okLabels[languageIndex - 1],
						(getWidth() - getWidth() / 4) / 2
								+ (getWidth() / 4 - smallFont
								.stringWidth(okLabels[languageIndex - 1])) / 2,
						(getHeight() - (dialogLines.size() + 2)
								* smallFont.getHeight())
								/ 2
								+ dialogLines.size()
								* smallFont.getHeight() + 10,
								0);
			} else {
				rightSoftLabel = cancelLabels[languageIndex - 1];
				g.setColor(accentColor);
				g.fillRoundRect(getWidth() / 5, (getHeight() - (dialogLines
						.size() + 2)
						* smallFont.getHeight())
						/ 2 + dialogLines.size() * smallFont.getHeight()
						+ 8, getWidth() / 4, smallFont.getHeight() + 4, 6, 6);
				g.fillRoundRect(getWidth() - getWidth() / 5 - getWidth()
						/ 4, (getHeight() - (dialogLines.size() + 2)
						* smallFont.getHeight())
						/ 2 + dialogLines.size() * smallFont.getHeight()
						+ 8, getWidth() / 4, smallFont.getHeight() + 4, 6, 6);
				g.setColor(235, 235, 235);
				// confirmYes selects the focus outline: true marks OK on the left, false marks
				// Cancel on the right.
				if (confirmYes) {
					g.drawRoundRect(getWidth() / 5 - 2, (getHeight() - (dialogLines
							.size() + 2)
							* smallFont.getHeight())
							/ 2
							+ dialogLines.size()
							* smallFont.getHeight()
							+ 6, getWidth() / 4 + 3, smallFont
							.getHeight() + 7, 6, 6);
				} else {
					g.drawRoundRect(getWidth()
							- getWidth()
							/ 5
							- getWidth()
							/ 4
							- 2, (getHeight() - (dialogLines
							.size() + 2)
							* smallFont.getHeight())
							/ 2
							+ dialogLines.size()
							* smallFont.getHeight()
							+ 6, getWidth() / 4 + 3, smallFont
							.getHeight() + 7, 6, 6);
				}
				g.setColor(255, 255, 255);
				g.drawString(okLabels[languageIndex - 1], getWidth() / 5
						+ (getWidth() / 4 - smallFont
						.stringWidth(okLabels[languageIndex - 1])) / 2,
						(getHeight() - (dialogLines.size() + 2)
								* smallFont.getHeight())
								/ 2
								+ dialogLines.size()
								* smallFont.getHeight() + 10,
								0);
				g.drawString(cancelLabels[languageIndex - 1], getWidth()
						- getWidth()
						/ 5
						- getWidth()
						/ 4
						+ (getWidth() / 4 - smallFont
								.stringWidth(cancelLabels[languageIndex - 1]))
								/ 2, (getHeight() - (dialogLines.size() + 2)
								* smallFont.getHeight())
								/ 2
								+ dialogLines.size()
								* smallFont.getHeight() + 10,
								0);
			}

			drawBottomBar(g, leftSoftLabel, null,
					rightSoftLabel);
			return;
		} catch (Exception ex) {
			return;
		}
	}

	private void drawEditDialog(Graphics g) {
		try {
			g.setColor(barColor);
			g.fillRoundRect(getWidth() / 12, (getHeight() - (smallFont
					.getHeight() << 1))
					/ 2 - 5, getWidth() - getWidth() / 6,
					(smallFont.getHeight() << 1) + 15, 6, 6);
			g.setColor(255, 255, 255);
			g.drawString(dialogMessage, getWidth() / 12 + 10,
					(getHeight() - (smallFont.getHeight() << 1)) / 2 - 2,
					0);
			g.setColor(accentColor);
			g.drawRoundRect(getWidth() / 12 - 2, (getHeight() - (smallFont
					.getHeight() << 1))
					/ 2 - 7, 3 + getWidth() - getWidth() / 6,
					(smallFont.getHeight() << 1) + 18, 5, 5);
			g.setColor(150, 150, 150);
			g.drawRect(getWidth() / 12 + 10, (getHeight() - smallFont.getHeight())
					/ 2 + 5, getWidth() - getWidth() / 6 - 20,
					smallFont.getHeight() + 4);
			g.drawRoundRect(getWidth() / 12 + 9, (getHeight() - smallFont.getHeight())
					/ 2 + 4, getWidth() - getWidth() / 6 - 18,
					smallFont.getHeight() + 6, 6, 6);
			g.setColor(16777215);
			g.fillRect(getWidth() / 12 + 11, (getHeight() - smallFont.getHeight())
					/ 2 + 6, getWidth() - getWidth() / 6 - 21,
					smallFont.getHeight() + 3);

			// Only modes 1 to 3 have a label here; any other mode shows " abc".
			String modeLabel = " abc";

			switch (inputMode) {
			case 1:
				modeLabel = " abc";
				break;
			case 2:
				modeLabel = " ABC";
				break;
			case 3:
				modeLabel = " 123";
				break;
			default:
				break;
			}

			g.setColor(0);
			// When the text is wider than the field less room for the mode badge, leading
			// characters are hidden so the end stays visible.
			if (smallFont.stringWidth(inputText) > getWidth()
					- getWidth()
					/ 5
					- (smallFont.stringWidth(modeLabel) << 1)) {
				// Bỏ bớt ký tự đầu cho đến khi phần còn lại vừa ô nhập
				int start = 1;
				while (start < inputText.length()
						&& smallFont.substringWidth(inputText, start, inputText
								.length() - start) >= getWidth()
								- getWidth() / 5
								- (smallFont.stringWidth(modeLabel) << 1)) {
					++start;
				}

				g.drawString(inputText.substring(start), getWidth() / 12 + 12,
						(getHeight() - smallFont.getHeight()) / 2 + 7,
						0);
				if (caretVisible) {
					g.setColor(0);
					// A caret in the hidden leading characters is drawn at the left edge.
					g.drawLine(getWidth() / 12 + 12
							+ smallFont.stringWidth(inputText.substring(start, Math.max(start, caretPos))),
							(getHeight() - smallFont.getHeight()) / 2 + 7, getWidth()
							/ 12 + 12
							+ smallFont.stringWidth(inputText.substring(start, Math.max(start, caretPos))),
							(getHeight() - smallFont.getHeight()) / 2
									+ smallFont.getHeight() + 7);
				}
			} else {
				g.drawString(inputText, getWidth() / 12 + 12, (getHeight() - smallFont
						.getHeight())
						/ 2 + 7, 0);
				if (caretVisible) {
					g.setColor(0);
					g.drawLine(getWidth()
							/ 12
							+ 12
							+ smallFont.substringWidth(inputText, 0,
									caretPos), (getHeight() - smallFont.getHeight()) / 2 + 7,
									getWidth()
									/ 12
									+ 12
									+ smallFont.substringWidth(inputText, 0,
											caretPos),
											(getHeight() - smallFont.getHeight()) / 2
													+ smallFont.getHeight() + 7);
				}
			}

			drawGradientBar(g, gradientStartColor, accentColor, getWidth()
					- getWidth()
					/ 7
					- smallFont.stringWidth(modeLabel),
					(getHeight() - smallFont.getHeight()) / 2 + 6, smallFont
							.stringWidth(modeLabel) + 4, smallFont.getHeight() + 3, 0);
			g.setColor(textColor);
			g.drawString(modeLabel, getWidth()
					- getWidth()
					/ 7
					- smallFont.stringWidth(modeLabel) + 2,
					(getHeight() - smallFont.getHeight()) / 2 + 7, 0);

			if (keyHintVisible) {
				drawTooltip(g, getWidth() / 12 + 10 + getWidth() - getWidth() / 6
						- 22 - smallFont.stringWidth(hintText),
						(getHeight() - smallFont.getHeight()) / 2 + 5 - 2);
			}

			// smsInputMode switches the left soft key from OK to Send.
			if (smsInputMode) {
				leftSoftLabel = sendLabels[languageIndex - 1];
			} else {
				leftSoftLabel = okLabels[languageIndex - 1];
			}

			// Right soft key deletes while there is text and cancels when the field is empty.
			if (inputText.length() > 0) {
				rightSoftLabel = deleteLabels[languageIndex - 1];
			} else {
				rightSoftLabel = cancelLabels[languageIndex - 1];
			}

			// An open menu (menuOpen) draws the popup over the field and overrides both soft-key labels.
			if (menuOpen) {
				drawScrollablePopup(g);
				leftSoftLabel = selectLabels[languageIndex - 1];
				rightSoftLabel = cancelLabels[languageIndex - 1];
			}

			drawBottomBar(g, leftSoftLabel, null, rightSoftLabel);
			return;
		} catch (Exception ex) {
			return;
		}
	}

	private void drawTextEditor(Graphics g) {
		drawSplash(g);
		centerSoftLabel = inputTextLabels[languageIndex - 1];
		drawTopBar(g, null, centerSoftLabel, null, false);

		// Unmatched modes keep the previous label, which starts as "0KB".
		switch (inputMode) {
		case 1:
			topBarRightLabel = " abc";
			break;
		case 2:
			topBarRightLabel = " ABC";
			break;
		case 3:
			topBarRightLabel = " 123";
			break;
		case 4:
			topBarRightLabel = " a\u0103\u00E2";
			break;
		case 5:
			topBarRightLabel = " A\u0102\u00C2";
			break;
		case 6:
			topBarRightLabel = " tel";
			break;
		case 7:
			topBarRightLabel = " TEL";
			break;
		default:
			break;
		}

		g.setFont(smallFont);
		g
				.drawString(topBarRightLabel, getWidth() * 39 / 40
						- smallFont.stringWidth(topBarRightLabel),
						smallFont.getHeight() / 8, 0);

		sideMargin = 2;
		int y2 = 0;

		g.setColor(0);
		g.setFont(smallFont);

		// The text box starts below a bold-font-high top bar; its height is getHeight()/3 - 5 -
		// 2*bold height, for example 320/3 - 5 - 32 = 69.
		y2 = boldFont.getHeight() + 2;
		g.setColor(110, 110, 110);
		g.drawRoundRect(sideMargin, y2, getWidth() - (sideMargin << 1), getHeight() / 3
				- 5 - (boldFont.getHeight() << 1), 6, 6);
		g.setColor(200, 200, 200);
		g.drawRoundRect(sideMargin + 1, y2 + 1, getWidth() - (sideMargin << 1) - 1,
				getHeight() / 3 - 6 - (boldFont.getHeight() << 1), 6, 6);
		g.setColor(16777215);
		g.fillRoundRect(sideMargin + 1, y2 + 1, getWidth() - (sideMargin << 1) - 2,
				getHeight() / 3 - 7 - (boldFont.getHeight() << 1), 6, 6);

		// Chỉ ngắt dòng văn bản một lần
		if (!editTextWrapped) {
			editTextWrapped = true;

			// Number of visible rows is box height over row pitch; with a 12 px font 69 / 14 = 4.
			editVisibleLines = (getHeight() / 3 - 5 - (boldFont.getHeight() << 1))
					/ (smallFont.getHeight() + 2);
			StringBuffer lineBuf = new StringBuffer();
			editLines.removeAllElements();

			int wordStart = 0;
			int spacePos = editText.indexOf(" ", wordStart);
			int maxWidth = getWidth() - (sideMargin << 1) - 2;
			// Greedy wrap on single spaces; the width test always counts a leading space, and a
			// word wider than maxWidth still gets a line of its own, not a split.
			while (spacePos >= 0) {
				String word = editText.substring(wordStart, spacePos);

				if (smallFont.stringWidth(lineBuf.toString())
						+ smallFont.stringWidth(" " + word) < maxWidth) {
					if (lineBuf.length() > 0) {
						lineBuf.append(' ');
					}
					lineBuf.append(word);
				} else {
					if (lineBuf.length() > 0) {
						editLines.addElement(lineBuf.toString());
					}
					lineBuf.setLength(0);
					lineBuf.append(word);
				}
				wordStart = spacePos + 1;
				spacePos = editText.indexOf(" ", wordStart);
			}

			// Always true after the loop; this places the final word, which has no space after it.
			if (spacePos < 0) {
				String word = editText.substring(wordStart, editText.length());
				if (smallFont.stringWidth(lineBuf.toString())
						+ smallFont.stringWidth(" " + word) < maxWidth) {
					if (lineBuf.length() > 0) {
						lineBuf.append(' ');
					}
					lineBuf.append(word);
				} else {
					if (lineBuf.length() > 0) {
						editLines.addElement(lineBuf.toString());
					}
					lineBuf.setLength(0);
					lineBuf.append(word);
				}
			}
			if (lineBuf.length() > 0) {
				editLines.addElement(lineBuf.toString());
			}
			// For empty editText no line is produced, so one empty line is added to give the caret
			// a line to follow.
			if (editLines.size() == 0) {
				editLines.addElement(editText);
			}
			lineBuf.delete(0, lineBuf.length());
		}

		if (keyHintVisible) {
			drawTooltip(g, sideMargin + (getWidth() - (sideMargin << 1) - 2)
					- smallFont.stringWidth(hintText), y2 - 2);
		}

		g.setColor(0);
		// Draws the last editVisibleLines lines so the end of the text stays in view; with fewer
		// lines the top slots are skipped.
		for (int ld = editVisibleLines; ld > 0; --ld) {
			if ((editLines.size() - ld) >= 0) {
				g.drawString((String) editLines.elementAt(editLines.size() - ld),
						sideMargin + 2, y2 + 3, 0);
				y2 += smallFont.getHeight() - 1;
			}
		}

		if (caretVisible) {
			g.setColor(0);
			if (editLines.size() > 0) {
				// y2 has already moved past the last line, so one row pitch is subtracted to put
				// the caret at its end.
				g.drawLine(sideMargin + 2
						+ smallFont.stringWidth((String) editLines
								.elementAt(editLines.size() - 1)),
						y2 - (smallFont.getHeight() - 1) + 2, sideMargin + 2
								+ smallFont.stringWidth((String) editLines
										.elementAt(editLines.size() - 1)), y2
										- (smallFont.getHeight() - 1) + smallFont.getHeight()
										+ 2);
			} else {
				g.drawLine(sideMargin + 2, y2 + 2, sideMargin + 2, y2
						+ smallFont.getHeight() + 2);
			}

		}

		drawKeypad(g);
		drawBottomBar(g, null, null, null);
	}

	private void drawKeypad(Graphics g) {
		g.setColor(16777215);
		int row = 0;
		// Row advances every third key; cell size comes from columnWidth and rowHeight and the
		// grid starts at getHeight()/3 - bold height.
		for (int t = 0; t < keyLabels.length; ++t) {
			if (t > 0 && t % 3 == 0) {
				++row;
			}
			g.setColor(0);
			g.drawRoundRect(t % 3 * columnWidth, row * rowHeight + getHeight()
					/ 3 - boldFont.getHeight(), columnWidth - 1, rowHeight - 1,
					6, 6);

			// touchedKeypadCell marks the pressed key; -1 highlights none.
			if (touchedKeypadCell == t) {
				g.setColor(accentColor);
				g.fillRoundRect(t % 3 * columnWidth, row * rowHeight
						+ getHeight() / 3 - boldFont.getHeight(), columnWidth - 1,
						rowHeight - 1, 6, 6);
				g.setColor(255, 255, 255);
			}

			// Digit keys draw the digit in bold above their letters; key 10 shows "0" over
			// "space"; the rest draw the whole label once.
			if (t < 9) {
				g.setFont(boldFont);
				g.drawString(keyLabels[t].substring(0, 1), t % 3 * columnWidth
						+ (columnWidth - boldFont.stringWidth(keyLabels[t].substring(0,
								1))) / 2, row * rowHeight + getHeight() / 3
						- boldFont.getHeight() + (rowHeight - smallFont.getHeight()) / 2
						- smallFont.getHeight() / 2, 0);
				g.setFont(plainFont);
				g.drawString(keyLabels[t].substring(1), t % 3 * columnWidth
						+ (columnWidth - plainFont.stringWidth(keyLabels[t]
								.substring(1))) / 2, row * rowHeight + getHeight() / 3
						- boldFont.getHeight() + (rowHeight - smallFont.getHeight()) / 2
						+ smallFont.getHeight() / 2, 0);
			} else if (t == 10) {
				g.setFont(boldFont);
				g.drawString(keyLabels[t].substring(0, 1), t % 3 * columnWidth
						+ (columnWidth - boldFont.stringWidth(keyLabels[t].substring(0,
								1))) / 2, row * rowHeight + getHeight() / 3
						- boldFont.getHeight() + (rowHeight - smallFont.getHeight()) / 2
						- smallFont.getHeight() / 2, 0);
				g.setFont(plainFont);
				g.drawString("space", t % 3 * columnWidth
						+ (columnWidth - plainFont.stringWidth("space")) / 2, row
						* rowHeight + getHeight() / 3 - boldFont.getHeight()
						+ (rowHeight - smallFont.getHeight()) / 2
						+ smallFont.getHeight() / 2, 0);
			} else {
				g.setFont(plainFont);
				g.drawString(keyLabels[t], t % 3 * columnWidth
						+ (columnWidth - plainFont.stringWidth(keyLabels[t])) / 2, row
						* rowHeight + getHeight() / 3 - boldFont.getHeight()
						+ (rowHeight - smallFont.getHeight()) / 2,
						0);
			}

			// Resets font and colour so the next cell and the caller start from the small font in
			// black.
			g.setFont(smallFont);
			g.setColor(0);
		}

	}

	/**
	 * Draws the add-nick form: a Nick Name text box, a Group Name box with a drop-down arrow, and
	 * the group list when it is open. Any exception ends painting silently, and the parts after it
	 * are not drawn.
	 */
	private void paintForm(Graphics graphics) {
		sideMargin = getWidth() / 12;
		try {
			drawSplash(graphics);
			// languageIndex is 1-based and indexes two-element label arrays, so it must be 1 or 2.
			title = this.addLabels[this.languageIndex - 1];
			drawTopBar(graphics, null, title, null, false);
			// Only modes 1 to 3 set a label. Any other value keeps the previous label.
			switch (this.inputMode) {
			case 1:
				topBarRightLabel = " abc";
				break;
			case 2:
				topBarRightLabel = " ABC";
				break;
			case 3:
				topBarRightLabel = " 123";
			}
			graphics.setFont(this.smallFont);
			// The mode label is right-aligned at 39/40 of the width. At a width of 240 it ends at
			// x 234.
			graphics.drawString(topBarRightLabel, this.getWidth() * 39 / 40
					- this.smallFont.stringWidth(topBarRightLabel),
					this.smallFont.getHeight() / 8, 0);
			int nickLabelY = this.headerHeight + 5;
			graphics.setColor(0);
			graphics.setFont(this.smallFont);
			graphics.drawString("Nick Name", this.sideMargin, nickLabelY, 0);

			int nickBoxY = nickLabelY + this.smallFont.getHeight();
			graphics.setColor(0xffffff);
			// sideMargin is one twelfth of the width on each side. At a width of 240 the box starts
			// at x 20 and is 200 wide.
			graphics.fillRect(this.sideMargin, nickBoxY, this.getWidth()
					- (this.sideMargin << 1), this.smallFont.getHeight() + 5);
			if (this.activeField == 1) {
				if (this.caretVisible) {
					graphics.setColor(0);
					// When the text before the cursor is wider than the box, the cursor is pinned
					// at the right edge to match the right-aligned text below.
					if (this.smallFont.substringWidth(this.newContactName, 0,
							this.nameCaret) > this.getWidth()
							- (this.sideMargin << 1) - 1)
						graphics.drawLine(this.getWidth() - this.sideMargin - 2,
								nickBoxY + 2, this.getWidth() - this.sideMargin - 2,
								nickBoxY + this.smallFont.getHeight() + 2);
					else
						graphics.drawLine(this.sideMargin + 2
								+ this.smallFont.substringWidth(this.newContactName, 0,
										this.nameCaret), nickBoxY + 2,
								this.sideMargin + 2
										+ this.smallFont.substringWidth(this.newContactName,
												0, this.nameCaret), nickBoxY
										+ this.smallFont.getHeight() + 2);
				}
				if (this.keyHintVisible) {
					// The hint is right-aligned inside the box, just above its top edge.
					this.drawTooltip(
							graphics,
							this.sideMargin
									+ this.getWidth()
									- (this.sideMargin << 1)
									- this.smallFont.stringWidth(this.hintText) - 2,
							nickBoxY - 2);
				}
				graphics.setColor(accentColor);
			} else
				graphics.setColor(200, 200, 200);
			graphics.drawRect(this.sideMargin, nickBoxY, this.getWidth()
					- (this.sideMargin << 1), this.smallFont.getHeight() + 5);
			graphics.drawRoundRect(this.sideMargin - 1, nickBoxY - 1, 
					    this.getWidth()	- (this.sideMargin << 1) + 2, this.smallFont.getHeight() + 7, 6, 6);
			graphics.setColor(0);
			if (this.smallFont.stringWidth(this.newContactName) > this.getWidth()
					- (this.sideMargin << 1) - 1) {
				// Text is wider than the box: show the part around the cursor
				String line = null;
				if (this.smallFont.substringWidth(this.newContactName, 0,
						this.nameCaret) > this.getWidth()
						- (this.sideMargin << 1) - 1) {
					// Leading characters are dropped one at a time until the text up to the cursor
					// fits. It is then drawn with anchor 24 (Graphics.RIGHT | TOP) against the
					// right edge, so the cursor end stays visible.
					for (int i = 0; (line = this.newContactName.substring(i,
							this.nameCaret)) != null; i++)
						if (this.smallFont.stringWidth(line) <= this.getWidth()
								- (this.sideMargin << 1) - 1)
							break;

					graphics.drawString(line, this.getWidth() - this.sideMargin - 2,
							nickBoxY + 3, Graphics.TOP | Graphics.RIGHT);
				} else {

					// The cursor lies within the visible width, so trailing characters are dropped
					// instead and the text stays left-aligned. The loop starts one character short
					// because the full string is already known not to fit.
					for (int i = this.newContactName.length() - 1; (line = this.newContactName
							.substring(0, i)) != null; i--)
						if (this.smallFont.stringWidth(line) <= this.getWidth()
								- (this.sideMargin << 1) - 1)
							break;
					graphics.drawString(line, this.sideMargin + 2, nickBoxY + 3, 0);
				}
			} else
				graphics.drawString(this.newContactName, this.sideMargin + 3,
						nickBoxY + 3, 0);
			// The group label starts 5 pixels below the nick box, whose height is the font height
			// plus 5.
			int groupLabelY = nickBoxY
					+ (this.smallFont.getHeight() + 10);
			graphics.setColor(0);
			graphics.drawString("Group Name", this.sideMargin, groupLabelY, 0);
			int groupBoxY = groupLabelY
					+ this.smallFont.getHeight();
			graphics.setColor(0xffffff);
			graphics.fillRect(this.sideMargin, groupBoxY, this.getWidth()
					- (this.sideMargin << 1), this.smallFont.getHeight() + 5);
			graphics.drawImage(this.arrowImage, this.getWidth() - this.sideMargin
					- 5 - this.arrowImage.getWidth(),
					groupBoxY
							+ (this.smallFont.getHeight()
									+ 10 - this.arrowImage.getWidth()) / 2, 0);
			if (this.activeField == 2) {
				if (this.caretVisible) {
					graphics.setColor(0);
					if (this.smallFont.substringWidth(this.newContactGroup, 0,
							this.groupCaret) > this.getWidth()
							- (this.sideMargin << 1) - 5
							- this.arrowImage.getWidth())
						graphics.drawLine(this.getWidth() - this.sideMargin - 2
								- this.arrowImage.getWidth(), groupBoxY + 2,
								this.getWidth() - this.sideMargin - 2
										- this.arrowImage.getWidth(), groupBoxY
										+ this.smallFont.getHeight() + 2);
					else
						graphics.drawLine(this.sideMargin + 2
								+ this.smallFont.substringWidth(this.newContactGroup,
										0, this.groupCaret), groupBoxY + 2,
								this.sideMargin + 2
										+ this.smallFont.substringWidth(
												this.newContactGroup, 0,
												this.groupCaret), groupBoxY
										+ this.smallFont.getHeight() + 2);

				}
				if (this.keyHintVisible)
					this.drawTooltip(
							graphics,
							this.sideMargin
									+ this.getWidth()
									- (this.sideMargin << 1)
									- this.smallFont.stringWidth(this.hintText) - 2,
							groupBoxY - 2);
				graphics.setColor(accentColor);
			} else
				graphics.setColor(200, 200, 200);
			graphics.drawRect(this.sideMargin, groupBoxY, this.getWidth()
					- (this.sideMargin << 1), this.smallFont.getHeight() + 5);
			graphics.drawRoundRect(this.sideMargin - 1, groupBoxY - 1, 
				this.getWidth()	- (this.sideMargin << 1) + 2, this.smallFont.getHeight() + 7, 6, 6);
			graphics.setColor(0);
			// The group field has 5 pixels plus the arrow width less room than the nick field, so
			// its text and cursor never run under the arrow.
			if (this.smallFont.stringWidth(this.newContactGroup) > this
					.getWidth()
					- (this.sideMargin << 1) - 5 - this.arrowImage.getWidth()) {
				{
					String line = null;
					if (this.smallFont.substringWidth(this.newContactGroup, 0,
							this.groupCaret) > this.getWidth()
							- (this.sideMargin << 1) - 5
							- this.arrowImage.getWidth()) {
						for (int i = 0; (line = this.newContactGroup.substring(i,
								this.groupCaret)) != null; i++)
							if (this.smallFont.stringWidth(line) <= this
									.getWidth()
									- (this.sideMargin << 1) - 5
									- this.arrowImage.getWidth())
								break;

						graphics.drawString(line, this.getWidth() - this.sideMargin
								- 2 - this.arrowImage.getWidth(), groupBoxY + 3,
								Graphics.TOP | Graphics.RIGHT);
					} else {

						for (int i = this.newContactGroup.length() - 1; (line = this.newContactGroup
								.substring(0, i)) != null; i--)
							if (this.smallFont.stringWidth(line) <= this
									.getWidth()
									- (this.sideMargin << 1) - 5
									- this.arrowImage.getWidth())
								break;
						graphics.drawString(line, this.sideMargin + 2, groupBoxY + 3,
								0);
					}
				}
			} else
				graphics.drawString(this.newContactGroup, this.sideMargin + 3,
						groupBoxY + 3, 0);
			// The list opens directly under the group box.
			int listY = groupBoxY + (this.smallFont.getHeight() + 5);
			if (this.groupListOpen) {
				// If every group's row fits in the space this condition measures, all groups are
				// listed. Otherwise only a window of visibleItems rows is drawn.
				if (this.groups.size() * this.smallFont.getHeight() < this
						.getHeight()
						- this.headerHeight - listY) {
					graphics.setColor(0xffffff);
					graphics.fillRect(this.sideMargin, listY, this.getWidth()
							- (this.sideMargin << 1), this.groups.size()
							* this.smallFont.getHeight());
					graphics.setColor(this.bgColor);
					graphics.drawRect(this.sideMargin, listY, this.getWidth()
							- (this.sideMargin << 1),
							this.groups.size() * this.smallFont.getHeight());
					for (int index = 0; index < this.groups.size(); index++) {
						if (this.groupListIndex == index) {
							graphics.setColor(accentColor);
							graphics.fillRect(this.sideMargin + 1, listY, this.getWidth()
									- (this.sideMargin << 1) - 1, this.smallFont
									.getHeight());
							graphics.setColor(255, 255, 255);
						} else
							graphics.setColor(0);
						// currentGroup is reused as the loop variable, so after painting it holds
						// the last group drawn.
						this.currentGroup = (EntryList) this.groups
								.elementAt(index);
						String text = this.currentGroup.label;
						if (this.smallFont.stringWidth(text) > this.getWidth()
								- (this.sideMargin << 1) - 4)
							for (int i = text.length() - 1; i >= 0; i--) {
								text = text.substring(0, i);
								if (this.smallFont.stringWidth(text) < this
										.getWidth()
										- (this.sideMargin << 1) - 4)
									break;
							}
						graphics.drawString(text, this.sideMargin + 2, listY, 0);
						listY += this.smallFont.getHeight();
					}
				} else {
					// This is the number of rows for the windowed list, counted in bold-font
					// heights, while each row is drawn at the small-font height.
					int visibleItems = (this.getHeight() - this.headerHeight - listY)
							/ this.boldFont.getHeight();
					graphics.setColor(0xffffff);
					graphics.fillRect(this.sideMargin, listY, this.getWidth()
							- (this.sideMargin << 1), visibleItems
							* this.smallFont.getHeight());
					graphics.setColor(this.bgColor);
					graphics.drawRect(this.sideMargin, listY, this.getWidth()
							- (this.sideMargin << 1), visibleItems
							* this.smallFont.getHeight());
					// When the selection is past the first window, the window ends at the selected
					// row, so the selection is always the bottom visible row. For example, with
					// visibleItems 4 and groupListIndex 6, rows 3 to 6 are drawn.
					if (this.groupListIndex <= visibleItems - 1) {
						for (int index = 0; index < visibleItems; index++) {
							if (this.groupListIndex == index) {
								graphics.setColor(accentColor);
								graphics.fillRect(this.sideMargin + 1, listY, this
										.getWidth()
										- (this.sideMargin << 1) - 1, this.smallFont
										.getHeight());
								graphics.setColor(255, 255, 255);
							} else
								graphics.setColor(0);
							this.currentGroup = (EntryList) this.groups
									.elementAt(index);
							String text = this.currentGroup.label;
							if (this.smallFont.stringWidth(text) > this
									.getWidth()
									- (this.sideMargin << 1) - 4)
								for (int i = text.length() - 1; i >= 0; i--) {
									text = text.substring(0, i);
									if (this.smallFont.stringWidth(text) < this
											.getWidth()
											- (this.sideMargin << 1) - 4)
										break;
								}
							graphics.drawString(text, this.sideMargin + 2, listY, 0);
							listY += this.smallFont.getHeight();
						}
					} else {
						for (int index = this.groupListIndex - visibleItems + 1; index <= this.groupListIndex; index++) {
							if (this.groupListIndex == index) {
								graphics.setColor(accentColor);
								graphics.fillRect(this.sideMargin + 1, listY, this
										.getWidth()
										- (this.sideMargin << 1) - 1, this.smallFont
										.getHeight());
								graphics.setColor(255, 255, 255);
							} else
								graphics.setColor(0);
							this.currentGroup = (EntryList) this.groups
									.elementAt(index);
							String text = this.currentGroup.label;
							if (this.smallFont.stringWidth(text) > this
									.getWidth()
									- (this.sideMargin << 1) - 4)
								for (int i = text.length() - 1; i >= 0; i--) {
									text = text.substring(0, i);
									if (this.smallFont.stringWidth(text) < this
											.getWidth()
											- (this.sideMargin << 1) - 4)
										break;
								}
							graphics.drawString(text, this.sideMargin + 2, listY, 0);
							listY += this.smallFont.getHeight();
						}
					}
				}
			}
			// The left soft key is always OK. The right soft key deletes while the focused field
			// has text, and cancels otherwise.
			this.leftSoftLabel = this.okLabels[this.languageIndex - 1];
			if (this.activeField == 1 && this.newContactName.length() > 0)
				this.rightSoftLabel = this.deleteLabels[this.languageIndex - 1];
			else if (this.activeField == 2 && this.newContactGroup.length() > 0)
				this.rightSoftLabel = this.deleteLabels[this.languageIndex - 1];
			else
				this.rightSoftLabel = this.cancelLabels[this.languageIndex - 1];
			this.drawBottomBar(graphics, this.leftSoftLabel, null,
					this.rightSoftLabel);
		} catch (Exception e) {
		}
	}

	// Moves each entry keyed by a later position down by one, starting at startIndex
	private void shiftTabsDown(int startIndex) {
		// Keys are decimal strings. For i from startIndex through tabCount, the value at key
		// i+1, when present, replaces the value at key i. For example, with startIndex 2 and
		// tabCount 3, "3" moves to "2" and "4" moves to "3". Nothing happens when startIndex is
		// not below tabCount.
		if (startIndex < this.tabCount) {
			Object value;
			for (int i = startIndex; i <= this.tabCount; i++)
				if ((value = this.chatIndexMap.get("" + (i + 1))) != null) {
					this.chatIndexMap.remove("" + (i + 1));
					this.chatIndexMap.put("" + i, value);
				}
		}
	}

	public final void commandAction(Command command, Displayable displayable) {
		// Nothing else is done with the command, whatever the call returns.
		if (CalraRel.previewCommandAction(this, command, displayable)) {
			return;
		}
	}

    public final void run() {
        while(!exitFlag) {
            try {
                // Each tick sleeps 10 ms, so every tick count in this loop means at least that
                // many times 10 ms. An interrupt only ends the current tick, and the loop stops
                // only when exitFlag is set.
                Thread.sleep(10L);
                // The cursor blinks every 20 ticks, about every 0.2 s.
                if (blinkTimer == 20) {
                    caretVisible = !caretVisible;
                    blinkTimer = 0;
                }
                blinkTimer++;
                if (screen == 1 && loginField == 2) {
                    if (pendingReplace == false) {
                        // Every 60 ticks (about 0.6 s) on the password field, maskedPassword is
                        // rebuilt as all '*' of the same length, hiding a digit revealed by a held
                        // key. This is skipped while pendingReplace is set.
                        if (maskTicks == 60) {
                            String s = "";
                            if (maskedPassword.length() > 0) {
                                for (int i = 0; i < maskedPassword.length(); i++) s += new StringBuffer().append('*').toString();
                                maskedPassword = s;
                            }
                            maskTicks = 0;
                        }
                        maskTicks++;
                    }
                    else maskTicks = 0;
                }
                // keyHintVisible clears once keyHintTicks passes 50. keyHintTicks is not reset here.
                if (keyHintVisible) {
                    if (keyHintTicks > 50) keyHintVisible = false;
                    keyHintTicks++;
                }
                // On screen state 0 the frame advances every 10 ticks and wraps to 0 on reaching
                // loadingFrameCount.
                if (screen == 0) {
                    animSubTick++;
                    if (animSubTick == 10) {
                        animFrame++;
                        animSubTick = 0;
                    }
                    if (animFrame == loadingFrameCount) animFrame = 0;
                }
                // After 100 ticks (about 1 s) introDone is set and screen state 1 is shown. From
                // then on the count stops.
                if ((introDone == false)) {
                    introTicks++;
                    if (introTicks == 100) {
                        introDone = true;
                        screen = 1;
                    }
                }  
                // The clock is refreshed about once a second. Calendar.HOUR runs 0 to 11; hour 0
                // shows as 12 and single digits are padded, so 9:05 gives "09:05" and 0:30 gives
                // "12:30".
                if (clockTick == 100) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(new Date());
                    if (cal.get(Calendar.HOUR) < 10) {
                        if (cal.get(Calendar.HOUR) == 0) clockText = "12";
                        else clockText = new StringBuffer().append("0").append(cal.get(Calendar.HOUR)).toString();
                    } else clockText = new StringBuffer().append("").append(cal.get(Calendar.HOUR)).toString();
                    if (cal.get(Calendar.MINUTE) < 10) clockText = new StringBuffer().append(clockText).append(":0").append(cal.get(Calendar.MINUTE)).toString();
                    else clockText = new StringBuffer().append(clockText).append(":").append(cal.get(Calendar.MINUTE)).toString();
                    clockTick = 0;
                }
                clockTick++;   
                // While alertVisible, alertTicks counts down once per tick. When it drops below 0 the
                // flag clears and alertTicks restarts at 60, not at its starting 20.
                if (alertVisible == true) {
                    alertTicks--;
                    if (alertTicks < 0) {
                        alertTicks = 60;
                        alertVisible = false;
                    }
                }
                // saveAndLogin runs once per request, on the tick where loginDelayTicks passes 30. That
                // is 31 ticks after connectRequested is set from a zero count.
                if (connectRequested == true) {
                    if (loginDelayTicks > 30) {
                        loginDelayTicks = 0;
                        connectRequested = false;
                        saveAndLogin();
                    }
                    loginDelayTicks++;
                }
                // After screenSaverCountdown ticks (about 40 s at 10 ms each) the bouncing label starts.
                // screenSaverCountdown is reloaded for the next time screenSaverActive is cleared.
                if (screenSaverActive == false) {
                    screenSaverCountdown--;
                    if (screenSaverCountdown <= 0) {
                        screenSaverCountdown = 4000;
                        screenSaverActive = true;
                        // The label starts centred horizontally by its bold-font width, with its
                        // top at half the canvas height.
                        logoX = (this.getWidth() - boldFont.stringWidth("portal.example")) / 2;
                        logoY = this.getHeight() / 2;
                    }
                }
                if (screenSaverActive == true) {
                    // Every 500 ticks the label moves 20 px on each axis. logoDirX and
                    // logoDirY are the +1/-1 directions. On reaching the 5 px margin the
                    // direction flips and 40 px is added, which undoes the step and moves 20 px
                    // the other way.
                    if (bounceTick >= 500) {
                        logoX += 20 * logoDirX;
                        logoY += 20 * logoDirY;
                        if (logoX + boldFont.stringWidth("portal.example") >= this.getWidth() - 5 || logoX <= 5) {
                            logoDirX = -logoDirX;
                            logoX += 40 * logoDirX;
                        }
                        if (logoY + boldFont.getHeight() >= this.getHeight() - 5 || logoY <= 5) {
                            logoDirY = -logoDirY;
                            logoY += 40 * logoDirY;
                        }
                        bounceTick = 0;
                    }
                    bounceTick++;
                }
                if (screen == 2) {
                    if (activeTab == 1) {			
                        if (scrollUpHeld == true) {
                            // While scrollUpHeld is set, the selection moves up one row every 11
                            // ticks. At row 0 it raises scrollOffset toward 0 instead.
                            if (marqueeTick > 10) {
                                if (selectedRow > 0) selectedRow--;
                                else if (scrollOffset < 0) scrollOffset++;
                                tooltipScrollOffset = 0;
                                marqueeTick = 0;
                                marqueeDir = -1;
                            }
                            marqueeTick++;
                        }
                        if (scrollDownHeld == true) {
                            if (marqueeTick > 10) {
                                // The selection moves down only while it stays below visibleItemCount and
                                // inside the listItemCount visible rows counted from scrollOffset.
                                // Otherwise scrollOffset drops while scrollOffset + listItemCount still
                                // exceeds visibleItemCount.
                                if (selectedRow < visibleItemCount - 1 && selectedRow - scrollOffset < listItemCount - 1) selectedRow++;
                                else if (scrollOffset + listItemCount > visibleItemCount) scrollOffset--;
                                tooltipScrollOffset = 0;
                                marqueeTick = 0;
                                marqueeDir = -1;
                            }
                            marqueeTick++;
                        }
                        // scrollbarTicks counts down to 0 while scrollKeyHeld is off and is held at 100
                        // while it is on.
                        if (scrollKeyHeld == false) {
                            if (scrollbarTicks > 0) scrollbarTicks--;
                        } else scrollbarTicks = 100;
                    }
                }
                if (keypadTouchHeld == true) {
                    // pressedKeyCode holds a key code. 48 to 57 are the character codes of '0' to
                    // '9', so pressedKeyCode - KEY_NUM0 indexes digits; for example 53 gives '5'.
                    if (pressedKeyCode >= Canvas.KEY_NUM0 && pressedKeyCode <= Canvas.KEY_NUM9) {
                       // The digit is written only after more than 40 ticks of holding (about 0.4
                       // s). It overwrites the character left of the cursor rather than inserting,
                       // so each cursor must be between 1 and its text's length or setCharAt
                       // throws.
                       if (keyHoldTicks > 40) {
                            switch (screen) {
                                case 1: {
                                    if (inputDialogOpen == true) {
                                        buffer = new StringBuffer(inputText);
                                        buffer.setCharAt(caretPos - 1, digits.charAt(pressedKeyCode - Canvas.KEY_NUM0));
                                        inputText = buffer.toString();
                                        // delete(0, capacity()) empties the buffer, since
                                        // StringBuffer.delete clamps the end index to the length.
                                        buffer.delete(0, buffer.capacity());
                                        buffer = null;
                                        keypadTouchHeld = false;
                                    } else {
                                        switch (loginField) {
                                            case 1: {
                                                buffer = new StringBuffer(userName);
                                                buffer.setCharAt(userCursor - 1, digits.charAt(pressedKeyCode - Canvas.KEY_NUM0));
                                                userName = buffer.toString();
                                                buffer.delete(0, buffer.capacity());
                                                buffer = null;
                                                keypadTouchHeld = false;
                                                break;
                                            }
                                            case 2: {
                                                buffer = new StringBuffer(password);
                                                StringBuffer buffer2 = new StringBuffer();
                                                // The mask is built from the length before the digit
                                                // is written, and the typed position then shows the
                                                // real digit. The masking step near the top of the
                                                // loop hides it again after 60 ticks.
                                                for (int i = 0; i < buffer.length(); i++) buffer2.append('*');
                                                buffer.setCharAt(passwordCursor - 1, digits.charAt(pressedKeyCode - Canvas.KEY_NUM0));
                                                buffer2.setCharAt(passwordCursor - 1, digits.charAt(pressedKeyCode - Canvas.KEY_NUM0));
                                                password = buffer.toString();
                                                maskedPassword = buffer2.toString();
                                                buffer.delete(0, buffer.capacity());
                                                buffer = null;
                                                buffer2.delete(0, buffer2.capacity());
                                                keypadTouchHeld = false;
                                                break;
                                            }
                                        }
                                    }
                                    break;
                                }
                                case 2: {
                                    if (inputDialogOpen == true) {
                                        buffer = new StringBuffer(inputText);
                                        buffer.setCharAt(caretPos - 1, digits.charAt(pressedKeyCode - Canvas.KEY_NUM0));
                                        inputText = buffer.toString();
                                        buffer.delete(0, buffer.capacity());
                                        buffer = null;
                                        keypadTouchHeld = false;
                                    } else {
                                        if (activeTab > 1) {
                                            // chatIndexMap maps the decimal string of activeTab to
                                            // a key into chatBoxes, so activeTab must have an entry
                                            // there. Only windows of type 2 take typed text.
                                            ChannelWindow win = (ChannelWindow) chatBoxes.get(chatIndexMap.get(new StringBuffer().append("").append(activeTab).toString()).toString());
                                            if (win != null && win.readMode == 2) {
                                                buffer = new StringBuffer(win.inputText);
                                                buffer.setCharAt(win.inputCursor - 1, digits.charAt(pressedKeyCode - Canvas.KEY_NUM0));
                                                win.inputText = buffer.toString();
                                                buffer.delete(0, buffer.capacity());
                                                buffer = null;
                                                keypadTouchHeld = false;
                                            }
                                        }
                                    }
                                    break;
                                }
                                case 6: {
                                    if (activeField == 2) {
                                        buffer = new StringBuffer(customStatusText);
                                        buffer.setCharAt(statusCursor - 1, digits.charAt(pressedKeyCode - Canvas.KEY_NUM0));
                                        customStatusText = buffer.toString();
                                        buffer.delete(0, buffer.capacity());
                                        buffer = null;
                                        keypadTouchHeld = false;
                                    }
                                    break;
                                }
                                case 7: {
                                    switch (activeField) {
                                        case 1: {
                                            buffer = new StringBuffer(newContactName);
                                            buffer.setCharAt(nameCaret - 1, digits.charAt(pressedKeyCode - Canvas.KEY_NUM0));
                                            newContactName = buffer.toString();
                                            buffer.delete(0, buffer.capacity());
                                            buffer = null;
                                            keypadTouchHeld = false;
                                            break;
                                        }
                                        case 2: {
                                            buffer = new StringBuffer(newContactGroup);
                                            buffer.setCharAt(groupCaret - 1, digits.charAt(pressedKeyCode - Canvas.KEY_NUM0));
                                            newContactGroup = buffer.toString();
                                            buffer.delete(0, buffer.capacity());
                                            buffer = null;
                                            keypadTouchHeld = false;
                                            break;
                                        }
                                    }
                                    break;
                                }
                                case 12: {
                                    if (pressedKeyCode > 0) {
                                        buffer = new StringBuffer(editText);
                                        buffer.setCharAt(editCaret - 1, digits.charAt(pressedKeyCode - Canvas.KEY_NUM0));
                                        editText = buffer.toString();
                                        buffer.delete(0, buffer.capacity());
                                        buffer = null;
                                        keypadTouchHeld = false;
                                        editTextWrapped = false;
                                    }
                                    break;
                                }
                            }
                        }
                        keyHoldTicks++;
                    }
                }
                if (leftKeyHeld == true) {
                    // Held left moves the cursor one step every 5 ticks and stops at 0. keyHoldTicks
                    // is one counter shared by every held-key repeat in this loop.
                    if (keyHoldTicks > 4) {
                        caretVisible = true;
                        switch (screen) {
                            case 1: {
                                if (inputDialogOpen == true) {
                                    if (caretPos > 0) caretPos--;
                                } else {
                                    switch (loginField) {
                                        case 1: if (userCursor > 0) userCursor--;
                                            break;
                                        case 2: if (passwordCursor > 0) passwordCursor--;
                                            break;
                                    }
                                }
                                break;
                            }
                            case 2: {
                                if (inputDialogOpen == true) {
                                    if (caretPos > 0) caretPos--;
                                } else {
                                    if (activeTab > 1) {
                                        ChannelWindow win = (ChannelWindow) chatBoxes.get(chatIndexMap.get(new StringBuffer().append("").append(activeTab).toString()).toString());
                                        if (win != null) {
                                            if (win.readMode == 2) {
                                                if (win.inputCursor > 0) win.inputCursor--;
                                            }
                                        }
                                    }
                                }
                                break;
                            }
                            case 6: {
                                if (activeField == 2) if (statusCursor > 0) statusCursor--;
                                break;
                            }
                            case 7: {
                                switch (activeField) {
                                    case 1: if (nameCaret > 0) nameCaret--;
                                        break;
                                    case 2: if (groupCaret > 0) groupCaret--;
                                        break;
                                }
                                break;
                            }
                        }
                        keyHoldTicks = 0;
                    }
                    keyHoldTicks++;
                }
                if (rightKeyHeld == true) {
                    // Held right stops at the length of that field's text, so each cursor stays
                    // within 0 to length.
                    if (keyHoldTicks > 4) {
                        caretVisible = true;
                        switch (screen) {
                            case 1: {
                                if (inputDialogOpen == true) {
                                    if (caretPos < inputText.length()) caretPos++;
                                } else {
                                    switch (loginField) {
                                        case 1: if (userCursor < userName.length()) userCursor++;
                                            break;
                                        case 2: if (passwordCursor < password.length()) passwordCursor++;
                                            break;
                                    }
                                }
                                break;
                            }
                            case 2: {
                                if (inputDialogOpen == true) {
                                    if (caretPos < inputText.length()) caretPos++;
                                } else {
                                    if (activeTab > 1) {
                                        ChannelWindow win = (ChannelWindow) chatBoxes.get(chatIndexMap.get(new StringBuffer().append("").append(activeTab).toString()).toString());
                                        if (win != null) {
                                            if (win.readMode == 2) {
                                                if (win.inputCursor < win.inputText.length()) win.inputCursor++;
                                            }
                                        }
                                    }
                                }
                                break;
                            }
                            case 6: {
                                if (activeField == 2) if (statusCursor < customStatusText.length()) statusCursor++;
                                break;
                            }
                            case 7: {
                                switch (activeField) {
                                    case 1: if (nameCaret < newContactName.length()) nameCaret++;
                                        break;
                                    case 2: if (groupCaret < newContactGroup.length()) groupCaret++;
                                        break;
                                }
                                break;
                            }
                        }
                        keyHoldTicks = 0;
                    }
                    keyHoldTicks++;
                }
                // Held delete repeats every 7 ticks. Each field moves its cursor left first and
                // then deletes at the cursor, so it removes the character before the cursor. At
                // cursor 0 it removes the first character instead. The length checks keep
                // deleteCharAt in range.
                if (deleteKeyHeld == true) {
                    if (keyHoldTicks > 6) {
                        caretVisible = true;
                        switch (screen) {
                            case 1: {
                                if (inputDialogOpen == true) {
                                    if (inputText.length() > 0) {
                                        buffer = new StringBuffer(inputText);
                                        if (caretPos > 0) caretPos--;
                                        buffer.deleteCharAt(caretPos);
                                        inputText = buffer.toString();
                                        buffer.delete(0, buffer.capacity());
                                        buffer = null;
                                    }
                                } else {
                                    switch (loginField) {
                                        case 1: {
                                            if (userName.length() > 0) {
                                                buffer = new StringBuffer(userName);
                                                if (userCursor > 0) userCursor--;
                                                buffer.deleteCharAt(userCursor);
                                                userName = buffer.toString();
                                                buffer.delete(0, buffer.capacity());
                                                buffer = null;
                                            }
                                            break;
                                        }
                                        case 2: {
                                            if (password.length() > 0) {
                                                buffer = new StringBuffer(password);
                                                StringBuffer buffer2 = new StringBuffer();
                                                if (passwordCursor > 0) passwordCursor--;
                                                buffer.deleteCharAt(passwordCursor);
                                                for (int i = 0; i < buffer.length(); i++) buffer2.append('*');
                                                password = buffer.toString();
                                                maskedPassword = buffer2.toString();
                                                buffer.delete(0, buffer.capacity());
                                                buffer = null;
                                                buffer2.delete(0, buffer2.capacity());
                                            }
                                            break;
                                        }
                                    }
                                }
                                break;
                            }
                            case 2: {
                                if (inputDialogOpen == true) {
                                    if (inputText.length() > 0) {
                                        buffer = new StringBuffer(inputText);
                                        if (caretPos > 0) caretPos--;
                                        buffer.deleteCharAt(caretPos);
                                        inputText = buffer.toString();
                                        buffer.delete(0, buffer.capacity());
                                        buffer = null;
                                    }
                                } else {
                                    if (activeTab > 1) {
                                        ChannelWindow win = (ChannelWindow) chatBoxes.get(chatIndexMap.get(new StringBuffer().append("").append(activeTab).toString()).toString());
                                        if (win != null) {
                                            if (win.readMode == 2) {
                                                if (win.inputText.length() > 0) {
                                                    buffer = new StringBuffer(win.inputText);
                                                    if (win.inputCursor > 0) win.inputCursor--;
                                                    buffer.deleteCharAt(win.inputCursor);
                                                    win.inputText = buffer.toString();
                                                    buffer.delete(0, buffer.capacity());
                                                    buffer = null;
                                                }
                                            }
                                        }
                                    }
                                }
                                break;
                            }
                            case 3: {
                                if (invitePhone.length() > 0) {
                                    buffer = new StringBuffer(invitePhone);
                                    if (invitePhoneCursor > 0) invitePhoneCursor--;
                                    buffer.deleteCharAt(invitePhoneCursor);
                                    invitePhone = buffer.toString();
                                    buffer.delete(0, buffer.capacity());
                                    buffer = null;
                                }
                                break;
                            }
                            case 6: {
                                if (activeField == 2) {
                                    if (customStatusText.length() > 0) {
                                        buffer = new StringBuffer(customStatusText);
                                        if (statusCursor > 0) statusCursor--;
                                        buffer.deleteCharAt(statusCursor);
                                        customStatusText = buffer.toString();
                                        buffer.delete(0, buffer.capacity());
                                        buffer = null;
                                    }
                                }
                                break;
                            }
                            case 7: {
                                switch (activeField) {
                                    case 1: {
                                        if (newContactName.length() > 0) {
                                            buffer = new StringBuffer(newContactName);
                                            if (nameCaret > 0) nameCaret--;
                                            buffer.deleteCharAt(nameCaret);
                                            newContactName = buffer.toString();
                                            buffer.delete(0, buffer.capacity());
                                            buffer = null;
                                        }
                                        break;
                                    }
                                    case 2: {
                                        if (newContactGroup.length() > 0) {
                                            buffer = new StringBuffer(newContactGroup);
                                            if (groupCaret > 0) groupCaret--;
                                            buffer.deleteCharAt(groupCaret);
                                            newContactGroup = buffer.toString();
                                            buffer.delete(0, buffer.capacity());
                                            buffer = null;
                                        }
                                        break;
                                    }
                                }
                                break;
                            }
                            case 12: {
                                if (editText.length() > 0) {
                                    buffer = new StringBuffer(editText);
                                    if (editCaret > 0) editCaret--;
                                    buffer.deleteCharAt(editCaret);
                                    editText = buffer.toString();
                                    buffer.delete(0, buffer.capacity());
                                    buffer = null;
                                    editTextWrapped = false;
                                }
                                break;
                            }
                        }
                        keyHoldTicks = 0;
                    }
                    keyHoldTicks++;
                }
                if (screen == 4) {
                    if (frameTicks > 200) {
                        // aboutStartIndex reaches aboutLines.length before wrapping to 0, so its
                        // range is 0 to aboutLines.length inclusive. It advances every 201 ticks
                        // (about 2 s).
                        if (aboutStartIndex < aboutLines.length) aboutStartIndex++;
                        else aboutStartIndex = 0;
                        frameTicks = 0;
                    } else frameTicks++;
                }
                // pendingReplace stays set only on screen state 2 with activeTab above 1, and for at
                // most 100 ticks there. Any other screen clears it at once.
                if ((screen == 2) && (activeTab > 1)) {
                    if (pendingReplace == true) holdTicks++;
                    else holdTicks = 0;
                    if (holdTicks >= 100) pendingReplace = false;
                } else pendingReplace = false;
                
                // The whole canvas is repainted every third tick (about 30 ms), and only while it
                // is shown.
                repaintTicks++;			
                if (repaintTicks == 3) {
                    if (isShown()) repaint(0, 0, (this.getWidth()), (this.getHeight()));
                    repaintTicks = 0;
                }
                // A garbage collection is requested every 151 ticks.
                if (gcTicks >= 150) {
                    Runtime.getRuntime().gc();
                    gcTicks = 0;
                } else gcTicks++;
            } catch(InterruptedException _ex) {}
        }
    }

    /**
     * Row s gives weight u to startColor and h - u to endColor, so the first row is exactly
     * startColor and the last row exactly endColor. h must be at least 2 because h - 1 is a
     * divisor. For h = 5 and row 2, u = 10 / 4 = 2, so red = (2*R1 + 3*R2) / 5. Any alpha byte in
     * the inputs is masked off.
     */
    private static void drawGradientBar(Graphics g, int startColor, int endColor, int x, int y, int w, int h, int count) {
        for (int s = 0; s < h; s++) {
            int u = h * (h - 1 - s) / (h - 1);
            int cs = (((startColor >> 16) & 0xFF) * u + ((endColor >> 16) & 0xFF) * (h - u)) / h;
            int cg = (((startColor >> 8) & 0xFF) * u + ((endColor >> 8) & 0xFF) * (h - u)) / h;
            int cb = ((startColor & 0xFF) * u + (endColor & 0xFF) * (h - u)) / h;
            g.setColor((cs << 16) | (cg << 8) | cb);
            g.drawLine(x, y + s, x + w - 1, y + s);
        }
    }

    /**
     * a is not used, so the result is 0xRRGGBB with no alpha. r, g and b must be 0 to 255 or they
     * spill into the neighbouring channel; for example packColor(0, 255, 128, 0) gives 0xFF8000.
     */
    private static int packColor(int a, int r, int g, int b) {
        int c = 0;
        c |= (r << 16);
        c |= (g << 8);
        c |= (b);
        return c;
    }

    /**
     * The box is as wide as the label. The item counts as selected when activeTab equals itemIndex,
     * and then its left and right x are kept in activeTabLeft and activeTabRight.
     */
    private void drawMenuItem(int itemIndex, String label, Graphics g, int fillColor, int x, int y, int h) {
        tabOffset = 0;
        g.setColor(fillColor);
        g.fillRoundRect(x, (y + 1), smallFont.stringWidth(label), (h + 1), 6, 6);
        // The selected item gets a lighter border and yellow text; the others get a grey border
        // and white text.
        if (activeTab == itemIndex) {
            activeTabLeft = x;
            activeTabRight = x + smallFont.stringWidth(label);
            g.setColor(200, 200, 200);
            g.drawRoundRect(x, (y + 1), smallFont.stringWidth(label), (h + 1), 6, 6);
            g.setColor(255, 255, 0);
        } else {
            g.setColor(170, 170, 170);
            g.drawRoundRect(x, (y + 1), smallFont.stringWidth(label), (h + 1), 6, 6);
            g.setColor(255, 255, 255);
        } 
        // MIDP treats anchor 0 as TOP|LEFT. The text sits h/8 below y.
        g.drawString(label, x, (y + h / 8), 0);
    }

    public void keyReleased(int keyCode) {
        CalraRel.globalKeyReleased(this, keyCode);
    }

    /**
     * Key presses and releases go to CalraRel's shared handlers with this canvas as the source.
     */
    public void keyPressed(int keyCode) {
        CalraRel.globalKeyPressed(this, keyCode);
    }

    /**
     * Flips hideOffline and puts the selection and scroll back at the top, so both point
     * into the list as it is shown after the toggle.
     */
    private void toggleHideOffline() {
        hideOffline = !hideOffline;
        menuOpen = false; 
        selectedRow = 0; 
        scrollOffset = 0;
    }

    private void showAddContactForm() {
        this.screen = 7;
        this.menuOpen = false;
        this.newContactName = "";
        // The default group "Friends" is filled in only when no groups exist yet.
        if (this.groups.size() > 0) {
            this.newContactGroup = "";
        } else {
            this.newContactGroup = "Friends";
        }

        this.activeField = 1;
        this.nameCaret = 0;
        this.groupCaret = 0;
        // Extended input modes are left before text entry; the previous mode stays saved.
        if (this.inputMode > 3) {
            this.leaveExtendedInputMode();
        }
    }

    // Leaves the extended input modes, remembering the previous one
    private void leaveExtendedInputMode() {
        // The mode is always saved, but only modes 4 to 7 are changed: 4 and 6 fall back to 1, and
        // 5 and 7 fall back to 2. Callers invoke this only when inputMode > 3, so restoreInputMode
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

    private void restoreInputMode() {
        this.inputMode = this.savedInputMode;
    }

    /**
     * Counts entries whose status is not 9, 0 or 12. An empty list gives 0.
     */
    private static int countVisibleBuddies(EntryList entryList) {
        int maxOnline = 0;
        for (int buddyCount = 0; buddyCount < entryList.items.size(); buddyCount++) {
            Contact current = (Contact) entryList.items.elementAt(buddyCount);
            if (current.status != 9 && current.status != 0 && current.status != 12) {
                maxOnline++;
            }
        }
        return maxOnline;
    }

    private void confirmDeleteSelected() {
        // Contact rows starting with "N" hold a nick from index 2 onward. Any other row holds a
        // group index as a decimal string, and a non-numeric row throws NumberFormatException.
        if (this.entries[this.selectedRow].startsWith("N")) {
            this.dialogShown = true;
            this.confirmYes = true;
            this.dialogType = 3;
            // languageIndex 1 or 2 selects the first or second label. Any other value throws
            // ArrayIndexOutOfBoundsException.
            this.dialogMessage = this.deleteNickConfirmLabels[this.languageIndex - 1];
            this.dialogDetail = "\"" + this.entries[this.selectedRow].substring(2) + "\"";
            this.menuOpen = false;
        } else {
            this.currentGroup = (EntryList) this.groups.elementAt(Integer.parseInt(this.entries[this.selectedRow]));
            this.dialogShown = true;
            this.confirmYes = true;
            this.dialogType = 5;
            this.dialogMessage = this.deleteGroupConfirmLabels[this.languageIndex - 1];
            this.dialogDetail = "\"" + this.currentGroup.label + "\"";
            this.menuOpen = false;
        }
        this.needsRepaint = true;
    }

    private void showStatusScreen() {
        this.screen = 6;
        this.activeField = 1;
        this.menuOpen = false;
    }

    private void showNickInput() {
        this.inputDialogOpen = true;
        this.inputText = "";
        this.caretPos = 0;
        this.dialogMessage = this.nickInputPrompts[this.languageIndex - 1];
        this.menuOpen = false;
        if (this.inputMode > 3) {
            this.leaveExtendedInputMode();
        }
        this.needsRepaint = true;
    }

    private void showSettings() {
        this.returnToLogin = false;
        this.screen = 5;
        this.menuOpen = false;
        // Snapshots theme, language and avatar size before the settings screen opens, and makes
        // leaving the settings return to screen 2.
        this.savedTheme = this.theme;
        this.savedLanguage = this.languageIndex;
        this.savedAvatarSize = this.avatarSize;
    }

    private void showConferenceInvite() {
        this.screen = 10;
        this.menuOpen = false;
        this.newConference = true;
    }

    private void showLogoutPrompt() {
        this.dialogMessage = this.logoutConfirmLabels[this.languageIndex - 1];
        this.dialogType = 2;
        this.menuOpen = false;
        this.dialogShown = true;
        this.confirmYes = true;
        this.needsRepaint = true;
    }

    private void showEmoticonPicker() {
        this.emoticonPickerOpen = true;
        this.menuOpen = false;
        this.needsRepaint = true;
    }

    private void showSymbolPicker() {
        this.symbolPickerOpen = true;
        this.activeField = 0;
        this.menuOpen = false;
        this.needsRepaint = true;
    }

    private void showRoomInfo(ChannelWindow cb) {
        // The dialog lists userName first, followed by each room member separated by commas.
        this.dialogMessage = "Room: " + this.userName;
        for (int i = 0; i < cb.members.size(); i++) {
            this.dialogMessage = this.dialogMessage + ", " + cb.members.elementAt(i);
        }
        this.dialogShown = true;
        this.confirmYes = true;
        this.menuOpen = false;
        this.dialogType = 9;
        this.needsRepaint = true;
    }

    private void showRoomInvite() {
        this.newConference = false;
        this.menuOpen = false;
        this.screen = 10;
    }

    private void closeChat(ChannelWindow cb) {
        if (cb.joined) {
            // Only group chats leave a room on the server and drop it from joinedRooms.
            this.chatClient.sendConferenceLeave(cb.name, this.userName);
            this.joinedRooms.remove(cb.name);
        }
        // chatIndexMap maps the slot numbers "1".."tabCount" (as strings) to chat names, while
        // chatBoxes is keyed by name. The box must be removed before its slot mapping, because the
        // mapping supplies the key.
        this.chatBoxes.remove(this.chatIndexMap.get("" + this.activeTab).toString());
        this.chatIndexMap.remove("" + this.activeTab);
        this.menuOpen = false;
        this.shiftTabsDown(this.activeTab);
        // After closing, the view moves to the previous slot number and the open-chat count drops
        // by one.
        this.activeTab--;
        this.tabCount--;
        this.marqueeOffset = 0;
        this.marqueeChars = 0;
    }

    private void openBugReport(String report) {
        try {
            String text = report.replace('\n', ' ');
            this.midlet.platformRequest("http://bugreport.example/index.php?phone="
                    + PlatformKeys.getInstance().getPlatformInfo() + "&bug=" + text.trim() + "&ver=" + this.appVersion);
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
                    this.inputDialogOpen = true;
                    this.smsInputMode = true;
                    this.inputText = "";
                    this.caretPos = 0;
                    this.dialogMessage = this.sendSmsLabels[this.languageIndex - 1];
                    if (this.inputMode > 3) {
                        this.leaveExtendedInputMode();
                    }
                    this.needsRepaint = true;
                } else {
                    this.smsSender.send(cb.pendingPost.number, cb.pendingPost.body);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.menuOpen = false;
    }

    private void nudgeBuzz(ChannelWindow cb) {
        if (this.chatIndexMap.get("" + this.activeTab).toString() != null) {
            cb.lines.addElement("n2Buzz!!!");
            if (cb.lines.size() > this.visibleItemCount - 4) {
                // Keeps the newest lines in view; visibleItemCount - 4 lines fit. Example: with
                // visibleItemCount 12 and 10 messages, scroll is 2. The byte cast wraps once
                // the difference passes 127.
                cb.scroll = (byte) (cb.lines.size() - (this.visibleItemCount - 4));
            }
            cb.readMode = ReadModes.STATE_READING;
            this.chatClient.sendBuzz(cb.info.name);
        }
        this.menuOpen = false;
    }

    /**
     * Keys are resolved in priority order: an open menu, then the emoticon picker, then the
     * contact list (activeTab 1), and finally sending from the current chat window.
     */
    public final void handleKeyAction() {
        if (this.menuOpen) {
            if (this.activeTab == 1) {
                switch (this.menuIndex) {
                    case 0: {
                        this.toggleHideOffline();
                        return;
                    }
                    case 1: {
                        this.marqueeOffset = 0;
                        this.marqueeChars = 0;
                        if (this.entries[this.selectedRow].startsWith("N")) {
                            if (this.chatBoxes.get(this.entries[this.selectedRow].substring(2)) != null) {
                                // Slot keys are assumed to run without gaps from "1" to size(). A
                                // missing slot makes get() return null, and toString() then
                                // throws.
                                for (byte i = 1; i <= this.chatIndexMap.size(); ++i) {
                                    if (this.chatIndexMap.get("" + i).toString().equalsIgnoreCase(this.entries[this.selectedRow].substring(2))) {
                                        this.activeTab = i;
                                        break;
                                    }
                                }
                                this.menuOpen = false;
                                return;
                            }
                            // The count is raised first so the new chat takes the next free slot
                            // number as its key.
                            ++this.tabCount;
                            this.chatIndexMap.put("" + this.tabCount, this.entries[this.selectedRow].substring(2));
                            Contact buddy = new Contact();
                            buddy.name = this.entries[this.selectedRow].substring(2);
                            buddy.status = 1;
                            ChannelWindow cBox = new ChannelWindow(buddy);
                            // A 2x2 placeholder is cached at once so the avatar is requested only
                            // once per name. The requested size is avatarSize * 12 per side; for
                            // example, avatarSize 2 sends "a24x24". Size 1 requests no avatar.
                            if (this.avatarSize != 1 && !this.avatarCache.containsKey(buddy.name)) {
                                this.avatarCache.put(buddy.name, Image.createImage(2, 2));
                                this.chatClient.sendAvatarRequest("" + this.tabCount, "a" + this.avatarSize * 12 + "x" + this.avatarSize * 12, buddy.name);
                            }
                            this.chatClient.sendOpenWindow(buddy.name);
                            if (!this.activated || this.keypadId == 2) {
                                this.chatClient.sendSlotQuery("" + this.tabCount);
                            }
                            this.chatBoxes.put(this.entries[this.selectedRow].substring(2), cBox);
                            this.activeTab = this.tabCount;
                        } else if (((EntryList) this.groups.elementAt(Integer.parseInt(this.entries[this.selectedRow]))).enabled) {
                            ((EntryList) this.groups.elementAt(Integer.parseInt(this.entries[this.selectedRow]))).enabled = false;
                        } else {
                            ((EntryList) this.groups.elementAt(Integer.parseInt(this.entries[this.selectedRow]))).enabled = true;
                        }
                        this.menuOpen = false;
                        return;
                    }
                    case 2: {
                        showAddContactForm();
                        return;
                    }
                    case 3: {
                        this.confirmDeleteSelected();
                        return;
                    }
                    case 4: {
                        this.showStatusScreen();
                        return;
                    }
                    case 5: {
                        // Without an SMS sender the command is skipped, but the menu still closes.
                        if (this.smsSender != null) {
                            this.smsSender.send(this.smsNumber, this.loginSmsCommand + " " + this.userName);
                        }
                        this.menuOpen = false;
                        return;
                    }
                    case 6: {
                        this.screen = 3;
                        this.menuOpen = false;
                        this.inviteFromLogin = false;
                        return;
                    }
                    case 7: {
                        this.showNickInput();
                        return;
                    }
                    case 8: {
                        this.showConferenceInvite();
                        return;
                    }
                    case 9: {
                        FakeDisplay.getDisplay(this.midlet).setCurrent(null);
                        this.menuOpen = false;
                        return;
                    }
                    case 10: {
                        this.showSettings();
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
            ChannelWindow cBox = (ChannelWindow) this.chatBoxes.get(this.chatIndexMap.get("" + this.activeTab));
            if (cBox != null) {
                if (cBox.joined) {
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
                            this.showRoomInvite();
                            break;
                        }
                        case 4: {
                            this.showSymbolPicker();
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
                            this.showSymbolPicker();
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
        if (this.emoticonPickerOpen) {
            ChannelWindow cBox = (ChannelWindow) this.chatBoxes.get(this.chatIndexMap.get("" + this.activeTab));
            if (cBox != null) {
                // inputCursor is stored as a byte, so texts longer than 127 characters wrap to a
                // negative length.
                cBox.inputText = cBox.inputText + this.emoticonCodes[this.cellIndex];
                this.emoticonPickerOpen = false;
                cBox.inputCursor = (byte) cBox.inputText.length();
                cBox.readMode = 2;
                this.pendingReplace = false;
            }
            return;
        }
        if (this.activeTab == 1) {
            if (this.entries[this.selectedRow].startsWith("N")) {
                if (this.chatBoxes.get(this.entries[this.selectedRow].substring(2)) != null) {
                    // When the list is filtered by user name, the full group list and offline
                    // setting are restored before switching views.
                    if (this.filtering) {
                        this.filtering = false;
                        this.hideOffline = this.savedHideOffline;
                        this.groups = this.allGroups;
                        this.selectedRow = 0;
                    }
                    for (byte i = 1; i <= this.chatIndexMap.size(); ++i) {
                        if (this.chatIndexMap.get("" + i).toString().equalsIgnoreCase(this.entries[this.selectedRow].substring(2))) {
                            this.activeTab = i;
                            this.marqueeOffset = 0;
                            this.marqueeChars = 0;
                            break;
                        }
                    }
                    return;
                }
                ++this.tabCount;
                this.chatIndexMap.put("" + this.tabCount, this.entries[this.selectedRow].substring(2));
                Contact buddy = new Contact();
                buddy.name = this.entries[this.selectedRow].substring(2);
                buddy.status = 1;
                ChannelWindow cBox = new ChannelWindow(buddy);
                if (this.avatarSize != 1 && !this.avatarCache.containsKey(buddy.name)) {
                    this.avatarCache.put(buddy.name, Image.createImage(2, 2));
                    this.chatClient.sendAvatarRequest("" + this.tabCount, "a" + this.avatarSize * 12 + "x" + this.avatarSize * 12, buddy.name);
                }
                this.chatClient.sendOpenWindow(buddy.name);
                if (!this.activated || this.keypadId == 2) {
                    this.chatClient.sendSlotQuery("" + this.tabCount);
                }
                this.chatBoxes.put(this.entries[this.selectedRow].substring(2), cBox);
                this.activeTab = this.tabCount;
                this.marqueeOffset = 0;
                this.marqueeChars = 0;
                if (this.filtering) {
                    this.filtering = false;
                    this.hideOffline = this.savedHideOffline;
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
        this.pendingReplace = false;
        if (this.chatIndexMap.get("" + this.activeTab).toString() != null) {
            ChannelWindow cBox = (ChannelWindow) this.chatBoxes.get(this.chatIndexMap.get("" + this.activeTab));
            // Sending happens only while the box is in state 2. An empty pending text opens a
            // native form instead, limited to 127 characters, and CommandHandler takes over the
            // result.
            if (cBox != null && cBox.readMode == 2) {
                if (cBox.inputText.length() == 0) {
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
                if ((cBox.readMode == 0 || cBox.readMode == ReadModes.STATE_WRITING) && cBox.joined) {
                    sender = this.userName + ": ";
                }
                String st = sender + cBox.inputText;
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
                        cBox.lines.addElement("-2" + itemsSent);
                        if (cBox.lines.size() > this.visibleItemCount - 4) {
                            cBox.scroll = (byte) (cBox.lines.size() - (this.visibleItemCount - 4));
                        }
                        itemsSent = "";
                        spaceIndex = 0;
                        continue;
                    }
                    itemsSent = st.substring(0, spaceIndex);
                    itemsNotSent = st.substring(spaceIndex + 1);
                }

                cBox.lines.addElement("-2" + st);
                if (cBox.lines.size() > this.visibleItemCount - 4) {
                    cBox.scroll = (byte) (cBox.lines.size() - (this.visibleItemCount - 4));
                }

                // The server receives the unwrapped inputText; the wrapping and any name prefix
                // affect only the local message list. Groups are addressed by the window name, private
                // chats by buddy name.
                if (cBox.joined) {
                    this.chatClient.sendConferenceText(cBox.name, this.userName, cBox.inputText);
                } else {
                    this.chatClient.sendMessage(cBox.info.name, cBox.inputText);
                }
                cBox.readMode = ReadModes.STATE_READING;

                // Clears the composing state so the next key press starts a new message.
                cBox.inputText = "";
                cBox.pendingReplace = "";
                cBox.inputCursor = 0;
                this.lastKeyTime = 0L;
                this.lastTapKey = -1;
                this.tapLetterIndex = 0;
                this.showLastActivity = false;
            }
        }
    }

    private void saveAndLogin() {
        // An empty user name or password returns to screen 1 without touching the store or the
        // network.
        if (this.userName.equals("") || this.password.equals("")) {
            this.screen = 1;
            return;
        }
        this.menuOpen = false;
        // The store is wiped and rewritten every time. With remember on, records 1 to 4 also hold
        // the credentials and the invisible flag; with it off, only the option values (records 5
        // to 9, 11, 12) and record 14 survive. Records 10 and 13 are never written here.
        if (this.rememberAccount) {
            this.deleteStore();
            this.openStore();
            this.saveRecord(1, this.userName);
            this.saveRecord(2, this.password);
            this.saveRecord(3, this.invisibleLogin ? "1" : "0");
            this.saveRecord(4, "1");
            this.saveRecord(5, "" + this.settingChoices[0]);
            this.saveRecord(6, "" + this.settingChoices[1]);
            this.saveRecord(7, "" + this.settingChoices[2]);
            this.saveRecord(8, "" + this.settingChoices[3]);
            this.saveRecord(9, "" + this.settingChoices[4]);
            this.saveRecord(11, "" + this.settingChoices[5]);
            this.saveRecord(12, "" + this.settingChoices[6]);
            this.saveRecord(14, this.customStatusText);
            this.closeStore();
        } else {
            this.deleteStore();
            this.openStore();
            this.saveRecord(5, "" + this.settingChoices[0]);
            this.saveRecord(6, "" + this.settingChoices[1]);
            this.saveRecord(7, "" + this.settingChoices[2]);
            this.saveRecord(8, "" + this.settingChoices[3]);
            this.saveRecord(9, "" + this.settingChoices[4]);
            this.saveRecord(11, "" + this.settingChoices[5]);
            this.saveRecord(12, "" + this.settingChoices[6]);
            this.saveRecord(14, this.customStatusText);
            this.closeStore();
        }
        // A retryCount of 0 means a fresh login: keyHoldTicks is reset, and the group list is
        // cleared further down.
        if (this.retryCount == 0) {
            this.keyHoldTicks = 0;
        }
        try {
            if (false) {
                throw (IOException) null;
            }
            this.statusText = this.checkNetworkText[this.languageIndex - 1];
            this.connected = this.chatClient.connect();
            // A failed connect resets every chat view to the contact list alone in slot "1", with
            // list, scroll and input state back at their starting values.
            if (!this.connected) {
                this.screen = 1;
                this.chatBoxes.clear();
                this.chatIndexMap.clear();
                this.chatIndexMap.put("1", "Yahoo!");
                this.tabCount = 1;
                this.activeTab = 1;
                this.menuOpen = false;
                this.hideOffline = false;
                this.selectedRow = 0;
                this.scrollOffset = 0;
                this.inputMode = 1;
                this.introTicks = 0;
                return;
            }
        } catch (IOException e) {
        }
        if (this.groups != null && this.retryCount == 0) {
            this.groups.removeAllElements();
        }
        if (this.pendingDialogs != null) {
            this.pendingDialogs.removeAllElements();
        }
        // statusText is set before each blocking step so that it names the step in progress.
        this.statusText = this.getServerInfoTexts[this.languageIndex - 1];
        this.chatClient.startSession();
        this.statusText = this.loginTexts[this.languageIndex - 1];
        this.chatClient.sendLogin(this.userName, this.password, this.invisibleLogin, this.buildDate);
        this.loggedInUser = this.userName;
        this.syncing = true;
        // Invisible login sets status 8 and makes no presence announcement; a visible login starts
        // at status 0 and announces.
        if (this.invisibleLogin) {
            this.presetIndex = 8;
        } else {
            this.presetIndex = 0;
            this.customValueEnabled = true;
        }
        // Both flags are cleared here and not set again in this method.
        this.tabScrolledRight = false;
        this.tabScrolledLeft = false;
    }

    /**
     * Key handling for the help screen. Keys toggle between the topic list and the text of one
     * topic (helpTopicOpen), and scroll whichever is shown.
     */
    private void handleHelpKey(int mappedKey, int keyCode){
        switch(keyCode){
            case -5:
            case 10:
                helpTopicOpen = true;
                return;
            case -2:
                if (helpTopicOpen) {
                    // Scrolling down stops once helpScrollEnd reaches helpLines.size().
                    if (helpScrollEnd < helpLines.size()) {
                        ++helpScrollEnd;
                        return;
                    }
                } else if (helpTopicIndex < helpTopics[languageIndex-1].length-1) {
                    ++helpTopicIndex;
                }
                return;
            case -1:
                if (helpTopicOpen) {
                    // Scrolling up stops at the number of lines that fit with three line heights
                    // reserved. For example, a 200 px screen with a 10 px font gives (200-30)/10 =
                    // 17.
                    if (helpScrollEnd > (getHeight()-smallFont.getHeight()*3)/smallFont.getHeight()) {
                        --helpScrollEnd;
                        return;
                    }
                } else if (helpTopicIndex > 0) {
                    --helpTopicIndex;
                }
                return;
            default:
                switch(mappedKey){
                    case -202:
                        // The first press leaves the topic text and resets its scroll; a second
                        // press returns to screen 1.
                        if (helpTopicOpen) {
                            helpTopicOpen = false;
                            helpScrollEnd = 0;
                            return;
                        }
                        screen = 1;
                        return;
                    case -201:
                        helpTopicOpen = true;
                        return;
                    default:
                        return;
                }
        }
    }

    /**
     * Returns to screen 1 with the exit and login softkey labels for the current language, and
     * closes the popup. Only key code -202 does anything.
     */
    private void handleAboutKey(int mappedKey){
        switch(mappedKey){
            case -202:
                screen = 1; rightSoftLabel = exitLabels[languageIndex-1];
                title = loginLabels[languageIndex-1];
                menuOpen = false;
                break;
            default:
                break;
        }
    }

    /**
     * Key handling for the invite phone-number entry. While the popup is open, keys pick an entry of
     * inviteMenuLabels; otherwise they edit invitePhone.
     */
    private void handleInviteKey(int mappedKey, int keyCode){
        if(menuOpen){
            switch (keyCode) {
                case -5: case 10:
                    // Entry 0 only closes the popup. Entry 1 sends the keyword SMS, entry 2
                    // flushes the client queue, and entry 3 closes. Entries 1-3 go to screen 1
                    // instead of screen 2 when inviteFromLogin is set.
                    switch (menuIndex) {
                        case 0: menuIndex = 0; menuOpen = false; return;
                        case 1:
                            // Nothing is sent for an empty phone number or when no SmsSender is set, but
                            // the screen still changes.
                            if(!invitePhone.equals("") && smsSender!=null) {
                                smsSender.send(altSmsNumber, smsKeyword+" "+invitePhone);
                            }
                            menuOpen = false;
                            if(inviteFromLogin) { screen = 1; return; }
                            screen = 2;
                            return;
                        case 2:
                            menuOpen = false;
                            if(inviteFromLogin) { screen = 1; return; }
                            // The queue is flushed only when the invite was not opened from the login screen.
                            chatClient.sendRefresh();
                            screen = 2;
                            return;
                        case 3:
                            menuOpen = false;
                            if(inviteFromLogin) { screen = 1; return; }
                            screen = 2;
                            return;
                        default:
                            return;
                    }
                case -2:
                    // The selection wraps: moving past the last entry returns to 0, and moving up
                    // from 0 goes to the last entry.
                    if(menuIndex < activeCommands.length -1) { ++menuIndex; return; }
                    menuIndex = 0;
                    return;
                case -1:
                    if(menuIndex>0) { --menuIndex; return; }
                    menuIndex = (byte)(activeCommands.length-1);
                    return;
                default:
                    switch (mappedKey) {
                        case -203: case -201:
                            // Same choices as the select action above. The two switches must be
                            // kept alike.
                            switch (menuIndex) {
                                case 0: menuIndex = 0; menuOpen = false; return;
                                case 1:
                                    if(!invitePhone.equals("") && smsSender!=null) {
                                        smsSender.send(altSmsNumber, smsKeyword+" "+invitePhone);
                                    }
                                    menuOpen = false;
                                    if(inviteFromLogin) { screen = 1; return; }
                                    screen = 2;
                                    return;
                                case 2:
                                    menuOpen = false;
                                    if(inviteFromLogin) { screen = 1; return; }
                                    chatClient.sendRefresh();
                                    screen = 2;
                                    return;
                                case 3:
                                    menuOpen = false;
                                    if(inviteFromLogin) { screen = 1; return; }
                                    screen = 2;
                                    return;
                                default:
                                    return;
                            }
                        case -202: menuOpen = false; return;
                        default: return;
                    }
            }
        }
        switch (mappedKey) {
            // The cursor is decremented only while above 0, so it never goes negative.
            case -204: case -202: invitePhone = removeCharAt(invitePhone, invitePhoneCursor); if(invitePhoneCursor>0)--invitePhoneCursor; deleteKeyHeld = true; return;
            // menuIndex is reset whenever a menu opens. inviteMenuLabels has 4 entries and
            // sendChannelMenuLabels 3, so a leftover index could point past the shorter one.
            case -201: menuOpen = true; menuIndex = 0; activeCommands = inviteMenuLabels[languageIndex-1]; return;
            case 225: //open a system text box when nothing has been typed yet
                // The system text box opens only when nothing has been typed; otherwise the key
                // does nothing.
                if(invitePhone.length()==0) {
                    Form inputLauncher = new Form("Input");
                    // The box accepts at most 127 characters and only phone-number input.
                    TextField t = new TextField("Input", "", 127, TextField.PHONENUMBER);
                    Command OK = new Command("Ok", Command.OK, 2);
                    Command C = new Command("Cancel", Command.CANCEL, 2);
                    inputLauncher.addCommand(OK);inputLauncher.addCommand(C);
                    inputLauncher.append(t);
                    inputLauncher.setCommandListener(new InvitePhoneInputListener(this, OK, t));
                    midlet.display.setCurrent(inputLauncher);
                }
                return;
            default:
                handleDigit(keyCode);
                return;
        }
    }

    /**
     * Key handling for the text entry line. With the popup closed, the text either names a channel
     * to open or is a message for the selected channel (smsInputMode set).
     */
    private void handleTextKey(int mappedKey, int keyCode){
        switch (mappedKey) {
            case -204: case -202:
                if(!menuOpen){
                    // With text present, the key deletes one character. On empty text it leaves
                    // the entry mode instead.
                    if(inputText.length()>0){
                        inputText = removeCharAt(inputText, caretPos); if(caretPos>0)--caretPos; deleteKeyHeld = true;
                        return;
                    }
                    if(savedInputMode > 3) restoreInputMode();
                    inputDialogOpen = false;
                    reportEditing = false;
                    smsInputMode = false;
                    return;
                }
                menuOpen = false;
                return;
            case -203:
                if(menuOpen) {
                    // Entry 0 sends the text by SMS, tagged with the version, last user name and
                    // platform info, and entry 1 passes it to openBugReport. Both skip empty text,
                    // and any entry closes the popup. The same switch appears three times in this
                    // method and must be kept alike.
                    switch(menuIndex) {
                        case 0: if(!inputText.equals("") && smsSender!=null)
                            smsSender.send("8033","AA LOI [" + appVersion + "]["+loggedInUser+"]" + PlatformKeys.getInstance().getPlatformInfo() + ":" + inputText); break;
                        case 1: if(!inputText.equals("")) openBugReport("[" + loggedInUser + "]" + inputText); break;
                        default: break;
                    }
                    reportEditing = false;
                    inputDialogOpen = false;
                    menuOpen = false;
                    return;
                }
                // This key and the select action both open a TextInputListener box, and only on
                // empty text.
                if(inputText.length() == 0) {
                    Form inputLauncher = new Form("Input");
                    TextField t = new TextField("Input", "", 127, TextField.ANY);
                    Command OK = new Command("Ok", Command.OK, 2);
                    Command C = new Command("Cancel", Command.CANCEL, 2);
                    inputLauncher.addCommand(OK);inputLauncher.addCommand(C);
                    inputLauncher.append(t);
                    inputLauncher.setCommandListener(new TextInputListener(this, OK, t));
                    midlet.display.setCurrent(inputLauncher);
                }
                return;
            case -201:
                if(menuOpen){
                    switch(menuIndex) {
                        case 0: if(!inputText.equals("") && smsSender!=null)
                            smsSender.send("8033","AA LOI [" + appVersion + "]["+loggedInUser+"]" + PlatformKeys.getInstance().getPlatformInfo() + ":" + inputText); break;
                        case 1: if(!inputText.equals("")) openBugReport("[" + loggedInUser + "]" + inputText); break;
                        default: break;
                    }
                    reportEditing = false;
                    inputDialogOpen = false;
                    menuOpen = false;
                } else if(inputText.length() > 0){
                    if(!reportEditing){
                        inputDialogOpen = false;
                        if(!smsInputMode){ //the text names a channel
                            marqueeOffset = 0;
                            marqueeChars = 0;
                            if(chatBoxes.get(inputText)!=null){ //channel already open: select its slot
                                // Slots are keyed by decimal strings "1".."n" and compared
                                // ignoring case. If none matches, activeTab is left unchanged.
                                for(byte b = 1; b <= chatIndexMap.size(); ++b){
                                    if(chatIndexMap.get(""+b).toString().equalsIgnoreCase(inputText)){
                                        activeTab = b;
                                        showLastActivity = true;
                                        break;
                                    }
                                }
                            } else { //make a new channel
                                // The slot count is raised before use. Since tabCount starts at
                                // 1, the first channel made here takes slot 2.
                                tabCount++;
                                // Lower-cased before it becomes both the map key and the channel
                                // name.
                                inputText = inputText.toLowerCase();
                                chatIndexMap.put(""+tabCount, inputText);
                                Contact serverInfo = new Contact();
                                serverInfo.name = inputText;
                                serverInfo.status = 1;
                                ChannelWindow channelWindow = new ChannelWindow(serverInfo);
                                // A 2x2 placeholder goes into the cache before the request, so
                                // opening the same name again does not request the avatar twice.
                                // The size string is "a" + 12n + "x" + 12n, e.g. avatarSize =
                                // 3 gives "a36x36".
                                if(avatarSize != 1 && !avatarCache.containsKey(inputText)){ //avatar not in cache yet
                                    avatarCache.put(serverInfo.name, Image.createImage(2, 2)); //temporary placeholder
                                    chatClient.sendAvatarRequest(""+tabCount, "a"+(avatarSize*12)+"x"+(avatarSize*12), serverInfo.name);
                                }
                                chatClient.sendOpenWindow(serverInfo.name);
                                if(!activated || keypadId == 2) chatClient.sendSlotQuery(""+tabCount);
                                chatBoxes.put(inputText, channelWindow);
                                activeTab = tabCount;
                            }
                        } else { //the text is a message to the selected channel
                            // activeTab must name a slot present in chatIndexMap, or toString() is
                            // called on null.
                            ChannelWindow channelWindow = (ChannelWindow)chatBoxes.get(chatIndexMap.get(""+activeTab).toString());
                            smsInputMode = false;
                            if(channelWindow!=null){
                                // The address must contain a space. Only the part before the first
                                // space prefixes the message, e.g. "abc 12" and "hi" give "abc
                                // hi".
                                String address = channelWindow.info.address.substring(0, channelWindow.info.address.indexOf(" "));
                                smsSender.send(channelWindow.info.description, address + " " + inputText);
                            }
                        }
                    } else {
                        // With reportEditing set, the key opens the send-channel menu instead of
                        // acting on the text.
                        menuOpen = true;
                        menuIndex = 0;
                        activeCommands = sendChannelMenuLabels[languageIndex-1];
                    }
                } else {
                    inputDialogOpen = false;
                }
                if(savedInputMode>3){
                    restoreInputMode();
                }
                return;
            default:
                switch (keyCode) {
                    case -5: case 10:
                        if(menuOpen){
                            switch(menuIndex) {
                                case 0: if(!inputText.equals("") && smsSender!=null)
                                    smsSender.send("8033","AA LOI [" + appVersion + "]["+loggedInUser+"]" + PlatformKeys.getInstance().getPlatformInfo() + ":" + inputText); break;
                                case 1: if(!inputText.equals("")) openBugReport("[" + loggedInUser + "]" + inputText); break;
                                default: break;
                            }
                            reportEditing = false;
                            inputDialogOpen = false;
                            menuOpen = false;
                            return;
                        }
                        if(inputText.length() == 0) {
                            Form inputLauncher = new Form("Input");
                            TextField t = new TextField("Input", "", 127, TextField.ANY);
                            Command OK = new Command("Ok", Command.OK, 2);
                            Command C = new Command("Cancel", Command.CANCEL, 2);
                            inputLauncher.addCommand(OK);inputLauncher.addCommand(C);
                            inputLauncher.append(t);
                            inputLauncher.setCommandListener(new TextInputListener(this, OK, t));
                            midlet.display.setCurrent(inputLauncher);
                            return;
                        }
                        break;
                    // Moving right clears lastTapKey.
                    case -4: if(caretPos < inputText.length()) ++caretPos; rightKeyHeld = true; lastTapKey = -1; return; //RIGHT
                    case -3: if(caretPos > 0)--caretPos; leftKeyHeld = true; return; //LEFT
                    case -2: if (menuIndex < activeCommands.length-1) { ++menuIndex; return; } menuIndex = 0; return;
                    case -1: if (menuIndex > 0) { --menuIndex; return; } menuIndex = (byte)(activeCommands.length-1); return;
                    case 8:
                        if(!menuOpen){
                            if(inputText.length()>0){
                                inputText = removeCharAt(inputText, caretPos); if(caretPos>0)--caretPos; deleteKeyHeld = true;
                                return;
                            }
                            if(savedInputMode > 3) restoreInputMode();
                            inputDialogOpen = false;
                            reportEditing = false;
                            smsInputMode = false;
                            return;
                        }
                        menuOpen = false;
                        return;
                    // Input mode cycles 1 -> 2 -> 3 -> 1.
                    case Canvas.KEY_POUND: if (++inputMode > 3) inputMode = 1; return;
                    default:
                        // Without advancedInput, every other key goes to typeCharacter and
                        // inputMode is ignored.
                        if (!advancedInput) { typeCharacter(keyCode); return; }
                        switch (inputMode) {
                            case 1: handleMultiTapKey(lowerKeyMap, keyCode); return; // lower case
                            case 2: handleMultiTapKey(upperKeyMap, keyCode); return; // upper case
                            case 3: handleDigit(keyCode); return; // number mode
                            default: return;
                        }
                }
                return;
        }
    }

    /**
     * Symbol panel: 40 symbols in 8 columns, i.e. rows 0-4, so activeField stays in 0..39. Left
     * and right wrap over the whole string. Up and down wrap by rows and return without inserting.
     */
    private void handleSymbolKey(int mappedKey, int keyCode){
        // the symbol panel is a grid of 8 columns
        switch (keyCode) {
            case -4:
                if(activeField < symbols.length()-1) ++activeField; else activeField = 0;
                break;
            case -3:
                if(activeField > 0) --activeField; else activeField = symbols.length()-1;
                break;
            // Moving down from row 4 wraps to row 0, e.g. 35 -> 3.
            case -2: if(activeField / 8 < 4) activeField += 8; else activeField -= 32; return; //move one row down
            // Moving up from row 0 wraps to row 4, e.g. 3 -> 35.
            case -1: if(activeField / 8 > 0) activeField -= 8; else activeField += 32; return; //move one row up
            default: break;
        }
        // Key code -202 closes the panel without inserting anything.
        if(mappedKey == -202){symbolPickerOpen = false; activeField = 0; return;}
        // Only these keys insert the selected symbol; any other key keeps the panel open.
        if(mappedKey != -203 && mappedKey != 225 && mappedKey != -201 && keyCode != -5 && keyCode != 10) return;
        ChannelWindow channelWindow;
        // On screen 2 the symbol goes into the selected channel's text at its caret. If there is
        // no such window, nothing is inserted, but the panel still closes below.
        if(screen == 2 && (channelWindow = (ChannelWindow)chatBoxes.get(chatIndexMap.get(""+activeTab)))!=null) {
            buffer = new StringBuffer(channelWindow.inputText);
            buffer.insert(channelWindow.inputCursor, symbols.charAt(activeField));
            channelWindow.inputText = buffer.toString();
            channelWindow.inputCursor++;
            buffer.delete(0, buffer.capacity());
            buffer = null;
            channelWindow.readMode = 2;
        }

        if(screen == 1){
            switch(loginField){
                case 1:
                    // userCursor must lie within 0..userName.length() for the insert to succeed.
                    buffer = new StringBuffer(userName);
                    buffer.insert(userCursor, symbols.charAt(activeField));
                    userName = buffer.toString();
                    userCursor++;
                    buffer.delete(0, buffer.capacity());
                    buffer = null;
                    break;
                // The mask is rebuilt as one '*' per existing character, with the new symbol
                // inserted unmasked. For example, "ab" with '@' at cursor 2 gives "ab@" and mask
                // "**@". The symbol becomes '*' on the next insertion here.
                case 2: //the password is also kept masked with '*'
                    buffer = new StringBuffer(password);
                    StringBuffer maskedPassword = new StringBuffer();
                    for(int index = 0; index < buffer.length(); index++) maskedPassword.append('*');
                    buffer.insert(passwordCursor, symbols.charAt(activeField));
                    maskedPassword.insert(passwordCursor, symbols.charAt(activeField));
                    password = buffer.toString(); this.maskedPassword = maskedPassword.toString();
                    passwordCursor++;
                    buffer.delete(0, buffer.capacity());
                    buffer = null;
                    maskedPassword.delete(0, maskedPassword.capacity());
                    keypadTouchHeld = false;
                    break;
                default:
                    break;
            }
        }
        // The panel always closes and its selection returns to the first symbol.
        symbolPickerOpen = false; activeField = 0;
    }

   // Key handling for the login screen and its menu.
   private void handleLoginKey(int mappedKey, int keyCode) {
      // Overlays take priority in this order: exit dialog, bug report, symbol table, then the
      // menu, and only then the login fields.
      if (this.dialogShown) {
         this.handleDialogKey(mappedKey, keyCode);
         return;
      }
      if (this.inputDialogOpen) {
         this.handleTextKey(mappedKey, keyCode);
         return;
      }
      if (this.symbolPickerOpen) {
         this.handleSymbolKey(mappedKey, keyCode);
         return;
      }
      if (this.menuOpen) {
         switch (keyCode) {
            case -22:
               this.menuOpen = !this.menuOpen;
               this.menuIndex = 0;
               // Labels are reloaded each time the menu opens, so a language change takes effect
               // without a restart.
               this.activeCommands = this.loginMenuLabels[this.languageIndex - 1];
               return;
            case -21:
            case -5:
            case 10:
               switch (this.menuIndex) {
                  case 0:
                     this.screen = 3;
                     this.inviteFromLogin = true;
                     break;
                  case 1:
                     // Connecting needs both fields filled. If only the password is empty, focus
                     // moves to the password field. If the login is empty, nothing happens.
                     if (!this.userName.equalsIgnoreCase("") && !this.password.equalsIgnoreCase("")) {
                        this.screen = 0;
                        this.statusText = this.checkNetworkText[this.languageIndex - 1];
                        this.connectRequested = true;
                        break;
                     }
                     if (!this.userName.equalsIgnoreCase("") && this.password.equalsIgnoreCase("")) {
                        this.loginField = 2;
                     }
                     break;
                  case 2:
                     // The symbol table only inserts into the two text fields, so it is not
                     // offered on rows 3 to 5.
                     if (this.loginField <= 2) {
                        this.symbolPickerOpen = true;
                        this.activeField = 0;
                     }
                     break;
                  case 3:
                     // Remember the current settings so they can be restored
                     this.returnToLogin = true;
                     this.screen = 5;
                     this.savedTheme = this.theme;
                     this.savedLanguage = this.languageIndex;
                     this.savedAvatarSize = this.avatarSize;
                     break;
                  case 4:
                     this.screen = 4;
                     break;
                  case 5:
                     this.inputDialogOpen = true;
                     this.inputText = "";
                     this.caretPos = 0;
                     this.dialogMessage = this.reportBugsTitle[this.languageIndex - 1];
                     this.reportEditing = true;
                     break;
                  case 6:
                     this.screen = 11;
                     break;
                  case 7:
                     this.dialogMessage = this.exitPrompt[this.languageIndex - 1];
                     this.dialogType = 1;
                     this.dialogShown = true;
                     this.confirmYes = true;
                     break;
                  default:
                     break;
               }
               this.menuOpen = false;
               return;
            case -2:
               // Menu navigation wraps around at both ends, unlike the login rows.
               if (this.menuIndex < this.activeCommands.length - 1) {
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
               this.menuIndex = (byte) (this.activeCommands.length - 1);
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
                           this.inviteFromLogin = true;
                           break;
                        case 1:
                           if (!this.userName.equalsIgnoreCase("") && !this.password.equalsIgnoreCase("")) {
                              this.screen = 0;
                              this.statusText = this.checkNetworkText[this.languageIndex - 1];
                              this.connectRequested = true;
                              break;
                           }
                           if (!this.userName.equalsIgnoreCase("") && this.password.equalsIgnoreCase("")) {
                              this.loginField = 2;
                           }
                           break;
                        case 2:
                           if (this.loginField <= 2) {
                              this.symbolPickerOpen = true;
                              this.activeField = 0;
                           }
                           break;
                        case 3:
                           // Saves the current settings so they can be restored, as in the
                           // select-key branch above.
                           this.returnToLogin = true;
                           this.screen = 5;
                           this.savedTheme = this.theme;
                           this.savedLanguage = this.languageIndex;
                           this.savedAvatarSize = this.avatarSize;
                           break;
                        case 4:
                           this.screen = 4;
                           break;
                        case 5:
                           this.inputDialogOpen = true;
                           this.inputText = "";
                           this.caretPos = 0;
                           this.dialogMessage = this.reportBugsTitle[this.languageIndex - 1];
                           this.reportEditing = true;
                           break;
                        case 6:
                           this.screen = 11;
                           break;
                        case 7:
                           this.dialogMessage = this.exitPrompt[this.languageIndex - 1];
                           this.dialogType = 1;
                           this.dialogShown = true;
                           this.confirmYes = true;
                           break;
                        default:
                           break;
                     }
                     this.menuOpen = false;
                     return;
                  case -202:
                     this.menuOpen = !this.menuOpen;
                     this.menuIndex = 0;
                     this.activeCommands = this.loginMenuLabels[this.languageIndex - 1];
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
            if (this.loginField == 1) {
               if (this.userName.length() > 0) {
                  if (this.userCursor == 0) {
                     this.userName = this.removeCharAt(this.userName, this.userCursor);
                  } else {
                     this.userName = this.removeCharAt(this.userName, this.userCursor);
                     this.userCursor--;
                  }
                  this.deleteKeyHeld = true;
               } else {
                  this.dialogMessage = this.exitPrompt[this.languageIndex - 1];
                  this.dialogType = 1;
                  this.dialogShown = true;
                  this.confirmYes = true;
               }
            }
            if (this.loginField == 2) {
               if (this.password.length() > 0) {
                  if (this.passwordCursor == 0) {
                     this.password = this.removeCharAt(this.password, this.passwordCursor);
                     // The masked copy is edited at the same index so its length stays equal to
                     // the real password.
                     this.maskedPassword = this.removeCharAt(this.maskedPassword, this.passwordCursor);
                  } else {
                     this.password = this.removeCharAt(this.password, this.passwordCursor);
                     this.maskedPassword = this.removeCharAt(this.maskedPassword, this.passwordCursor);
                     this.passwordCursor--;
                  }
                  this.deleteKeyHeld = true;
               } else {
                  this.dialogMessage = this.exitPrompt[this.languageIndex - 1];
                  this.dialogType = 1;
                  this.dialogShown = true;
                  this.confirmYes = true;
               }
            }
            // On the checkbox and connect rows there is nothing to delete, so the back key always
            // offers to exit.
            if (this.loginField > 2) {
               this.dialogMessage = this.exitPrompt[this.languageIndex - 1];
               this.dialogType = 1;
               this.dialogShown = true;
               this.confirmYes = true;
            }
            return;
         case -203:
            switch (this.loginField) {
               case 1:
                  if (this.userName.length() == 0) {
                     // An empty login field opens the platform text editor. Constraint 0 allows
                     // any text up to 127 characters. Command types 4 and 3 are OK and CANCEL.
                     Form form = new Form("Input");
                     TextField field = new TextField("Input", "", 127, TextField.ANY);
                     Command command = new Command("Ok", Command.OK, 2);
                     Command command1 = new Command("CanCel", Command.CANCEL, 2);
                     form.addCommand(command);
                     form.addCommand(command1);
                     form.append(field);
                     form.setCommandListener(new UserNameInputListener(this, command, field));
                     this.midlet.display.setCurrent(form);
                     return;
                  }
                  if (!this.userName.equalsIgnoreCase("") && !this.password.equalsIgnoreCase("")) {
                     this.screen = 0;
                     this.statusText = this.checkNetworkText[this.languageIndex - 1];
                     this.connectRequested = true;
                     return;
                  }
                  if (!this.userName.equalsIgnoreCase("") && this.password.equalsIgnoreCase("")) {
                     this.loginField = 2;
                     this.keyHintVisible = false;
                     this.keyHintTicks = 0;
                  }
                  return;
               case 2:
                  if (this.password.length() == 0) {
                     Form form = new Form("Input");
                     // Constraint 65536 is TextField.PASSWORD, so the platform editor masks the
                     // entry.
                     TextField field = new TextField("Input", "", 127, TextField.PASSWORD);
                     Command command = new Command("Ok", Command.OK, 2);
                     Command command1 = new Command("Cancel", Command.CANCEL, 2);
                     form.addCommand(command);
                     form.addCommand(command1);
                     form.append(field);
                     form.setCommandListener(new PasswordInputListener(this, command, field));
                     this.midlet.display.setCurrent(form);
                     return;
                  }
                  if (!this.userName.equalsIgnoreCase("") && !this.password.equalsIgnoreCase("")) {
                     this.screen = 0;
                     this.statusText = this.checkNetworkText[this.languageIndex - 1];
                     this.connectRequested = true;
                     return;
                  }
                  // A password with no login moves focus back to the login field.
                  if (this.userName.equalsIgnoreCase("") && !this.password.equalsIgnoreCase("")) {
                     this.loginField = 1;
                     this.keyHintVisible = false;
                     this.keyHintTicks = 0;
                  }
                  return;
               case 3:
                  this.invisibleLogin = !this.invisibleLogin;
                  return;
               case 4:
                  this.rememberAccount = !this.rememberAccount;
                  return;
               case 5:
                  this.screen = 0;
                  this.statusText = this.checkNetworkText[this.languageIndex - 1];
                  this.connectRequested = true;
                  return;
               default:
                  return;
            }
         case -201:
            this.menuOpen = !this.menuOpen;
            this.menuIndex = 0;
            this.activeCommands = this.loginMenuLabels[this.languageIndex - 1];
            return;
         default:
            // Raw key codes are checked here for keys that arrive without a mapped soft-key code.
            switch (keyCode) {
               // Here -22 deletes, whereas with the menu open the same code closes the menu.
               case -22:
               case -8:
               case 8:
                  if (this.loginField == 1) {
                     if (this.userCursor == 0) {
                        this.userName = this.removeCharAt(this.userName, this.userCursor);
                     } else {
                        this.userName = this.removeCharAt(this.userName, this.userCursor);
                        this.userCursor--;
                     }
                     this.deleteKeyHeld = true;
                  }
                  if (this.loginField == 2) {
                     if (this.passwordCursor == 0) {
                        this.password = this.removeCharAt(this.password, this.passwordCursor);
                        this.maskedPassword = this.removeCharAt(this.maskedPassword, this.passwordCursor);
                     } else {
                        this.password = this.removeCharAt(this.password, this.passwordCursor);
                        this.maskedPassword = this.removeCharAt(this.maskedPassword, this.passwordCursor);
                        this.passwordCursor--;
                     }
                     this.deleteKeyHeld = true;
                  }
                  if (this.loginField > 2) {
                     this.dialogMessage = this.exitPrompt[this.languageIndex - 1];
                     this.dialogType = 1;
                     this.dialogShown = true;
                     this.confirmYes = true;
                  }
                  return;
               case -21:
                  this.menuOpen = !this.menuOpen;
                  this.menuIndex = 0;
                  this.activeCommands = this.loginMenuLabels[this.languageIndex - 1];
                  return;
               case -5:
               case 10:
                  switch (this.loginField) {
                     case 1:
                        if (this.userName.length() == 0) {
                           Form form = new Form("Input");
                           TextField field = new TextField("Input", "", 127, TextField.ANY);
                           Command command = new Command("Ok", Command.OK, 2);
                           Command command1 = new Command("CanCel", Command.CANCEL, 2);
                           form.addCommand(command);
                           form.addCommand(command1);
                           form.append(field);
                           // Same form and listener as the soft-key path.
                           form.setCommandListener(new UserNameInputListener(this, command, field));
                           this.midlet.display.setCurrent(form);
                           return;
                        }
                        if (!this.userName.equalsIgnoreCase("") && !this.password.equalsIgnoreCase("")) {
                           this.screen = 0;
                           this.statusText = this.checkNetworkText[this.languageIndex - 1];
                           this.connectRequested = true;
                           return;
                        }
                        if (!this.userName.equalsIgnoreCase("") && this.password.equalsIgnoreCase("")) {
                           this.loginField = 2;
                           this.keyHintVisible = false;
                           this.keyHintTicks = 0;
                        }
                        return;
                     case 2:
                        if (this.password.length() == 0) {
                           Form form = new Form("Input");
                           TextField field = new TextField("Input", "", 127, TextField.PASSWORD);
                           Command command = new Command("Ok", Command.OK, 2);
                           Command command1 = new Command("Cancel", Command.CANCEL, 2);
                           form.addCommand(command);
                           form.addCommand(command1);
                           form.append(field);
                           form.setCommandListener(new PasswordInputListener(this, command, field));
                           this.midlet.display.setCurrent(form);
                           return;
                        }
                        if (!this.userName.equalsIgnoreCase("") && !this.password.equalsIgnoreCase("")) {
                           this.screen = 0;
                           this.statusText = this.checkNetworkText[this.languageIndex - 1];
                           this.connectRequested = true;
                           return;
                        }
                        if (this.userName.equalsIgnoreCase("") && !this.password.equalsIgnoreCase("")) {
                           this.loginField = 1;
                           this.keyHintVisible = false;
                           this.keyHintTicks = 0;
                        }
                        return;
                     case 3:
                        this.invisibleLogin = !this.invisibleLogin;
                        return;
                     case 4:
                        this.rememberAccount = !this.rememberAccount;
                        return;
                     case 5:
                        this.screen = 0;
                        this.statusText = this.checkNetworkText[this.languageIndex - 1];
                        this.connectRequested = true;
                        return;
                     default:
                        return;
                  }
               case -4:
                  // The cursor may stop one past the last character, which is the insertion point
                  // at the end.
                  if (this.loginField == 1 && this.userCursor < this.userName.length()) {
                     this.userCursor++;
                  }
                  if (this.loginField == 2 && this.passwordCursor < this.password.length()) {
                     this.passwordCursor++;
                  }
                  // Clearing the last tapped key makes the next multi-tap press start a new
                  // character instead of cycling the previous one.
                  this.lastTapKey = -1;
                  this.rightKeyHeld = true;
                  return;
               case -3:
                  if (this.loginField == 1 && this.userCursor > 0) {
                     this.userCursor--;
                  }
                  if (this.loginField == 2 && this.passwordCursor > 0) {
                     this.passwordCursor--;
                  }
                  this.lastTapKey = -1;
                  this.leftKeyHeld = true;
                  return;
               case -2:
                  this.keyHintVisible = false;
                  this.keyHintTicks = 0;
                  // Leaving the password field rebuilds the mask from the real length, so "abc"
                  // becomes "***".
                  if (this.loginField == 2) {
                     // Rebuild the masked password
                     this.maskedPassword = "";
                     for (int n = 0; n < this.password.length(); n++) {
                        this.maskedPassword = this.maskedPassword + "*";
                     }
                  }
                  // Row movement stops at 1 and 5 and does not wrap.
                  if (this.loginField < 5) {
                     this.loginField++;
                  }
                  this.lastTapKey = -1;
                  return;
               case -1:
                  if (this.loginField > 1) {
                     this.loginField--;
                  }
                  this.keyHintVisible = false;
                  this.keyHintTicks = 0;
                  this.lastTapKey = -1;
                  return;
               case Canvas.KEY_POUND:
                  // '#' cycles lower case, upper case and digits
                  this.inputMode++;
                  if (this.inputMode > 3) {
                     this.inputMode = 1;
                  }
                  return;
               case Canvas.KEY_STAR:
                  if (this.loginField <= 2) {
                     this.symbolPickerOpen = true;
                     this.activeField = 0;
                  }
                  return;
               default:
                  // With multi-tap off, each key is handled once by typeCharacter; otherwise the
                  // input mode picks the character table or plain digits.
                  if (!this.advancedInput) {
                     this.typeCharacter(keyCode);
                     return;
                  }
                  switch (this.inputMode) {
                     case 1:
                        this.handleMultiTapKey(this.lowerKeyMap, keyCode);
                        return;
                     case 2:
                        this.handleMultiTapKey(this.upperKeyMap, keyCode);
                        return;
                     case 3:
                        this.handleDigit(keyCode);
                        return;
                     default:
                        return;
                  }
            }
      }
   }

   // Key handling for the conference invitation list.
   private void handleConferenceInviteKey(int mappedKey, int keyCode) {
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
               // The group index refers to the current groups, which is the search result
               // list while searching. A non-numeric entry would throw NumberFormatException.
               EntryList group = (EntryList) this.groups.elementAt(Integer.parseInt(this.listEntries[this.listCursor]));
               // Toggling a group adds or removes every member name, and the group label records
               // that the whole group was chosen.
               if (this.invitedGroups.contains(group.label)) {
                  for (int n = 0; n < group.items.size(); n++) {
                     Contact contact = (Contact) group.items.elementAt(n);
                     // Vector.removeElement drops only the first matching name, so a name added
                     // both singly and through the group stays listed once.
                     this.invitedNames.removeElement(contact.name);
                  }
                  this.invitedGroups.removeElement(group.label);
                  return;
               }
               for (int n = 0; n < group.items.size(); n++) {
                  Contact contact = (Contact) group.items.elementAt(n);
                  this.invitedNames.addElement(contact.name);
               }
               this.invitedGroups.addElement(group.label);
               return;
            }
         case -2:
            // The cursor moves down only while it stays inside the list and inside the visible
            // rows. Otherwise the window shifts by changing inviteListTop.
            if (this.listCursor < this.inviteRowsVisible - 1 && this.listCursor - this.inviteListTop < this.inviteRowCount - 1) {
               this.listCursor++;
               return;
            }
            if (this.inviteListTop + this.inviteRowCount > this.inviteRowsVisible) {
               this.inviteListTop--;
            }
            return;
         case -1:
            if (this.listCursor > 0) {
               this.listCursor--;
               return;
            }
            // Moving up raises inviteListTop only while it is below 0.
            if (this.inviteListTop < 0) {
               this.inviteListTop++;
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
                     EntryList group = (EntryList) this.groups.elementAt(Integer.parseInt(this.listEntries[this.listCursor]));
                     if (this.invitedGroups.contains(group.label)) {
                        for (int n = 0; n < group.items.size(); n++) {
                           Contact contact = (Contact) group.items.elementAt(n);
                           this.invitedNames.removeElement(contact.name);
                        }
                        this.invitedGroups.removeElement(group.label);
                        return;
                     }
                     for (int n = 0; n < group.items.size(); n++) {
                        Contact contact = (Contact) group.items.elementAt(n);
                        this.invitedNames.addElement(contact.name);
                     }
                     this.invitedGroups.addElement(group.label);
                     return;
                  }
               case -202:
                  // While searching, the back key edits the search text and filters again from the
                  // top. Otherwise it leaves the list and drops any pending selection.
                  if (this.filtering) {
                     this.filterText = this.removeCharAt(this.filterText, this.filterCursor);
                     if (this.filterCursor > 0) {
                        this.filterCursor--;
                     }
                     this.listCursor = 0;
                     this.filterEntries(this.filterText);
                     this.scrollOffset = 0;
                     return;
                  }
                  this.screen = 2;
                  this.invitedGroups.removeAllElements();
                  this.invitedNames.removeAllElements();
                  return;
               case -201:
                  // Leaving search restores the full list saved when the search started.
                  if (this.filtering) {
                     this.filtering = false;
                     this.groups = this.allGroups;
                     this.listCursor = 0;
                     return;
                  }
                  // With nobody selected, no invitation is sent, but the list still closes.
                  if (this.invitedNames.size() > 0) {
                     if (this.newConference) {
                        this.currentBuddy = new Contact();
                        // Title example: login "an" with counter 0 gives "[an-0]". The same string
                        // is used as the window key, the room name and the conference title.
                        this.currentBuddy.name = "[" + this.userName + "-" + this.conferenceCounter + "]";
                        this.currentBuddy.status = 1;
                        this.conferenceWindow = new ChannelWindow(this.currentBuddy);
                        this.conferenceWindow.joined = true;
                        // The room id adds the current time in milliseconds to the login, so
                        // conferences with the same counter value still get different ids.
                        this.conferenceWindow.name = this.userName + "-" + new Date().getTime();
                        // The new conference takes the next room number, and its decimal string is
                        // the key into chatIndexMap.
                        this.tabCount++;
                        this.chatIndexMap.put("" + this.tabCount,
                              "[" + this.userName + "-" + this.conferenceCounter + "]");
                        this.joinedRooms.put(this.conferenceWindow.name,
                              "[" + this.userName + "-" + this.conferenceCounter + "]");
                        // The names are copied into an array before the invitation vectors are
                        // cleared below, because sendConferenceInvite needs them afterwards.
                        String[] names = new String[this.invitedNames.size()];
                        for (int n = 0; n < this.invitedNames.size(); n++) {
                           names[n] = (String) this.invitedNames.elementAt(n);
                        }
                        if (!this.activated || this.keypadId == 2) {
                           this.chatClient.sendSlotQuery("" + this.tabCount);
                        }
                        this.chatBoxes.put(this.currentBuddy.name, this.conferenceWindow);
                        this.invitedGroups.removeAllElements();
                        this.invitedNames.removeAllElements();
                        this.conferenceCounter++;
                        // The last argument is true for a newly created conference and false when
                        // inviting into an existing one.
                        this.chatClient.sendConferenceInvite(this.conferenceWindow.name, this.userName, names, "Join My Conference ...", true);
                     } else {
                        // An existing conference is found through the current room number, then
                        // its name, then its window. The room number must have an entry in
                        // chatIndexMap.
                        this.conferenceWindow = (ChannelWindow) this.chatBoxes.get(this.chatIndexMap.get("" + this.activeTab)
                              .toString());
                        String[] names = new String[this.invitedNames.size()];
                        for (int n = 0; n < this.invitedNames.size(); n++) {
                           names[n] = (String) this.invitedNames.elementAt(n);
                        }
                        this.invitedGroups.removeAllElements();
                        this.invitedNames.removeAllElements();
                        this.chatClient.sendConferenceInvite(this.conferenceWindow.name, this.userName, names, "Join My Conference ...", false);
                     }
                  }
                  this.screen = 2;
                  return;
               default:
                  // Any other key starts a search over the contacts
                  if (!this.filtering) {
                     this.filtering = true;
                     this.filterCursor = 0;
                     this.filterText = "";
                     // The full list is saved once, when search mode starts, so repeated keys do
                     // not overwrite it with the result list.
                     this.allGroups = this.groups;
                     this.groups = this.filtered;
                  }
                  switch (keyCode) {
                     // '#' changes the input mode and does not filter again.
                     case Canvas.KEY_POUND:
                        this.inputMode++;
                        if (this.inputMode > 3) {
                           this.inputMode = 1;
                        }
                        return;
                     default:
                        if (!this.advancedInput) {
                           this.typeCharacter(keyCode);
                        } else {
                           switch (this.inputMode) {
                              case 1:
                                 this.handleMultiTapKey(this.lowerKeyMap, keyCode);
                                 break;
                              case 2:
                                 this.handleMultiTapKey(this.upperKeyMap, keyCode);
                                 break;
                              case 3:
                                 this.handleDigit(keyCode);
                                 break;
                              default:
                                 break;
                           }
                        }
                        // After each typed key, the filter is run again and the cursor returns to
                        // the first match.
                        if (this.filtering) {
                           this.listCursor = 0;
                           this.filterEntries(this.filterText);
                        }
                        return;
                  }
            }
      }
   }

   // Key handling for the room list; digit keys jump straight to a room.
   private void handleChatListKey(int mappedKey, int keyCode) {
      switch (keyCode) {
         // Left and right close the list. Left also selects the default room 1. Both break instead
         // of returning, so the mapped-key checks below still run.
         case -4:
            this.activeField = 0;
            this.screen = 2;
            break;
         case -3:
            this.activeField = 0;
            this.screen = 2;
            this.activeTab = 1;
            break;
         case -2:
            // Up and down wrap around across menuSize entries.
            if (this.activeField < this.menuSize - 1) {
               this.activeField++;
               return;
            }
            this.activeField = 0;
            return;
         case -1:
            if (this.activeField > 0) {
               this.activeField--;
               return;
            }
            this.activeField = this.menuSize - 1;
            return;
         default:
            break;
      }
      // Digits 0 to 9 jump to room digit + 2; for example '0' (48) opens room 2 and '3' opens room
      // 5. Room 1 is not reachable this way.
      if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
         this.screen = 2;
         // A digit beyond the last room falls back to the default room 1 and leaves showLastActivity
         // unset.
         if (keyCode - Canvas.KEY_NUM0 + 2 <= this.tabCount) {
            this.activeTab = (byte) (keyCode - Canvas.KEY_NUM0 + 2);
            this.showLastActivity = true;
            return;
         }
         this.activeTab = 1;
         return;
      }
      if (mappedKey == -202) {
         this.activeField = 0;
         this.screen = 2;
         return;
      }
      if (mappedKey == -203 || mappedKey == 225 || mappedKey == -201 || keyCode == -5 || keyCode == 10) {
         this.screen = 2;
         // List entry 0 is room 2, so the room number is activeField + 2. An index past tabCount
         // selects room 1 instead.
         if (this.activeField + 2 <= this.tabCount) {
            this.activeTab = (byte) (this.activeField + 2);
            this.showLastActivity = true;
            return;
         }
         this.activeTab = 1;
      }
   }

    /**
     * Routing order matters: an open confirm dialog gets the key first, then the text input dialog, then
     * the symbol picker. Only after that do the list and chat views see it. keyCode carries the raw key
     * codes; mappedKey is checked for the soft keys -201 to -204.
     */
    private void handleNavKey(int mappedKey, int keyCode) {
        if (this.dialogShown) {
            this.handleDialogKey(mappedKey, keyCode);
            return;
        }
        if (this.inputDialogOpen) {
            this.handleTextKey(mappedKey, keyCode);
            return;
        }
        if (this.symbolPickerOpen) {
            this.handleSymbolKey(mappedKey, keyCode);
            return;
        }
        // -5 and 10 select, -4 and -3 move right and left, and -2 and -1 move down and up. 8
        // deletes a search character.
        switch (keyCode) {
            case -5:
            case 10:
                this.handleKeyAction();
                return;
            case -4:
                this.lastKeyTime = 0L;
                if (!this.menuOpen && !this.emoticonPickerOpen) {
                    if (this.activeTab == 1 && this.filtering) {
                        if (this.filterCursor < this.filterText.length()) {
                            this.filterCursor++;
                        }
                    } else if (this.activeTab < this.tabCount) {
                        if (this.activeTab > 1) {
                            // Every view number from 2 to tabCount needs an entry in
                            // chatIndexMap. The lookup result is turned into a string before
                            // chatWin is checked for null.
                            ChannelWindow chatWin = (ChannelWindow) this.chatBoxes.get(this.chatIndexMap.get(new StringBuffer().append("").append(this.activeTab).toString()).toString());
                            if (chatWin != null) {
                                // State 2 with a non-empty draft means the caret is inside the
                                // draft, so this key moves the caret right. Otherwise it moves to
                                // the next chat.
                                if (chatWin.readMode == 2 && 0 != chatWin.inputText.length()) {
                                    if (chatWin.inputCursor < chatWin.inputText.length()) {
                                        chatWin.inputCursor++;
                                    }
                                    this.rightKeyHeld = true;
                                } else {
                                    this.activeTab++;
                                    this.marqueeOffset = 0;
                                    this.marqueeChars = 0;
                                    this.showLastActivity = true;
                                }
                            }
                        } else {
                            this.activeTab++;
                            this.marqueeOffset = 0;
                            this.marqueeChars = 0;
                            this.showLastActivity = true;
                        }
                        this.pendingReplace = false;
                    } else if (this.tabCount > 1) {
                        ChannelWindow chatWin = (ChannelWindow) this.chatBoxes.get(this.chatIndexMap.get(new StringBuffer().append("").append(this.activeTab).toString()).toString());
                        if (chatWin != null) {
                            if (chatWin.readMode == 2 && 0 != chatWin.inputText.length()) {
                                if (chatWin.inputCursor < chatWin.inputText.length()) {
                                    chatWin.inputCursor++;
                                }
                                this.rightKeyHeld = true;
                            } else {
                                this.activeTab = 1;
                            }
                        }
                        this.pendingReplace = false;
                    }
                    if (this.activeTab == 1) {
                        this.emoticonPickerOpen = false;
                    }
                    if (this.activeTab != 1) {
                        ChannelWindow chatWin = (ChannelWindow) this.chatBoxes.get(this.chatIndexMap.get(new StringBuffer().append("").append(this.activeTab).toString()));
                        if (chatWin != null) {
                            if (chatWin.readMode != 2 || !this.tabScrolledRight) {
                                if (this.activeTab == 1) {
                                    this.visibleItemCount = this.getHeight() / this.boldFont.getHeight() - 3;
                                } else {
                                    // In a chat view one font row is reserved; the contact list
                                    // reserves three. For example, a 200 px canvas with a 20 px
                                    // font gives visibleItemCount 9.
                                    this.visibleItemCount = this.getHeight() / this.boldFont.getHeight() - 1;
                                }
                                // Scroll so the newest visibleItemCount - 4 messages are visible. With
                                // visibleItemCount 9 and 12 messages, scroll becomes 7; with 5 or
                                // fewer messages it stays 0.
                                if (chatWin.lines.size() > this.visibleItemCount - 4) {
                                    chatWin.scroll = (byte) (chatWin.lines.size() - (this.visibleItemCount - 4));
                                } else {
                                    chatWin.scroll = 0;
                                }
                                this.tabScrolledRight = true;
                            }
                            // request the contact's avatar once, sized to the current avatar scale
                            if (this.avatarSize != 1 && !this.avatarCache.containsKey(chatWin.info.name)) {
                                this.avatarCache.put(chatWin.info.name, Image.createImage(2, 2));
                                this.chatClient.sendAvatarRequest(new StringBuffer().append("").append(this.activeTab).toString(),
                                        new StringBuffer().append("a").append(this.avatarSize * 12).append("x")
                                        .append(this.avatarSize * 12).toString(), chatWin.info.name);
                            }
                        }
                        return;
                    }
                } else if (this.emoticonPickerOpen) {
                    // The emoticon picker has 60 cells, 0 to 59; moving right from 59 wraps to 0.
                    if (this.cellIndex < 59) {
                        this.cellIndex++;
                        return;
                    }
                    this.cellIndex = 0;
                }
                return;
            case -3:
                if (!this.menuOpen && !this.emoticonPickerOpen) {
                    if (this.activeTab > 1) {
                        ChannelWindow chatWin = (ChannelWindow) this.chatBoxes.get(this.chatIndexMap.get(new StringBuffer().append("").append(this.activeTab).toString()).toString());
                        if (chatWin != null) {
                            // In a chat, left first moves the caret back while it is past position
                            // 0 in an input state. Only after that does it move to the previous
                            // view.
                            if (chatWin.readMode >= 2 && chatWin.inputCursor != 0) {
                                if (chatWin.inputCursor > 0) {
                                    chatWin.inputCursor--;
                                }
                                this.leftKeyHeld = true;
                            } else {
                                this.activeTab--;
                                this.marqueeOffset = 0;
                                this.marqueeChars = 0;
                                this.showLastActivity = true;
                            }
                        }
                        this.pendingReplace = false;
                    } else if (this.filtering) {
                        if (this.filterCursor > 0) {
                            this.filterCursor--;
                        }
                    } else {
                        this.activeTab = this.tabCount;
                        this.emoticonPickerOpen = false;
                        this.showLastActivity = true;
                        this.marqueeOffset = 0;
                        this.marqueeChars = 0;
                    }
                    if (this.activeTab != 1) {
                        ChannelWindow chatWin = (ChannelWindow) this.chatBoxes.get(this.chatIndexMap.get(new StringBuffer().append("").append(this.activeTab).toString()).toString());
                        if (chatWin != null) {
                            if (chatWin.readMode != 2 || !this.tabScrolledLeft) {
                                if (this.activeTab == 1) {
                                    this.visibleItemCount = this.getHeight() / this.boldFont.getHeight() - 3;
                                } else {
                                    this.visibleItemCount = this.getHeight() / this.boldFont.getHeight() - 1;
                                }
                                if (chatWin.lines.size() > this.visibleItemCount - 4) {
                                    chatWin.scroll = (byte) (chatWin.lines.size() - (this.visibleItemCount - 4));
                                } else {
                                    chatWin.scroll = 0;
                                }
                                this.tabScrolledLeft = true;
                            }
                            if (this.avatarSize != 1 && !this.avatarCache.containsKey(chatWin.info.name)) {
                                this.avatarCache.put(chatWin.info.name, Image.createImage(2, 2));
                                this.chatClient.sendAvatarRequest(new StringBuffer().append("").append(this.activeTab).toString(),
                                        new StringBuffer().append("a").append(this.avatarSize * 12).append("x")
                                        .append(this.avatarSize * 12).toString(), chatWin.info.name);
                            }
                        }
                        return;
                    }
                } else if (this.emoticonPickerOpen) {
                    if (this.cellIndex > 0) {
                        this.cellIndex--;
                        return;
                    }
                    // Moving left from cell 0 wraps to cell 59.
                    this.cellIndex = 59;
                }
                return;
            case -2:
                // While menuOpen is set, the soft-key menu is open. Up and down then move
                // menuIndex through activeCommands, wrapping at both ends.
                if (this.menuOpen) {
                    if (this.menuIndex < this.activeCommands.length - 1) {
                        this.menuIndex++;
                        return;
                    }
                    this.menuIndex = 0;
                    return;
                }
                if (this.activeTab == 1) {
                    this.scrollDownHeld = true;
                    this.scrollKeyHeld = true;
                    this.marqueeTick = 0;
                    // The selection moves down while it stays inside the item count and inside the
                    // listItemCount rows on screen. After that the list offset shifts instead. At the
                    // very end, both reset to the top.
                    if (this.selectedRow < this.visibleItemCount - 1 && this.selectedRow - this.scrollOffset < this.listItemCount - 1) {
                        this.selectedRow++;
                    } else if (this.scrollOffset + this.listItemCount > this.visibleItemCount) {
                        this.scrollOffset--;
                    } else if (this.selectedRow - this.scrollOffset == this.listItemCount - 1) {
                        this.selectedRow = 0;
                        this.scrollOffset = 0;
                    }
                    // Every list move resets tooltipScrollOffset and marqueeDir, and sets marqueeTick to
                    // 0.
                    this.tooltipScrollOffset = 0;
                    this.marqueeDir = -1;
                    return;
                }
                if (this.emoticonPickerOpen) {
                    // the emoticon picker is a 60-cell grid, 12 or 6 cells per row
                    int row = 12;
                    if (this.compactIcons) {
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
                    ChannelWindow chatWin = (ChannelWindow) this.chatBoxes.get(this.chatIndexMap.get(new StringBuffer().append("").append(this.activeTab).toString()).toString());
                    if (chatWin != null) {
                        // State 1 scrolls the history one message at a time. Once the bottom is
                        // reached, or if everything already fits, the window switches to state 2.
                        if (chatWin.readMode == 1) {
                            if (chatWin.lines.size() > this.visibleItemCount - 4) {
                                if (chatWin.scroll < chatWin.lines.size() - (this.visibleItemCount - 4)) {
                                    chatWin.scroll++;
                                    return;
                                }
                                chatWin.readMode = 2;
                                return;
                            }
                            chatWin.readMode = 2;
                            return;
                        }
                        // From state 2 or higher, moving down opens screen 13. Before that it
                        // clears the window's lastActivity and sets activeField to 0.
                        if (chatWin.readMode < 2) {
                            chatWin.readMode++;
                            return;
                        }
                        this.activeField = 0;
                        chatWin.lastActivity = "";
                        this.screen = 13;
                    }
                }
                return;
            case -1:
                if (this.menuOpen) {
                    if (this.menuIndex > 0) {
                        this.menuIndex--;
                        return;
                    }
                    this.menuIndex = (byte) (this.activeCommands.length - 1);
                    return;
                }
                if (this.activeTab == 1) {
                    this.scrollUpHeld = true;
                    this.scrollKeyHeld = true;
                    this.marqueeTick = 0;
                    if (this.selectedRow > 0) {
                        this.selectedRow--;
                    } else if (this.scrollOffset < 0) {
                        this.scrollOffset++;
                    } else if (this.selectedRow == 0) {
                        // Up from the first row wraps to the last item. When there are more items
                        // than visible rows, the offset is recomputed so that item is on screen.
                        if (this.visibleItemCount < this.listItemCount) {
                            this.selectedRow = this.visibleItemCount - 1;
                            this.scrollOffset = this.visibleItemCount - (this.listItemCount - 1) - 1;
                        } else {
                            this.selectedRow = this.listItemCount - 1;
                            this.scrollOffset = 0;
                        }
                    }
                    this.tooltipScrollOffset = 0;
                    this.marqueeDir = -1;
                    return;
                }
                if (this.emoticonPickerOpen) {
                    int row = 12;
                    if (this.compactIcons) {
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
                    ChannelWindow chatWin = (ChannelWindow) this.chatBoxes.get(this.chatIndexMap.get(new StringBuffer().append("").append(this.activeTab).toString()).toString());
                    if (chatWin != null) {
                        if (chatWin.readMode == 1) {
                            if (chatWin.lines.size() > this.visibleItemCount - 4) {
                                // Scrolling up in state 1 stops at 0 and then switches to state 2,
                                // the same as reaching the bottom going down.
                                if (chatWin.scroll <= chatWin.lines.size() - (this.visibleItemCount - 4)) {
                                    if (chatWin.scroll > 0) {
                                        chatWin.scroll--;
                                        return;
                                    }
                                    chatWin.readMode = 2;
                                    return;
                                }
                                chatWin.readMode = 2;
                                return;
                            }
                            chatWin.readMode = 2;
                            return;
                        }
                        // States above 1 step back one at a time; state 1 and below end in state
                        // 2.
                        if (chatWin.readMode > 1) {
                            chatWin.readMode--;
                            return;
                        }
                        chatWin.readMode = 2;
                    }
                }
                return;
            case 8:
                this.deleteInputChar();
                return;
            default:
                switch (mappedKey) {
                    case -204:
                        this.deleteInputChar();
                        return;
                    case -203:
                        this.handleKeyAction();
                        return;
                    case -202:
                        if (this.activeTab > 1) {
                            ChannelWindow chatWin = (ChannelWindow) this.chatBoxes.get(this.chatIndexMap.get(new StringBuffer().append("").append(this.activeTab).toString()).toString());
                            if (chatWin != null) {
                                // With the emoticon picker open, the clear key only closes it. The
                                // draft is left alone.
                                if (this.emoticonPickerOpen) {
                                    this.emoticonPickerOpen = false;
                                    return;
                                }
                                if (!this.menuOpen) {
                                    if (chatWin != null) {
                                        // While editing a non-empty draft, the character at the
                                        // cursor is removed and the cursor steps back. With no
                                        // draft, or in another state, the chat is closed instead.
                                        if (chatWin.readMode == 2 && chatWin.inputText.length() > 0) {
                                            chatWin.inputText = this.removeCharAt(chatWin.inputText, chatWin.inputCursor);
                                            if (chatWin.inputCursor > 0) {
                                                chatWin.inputCursor--;
                                            }
                                            this.deleteKeyHeld = true;
                                        } else {
                                            this.closeChat(chatWin);
                                        }
                                    }
                                    if (chatWin != null && chatWin.inputText.length() == 0) {
                                        return;
                                    }
                                } else {
                                    this.menuOpen = false;
                                    this.menuIndex = 0;
                                }
                            }
                            return;
                        }
                        // In search mode, clear edits the search text, refilters, and moves the
                        // selection to the first row. An empty search text leaves everything
                        // unchanged.
                        if (this.filtering) {
                            if (this.filterText.length() > 0) {
                                this.filterText = this.removeCharAt(this.filterText, this.filterCursor);
                                if (this.filterCursor > 0) {
                                    this.filterCursor--;
                                }
                                this.filterEntries(this.filterText);
                                this.selectedRow = 0;
                                return;
                            }
                        } else {
                            if (!this.menuOpen) {
                                // languageIndex is 1-based and picks the Vietnamese (1) or English
                                // (2) label. It must stay within the label arrays.
                                this.dialogMessage = this.logoutConfirmLabels[this.languageIndex - 1];
                                this.dialogType = 2;
                                this.menuOpen = false;
                                this.dialogShown = true;
                                this.confirmYes = true;
                                return;
                            }
                            this.menuOpen = false;
                            this.menuIndex = 0;
                        }
                        return;
                    case -201:
                        if (this.emoticonPickerOpen) {
                            ChannelWindow chatWin = (ChannelWindow) this.chatBoxes.get(this.chatIndexMap.get(new StringBuffer().append("").append(this.activeTab).toString()).toString());
                            if (chatWin != null) {
                                // The emoticon code is always appended at the end of the draft,
                                // whatever the cursor position. The cursor then moves to the end,
                                // and the window goes to state 2.
                                chatWin.inputText = new StringBuffer().append(chatWin.inputText).append(this.emoticonCodes[this.cellIndex]).toString();
                                this.emoticonPickerOpen = false;
                                chatWin.inputCursor = (byte) chatWin.inputText.length();
                                chatWin.readMode = 2;
                            }
                            this.emoticonPickerOpen = false;
                            return;
                        }
                        if (!this.menuOpen) {
                            this.menuOpen = true;
                            this.menuIndex = 0;
                            if (this.activeTab > 1) {
                                ChannelWindow chatWin = (ChannelWindow) this.chatBoxes.get(this.chatIndexMap.get(new StringBuffer().append("").append(this.activeTab).toString()).toString());
                                if (chatWin != null) {
                                    // Windows whose name starts with "[" get the group menu; all
                                    // others get the emoticon menu.
                                    if (chatWin.info.name.startsWith("[")) {
                                        this.activeCommands = this.groupMenuLabels[this.languageIndex - 1];
                                    } else {
                                        this.activeCommands = this.privateChatMenuLabels[this.languageIndex - 1];
                                    }
                                }
                            } else if (this.filtering) {
                                this.filtering = false;
                                // menuOpen was set true a few lines up, so flipping it here
                                // leaves it false. Leaving the search with this key therefore
                                // restores the full list without opening the menu.
                                this.menuOpen = !this.menuOpen;
                                this.hideOffline = this.savedHideOffline;
                                this.groups = this.allGroups;
                                if (this.savedInputMode > 3) {
                                    this.restoreInputMode();
                                }
                            } else {
                                this.activeCommands = this.mainMenuLabels[this.languageIndex - 1];
                            }
                            this.emoticonPickerOpen = false;
                            return;
                        }
                        if (this.activeTab > 1) {
                            ChannelWindow chatWin = (ChannelWindow) this.chatBoxes.get(this.chatIndexMap.get(new StringBuffer().append("").append(this.activeTab).toString()).toString());
                            if (chatWin != null) {
                                // The two chat menus order their items differently. Closing the
                                // chat is item 5 in the group-chat menu and item 4 in the
                                // private-chat menu. Any change to the label arrays must keep these indices in
                                // step.
                                if (chatWin.joined) {
                                    switch (this.menuIndex) {
                                        case 0:
                                            this.handleLink(chatWin);
                                            break;
                                        case 1:
                                            this.showEmoticonPicker();
                                            break;
                                        case 2:
                                            this.showRoomInfo(chatWin);
                                            break;
                                        case 3:
                                            this.showRoomInvite();
                                            break;
                                        case 4:
                                            this.showSymbolPicker();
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
                                            this.showEmoticonPicker();
                                            return;
                                        case 2:
                                            this.nudgeBuzz(chatWin);
                                            return;
                                        case 3:
                                            this.showSymbolPicker();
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
                                this.toggleHideOffline();
                                break;
                            case 1:
                                this.handleKeyAction();
                                break;
                            case 2:
                                this.showAddContactForm();
                                break;
                            case 3:
                                this.confirmDeleteSelected();
                                break;
                            case 4:
                                this.showStatusScreen();
                                break;
                            case 5:
                                // Menu item 5 sends loginSmsCommand, a space and userName to
                                // smsNumber. The menu closes even when no smsSender is set.
                                if (this.smsSender != null) {
                                    this.smsSender.send(this.smsNumber,
                                            new StringBuffer().append(this.loginSmsCommand).append(" ").append(this.userName)
                                            .toString());
                                }
                                this.menuOpen = false;
                                break;
                            case 6:
                                this.screen = 3;
                                this.menuOpen = false;
                                this.inviteFromLogin = false;
                                break;
                            case 7:
                                this.showNickInput();
                                break;
                            case 8:
                                this.showConferenceInvite();
                                break;
                            case 9:
                                FakeDisplay.getDisplay(this.midlet).setCurrent(null);
                                break;
                            case 10:
                                this.showSettings();
                                break;
                            case 11:
                                this.showLogoutPrompt();
                                break;
                            default:
                                break;
                        }
                        this.menuOpen = false;
                        return;
                    default:
                        if (this.activeTab > 1) {
                            ChannelWindow chatWin = (ChannelWindow) this.chatBoxes.get(this.chatIndexMap.get(new StringBuffer().append("").append(this.activeTab).toString()).toString());
                            if (chatWin != null) {
                                switch (keyCode) {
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
                                        if (chatWin.readMode == 2) {
                                            // Modes 4 and 5 are the Vietnamese modes; there '*'
                                            // changes the tone of the character before the cursor.
                                            // In other modes '*' opens the emoticon picker, and outside
                                            // state 2 it does nothing.
                                            if (this.inputMode >= 4 && this.inputMode <= 5) {
                                                if (chatWin.inputCursor > 0) {
                                                    this.lastChar = chatWin.inputText.charAt(chatWin.inputCursor - 1);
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
                                                    chatWin.inputText = new StringBuffer()
                                                            .append(chatWin.inputText.substring(0, chatWin.inputCursor - 1))
                                                            .append(this.vietnameseChars[this.charIndex])
                                                            .append(chatWin.inputText.substring(chatWin.inputCursor))
                                                            .toString();
                                                }
                                                return;
                                            }
                                            this.showEmoticonPicker();
                                            return;
                                        }
                                        return;
                                    default:
                                        // Any other key in a chat puts the window into state 2,
                                        // the draft, before the character is typed.
                                        chatWin.readMode = 2;
                                        // Without advancedInput the key code is typed directly.
                                        // Otherwise the multi-tap map for the current input mode
                                        // decides the character.
                                        if (!this.advancedInput) {
                                            this.typeCharacter(keyCode);
                                            return;
                                        }
                                        switch (this.inputMode) {
                                            case 1:
                                            case 6:
                                                this.handleMultiTapKey(this.lowerKeyMap, keyCode);
                                                return;
                                            case 2:
                                            case 7:
                                                this.handleMultiTapKey(this.upperKeyMap, keyCode);
                                                return;
                                            case 3:
                                                this.handleDigit(keyCode);
                                                return;
                                            case 4:
                                                this.handleMultiTapKey(this.keyMapVi, keyCode);
                                                return;
                                            case 5:
                                                this.handleMultiTapKey(this.keyMapUpperVi, keyCode);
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
                            this.filterCursor = 0;
                            this.filterText = "";
                            this.allGroups = this.groups;
                            this.groups = this.filtered;
                            this.savedHideOffline = this.hideOffline;
                            this.hideOffline = false;
                            if (this.inputMode > 3) {
                                this.leaveExtendedInputMode();
                            }
                        }
                        switch (keyCode) {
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
                                    this.typeCharacter(keyCode);
                                } else {
                                    switch (this.inputMode) {
                                        case 1:
                                            this.handleMultiTapKey(this.lowerKeyMap, keyCode);
                                            break;
                                        case 2:
                                            this.handleMultiTapKey(this.upperKeyMap, keyCode);
                                            break;
                                        case 3:
                                            this.handleDigit(keyCode);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                // The search results are refiltered after every keystroke, and the
                                // selection returns to the first row.
                                if (this.filtering) {
                                    this.filterEntries(this.filterText);
                                    this.selectedRow = 0;
                                }
                                break;
                        }
                        return;
                }
        }
    }

	/**
	 * Handles keys on the change-status screen. activeField 1 selects the preset, 2 the status text and 3
	 * the flag. Row 3 is reachable only with preset 9, and row 2 only with presets 0 and 9.
	 */
	private void handleStatusKey(int mappedKey, int keyCode)
	{
		switch (mappedKey)
		{
			case -204:
				if (activeField == 2 && customStatusText.length() > 0)
				{
					customStatusText = removeCharAt(customStatusText, statusCursor);
					if (statusCursor > 0)
					{
						statusCursor--;
					}
					deleteKeyHeld = true;
				}
				return;
			// Deletes when the message row is focused and the text is not empty. Otherwise it
			// leaves the screen and restores the preset that was selected before composing.
			case -202:
				if (activeField == 2 && customStatusText.length() > 0)
				{
					customStatusText = removeCharAt(customStatusText, statusCursor);
					if (statusCursor > 0)
					{
						statusCursor--;
					}
					deleteKeyHeld = true;
					return;
				}
				presetIndex = previousPreset;
				statusScreenOpen = false;
				screen = 2;
				return;
			// Sends the message, then falls into the settings save path below. Preset 9 sends the
			// typed text with its flag. Preset 0 sends the text unflagged, but only if it is not
			// empty. Any other preset, and preset 0 with empty text, sends the 1-based code
			// presetIndex + 1.
			case -201:
				statusScreenOpen = false;
				if (presetIndex == 9)
				{
					chatClient.sendStatusText(customStatusText, statusBusyChecked);
				}
				else if (presetIndex == 0 && !customStatusText.equals(""))
				{
					chatClient.sendStatusText(customStatusText, false);
				}
				else
				{
					chatClient.sendStatusCode(presetIndex + 1);
				}
				screen = 2;
				// Makes the save path end on screen 2 instead of the menu.
				returnToLogin = false;
				// handleSettingsKey checks keyCode first, so settings are saved here only when
				// keyCode is not -1 to -4.
				handleSettingsKey(mappedKey, keyCode);
				return;
			default:
				switch (keyCode)
				{
					case -5:
					case 10:
						if (activeField == 3)
						{
							statusBusyChecked = !statusBusyChecked;
							return;
						}
						// Confirming on an empty message row opens a system text box instead, with
						// at most 127 characters and no input constraint.
						if (activeField == 2 && customStatusText.length() == 0)
						{
							Form form = new Form("Input");
							TextField field = new TextField("Input", "", 127, TextField.ANY);
							Command okCommand = new Command("Ok", Command.OK, 2);
							Command cancelCommand = new Command("Cancel", Command.CANCEL, 2);
							form.addCommand(okCommand);
							form.addCommand(cancelCommand);
							form.append(field);
							form.setCommandListener(new StatusTextInputListener(this, okCommand, field));
							midlet.display.setCurrent(form);
						}
						return;
					case -4:
						if (activeField == 2)
						{
							statusCursor++;
							if (statusCursor > customStatusText.length())
							{
								statusCursor = customStatusText.length();
							}
						}
						else
						{
							if (presetIndex < presets.length - 1)
							{
								presetIndex++;
							}
							else
							{
								presetIndex = 0;
							}
							// Only presets 0 and 9 are editable.
							if (presetIndex != 9 && presetIndex != 0)
							{
								customValueEnabled = false;
							}
							else
							{
								customValueEnabled = true;
							}
						}
						rightKeyHeld = true;
						return;
					case -3:
						if (activeField == 2)
						{
							statusCursor--;
							if (statusCursor < 0)
							{
								statusCursor = 0;
							}
						}
						else
						{
							if (presetIndex > 0)
							{
								presetIndex--;
							}
							else
							{
								presetIndex = presets.length - 1;
							}
							if (presetIndex != 9 && presetIndex != 0)
							{
								customValueEnabled = false;
							}
							else
							{
								customValueEnabled = true;
							}
						}
						leftKeyHeld = true;
						return;
					// Moves focus down with wraparound: through rows 1 to 3 for preset 9, and rows
					// 1 to 2 for preset 0. Other presets keep their focus.
					case -2:
						if (presetIndex == 9)
						{
							if (activeField < 3)
							{
								activeField++;
							}
							else
							{
								activeField = 1;
							}
						}
						if (presetIndex == 0)
						{
							if (activeField < 2)
							{
								activeField++;
								return;
							}
							activeField = 1;
						}
						return;
					// Moves focus up with the same wraparound as the down key.
					case -1:
						if (presetIndex == 9)
						{
							if (activeField > 1)
							{
								activeField--;
							}
							else
							{
								activeField = 3;
							}
						}
						if (presetIndex == 0)
						{
							if (activeField > 1)
							{
								activeField--;
								return;
							}
							activeField = 2;
						}
						return;
					case 8:
						if (activeField == 2 && customStatusText.length() > 0)
						{
							customStatusText = removeCharAt(customStatusText, statusCursor);
							if (statusCursor > 0)
							{
								statusCursor--;
							}
							deleteKeyHeld = true;
						}
						return;
					case Canvas.KEY_POUND:
						inputMode++;
						if (inputMode > 7)
						{
							inputMode = 1;
						}
						if (inputMode != 6 && inputMode != 7)
						{
							digitMode = false;
							return;
						}
						digitMode = true;
						return;
					// 42 is '*'. Tone cycling applies only in Vietnamese modes on the message row.
					case Canvas.KEY_STAR:
						if ((inputMode == 4 || inputMode == 5) && activeField == 2)
						{
							if (statusCursor > 0)
							{
								lastChar = customStatusText.charAt(statusCursor - 1);
							}
							else
							{
								// At the start of the text there is no previous character, so a
								// space is looked up instead.
								lastChar = ' ';
							}
							charIndex = -1;
							for (int index = 0; index < vietnameseChars.length; index++)
							{
								if (lastChar == vietnameseChars[index])
								{
									charIndex = index;
									break;
								}
							}
							// vietnameseChars is read in groups of six, and the character before the
							// cursor steps to the next member of its group. For example, index 7
							// becomes 8, and index 11 (11 % 6 == 5) wraps to 6.
							if (charIndex != -1)
							{
								// Tone variants come in groups of six; step to the next one, wrapping within the group
								if (charIndex % 6 == 5)
								{
									charIndex -= 5;
								}
								else
								{
									charIndex++;
								}
								// Replaces only the character just before the cursor, so the
								// message length and statusCursor stay the same.
								customStatusText = new StringBuffer().append(customStatusText.substring(0, statusCursor - 1))
									.append(vietnameseChars[charIndex]).append(customStatusText.substring(statusCursor)).toString();
							}
							return;
						}
						return;
					default:
						// Other keys type text only when the message row is focused. With
						// multi-tap off, the key is passed straight to typeCharacter.
						if (activeField == 2)
						{
							if (!advancedInput)
							{
								typeCharacter(keyCode);
								return;
							}
							switch (inputMode)
							{
								case 1:
								case 6:
									handleMultiTapKey(lowerKeyMap, keyCode);
									return;
								case 2:
								case 7:
									handleMultiTapKey(upperKeyMap, keyCode);
									return;
								case 3:
									handleDigit(keyCode);
									return;
								case 4:
									handleMultiTapKey(keyMapVi, keyCode);
									return;
								case 5:
									handleMultiTapKey(keyMapUpperVi, keyCode);
									return;
								default:
									break;
							}
						}
						return;
				}
		}
	}

	/**
	 * Handles keys on the settings screen. Left and right cycle the selected value within 1..N
	 * with wraparound, and up and down move between settings with wraparound. Soft keys -202 and
	 * -201 discard or save.
	 */
	private void handleSettingsKey(int mappedKey, int keyCode)
	{
		switch (keyCode)
		{
			case -4:
				switch (settingIndex)
				{
					case 0:
						if (settingChoices[settingIndex] < themeNamesVi.length)
						{
							settingChoices[settingIndex]++;
						}
						else
						{
							settingChoices[settingIndex] = 1;
						}
						// The theme is applied at once as a preview. Discarding reverts it from
						// savedTheme.
						theme = (byte) settingChoices[0];
						accentColor = themeAccentColors[theme - 1];
						barColor = themeBarColors[theme - 1];
						activeTabColor = themeTabColors[theme - 1];
						if (languageIndex == 1)
						{
							settingValues[settingIndex] = themeNamesVi[settingChoices[settingIndex] - 1];
							return;
						}
						settingValues[settingIndex] = themeNamesEn[settingChoices[settingIndex] - 1];
						return;
					case 1:
						if (settingChoices[settingIndex] < languageNamesVi.length)
						{
							settingChoices[settingIndex]++;
						}
						else
						{
							settingChoices[settingIndex] = 1;
						}
						// Changing language relabels every value. Entry 6 is relabelled on this
						// path only on devices with pointer events.
						languageIndex = (byte) settingChoices[1];
						if (languageIndex == 1)
						{
							settingValues[0] = themeNamesVi[settingChoices[0] - 1];
							settingValues[1] = languageNamesVi[settingChoices[1] - 1];
							settingValues[2] = yesNoVi[settingChoices[2] - 1];
							settingValues[3] = yesNoVi[settingChoices[3] - 1];
							settingValues[4] = speedNamesVi[settingChoices[4] - 1];
							settingValues[5] = sizeNamesVi[settingChoices[5] - 1];
							if (hasPointerEvents())
							{
								settingValues[6] = yesNoVi[settingChoices[6] - 1];
								return;
							}
							break;
						}
						settingValues[0] = themeNamesEn[settingChoices[0] - 1];
						settingValues[1] = languageNamesEn[settingChoices[1] - 1];
						settingValues[2] = yesNoEn[settingChoices[2] - 1];
						settingValues[3] = yesNoEn[settingChoices[3] - 1];
						settingValues[4] = speedNamesEn[settingChoices[4] - 1];
						settingValues[5] = sizeNamesEn[settingChoices[5] - 1];
						if (hasPointerEvents())
						{
							settingValues[6] = yesNoEn[settingChoices[6] - 1];
							return;
						}
						break;
					case 2:
						if (settingChoices[settingIndex] < yesNoVi.length)
						{
							settingChoices[settingIndex]++;
						}
						else
						{
							settingChoices[settingIndex] = 1;
						}
						// Choosing yes plays the sound as a preview. Media errors are printed and
						// otherwise ignored.
						if (settingChoices[2] == 1)
						{
							try
							{
								if (soundPlayer != null)
								{
									soundPlayer.start();
								}
							}
							catch (MediaException e)
							{
								e.printStackTrace();
							}
						}
						if (languageIndex == 1)
						{
							settingValues[settingIndex] = yesNoVi[settingChoices[settingIndex] - 1];
							return;
						}
						settingValues[settingIndex] = yesNoEn[settingChoices[settingIndex] - 1];
						return;
					case 3:
						if (settingChoices[settingIndex] < yesNoVi.length)
						{
							settingChoices[settingIndex]++;
						}
						else
						{
							settingChoices[settingIndex] = 1;
						}
						if (settingChoices[3] == 1)
						{
							// Choosing yes gives an 800 ms vibration as a preview.
							FakeDisplay.getDisplay(midlet).vibrate(800);
						}
						if (languageIndex == 1)
						{
							settingValues[settingIndex] = yesNoVi[settingChoices[settingIndex] - 1];
							return;
						}
						settingValues[settingIndex] = yesNoEn[settingChoices[settingIndex] - 1];
						return;
					case 4:
						if (settingChoices[settingIndex] < speedNamesVi.length)
						{
							settingChoices[settingIndex]++;
						}
						else
						{
							settingChoices[settingIndex] = 1;
						}
						if (languageIndex == 1)
						{
							settingValues[settingIndex] = speedNamesVi[settingChoices[settingIndex] - 1];
							return;
						}
						settingValues[settingIndex] = speedNamesEn[settingChoices[settingIndex] - 1];
						return;
					case 5:
						if (settingChoices[settingIndex] < sizeNamesVi.length)
						{
							settingChoices[settingIndex]++;
						}
						else
						{
							settingChoices[settingIndex] = 1;
						}
						if (languageIndex == 1)
						{
							settingValues[settingIndex] = sizeNamesVi[settingChoices[settingIndex] - 1];
							return;
						}
						settingValues[settingIndex] = sizeNamesEn[settingChoices[settingIndex] - 1];
						return;
					case 6:
						// The touch option changes only when pointer input is supported.
						if (activated)
						{
							if (settingChoices[settingIndex] < yesNoEn.length)
							{
								settingChoices[settingIndex]++;
							}
							else
							{
								settingChoices[settingIndex] = 1;
							}
							if (languageIndex == 1)
							{
								settingValues[settingIndex] = yesNoVi[settingChoices[settingIndex] - 1];
								return;
							}
							settingValues[settingIndex] = yesNoEn[settingChoices[settingIndex] - 1];
						}
						break;
					default:
						break;
				}
				return;
			case -3:
				switch (settingIndex)
				{
					case 0:
						if (settingChoices[settingIndex] > 1)
						{
							settingChoices[settingIndex]--;
						}
						else
						{
							settingChoices[settingIndex] = themeNamesVi.length;
						}
						theme = (byte) settingChoices[settingIndex];
						accentColor = themeAccentColors[theme - 1];
						barColor = themeBarColors[theme - 1];
						activeTabColor = themeTabColors[theme - 1];
						if (languageIndex == 1)
						{
							settingValues[settingIndex] = themeNamesVi[settingChoices[settingIndex] - 1];
							return;
						}
						settingValues[settingIndex] = themeNamesEn[settingChoices[settingIndex] - 1];
						return;
					case 1:
						if (settingChoices[settingIndex] > 1)
						{
							settingChoices[settingIndex]--;
						}
						else
						{
							settingChoices[settingIndex] = languageNamesVi.length;
						}
						languageIndex = (byte) settingChoices[settingIndex];
						if (languageIndex == 1)
						{
							settingValues[0] = themeNamesVi[settingChoices[0] - 1];
							settingValues[1] = languageNamesVi[settingChoices[1] - 1];
							settingValues[2] = yesNoVi[settingChoices[2] - 1];
							settingValues[3] = yesNoVi[settingChoices[3] - 1];
							settingValues[4] = speedNamesVi[settingChoices[4] - 1];
							settingValues[5] = sizeNamesVi[settingChoices[5] - 1];
							settingValues[6] = yesNoVi[settingChoices[6] - 1];
							return;
						}
						settingValues[0] = themeNamesEn[settingChoices[0] - 1];
						settingValues[1] = languageNamesEn[settingChoices[1] - 1];
						settingValues[2] = yesNoEn[settingChoices[2] - 1];
						settingValues[3] = yesNoEn[settingChoices[3] - 1];
						settingValues[4] = speedNamesEn[settingChoices[4] - 1];
						settingValues[5] = sizeNamesEn[settingChoices[5] - 1];
						settingValues[6] = yesNoEn[settingChoices[6] - 1];
						return;
					case 2:
						if (settingChoices[settingIndex] > 1)
						{
							settingChoices[settingIndex]--;
						}
						else
						{
							settingChoices[settingIndex] = yesNoVi.length;
						}
						if (settingChoices[settingIndex] == 1)
						{
							try
							{
								if (soundPlayer != null)
								{
									soundPlayer.start();
								}
							}
							catch (MediaException e)
							{
								e.printStackTrace();
							}
						}
						if (languageIndex == 1)
						{
							settingValues[settingIndex] = yesNoVi[settingChoices[settingIndex] - 1];
							return;
						}
						settingValues[settingIndex] = yesNoEn[settingChoices[settingIndex] - 1];
						return;
					case 3:
						if (settingChoices[settingIndex] > 1)
						{
							settingChoices[settingIndex]--;
						}
						else
						{
							settingChoices[settingIndex] = yesNoVi.length;
						}
						if (settingChoices[settingIndex] == 1)
						{
							FakeDisplay.getDisplay(midlet).vibrate(800);
						}
						if (languageIndex == 1)
						{
							settingValues[settingIndex] = yesNoVi[settingChoices[settingIndex] - 1];
							return;
						}
						settingValues[settingIndex] = yesNoEn[settingChoices[settingIndex] - 1];
						return;
					case 4:
						if (settingChoices[settingIndex] > 1)
						{
							settingChoices[settingIndex]--;
						}
						else
						{
							settingChoices[settingIndex] = speedNamesVi.length;
						}
						if (languageIndex == 1)
						{
							settingValues[settingIndex] = speedNamesVi[settingChoices[settingIndex] - 1];
							return;
						}
						settingValues[settingIndex] = speedNamesEn[settingChoices[settingIndex] - 1];
						return;
					case 5:
						if (settingChoices[settingIndex] > 1)
						{
							settingChoices[settingIndex]--;
						}
						else
						{
							settingChoices[settingIndex] = sizeNamesVi.length;
						}
						if (languageIndex == 1)
						{
							settingValues[settingIndex] = sizeNamesVi[settingChoices[settingIndex] - 1];
							return;
						}
						settingValues[settingIndex] = sizeNamesEn[settingChoices[settingIndex] - 1];
						return;
					case 6:
						if (activated)
						{
							if (settingChoices[settingIndex] > 1)
							{
								settingChoices[settingIndex]--;
							}
							else
							{
								settingChoices[settingIndex] = yesNoVi.length;
							}
							if (languageIndex == 1)
							{
								settingValues[settingIndex] = yesNoVi[settingChoices[settingIndex] - 1];
								return;
							}
							settingValues[settingIndex] = yesNoEn[settingChoices[settingIndex] - 1];
						}
						break;
					default:
						break;
				}
				return;
			case -2:
				if (settingIndex < settingNames.length - 1)
				{
					settingIndex++;
					return;
				}
				settingIndex = 0;
				return;
			case -1:
				if (settingIndex > 0)
				{
					settingIndex--;
					return;
				}
				settingIndex = settingNames.length - 1;
				return;
			default:
				switch (mappedKey)
				{
					case -202:
						// Discard changes and restore the saved theme and language
						if (returnToLogin)
						{
							screen = 1;
						}
						else
						{
							screen = 2;
						}
						// Theme and language come from the values saved on entry. The other
						// choices are rebuilt from the applied fields, which stay unchanged until
						// a save.
						theme = savedTheme;
						languageIndex = savedLanguage;
						accentColor = themeAccentColors[theme - 1];
						barColor = themeBarColors[theme - 1];
						activeTabColor = themeTabColors[theme - 1];
						settingChoices[0] = theme;
						settingChoices[1] = languageIndex;
						settingChoices[2] = soundOn ? 1 : 2;
						settingChoices[3] = vibrateOn ? 1 : 2;
						settingChoices[4] = keypadSpeed;
						settingChoices[5] = avatarSize;
						settingChoices[6] = keypadId;
						if (languageIndex == 1)
						{
							settingValues[0] = themeNamesVi[settingChoices[0] - 1];
							settingValues[1] = languageNamesVi[settingChoices[1] - 1];
							settingValues[2] = yesNoVi[settingChoices[2] - 1];
							settingValues[3] = yesNoVi[settingChoices[3] - 1];
							settingValues[4] = speedNamesVi[settingChoices[4] - 1];
							settingValues[5] = sizeNamesVi[settingChoices[5] - 1];
							if (hasPointerEvents())
							{
								settingValues[6] = yesNoVi[settingChoices[6] - 1];
								return;
							}
							break;
						}
						settingValues[0] = themeNamesEn[settingChoices[0] - 1];
						settingValues[1] = languageNamesEn[settingChoices[1] - 1];
						settingValues[2] = yesNoEn[settingChoices[2] - 1];
						settingValues[3] = yesNoEn[settingChoices[3] - 1];
						settingValues[4] = speedNamesEn[settingChoices[4] - 1];
						settingValues[5] = sizeNamesEn[settingChoices[5] - 1];
						if (hasPointerEvents())
						{
							settingValues[6] = yesNoEn[settingChoices[6] - 1];
						}
						break;
					case -201:
						// Store the chosen settings and apply them
						deleteStore();
						openStore();
						if (rememberAccount)
						{
							saveRecord(1, userName);
							saveRecord(2, password);
							saveRecord(3, invisibleLogin ? "1" : "0");
							saveRecord(4, "1");
						}
						saveRecord(5, String.valueOf(settingChoices[0]));
						saveRecord(6, String.valueOf(settingChoices[1]));
						saveRecord(7, String.valueOf(settingChoices[2]));
						saveRecord(8, String.valueOf(settingChoices[3]));
						saveRecord(9, String.valueOf(settingChoices[4]));
						saveRecord(11, String.valueOf(settingChoices[5]));
						saveRecord(12, String.valueOf(settingChoices[6]));
						saveRecord(14, customStatusText);
						closeStore();
						// The applied fields are updated only after the store is written.
						theme = (byte) settingChoices[0];
						languageIndex = (byte) settingChoices[1];
						soundOn = settingChoices[2] == 1;
						vibrateOn = settingChoices[3] == 1;
						keypadSpeed = (byte) settingChoices[4];
						avatarSize = (byte) settingChoices[5];
						keypadId = (byte) settingChoices[6];
						// The avatar cache is emptied only when the avatar size differs from the one in
						// effect when settings were opened. Entries built under the old size are
						// therefore not reused.
						if (avatarSize != savedAvatarSize)
						{
							avatarCache.clear();
						}
						// Faster speed gives a shorter delay: 1 gives 1100, 2 gives 800, 3 gives
						// 500. Until the first save the field keeps its initial 1000.
						switch (keypadSpeed)
						{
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
						// Language is 1-based, so language 1 selects entry 0. This matches the
						// Vietnamese names chosen when language == 1.
						aboutLines = aboutInfo[languageIndex - 1];
						presets = statusNames[languageIndex - 1];
						accentColor = themeAccentColors[theme - 1];
						barColor = themeBarColors[theme - 1];
						activeTabColor = themeTabColors[theme - 1];
						if (returnToLogin)
						{
							screen = 1;
							return;
						}
						screen = 2;
						return;
					default:
						break;
				}
				return;
		}
	}

	// Handles the soft keys and the fire key while a confirmation dialog is shown.
	private void handleDialogKey(int mappedKey, int keyCode)
	{
		switch (mappedKey)
		{
		case -202:
			switch (dialogType)
			{
			// Rejecting this dialog also clears signedOffByServer, then falls through to case 1's return to
			// screen 1.
			case 6:
				screen = 1;
				signedOffByServer = false;
				// fall through

			case 1:
				screen = 1;
				break;

			case 2:
			case 3:
			case 5:
				screen = 2;
				break;

			case 7:
				screen = 2;
				chatClient.sendBuddyReject(newContactName, loggedInUser, "");
				break;

			case 8:
			{
				screen = 2;
				chatClient.sendConferenceDecline(inviteRoomId, loggedInUser, "No thank");
				int i;
				// This finds the tab under the name the invitation gave it, "[prefix-n]" (kept in
				// joinedRooms by room id). Tab keys run from "1" to the map size, so the tab must
				// exist for the get below to return non-null.
				for (i = 0; i < chatIndexMap.size() && !chatIndexMap.get(String.valueOf(i + 1)).toString().equals(joinedRooms.get(inviteRoomId)); i++) {}
				chatBoxes.remove(chatIndexMap.get(String.valueOf(i + 1)).toString());
				chatIndexMap.remove(String.valueOf(i + 1));
				shiftTabsDown(i + 1);
				// tabCount counts the open tabs and must drop with every entry removed from
				// chatIndexMap.
				tabCount--;
				break;
			}

			case 10:
				screen = 2;
				break;

			// This returns at once, so dialogShown stays set and no queued dialog is popped.
			case 11:
				return;

			default:
				break;
			}
			dialogShown = false;
			break;

		case -201:
			switch (dialogType)
			{
			case 1:
				// This drops the record store reference and collects garbage before the midlet is
				// destroyed.
				recordStore = null;
				Runtime.getRuntime().gc();
				exitFlag = true;
				midlet.destroyApp(true);
				midlet.notifyDestroyed();
				break;

			case 2:
				try
				{
					// The screen is set before resetState, so the login screen shows even if the
					// reset throws. The exception is swallowed.
					screen = 1;
					resetState();
				}
				catch (Exception ex)
				{
				}
				break;

			case 3:
			{
				Contact entry;
				// Contact rows carry a two-character prefix before the name.
				if ((entry = findEntry(entries[selectedRow].substring(2))) != null)
				{
					chatClient.sendBuddyRemove(entry.name, currentGroup.label);
					removeEntry(entry.name);
				}
				break;
			}

			case 5:
				// The row text of a group entry is its index into groups.
				currentGroup = (EntryList)groups.elementAt(Integer.valueOf(entries[selectedRow]));
				removeGroup(currentGroup.label);
				break;

			case 6:
				// This clears the session locally like resetState, but does not call
				// chatClient.disconnect or clear contacts and the login flags.
				screen = 1;
				signedOffByServer = false;
				connected = false;
				dialogShown = false;
				groups.removeAllElements();
				events.removeAllElements();
				chatBoxes.clear();
				chatIndexMap.clear();
				// Tab 1 always maps to "Yahoo!", so tabCount restarts at 1.
				chatIndexMap.put("1", "Yahoo!");
				tabCount = 1;
				activeTab = 1;
				menuOpen = false;
				hideOffline = false;
				selectedRow = 0;
				scrollOffset = 0;
				inputMode = 1;
				break;

			case 7:
			{
				screen = 2;
				chatClient.sendBuddyAccept(newContactName);
				Contact entry;
				if ((entry = findEntry(newContactName)) == null)
				{
					// An accepted contact that is not yet listed opens the add-contact screen. The
					// name is filled in, its caret is at the end and focus is on the group field.
					// The group defaults to "Friends" only when no groups exist.
					screen = 7;
					nameCaret = newContactName.length();
					groupCaret = 0;
					activeField = 2;
					newContactGroup = groups.size() <= 0 ? "Friends" : "";
				}
				break;
			}

			case 8:
				screen = 2;
				chatClient.sendConferenceAccept(inviteRoomId, loggedInUser);
				break;

			case 10:
				screen = 2;
				chatClient.sendRefresh();
				break;

			case 11:
				screen = 2;
				if (smsSender != null)
				{
					// The SMS body is the keyword, a space and the user id.
					smsSender.send(smsNumber, (new StringBuffer()).append(loginSmsCommand).append(" ").append(loggedInUser).toString());
				}
				break;

			default:
				break;
			}
			dialogShown = false;
			break;

		default:
			break;
		}
		switch (keyCode)
		{
		// Fire acts on the highlighted choice. When confirmYes is true it runs the accept
		// branch, as -201 does, and otherwise the reject branch, as -202 does.
		case -5:
		case 10:
			if (confirmYes)
			{
				switch (dialogType)
				{
				case 1:
					recordStore = null;
					Runtime.getRuntime().gc();
					exitFlag = true;
					midlet.destroyApp(true);
					midlet.notifyDestroyed();
					break;

				case 2:
					try
					{
						screen = 1;
						resetState();
					}
					catch (Exception ex)
					{
					}
					break;

				case 3:
				{
					Contact entry;
					if ((entry = findEntry(entries[selectedRow].substring(2))) != null)
					{
						chatClient.sendBuddyRemove(entry.name, currentGroup.label);
						removeEntry(entry.name);
					}
					break;
				}

				case 5:
					currentGroup = (EntryList)groups.elementAt(Integer.valueOf(entries[selectedRow]));
					removeGroup(currentGroup.label);
					break;

				case 6:
					screen = 1;
					signedOffByServer = false;
					connected = false;
					dialogShown = false;
					groups.removeAllElements();
					events.removeAllElements();
					chatBoxes.clear();
					chatIndexMap.clear();
					chatIndexMap.put("1", "Yahoo!");
					tabCount = 1;
					activeTab = 1;
					menuOpen = false;
					hideOffline = false;
					selectedRow = 0;
					scrollOffset = 0;
					inputMode = 1;
					break;

				case 7:
				{
					screen = 2;
					chatClient.sendBuddyAccept(newContactName);
					Contact entry;
					if ((entry = findEntry(newContactName)) == null)
					{
						screen = 7;
						nameCaret = newContactName.length();
						groupCaret = 0;
						activeField = 2;
						newContactGroup = groups.size() <= 0 ? "Friends" : "";
					}
					break;
				}

				case 8:
					screen = 2;
					chatClient.sendConferenceAccept(inviteRoomId, loggedInUser);
					break;

				case 10:
					screen = 2;
					chatClient.sendRefresh();
					break;

				case 11:
					screen = 2;
					if (smsSender != null)
					{
						smsSender.send(smsNumber, (new StringBuffer()).append(loginSmsCommand).append(" ").append(loggedInUser).toString());
					}
					break;

				default:
					break;
				}
				dialogShown = false;
				break;
			}
			switch (dialogType)
			{
			case 6:
				screen = 1;
				signedOffByServer = false;
				// fall through

			case 1:
				screen = 1;
				break;

			case 2:
			case 3:
			case 5:
				screen = 2;
				break;

			case 7:
				screen = 2;
				chatClient.sendBuddyReject(newContactName, loggedInUser, "");
				break;

			case 8:
			{
				screen = 2;
				chatClient.sendConferenceDecline(inviteRoomId, loggedInUser, "No thank");
				int i;
				// This is the same lookup as the soft-key decline, so the "[prefix-n]" tab must
				// exist.
				for (i = 0; i < chatIndexMap.size() && !chatIndexMap.get(String.valueOf(i + 1)).toString().equals(joinedRooms.get(inviteRoomId)); i++) {}
				chatBoxes.remove(chatIndexMap.get(String.valueOf(i + 1)).toString());
				chatIndexMap.remove(String.valueOf(i + 1));
				shiftTabsDown(i + 1);
				tabCount--;
				break;
			}

			case 10:
				screen = 2;
				break;

			case 11:
				return;

			default:
				break;
			}
			dialogShown = false;
			break;

		// Left and right move the highlight between the two choices.
		case -4:
		case -3:
			confirmYes = !confirmYes;
			break;

		default:
			break;
		}
		// Show the next queued dialog, if any
		if (!dialogShown && screen != 7 && !pendingDialogs.empty())
		{
			// This step is skipped on screen 7 because a kind 7 dialog would overwrite
			// newContactName while it is being edited. The top of the stack, which is the newest
			// entry, is shown first.
			QueuedDialog message = (QueuedDialog)pendingDialogs.lastElement();
			pendingDialogs.removeElementAt(pendingDialogs.size() - 1);
			if (message != null)
			{
				dialogMessage = message.body;
				dialogDetail = message.detail;
				switch (message.kind)
				{
				// Kinds 7 and 8 store the recipient where the accept and reject handlers read it,
				// in newContactName and inviteRoomId.
				case 7:
					newContactName = message.recipient;
					break;
				case 8:
					inviteRoomId = message.recipient;
					break;
				default:
					break;
				}
				dialogShown = true;
				confirmYes = true;
				// dialogType comes straight from the message kind, so kind numbers must match the
				// dialog cases above.
				dialogType = message.kind;
				needsRepaint = true;
			}
			// While disconnected, the popped dialog is dropped rather than shown.
			if (!connected)
			{
				dialogShown = false;
			}
		}
	}

	/**
	 * This logs out and marks the exit. The full reset, which also disconnects, runs only while
	 * connected.
	 */
	public final void requestExit()
	{
		chatClient.sendQuit();
		exitFlag = true;
		if (connected)
			resetState();
	}

	/**
	 * Ends a login the server refused, or a session it closed (MessageProcessor's off:N): the
	 * connection is dropped and the reason, already set as the dialog text, is shown; the dialog's
	 * OK clears the session state. Screen 1 draws the form and this dialog only while syncing is
	 * set; otherwise it puts the network-error text in place of the reason (off:6 comes after the
	 * buddy list has cleared syncing).
	 */
	private void endSessionAndShowReason()
	{
		chatClient.endSession();
		dialogShown = true;
		confirmYes = true;
		syncing = true;
	}

	/**
	 * This returns to a single-tab, logged-out state, with tabCount and activeTab pointing at tab
	 * 1.
	 */
	private void resetState()
	{
		connected = false;
		chatClient.endSession();
		groups.removeAllElements();
		events.removeAllElements();
		chatBoxes.clear();
		chatIndexMap.clear();
		chatIndexMap.put("1", "Yahoo!");
		tabCount = 1;
		activeTab = 1;
		menuOpen = false;
		hideOffline = false;
		selectedRow = 0;
		scrollOffset = 0;
		inputMode = 1;
		retryCount = 0;
		// Set as at start: screen 1 draws the login form only while syncing is set.
		syncing = true;
		activated = false;
		editLines.removeAllElements();
	}

	// Key handling on the add-contact screen (name field and group field).
	private void handleAddContactKey(int mappedKey, int keyCode)
	{
		Form form;
		TextField textField;
		Command ok;
		Command cancel;
		switch (mappedKey)
		{
		// This deletes the character before the caret of the focused field. At caret 0 nothing
		// changes.
		case -204:
			if (activeField == 1)
			{
				if (nameCaret != 0)
				{
					newContactName = removeCharAt(newContactName, nameCaret);
					nameCaret--;
				}
			}
			else if (groupCaret != 0)
			{
				newContactGroup = removeCharAt(newContactGroup, groupCaret);
				groupCaret--;
			}
			deleteKeyHeld = true;
			return;

		// On the group field this toggles the dropdown; a second press takes the highlighted group
		// and moves the caret to its end. On an empty name field it opens a native input form
		// instead.
		case -203:
			if (activeField == 2)
			{
				if (groupListOpen)
				{
					newContactGroup = ((EntryList)groups.elementAt(groupListIndex)).label;
					groupCaret = newContactGroup.length();
					groupListOpen = false;
					return;
				}
				groupListOpen = true;
				return;
			}
			if ((activeField == 1) &&
					(newContactName.length() == 0))
			{
				form = new Form("Input");
				textField = new TextField("Input", "", 127, TextField.ANY);
				ok = new Command("Ok", Command.OK, 2);
				cancel = new Command("Cancel", Command.CANCEL, 2);
				form.addCommand(ok);
				form.addCommand(cancel);
				form.append(textField);
				form.setCommandListener(new ContactNameAltKeyListener(this,
						ok, textField));
				midlet.display.setCurrent(form);
			}
			return;

		// While the focused field has text, this deletes at the caret; at caret 0 removeCharAt
		// removes the first character. With the field empty it leaves the screen and shows the
		// next queued dialog.
		case -202:
			if ((activeField == 1) &&
					(newContactName.length() > 0))
			{
				newContactName = removeCharAt(newContactName, nameCaret);
				if (nameCaret > 0)
				{
					nameCaret--;
				}
				deleteKeyHeld = true;
				return;
			}
			if ((activeField == 2) &&
					(newContactGroup.length() > 0))
			{
				newContactGroup = removeCharAt(newContactGroup, groupCaret);
				if (groupCaret > 0)
				{
					groupCaret--;
				}
				deleteKeyHeld = true;
				return;
			}
			screen = 2;
			if (savedInputMode > 3)
				restoreInputMode();
			if (!pendingDialogs.empty())
			{
				QueuedDialog message = (QueuedDialog)pendingDialogs.lastElement();
				pendingDialogs.removeElementAt(pendingDialogs.size() - 1);
				if (message != null)
				{
					dialogMessage = message.body;
					dialogDetail = message.detail;
					switch (message.kind)
					{
					case 7:
						newContactName = message.recipient;
						break;
					case 8:
						inviteRoomId = message.recipient;
						break;
					default:
						break;
					}
					dialogShown = true;
					confirmYes = true;
					dialogType = message.kind;
				}
			}
			return;

		// A contact is saved only when a name is given. The group defaults to "Friends" and is
		// created when missing, and the server is told only when the name is not already listed.
		case -201:
			if (!(newContactName.equals("")))
			{
				if (newContactGroup.equals(""))
				{
					newContactGroup = "Friends";
				}
				if (findEntry(newContactName) == null)
				{
					Contact info;
					EntryList group;
					if ((group = findGroup(newContactGroup)) != null)
					{
						info = new Contact();
						info.name = newContactName;
						info.status = 9;
						info.description = "";
						info.address = "";
						group.items.addElement(info);
					}
					else
					{
						EntryList newGroup = new EntryList();
						newGroup.label = newContactGroup;
						newGroup.enabled = true;
						info = new Contact();
						info.name = newContactName;
						info.status = 9;
						info.description = "";
						info.address = "";
						newGroup.items.addElement(info);
						groups.addElement(newGroup);
					}
					chatClient.sendBuddyAdd(newContactName, newContactGroup);
				}
			}
			screen = 2;
			if (!pendingDialogs.empty())
			{
				QueuedDialog message = (QueuedDialog)pendingDialogs.lastElement();
				pendingDialogs.removeElementAt(pendingDialogs.size() - 1);
				if (message != null)
				{
					dialogMessage = message.body;
					dialogDetail = message.detail;
					switch (message.kind)
					{
					case 7:
						newContactName = message.recipient;
						break;
					case 8:
						inviteRoomId = message.recipient;
						break;
					default:
						break;
					}
					dialogShown = true;
					confirmYes = true;
					dialogType = message.kind;
				}
			}
			if (savedInputMode > 3)
				restoreInputMode();
			return;

		default:
			switch (keyCode)
			{
			case -5:
			case 10:
				if (activeField == 2)
				{
					if (groupListOpen)
					{
						newContactGroup = ((EntryList)groups.elementAt(groupListIndex)).label;
						groupCaret = newContactGroup.length();
						groupListOpen = false;
						return;
					}
					groupListOpen = true;
					return;
				}
				if ((activeField == 1) &&
						(newContactName.length() == 0))
				{
					form = new Form("Input");
					textField = new TextField("Input", "", 127, TextField.ANY);
					ok = new Command("Ok", Command.OK, 2);
					cancel = new Command("Cancel", Command.CANCEL, 2);
					form.addCommand(ok);
					form.addCommand(cancel);
					form.append(textField);
					form.setCommandListener(new ContactNameFireKeyListener(this,
							ok, textField));
					midlet.display.setCurrent(form);
				}
				return;

			case -4:
				rightKeyHeld = true;
				if (activeField == 1)
				{
					if (nameCaret < newContactName.length())
						nameCaret++;
					return;
				}
				if (!groupListOpen && groupCaret < newContactGroup.length())
					groupCaret++;
				return;

			case -3:
				leftKeyHeld = true;
				if (activeField == 1)
				{
					if (nameCaret > 0)
						nameCaret--;
					return;
				}
				if (!groupListOpen && groupCaret > 0)
					groupCaret--;
				return;

			// Down and up both move focus from the name field to the group field and reset the
			// list scroll. In the open dropdown they step the index within 0 to groups.size() - 1.
			case -2:
				if (activeField == 1)
				{
					activeField = 2;
					keyHintVisible = false;
					keyHintTicks = 0;
					return;
				}
				if (groupListOpen)
				{
					if (groupListIndex < groups.size() - 1)
					{
						groupListIndex++;
						return;
					}
				}
				else
				{
					activeField = 1;
				}
				return;

			case -1:
				if (activeField == 1)
				{
					activeField = 2;
					keyHintVisible = false;
					keyHintTicks = 0;
					return;
				}
				if (groupListOpen)
				{
					if (groupListIndex > 0)
					{
						groupListIndex--;
						return;
					}
				}
				else
				{
					activeField = 1;
				}
				return;

			case 8:
				if (activeField == 1)
				{
					if (nameCaret != 0)
					{
						newContactName = removeCharAt(newContactName, nameCaret);
						nameCaret--;
					}
				}
				else if (groupCaret != 0)
				{
					newContactGroup = removeCharAt(newContactGroup, groupCaret);
					groupCaret--;
				}
				deleteKeyHeld = true;
				return;

			case Canvas.KEY_POUND:
				// '#' cycles the input mode
				inputMode++;
				if (inputMode > 3)
				{
					inputMode = 1;
				}
				return;

			default:
				// Without advanced input, keys go to typeCharacter. Otherwise input mode 1 uses
				// lowercase multi-tap, 2 uppercase and 3 plain digits.
				if (!advancedInput)
				{
					typeCharacter(keyCode);
					return;
				}
				switch (inputMode)
				{
				case 1:
				{
					handleMultiTapKey(lowerKeyMap, keyCode);
					return;
				}

				case 2:
				{
					handleMultiTapKey(upperKeyMap, keyCode);
					return;
				}

				case 3:
				{
					handleDigit(keyCode);
					return;
				}

				default:
					return;
				}
			}
		}
	}

	private void deleteInputChar()
	{
		// A activeTab above 1 is a chat tab whose number keys chatIndexMap, whose name in turn keys
		// chatBoxes. Editing is skipped while the menu is open.
		if (activeTab > 1)
		{
			ChannelWindow channel;
			if ((channel = (ChannelWindow)chatBoxes.get(chatIndexMap.get(new StringBuffer().append("").append(activeTab).toString()).toString())) != null && !menuOpen)
			{
				if (channel.inputText.length() > 0)
				{
					channel.inputText = removeCharAt(channel.inputText, channel.inputCursor);
					if (channel.inputCursor > 0)
					{
						channel.inputCursor--;
					}
					deleteKeyHeld = true;
				}
				if (channel != null)
				{
					channel.inputText.length();
				}
			}
			return;
		}
		// Otherwise the search text is edited, the list is refiltered and the selection moves to
		// the top.
		if (filtering && filterText.length() > 0)
		{
			filterText = removeCharAt(filterText, filterCursor);
			if (filterCursor > 0)
			{
				filterCursor--;
			}
			filterEntries(filterText);
			selectedRow = 0;
		}
	}

	// Inserts the digit of the pressed number key into the field of the current screen.
	private void handleDigit(int digit)
	{
		// digit is a key code where '0' is 48, so digits.charAt(digit - KEY_NUM0) turns 55 into '7'.
		// Codes above 57 would index past the table.
		if (digit < Canvas.KEY_NUM0)
		{
			return;
		}
		switch (screen)
		{
		case 1:
			if (inputDialogOpen)
			{
				// The second insertChar argument picks the field: 0 input dialog text, 1 user id, 6
				// password, 2 search, 3 status message, 4 name, 5 group.
				caretPos = insertChar(digits.charAt(digit - Canvas.KEY_NUM0), 0);
				break;
			}
			if (loginField == 1)
			{
				userCursor = ((byte)insertChar(digits.charAt(digit - Canvas.KEY_NUM0), 1));
			}
			if (loginField == 2)
			{
				passwordCursor = ((byte)insertChar(digits.charAt(digit - Canvas.KEY_NUM0), 6));
				// Each password digit adds one '*', so the mask length matches the password.
				maskedPassword = (new StringBuffer()).append(maskedPassword).append('*').toString();
				pendingReplace = true;
			}
			break;

		case 2:
			if (inputDialogOpen)
			{
				caretPos = insertChar(digits.charAt(digit - Canvas.KEY_NUM0), 0);
				break;
			}
			if (!filtering)
			{
				ChannelWindow channel;
				// Chat input is capped at 127 characters, the same limit as the native input
				// field.
				if ((channel = (ChannelWindow)chatBoxes.get(chatIndexMap.get(new StringBuffer().append("").append(activeTab).toString()))) != null && channel.inputText.length() < 127)
				{
					pendingReplace = true;
					buffer = new StringBuffer(channel.inputText);
					buffer.insert(channel.inputCursor, digits.charAt(digit - Canvas.KEY_NUM0));
					channel.inputText = buffer.toString();
					buffer.delete(0, buffer.capacity());
					buffer = null;
					channel.inputCursor++;
				}
				break;
			}
			// fall through

		case 10:
			// This is also reached from screen 2 while search is active, so digits then go to the
			// search text.
			filterCursor = ((byte)insertChar(digits.charAt(digit - Canvas.KEY_NUM0), 2));
			break;

		case 3:
			// The number is capped at 20 characters.
			if (invitePhone.length() < 20)
			{
				// Once the number is wider than the screen minus two margins of width/12 and 8
				// pixels, it scrolls left by one character. At 240 pixels wide the limit is 240 -
				// 40 - 8 = 192.
				if (smallFont.stringWidth(invitePhone) > getWidth() - (getWidth() / 12 << 1) - 8)
				{
					invitePhone = invitePhone.substring(1);
					invitePhoneCursor--;
				}
				invitePhone = (new StringBuffer()).append(invitePhone.substring(0, invitePhoneCursor)).append(digits.charAt(digit - Canvas.KEY_NUM0)).append(invitePhone.substring(invitePhoneCursor)).toString();
				invitePhoneCursor++;
			}
			break;

		case 6:
			statusCursor = insertChar(digits.charAt(digit - Canvas.KEY_NUM0), 3);
			break;

		case 7:
			if (activeField == 1)
			{
				nameCaret = insertChar(digits.charAt(digit - Canvas.KEY_NUM0), 4);
				break;
			}
			groupCaret = insertChar(digits.charAt(digit - Canvas.KEY_NUM0), 5);
			break;

		case 12:
		{
			buffer = new StringBuffer(editText);
			buffer.insert(editCaret, digits.charAt(digit - Canvas.KEY_NUM0));
			editText = buffer.toString();
			buffer.delete(0, buffer.capacity());
			buffer = null;
			editCaret++;
			break;
		}

		default:
			break;
		}
		// This resets the multi-tap state so the next letter key starts a fresh character.
		lastKeyTime = 0L;
		lastTapKey = -1;
		tapLetterIndex = 0;
	}

	// Removes the character before the given caret position.
	private String removeCharAt(String base, int index)
	{
		// This removes the character before index, or the first character when index is 0. "abc"
		// gives "ac" at index 2 and "bc" at index 0. index must not exceed the length.
		if (index == 0)
		{
			if (base.length() > 0)
			{
				return base.substring(1);
			}
			return "";
		}
		buffer = new StringBuffer(base);
		buffer.deleteCharAt(index - 1);
		String text = buffer.toString();
		buffer.delete(0, buffer.capacity());
		buffer = null;
		return text;
	}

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
               currentText = filterText;
               cursorPosition = filterCursor;
               break;
           case 3:
               currentText = customStatusText;
               cursorPosition = statusCursor;
               break;
           case 4:
               currentText = newContactName;
               cursorPosition = nameCaret;
               break;
           case 5:
               currentText = newContactGroup;
               cursorPosition = groupCaret;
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
       
       buffer = new StringBuffer(currentText);
       buffer.insert(cursorPosition, (char)charCode);
       cursorPosition++;
       
       switch (fieldType) {
           case 0:
               inputText = buffer.toString();
               break;
           case 1:
               userName = buffer.toString();
               break;
           case 2:
               filterText = buffer.toString();
               break;
           case 3:
               customStatusText = buffer.toString();
               break;
           case 4:
               newContactName = buffer.toString();
               break;
           case 5:
               newContactGroup = buffer.toString();
               break;
           case 6:
               password = buffer.toString();
               break;
       }
       
       // buffer is a shared field; it is emptied and released after each edit.
       buffer.delete(0, buffer.capacity());
       buffer = null;
       return cursorPosition;
   }

   /**
    * Codes below 32 are ignored. screen picks which field receives the character, and
    * inputDialogOpen takes priority on states 1 and 2.
    */
   private void typeCharacter(int charCode) {
       if (charCode < 32) {
           return;
       }
       
       switch (screen) {
           case 1:
           if (inputDialogOpen) {
               caretPos = insertChar(charCode, 0);
           } else if (loginField == 1) {
               userCursor = (byte)insertChar(charCode, 1);
           } else if (loginField == 2) {
               passwordCursor = (byte)insertChar(charCode, 6);
               // maskedPassword gets one '*' per typed password character.
               maskedPassword += "*";
               pendingReplace = true;
           }
           break;
           case 2:
           if (inputDialogOpen) {
               caretPos = insertChar(charCode, 0);
           } else if (activeTab > 1) {
               // chatIndexMap maps the view number, as a string, to the key of that view's
               // ChannelWindow in chatBoxes.
               ChannelWindow currentTab = (ChannelWindow) chatBoxes.get(chatIndexMap.get(activeTab + "").toString());
               
               if (currentTab != null && currentTab.inputText.length() < 127) {
                   buffer = new StringBuffer(currentTab.inputText);
                   buffer.insert(currentTab.inputCursor, (char)charCode);
                   currentTab.inputCursor++;
                   currentTab.inputText = buffer.toString();
                   buffer.delete(0, buffer.capacity());
                   buffer = null;
                   
                   // a typed space lets the converter rewrite the text; keep the cursor's distance from the end
                   if (digitMode && charCode == 32) {
                       byte oldCursor = currentTab.inputCursor;
                       int oldLength = currentTab.inputText.length();
                       currentTab.inputText = textConverter.decode(currentTab.inputText, 0);
                       
                       // Worked example: if the text was 10 long with the cursor at 6, 4
                       // characters sit after it. If the converter returns 8 characters, the
                       // cursor becomes 8 - 4 = 4.
                       if (oldCursor == oldLength) {
                           currentTab.inputCursor = (byte)currentTab.inputText.length();
                       } else {
                           currentTab.inputCursor = (byte)(currentTab.inputText.length() - (oldLength - oldCursor));
                       }
                   }
               }
           } else {
               filterCursor = (byte)insertChar(charCode, 2);
           }
           break;
           case 6:
           statusCursor = insertChar(charCode, 3);
           
           // Same end-relative cursor rule as for chat tabs, applied to the status message text.
           if (digitMode && charCode == 32) {
               int oldCaretOffset = statusCursor;
               int oldSearchLength = customStatusText.length();
               customStatusText = textConverter.decode(customStatusText, 0);
               
               if (oldCaretOffset == oldSearchLength) {
                   statusCursor = (byte)customStatusText.length();
               } else {
                   statusCursor = (byte)(customStatusText.length() - (oldSearchLength - oldCaretOffset));
               }
           }
           break;
           case 7:
           if (activeField == 1) {
               nameCaret = insertChar(charCode, 4);
           } else {
               groupCaret = insertChar(charCode, 5);
           }
           break;
           case 10:
           filterCursor = (byte)insertChar(charCode, 2);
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
               currentText = filterText;
               cursorPosition = filterCursor;
               break;
           case 3:
               currentText = customStatusText;
               cursorPosition = statusCursor;
               break;
           case 4:
               currentText = newContactName;
               cursorPosition = nameCaret;
               break;
           case 5:
               currentText = newContactGroup;
               cursorPosition = groupCaret;
               break;
           case 6:
               currentText = editText;
               cursorPosition = editCaret;
               break;
       }
       
       if (currentText.length() >= 127) {
           return cursorPosition;
       }
       
       buffer = new StringBuffer(currentText);
       
       // lastTapKey holds the key code of the previous press. The same key within
       // keyRepeatDelay ms replaces the character before the cursor with the next letter of that
       // key's entry. After the delay it starts a new character instead.
       if (lastTapKey == i) {
           if (System.currentTimeMillis() - lastKeyTime > keyRepeatDelay) {
               lastKeyTime = System.currentTimeMillis();
               tapLetterIndex = 0;
               buffer.insert(cursorPosition, s[i - Canvas.KEY_NUM0].charAt(tapLetterIndex));
               cursorPosition++;
               lastKeyTime = System.currentTimeMillis();
           } else {
               // With a four-character entry such as "2abc", quick presses give '2', 'a', 'b',
               // 'c', then wrap back to '2'.
               tapLetterIndex++;
               
               if (tapLetterIndex == s[i - Canvas.KEY_NUM0].length()) {
                   tapLetterIndex = 0;
               }
               
               // This replaces the character just before the cursor. It assumes the cursor has not
               // moved since the previous press of this key; at position 0 nothing is replaced.
               if (cursorPosition > 0) {
                   buffer.setCharAt(cursorPosition - 1, s[i - Canvas.KEY_NUM0].charAt(tapLetterIndex));
               }
               
               lastKeyTime = System.currentTimeMillis();
           }
       } else {
           tapLetterIndex = 0;
           buffer.insert(cursorPosition, s[i - Canvas.KEY_NUM0].charAt(tapLetterIndex));
           cursorPosition++;
           lastKeyTime = System.currentTimeMillis();

           // In digitMode a fresh press of key code 48 runs the converter, the same way a typed
           // space does in typeCharacter. The cursor keeps its distance from the end of the text.
           if (digitMode && i == Canvas.KEY_NUM0) {
               int oldCursor = cursorPosition;
               int oldLength = buffer.length();
               String newScratch = textConverter.decode(buffer.toString(), 0);
               
               if (oldCursor == oldLength) {
                   cursorPosition = (byte)newScratch.length();
               } else {
                   cursorPosition = (byte)(newScratch.length() - (oldLength - oldCursor));
               }
               
               // delete with the capacity as its end clears the whole buffer, because StringBuffer
               // clamps the end to the length. The converted text then replaces the old contents.
               buffer.delete(0, buffer.capacity());
               buffer.append(newScratch);
           }
       }
       
       switch (fieldType) {
           case 0:
               inputText = buffer.toString();
               break;
           case 1:
               userName = buffer.toString();
               break;
           case 2:
               filterText = buffer.toString();
               break;
           case 3:
               customStatusText = buffer.toString();
               break;
           case 4:
               newContactName = buffer.toString();
               break;
           case 5:
               newContactGroup = buffer.toString();
               break;
           case 6:
               editText = buffer.toString();
               break;
       }
       
       buffer.delete(0, buffer.capacity());
       buffer = null;
       return cursorPosition;
   }

   /**
    * The activity flags are set before the key-code check, so even a code below 48 resets
    * keyHintTicks and shows the caret. Every handled branch ends by storing the key code in
    * lastTapKey for repeat detection.
    */
   private void handleMultiTapKey(String[] s, int i) {
       keyHintVisible = true;
       keyHintTicks = 0;
       caretVisible = true;
       
       if (i < Canvas.KEY_NUM0) {
           return;
       }
       
       // s[i - KEY_NUM0] is the letter set for key code i, so code 48 uses entry 0.
       hintText = s[i - Canvas.KEY_NUM0];
       
       switch (screen) {
           case 1:
           if (inputDialogOpen) {
               caretPos = cycleKeyChar(s, i, 0);
               lastTapKey = i;
               return;
           }

           if (loginField == 1) {
               userCursor = (byte)cycleKeyChar(s, i, 1);
           } else if (loginField == 2) {
               // The password is cycled inline rather than through cycleKeyChar so maskedPassword
               // stays in step. hiddenData starts as one '*' per existing character, and the new
               // or cycled character goes in unmasked, so maskedPassword shows the latest
               // character in clear and the rest as '*'.
               pendingReplace = true;
               buffer = new StringBuffer(password);
               StringBuffer hiddenData = new StringBuffer();
               
               for (int k = 0; k < buffer.length(); k++) {
                   hiddenData.append('*');
               }
               
               if (buffer.length() >= 127) {
                   return;
               }
               
               if (lastTapKey == i) {
                   if (System.currentTimeMillis() - lastKeyTime > keyRepeatDelay) {
                       lastKeyTime = System.currentTimeMillis();
                       tapLetterIndex = 0;
                       buffer.insert(passwordCursor, s[i - Canvas.KEY_NUM0].charAt(tapLetterIndex));
                       hiddenData.insert(passwordCursor, s[i - Canvas.KEY_NUM0].charAt(tapLetterIndex));
                       passwordCursor++;
                       lastKeyTime = System.currentTimeMillis();
                   } else {
                       tapLetterIndex++;
                       
                       if (tapLetterIndex == s[i - Canvas.KEY_NUM0].length()) {
                           tapLetterIndex = 0;
                       }
                       
                       if (passwordCursor > 0) {
                           buffer.setCharAt(passwordCursor - 1, s[i - Canvas.KEY_NUM0].charAt(tapLetterIndex));
                           hiddenData.setCharAt(passwordCursor - 1, s[i - Canvas.KEY_NUM0].charAt(tapLetterIndex));
                       }
                       
                       lastKeyTime = System.currentTimeMillis();
                   }
               } else {
                   tapLetterIndex = 0;
                   // maskTicks restarts only when a new character is started, not while the
                   // same key is cycling.
                   maskTicks = 0;
                   buffer.insert(passwordCursor, s[i - Canvas.KEY_NUM0].charAt(tapLetterIndex));
                   hiddenData.insert(passwordCursor, s[i - Canvas.KEY_NUM0].charAt(tapLetterIndex));
                   passwordCursor++;
                   lastKeyTime = System.currentTimeMillis();
               }
               
               password = buffer.toString();
               maskedPassword = hiddenData.toString();
               buffer.delete(0, buffer.capacity());
               hiddenData.delete(0, hiddenData.capacity());
               buffer = null;
           }
           
           lastTapKey = i;
           return;
           case 2:
           if (inputDialogOpen) {
               caretPos = cycleKeyChar(s, i, 0);
               lastTapKey = i;
               return;
           }
           
           if (activeTab > 1) {
               ChannelWindow currentTab = (ChannelWindow) chatBoxes.get(chatIndexMap.get(activeTab + "").toString());
               
               if (currentTab == null) {
                   return;
               }
               
               buffer = new StringBuffer(currentTab.inputText);
               
               if (buffer.length() >= 127) {
                   return;
               }
               
               // pendingReplace is true while the same key is being cycled and false once a
               // different key starts a new character.
               if (lastTapKey == i) {
                   pendingReplace = true;
                   
                   if (System.currentTimeMillis() - lastKeyTime > keyRepeatDelay) {
                       lastKeyTime = System.currentTimeMillis();
                       tapLetterIndex = 0;
                       buffer.insert(currentTab.inputCursor, s[i - Canvas.KEY_NUM0].charAt(tapLetterIndex));
                       currentTab.inputCursor++;
                       lastKeyTime = System.currentTimeMillis();
                   } else {
                       tapLetterIndex++;
                       
                       if (tapLetterIndex == s[i - Canvas.KEY_NUM0].length()) {
                           tapLetterIndex = 0;
                       }
                       
                       if (currentTab.inputCursor > 0) {
                           buffer.setCharAt(currentTab.inputCursor - 1, s[i - Canvas.KEY_NUM0].charAt(tapLetterIndex));
                       }
                       
                       lastKeyTime = System.currentTimeMillis();
                   }
               } else {
                   pendingReplace = false;
                   tapLetterIndex = 0;
                   buffer.insert(currentTab.inputCursor, s[i - Canvas.KEY_NUM0].charAt(tapLetterIndex));
                   currentTab.inputCursor++;
                   lastKeyTime = System.currentTimeMillis();
                   
                   if (digitMode && i == Canvas.KEY_NUM0) {
                       byte oldCursor = currentTab.inputCursor;
                       int oldLength = buffer.length();
                       String newScratch = textConverter.decode(buffer.toString(), 0);

                       if (oldCursor == oldLength) {
                           currentTab.inputCursor = (byte)newScratch.length();
                       } else {
                           currentTab.inputCursor = (byte)(newScratch.length() - (oldLength - oldCursor));
                       }
                       
                       buffer.delete(0, buffer.capacity());
                       buffer.append(newScratch);
                   }
               }
               
               currentTab.inputText = buffer.toString();
               buffer.delete(0, buffer.capacity());
               buffer = null;
           } else {
               filterCursor = (byte)cycleKeyChar(s, i, 2);
           }
           
           lastTapKey = i;
           return;
           case 6:
           statusCursor = cycleKeyChar(s, i, 3);
           lastTapKey = i;
           return;
           case 7:
           if (activeField == 1) {
               nameCaret = cycleKeyChar(s, i, 4);
           } else {
               groupCaret = cycleKeyChar(s, i, 5);
           }
           lastTapKey = i;
           return;
           case 10:
           filterCursor = (byte)cycleKeyChar(s, i, 2);
           lastTapKey = i;
           return;
           case 12:
           editCaret = (byte)cycleKeyChar(s, i, 6);
           lastTapKey = i;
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
       try {
           byte[] tb = ("" + id + ":" + record).getBytes("UTF-8");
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
    * not trim. sendBuddyRemove is called for every member before the group is emptied and dropped.
    */
   private void removeGroup(String s1) {
       boolean b = false;
       EntryList group = null;
       Contact entry = null;
       
       for (int i = 0; i < groups.size(); i++) {
           group = (EntryList) groups.elementAt(i);
           if (group != null && group.label.trim().equals(s1)) {
               b = true;
               break;
           }
       }
       
       if (b) {
           for (int i = 0; i < group.items.size(); i++) {
               entry = (Contact) group.items.elementAt(i);
               if (entry != null) {
                   chatClient.sendBuddyRemove(entry.name, group.label);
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
       Contact entry = null;
       int j = 0;
       
       for (int k = 0; k < groups.size(); k++) {
           group = (EntryList) groups.elementAt(k);
           if (group != null) {
               for (j = 0; j < group.items.size(); j++) {
                   entry = (Contact) group.items.elementAt(j);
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
   public final Contact findEntry(String s1) {
       try {
           Contact entry = null;
           
           for (int groupIndex = 0; groupIndex < groups.size(); groupIndex++) {
               currentGroup = (EntryList) groups.elementAt(groupIndex);
               
               for (int i = 0; i < currentGroup.items.size(); i++) {
                   entry = (Contact) currentGroup.items.elementAt(i);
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
    * An empty filter restores the full roster and the saved hideOffline flag. Otherwise
    * matches are gathered into one unlabelled group in filtered; groups itself is not changed
    * here.
    */
   private void filterEntries(String s) {
       filtered.removeAllElements();
       
       if (s.equals("")) {
           filtering = false;
           groups = allGroups;
           hideOffline = savedHideOffline;
           if (savedInputMode > 3) {
               restoreInputMode();
           }
           return;
       }
       // Selection and scroll restart at the top because the filtered list has a different length.
       selectedRow = 0;
       scrollOffset = 0;
       listCursor = 0;
       inviteListTop = 0;
       EntryList result = new EntryList();
       result.label = ""; // hide group label
       result.enabled = true;
       
       for (int i = 0; i < allGroups.size(); i++) {
           EntryList group = (EntryList) allGroups.elementAt(i);
           if (group != null) {
               for (int k = 0; k < group.items.size(); k++) {
                   Contact entry = (Contact) group.items.elementAt(k);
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
    * Pushes a QueuedDialog built from the current dialog fields onto pendingDialogs. recipient is set only
    * for dialogType 7 (newContactName) or 8 (inviteRoomId).
    */
   public final void queueCurrentDialog() {
       QueuedDialog ch;
       
       (ch = new QueuedDialog()).body = dialogMessage;
       ch.detail = dialogDetail;
       ch.kind = dialogType;
       
       switch (dialogType) {
           case 7:
               ch.recipient = newContactName;
               break;
           case 8:
               ch.recipient = inviteRoomId;
               break;
      }
       
       pendingDialogs.addElement(ch);
   }

    /**
     * The static methods below let other classes read and write private fields. Setters return the
     * value they store so they can be used inside expressions.
     */
    static boolean clearPendingReplace(ChatDisplay w, boolean ignored) {
        // The flag is always cleared and the argument is ignored.
        w.pendingReplace = false;
        return false;
   }

    static SChatMIDlet getMidlet(ChatDisplay w) {
        return w.midlet;
   }

    static String setInvitePhone(ChatDisplay w, String obj) {
        w.invitePhone = obj;
        return obj;
   }

    static byte setInvitePhoneCursor(ChatDisplay w, byte b) {
        w.invitePhoneCursor = b;
        return b;
   }

    static String getInvitePhone(ChatDisplay w) {
        return w.invitePhone;
   }

    static String setTypedText(ChatDisplay w, String obj) {
        w.inputText = obj;
        return obj;
   }

    static int setTypedCursor(ChatDisplay w, int i) {
        w.caretPos = i;
        return i;
   }

    static String getTypedText(ChatDisplay w) {
        return w.inputText;
   }

    static boolean requestRepaint(ChatDisplay w, boolean ignored) {
        // The flag is always set to true whatever is passed.
        w.needsRepaint = true;
        return true;
   }

    static String setNameText(ChatDisplay w, String obj) {
        w.userName = obj;
        return obj;
   }

    static byte setNameCursor(ChatDisplay w, byte b) {
        w.userCursor = b;
        return b;
   }

    static String getCurrentNick(ChatDisplay w) {
        return w.userName;
   }

    static String setPassText(ChatDisplay w, String obj) {
        w.password = obj;
        return obj;
   }

    static byte setPassCursor(ChatDisplay w, byte b) {
        w.passwordCursor = b;
        return b;
   }

    static String getPassText(ChatDisplay w) {
        return w.password;
   }

    static String setMaskedText(ChatDisplay w, String obj) {
        w.maskedPassword = obj;
        return obj;
   }

    static String appendMaskedText(ChatDisplay w, Object obj) {
        return w.maskedPassword = new StringBuffer().append(w.maskedPassword).append(obj).toString();
   }

    static String setCustomStatusText(ChatDisplay w, String obj) {
        w.customStatusText = obj;
        return obj;
   }

    static int setStatusCursor(ChatDisplay w, int i) {
        w.statusCursor = i;
        return i;
   }

    static String getCustomStatusText(ChatDisplay w) {
        return w.customStatusText;
   }

    static String setNewContactName(ChatDisplay w, String obj) {
        w.newContactName = obj;
        return obj;
   }

    static int setNameCaret(ChatDisplay w, int i) {
        w.nameCaret = i;
        return i;
   }

    static String getNewContactName(ChatDisplay w) {
        return w.newContactName;
   }

    static void saveAndLogin(ChatDisplay w) {
        w.saveAndLogin();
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
    static Hashtable getAvatarCache(ChatDisplay w) {
        return w.avatarCache;
   }

    /**
     * Returns chatBoxes.
     */
    static Hashtable getChatBoxes(ChatDisplay w) {
        return w.chatBoxes;
   }

    static String getImageHexBuffer(ChatDisplay w) {
        return w.imageHexBuffer;
   }

    static String setImageHexBuffer(ChatDisplay w, String obj) {
        w.imageHexBuffer = obj;
        return obj;
   }

    static String appendImageHexBuffer(ChatDisplay w, Object obj) {
        return w.imageHexBuffer = new StringBuffer().append(w.imageHexBuffer).append(obj).toString();
   }

    static Sprite setMainIcon(ChatDisplay w, Sprite sprite) {
        w.mainIcon = sprite;
        return sprite;
   }

    /**
     * These static accessors take the instance as an argument. Each setter returns the value it
     * just stored, and this one returns the new total, not the amount added.
     */
    static int addBytesRead(ChatDisplay display, int amount) {
        return display.bytesRead += amount;
    }

    static int getBytesRead(ChatDisplay display) {
        return display.bytesRead;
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
    static boolean closeMenu(ChatDisplay display, boolean ignored) {
        display.menuOpen = false;
        return false;
    }

    static byte setDialogType(ChatDisplay display, byte dialogType) {
        display.dialogType = dialogType;
        return dialogType;
    }

    static boolean setSignedOffByServer(ChatDisplay display, boolean value) {
        display.signedOffByServer = value;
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

    static void endSessionAndShowReason(ChatDisplay display) {
        display.endSessionAndShowReason();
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

    static int getRetryCount(ChatDisplay display) {
        return display.retryCount;
    }

    // Returns the value before incrementing
    static int incrementRetryCount(ChatDisplay display) {
        return display.retryCount++;
    }

    static boolean setSyncing(ChatDisplay display, boolean syncing) {
        display.syncing = syncing;
        return syncing;
    }

    static byte getScreen(ChatDisplay display) {
        return display.screen;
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

    static byte setScreen(ChatDisplay display, byte value) {
        display.screen = value;
        return value;
    }

    static int getPresetIndex(ChatDisplay display) {
        return display.presetIndex;
    }

    static ServerConnection getChatClient(ChatDisplay display) {
        return display.chatClient;
    }

    static boolean isLoggedOn(ChatDisplay display) {
        return display.activated;
    }

    static boolean isDialogShown(ChatDisplay display) {
        return display.dialogShown;
    }

    static boolean setDialogShown(ChatDisplay display, boolean value) {
        display.dialogShown = value;
        return value;
    }

    // confirmYes is always set to true, whatever value is passed
    static boolean resetConfirmYes(ChatDisplay display, boolean ignored) {
        display.confirmYes = true;
        return true;
    }

    static String[] getIntroMsgs(ChatDisplay display) {
        return display.introMsgs;
    }

    /**
     * Always resets to 0; the argument is ignored.
     */
    static int resetRetryCount(ChatDisplay display, int ignored) {
        display.retryCount = 0;
        return 0;
    }

    static String setChannelName(ChatDisplay display, String smsNumber) {
        display.smsNumber = smsNumber;
        return smsNumber;
    }

    static String setChannelTopic(ChatDisplay display, String loginSmsCommand) {
        display.loginSmsCommand = loginSmsCommand;
        return loginSmsCommand;
    }

    static String[] getOptionsI(ChatDisplay display) {
        return display.activateAppMsgs;
    }

    static boolean setNotify(ChatDisplay display, boolean loggedIn2) {
        display.activated = loggedIn2;
        return loggedIn2;
    }

    static Sprite getMainIcon(ChatDisplay display) {
        return display.mainIcon;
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
    static int resetTooltipScrollOffset(ChatDisplay display, int ignored) {
        display.tooltipScrollOffset = 0;
        return 0;
    }

    /**
     * Always resets to 0; the argument is ignored.
     */
    static byte resetMarqueeTick(ChatDisplay display, byte ignored) {
        display.marqueeTick = 0;
        return 0;
    }

    /**
     * Always restores -1, the value the field starts with, whatever is passed; this differs from
     * marqueeTick, which resets to 0.
     */
    static byte resetMarqueeDir(ChatDisplay display, byte ignored) {
        display.marqueeDir = -1;
        return -1;
    }

    /**
     * Always sets the flag to true; the argument is ignored.
     */
    static boolean showAlert(ChatDisplay display, boolean ignored) {
        display.alertVisible = true;
        return true;
    }

    static String setStatusText(ChatDisplay display, String value) {
        display.statusText = value;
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

    static String setDialogDetail(ChatDisplay display, String value) {
        display.dialogDetail = value;
        return value;
    }

    static String[] getInviteRoomLabels(ChatDisplay display) {
        return display.inviteRoomLabels;
    }

    static String setInviteRoomId(ChatDisplay display, String value) {
        display.inviteRoomId = value;
        return value;
    }

    static Hashtable getJoinedRooms(ChatDisplay display) {
        return display.joinedRooms;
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

    static String setListChannel(ChatDisplay display, String altSmsNumber) {
        display.altSmsNumber = altSmsNumber;
        return altSmsNumber;
    }

    static String setListTopic(ChatDisplay display, String smsKeyword) {
        display.smsKeyword = smsKeyword;
        return smsKeyword;
    }

    static byte getConferenceCounter(ChatDisplay display) {
        return display.conferenceCounter;
    }

    // Returns the value before incrementing
    static byte incrementConferenceCounter(ChatDisplay display) {
        // conferenceCounter is a byte, so after 127 the next increment wraps it to -128.
        return display.conferenceCounter++;
    }

    static byte getActiveTab(ChatDisplay display) {
        return display.activeTab;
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

    static Player getPlayer(ChatDisplay display) {
        return display.soundPlayer;
    }

    static boolean isVibrateOn(ChatDisplay display) {
        return display.vibrateOn;
    }

    static boolean isShowLastActivity(ChatDisplay display) {
        return display.showLastActivity;
    }

    static boolean setShowLastActivity(ChatDisplay display, boolean value) {
        display.showLastActivity = value;
        return value;
    }

    static boolean isScreenSaverActive(ChatDisplay display) {
        return display.screenSaverActive;
    }

    static int getLinesVisible(ChatDisplay display) {
        return display.visibleItemCount;
    }

    static String getTimestamp(ChatDisplay display) {
        return display.clockText;
    }

    // Returns the value before incrementing
    static byte incrementTabCount(ChatDisplay display) {
        // tabCount is a byte, so after 127 the next increment wraps it to -128.
        return display.tabCount++;
    }

    static byte getTabCount(ChatDisplay display) {
        return display.tabCount;
    }

    static byte getConnectionState(ChatDisplay display) {
        return display.keypadId;
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("bq");
    }

    /** Dispatches a pressed key to the handler of the current screen. */
    public void __keyPressed(int arg0) {
        // The key is mapped, and the raw code stored in pressedKeyCode, before the screen saver check. So
        // even a press that only stops the screen saver resets keyHoldTicks and sets screenSaverCountdown to
        // 4000.
        int mapped = PlatformKeys.getInstance().mapKeyCode(arg0);
        pressedKeyCode = arg0;
        keyHoldTicks = 0;
        screenSaverCountdown = 4000;
        // While the screen saver runs, a press only clears the flag and sets needsRepaint. It reaches no screen
        // handler, and the next press is dispatched normally.
        if (this.screenSaverActive) {
            this.screenSaverActive = false;
            needsRepaint = true;
            return;
        }
        // Screen states with no case here, such as 8, 9 and 12, ignore key presses. Most handlers
        // get both the mapped code and the raw arg0.
        switch (screen) {
            case 1:
                handleLoginKey(mapped, arg0);
                return;
            case 2:
                handleNavKey(mapped, arg0);
                return;
            case 3:
                handleInviteKey(mapped, arg0);
                return;
            case 4:
                // This screen's handler receives only the mapped code, not the raw arg0.
                handleAboutKey(mapped);
                return;
            case 5:
                handleSettingsKey(mapped, arg0);
                return;
            case 6:
                handleStatusKey(mapped, arg0);
                return;
            case 7:
                handleAddContactKey(mapped, arg0);
                return;
            case 10:
                handleConferenceInviteKey(mapped, arg0);
                return;
            case 11:
                handleHelpKey(mapped, arg0);
                return;
            case 13:
                handleChatListKey(mapped, arg0);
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
     * Any release, of whichever key, clears all these flags and keyHoldTicks together. None of this
     * depends on arg0.
     */
    public void __keyReleased(int arg0) {
        scrollUpHeld = false;
        scrollDownHeld = false;
        scrollKeyHeld = false;
        keypadTouchHeld = false;
        leftKeyHeld = false;
        rightKeyHeld = false;
        deleteKeyHeld = false;
        keyHoldTicks = 0;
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
