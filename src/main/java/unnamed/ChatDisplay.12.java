package unnamed;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import calrarel.CalraRel;
import calrarel.misc.PublicKeys;

public final class ChatDisplay extends Canvas implements Runnable, CommandListener, PublicKeys {

    /**
     * Ticks before the bouncing label starts.
     */
    private int   holdDelay   = 4000;
    /**
     * fontSizeLevel and menuState are the horizontal and vertical bounce directions, always +1 or
     * -1.
     */
    private int	 fontSizeLevel   = 1;
    private int	 menuState = 1;
    private int   screenWidth, scrollOffset2;
    private int   bounceTick= 0;
    /**
     * The byte counters here and below are reset at 100 or lower, so none of them passes 127.
     */
    private byte   clockTick = 0;
    private int   pageIndex, pageIndex2, pageCount = 0;
    private byte  keyRepeatState = 0;
    private byte  blinkTimer = 0;
    private boolean running = false;

    private Font smallFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private Font boldFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

    /**
     * Shown until the first clock refresh, 100 ticks after start.
     */
    private String clockText = "10:23";   
    private String[] aboutLines = aboutInfo[0];
    /**
     * Indexed by a digit key code minus 48.
     */
    private String digits = "0123456789";

    private boolean	autoLogin = false, canRetry = false, isLoggedIn, keyHeld = false, hideSystemMessages = false, connecting = false;

    private byte	fieldIndex = 1 /* 1: username; 2: password */;
    private String userName, password = "", maskedPassword = "";
    private byte userCursor = 0, passwordCursor = 0;

    private String codeText = "";
    private byte codeCursor = 0;
    private boolean busy3 = false;
    private byte viewMode = 1;
    private int scrollOffset = 0, itemCount, selectedRow = 0, lastTick = 0, cursorTicks = 0, holdTicks = 0, introTicks = 0, margin = 20, caretOffset = 0;
    private int selectionScroll = 0;
    private byte presenceCode = 0, lastPresence = -1;
    private Hashtable chatIndexMap = new Hashtable();
    private Hashtable chatBoxes = new Hashtable();
    private boolean cursorVisible2 = true;
    private boolean dragging = false, inputActive = false, caretMoved = false, caretAdvanced = false, textChanged = false;
    private boolean autoRefill = false, actionPending = false, detailMode = false, loading = false;
    private int focusedItem = -1, hoverItem = 0, clickedItem = 0;

    private String amountText = "";
    private byte amountCursor = 0;
    private String currentInput = "";
    private int activeField = 1;
    private int fieldOneCursor = 0;
    private int fieldTwoCursor = 0;
    private String chatTitle = "", emptyListText = "";
    private String inputText = "";

    private int animSubTick = 0, animFrame, animFrames, tabOffset, dialogRows, dialogCols;
    private byte avatarMode = 0;
    private int frameTicks = 0, aboutStartIndex = 0;
    private int caretPos = 0;

    private byte screenState = 1;
    private boolean exiting = false;
    private StringBuffer buffer;
    
