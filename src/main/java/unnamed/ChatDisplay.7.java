package unnamed;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import calrarel.misc.PublicKeys;

/**
 * Font.getFont(face, style, size) takes MIDP constants: style 1 is bold and 0 is plain, size 8 is
 * small and 0 is medium. So font1 is bold small, font2 plain small, font3 bold medium and font4
 * plain medium.
 */
public final class ChatDisplay extends Canvas implements Runnable, CommandListener, PublicKeys {
    private boolean running = false;
    private int screenWidth, chatScrollY, maxItems, showClr;
    private Font font1 = Font.getFont(Font.FACE_MONOSPACE, 1, 8);
    private Font font2 = Font.getFont(Font.FACE_MONOSPACE, 0, 8);
    private Font font3 = Font.getFont(Font.FACE_MONOSPACE, 1, 0);
    private Font font4 = Font.getFont(Font.FACE_MONOSPACE, 0, 0);
    private int clr1 = toColor(0, 225, 225, 225);
    private int clr2 = toColor(0, 58, 90, 255);
    private int clr4 = toColor(0, 255, 255, 255);
    private String softMenu = "yoYo";
    private String softLeft = "Menu";
    private String softRight = "Tho\u00e1t";
    private String inputMethod = " abc";
    private String[] langPhrases3 = {"X\u00f3a", "Del"};
    private String[] langPhrases4 = {"\u0110\u00f3ng", "Close"};
    private String[] langPhrases5 = {"B\u1ecf qua", "Cancel"};
    private String[] langPhrases6 = {"\u0110\u1ed3ng \u00fd", "OK"};
    private String[] langPhrases7 = {"Chat nh\u00f3m", "Chat Conference"};
    private Image hourglass;
    private Image imgSlashStar;
    private String[] menu;
    private String nickname;
    private Vector groups = new Vector();
    private ContactGroup group;
    private Contact buddy;
    private byte sms = 1;
    private String tooltip;
    private boolean isDelKeyPressed = false;
    private boolean blink2 = true;
    private boolean findContactMode = false;
    private String findContactText = "";
    private byte charpos = 0;
    private byte AnhVietlng = 1;
    private int Default = 0;
    private int maxChats;
    private int tnum = 0;
    private int searchOffset = 0;
    private int tnum2 = 0;
    private int numGroups2;
    private String[] hashListChat;
    private Vector aliases = new Vector();
    private Vector aliases2 = new Vector();
    private String bar = "";
    private int barX, barY;
    // Own lines and buzzes are drawn red, nicks of other room members blue.
    private void drawChatHistory(Graphics g, String str, int x, int y, ChannelWindow cw) {
        try {
            if (cw.flag) {
                if (str.startsWith(nickname + ":")) {
                    g.setColor(255, 0, 0);
                    int offset = 0;
                    if ((offset = str.indexOf(" ")) == -1) {
                        g.drawString(str, x, y, 0);
                        return;
                    }
                    g.drawString(str.substring(0, offset), x, y, 0);
                    x += font2.stringWidth(str.substring(0, offset));
                    if (str.indexOf("Buzz!!!") == -1 && str.indexOf("BUZZ!!!") == -1) {
                        g.setColor(0);
                    } else {
                        g.setColor(255, 0, 0);
                    }
                    g.drawString(str.substring(offset), x, y, 0);
                } else {
                    for (int i = 0; i < cw.NickChatRoom.size(); i++) {
                        if (cw != null && str.startsWith(cw.NickChatRoom.elementAt(i).toString() + ":")) {
                            g.setColor(58, 90, 255);
                            int offset = 0;
                            if ((offset = str.indexOf(" ")) == -1) {
                                g.drawString(str, x, y, 0);
                                return;
                            }
                            g.drawString(str.substring(0, offset), x, y, 0);
                            x += font2.stringWidth(str.substring(0, offset));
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
                // Outside a room, buzz lines are red, and other lines are blue only when showClr
                // is 1.
                if (str.startsWith("BUZZZ!!!") || str.startsWith("Buzz!!!")) {
                    g.setColor(255, 0, 0);
                } else {
                    if (showClr == 1) {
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
    private void drawContactList(Graphics g) {
        drawSplash(g);
        // The number of visible rows is the screen height in font3 rows, less the top and bottom
        // bars. For example, a 208 px screen with 16 px rows gives 11 rows. The find box takes one
        // more row.
        maxChats = getHeight() / font3.getHeight() - 2;
        if (findContactMode) {
            maxChats -= 1;
        }
        // AnhVietlng 1 picks the first entry of each phrase pair, and 2 picks the second.
        softMenu = langPhrases7[AnhVietlng - 1];
        drawTopBar(g, null, softMenu, null, false);
        g.setFont(font2);
        int ng = 0;
        numGroups2 = 0;
        tnum2 = 0;
        // hashListChat maps a screen row to its entry. It is reallocated only when the row count
        // changes, and tnum keeps the last size.
        if (maxChats != tnum) {
            tnum = maxChats;
            hashListChat = null;
            hashListChat = new String[maxChats];
        }
        try {
            while (groups.size() > ng) {
                group = (ContactGroup) groups.elementAt(ng);
                int nb = 0;
                int nc = 0;
                // Each item's row is numGroups2 + Default, so Default shifts the list. Off-screen
                // items are still counted but not drawn or mapped.
                if (numGroups2 + Default >= 0 && numGroups2 + Default < maxChats) {
                    Image img;
                    if (aliases2.size() > 0 && aliases2.contains(group.label)) {
                        img = hourglass;
                    } else {
                        img = imgSlashStar;
                    }
                    // Row r is drawn at font3 height * (r + 1) + 4, so row 0 sits just below the
                    // top bar.
                    g.drawImage(img, getWidth() / 80, font3.getHeight() * (numGroups2 + Default + 1) + 4, 0);
                    if (Default + numGroups2 == searchOffset) {
                        g.setColor(255, 0, 0);
                    } else {
                        g.setColor(0, 0, 0);
                    }
                    g.setFont(font1);
                    g.drawString(group.label, getWidth() / 80 + 2 + img.getWidth(), font3.getHeight() * (numGroups2 + Default + 1) + 4 - (font2.getHeight() - 6) / 2, 0);
                    // A group row maps to its index in groups as a string. A contact row maps to
                    // "N" followed by the contact name.
                    hashListChat[numGroups2 + Default] = "" + ng;
                    g.setFont(font2);
                }
                numGroups2++;
                while (group.items.size() > nb) {
                    buddy = (Contact) group.items.elementAt(nb);
                    if (buddy != null) {
                        Image img;
                        if (aliases.size() > 0 && aliases.contains(buddy.name)) {
                            img = hourglass;
                        } else {
                            img = imgSlashStar;
                        }
                        if (numGroups2 + Default >= 0 && numGroups2 + Default < maxChats) {
                            g.drawImage(img, getWidth() / 30, font3.getHeight() * (numGroups2 + Default + 1) + 1, 0);
                            String label = null;
                            if (buddy.nick.equals("")) {
                                label = buddy.name;
                            } else {
                                label = buddy.nick;
                            }
                            // The row equal to searchOffset is the selection. If the selected
                            // contact has a nick, its name is kept in bar, with a position one row
                            // lower.
                            if (Default + numGroups2 == searchOffset) {
                                g.setColor(255, 0, 0);
                                g.drawString(label, getWidth() / 20 + 2 + img.getHeight(), font3.getHeight() * (numGroups2 + Default + 1) + 2 - (font2.getHeight() - 6) / 2, 0);
                                if (buddy.nick.equals("")) {
                                    bar = "";
                                } else {
                                    bar = buddy.name;
                                    barX = getWidth() / 20 + 10;
                                    barY = font3.getHeight() * (numGroups2 + Default + 2) + 1 - (font2.getHeight() - 6) / 2;
                                }
                            } else {
                                g.setColor(0, 0, 0);
                                g.drawString(label, getWidth() / 20 + 10, font3.getHeight() * (numGroups2 + Default + 1) + 2 - (font2.getHeight() - 6) / 2, 0);
                            }
                            hashListChat[numGroups2 + Default] = "N" + buddy.name;
                        }
                        numGroups2++;
                        nc++;
                        nb++;
                    }
                }
                // tnum2 ends as the total row count: every contact plus one header per group.
                tnum2 += nc;
                tnum2 += 1;
                ng++;
            }
        } catch (Exception e) {
        }
        if (findContactMode) {
            g.setColor(clr2);
            // The find box occupies the second-to-last row, two font3 heights above the bottom
            // edge.
            g.drawRect(2, getHeight() - (font3.getHeight() << 1) - 2, getWidth() - 4, font3.getHeight());
            g.setColor(255, 255, 255);
            g.fillRect(3, getHeight() - (font3.getHeight() << 1) - 1, getWidth() - 5, font3.getHeight() - 1);
            g.setFont(font4);
            g.setColor(clr2);
            // When the text is wider than the screen less 35 px, it is cut to fit. If the caret
            // lies past that width, characters are dropped from the front so the caret stays
            // visible. Otherwise characters are dropped from the end.
            if (font4.stringWidth(findContactText) > getWidth() - 35) {
                String t = null;
                if (font4.substringWidth(findContactText, 0, charpos) > getWidth() - 35) {
                    int d = 0;
                    while (font4.stringWidth(t = findContactText.substring(d, charpos)) > getWidth() - 35) {
                        d++;
                    }
                    g.drawString(t, 2, getHeight() - (font4.getHeight() << 1) - 2, 0);
                } else {
                    int d = findContactText.length() - 1;
                    while (font4.stringWidth(t = findContactText.substring(0, d)) > getWidth() - 35) {
                        d--;
                    }
                    g.drawString(t, 2, getHeight() - (font4.getHeight() << 1) - 2, 0);
                }
            } else {
                g.drawString(findContactText, 2, getHeight() - (font4.getHeight() << 1) - 2, 0);
            }
            if (blink2) {
                g.setColor(0, 0, 0);
                // The caret is held at the left edge of the input-method badge so it never draws
                // over the badge.
                if (font4.substringWidth(findContactText, 0, charpos) > getWidth() - font2.stringWidth(inputMethod) - 14) {
                    g.drawLine(getWidth() - font2.stringWidth(inputMethod) - 14, getHeight() - (font4.getHeight() << 1), getWidth() - font2.stringWidth(inputMethod) - 14, getHeight() - font4.getHeight() - 4);
                } else {
                    g.drawLine(3 + font4.stringWidth(findContactText.substring(0, charpos)), getHeight() - (font4.getHeight() << 1) - 2, 3 + font4.stringWidth(findContactText.substring(0, charpos)), getHeight() - font4.getHeight() - 4);
                }
            }
            if (isDelKeyPressed) {
                drawTooltip(g, getWidth() - 4 - font2.stringWidth(tooltip), getHeight() - (font3.getHeight() << 1) - 4);
            }
            // Only sms values 1 to 3 change the badge; any other value keeps the previous text.
            switch (sms) {
                case 1:
                    inputMethod = " abc";
                    break;
                case 2:
                    inputMethod = " ABC";
                    break;
                case 3:
                    inputMethod = " 123";
                    break;
            }
            drawGradientBar(g, clr1, clr2, getWidth() - font2.stringWidth(inputMethod) - 6, getHeight() - (font3.getHeight() << 1) - 1, font2.stringWidth(inputMethod) + 4, font3.getHeight(), 0);
            g.setFont(font2);
            g.setColor(clr4);
            g.drawString(inputMethod, getWidth() - font2.stringWidth(inputMethod) - 3, getHeight() - (font3.getHeight() << 1), 0);
        }
        if (findContactMode) {
            softLeft = langPhrases4[AnhVietlng - 1];
            softRight = langPhrases3[AnhVietlng - 1];
        } else {
            softLeft = langPhrases6[AnhVietlng - 1];
            softRight = langPhrases5[AnhVietlng - 1];
        }
        drawBottomBar(g, softLeft, null, softRight);
    }
}
