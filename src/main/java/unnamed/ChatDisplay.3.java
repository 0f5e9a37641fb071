package unnamed;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import calrarel.misc.PublicKeys;

public final class ChatDisplay extends Canvas implements Runnable, CommandListener, PublicKeys {

    private boolean isRunning = false;
    /**
     * 2000 << 1 is 4000.
     */
    private int timeout = 2000 << 1;
    // vị trí của logo
    private int screenWidth;
    private int screenHeight;
    private int selectedItem = 1;
    private int selectedItem2 = 0;
    private boolean loginOK = false;
    private Image beforeHeader = null;
    private int beforeW = 0;
    private int menuY;
    private int startX;
    private int choosedX;
    private int lastCursor = -1;
    private int currentKeyPressed;
    private boolean showProxy = true;
    /**
     * Face 32 is proportional, style 0 plain and size 8 small. The bold font uses style 1 bold and
     * size 0 medium.
     */
    private Font smallFont = Font.getFont(32, 0, 8);
    private Font boldFont = Font.getFont(32, 1, 0);
    private int mainBackgroundColor = makeColor(0, 225, 225, 225);
    private int tabSpinnerColor = makeColor(0, 58, 90, 255);
    private String title = "yoYo";
    private String inputModeLabel = "0KB";
    private String leftSoftBar = "Menu";
    private String rightSoftBar = "Tho\u00e1t";
    /**
     * Every label pair is indexed by lang_index - 1: entry 0 is Vietnamese and entry 1 is English.
     * lang_index must be 1 or 2.
     */
    private String[] loginLabels = {"\u0110\u0103ng nh\u1eadp", "Login"};
    private String[] deleteLabels = {"X\u00f3a", "Del"};
    private String[] aboutLabels = {"Gi\u1edbi thi\u1ec7u", "About"};
    private String[] closeLabels = {"\u0110\u00f3ng", "Close"};
    private String[] inviteFriendLabels = {"M\u1eddi b\u1ea1n b\u00e8", "Invite Friend"};
    private String[] phoneNumberLabels = {"S\u1ed1 \u0111i\u1ec7n tho\u1ea1i", "Phone Number"};
    private String[] selectLabels = {"Ch\u1ecdn", "Select"};
    private String[] cancelLabels = {"B\u1ecf qua", "Cancel"};
    private String[] changeStatusLabels = {"Thay \u0111\u1ed5i status", "Change status"};
    private String[] statusLabels = {"Tr\u1ea1ng th\u00e1i", "Status"};
    private String[] messagesLabels = {"Th\u00f4ng \u0111i\u1ec7p", "Messages"};
    private String[] okLabels = {"\u0110\u1ed3ng \u00fd", "OK"};
    private String[] optionLabels = {"T\u00f9y ch\u1ecdn", "Option"};
    private String[] exitLabels = {"Tho\u00e1t", "Exit"};
    private String[] networkErrorLabels = {"M\u1ea1ng l\u1ed7i, h\u00e3y th\u1eed l\u1ea1i.", "Network error, try again."};
    private String[] needActiveLabels = {"(ph\u1ea3i k\u00edch ho\u1ea1t)", "(need active)"};
    private Image header;
    private Image busyIcon;
    private Image busyImage;
    private Image aboutImage;
    private Image cloud;
    /**
     * Starts on row 0 of aboutInfo, the row that matches lang_index 1.
     */
    private String[] aboutLines = aboutInfo[0];
    private String[] settingItemsVi = {"Giao di\u1ec7n", "Ch\u1ecdn ng\u00f4n ng\u1eef", "\u00c2m thanh", "Rung",
            "T\u1ed1c \u0111\u1ed9 b\u00e0n ph\u00edm", "Avatar"};
    private String[] settingItems = {"Skin", "Language", "Sound", "Vibrate", "Keypad speed", "Avatar"};
    private String[] items;
    private String[] itemValues;
    /**
     * Login rows are numbered from 1, and the id field is focused first.
     */
    private byte selectedLoginItem = 1;
    private String userName;
    private String password = "";
    private boolean isLogin = false;
    private int menuH = 0;
    private int picW = 0;
    private byte inputMode = 1;
    private String hintText;
    private boolean showHint = false;
    private boolean needNetCmd = false;
    /**
     * The top bar is one and a half small lines tall. A 14 px font gives 21 px.
     */
    private int topBarHeight = smallFont.getHeight() * 3 / 2;
    private boolean showCursor = true;
    private int choosedSettingIndex = 0;
    private byte lang_index = 1;
    private int showLimit;
    private int tempH;
    private int menuX;
    private String invitePhone = "";
    private byte invitePhonePos = 0;
    /**
     * Starts on row 0 of statusNameTable. It is indexed by showedBusyTextIndex when drawn.
     */
    private String[] statusNames = statusNameTable[0];
    private String statusMessage = "";
    private int choosedBusyIndex = 1;
    private int menuStartIndex;
    private boolean editBusyTextChoosed = false;
    private int showedBusyTextIndex = 0;
    private boolean statusMessageEditable = false;
    private int choosedPos = 0;
    private boolean showBusyIcon = false;
    private String errorMessage = "";
    private boolean showClock = false;
    private boolean showOverlay = false;
    private boolean showSubOverlay = false;
    private int animFrame;
    private String appVersion = "";
    private String text3 = "";
    private ImageLoader imageLoader;
    /**
     * Screen 1 is the login screen, so it is shown first.
     */
    private byte screenType = 1;
    private int aboutStartIndex = 0;
    private boolean networkReady = false;
    private boolean loggedIn = false;