    public final void run() {
        while(!exiting) {
            try {
                // Each tick sleeps 10 ms, so every tick count in this loop means at least that
                // many times 10 ms. An interrupt only ends the current tick, and the loop stops
                // only when exiting is set.
                Thread.sleep(10L);
                // The cursor blinks every 20 ticks, about every 0.2 s.
                if (blinkTimer == 20) {
                    cursorVisible2 = !cursorVisible2;
                    blinkTimer = 0;
                }
                blinkTimer++;
                if (screenState == 1 && fieldIndex == 2) {
                    if (autoLogin == false) {
                        // Every 60 ticks (about 0.6 s) on the password field, maskedPassword is
                        // rebuilt as all '*' of the same length, hiding a digit revealed by a held
                        // key. This is skipped while autoLogin is set.
                        if (keyRepeatState == 60) {
                            String s = "";
                            if (maskedPassword.length() > 0) {
                                for (int i = 0; i < maskedPassword.length(); i++) s += new StringBuffer().append('*').toString();
                                maskedPassword = s;
                            }
                            keyRepeatState = 0;
                        }
                        keyRepeatState++;
                    }
                    else keyRepeatState = 0;
                }
                // keyHeld clears once cursorTicks passes 50. cursorTicks is not reset here.
                if (keyHeld) {
                    if (cursorTicks > 50) keyHeld = false;
                    cursorTicks++;
                }
                // On screen state 0 the frame advances every 10 ticks and wraps to 0 on reaching
                // animFrames.
                if (screenState == 0) {
                    animSubTick++;
                    if (animSubTick == 10) {
                        animFrame++;
                        animSubTick = 0;
                    }
                    if (animFrame == animFrames) animFrame = 0;
                }
                // After 100 ticks (about 1 s) canRetry is set and screen state 1 is shown. From
                // then on the count stops.
                if ((canRetry == false)) {
                    introTicks++;
                    if (introTicks == 100) {
                        canRetry = true;
                        screenState = 1;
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
                // While isLoggedIn, margin counts down once per tick. When it drops below 0 the
                // flag clears and margin restarts at 60, not at its starting 20.
                if (isLoggedIn == true) {
                    margin--;
                    if (margin < 0) {
                        margin = 60;
                        isLoggedIn = false;
                    }
                }
                // saveAccount runs once per loading, on the tick where avatarMode passes 30. That
                // is 31 ticks after loading is set from a zero count.
                if (loading == true) {
                    if (avatarMode > 30) {
                        avatarMode = 0;
                        loading = false;
                        saveAccount();
                    }
                    avatarMode++;
                }
                // After holdDelay ticks (about 40 s at 10 ms each) the bouncing label starts.
                // holdDelay is reloaded for the next time running is cleared.
                if (running == false) {
                    holdDelay--;
                    if (holdDelay <= 0) {
                        holdDelay = 4000;
                        running = true;
                        // The label starts centred horizontally by its bold-font width, with its
                        // top at half the canvas height.
                        screenWidth = (this.getWidth() - boldFont.stringWidth("portal.example")) / 2;
                        scrollOffset2 = this.getHeight() / 2;
                    }
                }
                if (running == true) {
                    // Every 500 ticks the label moves 20 px on each axis. fontSizeLevel and
                    // menuState are the +1/-1 directions. On reaching the 5 px margin the
                    // direction flips and 40 px is added, which undoes the step and moves 20 px
                    // the other way.
                    if (bounceTick >= 500) {
                        screenWidth += 20 * fontSizeLevel;
                        scrollOffset2 += 20 * menuState;
                        if (screenWidth + boldFont.stringWidth("portal.example") >= this.getWidth() - 5 || screenWidth <= 5) {
                            fontSizeLevel = -fontSizeLevel;
                            screenWidth += 40 * fontSizeLevel;
                        }
                        if (scrollOffset2 + boldFont.getHeight() >= this.getHeight() - 5 || scrollOffset2 <= 5) {
                            menuState = -menuState;
                            scrollOffset2 += 40 * menuState;
                        }
                        bounceTick = 0;
                    }
                    bounceTick++;
                }
                if (screenState == 2) {
                    if (viewMode == 1) {			
                        if (dragging == true) {
                            // While dragging is set, the selection moves up one row every 11
                            // ticks. At row 0 it raises scrollOffset toward 0 instead.
                            if (presenceCode > 10) {
                                if (selectedRow > 0) selectedRow--;
                                else if (scrollOffset < 0) scrollOffset++;
                                selectionScroll = 0;
                                presenceCode = 0;
                                lastPresence = -1;
                            }
                            presenceCode++;
                        }
                        if (inputActive == true) {
                            if (presenceCode > 10) {
                                // The selection moves down only while it stays below itemCount and
                                // inside the lastTick visible rows counted from scrollOffset.
                                // Otherwise scrollOffset drops while scrollOffset + lastTick still
                                // exceeds itemCount.
                                if (selectedRow < itemCount - 1 && selectedRow - scrollOffset < lastTick - 1) selectedRow++;
                                else if (scrollOffset + lastTick > itemCount) scrollOffset--;
                                selectionScroll = 0;
                                presenceCode = 0;
                                lastPresence = -1;
                            }
                            presenceCode++;
                        }
                        // clickedItem counts down to 0 while autoRefill is off and is held at 100
                        // while it is on.
                        if (autoRefill == false) {
                            if (clickedItem > 0) clickedItem--;
                        } else clickedItem = 100;
                    }
                }
                if (actionPending == true) {
                    // focusedItem holds a key code. 48 to 57 are the character codes of '0' to
                    // '9', so focusedItem - 48 indexes digits; for example 53 gives '5'.
                    if (focusedItem >= 48 && focusedItem <= 57) {
                       // The digit is written only after more than 40 ticks of holding (about 0.4
                       // s). It overwrites the character left of the cursor rather than inserting,
                       // so each cursor must be between 1 and its text's length or setCharAt
                       // throws.
                       if (hoverItem > 40) {
                            switch (screenState) {
                                case 1: {
                                    if (detailMode == true) {
                                        buffer = new StringBuffer(inputText);
                                        buffer.setCharAt(caretPos - 1, digits.charAt(focusedItem - 48));
                                        inputText = buffer.toString();
                                        // delete(0, capacity()) empties the buffer, since
                                        // StringBuffer.delete clamps the end index to the length.
                                        buffer.delete(0, buffer.capacity());
                                        buffer = null;
                                        actionPending = false;
                                    } else {
                                        switch (fieldIndex) {
                                            case 1: {
                                                buffer = new StringBuffer(userName);
                                                buffer.setCharAt(userCursor - 1, digits.charAt(focusedItem - 48));
                                                userName = buffer.toString();
                                                buffer.delete(0, buffer.capacity());
                                                buffer = null;
                                                actionPending = false;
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
                                                buffer.setCharAt(passwordCursor - 1, digits.charAt(focusedItem - 48));
                                                buffer2.setCharAt(passwordCursor - 1, digits.charAt(focusedItem - 48));
                                                password = buffer.toString();
                                                maskedPassword = buffer2.toString();
                                                buffer.delete(0, buffer.capacity());
                                                buffer = null;
                                                buffer2.delete(0, buffer2.capacity());
                                                actionPending = false;
                                                break;
                                            }
                                        }
                                    }
                                    break;
                                }
                                case 2: {
                                    if (detailMode == true) {
                                        buffer = new StringBuffer(inputText);
                                        buffer.setCharAt(caretPos - 1, digits.charAt(focusedItem - 48));
                                        inputText = buffer.toString();
                                        buffer.delete(0, buffer.capacity());
                                        buffer = null;
                                        actionPending = false;
                                    } else {
                                        if (viewMode > 1) {
                                            // chatIndexMap maps the decimal string of viewMode to
                                            // a key into chatBoxes, so viewMode must have an entry
                                            // there. Only windows of type 2 take typed text.
                                            ChannelWindow win = (ChannelWindow) chatBoxes.get(chatIndexMap.get(new StringBuffer().append("").append(viewMode).toString()).toString());
                                            if (win != null && win.type == 2) {
                                                buffer = new StringBuffer(win.text);
                                                buffer.setCharAt(win.cursor - 1, digits.charAt(focusedItem - 48));
                                                win.text = buffer.toString();
                                                buffer.delete(0, buffer.capacity());
                                                buffer = null;
                                                actionPending = false;
                                            }
                                        }
                                    }
                                    break;
                                }
                                case 6: {
                                    if (activeField == 2) {
                                        buffer = new StringBuffer(currentInput);
                                        buffer.setCharAt(caretOffset - 1, digits.charAt(focusedItem - 48));
                                        currentInput = buffer.toString();
                                        buffer.delete(0, buffer.capacity());
                                        buffer = null;
                                        actionPending = false;
                                    }
                                    break;
                                }
                                case 7: {
                                    switch (activeField) {
                                        case 1: {
                                            buffer = new StringBuffer(chatTitle);
                                            buffer.setCharAt(fieldOneCursor - 1, digits.charAt(focusedItem - 48));
                                            chatTitle = buffer.toString();
                                            buffer.delete(0, buffer.capacity());
                                            buffer = null;
                                            actionPending = false;
                                            break;
                                        }
                                        case 2: {
                                            buffer = new StringBuffer(emptyListText);
                                            buffer.setCharAt(fieldTwoCursor - 1, digits.charAt(focusedItem - 48));
                                            emptyListText = buffer.toString();
                                            buffer.delete(0, buffer.capacity());
                                            buffer = null;
                                            actionPending = false;
                                            break;
                                        }
                                    }
                                    break;
                                }
                                case 12: {
                                    if (focusedItem > 0) {
                                        buffer = new StringBuffer(codeText);
                                        buffer.setCharAt(codeCursor - 1, digits.charAt(focusedItem - 48));
                                        codeText = buffer.toString();
                                        buffer.delete(0, buffer.capacity());
                                        buffer = null;
                                        actionPending = false;
                                        busy3 = false;
                                    }
                                    break;
                                }
                            }
                        }
                        hoverItem++;
                    }
                }
                if (caretMoved == true) {
                    // Held left moves the cursor one step every 5 ticks and stops at 0. hoverItem
                    // is one counter shared by every held-key repeat in this loop.
                    if (hoverItem > 4) {
                        cursorVisible2 = true;
                        switch (screenState) {
                            case 1: {
                                if (detailMode == true) {
                                    if (caretPos > 0) caretPos--;
                                } else {
                                    switch (fieldIndex) {
                                        case 1: if (userCursor > 0) userCursor--;
                                            break;
                                        case 2: if (passwordCursor > 0) passwordCursor--;
                                            break;
                                    }
                                }
                                break;
                            }
                            case 2: {
                                if (detailMode == true) {
                                    if (caretPos > 0) caretPos--;
                                } else {
                                    if (viewMode > 1) {
                                        ChannelWindow win = (ChannelWindow) chatBoxes.get(chatIndexMap.get(new StringBuffer().append("").append(viewMode).toString()).toString());
                                        if (win != null) {
                                            if (win.type == 2) {
                                                if (win.cursor > 0) win.cursor--;
                                            }
                                        }
                                    }
                                }
                                break;
                            }
                            case 6: {
                                if (activeField == 2) if (caretOffset > 0) caretOffset--;
                                break;
                            }
                            case 7: {
                                switch (activeField) {
                                    case 1: if (fieldOneCursor > 0) fieldOneCursor--;
                                        break;
                                    case 2: if (fieldTwoCursor > 0) fieldTwoCursor--;
                                        break;
                                }
                                break;
                            }
                        }
                        hoverItem = 0;
                    }
                    hoverItem++;
                }
                if (caretAdvanced == true) {
                    // Held right stops at the length of that field's text, so each cursor stays
                    // within 0 to length.
                    if (hoverItem > 4) {
                        cursorVisible2 = true;
                        switch (screenState) {
                            case 1: {
                                if (detailMode == true) {
                                    if (caretPos < inputText.length()) caretPos++;
                                } else {
                                    switch (fieldIndex) {
                                        case 1: if (userCursor < userName.length()) userCursor++;
                                            break;
                                        case 2: if (passwordCursor < password.length()) passwordCursor++;
                                            break;
                                    }
                                }
                                break;
                            }
                            case 2: {
                                if (detailMode == true) {
                                    if (caretPos < inputText.length()) caretPos++;
                                } else {
                                    if (viewMode > 1) {
                                        ChannelWindow win = (ChannelWindow) chatBoxes.get(chatIndexMap.get(new StringBuffer().append("").append(viewMode).toString()).toString());
                                        if (win != null) {
                                            if (win.type == 2) {
                                                if (win.cursor < win.text.length()) win.cursor++;
                                            }
                                        }
                                    }
                                }
                                break;
                            }
                            case 6: {
                                if (activeField == 2) if (caretOffset < currentInput.length()) caretOffset++;
                                break;
                            }
                            case 7: {
                                switch (activeField) {
                                    case 1: if (fieldOneCursor < chatTitle.length()) fieldOneCursor++;
                                        break;
                                    case 2: if (fieldTwoCursor < emptyListText.length()) fieldTwoCursor++;
                                        break;
                                }
                                break;
                            }
                        }
                        hoverItem = 0;
                    }
                    hoverItem++;
                }
                // Held delete repeats every 7 ticks. Each field moves its cursor left first and
                // then deletes at the cursor, so it removes the character before the cursor. At
                // cursor 0 it removes the first character instead. The length checks keep
                // deleteCharAt in range.
                if (textChanged == true) {
                    if (hoverItem > 6) {
                        cursorVisible2 = true;
                        switch (screenState) {
                            case 1: {
                                if (detailMode == true) {
                                    if (inputText.length() > 0) {
                                        buffer = new StringBuffer(inputText);
                                        if (caretPos > 0) caretPos--;
                                        buffer.deleteCharAt(caretPos);
                                        inputText = buffer.toString();
                                        buffer.delete(0, buffer.capacity());
                                        buffer = null;
                                    }
                                } else {
                                    switch (fieldIndex) {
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
                                if (detailMode == true) {
                                    if (inputText.length() > 0) {
                                        buffer = new StringBuffer(inputText);
                                        if (caretPos > 0) caretPos--;
                                        buffer.deleteCharAt(caretPos);
                                        inputText = buffer.toString();
                                        buffer.delete(0, buffer.capacity());
                                        buffer = null;
                                    }
                                } else {
                                    if (viewMode > 1) {
                                        ChannelWindow win = (ChannelWindow) chatBoxes.get(chatIndexMap.get(new StringBuffer().append("").append(viewMode).toString()).toString());
                                        if (win != null) {
                                            if (win.type == 2) {
                                                if (win.text.length() > 0) {
                                                    buffer = new StringBuffer(win.text);
                                                    if (win.cursor > 0) win.cursor--;
                                                    buffer.deleteCharAt(win.cursor);
                                                    win.text = buffer.toString();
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
                                if (amountText.length() > 0) {
                                    buffer = new StringBuffer(amountText);
                                    if (amountCursor > 0) amountCursor--;
                                    buffer.deleteCharAt(amountCursor);
                                    amountText = buffer.toString();
                                    buffer.delete(0, buffer.capacity());
                                    buffer = null;
                                }
                                break;
                            }
                            case 6: {
                                if (activeField == 2) {
                                    if (currentInput.length() > 0) {
                                        buffer = new StringBuffer(currentInput);
                                        if (caretOffset > 0) caretOffset--;
                                        buffer.deleteCharAt(caretOffset);
                                        currentInput = buffer.toString();
                                        buffer.delete(0, buffer.capacity());
                                        buffer = null;
                                    }
                                }
                                break;
                            }
                            case 7: {
                                switch (activeField) {
                                    case 1: {
                                        if (chatTitle.length() > 0) {
                                            buffer = new StringBuffer(chatTitle);
                                            if (fieldOneCursor > 0) fieldOneCursor--;
                                            buffer.deleteCharAt(fieldOneCursor);
                                            chatTitle = buffer.toString();
                                            buffer.delete(0, buffer.capacity());
                                            buffer = null;
                                        }
                                        break;
                                    }
                                    case 2: {
                                        if (emptyListText.length() > 0) {
                                            buffer = new StringBuffer(emptyListText);
                                            if (fieldTwoCursor > 0) fieldTwoCursor--;
                                            buffer.deleteCharAt(fieldTwoCursor);
                                            emptyListText = buffer.toString();
                                            buffer.delete(0, buffer.capacity());
                                            buffer = null;
                                        }
                                        break;
                                    }
                                }
                                break;
                            }
                            case 12: {
                                if (codeText.length() > 0) {
                                    buffer = new StringBuffer(codeText);
                                    if (codeCursor > 0) codeCursor--;
                                    buffer.deleteCharAt(codeCursor);
                                    codeText = buffer.toString();
                                    buffer.delete(0, buffer.capacity());
                                    buffer = null;
                                    busy3 = false;
                                }
                                break;
                            }
                        }
                        hoverItem = 0;
                    }
                    hoverItem++;
                }
                if (screenState == 4) {
                    if (frameTicks > 200) {
                        // aboutStartIndex reaches aboutLines.length before wrapping to 0, so its
                        // range is 0 to aboutLines.length inclusive. It advances every 201 ticks
                        // (about 2 s).
                        if (aboutStartIndex < aboutLines.length) aboutStartIndex++;
                        else aboutStartIndex = 0;
                        frameTicks = 0;
                    } else frameTicks++;
                }
                // autoLogin stays set only on screen state 2 with viewMode above 1, and for at
                // most 100 ticks there. Any other screen clears it at once.
                if ((screenState == 2) && (viewMode > 1)) {
                    if (autoLogin == true) holdTicks++;
                    else holdTicks = 0;
                    if (holdTicks >= 100) autoLogin = false;
                } else autoLogin = false;
                
                // The whole canvas is repainted every third tick (about 30 ms), and only while it
                // is shown.
                pageCount++;			
                if (pageCount == 3) {
                    if (isShown()) repaint(0, 0, (this.getWidth()), (this.getHeight()));
                    pageCount = 0;
                }
                // A garbage collection is requested every 151 ticks.
                if (pageIndex2 >= 150) {
                    Runtime.getRuntime().gc();
                    pageIndex2 = 0;
                } else pageIndex2++;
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
     * The box is as wide as the label. The item counts as selected when viewMode equals itemIndex,
     * and then its left and right x are kept in dialogRows and dialogCols.
     */
    private void drawMenuItem(int itemIndex, String label, Graphics g, int fillColor, int x, int y, int h) {
        tabOffset = 0;
        g.setColor(fillColor);
        g.fillRoundRect(x, (y + 1), smallFont.stringWidth(label), (h + 1), 6, 6);
        // The selected item gets a lighter border and yellow text; the others get a grey border
        // and white text.
        if (viewMode == itemIndex) {
            dialogRows = x;
            dialogCols = x + smallFont.stringWidth(label);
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
     * Flips hideSystemMessages and puts the selection and scroll back at the top, so both point
     * into the list as it is shown after the toggle.
     */
    private void toggleAndResetScroll() {
        hideSystemMessages = !hideSystemMessages;
        connecting = false; 
        selectedRow = 0; 
        scrollOffset = 0;
    }
}
