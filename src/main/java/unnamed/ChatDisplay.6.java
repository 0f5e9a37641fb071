package unnamed;
import java.util.Hashtable;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import calrarel.misc.PublicKeys;

/**
 * Canvas that draws the login form (ID, password, two check boxes, login button) and takes
 * multi-tap text entry from keys or an on-screen keypad.
 */
public final class ChatDisplay extends Canvas implements Runnable,
		CommandListener, PublicKeys {
	private boolean running = false;

	private int screenWidth;

	private int scrollOffset2;

	private int menuState = 1;

	private String smsNumber = "8733";

	private Image avatarImage = null;

	private int pageIndex;

	private int lastKey = -1;

	private int lastPointerX;

	private int lastPointerY;

	private int charIndex;

	private char lastChar;

	private Font smallFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
			Font.SIZE_SMALL);

	private Font boldFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,
			Font.SIZE_MEDIUM);

	private int lightColor = packColor(0, 225, 225, 225);

	private int accentColor = packColor(0, 58, 90, 255);

	private int darkColor = packColor(0, 0, 0, 220);

	private String[] loginLabels = { "Đăng nhập", "Login" };

	private String[] passwordLabels = { "Mật khẩu", "Password" };

	private String[] invisibleLabels = { "Ẩn nick", "Invisible" };

	private String[] rememberLabels = { "Lưu mật khẩu", "Remember me" };

	private Image busyIcon;

	private Image busyImage;

	/**
	 * Each entry holds the letters for the key with that digit, so index 2 serves key '2'; the
	 * last character of each entry is the digit itself.
	 */
	private String[] keyMapVi = { " 0", ".,:_@1?!$%&*#'\"-()/", "aăâbc2",
			"dđeêf3", "ghi4", "jkl5", "mnoôơ6", "pqrs7", "tuưv8", "wxyz9" };

	private String[] lowerKeyMap = { " 0", ".,:_@1?!$%&*#'\"-()/", "abc2",
			"def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9" };

	private String[] upperKeyMap = { " 0", ".,:_@1?!$%&*#'\"-()/", "ABC2",
			"DEF3", "GHI4", "JKL5", "MNO6", "PQRS7", "TUV8", "XYZW9" };

	private String[] keyMapUpperVi = { " 0", ".,:_@1?!$%&*#'\"-()/", "AĂÂBC2",
			"DĐEÊF3", "GHI4", "JKL5", "MNOÔƠ6", "PQRS7", "TUƯV8", "XYZW9" };

	private boolean capsLocked = false;

	private boolean predictiveMode = false;

	/**
	 * Focused login field: 1 ID, 2 password, 3 invisible box, 4 remember box, 5 login button.
	 */
	private byte fieldIndex = 1;

	private String userName;

	private String maskedPassword = "";

	private byte userCursor = 0;

	private byte passwordCursor = 0;

	private String codeText = "";

	private byte codeCursor = 0;

	private boolean busy3 = false;

	private int rowHeight = 0;

	private int columnWidth = 0;

	private byte viewMode = 1;

	private Hashtable chatIndexMap = new Hashtable();

	private Hashtable chatBoxes = new Hashtable();

	private boolean digitMode = false;

	/**
	 * 1 lower, 2 upper, 3 digits, 4 Vietnamese lower, 5 Vietnamese upper; 6 and 7 use the lower
	 * and upper maps with digitMode set.
	 */
	private byte inputMode = 1;

	private String hintText;

	private boolean keyHeld = false;

	private boolean cursorVisible2 = true;

	private boolean textChanged = false;

	private boolean actionPending = false;

	private int focusedItem = -1;

	private int hoverItem = 0;

	/**
	 * One-based index into the two-entry label arrays (1 Vietnamese, 2 English), so only 1 and 2
	 * are valid.
	 */
	private byte languageIndex = 1;

	private int margin2;

	private boolean confirmShown = false;

	private boolean altPressed = false;

	private boolean detailMode = false;

	private byte screenState = 1;

	private byte fontWeight = 1;

	// Handles touch input and triggers actions based on screen state
	protected final void pointerPressed(int x, int y) {
		switch (screenState) {
		case 2:
			// Only touches inside the band between the two-line header and footer are recorded.
			if (y > (boldFont.getHeight() << 1)
					&& y < getHeight() - (boldFont.getHeight() << 1)) {
				lastPointerX = x;
				lastPointerY = y;
			}
			break;
		case 10:
			if (y > boldFont.getHeight()
					&& y < getHeight() - boldFont.getHeight()) {
				lastPointerX = x;
				lastPointerY = y;
			}
			break;
		case 12:
			// Maps the touch position to a cell of the three-column on-screen keypad
			lastKey = x / columnWidth
					+ (y - (getHeight() / 3 - boldFont.getHeight())) / rowHeight
					* 3;
			actionPending = true;
			hoverItem = 0;
			focusedItem = -1;
			busy3 = false;
			switch (lastKey) {
			case 11:
				// With fontWeight 3 the mode never changes, though it is still wrapped below.
				if (fontWeight != 3) {
					inputMode++;
				}
				// In an open conversation or with fontWeight 6 the cycle runs through all seven
				// modes. The early return keeps the mode key from also typing a character.
				if ((fontWeight == 2 && viewMode > 1) || fontWeight == 6) {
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
				if (fontWeight == 2) {
					if (viewMode > 1) {
						// The conversation is found through chatIndexMap keyed by viewMode as a
						// string. A missing entry throws on toString.
						Conversation conversation = (Conversation) chatBoxes
								.get(chatIndexMap.get(viewMode + "").toString());
						switch (inputMode) {
						case 4:
						case 5:
							// Cycles the character before the caret through its group of six
							if (conversation.caretPos > 0) {
								lastChar = conversation.text
										.charAt(conversation.caretPos - 1);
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
								conversation.text = conversation.text.substring(0,
										conversation.caretPos - 1)
										+ vietnameseChars[charIndex]
										+ conversation.text
												.substring(conversation.caretPos);
							}
							break;
						}
						// Returning here means cell 9 never reaches the digit handling below in a
						// conversation.
						return;
					} else if (viewMode == 1) {
					}
				}
				break;
			case 14:
				textChanged = true;
				// The character at the cursor is deleted, then the cursor moves back. An empty
				// code is left alone so the cursor cannot go negative.
				if (codeText.length() > 0) {
					codeText = deleteCharAt(codeText, codeCursor);
					codeCursor--;
				}
				break;
			case 10:
				// Cell 10 is the '0' key, passed on as its character code 48.
				focusedItem = 48;
				switch (inputMode) {
				case 1:
				case 6:
					handleKeyPress(lowerKeyMap, 48);
					break;
				case 2:
				case 7:
					handleKeyPress(upperKeyMap, 48);
					break;
				case 3:
					handleDigit(48);
					break;
				case 4:
					handleKeyPress(keyMapVi, 48);
					break;
				case 5:
					handleKeyPress(keyMapUpperVi, 48);
					break;
				}
				break;
			default:
				break;
			}
			// Cells 0 to 8 are keys '1' to '9', so 49 + lastKey is that digit's character code.
			if (lastKey >= 0 && lastKey <= 8) {
				focusedItem = 49 + lastKey;
				switch (inputMode) {
				case 1:
				case 6:
					handleKeyPress(lowerKeyMap, 49 + lastKey);
					break;
				case 2:
				case 7:
					handleKeyPress(upperKeyMap, 49 + lastKey);
					break;
				case 3:
					handleDigit(49 + lastKey);
					break;
				case 4:
					handleKeyPress(keyMapVi, 49 + lastKey);
					break;
				case 5:
					handleKeyPress(keyMapUpperVi, 49 + lastKey);
					break;
				}
			}
		default:
		}
	}

	private void drawLoginButton(Graphics g, int y) {
		// The focused button gets three extra outlines, each 1 pixel further out. Unfocused, it is
		// drawn in grey.
		if (fieldIndex == 5) {
			// Button is centred and 10 pixels wider than its label. With width 240 and a 40-pixel
			// label it starts at x 95 and is 50 wide. The top half is a gradient and the bottom
			// half a solid fill.
			drawGradientBar(
					g,
					lightColor,
					accentColor,
					(getWidth() - smallFont
							.stringWidth(loginLabels[languageIndex - 1]) - 10)
							/ 2, y,
					smallFont.stringWidth(loginLabels[languageIndex - 1]) + 10,
					(smallFont.getHeight() + 10) / 2 + 1, 0);
			g.setColor(darkColor);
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
		margin2 = getWidth() / 12;
		// The row is as tall as the taller of text and icon, and both are centred in it.
		int boxHeight = smallFont.getHeight() > busyIcon.getHeight() ? smallFont
				.getHeight() : busyIcon.getHeight();
		g.setColor(accentColor);
		if (fieldIndex == 4) {
			g.drawRoundRect(margin2 - 1, y - 1, smallFont
					.stringWidth(rememberLabels[languageIndex - 1])
					+ 2
					+ busyIcon.getWidth() + 1, boxHeight + 3, 6, 6);
		}
		g.setColor(0);
		// The icon shows the remember state.
		if (predictiveMode) {
			g.drawImage(busyIcon, margin2, y + (boxHeight - busyIcon.getHeight()) / 2
					+ 1, Graphics.LEFT | Graphics.TOP);
		} else {
			g.drawImage(busyImage, margin2, y + (boxHeight - busyImage.getHeight()) / 2
					+ 1, Graphics.LEFT | Graphics.TOP);
		}
		g.drawString(rememberLabels[languageIndex - 1], margin2
				+ busyImage.getWidth() + 2, y
				+ (boxHeight - smallFont.getHeight()) / 2 + 1, Graphics.TOP
				| Graphics.LEFT);
	}

	private void drawInvisibleBox(Graphics g, int y) {
		margin2 = getWidth() / 12;
		g.setColor(accentColor);
		int boxHeight = smallFont.getHeight() > busyIcon.getHeight() ? smallFont
				.getHeight() : busyIcon.getHeight();
		if (fieldIndex == 3) {
			g.drawRoundRect(margin2 - 1, y - 1, smallFont
					.stringWidth(invisibleLabels[languageIndex - 1])
					+ 2 + busyIcon.getWidth() + 1, boxHeight + 3, 6, 6);
		}
		g.setColor(0);
		// The icon shows the invisible state.
		if (capsLocked) {
			g.drawImage(busyIcon, margin2, y + (boxHeight - busyIcon.getHeight()) / 2
					+ 1, Graphics.LEFT | Graphics.TOP);
		} else {
			g.drawImage(busyImage, margin2, y + (boxHeight - busyImage.getHeight()) / 2
					+ 1, Graphics.LEFT | Graphics.TOP);
		}
		g.drawString(invisibleLabels[languageIndex - 1], margin2
				+ busyIcon.getWidth() + 2, y
				+ (boxHeight - smallFont.getHeight()) / 2 + 1, Graphics.TOP
				| Graphics.LEFT);
	}

	private void drawPasswordField(Graphics g, int y) {
		// The field leaves a twelfth of the width on each side. At width 240 that is a 20-pixel
		// margin and a 200-pixel field.
		margin2 = getWidth() / 12;
		g.drawString(passwordLabels[languageIndex - 1], margin2, y, Graphics.TOP
				| Graphics.LEFT);
		int fieldY = y + smallFont.getHeight();
		g.setColor(110, 110, 110);
		g.drawRoundRect(margin2, fieldY, getWidth() - (margin2 << 1),
				smallFont.getHeight() + 5, 6, 6);
		g.setColor(200, 200, 200);
		g.drawRoundRect(margin2 + 1, fieldY + 1, getWidth() - (margin2 << 1) - 1,
				smallFont.getHeight() + 4, 6, 6);
		g.setColor(16777215);
		g.fillRoundRect(margin2 + 1, fieldY + 1, getWidth() - (margin2 << 1) - 2,
				smallFont.getHeight() + 3, 6, 6);
		if (fieldIndex == 2) {
			// The caret is hidden while blinking off or while detailMode, confirmShown or
			// altPressed is set.
			if (cursorVisible2 && !detailMode && !confirmShown && !altPressed) {
				g.setColor(0);
				// When the text before the caret is wider than the field, the caret is pinned to
				// the right edge.
				if (smallFont.substringWidth(maskedPassword, 0, passwordCursor) > getWidth()
						- (margin2 << 1) - 1) {
					g.drawLine(getWidth() - margin2 - 2, fieldY + 2, getWidth()
							- margin2 - 2, fieldY + smallFont.getHeight() + 2);
				} else {
					g.drawLine(margin2 + 2 + smallFont.substringWidth(
							maskedPassword, 0, passwordCursor), fieldY + 2, margin2
							+ 2
							+ smallFont.substringWidth(maskedPassword, 0,
									passwordCursor), fieldY
							+ smallFont.getHeight() + 2);
				}
			}
			if (keyHeld && !detailMode) {
				drawTooltip(g, margin2
						+ (getWidth() - (margin2 << 1) - 2)
						- smallFont.stringWidth(hintText), fieldY - 2);
			}
		}
		g.setColor(0);
		// For text too wide for the field: if the caret is past the visible width, leading
		// characters are dropped until the part up to the caret fits, and it is drawn
		// right-aligned. Otherwise trailing characters are dropped and it is drawn left-aligned.
		if (smallFont.stringWidth(maskedPassword) > getWidth()
				- (margin2 << 1) - 1) {
			String visibleText = "";
			if (smallFont.substringWidth(maskedPassword, 0, passwordCursor) > getWidth()
					- (margin2 << 1) - 1) {
				for (int index = 0; index >= 0 && index < maskedPassword.length(); index++) {
					visibleText = maskedPassword.substring(index, passwordCursor);
					if (smallFont.stringWidth(visibleText) <= getWidth()
							- (margin2 << 1) - 1) {
						break;
					}
				}
				// If nothing fits, nothing is drawn.
				if (!visibleText.equalsIgnoreCase("")) {
					g.drawString(visibleText, getWidth() - margin2 - 2, fieldY + 3,
							Graphics.RIGHT | Graphics.TOP);
				}
			} else {
				for (int index = maskedPassword.length() - 1; index >= 0
						&& index < maskedPassword.length(); index--) {
					visibleText = maskedPassword.substring(0, index);
					if (smallFont.stringWidth(visibleText) <= getWidth()
							- (margin2 << 1) - 1) {
						break;
					}
				}
				if (!visibleText.equalsIgnoreCase("")) {
					g.drawString(visibleText, margin2 + 2, fieldY + 3, Graphics.TOP
							| Graphics.LEFT);
				}
			}
		} else {
			g.drawString(maskedPassword, margin2 + 2, fieldY + 3, Graphics.TOP
					| Graphics.LEFT);
		}
	}

	private void drawIdField(Graphics g, int y) {
		margin2 = getWidth() / 12;
		g.setColor(0);
		g.setFont(smallFont);
		// This label is the same in both languages.
		g.drawString("Yahoo!ID", margin2, y, Graphics.TOP | Graphics.LEFT);
		int fieldY = y + smallFont.getHeight();
		g.setColor(110, 110, 110);
		g.drawRoundRect(margin2, fieldY, getWidth() - (margin2 << 1),
				smallFont.getHeight() + 5, 6, 6);
		g.setColor(200, 200, 200);
		g.drawRoundRect(margin2 + 1, fieldY + 1, getWidth() - (margin2 << 1) - 1,
				smallFont.getHeight() + 4, 6, 6);
		g.setColor(16777215);
		g.fillRoundRect(margin2 + 1, fieldY + 1, getWidth() - (margin2 << 1) - 2,
				smallFont.getHeight() + 3, 6, 6);
		if (fieldIndex == 1) {
			if (cursorVisible2 && !detailMode && !confirmShown && !altPressed) {
				g.setColor(0);
				if (smallFont.substringWidth(userName, 0, userCursor) > getWidth()
						- (margin2 << 1) - 1) {
					g.drawLine(getWidth() - margin2 - 2, fieldY + 2, getWidth()
							- margin2 - 2, fieldY + smallFont.getHeight() + 2);
				} else {
					g.drawLine(
							margin2 + 2
									+ smallFont.substringWidth(userName, 0,
											userCursor), fieldY + 2, margin2 + 2
									+ smallFont.substringWidth(userName, 0,
											userCursor), fieldY
									+ smallFont.getHeight() + 2);
				}
			}
			if (keyHeld && !detailMode) {
				drawTooltip(g, margin2
						+ (getWidth() - (margin2 << 1) - 2)
						- smallFont.stringWidth(hintText), fieldY - 2);
			}
		}
		g.setColor(0);
		// Same clipping rules as the password field, applied to the ID.
		if (smallFont.stringWidth(userName) > getWidth() - (margin2 << 1) - 1) {
			String visibleText = "";
			if (smallFont.substringWidth(userName, 0, userCursor) > getWidth()
					- (margin2 << 1) - 1) {
				for (int index = 0; index >= 0 && index < userName.length(); index++) {
					visibleText = userName.substring(index, userCursor);
					if (smallFont.stringWidth(visibleText) <= getWidth()
							- (margin2 << 1) - 1) {
						break;
					}
				}
				if (!visibleText.equalsIgnoreCase("")) {
					g.drawString(visibleText, getWidth() - margin2 - 2, fieldY + 3,
							Graphics.RIGHT | Graphics.TOP);
				}
			} else {
				for (int index = userName.length() - 1; index >= 0
						&& index < userName.length(); index--) {
					visibleText = userName.substring(0, index);
					if (smallFont.stringWidth(visibleText) <= getWidth()
							- (margin2 << 1) - 1) {
						break;
					}
				}
				if (!visibleText.equalsIgnoreCase("")) {
					g.drawString(visibleText, margin2 + 2, fieldY + 3, Graphics.TOP
							| Graphics.LEFT);
				}
			}
		} else {
			g.drawString(userName, margin2 + 2, fieldY + 3, Graphics.TOP
					| Graphics.LEFT);
		}
	}

	/**
	 * Returns x advanced by the text width only when a conversation is open for viewMode. Any
	 * exception, such as a missing mapping, is swallowed and x comes back unchanged.
	 */
	private int drawTextAdvance(Graphics g, String text, int x, int y) {
		try {
			Conversation conversation = (Conversation) chatBoxes
					.get(chatIndexMap.get(viewMode + "").toString());
			if (conversation != null) {
				g.setColor(0);
				drawTextSegment(g, text, x, y, conversation);
				x += smallFont.stringWidth(text);
			}
		} catch (Exception e) {
		}
		return x;
	}
}
