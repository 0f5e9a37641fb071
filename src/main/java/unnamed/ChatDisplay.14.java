package unnamed;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import calrarel.misc.PublicKeys;

/**
 * Canvas that draws the chat screens and routes key presses by screen. Every label array is
 * indexed by languageIndex-1, so languageIndex must stay 1 or 2.
 */
public final class ChatDisplay extends Canvas implements Runnable, CommandListener, PublicKeys {
    private boolean running = false;
    private int screenWidth;
    private int lineHeight;
    private int displayMode = 1;
    private boolean loggedIn2 = false;
    private String altSmsNumber = "8233"; //number the keyword SMS is sent to
    private String smsKeyword = "YH"; //keyword sent in front of the SMS text
    private int tickCount = 0;
    private Font smallFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private String centerLabel = "yoYo"; //text on center softkey
    private String rightSoftLabel = "Thoát"; //text on right softkey
    private String[] loginLabels = {
        "Đăng nhập",
        "Login"}; //login buttons (indexed by language preference)
    private String[] exitLabels = {
        "Thoát",
        "Exit"}; //close the application labels (indexed by language preference)
    private int helpTopicIndex = 0; //currently selected help topic index
    private boolean inListView = false;
    private Vector listItems = new Vector();
    private int helpPage;
    private String[][] backCommands = {
        {"Trở lại      ", "Gửi", "Gửi cho DS", "Thoát"},
        {"Back         ", "Send", "Send for list", "Close"}
    }; //indexed by language preference
    private String[][] sendChannelMenuLabels = {
            {"Gửi qua SMS   ", "Gửi qua mạng", "Thoát"},
            {"Send over SMS       ", "Send over Internet", "Close"}
        }; //indexed by language preference
    private String[] activeCommands; //labels of the menu currently shown
    private String[] menuLabels;
    private String[] lowerKeyMap = {" 0", ".,:_@1?!$%&*#'\"-()/", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8",
            "wxyz9"}; //characters per digit key, lower case
    private String[] upperKeyMap = {" 0", ".,:_@1?!$%&*#'\"-()/", "ABC2", "DEF3", "GHI4", "JKL5", "MNO6", "PQRS7", "TUV8",
            "XYZW9"}; //characters per digit key, upper case
    private String symbols = ".,'?!\"-()@/:_;+&%*=<>£€$¥¤[]{}\\~^`¡¿§#| "; //symbols used in symbol panel
    private byte fieldIndex = 1; //login screen input field (1 = user name, 2 = password)
    private String lastUsername;
    private String userName;
    private String password = "";
    private String maskedPassword = "";
    private byte userCursor = 0;
    private byte passwordCursor = 0;
    private byte viewMode = 1; //slot of the currently selected channel
    private Hashtable chatIndexMap = new Hashtable(); //slot number -> channel name
    private Hashtable chatBoxes = new Hashtable(); //channel name -> channel window
    private byte inputMode = 1; //input mode : 1-lower case, 2-upper case, 3-number
    private byte depth = 1;
    private int caretAnchor = -1;
    private byte menuIndex = 0;
    private boolean serverConfirm = false; //is the popup menu shown?
    private byte itemCount3 = 1; //number of channel slots used
    private boolean caretMoved = false;
    private boolean caretAdvanced = false;
    private boolean textChanged = false;
    private boolean passwordPending = false;
    private boolean busy = false;
    private Hashtable avatarCache = new Hashtable(); //channel name -> avatar image
    private byte languageIndex = 1;
    private byte selectedIndex3 = 1;
    private byte keypadId = 2;
    private String amountText = "";
    private byte amountCursor = 0;
    private boolean exitRequested;
    private int activeField = 1; //selected cell in the symbol panel
    private boolean altPressed = false;
    private boolean actionPending = false;
    private boolean showSymbols = false;
    private boolean username = false;
    private String appVersion = "";
    private String inputText = ""; //text being edited by user
    private int caretPos = 0; //text cursor position
    private ServerConnection chatClient;
    private SChatMIDlet midlet;
    private byte screenState = 1; //current screen the user is on
    private SmsSender smsSender;
    private boolean advancedInput = false;
    private int inputOffset = 0;
    private int inputOffsetB = 0;
    private StringBuffer scratch;

