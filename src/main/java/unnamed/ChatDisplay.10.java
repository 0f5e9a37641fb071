package unnamed;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import calrarel.misc.PublicKeys;

/**
 * Canvas that paints the message dialog, the single-line edit dialog and a full-screen text editor
 * with an on-screen 3-column keypad; soft-key labels are fields that the paint methods overwrite
 * before calling drawBottomBar.
 */
public final class ChatDisplay extends Canvas implements Runnable, CommandListener, PublicKeys {

	private boolean running = false;
	private int screenWidth;
	/**
	 * Fifteen keys laid out three per row, so five rows; the index of each entry is the key index
	 * that drawKeypad and lastKey use.
	 */
	private String[] keyLabels = { "1.,;", "2abc", "3def", "4ghi", "5jkl",
			"6mno", "7pqrs", "8tuv", "9wxyz", "*", "0", "#", "OK", "Close",
			"DEL"};
	private int contentY;
	private int pageIndex;
	private int itemCount2;
	private int lastKey = -1;
	private int lastPointerX;
	private byte dialogType = 4;
	private boolean cursorVisible = true;
	private Vector chatList = new Vector();

	private Font smallFont = Font
			.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	private Font boldFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,
			Font.SIZE_MEDIUM);
	private Font plainFont = Font.getFont(Font.FACE_MONOSPACE,
			Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	private int lightColor = packColor(0, 225, 225, 225);
	private int accentColor = packColor(0, 58, 90, 255);
	private int darkColor = packColor(0, 0, 0, 220);
	private int textColor = packColor(0, 255, 255, 255);

	private String inputModeLabel = "0KB", leftSoftLabel = "Menu",
			selectLabel = "Chọn", rightSoftLabel = "Thoát";
	private String[] deleteLabels = { "Xóa", "Del"},
			selectLabels = { "Chọn", "Select"},
			cancelLabels = { "Bỏ qua", "Cancel"}, okLabels = { "Đồng ý", "OK"},
			sendLabels = { "Gửi", "Send"},
			inputTextLabels = { "Nhập liệu", "Input text"};
	private String codeText = "";
	private Vector contacts = new Vector();
	private int selectedIndex = -1;

	private boolean busy3 = false;

	private int rowHeight = 0, columnWidth = 0;

	private byte inputMode = 1;

	private String hintText;

	private boolean keyHeld = false;
	private boolean connecting = false;
	private boolean cursorVisible2 = true;

	/**
	 * Every label array is read at languageIndex - 1, so this must stay 1 or 2.
	 */
	private byte languageIndex = 1;

	private int margin2;
	private String dialogMessage = "";

	private String lastPresenceText = "";

	private boolean infoDialog = false;
	private String inputText = "";
	private int caretPos = 0;
	private boolean canRetry = false;

	private boolean busy2 = false;
	private void drawMessageDialog(Graphics g) {
		try {
			String s = null;

			if (dialogType == 3 || dialogType == 5 || dialogType == 7) {
				s = dialogMessage;
				if (!lastPresenceText.equalsIgnoreCase("")) {
					s += " " + lastPresenceText;
				}
			} else {
				s = dialogMessage;
			}

			// The trailing space guarantees indexOf finds a space after the last word, so every
			// word is reachable before spacePos turns -1.
			String text = s + " ";
			// The wrapped lines are rebuilt on every paint, so dialogMessage can change between
			// frames.
			chatList.removeAllElements();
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
					chatList.addElement(line);
					line = "";
					spacePos = 0;
					continue;
				}
				line = text.substring(0, spacePos);
				rest = text.substring(spacePos + 1);
			}
			// Whatever remains either fits or has no further space, and it becomes the last line.
			chatList.addElement(text);

			g.setColor(darkColor);
			// The box is two font rows taller than the text to hold the button row, and it is
			// centred vertically; with 3 lines and a 12 px font the height is 5*12+10 = 70.
			g.fillRoundRect(getWidth() / 30, (getHeight() - (chatList
					.size() + 2)
					* smallFont.getHeight())
					/ 2 - 5, getWidth()
					- getWidth() / 15, (chatList.size() + 2)
					* smallFont.getHeight() + 10, 6, 6);
			g.setColor(accentColor);
			g.drawRoundRect(getWidth() / 30 - 2, (getHeight() - (chatList
					.size() + 2)
					* smallFont.getHeight())
					/ 2 - 7, 3 + getWidth()
					- getWidth() / 15, (chatList.size() + 2)
					* smallFont.getHeight() + 13, 6, 6);
			int y = (getHeight() - (chatList.size() + 2)
					* smallFont.getHeight())
					/ 2;
			g.setColor(255, 255, 255);

			for (int i = 0; i < chatList.size(); ++i) {
				g.drawString(chatList.elementAt(i).toString(), (getWidth() - smallFont
						.stringWidth(chatList.elementAt(i).toString()))
						/ 2, y, 0);
				y += smallFont.getHeight();
			}
			leftSoftLabel = okLabels[languageIndex - 1];
			// A single centred OK button is drawn and the right soft key is cleared; otherwise OK
			// and Cancel are both drawn.
			if (busy2 || !canRetry || dialogType == 11) {
				rightSoftLabel = null;
				g.setColor(accentColor);
				g.fillRoundRect((getWidth() - getWidth() / 4)
								/ 2, (getHeight() - (chatList.size() + 2)
								* smallFont.getHeight())
								/ 2
								+ chatList.size()
								* smallFont.getHeight()
								+ 8, getWidth() / 4,
						smallFont.getHeight() + 4, 6, 6);
				g.setColor(255, 255, 255);
				g.drawRoundRect((getWidth() - getWidth()
						/ 4)
						/ 2 - 2, (getHeight() - (chatList.size() + 2)
						* smallFont.getHeight())
						/ 2
						+ chatList.size()
						* smallFont.getHeight()
						+ 6, getWidth() / 4 + 3,
						smallFont.getHeight() + 7, 6, 6);
				g.setColor(255, 255, 255);
				g.drawString(okLabels[languageIndex - 1],
						(getWidth() - getWidth() / 4) / 2
								+ (getWidth() / 4 - smallFont
								.stringWidth(okLabels[languageIndex - 1])) / 2,
						(getHeight() - (chatList.size() + 2)
								* smallFont.getHeight())
								/ 2
								+ chatList.size()
								* smallFont.getHeight() + 10,
								0);
			} else {
				rightSoftLabel = cancelLabels[languageIndex - 1];
				g.setColor(accentColor);
				g.fillRoundRect(getWidth() / 5, (getHeight() - (chatList
						.size() + 2)
						* smallFont.getHeight())
						/ 2 + chatList.size() * smallFont.getHeight()
						+ 8, getWidth() / 4, smallFont.getHeight() + 4, 6, 6);
				g.fillRoundRect(getWidth() - getWidth() / 5 - getWidth()
						/ 4, (getHeight() - (chatList.size() + 2)
						* smallFont.getHeight())
						/ 2 + chatList.size() * smallFont.getHeight()
						+ 8, getWidth() / 4, smallFont.getHeight() + 4, 6, 6);
				g.setColor(235, 235, 235);
				// cursorVisible selects the focus outline: true marks OK on the left, false marks
				// Cancel on the right.
				if (cursorVisible) {
					g.drawRoundRect(getWidth() / 5 - 2, (getHeight() - (chatList
							.size() + 2)
							* smallFont.getHeight())
							/ 2
							+ chatList.size()
							* smallFont.getHeight()
							+ 6, getWidth() / 4 + 3, smallFont
							.getHeight() + 7, 6, 6);
				} else {
					g.drawRoundRect(getWidth()
							- getWidth()
							/ 5
							- getWidth()
							/ 4
							- 2, (getHeight() - (chatList
							.size() + 2)
							* smallFont.getHeight())
							/ 2
							+ chatList.size()
							* smallFont.getHeight()
							+ 6, getWidth() / 4 + 3, smallFont
							.getHeight() + 7, 6, 6);
				}
				g.setColor(255, 255, 255);
				g.drawString(okLabels[languageIndex - 1], getWidth() / 5
						+ (getWidth() / 4 - smallFont
						.stringWidth(okLabels[languageIndex - 1])) / 2,
						(getHeight() - (chatList.size() + 2)
								* smallFont.getHeight())
								/ 2
								+ chatList.size()
								* smallFont.getHeight() + 10,
								0);
				g.drawString(cancelLabels[languageIndex - 1], getWidth()
						- getWidth()
						/ 5
						- getWidth()
						/ 4
						+ (getWidth() / 4 - smallFont
								.stringWidth(cancelLabels[languageIndex - 1]))
								/ 2, (getHeight() - (chatList.size() + 2)
								* smallFont.getHeight())
								/ 2
								+ chatList.size()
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
			g.setColor(darkColor);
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
				if (cursorVisible2) {
					g.setColor(0);
					// caretPos is expected to be between start and inputText.length(); outside
					// that range substring throws, and the catch ends the frame.
					g.drawLine(getWidth() / 12 + 12
							+ smallFont.stringWidth(inputText.substring(start, caretPos)),
							(getHeight() - smallFont.getHeight()) / 2 + 7, getWidth()
							/ 12 + 12
							+ smallFont.stringWidth(inputText.substring(start, caretPos)),
							(getHeight() - smallFont.getHeight()) / 2
									+ smallFont.getHeight() + 7);
				}
			} else {
				g.drawString(inputText, getWidth() / 12 + 12, (getHeight() - smallFont
						.getHeight())
						/ 2 + 7, 0);
				if (cursorVisible2) {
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

			drawGradientBar(g, lightColor, accentColor, getWidth()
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

			if (keyHeld) {
				drawTooltip(g, getWidth() / 12 + 10 + getWidth() - getWidth() / 6
						- 22 - smallFont.stringWidth(hintText),
						(getHeight() - smallFont.getHeight()) / 2 + 5 - 2);
			}

			// infoDialog switches the left soft key from OK to Send.
			if (infoDialog) {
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

			// connecting draws the popup over the field and overrides both soft-key labels.
			if (connecting) {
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
		selectLabel = inputTextLabels[languageIndex - 1];
		drawTopBar(g, null, selectLabel, null, false);

		// Unmatched modes keep the previous label, which starts as "0KB".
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
			inputModeLabel = " a\u0103\u00E2";
			break;
		case 5:
			inputModeLabel = " A\u0102\u00C2";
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
		g
				.drawString(inputModeLabel, getWidth() * 39 / 40
						- smallFont.stringWidth(inputModeLabel),
						smallFont.getHeight() / 8, 0);

		margin2 = 2;
		int y2 = 0;

		g.setColor(0);
		g.setFont(smallFont);

		// The text box starts below a bold-font-high top bar; its height is getHeight()/3 - 5 -
		// 2*bold height, for example 320/3 - 5 - 32 = 69.
		y2 = boldFont.getHeight() + 2;
		g.setColor(110, 110, 110);
		g.drawRoundRect(margin2, y2, getWidth() - (margin2 << 1), getHeight() / 3
				- 5 - (boldFont.getHeight() << 1), 6, 6);
		g.setColor(200, 200, 200);
		g.drawRoundRect(margin2 + 1, y2 + 1, getWidth() - (margin2 << 1) - 1,
				getHeight() / 3 - 6 - (boldFont.getHeight() << 1), 6, 6);
		g.setColor(16777215);
		g.fillRoundRect(margin2 + 1, y2 + 1, getWidth() - (margin2 << 1) - 2,
				getHeight() / 3 - 7 - (boldFont.getHeight() << 1), 6, 6);

		// Chỉ ngắt dòng văn bản một lần
		if (!busy3) {
			busy3 = true;

			// Number of visible rows is box height over row pitch; with a 12 px font 69 / 14 = 4.
			selectedIndex = (getHeight() / 3 - 5 - (boldFont.getHeight() << 1))
					/ (smallFont.getHeight() + 2);
			StringBuffer lineBuf = new StringBuffer();
			contacts.removeAllElements();

			int wordStart = 0;
			int spacePos = codeText.indexOf(" ", wordStart);
			int maxWidth = getWidth() - (margin2 << 1) - 2;
			// Greedy wrap on single spaces; the width test always counts a leading space, and a
			// word wider than maxWidth still gets a line of its own, not a split.
			while (spacePos >= 0) {
				String word = codeText.substring(wordStart, spacePos);

				if (smallFont.stringWidth(lineBuf.toString())
						+ smallFont.stringWidth(" " + word) < maxWidth) {
					if (lineBuf.length() > 0) {
						lineBuf.append(' ');
					}
					lineBuf.append(word);
				} else {
					contacts.addElement(lineBuf.toString());
					lineBuf.setLength(0);
					lineBuf.append(word);
				}
				wordStart = spacePos + 1;
				spacePos = codeText.indexOf(" ", wordStart);
			}

			// Always true after the loop; this places the final word, which has no space after it.
			if (spacePos < 0) {
				String word = codeText.substring(wordStart, codeText.length());
				if (smallFont.stringWidth(lineBuf.toString())
						+ smallFont.stringWidth(" " + word) < maxWidth) {
					if (lineBuf.length() > 0) {
						lineBuf.append(' ');
					}
					lineBuf.append(word);
				} else {
					contacts.addElement(lineBuf.toString());
					lineBuf.setLength(0);
					lineBuf.append(word);
				}
			}
			if (lineBuf.length() > 0) {
				contacts.addElement(lineBuf.toString());
			}
			// For empty codeText no line is produced, so one empty line is added to give the caret
			// a line to follow.
			if (contacts.size() == 0) {
				contacts.addElement(codeText);
			}
			lineBuf.delete(0, lineBuf.length());
		}

		if (keyHeld) {
			drawTooltip(g, margin2 + (getWidth() - (margin2 << 1) - 2)
					- smallFont.stringWidth(hintText), y2 - 2);
		}

		g.setColor(0);
		// Draws the last selectedIndex lines so the end of the text stays in view; with fewer
		// lines the top slots are skipped.
		for (int ld = selectedIndex; ld > 0; --ld) {
			if ((contacts.size() - ld) >= 0) {
				g.drawString((String) contacts.elementAt(contacts.size() - ld),
						margin2 + 2, y2 + 3, 0);
				y2 += smallFont.getHeight() - 1;
			}
		}

		if (cursorVisible2) {
			g.setColor(0);
			if (contacts.size() > 0) {
				// y2 has already moved past the last line, so one row pitch is subtracted to put
				// the caret at its end.
				g.drawLine(margin2 + 2
						+ smallFont.stringWidth((String) contacts
								.elementAt(contacts.size() - 1)),
						y2 - (smallFont.getHeight() - 1) + 2, margin2 + 2
								+ smallFont.stringWidth((String) contacts
										.elementAt(contacts.size() - 1)), y2
										- (smallFont.getHeight() - 1) + smallFont.getHeight()
										+ 2);
			} else {
				g.drawLine(margin2 + 2, y2 + 2, margin2 + 2, y2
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

			// lastKey marks the pressed key; -1 highlights none.
			if (lastKey == t) {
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

}
