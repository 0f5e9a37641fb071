package unnamed;
import java.util.Stack;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;
import calrarel.misc.PublicKeys;

/**
 * Chat screen drawn on a full Canvas that also runs as a Runnable and handles its own commands.
 * Most text tables below hold two rows or entries, index 0 Vietnamese and index 1 English, so one
 * language index picks the same item in every table.
 */
public final class ChatDisplay extends Canvas
   implements Runnable, CommandListener, PublicKeys {

   private boolean         running         = false;
   private int             holdDelay       = 4000;
   private int             screenWidth;
   private int scrollOffset2;
   private int             fontSizeLevel   = 1;
   private int menuState=1;
   private int             bounceTick      = 0;
   private boolean    loggedIn2         = false;
   private String       smsNumber  = "8733";
   private String       loginSmsCommand = "AA2 DK";
   private String       altSmsNumber  = "8233";
   private String       smsKeyword       = "YH";
   private Image        avatarImage        = null;

   private int        selectedIndex2 = 0;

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

   private int contentY2;
   private int pageIndex2;
   private int itemCount2;
   private int lastKey         = -1;
   private int lastPointerX;
   private int lastPointerY;

   private int boxWidth;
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
    * Byte counter with range -128 to 127. Incrementing it past 127 wraps to -128.
    */
   private byte     clockTick = 0;
   private RecordStore recordStore         = null;
   /**
    * Raw Stack, so entries come back as Object and need a cast on pop.
    */
   private Stack        history         = new Stack();
   private byte         dialogType      = 4;
   private TextEditor   editor;
   private boolean      cursorVisible   = true;
   /**
    * Raw Vector, so entries come back as Object and need a cast when read.
    */
   private Vector       chatList             = new Vector();
   private int          pageIndex     = 0;
   private int          pageCount         = 0;

   private long lastKeyTime;
   /**
    * Byte state, same -128 to 127 range as the other byte counters.
    */
   private byte keyRepeatState  = 0;
   private byte blinkTimer         = 0;

   /**
    * All five fonts use FACE_MONOSPACE, so within one size each character takes the same width
    * where the device honours the face. Only the style (bold, plain, italic) and size differ.
    */
   private Font         boldSmallFont   = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
   private Font         smallFont       = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   private Font         boldFont        = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
   private Font         plainFont       = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
   private Font         italicSmallFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_ITALIC, Font.SIZE_SMALL);

   /**
    * packColor is an instance method called during field initialization, before any constructor
    * body runs. It must not rely on fields declared further down, which still hold their default
    * values at this point.
    */
   private int lightColor   = packColor(0, 225, 225, 225);
   private int accentColor = packColor(0, 58, 90, 255);
   private int darkColor  = packColor(0, 0, 0, 220);
   private int backgroundColor = packColor(0, 72, 118, 255);
   private int colorText     =  packColor(0, 255, 255, 255);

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
   // Theme colours, one entry per name in colorNames
   private int[] menuXs ={ indigoColor, purpleColor, pinkColor, greenColor };
   private int[] themeHighlights ={ darkBlueColor, darkPurpleColor, magentaColor, darkGreenColor };
   private int[] menuWidths ={ azureColor, violetColor, fuchsiaColor, limeColor };
   private String       clockText       = "10:23";
   private String       centerLabel     = "yoYo";
   private String       inputModeLabel  = "0KB";
   private String       leftSoftLabel   = "Menu";
   private String       selectLabel     = "Chọn";
   private String       rightSoftLabel  = "Thoát";
   private String       abcModeLabel    = " abc";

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

   private String[]   exitLabels2                   = new String[]{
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
   private String[]   phoneLabels                   = new String[]{
      "Số điện thoại", "Phone Number"
   };
   private String[]   selectLabels2                 = new String[]{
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
   private String[]   exitPrompts                   = new String[]{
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

   private String[]   busyMessages                  = new String[]{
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
   private String[]   bugMessages                   = new String[]{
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
   private boolean inListView         = false;
   /**
    * Raw Vector, like chatList; its entries need a cast when read.
    */
   private Vector listItems = new Vector();
   private int helpPage;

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
   private Sprite       avatarSprite;
   private Sprite       friendIconSprite;
   private Sprite       collapsedSprite;
   private Sprite       expandedSprite;
   private Sprite       aboutIconSprite;
   private Sprite       busySprite;
   private Sprite       exitIconSprite;
   private Sprite       audioIcon;

   private Sprite       emptyItemSprite;

   private Sprite       filledItemSprite;

   private Sprite       addIconSprite;

   private Sprite           currentSprite;
   private Sprite           inviteIconSprite;

   private Sprite           cursorSprite;
   private Image            headerImage;
   private Image            busyIcon;
   private Image            busyImage;
   private Image            aboutImage;
   private Image            arrowImage;
   private Image            avatarImage2;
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
   private String[][] emoticonMenuLabels ={ new String[]{
      "Tải về điện thoại", "Biểu tượng vui", "Buzz", "Ký hiệu", "Đóng"
   }, new String[]{
      "Download", "Emoticon", "Buzz", "Symbols", "Close"
   }
   };

   /**
    * This table has one more item than emoticonMenuLabels ("Room" and "Invite" in place of
    * "Buzz"), so an item index can mean a different action here than in that table.
    */
   private String[][] groupMenuLabels ={ new String[]{
      "Tải về điện thoại", "Biểu tượng vui", "Nhóm", "Mời thêm", "Ký hiệu",
      "Đóng"
   }, new String[]{
      "Download", "Emoticon", "Room", "Invite", "Symbols", "Close"
   }
   };
   private String[][] settingsMenuLabels ={ new String[]{
      "Mời bạn bè ", "Đăng nhập", "Ký hiệu", "Cài đặt", "Giới thiệu",
      "Báo lỗi", "Trợ giúp", "Thoát"
   }, new String[]{
      "Invite friends  ", "Login", "Symbols", "Setting", "About",
      "Report bugs", "Help", "Exit"
   }
   };
   private String[][] backCommands ={ new String[]{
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
   private String[] menuItems;
   /**
    * Menu row counters are bytes and hold only -128 to 127. A menu of 12 items with 5 rows visible
    * fits easily, but a list longer than 127 entries would wrap these values to negative.
    */
   private byte visibleRows = 5;
   private byte firstVisible = 0;
   private byte lastVisible = 0;
   private boolean hasLeftOption = false;
   private boolean hasRightOption = false;
   private String[][] aboutInfo ={ new String[]{
      "Chat Yahoo!", "yoYo", "Bản quyền Northwind - 2010",
      "Website:www.northwind.example", "Tel: +00-0 00000000", "Email: contact@northwind.example"
   }, new String[]{
      "Chat Yahoo!", "yoYo", "Copyright Northwind - 2010",
      "Website:www.northwind.example", "Tel: +00-0 00000000", "Email: contact@northwind.example"
   }
   };
   /**
    * Starts as the Vietnamese row, so index 0 is the default language. This is the same array
    * object as aboutInfo[0], not a copy.
    */
   private String[] aboutLines = aboutInfo[0];
   /**
    * Vietnamese theme names, kept apart from colorNamesEn instead of in a [language] pair like the
    * other tables. Both lists must match the four theme colour arrays entry for entry.
    */
   private String[] colorNames ={ "Xanh đậm", "Màu tím", "Màu hồng", "Xanh lá" };
   private String[] colorNamesEn ={ "Blue", "Violet", "Pink", "Green" };
}