    /**
     * Key handling for the help screen. Keys toggle between the topic list and the text of one
     * topic (inListView), and scroll whichever is shown.
     */
    private void handleListKey(int keyCode, int action){
        switch(action){
            case -5:
            case 10:
                inListView = true;
                return;
            case -2:
                if (inListView) {
                    // Scrolling down stops once helpPage reaches listItems.size().
                    if (helpPage < listItems.size()) {
                        ++helpPage;
                        return;
                    }
                } else if (helpTopicIndex < helpTopics[languageIndex-1].length-1) {
                    ++helpTopicIndex;
                }
                return;
            case -1:
                if (inListView) {
                    // Scrolling up stops at the number of lines that fit with three line heights
                    // reserved. For example, a 200 px screen with a 10 px font gives (200-30)/10 =
                    // 17.
                    if (helpPage > (getHeight()-smallFont.getHeight()*3)/smallFont.getHeight()) {
                        --helpPage;
                        return;
                    }
                } else if (helpTopicIndex > 0) {
                    --helpTopicIndex;
                }
                return;
            default:
                switch(keyCode){
                    case -202:
                        // The first press leaves the topic text and resets its scroll; a second
                        // press returns to screen 1.
                        if (inListView) {
                            inListView = false;
                            helpPage = 0;
                            return;
                        }
                        screenState = 1;
                        return;
                    case -201:
                        inListView = true;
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
    private void restoreMainLabels(int keyCode){
        switch(keyCode){
            case -202:
                screenState = 1; rightSoftLabel = exitLabels[languageIndex-1];
                centerLabel = loginLabels[languageIndex-1];
                serverConfirm = false;
                break;
            default:
                break;
        }
    }
    /**
     * Key handling for the amount entry. While the popup is open, keys pick an entry of
     * backCommands; otherwise they edit amountText.
     */
    private void handleEditKey(int keyCode, int action){
        if(serverConfirm){
            switch (action) {
                case -5: case 10:
                    // Entry 0 only closes the popup. Entry 1 sends the keyword SMS, entry 2
                    // flushes the client queue, and entry 3 closes. Entries 1-3 go to screen 1
                    // instead of screen 2 when exitRequested is set.
                    switch (menuIndex) {
                        case 0: menuIndex = 0; serverConfirm = false; return;
                        case 1:
                            // Nothing is sent for an empty amount or when no SmsSender is set, but
                            // the screen still changes.
                            if(!amountText.equals("") && smsSender!=null) {
                                smsSender.send(altSmsNumber, smsKeyword+" "+amountText);
                            }
                            serverConfirm = false;
                            if(exitRequested) { screenState = 1; return; }
                            screenState = 2;
                            return;
                        case 2:
                            serverConfirm = false;
                            if(exitRequested) { screenState = 1; return; }
                            // The queue is flushed only when not exiting.
                            chatClient.flushQueue();
                            screenState = 2;
                            return;
                        case 3:
                            serverConfirm = false;
                            if(exitRequested) { screenState = 1; return; }
                            screenState = 2;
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
                    switch (keyCode) {
                        case -203: case -201:
                            // Same choices as the select action above. The two switches must be
                            // kept alike.
                            switch (menuIndex) {
                                case 0: menuIndex = 0; serverConfirm = false; return;
                                case 1:
                                    if(!amountText.equals("") && smsSender!=null) {
                                        smsSender.send(altSmsNumber, smsKeyword+" "+amountText);
                                    }
                                    serverConfirm = false;
                                    if(exitRequested) { screenState = 1; return; }
                                    screenState = 2;
                                    return;
                                case 2:
                                    serverConfirm = false;
                                    if(exitRequested) { screenState = 1; return; }
                                    chatClient.flushQueue();
                                    screenState = 2;
                                    return;
                                case 3:
                                    serverConfirm = false;
                                    if(exitRequested) { screenState = 1; return; }
                                    screenState = 2;
                                    return;
                                default:
                                    return;
                            }
                        case -202: serverConfirm = false; return;
                        default: return;
                    }
            }
        }
        switch (keyCode) {
            // The cursor is decremented only while above 0, so it never goes negative.
            case -204: case -202: amountText = deleteCharAt(amountText, amountCursor); if(amountCursor>0)--amountCursor; textChanged = true; return;
            // menuIndex is reset whenever a menu opens. backCommands has 4 entries and
            // sendChannelMenuLabels 3, so a leftover index could point past the shorter one.
            case -201: serverConfirm = true; menuIndex = 0; activeCommands = backCommands[languageIndex-1]; return;
            case 225: //open a system text box when nothing has been typed yet
                // The system text box opens only when nothing has been typed; otherwise the key
                // does nothing.
                if(amountText.length()==0) {
                    Form inputLauncher = new Form("Input");
                    // The box accepts at most 127 characters and only phone-number input.
                    TextField t = new TextField("Input", "", 127, TextField.PHONENUMBER);
                    Command OK = new Command("Ok", Command.OK, 2);
                    Command C = new Command("Cancel", Command.CANCEL, 2);
                    inputLauncher.addCommand(OK);inputLauncher.addCommand(C);
                    inputLauncher.append(t);
                    inputLauncher.setCommandListener(new MessageInputListener(this, OK, t));
                    midlet.display.setCurrent(inputLauncher);
                }
                return;
            default:
                handleDigit(action);
                return;
        }
    }
    /**
     * Key handling for the text entry line. With the popup closed, the text either names a channel
     * to open or is a message for the selected channel (username set).
     */
    private void handleTextKey(int keyCode, int action){
        switch (keyCode) {
            case -204: case -202:
                if(!serverConfirm){
                    // With text present, the key deletes one character. On empty text it leaves
                    // the entry mode instead.
                    if(inputText.length()>0){
                        inputText = deleteCharAt(inputText, caretPos); if(caretPos>0)--caretPos; textChanged = true;
                        return;
                    }
                    if(depth > 3) shift();
                    actionPending = false;
                    showSymbols = false;
                    username = false;
                    return;
                }
                serverConfirm = false;
                return;
            case -203:
                if(serverConfirm) {
                    // Entry 0 sends the text by SMS, tagged with the version, last user name and
                    // platform info, and entry 1 passes it to openBugReport. Both skip empty text,
                    // and any entry closes the popup. The same switch appears three times in this
                    // method and must be kept alike.
                    switch(menuIndex) {
                        case 0: if(!inputText.equals("") && smsSender!=null)
                            smsSender.send("8033","AA LOI [" + appVersion + "]["+lastUsername+"]" + PlatformKeys.getInstance().getPlatformInfo() + ":" + inputText); break;
                        case 1: if(!inputText.equals("")) openBugReport("[" + lastUsername + "]" + inputText); break;
                        default: break;
                    }
                    showSymbols = false;
                    actionPending = false;
                    serverConfirm = false;
                    return;
                }
                // This key opens a WordInputListener box, while the select action opens a
                // TextInputListener box. Both appear only on empty text.
                if(inputText.length() == 0) {
                    Form inputLauncher = new Form("Input");
                    TextField t = new TextField("Input", "", 127, TextField.ANY);
                    Command OK = new Command("Ok", Command.OK, 2);
                    Command C = new Command("Cancel", Command.CANCEL, 2);
                    inputLauncher.addCommand(OK);inputLauncher.addCommand(C);
                    inputLauncher.append(t);
                    inputLauncher.setCommandListener(new WordInputListener(this, OK, t));
                    midlet.display.setCurrent(inputLauncher);
                }
                return;
            case -201:
                if(serverConfirm){
                    switch(menuIndex) {
                        case 0: if(!inputText.equals("") && smsSender!=null)
                            smsSender.send("8033","AA LOI [" + appVersion + "]["+lastUsername+"]" + PlatformKeys.getInstance().getPlatformInfo() + ":" + inputText); break;
                        case 1: if(!inputText.equals("")) openBugReport("[" + lastUsername + "]" + inputText); break;
                        default: break;
                    }
                    showSymbols = false;
                    actionPending = false;
                    serverConfirm = false;
                } else if(inputText.length() > 0){
                    if(!showSymbols){
                        actionPending = false;
                        if(!username){ //the text names a channel
                            inputOffset = 0;
                            inputOffsetB = 0;
                            if(chatBoxes.get(inputText)!=null){ //channel already open: select its slot
                                // Slots are keyed by decimal strings "1".."n" and compared
                                // ignoring case. If none matches, viewMode is left unchanged.
                                for(byte b = 1; b <= chatIndexMap.size(); ++b){
                                    if(chatIndexMap.get(""+b).toString().equalsIgnoreCase(inputText)){
                                        viewMode = b;
                                        busy = true;
                                        break;
                                    }
                                }
                            } else { //make a new channel
                                // The slot count is raised before use. Since itemCount3 starts at
                                // 1, the first channel made here takes slot 2.
                                itemCount3++;
                                // Lower-cased before it becomes both the map key and the channel
                                // name.
                                inputText = inputText.toLowerCase();
                                chatIndexMap.put(""+itemCount3, inputText);
                                ServerInfo serverInfo = new ServerInfo();
                                serverInfo.name = inputText;
                                serverInfo.flags = 1;
                                ChannelWindow channelWindow = new ChannelWindow(serverInfo);
                                // A 2x2 placeholder goes into the cache before the request, so
                                // opening the same name again does not request the avatar twice.
                                // The size string is "a" + 12n + "x" + 12n, e.g. selectedIndex3 =
                                // 3 gives "a36x36".
                                if(selectedIndex3 != 1 && !avatarCache.containsKey(inputText)){ //avatar not in cache yet
                                    avatarCache.put(serverInfo.name, Image.createImage(2, 2)); //temporary placeholder
                                    chatClient.modifyTriple(""+itemCount3, "a"+(selectedIndex3*12)+"x"+(selectedIndex3*12), serverInfo.name);
                                }
                                chatClient.dropItem(serverInfo.name);
                                if(!loggedIn2 || keypadId == 2) chatClient.cancelItem(""+itemCount3);
                                chatBoxes.put(inputText, channelWindow);
                                viewMode = itemCount3;
                            }
                        } else { //the text is a message to the selected channel
                            // viewMode must name a slot present in chatIndexMap, or toString() is
                            // called on null.
                            ChannelWindow channelWindow = (ChannelWindow)chatBoxes.get(chatIndexMap.get(""+viewMode).toString());
                            username = false;
                            if(channelWindow!=null){
                                // The address must contain a space. Only the part before the first
                                // space prefixes the message, e.g. "abc 12" and "hi" give "abc
                                // hi".
                                String address = channelWindow.serverInfo.address.substring(0, channelWindow.serverInfo.address.indexOf(" "));
                                String message = (address + " " + inputText);
                                smsSender.send(channelWindow.serverInfo.description, message);
                            }
                        }
                    } else {
                        // With the symbol flag set, the key opens the send-channel menu instead of
                        // acting on the text.
                        serverConfirm = true;
                        menuIndex = 0;
                        activeCommands = sendChannelMenuLabels[languageIndex-1];
                    }
                } else {
                    actionPending = false;
                }
                if(depth>3){
                    shift();
                }
                return;
            default:
                switch (action) {
                    case -5: case 10:
                        if(serverConfirm){
                            switch(menuIndex) {
                                case 0: if(!inputText.equals("") && smsSender!=null)
                                    smsSender.send("8033","AA LOI [" + appVersion + "]["+lastUsername+"]" + PlatformKeys.getInstance().getPlatformInfo() + ":" + inputText); break;
                                case 1: if(!inputText.equals("")) openBugReport("[" + lastUsername + "]" + inputText); break;
                                default: break;
                            }
                            showSymbols = false;
                            actionPending = false;
                            serverConfirm = false;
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
                    // Moving right clears caretAnchor.
                    case -4: if(caretPos < inputText.length()) ++caretPos; caretAdvanced = true; caretAnchor = -1; return; //RIGHT
                    case -3: if(caretPos > 0)--caretPos; caretMoved = true; return; //LEFT
                    case -2: if (menuIndex < activeCommands.length-1) { ++menuIndex; return; } menuIndex = 0; return;
                    case -1: if (menuIndex > 0) { --menuIndex; return; } menuIndex = (byte)(activeCommands.length-1); return;
                    case 8:
                        if(!serverConfirm){
                            if(inputText.length()>0){
                                inputText = deleteCharAt(inputText, caretPos); if(caretPos>0)--caretPos; textChanged = true;
                                return;
                            }
                            if(depth > 3) shift();
                            actionPending = false;
                            showSymbols = false;
                            username = false;
                            return;
                        }
                        serverConfirm = false;
                        return;
                    // Input mode cycles 1 -> 2 -> 3 -> 1.
                    case 35: if (++inputMode > 3) inputMode = 1; return;
                    default:
                        // Without advancedInput, every other key goes to typeCharacter and
                        // inputMode is ignored.
                        if (!advancedInput) { typeCharacter(action); return; }
                        switch (inputMode) {
                            case 1: handleKeyPress(lowerKeyMap, action); return; // lower case
                            case 2: handleKeyPress(upperKeyMap, action); return; // upper case
                            case 3: handleDigit(action); return; // number mode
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
    private void handleSymbolKey(int keyCode, int action){
        // the symbol panel is a grid of 8 columns
        switch (action) {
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
        if(keyCode == -202){altPressed = false; activeField = 0; return;}
        // Only these keys insert the selected symbol; any other key keeps the panel open.
        if(keyCode != -203 && keyCode != 225 && keyCode != -201 && action != -5 && action != 10) return;
        ChannelWindow channelWindow;
        // On screen 2 the symbol goes into the selected channel's text at its caret. If there is
        // no such window, nothing is inserted, but the panel still closes below.
        if(screenState == 2 && (channelWindow = (ChannelWindow)chatBoxes.get(chatIndexMap.get(""+viewMode)))!=null) {
            scratch = new StringBuffer(channelWindow.text);
            scratch.insert(channelWindow.caret, symbols.charAt(activeField));
            channelWindow.text = scratch.toString();
            channelWindow.caret++;
            scratch.delete(0, scratch.capacity());
            scratch = null;
            channelWindow.state = 2;
        }

        if(screenState == 1){
            switch(fieldIndex){
                case 1:
                    // userCursor must lie within 0..userName.length() for the insert to succeed.
                    scratch = new StringBuffer(userName);
                    scratch.insert(userCursor, symbols.charAt(activeField));
                    userName = scratch.toString();
                    userCursor++;
                    scratch.delete(0, scratch.capacity());
                    scratch = null;
                    break;
                // The mask is rebuilt as one '*' per existing character, with the new symbol
                // inserted unmasked. For example, "ab" with '@' at cursor 2 gives "ab@" and mask
                // "**@". The symbol becomes '*' on the next insertion here.
                case 2: //the password is also kept masked with '*'
                    scratch = new StringBuffer(password);
                    StringBuffer maskedPassword = new StringBuffer();
                    for(int index = 0; index < scratch.length(); index++) maskedPassword.append('*');
                    scratch.insert(passwordCursor, symbols.charAt(activeField));
                    maskedPassword.insert(passwordCursor, symbols.charAt(activeField));
                    password = scratch.toString(); this.maskedPassword = maskedPassword.toString();
                    passwordCursor++;
                    scratch.delete(0, scratch.capacity());
                    scratch = null;
                    maskedPassword.delete(0, maskedPassword.capacity());
                    passwordPending = false;
                    break;
                default:
                    break;
            }
        }
        // The panel always closes and its selection returns to the first symbol.
        altPressed = false; activeField = 0;
    }
}