    // thu nhỏ ảnh về kích thước 8x8
    private Image resizeImage(final Image img, final int w, final int h) {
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
        final Image destClone = Image.createRGBImage(rDestImg, rDestW, rDestH,
                true);
        return destClone;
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
            if (getGameAction(48) != 0 || getGameAction(49) != 0 || getGameAction(50) != 0 || getGameAction(51) != 0
                    || getGameAction(52) != 0 || getGameAction(53) != 0 || getGameAction(54) != 0
                    || getGameAction(55) != 0 || getGameAction(56) != 0 || getGameAction(57) != 0) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    public final String getHeadline() {
        return appVersion;
    }

    protected final void paint(Graphics gOld) {
        final Graphics g;
        // Full-screen mode is asserted on every paint, so the canvas never keeps a title or ticker
        // area.
        setFullScreenMode(true);
        // The off-screen buffer and the sizes that depend on width are rebuilt only when the width
        // changes. A change in height alone keeps the old buffer.
        if (beforeW != getWidth()) {
            beforeHeader = null;
            beforeHeader = Image.createImage(getWidth(), getHeight());
            beforeW = getWidth();
            isLogin = false;
            picW = getWidth() / 3;
            // menuH splits the lower two thirds of the height into 5 rows. At height 320 that is
            // (320-106)/5 = 42.
            menuH = (getHeight() - getHeight() / 3) / 5;
        }
        // vẽ vào bộ đệm nếu có
        if (beforeHeader != null) {
            g = beforeHeader.getGraphics();
        } else {
            g = gOld;
        }
        if (isRunning) {
            g.setColor(0x00000000);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(0x00ffffff);
            // The logo is drawn as three pieces. Each later piece is offset by the width of the
            // matching prefix of s so they join into one line. The last piece is raised half a
            // small line.
            String s = "acmelogo.example";
            g.setFont(boldFont);
            g.drawString(s, screenWidth, screenHeight, 0);
            // 0xFF << 16 is pure red (0xFF0000).
            g.setColor(0xFF << 16);
            g.drawString("logo", screenWidth + boldFont.stringWidth("acme"), screenHeight, 0);
            g.drawString("yoYo", screenWidth + boldFont.stringWidth("acmelogo"), screenHeight - smallFont.getHeight() / 2, 0);
        } else {
            menuY = 0;

            switch (screenType) {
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

                        if (canvas.header != null) {
                            headerWidth = canvas.header.getWidth();
                            headerHeight = canvas.header.getHeight();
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
                        if (canvas.header != null) {
                            g2.drawImage(canvas.header, (canvas.getWidth() - headerWidth) / 2, (canvas.getHeight() - ySize) / 2, 0);
                        }

                        g2.setColor(0);
                        g2.setFont(canvas.smallFont);

                        if (canvas.appVersion != null) {
                            int versionWidth = canvas.smallFont.stringWidth(canvas.appVersion);
                            g2.drawString(canvas.appVersion, (canvas.getWidth() - versionWidth) / 2, (canvas.getHeight() - ySize) / 2 + headerHeight, 0);
                        }

                        if (canvas.text3 != null) {
                            // text3 sits two lines plus 3 px under the header, measured from the
                            // same block top as the other items.
                            g2.drawString(canvas.text3, (canvas.getWidth() - canvas.smallFont.stringWidth(canvas.text3)) / 2, (canvas.getHeight() - ySize) / 2 + headerHeight + totalHeight * 2 + 3, 0);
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
                        // A logged-in state draws no form. It only sets showClock, which makes the
                        // message box appear further down.
                        if (canvas2.loggedIn) {
                            canvas2.showClock = true;
                            canvas2.showProxy = true;
                        } else if (!canvas2.networkReady) {
                            g3.setFont(canvas2.smallFont);
                            // The error text is chosen by language before the message box is
                            // drawn.
                            canvas2.errorMessage = canvas2.networkErrorLabels[canvas2.lang_index - 1];
                            canvas2.drawMessageBox(g3);
                        } else if (!canvas2.needNetCmd) {
                            canvas2.drawSplash(g3);
                            canvas2.menuY = 0;
                            canvas2.topBarHeight = canvas2.smallFont.getHeight() * 3 / 2;

                            // vị trí các ô
                            final int idFieldY = canvas2.topBarHeight + canvas2.header.getHeight();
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
                            if (bottomY > canvas2.getHeight() - canvas2.boldFont.getHeight() - 5 && canvas2.selectedLoginItem == 5) {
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
                                int headerDrawY = userDrawY - canvas2.header.getHeight();
                                g3.drawImage(canvas2.header, (canvas2.getWidth() - canvas2.header.getWidth()) / 2, headerDrawY, 0);
                            } else if (loginButtonY > canvas2.getHeight() - canvas2.boldFont.getHeight() - 5 && canvas2.selectedLoginItem == 4) {
                                int rememberY = canvas2.getHeight() - 5 - canvas2.boldFont.getHeight() - canvas2.smallFont.getHeight() - 5;
                                canvas2.drawRememberBox(g3, rememberY);
                                int invisibleY = rememberY - (canvas2.smallFont.getHeight() + 5);
                                canvas2.drawInvisibleBox(g3, invisibleY);
                                int passwordDrawY = invisibleY - ((canvas2.smallFont.getHeight() << 1) + 10);
                                canvas2.drawPasswordField(g3, passwordDrawY);
                                int userDrawY = passwordDrawY - ((canvas2.smallFont.getHeight() << 1) + 10);
                                canvas2.drawIdField(g3, userDrawY);
                                int headerDrawY = userDrawY - canvas2.header.getHeight();
                                g3.drawImage(canvas2.header, (canvas2.getWidth() - canvas2.header.getWidth()) / 2, headerDrawY, 0);
                            } else if (rememberLoginY > canvas2.getHeight() - canvas2.boldFont.getHeight() - 5 && canvas2.selectedLoginItem == 3) {
                                int invisibleY = canvas2.getHeight() - 5 - canvas2.boldFont.getHeight() - canvas2.smallFont.getHeight() - 5;
                                canvas2.drawInvisibleBox(g3, invisibleY);
                                int passwordDrawY = invisibleY - ((canvas2.smallFont.getHeight() << 1) + 10);
                                canvas2.drawPasswordField(g3, passwordDrawY);
                                int userDrawY = passwordDrawY - ((canvas2.smallFont.getHeight() << 1) + 10);
                                canvas2.drawIdField(g3, userDrawY);
                                int headerDrawY = userDrawY - canvas2.header.getHeight();
                                g3.drawImage(canvas2.header, (canvas2.getWidth() - canvas2.header.getWidth()) / 2, headerDrawY, 0);
                            } else {
                                g3.drawImage(canvas2.header, (canvas2.getWidth() - canvas2.header.getWidth()) / 2, canvas2.topBarHeight, 0);
                                int userDrawY = canvas2.topBarHeight + canvas2.header.getHeight();
                                canvas2.drawIdField(g3, userDrawY);
                                int passwordDrawY = userDrawY + ((canvas2.smallFont.getHeight() << 1) + 10);
                                canvas2.drawPasswordField(g3, passwordDrawY);
                                int invisibleY = passwordDrawY + ((canvas2.smallFont.getHeight() << 1) + 10);
                                canvas2.drawInvisibleBox(g3, invisibleY);
                                int rememberY = invisibleY + (canvas2.smallFont.getHeight() + 5);
                                canvas2.drawRememberBox(g3, rememberY);
                                canvas2.drawLoginButton(g3, rememberY + (canvas2.smallFont.getHeight() + 10));
                            }
                            canvas2.title = canvas2.loginLabels[canvas2.lang_index - 1];
                            // Only modes 1-3 have labels on this screen. Any other mode keeps the
                            // previous label.
                            switch (canvas2.inputMode) {
                                case 1:
                                    canvas2.inputModeLabel = " abc";
                                    break;
                                case 2:
                                    canvas2.inputModeLabel = " ABC";
                                    break;
                                case 3:
                                    canvas2.inputModeLabel = " 123";
                                    break;
                                default:
                                    break;
                            }
                            canvas2.drawTopMenuBar(g3, null, canvas2.title, canvas2.inputModeLabel, false);
                        } else {
                            canvas2.drawScrollablePopup(g3);
                        }
                        // While a network command popup is up, the soft keys become Select and
                        // Cancel. Otherwise the right key is Delete only when the focused field
                        // has text, and Exit when it does not.
                        if (!canvas2.needNetCmd) {
                            // nếu đang ở ô nhập password và password không bằng rỗng
                            // hoặc đang ở ô nhập tên, và tên không bằng rỗng thì sẽ hiện lên delete
                            // nếu không sẽ là exit
                            canvas2.leftSoftBar = "Menu";
                            // userName must not be null while row 1 is focused, since its length
                            // is read here.
                            if ((canvas2.selectedLoginItem == 2
                                    && canvas2.password.length() > 0)
                                    || (canvas2.selectedLoginItem == 1
                                    && canvas2.userName.length() > 0)) {
                                canvas2.rightSoftBar = canvas2.deleteLabels[canvas2.lang_index - 1];
                            } else {
                                canvas2.rightSoftBar = canvas2.exitLabels[canvas2.lang_index - 1];
                            }
                        } else {
                            canvas2.leftSoftBar = canvas2.selectLabels[canvas2.lang_index - 1];
                            canvas2.rightSoftBar = canvas2.cancelLabels[canvas2.lang_index - 1];
                        }
                        canvas2.drawBottomBar(g3, canvas2.leftSoftBar, null, canvas2.rightSoftBar);
                        // The overlays are drawn last, in this order, so the main overlay ends up
                        // on top of the others.
                        if (canvas2.showClock) {
                            canvas2.drawMessageBox(g3);
                        }
                        if (canvas2.showSubOverlay) {
                            canvas2.drawSubOverlay(g3);
                        }
                        if (canvas2.showOverlay) {
                            canvas2.drawOverlay(g3);
                        }
                    } catch (Exception e) {
                    }
                    break;
                }
                case 2:
                    drawSection(g);
                    break;
                // --------------------------gửi lời mời bạn bè----------------------
                case 3: {
                    final Graphics g4 = g;
                    final ChatDisplay canvas3 = this;
                    menuX = canvas3.getWidth() / 12;
                    try {
                        if (!canvas3.needNetCmd) {
                            canvas3.drawSplash(g4);
                            canvas3.title = canvas3.inviteFriendLabels[canvas3.lang_index - 1];
                            canvas3.drawTopMenuBar(g4, null, canvas3.title, null, false);
                            canvas3.getWidth();
                            canvas3.smallFont.getHeight();
                            g4.drawImage(canvas3.header, (canvas3.getWidth() - canvas3.header.getWidth()) / 2, canvas3.topBarHeight + 5, 0);
                            int labelY = canvas3.topBarHeight + canvas3.header.getHeight() + 10;
                            // vẽ chữ nhắc nhở
                            g4.setColor(0);
                            g4.setFont(canvas3.smallFont);
                            g4.drawString(canvas3.phoneNumberLabels[canvas3.lang_index - 1], canvas3.menuX, labelY, 0);
                            int textY = labelY + canvas3.smallFont.getHeight();
                            // vẽ khung chữ
                            g4.setColor(110, 110, 110);
                            g4.drawRoundRect(canvas3.menuX, textY, canvas3.getWidth() - (canvas3.menuX << 1), canvas3.smallFont.getHeight() + 5, 6, 6);
                            g4.setColor(200, 200, 200);
                            g4.drawRoundRect(canvas3.menuX + 1, textY + 1, canvas3.getWidth() - (canvas3.menuX << 1) - 1, canvas3.smallFont.getHeight() + 4, 6, 6);
                            g4.setColor(0xFFFFFF);
                            g4.fillRoundRect(canvas3.menuX + 1, textY + 1, canvas3.getWidth() - (canvas3.menuX << 1) - 2, canvas3.smallFont.getHeight() + 3, 6, 6);
                            // vẽ con trỏ
                            if (canvas3.showCursor) {
                                g4.setColor(0);
                                // The cursor x is the pixel width of the first invitePhonePos
                                // characters, so invitePhonePos must stay within
                                // 0..invitePhone.length().
                                g4.drawLine(canvas3.menuX + 2 + canvas3.smallFont.substringWidth(canvas3.invitePhone, 0, canvas3.invitePhonePos), textY + 2, canvas3.menuX + 2 + canvas3.smallFont.substringWidth(canvas3.invitePhone, 0, canvas3.invitePhonePos), textY + canvas3.smallFont.getHeight() + 2);
                            }

                            g4.setColor(0);
                            g4.drawString(canvas3.invitePhone, canvas3.menuX + 2, textY + 3, 0);

                            canvas3.leftSoftBar = "Menu";
                            canvas3.rightSoftBar = canvas3.deleteLabels[canvas3.lang_index - 1];
                            canvas3.drawBottomBar(g4, canvas3.leftSoftBar, null, canvas3.rightSoftBar);
                            // This break leaves the switch and skips the popup drawing below.
                            break;
                        }
                        canvas3.drawScrollablePopup(g4);
                        canvas3.leftSoftBar = canvas3.selectLabels[canvas3.lang_index - 1];
                        canvas3.rightSoftBar = canvas3.cancelLabels[canvas3.lang_index - 1];
                        canvas3.drawBottomBar(g4, canvas3.leftSoftBar, null, canvas3.rightSoftBar);
                    } catch (Exception e) {
                    }
                    break;
                }
                case 4: {
                    final ChatDisplay this4 = this;
                    final Graphics g5 = g;
                    try {
                        this4.drawSplash(g5);
                        this4.title = this4.aboutLabels[this4.lang_index - 1];
                        this4.drawTopMenuBar(g5, null, this4.title, null, false);

                        // lần đầu khởi tạo vị trí dưới thanh tiêu đề
                        this4.topBarHeight = this4.smallFont.getHeight() * 3 / 2;
                        // khoảng trống đầu tiên
                        this4.topBarHeight += 5;
                        g5.setColor(0);
                        g5.setFont(this4.smallFont);

                        if (this4.aboutImage != null) {
                            g5.drawImage(this4.aboutImage, (this4.getWidth() - this4.aboutImage.getWidth()) / 2, this4.topBarHeight, 0);
                        }
                        this4.topBarHeight += this4.aboutImage.getHeight() + 5;
                        // draw text
                        for (int i = this4.aboutStartIndex; i < this4.aboutLines.length; i++) {
                            g5.drawString(this4.aboutLines[i], (this4.getWidth() - this4.smallFont.stringWidth(this4.aboutLines[i])) / 2, this4.topBarHeight, 0);
                            this4.topBarHeight += this4.smallFont.getHeight() + 5;
                        }

                        this4.rightSoftBar = this4.closeLabels[this4.lang_index - 1];
                        this4.drawBottomBar(g5, null, null, this4.rightSoftBar);
                    } catch (Exception e) {
                    }
                    break;
                }
                // ----------------------Thiết lập--------------------------
                case 5: {
                    menuX = getWidth() / 12;
                    try {
                        topBarHeight = smallFont.getHeight() * 3 / 2;
                        // nếu đang ở tiếng việt
                        if (lang_index == 1) {
                            // Setting names follow lang_index, with 1 selecting the Vietnamese
                            // list.
                            items = settingItemsVi;
                        } else {
                            items = settingItems;
                        }
                        drawSplash(g);

                        showLimit = items.length;
                        // Each settings row is one label line plus one box line, plus 5 and 10 px
                        // of padding. An extra 5 px is added at the top. With small height 14 and
                        // 6 rows this is 12*14 + 30 + 60 + 5 = 263.
                        tempH = (showLimit << 1) * smallFont.getHeight() + showLimit * 5 + showLimit * 10 + 5;

                        // showLimit is reduced until the rows fit between the two bars (height
                        // minus 2*topBarHeight). At height 240 with topBarHeight 21, the space is
                        // 198, so showLimit drops to 4 (177 px).
                        while (tempH > getHeight() - 2 * topBarHeight) {
                            showLimit--;
                            tempH = (showLimit << 1) * smallFont.getHeight() + showLimit * 5 + showLimit * 10 + 5;
                        }

                        // nếu đang hiển thị full list
                        if (showLimit == items.length) {
                            title = optionLabels[lang_index - 1];
                            drawTopMenuBar(g, null, title, null, false);

                            // khoảng cách đầu tiên
                            int rowY = topBarHeight + 5;

                            for (int i = 0; i < items.length; i++) {
                                g.setColor(0);
                                g.setFont(smallFont);
                                g.drawString(items[i], menuX, rowY, 0);
                                int boxY = rowY + smallFont.getHeight();

                                g.setColor(0xFFFFFF);
                                g.fillRect(menuX, boxY, getWidth() - (menuX << 1), smallFont.getHeight() + 5);
                                g.setFont(boldFont);

                                if (choosedSettingIndex == i) {
                                    // The two arrow cells are each as wide as "<" plus 4 px. They
                                    // use the highlight colour only on the focused row.
                                    drawGradientBar(g, mainBackgroundColor, tabSpinnerColor, menuX, boxY, boldFont.stringWidth("<") + 4, smallFont.getHeight() + 5, 0);
                                    drawGradientBar(g, mainBackgroundColor, tabSpinnerColor, getWidth() - menuX - 4 - boldFont.stringWidth(">"), boxY, boldFont.stringWidth("<") + 4, smallFont.getHeight() + 5, 0);
                                } else {
                                    drawGradientBar(g, mainBackgroundColor, makeColor(0, 200, 200, 200), menuX, boxY, boldFont.stringWidth("<") + 4, smallFont.getHeight() + 5, 0);
                                    drawGradientBar(g, mainBackgroundColor, makeColor(0, 200, 200, 200), getWidth() - menuX - 4 - boldFont.stringWidth(">"), boxY, boldFont.stringWidth("<") + 4, smallFont.getHeight() + 5, 0);
                                }

                                // vẽ thanh gạt
                                g.drawRoundRect(menuX - 1, boxY - 1, getWidth() - (menuX << 1) + 2, smallFont.getHeight() + 7, 6, 6);
                                g.drawRect(menuX, boxY, getWidth() - (menuX << 1), smallFont.getHeight() + 5);
                                g.drawLine(menuX + 2 + boldFont.stringWidth("<") + 2, boxY, menuX + 2 + boldFont.stringWidth("<") + 2, boxY + smallFont.getHeight() + 5);
                                g.drawLine(getWidth() - (menuX + 2 + boldFont.stringWidth("<") + 2), boxY, getWidth() - (menuX + 2 + boldFont.stringWidth("<") + 2), boxY + smallFont.getHeight() + 5);

                                g.setColor(0);
                                g.drawString("<", menuX + 3, boxY, 0);
                                g.drawString(">", getWidth() - menuX - 2, boxY, Graphics.TOP | Graphics.RIGHT);

                                g.setFont(smallFont);
                                // Only the last entry (index itemValues.length - 1) may show the
                                // need-active label instead of its value, and only while it is
                                // focused and loginOK is false. itemValues must hold at least as
                                // many entries as items.
                                if (i == itemValues.length - 1 && !loginOK && choosedSettingIndex == i) {
                                    g.drawString(needActiveLabels[lang_index - 1], (getWidth() - smallFont.stringWidth(needActiveLabels[lang_index - 1])) / 2, boxY + 2, 0);
                                } else {
                                    g.drawString(itemValues[i], (getWidth() - smallFont.stringWidth(itemValues[i])) / 2, boxY + 2, 0);
                                }

                                rowY = boxY + (smallFont.getHeight() + 10);
                            }
                            leftSoftBar = okLabels[lang_index - 1];
                            rightSoftBar = closeLabels[lang_index - 1];
                            drawBottomBar(g, leftSoftBar, null, rightSoftBar);
                            break;
                        }

                        title = optionLabels[lang_index - 1];
                        drawTopMenuBar(g, null, title, null, false);
                        // nếu mục đang chọn còn nằm trong phần hiển thị được
                        if (choosedSettingIndex <= showLimit) {
                            // khoảng cách đầu tiên
                            int rowY = topBarHeight + 5;

                            for (int i = 0; i < items.length; i++) {
                                g.setColor(0);
                                g.setFont(smallFont);
                                g.drawString(items[i], menuX, rowY, 0);
                                int boxY = rowY + smallFont.getHeight();

                                g.setColor(0xFFFFFF);
                                g.fillRect(menuX, boxY, getWidth() - (menuX << 1), smallFont.getHeight() + 5);
                                g.setFont(boldFont);

                                if (choosedSettingIndex == i) {
                                    drawGradientBar(g, mainBackgroundColor, tabSpinnerColor, menuX, boxY, boldFont.stringWidth("<") + 4, smallFont.getHeight() + 5, 0);
                                    drawGradientBar(g, mainBackgroundColor, tabSpinnerColor, getWidth() - menuX - 4 - boldFont.stringWidth(">"), boxY, boldFont.stringWidth("<") + 4, smallFont.getHeight() + 5, 0);
                                } else {
                                    drawGradientBar(g, mainBackgroundColor, makeColor(0, 200, 200, 200), menuX, boxY, boldFont.stringWidth("<") + 4, smallFont.getHeight() + 5, 0);
                                    drawGradientBar(g, mainBackgroundColor, makeColor(0, 200, 200, 200), getWidth() - menuX - 4 - boldFont.stringWidth(">"), boxY, boldFont.stringWidth("<") + 4, smallFont.getHeight() + 5, 0);
                                }

                                // vẽ thanh gạt
                                g.drawRoundRect(menuX - 1, boxY - 1, getWidth() - (menuX << 1) + 2, smallFont.getHeight() + 7, 6, 6);
                                g.drawRect(menuX, boxY, getWidth() - (menuX << 1), smallFont.getHeight() + 5);
                                g.drawLine(menuX + 2 + boldFont.stringWidth("<") + 2, boxY, menuX + 2 + boldFont.stringWidth("<") + 2, boxY + smallFont.getHeight() + 5);
                                g.drawLine(getWidth() - (menuX + 2 + boldFont.stringWidth("<") + 2), boxY, getWidth() - (menuX + 2 + boldFont.stringWidth("<") + 2), boxY + smallFont.getHeight() + 5);

                                g.setColor(0);
                                g.drawString("<", menuX + 3, boxY, 0);
                                g.drawString(">", getWidth() - menuX - 2, boxY, Graphics.TOP | Graphics.RIGHT);

                                g.setFont(smallFont);
                                if (i == itemValues.length - 1 && !loginOK && choosedSettingIndex == i) {
                                    g.drawString(needActiveLabels[lang_index - 1], (getWidth() - smallFont.stringWidth(needActiveLabels[lang_index - 1])) / 2, boxY + 2, 0);
                                } else {
                                    g.drawString(itemValues[i], (getWidth() - smallFont.stringWidth(itemValues[i])) / 2, boxY + 2, 0);
                                }

                                rowY = boxY + (smallFont.getHeight() + 10);
                            }
                            leftSoftBar = okLabels[lang_index - 1];
                            rightSoftBar = closeLabels[lang_index - 1];
                            drawBottomBar(g, leftSoftBar, null, rightSoftBar);
                            break;
                        }

                        // vẽ từ dưới lên, bắt đầu từ mục đang chọn
                        int rowY = getHeight() - topBarHeight;
                        for (int j = choosedSettingIndex; j >= 0; j--) {
                            int boxY = rowY - (smallFont.getHeight() + 10);

                            g.setFont(smallFont);
                            g.setColor(0xFFFFFF);
                            g.fillRect(menuX, boxY, getWidth() - (menuX << 1), smallFont.getHeight() + 5);
                            g.setFont(boldFont);

                            if (choosedSettingIndex == j) {
                                drawGradientBar(g, mainBackgroundColor, tabSpinnerColor, menuX, boxY, boldFont.stringWidth("<") + 4, smallFont.getHeight() + 5, 0);
                                drawGradientBar(g, mainBackgroundColor, tabSpinnerColor, getWidth() - menuX - 4 - boldFont.stringWidth(">"), boxY, boldFont.stringWidth("<") + 4, smallFont.getHeight() + 5, 0);
                            } else {
                                drawGradientBar(g, mainBackgroundColor, makeColor(0, 200, 200, 200), menuX, boxY, boldFont.stringWidth("<") + 4, smallFont.getHeight() + 5, 0);
                                drawGradientBar(g, mainBackgroundColor, makeColor(0, 200, 200, 200), getWidth() - menuX - 4 - boldFont.stringWidth(">"), boxY, boldFont.stringWidth("<") + 4, smallFont.getHeight() + 5, 0);
                            }

                            // vẽ thanh gạt
                            g.drawRoundRect(menuX - 1, boxY - 1, getWidth() - (menuX << 1) + 2, smallFont.getHeight() + 7, 6, 6);
                            g.drawRect(menuX, boxY, getWidth() - (menuX << 1), smallFont.getHeight() + 5);
                            g.drawLine(menuX + 2 + boldFont.stringWidth("<") + 2, boxY, menuX + 2 + boldFont.stringWidth("<") + 2, boxY + smallFont.getHeight() + 5);
                            g.drawLine(getWidth() - (menuX + 2 + boldFont.stringWidth("<") + 2), boxY, getWidth() - (menuX + 2 + boldFont.stringWidth("<") + 2), boxY + smallFont.getHeight() + 5);

                            g.setColor(0);
                            g.drawString("<", menuX + 3, boxY, 0);
                            g.drawString(">", getWidth() - menuX - 2, boxY, Graphics.TOP | Graphics.RIGHT);

                            g.setFont(smallFont);
                            if (j == itemValues.length - 1 && !loginOK && choosedSettingIndex == j) {
                                g.drawString(needActiveLabels[lang_index - 1], (getWidth() - smallFont.stringWidth(needActiveLabels[lang_index - 1])) / 2, boxY + 2, 0);
                            } else {
                                g.drawString(itemValues[j], (getWidth() - smallFont.stringWidth(itemValues[j])) / 2, boxY + 2, 0);
                            }

                            rowY = boxY - smallFont.getHeight();
                            g.setColor(0);
                            g.drawString(items[j], menuX, rowY, 0);
                        }

                        // The top bar is drawn after the rows here so it covers rows pushed up
                        // under it.
                        title = optionLabels[lang_index - 1];
                        drawTopMenuBar(g, null, title, null, false);
                        leftSoftBar = okLabels[lang_index - 1];
                        rightSoftBar = closeLabels[lang_index - 1];
                        drawBottomBar(g, leftSoftBar, null, rightSoftBar);
                    } catch (Exception e) {
                    }
                    break;
                }
                case 6: {
                    menuX = getWidth() / 12;
                    try {
                        // menuStartIndex copies showedBusyTextIndex only on the first paint after
                        // editBusyTextChoosed is cleared. Setting the flag afterwards stops later
                        // repaints from overwriting it.
                        if (!editBusyTextChoosed) {
                            menuStartIndex = showedBusyTextIndex;
                        }

                        editBusyTextChoosed = true;
                        drawSplash(g);

                        title = changeStatusLabels[lang_index - 1];
                        drawTopMenuBar(g, null, title, null, false);
                        switch (inputMode) {
                            case 1:
                                inputModeLabel = " abc";
                                break;
                            case 2:
                                inputModeLabel = " ABC";
                                break;
                            case 3:
                                inputModeLabel = " 123";
                                break;
                            case 4:
                                inputModeLabel = " a\u0103\u00e2";
                                break;
                            case 5:
                                inputModeLabel = " A\u0102\u00c2";
                                break;
                            case 6:
                                inputModeLabel = " tel";
                                break;
                            case 7:
                                inputModeLabel = " TEL";
                                break;
                            default:
                                break;
                        }
                        g.setFont(smallFont);
                        // The mode label is right-aligned at 39/40 of the width. At width 240 it
                        // ends at x 234.
                        g.drawString(inputModeLabel, (getWidth() * 39 / 40) - smallFont.stringWidth(inputModeLabel), smallFont.getHeight() / 8, 0);

                        // The status block is six small lines plus 20 px, centred between the two
                        // bars. At height 320, topBarHeight 21 and small height 14, that gives
                        // (320-42-84-20)/2 = 98 px.
                        int rowY = (getHeight() - 2 * topBarHeight - 6 * smallFont.getHeight() - 20) / 2;

                        g.setColor(0);
                        g.setFont(smallFont);
                        g.drawString("Nick name: " + userName, menuX, rowY, 0);
                        rowY += smallFont.getHeight();

                        // tiêu đề trạng thái
                        g.drawString(statusLabels[lang_index - 1], menuX, rowY, 0);
                        rowY += smallFont.getHeight();

                        g.setColor(0xFFFFFF);
                        g.fillRect(menuX, rowY, getWidth() - (menuX << 1), smallFont.getHeight() + 5);

                        // choosedBusyIndex 1 focuses the status selector, 2 the message field and
                        // 3 the Busy check box. The check box exists only when showedBusyTextIndex
                        // is 9.
                        if (choosedBusyIndex == 1) {
                            drawGradientBar(g, mainBackgroundColor, tabSpinnerColor, menuX, rowY, smallFont.stringWidth("<") + 4, smallFont.getHeight() + 5, 0);
                            drawGradientBar(g, mainBackgroundColor, tabSpinnerColor, getWidth() - menuX - 4 - smallFont.stringWidth(">"), rowY, smallFont.stringWidth("<") + 4, smallFont.getHeight() + 5, 0);
                        } else {
                            drawGradientBar(g, mainBackgroundColor, makeColor(0, 200, 200, 200), menuX, rowY, smallFont.stringWidth("<") + 4, smallFont.getHeight() + 5, 0);
                            drawGradientBar(g, mainBackgroundColor, makeColor(0, 200, 200, 200), getWidth() - menuX - 4 - smallFont.stringWidth(">"), rowY, smallFont.stringWidth("<") + 4, smallFont.getHeight() + 5, 0);
                        }

                        g.drawRect(menuX, rowY, getWidth() - (menuX << 1), smallFont.getHeight() + 5);
                        g.drawRoundRect(menuX - 1, rowY - 1, getWidth() - (menuX << 1) + 2, smallFont.getHeight() + 7, 6, 6);
                        g.drawLine(menuX + 2 + smallFont.stringWidth("<") + 2, rowY, menuX + 2 + smallFont.stringWidth("<") + 2, rowY + smallFont.getHeight() + 5);
                        g.drawLine(getWidth() - (menuX + 2 + smallFont.stringWidth("<") + 2), rowY, getWidth() - (menuX + 2 + smallFont.stringWidth("<") + 2), rowY + smallFont.getHeight() + 5);

                        g.setColor(0);
                        g.drawString("<", menuX + 3, rowY + 2, 0);
                        g.drawString(">", getWidth() - menuX - 2, rowY + 2, Graphics.TOP | Graphics.RIGHT);

                        // vẽ tên trạng thái đang chọn
                        g.drawString(statusNames[showedBusyTextIndex], (getWidth() - smallFont.stringWidth(statusNames[showedBusyTextIndex])) / 2, rowY + 3, 0);

                        rowY += smallFont.getHeight() + 10;
                        g.setColor(0);
                        g.drawString(messagesLabels[lang_index - 1], menuX, rowY, 0);
                        rowY += smallFont.getHeight();

                        if (!statusMessageEditable) {
                            // A grey background marks the message field as read-only while
                            // statusMessageEditable is false.
                            g.setColor(0xB3C7C7);
                        } else {
                            g.setColor(0xFFFFFF);
                        }
                        g.fillRect(menuX, rowY, getWidth() - (menuX << 1), smallFont.getHeight() + 5);

                        if (choosedBusyIndex == 2) {
                            // vẽ con trỏ
                            if (showCursor) {
                                g.setColor(0);
                                // Once the text before the cursor is wider than the field, the
                                // cursor is pinned to the right edge. That matches the
                                // right-aligned slice drawn below.
                                if (smallFont.substringWidth(statusMessage, 0, choosedPos) > getWidth() - (menuX << 1) - 1) {
                                    g.drawLine(getWidth() - menuX - 2, rowY + 2, getWidth() - menuX - 2, rowY + smallFont.getHeight() + 2);
                                } else {
                                    g.drawLine(menuX + 2 + smallFont.substringWidth(statusMessage, 0, choosedPos), rowY + 2, menuX + 2 + smallFont.substringWidth(statusMessage, 0, choosedPos), rowY + smallFont.getHeight() + 2);
                                }
                            }
                            if (showHint) {
                                drawHint(g, menuX + getWidth() - (menuX << 1) - smallFont.stringWidth(hintText) - 2, rowY - 2);
                            }
                            g.setColor(tabSpinnerColor);
                        } else {
                            g.setColor(200, 200, 200);
                        }
                        g.drawRect(menuX, rowY, getWidth() - (menuX << 1), smallFont.getHeight() + 5);
                        g.drawRoundRect(menuX - 1, rowY - 1, getWidth() - (menuX << 1) + 2, smallFont.getHeight() + 7, 6, 6);

                        g.setColor(0);
                        // When the whole message is wider than the field (field width minus one
                        // pixel), only a slice is drawn. The slice is chosen so the cursor stays
                        // visible. choosedPos must lie within 0..statusMessage.length().
                        if (smallFont.stringWidth(statusMessage) > getWidth() - (menuX << 1) - 1) {
                            // cắt chữ để vừa khung theo vị trí con trỏ
                            if (smallFont.substringWidth(statusMessage, 0, choosedPos) > getWidth() - (menuX << 1) - 1) {
                                int k = 0;
                                String s;
                                while (true) {
                                    s = statusMessage.substring(k, choosedPos);
                                    if (smallFont.stringWidth(s) <= getWidth() - (menuX << 1) - 1) {
                                        break;
                                    }
                                    k++;
                                }
                                g.drawString(s, getWidth() - menuX - 2, rowY + 3, Graphics.TOP | Graphics.RIGHT);
                            } else {
                                // If the cursor is near the start, trailing characters are dropped
                                // until the text fits, and it is drawn left-aligned. This loop
                                // also ends at latest when k reaches 0 and the slice is empty.
                                int k = statusMessage.length() - 1;
                                String s;
                                while (true) {
                                    s = statusMessage.substring(0, k);
                                    if (smallFont.stringWidth(s) <= getWidth() - (menuX << 1) - 1) {
                                        break;
                                    }
                                    k--;
                                }
                                g.drawString(s, menuX + 2, rowY + 3, 0);
                            }
                        } else {
                            g.drawString(statusMessage, menuX + 3, rowY + 3, 0);
                        }

                        if (showedBusyTextIndex == 9) {
                            // ô chọn hiện hoặc ẩn icon Busy
                            int iconY = rowY + (smallFont.getHeight() + 10);

                            // The icon and the "Busy" text are vertically centred in a row as tall
                            // as the taller of the two.
                            int maxH = smallFont.getHeight() > busyIcon.getHeight() ? smallFont.getHeight() : busyIcon.getHeight();

                            if (choosedBusyIndex == 3) {
                                g.setColor(tabSpinnerColor);
                                g.drawRoundRect(menuX - 1, iconY - 1, smallFont.stringWidth("Busy") + 2 + busyIcon.getWidth() + 1, maxH + 3, 6, 6);
                            }
                            g.setColor(0);

                            if (showBusyIcon) {
                                g.drawImage(busyIcon, menuX, iconY + (maxH - busyIcon.getHeight()) / 2 + 1, 0);
                            } else {
                                g.drawImage(busyImage, menuX, iconY + (maxH - busyImage.getHeight()) / 2 + 1, 0);
                            }

                            g.drawString("Busy", menuX + busyImage.getWidth() + 2, iconY + (maxH - smallFont.getHeight()) / 2 + 1, 0);
                        }

                        leftSoftBar = okLabels[lang_index - 1];
                        // The right soft key offers Delete only when the message field is focused
                        // and non-empty.
                        if (choosedBusyIndex == 2) {
                            if (statusMessage.length() > 0) {
                                rightSoftBar = deleteLabels[lang_index - 1];
                            } else {
                                rightSoftBar = cancelLabels[lang_index - 1];
                            }
                        } else {
                            rightSoftBar = cancelLabels[lang_index - 1];
                        }

                        drawBottomBar(g, leftSoftBar, null, rightSoftBar);
                    } catch (Exception e) {
                    }
                    break;
                }
                case 7:
                    drawMenuPage(g);
                    break;
                case 10:
                    drawMessagesPage(g);
                    break;
                case 11:
                    drawChatList(g);
                    break;
                case 12:
                    drawTextEditor(g);
                    break;
                case 13:
                    drawChatScreen(g);
                    break;
                // Screen types without a case are painted plain white.
                default:
                    g.setColor(255, 255, 255);
                    g.fillRect(0, 0, getWidth(), getHeight());
                    break;
            }
        }
        if (beforeHeader != null) {
            // This copy is the only thing that puts the buffered frame on screen. It also runs
            // when a screen's catch block stopped drawing early.
            gOld.drawImage(beforeHeader, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }
}
