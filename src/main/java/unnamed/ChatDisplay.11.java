package unnamed;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import calrarel.CalraRel;
import calrarel.misc.PublicKeys;

public final class ChatDisplay extends Canvas implements Runnable, CommandListener, PublicKeys {

	private boolean running = false;
	private int holdDelay = 4000;
	private int screenWidth;
	private int screenHeight;
	private int scrollOffset;
	private int selectedRow;
	private int rowCount;

	private Font smallFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
			Font.SIZE_SMALL);
	private Font boldFont = Font .getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	private int accentColor = packColor(0, 58, 90, 255);
	private String centerLabel = "yoYo";
	private String inputModeLabel = "0KB";

	private String leftSoftLabel = "Menu";
	private String rightSoftLabel = "Tho\u00e1t";
	private String[] deleteLabels = { "X\u00f3a", "Del" };
	private String[] cancelLabels = { "B\u1ecf qua", "Cancel" };
	private String[] okLabels = { "\u0110\u1ed3ng \u00fd", "OK" };
	private String[] addLabels = { "Th\u00eam Nick m\u1edbi", "Add Nick" };
	private Image arrowImage;
	private Vector groups = new Vector();
	private ContactGroup currentGroup;
	private Hashtable chatIndexMap = new Hashtable();
	private byte inputMode = 1;
	private String hintText;
	private boolean keyHeld = false;
	private byte itemCount3 = 1;
	private int contentTop = smallFont.getHeight() * 3 / 2;
	private int bgColor = 0xcc3399;
	private boolean cursorVisible2 = true;
	private byte languageIndex = 1;
	private int margin2;
	private int activeField = 1;
	private String chatTitle = "";
	private String emptyListText = "";
	private int fieldOneCursor = 0;
	private int fieldTwoCursor = 0;
	private boolean dropdownOpen = false;
	private int groupSelectedIndex = 0;

	/**
	 * Draws the add-nick form: a Nick Name text box, a Group Name box with a drop-down arrow, and
	 * the group list when it is open. Any exception ends painting silently, and the parts after it
	 * are not drawn.
	 */
	private void paintForm(Graphics graphics) {
		margin2 = getWidth() / 12;
		try {
			drawSplash(graphics);
			// languageIndex is 1-based and indexes two-element label arrays, so it must be 1 or 2.
			centerLabel = this.addLabels[this.languageIndex - 1];
			drawTopBar(graphics, null, centerLabel, null, false);
			// Only modes 1 to 3 set a label. Any other value keeps the previous label.
			switch (this.inputMode) {
			case 1:
				inputModeLabel = " abc";
				break;
			case 2:
				inputModeLabel = " ABC";
				break;
			case 3:
				inputModeLabel = " 123";
			}
			graphics.setFont(this.smallFont);
			// The mode label is right-aligned at 39/40 of the width. At a width of 240 it ends at
			// x 234.
			graphics.drawString(inputModeLabel, this.getWidth() * 39 / 40
					- this.smallFont.stringWidth(inputModeLabel),
					this.smallFont.getHeight() / 8, 0);
			int nickLabelY = this.contentTop + 5;
			graphics.setColor(0);
			graphics.setFont(this.smallFont);
			graphics.drawString("Nick Name", this.margin2, nickLabelY, 0);

			int nickBoxY = nickLabelY + this.smallFont.getHeight();
			graphics.setColor(0xffffff);
			// margin2 is one twelfth of the width on each side. At a width of 240 the box starts
			// at x 20 and is 200 wide.
			graphics.fillRect(this.margin2, nickBoxY, this.getWidth()
					- (this.margin2 << 1), this.smallFont.getHeight() + 5);
			if (this.activeField == 1) {
				if (this.cursorVisible2) {
					graphics.setColor(0);
					// When the text before the cursor is wider than the box, the cursor is pinned
					// at the right edge to match the right-aligned text below.
					if (this.smallFont.substringWidth(this.chatTitle, 0,
							this.fieldOneCursor) > this.getWidth()
							- (this.margin2 << 1) - 1)
						graphics.drawLine(this.getWidth() - this.margin2 - 2,
								nickBoxY + 2, this.getWidth() - this.margin2 - 2,
								nickBoxY + this.smallFont.getHeight() + 2);
					else
						graphics.drawLine(this.margin2 + 2
								+ this.smallFont.substringWidth(this.chatTitle, 0,
										this.fieldOneCursor), nickBoxY + 2,
								this.margin2 + 2
										+ this.smallFont.substringWidth(this.chatTitle,
												0, this.fieldOneCursor), nickBoxY
										+ this.smallFont.getHeight() + 2);
				}
				if (this.keyHeld) {
					// The hint is right-aligned inside the box, just above its top edge.
					this.drawTooltip(
							graphics,
							this.margin2
									+ this.getWidth()
									- (this.margin2 << 1)
									- this.smallFont.stringWidth(this.hintText) - 2,
							nickBoxY - 2);
				}
				graphics.setColor(accentColor);
			} else
				graphics.setColor(200, 200, 200);
			graphics.drawRect(this.margin2, nickBoxY, this.getWidth()
					- (this.margin2 << 1), this.smallFont.getHeight() + 5);
			graphics.drawRoundRect(this.margin2 - 1, nickBoxY - 1, 
					    this.getWidth()	- (this.margin2 << 1) + 2, this.smallFont.getHeight() + 7, 6, 6);
			graphics.setColor(0);
			if (this.smallFont.stringWidth(this.chatTitle) > this.getWidth()
					- (this.margin2 << 1) - 1) {
				// Text is wider than the box: show the part around the cursor
				String line = null;
				if (this.smallFont.substringWidth(this.chatTitle, 0,
						this.fieldOneCursor) > this.getWidth()
						- (this.margin2 << 1) - 1) {
					// Leading characters are dropped one at a time until the text up to the cursor
					// fits. It is then drawn with anchor 24 (Graphics.RIGHT | TOP) against the
					// right edge, so the cursor end stays visible.
					for (int i = 0; (line = this.chatTitle.substring(i,
							this.fieldOneCursor)) != null; i++)
						if (this.smallFont.stringWidth(line) <= this.getWidth()
								- (this.margin2 << 1) - 1)
							break;

					graphics.drawString(line, this.getWidth() - this.margin2 - 2,
							nickBoxY + 3, 24);
				} else {

					// The cursor lies within the visible width, so trailing characters are dropped
					// instead and the text stays left-aligned. The loop starts one character short
					// because the full string is already known not to fit.
					for (int i = this.chatTitle.length() - 1; (line = this.chatTitle
							.substring(0, i)) != null; i--)
						if (this.smallFont.stringWidth(line) <= this.getWidth()
								- (this.margin2 << 1) - 1)
							break;
					graphics.drawString(line, this.margin2 + 2, nickBoxY + 3, 0);
				}
			} else
				graphics.drawString(this.chatTitle, this.margin2 + 3,
						nickBoxY + 3, 0);
			// The group label starts 5 pixels below the nick box, whose height is the font height
			// plus 5.
			int groupLabelY = nickBoxY
					+ (this.smallFont.getHeight() + 10);
			graphics.setColor(0);
			graphics.drawString("Group Name", this.margin2, groupLabelY, 0);
			int groupBoxY = groupLabelY
					+ this.smallFont.getHeight();
			graphics.setColor(0xffffff);
			graphics.fillRect(this.margin2, groupBoxY, this.getWidth()
					- (this.margin2 << 1), this.smallFont.getHeight() + 5);
			graphics.drawImage(this.arrowImage, this.getWidth() - this.margin2
					- 5 - this.arrowImage.getWidth(),
					groupBoxY
							+ (this.smallFont.getHeight()
									+ 10 - this.arrowImage.getWidth()) / 2, 0);
			if (this.activeField == 2) {
				if (this.cursorVisible2) {
					graphics.setColor(0);
					if (this.smallFont.substringWidth(this.emptyListText, 0,
							this.fieldTwoCursor) > this.getWidth()
							- (this.margin2 << 1) - 5
							- this.arrowImage.getWidth())
						graphics.drawLine(this.getWidth() - this.margin2 - 2
								- this.arrowImage.getWidth(), groupBoxY + 2,
								this.getWidth() - this.margin2 - 2
										- this.arrowImage.getWidth(), groupBoxY
										+ this.smallFont.getHeight() + 2);
					else
						graphics.drawLine(this.margin2 + 2
								+ this.smallFont.substringWidth(this.emptyListText,
										0, this.fieldTwoCursor), groupBoxY + 2,
								this.margin2 + 2
										+ this.smallFont.substringWidth(
												this.emptyListText, 0,
												this.fieldTwoCursor), groupBoxY
										+ this.smallFont.getHeight() + 2);

				}
				if (this.keyHeld)
					this.drawTooltip(
							graphics,
							this.margin2
									+ this.getWidth()
									- (this.margin2 << 1)
									- this.smallFont.stringWidth(this.hintText) - 2,
							groupBoxY - 2);
				graphics.setColor(accentColor);
			} else
				graphics.setColor(200, 200, 200);
			graphics.drawRect(this.margin2, groupBoxY, this.getWidth()
					- (this.margin2 << 1), this.smallFont.getHeight() + 5);
			graphics.drawRoundRect(this.margin2 - 1, groupBoxY - 1, 
				this.getWidth()	- (this.margin2 << 1) + 2, this.smallFont.getHeight() + 7, 6, 6);
			graphics.setColor(0);
			// The group field has 5 pixels plus the arrow width less room than the nick field, so
			// its text and cursor never run under the arrow.
			if (this.smallFont.stringWidth(this.emptyListText) > this
					.getWidth()
					- (this.margin2 << 1) - 5 - this.arrowImage.getWidth()) {
				{
					String line = null;
					if (this.smallFont.substringWidth(this.emptyListText, 0,
							this.fieldTwoCursor) > this.getWidth()
							- (this.margin2 << 1) - 5
							- this.arrowImage.getWidth()) {
						for (int i = 0; (line = this.emptyListText.substring(i,
								this.fieldTwoCursor)) != null; i++)
							if (this.smallFont.stringWidth(line) <= this
									.getWidth()
									- (this.margin2 << 1) - 5
									- this.arrowImage.getWidth())
								break;

						graphics.drawString(line, this.getWidth() - this.margin2
								- 2 - this.arrowImage.getWidth(), groupBoxY + 3,
								24);
					} else {

						for (int i = this.emptyListText.length() - 1; (line = this.emptyListText
								.substring(0, i)) != null; i--)
							if (this.smallFont.stringWidth(line) <= this
									.getWidth()
									- (this.margin2 << 1) - 5
									- this.arrowImage.getWidth())
								break;
						graphics.drawString(line, this.margin2 + 2, groupBoxY + 3,
								0);
					}
				}
			} else
				graphics.drawString(this.emptyListText, this.margin2 + 3,
						groupBoxY + 3, 0);
			// The list opens directly under the group box.
			int listY = groupBoxY + (this.smallFont.getHeight() + 5);
			if (this.dropdownOpen) {
				// If every group's row fits in the space this condition measures, all groups are
				// listed. Otherwise only a window of visibleItems rows is drawn.
				if (this.groups.size() * this.smallFont.getHeight() < this
						.getWidth()
						- this.contentTop - listY) {
					graphics.setColor(0xffffff);
					graphics.fillRect(this.margin2, listY, this.getWidth()
							- (this.margin2 << 1), this.groups.size()
							* this.smallFont.getHeight());
					graphics.setColor(this.bgColor);
					graphics.drawRect(this.margin2, listY, this.getWidth()
							- (this.margin2 << 1),
							this.groups.size() * this.smallFont.getHeight());
					for (int index = 0; index < this.groups.size(); index++) {
						if (this.groupSelectedIndex == index) {
							graphics.setColor(accentColor);
							graphics.fillRect(this.margin2 + 1, listY, this.getWidth()
									- (this.margin2 << 1) - 1, this.smallFont
									.getHeight());
							graphics.setColor(255, 255, 255);
						} else
							graphics.setColor(0);
						// currentGroup is reused as the loop variable, so after painting it holds
						// the last group drawn.
						this.currentGroup = (ContactGroup) this.groups
								.elementAt(index);
						String text = this.currentGroup.label;
						if (this.smallFont.stringWidth(text) > this.getWidth()
								- (this.margin2 << 1) - 4)
							for (int i = text.length() - 1; i >= 0; i--) {
								text = text.substring(0, i);
								if (this.smallFont.stringWidth(text) < this
										.getWidth()
										- (this.margin2 << 1) - 4)
									break;
							}
						graphics.drawString(text, this.margin2 + 2, listY, 0);
						listY += this.smallFont.getHeight();
					}
				} else {
					// This is the number of rows for the windowed list, counted in bold-font
					// heights, while each row is drawn at the small-font height.
					int visibleItems = (this.getWidth() - this.contentTop - listY)
							/ this.boldFont.getHeight();
					graphics.setColor(0xffffff);
					graphics.fillRect(this.margin2, listY, this.getWidth()
							- (this.margin2 << 1), visibleItems
							* this.smallFont.getHeight());
					graphics.setColor(this.bgColor);
					graphics.drawRect(this.margin2, listY, this.getWidth()
							- (this.margin2 << 1), visibleItems
							* this.smallFont.getHeight());
					// When the selection is past the first window, the window ends at the selected
					// row, so the selection is always the bottom visible row. For example, with
					// visibleItems 4 and groupSelectedIndex 6, rows 3 to 6 are drawn.
					if (this.groupSelectedIndex <= visibleItems - 1) {
						for (int index = 0; index < visibleItems; index++) {
							if (this.groupSelectedIndex == index) {
								graphics.setColor(accentColor);
								graphics.fillRect(this.margin2 + 1, listY, this
										.getWidth()
										- (this.margin2 << 1) - 1, this.smallFont
										.getHeight());
								graphics.setColor(255, 255, 255);
							} else
								graphics.setColor(0);
							this.currentGroup = (ContactGroup) this.groups
									.elementAt(index);
							String text = this.currentGroup.label;
							if (this.smallFont.stringWidth(text) > this
									.getWidth()
									- (this.margin2 << 1) - 4)
								for (int i = text.length() - 1; i >= 0; i--) {
									text = text.substring(0, i);
									if (this.smallFont.stringWidth(text) < this
											.getWidth()
											- (this.margin2 << 1) - 4)
										break;
								}
							graphics.drawString(text, this.margin2 + 2, listY, 0);
							listY += this.smallFont.getHeight();
						}
					} else {
						for (int index = this.groupSelectedIndex - visibleItems + 1; index <= this.groupSelectedIndex; index++) {
							if (this.groupSelectedIndex == index) {
								graphics.setColor(accentColor);
								graphics.fillRect(this.margin2 + 1, listY, this
										.getWidth()
										- (this.margin2 << 1) - 1, this.smallFont
										.getHeight());
								graphics.setColor(255, 255, 255);
							} else
								graphics.setColor(0);
							this.currentGroup = (ContactGroup) this.groups
									.elementAt(index);
							String text = this.currentGroup.label;
							if (this.smallFont.stringWidth(text) > this
									.getWidth()
									- (this.margin2 << 1) - 4)
								for (int i = text.length() - 1; i >= 0; i--) {
									text = text.substring(0, i);
									if (this.smallFont.stringWidth(text) < this
											.getWidth()
											- (this.margin2 << 1) - 4)
										break;
								}
							graphics.drawString(text, this.margin2 + 2, listY, 0);
							listY += this.smallFont.getHeight();
						}
					}
				}
			}
			// The left soft key is always OK. The right soft key deletes while the focused field
			// has text, and cancels otherwise.
			this.leftSoftLabel = this.okLabels[this.languageIndex - 1];
			if (this.activeField == 1 && this.chatTitle.length() > 0)
				this.rightSoftLabel = this.deleteLabels[this.languageIndex - 1];
			else if (this.activeField == 2 && this.emptyListText.length() > 0)
				this.rightSoftLabel = this.deleteLabels[this.languageIndex - 1];
			else
				this.rightSoftLabel = this.cancelLabels[this.languageIndex - 1];
			this.drawBottomBar(graphics, this.leftSoftLabel, null,
					this.rightSoftLabel);
		} catch (Exception e) {
		}
	}

	// Moves each entry keyed by a later position down by one, starting at startIndex
	private void compactKeys(int startIndex) {
		// Keys are decimal strings. For i from startIndex through itemCount3, the value at key
		// i+1, when present, replaces the value at key i. For example, with startIndex 2 and
		// itemCount3 3, "3" moves to "2" and "4" moves to "3". Nothing happens when startIndex is
		// not below itemCount3.
		if (startIndex < this.itemCount3) {
			Object value;
			for (int i = startIndex; i <= this.itemCount3; i++)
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
}
