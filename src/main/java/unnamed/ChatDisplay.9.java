package unnamed;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import calrarel.misc.PublicKeys;

public final class ChatDisplay
        extends Canvas
        implements Runnable, CommandListener, PublicKeys {
    private boolean running = false;
    private int screenWidth;
    private int menuState = 1;
    private int bounceTick = 0;
    private int selectedIndex2 = 0;
    private int selectedIndex;
    private int pageIndex;
    private Font smallFont = Font.getFont(32, 0, 8);
    private Font boldFont = Font.getFont(32, 1, 0);
    private Font plainFont = Font.getFont(32, 0, 0);
    private Font italicSmallFont = Font.getFont(32, 2, 8);
    private int accentColor = packColor(0, 58, 90, 255);
    private int darkColor = packColor(0, 0, 0, 220);

    private String centerLabel = "yoYo";
    private String leftSoftLabel = "Menu";
    private String rightSoftLabel = "Tho\u00E1t";
    private String[] closeLabels = new String[]{
            "\u0110\u00f3ng",
            "Close"
    };
    private String[] selectLabels = new String[]{
            "Ch\u1ecdn",
            "Select"
    };
    private String[] cancelLabels = new String[]{
            "B\u1ecf qua",
            "Cancel"
    };
    private String[] chattingLabels = new String[]{
            "\u0110ang chat",
            "Chatting"
    };
    private String[] helpLabels = new String[]{
            "Tr\u1ee3 gi\u00fap",
            "Help"
    };

    private int helpTopicIndex = 0;

    private boolean inListView = false;

    private Vector listItems = new Vector();

    private int helpPage;

    private Sprite emptyItemSprite;
    private Sprite filledItemSprite;
    private Sprite currentSprite;
    private Image arrowImage;

    private String[] activeCommands;
    private byte visibleRows = 5;
    private byte firstVisible = 0;
    private byte lastVisible = 0;
    private boolean hasLeftOption = false;
    private boolean hasRightOption = false;
    private String symbols = ".,'?!\"-()@/:_;+&%*=<>\u00a3\u20ac$\u00a5\u00a4[]{}\\~^`\u00a1\u00bf\u00a7#| ";
    private Hashtable chatIndexMap = new Hashtable();
    private Hashtable chatBoxes = new Hashtable();
    private byte menuIndex = 0;
    private byte itemCount3 = 1;
    private int contentTop = smallFont.getHeight() * 3 / 2;
    private int menuSize;
    private byte languageIndex = 1;
    private int activeField = 1;

    private void drawToggleIcon(Graphics g, int x, int y) {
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

    private void drawMenuPage(Graphics g) {
        drawSplash(g);
        try {
            if (inListView) {
                // languageIndex is 1-based: it picks row languageIndex - 1 of each per-language
                // table, so it must stay within the table's row count.
                centerLabel = helpTopics[languageIndex - 1][helpTopicIndex];
            } else {
                centerLabel = helpLabels[languageIndex - 1];
            }
            drawTopBar(g, null, centerLabel, null, false);

            if (!inListView) {
                contentTop = smallFont.getHeight() * 3 / 2;

                for (int row = 0; row < helpTopics[languageIndex - 1].length; row++) {
                    if (helpTopicIndex == row) {
                        g.setColor(accentColor);
                        g.fillRect(10, row * smallFont.getHeight() + contentTop, getWidth() - 20, smallFont.getHeight());
                        g.setColor(255, 255, 255);
                    } else {
                        g.setColor(0);
                    }
                    g.setFont(smallFont);
                    g.drawString(helpTopics[languageIndex - 1][row], 15, row * smallFont.getHeight() + contentTop, 0);
                }
            } else {

                // The wrapped lines are rebuilt on every paint, so listItems holds only the
                // current topic.
                listItems.removeAllElements();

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
                                    listItems.addElement(text);
                                    break;
                                } else {

                                    // prevText keeps the longest prefix that fits in getWidth() -
                                    // 20 (10px margin on each side) and restText keeps what
                                    // follows it. When the next word overflows, prevText is
                                    // emitted and the scan restarts on restText.
                                    if (smallFont.stringWidth(text) >= getWidth() - 20) {
                                        if (smallFont.stringWidth(text.substring(0, spaceIndex)) > getWidth() - 20) {
                                            listItems.addElement(prevText);
                                            spaceIndex = 0;
                                            prevText = "";
                                            text = restText;
                                        } else {
                                            prevText = text.substring(0, spaceIndex);
                                            restText = text.substring(spaceIndex + 1);
                                        }

                                    } else {
                                        listItems.addElement(text);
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
                                    listItems.addElement(text);
                                    break;
                                } else {

                                    if (smallFont.stringWidth(text) >= getWidth() - 20) {
                                        if (smallFont.stringWidth(text.substring(0, spaceIndex)) > getWidth() - 20) {
                                            listItems.addElement(prevText);
                                            spaceIndex = 0;
                                            prevText = "";
                                            text = restText;
                                        } else {
                                            prevText = text.substring(0, spaceIndex);
                                            restText = text.substring(spaceIndex + 1);
                                        }

                                    } else {
                                        listItems.addElement(text);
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
                                    listItems.addElement(text);
                                    break;
                                }
                                spaceIndex = text.indexOf(" ", spaceIndex + 1);
                                if (spaceIndex != -1) {

                                    if (smallFont.stringWidth(text.substring(0, spaceIndex)) > getWidth() - 20) {
                                        listItems.addElement(prevText);
                                        spaceIndex = 0;
                                        prevText = "";
                                        text = restText;
                                    } else {
                                        prevText = text.substring(0, spaceIndex);
                                        restText = text.substring(spaceIndex + 1);
                                    }

                                } else {
                                    listItems.addElement(text);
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
                                    listItems.addElement(text);
                                    break;
                                }
                                spaceIndex = text.indexOf(" ", spaceIndex + 1);
                                if (spaceIndex != -1) {

                                    if (smallFont.stringWidth(text.substring(0, spaceIndex)) > getWidth() - 20) {
                                        listItems.addElement(prevText);
                                        spaceIndex = 0;
                                        prevText = "";
                                        text = restText;
                                    } else {
                                        prevText = text.substring(0, spaceIndex);
                                        restText = text.substring(spaceIndex + 1);
                                    }

                                } else {
                                    listItems.addElement(text);
                                    break;
                                }
                            } while (spaceIndex != -1);
                        }
                        break;
                }

                // Rows per page leave three font heights for the top and bottom bars. For example,
                // a height of 200 and a 14px font give (200 - 42) / 14 = 11 rows.
                if (listItems.size() < (getHeight() - smallFont.getHeight() * 3) / smallFont.getHeight()) {
                    for (int row = 0; row < listItems.size(); row++) {
                        g.setColor(0);
                        g.setFont(smallFont);
                        g.drawString(listItems.elementAt(row).toString(), 10, row * smallFont.getHeight() + contentTop, 0);
                    }
                } else {
                    // helpPage is one past the last line shown; 0 means unset and starts at the
                    // first page. With 11 rows, helpPage 11 draws lines 0 to 10.
                    if (helpPage == 0) {
                        helpPage = (getHeight() - smallFont.getHeight() * 3) / smallFont.getHeight();
                    }
                    for (int row = 0; row < (getHeight() - smallFont.getHeight() * 3) / smallFont.getHeight(); row++) {
                        g.setColor(0);
                        g.setFont(smallFont);
                        // Any index out of range here throws, and the catch below stops painting
                        // the rest of the page.
                        g.drawString(listItems.elementAt(row + (helpPage - (getHeight() - smallFont.getHeight() * 3) / smallFont.getHeight())).toString(), 10, row * smallFont.getHeight() + contentTop, 0);
                    }
                }
            }
            if (!inListView) {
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
            if (getWidth() > getHeight()) {
                getHeight();
            } else {
                getWidth();
            }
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


        centerLabel = chattingLabels[languageIndex - 1];
        drawTopBar(g, null, centerLabel, null, false);


        // Rows are spaced 1.5 font heights apart below two font heights of bars. With a 200px
        // screen and a 14px font that is (200 - 28) / 21 = 8 rows.
        int availableRows = (int) ((getHeight() - (smallFont.getHeight() << 1)) / (smallFont.getHeight() * 1.5));
        menuSize = 0;
        // menuSize is the smallest of the rows that fit, itemCount3 - 1 and 10. With the initial
        // itemCount3 of 1 no rows are drawn.
        if (availableRows <= itemCount3 - 1) {
            menuSize = availableRows;
        } else {
            menuSize = itemCount3 - 1;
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

            Conversation conv = (Conversation) chatBoxes.get(chatIndexMap.get(new StringBuffer().append("").append(row).toString()).toString());

            if (conv.pendingMessage.length() > 0) {
                currentSprite = filledItemSprite;
                g.setFont(italicSmallFont);
            } else {
                currentSprite = emptyItemSprite;
                g.setFont(smallFont);
            }

            // This centring assumes the item sprites are 12px tall.
            currentSprite.setPosition(6, itemY + (smallFont.getHeight() - 12) / 2);
            currentSprite.paint(g);

            g.drawString(chatIndexMap.get(new StringBuffer().append("").append(row).toString()).toString(), 10 + currentSprite.getWidth(), itemY, 0);

            g.setColor(darkColor);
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
            if (activeCommands.length <= visibleRows) {
                g.setColor(225, 225, 225);
                // The first command's width sets the popup width for all entries. An empty
                // activeCommands throws here and the catch leaves the popup undrawn.
                g.fillRoundRect(-3, getHeight() - boldFont.getHeight() * activeCommands.length - smallFont.getHeight() * 9 / 8 - 2, getWidth() / 20 + smallFont.stringWidth(activeCommands[0]) + 3, boldFont.getHeight() * activeCommands.length + 2, 6, 6);
                g.setColor(200, 200, 200);
                g.drawRoundRect(-3, getHeight() - boldFont.getHeight() * activeCommands.length - smallFont.getHeight() * 9 / 8 - 2, getWidth() / 20 + smallFont.stringWidth(activeCommands[0]) + 3, boldFont.getHeight() * activeCommands.length + 2, 6, 6);
                for (int row = 0; row < activeCommands.length; row++) {
                    if (row == menuIndex) {
                        g.setColor(darkColor);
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
                // The window [firstVisible, lastVisible) always spans visibleRows entries. Moving
                // above it makes menuIndex the top entry, and moving below it makes menuIndex the
                // bottom entry. For example, with 5 rows and menuIndex 6 the window becomes
                // entries 2 to 6.
                if (menuIndex < visibleRows) {
                    if (menuIndex == 0) {
                        firstVisible = 0;
                        lastVisible = visibleRows;
                    } else if (menuIndex < firstVisible) {
                        firstVisible = menuIndex;
                        lastVisible = (byte) (menuIndex + visibleRows);
                    }
                } else {
                    if (menuIndex >= lastVisible) {
                        firstVisible = (byte) (menuIndex - visibleRows + 1);
                        lastVisible = (byte) (menuIndex + 1);
                    }
                    if (menuIndex <= firstVisible) {
                        firstVisible = menuIndex;
                        lastVisible = (byte) (menuIndex + visibleRows);
                    }
                }

                // hasRightOption means entries exist below the window (down arrow), and
                // hasLeftOption means entries exist above it (up arrow).
                if (firstVisible == 0) {
                    hasLeftOption = false;
                    hasRightOption = true;
                } else {
                    if (firstVisible > 0 && lastVisible < activeCommands.length) {
                        hasLeftOption = true;
                        hasRightOption = true;
                    } else {
                        hasLeftOption = true;
                        hasRightOption = false;
                    }
                }
                g.setColor(225, 225, 225);
                // The scrolling popup sits 11/8 of a font height above the bottom, higher than the
                // short list, and is 7px taller to make room for the arrows.
                g.fillRoundRect(-3, getHeight() - boldFont.getHeight() * visibleRows - smallFont.getHeight() * 11 / 8 - 2, getWidth() / 20 + smallFont.stringWidth(activeCommands[0]) + 3, boldFont.getHeight() * visibleRows + 7, 6, 6);
                g.setColor(200, 200, 200);
                g.drawRoundRect(-3, getHeight() - boldFont.getHeight() * visibleRows - smallFont.getHeight() * 11 / 8 - 2, getWidth() / 20 + smallFont.stringWidth(activeCommands[0]) + 3, boldFont.getHeight() * visibleRows + 7, 6, 6);
                for (int index = firstVisible; index < lastVisible; index++) {
                    if (index == menuIndex) {
                        g.setColor(darkColor);
                        g.fillRect(1, getHeight() - boldFont.getHeight() * (visibleRows - count) - smallFont.getHeight() * 11 / 8, getWidth() / 20 + smallFont.stringWidth(activeCommands[0]) - 2, boldFont.getHeight() - 1);
                        g.setColor(255, 255, 255);
                    } else {
                        g.setColor(0, 0, 0);
                    }
                    g.drawString(activeCommands[index], getWidth() / 40, getHeight() - boldFont.getHeight() * (visibleRows - count) - smallFont.getHeight() * 11 / 8, 0);
                    count++;
                }
                if (hasRightOption) {
                    Sprite downArrow = new Sprite(arrowImage);
                    downArrow.setPosition(getWidth() / 20 + smallFont.stringWidth(activeCommands[0]) - 12, getHeight() - boldFont.getHeight() * visibleRows - smallFont.getHeight() * 11 / 8 + boldFont.getHeight() * visibleRows - 10);
                    downArrow.paint(g);
                }
                if (hasLeftOption) {
                    Sprite upArrow = new Sprite(arrowImage);
                    // Transform 3 is Sprite.TRANS_ROT180, which turns the down-arrow image into an
                    // up arrow.
                    upArrow.setTransform(3);
                    upArrow.setPosition(getWidth() / 20 + smallFont.stringWidth(activeCommands[0]) - 12, getHeight() - boldFont.getHeight() * visibleRows - smallFont.getHeight() * 11 / 8 + 3);
                    upArrow.paint(g);
                }
            }
        } catch (Exception e) {
        }
    }
}
