package unnamed;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;
import calrarel.misc.PublicKeys;

public final class ChatDisplay extends Canvas implements Runnable,
        CommandListener, PublicKeys {

    private boolean run = false;
    private int w;
    private Font fontSm = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private Font fontB = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, 0);

    private int unselectedT = packColor(0, 58, 90, 255);
    private int dark = packColor(0, 0, 0, 220);

    private Sprite mainIcon;
    private String card;
    private int c;

    private int bytes = 0;
    private String size="0KB";

    private byte stage = 1;

    /**
     * Draws card in a box whose bottom edge is y, with the character at index c inverted; card
     * must be non-null and c must satisfy 0 <= c < card.length(), or charAt throws.
     */
    private void drawCardInfo(Graphics g, int x, int y) {
        g.setColor(255, 255, 204);
        // The box is the small font's height tall and pads the text by 2 px on each side.
        g.fillRoundRect(x - 2, y - fontSm.getHeight(), fontSm.stringWidth(card) + 4, fontSm.getHeight(), 6, 6);

        g.setColor(210, 210, 210);
        g.drawRoundRect(x - 2, y - fontSm.getHeight(), fontSm.stringWidth(card) + 4, fontSm.getHeight(), 6, 6);

        g.setFont(fontSm);
        g.setColor(0, 0, 0);
        g.setFont(fontSm);
        g.drawString(card, x, y - fontSm.getHeight(), 0);

        // highlight the character at the cursor position
        g.setColor(unselectedT);
        g.fillRect(x + fontSm.substringWidth(card, 0, c), y - fontSm.getHeight() + 1, fontSm.charWidth(card.charAt(c)), fontSm.getHeight() - 2);

        g.setColor(255, 255, 255);
        g.drawChar(card.charAt(c), x + fontSm.substringWidth(card, 0, c), y - fontSm.getHeight(), 0);
    }

    /**
     * Keeps a running byte total and rebuilds size in whole kilobytes, rounded down: 1500 bytes
     * gives "1KB", 1023 gives "0KB".
     */
    public final void addBytes(int x) {
        bytes += x;
        int sz = bytes / 1024;
        size = "" + sz + "KB";
    }

    private void drawTitle(Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, getWidth(), fontB.getHeight() * 3 - 4);
        // The bottom band starts 2*h+2 above the bottom edge and is 2*h-2 tall, so it stops 4 px
        // short of the bottom edge; with h=10 and height 200 it covers 178 to 196.
        g.fillRect(0, getHeight() - (fontB.getHeight() << 1) - 2, getWidth(), (fontB.getHeight() << 1) - 2);
    }

    private void drawBoot(Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, getWidth(), getHeight());
        // The icon is drawn centred, and only in stage 2; other stages show a plain white screen.
        if (stage == 2) {
            if (mainIcon != null) {
                mainIcon.setPosition((getWidth() - mainIcon.getWidth()) / 2, (getHeight() - mainIcon.getHeight()) / 2);
                mainIcon.paint(g);
            }
        }
    }

    private void drawTopBar(Graphics g, String rleft, String mid, String rright, boolean rbg) {
        if (!rbg) {
            g.setColor(dark);
            g.fillRect(0, 0, getWidth(), fontB.getHeight());
        } else {
            g.setColor(dark );
            g.fillRect(0, 0, getWidth(), (fontB.getHeight() << 1) - 5);
            g.setColor(110, 110, 110);
            g.drawRect(0, 0, getWidth(), (fontB.getHeight() << 1) - 5);
        }

        g.setColor(255, 255, 255);
        if (rleft != null) {
            g.setFont(fontSm);
            g.drawString(rleft, getWidth() / 40 + 6, fontSm.getHeight() / 8, 0);
        }
        if (mid != null) {
            g.setFont(fontB);
            // Centres on 39/80 of the width, the midpoint of the 0 to 39/40 span that the right
            // label is aligned to; a width of 240 gives a centre of 117 and a right edge of 234.
            g.drawString(mid, getWidth() * 39 / 80 - fontB.stringWidth(mid) / 2, -2, 0);
        }
        if (rright != null) {
            g.setFont(fontSm);
            g.drawString(rright, getWidth() * 39 / 40 - fontSm.stringWidth(rright), fontSm.getHeight() / 8, 0);
        }
    }

    private void drawSBar(Graphics g, String lleft, String mid, String lright) {
        g.setColor(dark);
        g.fillRect(0, getHeight() - fontB.getHeight(), getWidth(), fontB.getHeight());
        g.drawLine(0, getHeight() - fontB.getHeight(), getWidth(), getHeight() - fontB.getHeight());
        g.setColor(110, 110, 110);
        g.drawRect(0, getHeight() - fontB.getHeight(), getWidth(), fontB.getHeight());
        g.setColor(255, 255, 255);
        g.setFont(fontSm);
        if (lleft != null) {
            g.drawString(lleft, getWidth() / 40, getHeight() - fontSm.getHeight() * 9 / 8, 0);
        }
        if (mid != null) {
            g.drawString(mid, getWidth() * 39 / 80 - fontSm.stringWidth(mid) / 2, getHeight() - fontSm.getHeight() * 9 / 8, 0);
        }
        if (lright != null) {
            g.drawString(lright, getWidth() * 39 / 40 - fontSm.stringWidth(lright), getHeight() - fontSm.getHeight() * 9 / 8, 0);
        }
    }
}
