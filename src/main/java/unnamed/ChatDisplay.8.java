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

/**
 * Canvas that draws the buddy list (viewMode 1) and the chat tabs (viewMode 2 and up). A tab
 * number, as a string key in chatIndexMap, leads to the key used in chatBoxes and avatarCache.
 */
public final class ChatDisplay extends Canvas implements Runnable, CommandListener, PublicKeys
{
	private boolean running = false;
	private int screenWidth;
	private int bounceTick = 0;
	private int contentY;
	private int pageIndex;
	private int itemCount2;
	private int boxWidth;
	private Font smallBoldFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
	private Font smallFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	private Font boldFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	private Font plainFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	private Font italicSmallFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_ITALIC, Font.SIZE_SMALL);
	private int lightColor = packColor(0, 225, 225, 225);
	private int accentColor = packColor(0, 58, 90, 255);
	private int darkColor = packColor(0, 0, 0, 220);
	private int backgroundColor = packColor(0, 72, 118, 255);
	private int colorText = packColor(0, 255, 255, 255);
	private int textColor = packColor(0, 255, 255, 255);
	private String clockText = "10:23";
	private String centerLabel = "yoYo";
	private String inputModeLabel = "0KB";
	private String leftSoftLabel = "Menu";
	private String selectLabel = "Chọn";
	private String rightSoftLabel = "Thoát";
	private String abcModeLabel = " abc";
	private String[] deleteLabels = {"Xóa", "Del"};
	private String[] deleteNickLabels = {"Xóa Nick", "Del Nick"};
	private String[] deleteGroupLabels = {"Xóa Nhóm", "Del Group"};
	private String[] exitLabels2 = {"Thoát", "Logout"};
	private String[] closeLabels = {"Đóng", "Close"};
	private String[] selectLabels = {"Chọn", "Select"};
	private String[] cancelLabels = {"Bỏ qua", "Cancel"};
	private String[] downloadLabels = {"Tải ", "Download "};
	private String[] lastMessageLabels = {"Tin cuối lúc ", "Last message at "};
	private boolean compactIcons = false;
	private Sprite avatarSprite;
	private Sprite friendIconSprite;
	private Sprite collapsedSprite;
	private Sprite expandedSprite;
	private Sprite aboutIconSprite;
	private Sprite busySprite;
	private Sprite exitIconSprite;
	private Sprite audioIcon;
	private Sprite addIconSprite;
	private Sprite currentSprite;
	private Sprite inviteIconSprite;
	private Image arrowImage;
	private String[] activeCommands;
	private String[] menuLabels;
	private boolean capsLocked = false;
	private byte viewMode = 1;
	private Vector groups = new Vector();
	private int groupTotal = 0;
	private int messageTotal = 0;
	private EntryList currentGroup;
	private ServerInfo buddyGroups;
	private Hashtable chatIndexMap = new Hashtable();
	private int scrollOffset = 0;
	private int itemCount;
	private int cursor = 0;
	private int selectedRow = 0;
	private int lastTick = 0;
	private String[] entries;
	private Hashtable chatBoxes = new Hashtable();
	private byte inputMode = 1;
	private String smsNumber;
	private boolean keyHeld = false;
	private boolean autoLogin = false;
	private int cellIndex = 0;
	private int lastEmoticonWidth = 0;
	private boolean appendingText = false;
	private boolean hideSystemMessages = false;
	private boolean connecting = false;
	private boolean blinkState = false;
	private int retryCount = 0;
	private byte itemCount3 = 1;
	private String sizeText = "0KB";
	private boolean isLoggedIn;
	private String alertText;
	private byte alertStyle = 0;
	private boolean cursorVisible2 = true;
	private int clickedItem = 0;
	private boolean busy = false;
	private byte blinkTick = 0;
	private byte lastPresence = -1;
	private boolean filtering = false;
	private String draftText = "";
	private byte cursorPos = 0;
	private Hashtable avatarCache = new Hashtable();
	private boolean scrollable;
	private int fgColor;
	private int menuTarget;
	private int menuCount;
	private String newNick;
	private int dialogX;
	private int dialogY;
	private boolean dialogOpen = false;
	private int activeTabLineColor;
	private String dialogText;
	private int dialogRows;
	private int dialogCols;
	/**
	 * languageIndex is 1-based and picks from the two-element label arrays: 1 for the Vietnamese
	 * labels, 2 for the English ones.
	 */
	private byte languageIndex = 1;
	private byte avatarSize = 1;
	private byte savedColor;
	private int iconIndex = 0;
	private boolean confirmShown = false;
	private boolean altPressed = false;
	private boolean detailMode = false;
	private String statusBarText = "";
	private int tooltipX;
	private int tooltipY;
	private int inputOffset = 0;
	private int inputOffsetB = 0;
	private int scrollStep = 0;
	
	/**
	 * Draws one frame: header, tab strip, then either the buddy list or the active chat, then the
	 * popup, alert, soft-key bar and overlays. Any exception ends the frame where it occurs
	 * without being passed on, and whatever was already drawn stays.
	 */
	private void paintContent(Graphics g)
	{
		try
		{
			scrollable = false;
			contentY = 0;
			// Operator precedence makes this (no overlay open) || blinkState. With an overlay
			// open, the list or chat underneath is redrawn only on a frame where blinkState is
			// true, and that redraw clears the flag again. Setting blinkState therefore buys
			// exactly one repaint beneath the overlay.
			if(!connecting && !detailMode && !appendingText && !confirmShown && !altPressed || blinkState)
			{
				blinkState = !blinkState;
				if(autoLogin)
				{
					drawHeader(g);
				}
				else
				{
					drawSplash(g);
				}
				if(viewMode == 1)
				{
					// Rows for the list: screen height in bold lines, minus two rows above the
					// list and one for the soft-key bar. The filter box takes one more. Example:
					// 320 / 16 = 20, giving 17 rows, or 16 while filtering.
					itemCount = getHeight() / boldFont.getHeight() - 3;
					if(filtering)
					{
						itemCount--;
					}
				}
				else
				{
					// In a chat tab only one row is subtracted; the message area below uses
					// itemCount - 4 of them.
					itemCount = getHeight() / boldFont.getHeight() - 1;
				}
				centerLabel = "yoYo";
				inputModeLabel = sizeText;
				drawTopBar(g, clockText, centerLabel, inputModeLabel, true);
				fgColor = lightColor;
				menuTarget = accentColor;
				menuCount = 0;
				newNick = "";
				dialogX = 0;
				savedColor = 0;
				// Shift the tab strip left so that the active tab stays on screen
				for(int i = 1; i <= itemCount3; i++)
				{
					if(i == 1)
					{
						// chatIndexMap is keyed by the tab number as a string, and every number
						// from 1 to itemCount3 must be present; a missing key ends the frame at
						// this toString. Tab 1 gets one more leading space than the others.
						newNick = "    " + chatIndexMap.get(i + "").toString() + "  ";
					}
					else
					{
						newNick = "   " + chatIndexMap.get(i + "").toString() + "   ";
					}
					// With a chat tab active, tabs before the one left of it are neither measured
					// nor drawn. If the running width passes the screen width at the active tab,
					// the strip starts at a negative x so that this tab ends 5 px inside the right
					// edge. Example: width 176 and width up to the active tab 200 give a start of
					// 176 - 200 - 5 = -29.
					if((i < viewMode - 1 || viewMode <= 1) && viewMode != 1)
					{
						continue;
					}
					menuCount += smallFont.stringWidth(newNick);
					if(viewMode == i && menuCount > getWidth())
					{
						dialogX = getWidth() - menuCount - 5;
						break;
					}
				}
				menuCount = dialogX;
				activeTabLineColor = 0;
				dialogOpen = false;
				for(int i = 1; i <= itemCount3; i++)
				{
					if(viewMode == i)
					{
						fgColor = colorText;
						menuTarget = backgroundColor;
						activeTabLineColor = backgroundColor;
					}
					else
					{
						fgColor = lightColor;
						menuTarget = accentColor;
					}
					if(i == 1)
					{
						newNick = "    " + chatIndexMap.get(i + "").toString() + "  ";
					}
					else
					{
						newNick = "   " + chatIndexMap.get(i + "").toString() + "   ";
					}
					if(i >= viewMode - 1 && viewMode > 1 || viewMode == 1)
					{
						drawMenuItem(i, newNick, g, menuTarget, menuCount, boldFont.getHeight() - 4, boldFont.getHeight() - 1);
						menuCount += smallFont.stringWidth(newNick) + 1;
						// dialogY keeps the number of the first tab actually drawn.
						if(!dialogOpen)
						{
							dialogY = i;
							dialogOpen = true;
						}
					}
					if(i == 1)
					{
						addIconSprite = avatarSprite;
						// iconIndex 0, 9 and 10 show the avatar sprite; 1 to 7 show the busy
						// sprite; 8 shows the friend icon and sets capsLocked. Any other value
						// keeps the avatar sprite.
						switch(iconIndex + 1)
						{
							case 1:
							case 10:
							case 11:
								addIconSprite = avatarSprite;
								capsLocked = false;
								break;

							case 2:
							case 3:
							case 4:
							case 5:
							case 6:
							case 7:
							case 8:
								addIconSprite = busySprite;
								capsLocked = false;
								break;

							case 9:
								addIconSprite = friendIconSprite;
								capsLocked = true;
								break;

							default:
								break;
						}
						addIconSprite.setPosition(3, boldFont.getHeight());
						addIconSprite.paint(g);
					}
				}
				g.setColor(200, 200, 200);
				g.drawLine(0, (boldFont.getHeight() << 1) - 7, dialogRows, (boldFont.getHeight() << 1) - 7);
				g.drawLine(dialogCols, (boldFont.getHeight() << 1) - 7, getWidth(), (boldFont.getHeight() << 1) - 7);
				g.setColor(activeTabLineColor);
				g.drawLine(0, (boldFont.getHeight() << 1) - 6, getWidth(), (boldFont.getHeight() << 1) - 6);
				g.drawLine(0, (boldFont.getHeight() << 1) - 5, getWidth(), (boldFont.getHeight() << 1) - 5);
				g.setColor(230, 230, 230);
				g.drawLine(0, (boldFont.getHeight() << 1) - 4, getWidth(), (boldFont.getHeight() << 1) - 4);
				g.drawLine(0, (boldFont.getHeight() << 1) - 3, getWidth(), (boldFont.getHeight() << 1) - 3);
				if(viewMode == 1)
				{
					retryCount = 0;
					lastTick = 0;
					// entries maps a screen row to what it shows: the group index as digits for a
					// header, "N," plus the name for a buddy. The array is reallocated only when
					// the row count changes, so rows not written this frame keep their earlier
					// values.
					if(itemCount != cursor)
					{
						cursor = itemCount;
						entries = null;
						entries = new String[itemCount];
					}
					statusBarText = "";
					try
					{
						groupTotal = groups.size();
						for(int i = 0; groupTotal > i; i++)
						{
							currentGroup = (EntryList) groups.elementAt(i);
							int messageSum = 0;
							int messageCount = 0;
							// retryCount is the running row number across group headers and
							// buddies. A row appears on screen at retryCount + scrollOffset, only
							// within 0 to itemCount - 1. The counter also advances for off-screen
							// rows, so rows keep their places while scrolling. Example:
							// scrollOffset -3 puts row 3 on the first line.
							if(retryCount + scrollOffset < 0 || retryCount + scrollOffset >= itemCount)
							{
								retryCount++;
							}
							else
							{
								if(currentGroup.enabled)
								{
									currentSprite = expandedSprite;
								}
								else
								{
									currentSprite = collapsedSprite;
								}
								if(currentSprite != null)
								{
									currentSprite.setPosition(getWidth() / 80, boldFont.getHeight() * (retryCount + scrollOffset + 2) + 4);
									currentSprite.paint(g);
								}
								if(scrollOffset + retryCount == selectedRow)
								{
									g.setColor(255, 0, 0);
									statusBarText = "";
								}
								else
								{
									g.setColor(0, 0, 0);
								}
								g.setFont(smallBoldFont);
								g.drawString(currentGroup.label, getWidth() / 80 + 10, boldFont.getHeight() * (retryCount + scrollOffset + 2) + 4 - (smallFont.getHeight() - 6) / 2, 0);
								g.drawString("(" + countVisibleBuddies(currentGroup) + "/" + currentGroup.items.size() + ")", getWidth() / 80 + 15 + smallBoldFont.stringWidth(currentGroup.label), boldFont.getHeight() * (retryCount + scrollOffset + 2) + 4 - (smallFont.getHeight() - 6) / 2, 0);
								entries[retryCount + scrollOffset] = "" + i;
								retryCount++;
								g.setFont(smallFont);
							}
							messageTotal = currentGroup.items.size();
							for(int j = 0; messageTotal > j && currentGroup.enabled; j++)
							{
								buddyGroups = (ServerInfo) currentGroup.items.elementAt(j);
								// Flags 9 and 12 get the friend icon with no overlay. Flags 2, 3,
								// 4, 5, 7 and 8 overlay the busy sprite, 11 the exit icon and 6
								// the audio icon.
								if(buddyGroups.flags == 12 || buddyGroups.flags == 9)
								{
									currentSprite = friendIconSprite;
									inviteIconSprite = null;
								}
								else
								{
									currentSprite = avatarSprite;
									if(buddyGroups.flags == 2 || buddyGroups.flags == 4 || buddyGroups.flags == 3 || buddyGroups.flags == 5 || buddyGroups.flags == 7 || buddyGroups.flags == 8)
									{
										inviteIconSprite = busySprite;
									}
									else if(buddyGroups.flags == 11)
									{
										inviteIconSprite = exitIconSprite;
									}
									else if(buddyGroups.flags == 6)
									{
										inviteIconSprite = audioIcon;
									}
									else
									{
										inviteIconSprite = null;
									}
								}
								if((!hideSystemMessages || hideSystemMessages && buddyGroups.flags != 9 && buddyGroups.flags != 12) && retryCount + scrollOffset >= 0 && retryCount + scrollOffset < itemCount)
								{
									if(currentSprite != null)
									{
										currentSprite.setPosition(getWidth() / 30, boldFont.getHeight() * (retryCount + scrollOffset + 2) + 1);
										currentSprite.paint(g);
									}
									if(inviteIconSprite != null)
									{
										inviteIconSprite.setPosition(getWidth() / 30 - 10, boldFont.getHeight() * (retryCount + scrollOffset + 2));
										inviteIconSprite.paint(g);
									}
									Object obj = null;
									String displayName;
									if(buddyGroups.address == null || buddyGroups.address.equals(""))
									{
										displayName = buddyGroups.name;
									}
									else
									{
										displayName = buddyGroups.address;
									}
									if(scrollOffset + retryCount == selectedRow)
									{
										g.setColor(255, 0, 0);
										g.drawString(displayName, getWidth() / 20 + 10, boldFont.getHeight() * (retryCount + scrollOffset + 2) + 2 - (smallFont.getHeight() - 6) / 2, 0);
										// The tooltip shows "name - description" when there is a
										// description. Otherwise, if the row shows the address, it
										// falls back to the bare name so the name is still
										// visible.
										if(buddyGroups.description != null)
										{
											if(!buddyGroups.description.equals(""))
											{
												statusBarText = buddyGroups.name + " - " + buddyGroups.description;
												tooltipX = getWidth() - smallFont.stringWidth(statusBarText) - 10;
												tooltipY = boldFont.getHeight() * (retryCount + scrollOffset + 2) + 2 - (smallFont.getHeight() - 6) / 2;
											}
											else if(buddyGroups.address == null)
											{
												statusBarText = "";
											}
											else if(!buddyGroups.address.equals(""))
											{
												statusBarText = buddyGroups.name;
												tooltipX = getWidth() - smallFont.stringWidth(statusBarText) - 10;
												tooltipY = boldFont.getHeight() * (retryCount + scrollOffset + 2) + 2 - (smallFont.getHeight() - 6) / 2;
											}
											else
											{
												statusBarText = "";
											}
										}
										else
										{
											statusBarText = "";
										}
										if(buddyGroups.description.length() > 0 && smallFont.stringWidth(displayName) < getWidth() - 10)
										{
											g.setColor(0, 0, 0);
											g.drawString(" - " + buddyGroups.description, getWidth() / 20 + 10 + smallFont.stringWidth(displayName), boldFont.getHeight() * (retryCount + scrollOffset + 2) + 2 - (smallFont.getHeight() - 6) / 2, 0);
										}
									}
									else
									{
										g.setColor(0, 0, 0);
										g.drawString(displayName, getWidth() / 20 + 10, boldFont.getHeight() * (retryCount + scrollOffset + 2) + 2 - (smallFont.getHeight() - 6) / 2, 0);
										if(buddyGroups.description.length() > 0)
										{
											g.setColor(0, 0, 0);
											g.drawString(" - " + buddyGroups.description, getWidth() / 20 + 10 + smallFont.stringWidth(displayName), boldFont.getHeight() * (retryCount + scrollOffset + 2) + 2 - (smallFont.getHeight() - 6) / 2, 0);
										}
									}
									entries[retryCount + scrollOffset] = "N," + buddyGroups.name;
								}
								// Buddies with flags 9 or 12, when hidden, take no row at all,
								// unlike off-screen buddies, which still count.
								if(!hideSystemMessages || hideSystemMessages && buddyGroups.flags != 9 && buddyGroups.flags != 12)
								{
									messageCount++;
									retryCount++;
								}
							}
							// lastTick ends as the total row count: one per group header plus its
							// counted buddies, with collapsed groups adding only the header.
							lastTick += messageCount;
							lastTick++;
						}
						if(groups.size() == 0)
						{
							statusBarText = "";
						}
						if(statusBarText.length() > 0)
						{
							if(tooltipY < getWidth() / 3)
							{
								tooltipY += smallFont.getHeight();
							}
							else
							{
								tooltipY -= smallFont.getHeight();
							}
							if(!statusBarText.equalsIgnoreCase(""))
							{
								g.setColor(0, 0, 255);
								if(smallFont.stringWidth(statusBarText) < getWidth() - 34)
								{
									tooltipX = getWidth() - smallFont.stringWidth(statusBarText) - 5;
									g.setColor(255, 255, 204);
									g.fillRoundRect(tooltipX, tooltipY, smallFont.stringWidth(statusBarText) + 4, smallFont.getHeight(), 6, 6);
									g.setColor(210, 210, 210);
									g.drawRoundRect(tooltipX, tooltipY, smallFont.stringWidth(statusBarText) + 4, smallFont.getHeight(), 6, 6);
									g.setColor(0, 0, 0);
									g.drawString(statusBarText, tooltipX + 2, tooltipY, 0);
								}
								else
								{
									// Too wide: show a window of the text that scrolls back and forth
									String str = new StringBuffer().append(" ").append(statusBarText).append(" ").toString();
									int j = scrollStep;
									for(; j < str.length();)
									{
										if(smallFont.stringWidth(str.substring(scrollStep, j)) > getWidth() - 34)
										{
											break;
										}
										j++;
									}

									String str2 = str.substring(scrollStep, j);
									tooltipX = 25;
									g.setColor(255, 255, 204);
									g.fillRoundRect(tooltipX, tooltipY, getWidth() - tooltipX - 1, smallFont.getHeight(), 6, 6);
									g.setColor(210, 210, 210);
									g.drawRoundRect(tooltipX, tooltipY, getWidth() - tooltipX - 1, smallFont.getHeight(), 6, 6);
									g.setColor(0, 0, 0);
									g.drawString(str2, tooltipX + 2, tooltipY, 0);
									// lastPresence is the step, +1 or -1. Starting from -1 with
									// scrollStep 0, the first tick flips it to +1, and it flips
									// again at either end so the window bounces. It moves every
									// second frame as blinkTick alternates 0 and 1; the chat title
									// marquee shares blinkTick.
									if(blinkTick == 1)
									{
										if(j >= str.length() || scrollStep == 0)
										{
											lastPresence = (byte) -lastPresence;
										}
										scrollStep += lastPresence;
										blinkTick = 0;
									}
									else
									{
										blinkTick++;
									}
								}
							}
						}
						if(filtering)
						{
							g.setColor(accentColor);
							g.drawRect(2, getHeight() - (boldFont.getHeight() << 1) - 2, getWidth() - 4, boldFont.getHeight());
							g.setColor(255, 255, 255);
							g.fillRect(3, getHeight() - (boldFont.getHeight() << 1) - 1, getWidth() - 5, boldFont.getHeight() - 1);
							g.setFont(plainFont);
							g.setColor(accentColor);
							// For an overlong draft with the caret past the visible width, the
							// shown text ends at the caret and characters are dropped from the
							// left until it fits. Otherwise characters are dropped from the right.
							// 35 px are kept for the input-mode label.
							if(plainFont.stringWidth(draftText) > getWidth() - 35)
							{
								String str = "";
								if(plainFont.substringWidth(draftText, 0, cursorPos) > getWidth() - 35)
								{
									for(int j = 0; j >= 0 && j < draftText.length(); j++)
									{
										str = draftText.substring(j, cursorPos);
										if(plainFont.stringWidth(str) <= getWidth() - 35)
										{
											break;
										}
									}

									g.drawString(str, 4, getHeight() - (plainFont.getHeight() << 1) - 2, 0);
								}
								else
								{
									for(int j = draftText.length() - 1; j >= 0 && j < draftText.length(); j--)
									{
										str = draftText.substring(0, j);
										if(plainFont.stringWidth(str) <= getWidth() - 35)
										{
											break;
										}
									}

									g.drawString(str, 4, getHeight() - (plainFont.getHeight() << 1) - 2, 0);
								}
							}
							else
							{
								g.drawString(draftText, 4, getHeight() - (plainFont.getHeight() << 1) - 2, 0);
							}
							if(cursorVisible2)
							{
								g.setColor(0, 0, 0);
								// Once the caret would fall under the mode label, it is held just
								// left of it.
								if(plainFont.substringWidth(draftText, 0, cursorPos) > getWidth() - smallFont.stringWidth(abcModeLabel) - 14)
								{
									g.drawLine(getWidth() - smallFont.stringWidth(abcModeLabel) - 13, getHeight() - (plainFont.getHeight() << 1), getWidth() - smallFont.stringWidth(abcModeLabel) - 13, getHeight() - plainFont.getHeight() - 4);
								}
								else
								{
									g.drawLine(4 + plainFont.stringWidth(draftText.substring(0, cursorPos)), getHeight() - (plainFont.getHeight() << 1), 4 + plainFont.stringWidth(draftText.substring(0, cursorPos)), getHeight() - plainFont.getHeight() - 4);
								}
							}
							if(keyHeld)
							{
								drawTooltip(g, getWidth() - 4 - smallFont.stringWidth(smsNumber), getHeight() - (boldFont.getHeight() << 1) - 4);
							}
							// The filter box knows modes 1 to 3 only, while the chat input adds 4
							// to 7. Any other value keeps the previous label.
							switch(inputMode)
							{
								case 1:
									abcModeLabel = " abc";
									break;

								case 2:
									abcModeLabel = " ABC";
									break;

								case 3:
									abcModeLabel = " 123";
									break;

								default:
									break;
							}
							drawGradientBar(g, lightColor, accentColor, getWidth() - smallFont.stringWidth(abcModeLabel) - 6, getHeight() - (boldFont.getHeight() << 1) - 1, smallFont.stringWidth(abcModeLabel) + 4, boldFont.getHeight() - 1, 0);
							g.setFont(smallFont);
							g.setColor(textColor);
							g.drawString(abcModeLabel, getWidth() - smallFont.stringWidth(abcModeLabel) - 3, getHeight() - (boldFont.getHeight() << 1), 0);
						}
						if(lastTick > itemCount && clickedItem > 0)
						{
							g.setColor(accentColor);
							// The thumb position is the item index (selectedRow - scrollOffset)
							// scaled over the screen height minus four bold rows. Example: height
							// 320, bold height 16, 40 rows and index 20 give 3 + 32 + 20 * 256 /
							// 40 = 163.
							g.fillRoundRect(getWidth() - 5, 3 + (boldFont.getHeight() << 1) + (selectedRow - scrollOffset) * (getHeight() - (boldFont.getHeight() << 2)) / lastTick, 3, 10, 6, 6);
						}
					}
					catch(Exception exception1)
					{
					}
				}
				else
				{
					try
					{
						ChannelWindow channel;
						if((channel = (ChannelWindow) chatBoxes.get(chatIndexMap.get(viewMode + "").toString())) != null)
						{
							g.setFont(smallFont);
							if(!channel.header.title.equalsIgnoreCase(""))
							{
								g.setColor(accentColor);
								if(smallFont.stringWidth(downloadLabels[languageIndex - 1] + channel.header.title) < getWidth() - 10)
								{
									g.drawString(downloadLabels[languageIndex - 1] + channel.header.title, (getWidth() - smallFont.stringWidth(downloadLabels[languageIndex - 1] + channel.header.title)) / 2, boldFont.getHeight() * 9 / 5, 0);
								}
								else
								{
									// Marquee: the text wraps around as it scrolls
									String str = "     " + downloadLabels[languageIndex - 1] + channel.header.title;
									String temp = "";
									// The window length in characters is measured only while
									// inputOffsetB is 0 or less, from the offset at that moment,
									// and is kept afterwards.
									if(inputOffsetB <= 0)
									{
										for(int j = inputOffset; j < str.length();)
										{
											if(smallFont.stringWidth(str.substring(inputOffset, j)) > getWidth() - 15)
											{
												break;
											}
											j++;
											inputOffsetB++;
										}

									}
									if(str.length() - inputOffset > inputOffsetB)
									{
										temp = str.substring(inputOffset, inputOffset + inputOffsetB);
									}
									else if(inputOffset < str.length())
									{
										temp = str.substring(inputOffset, str.length());
									}
									// Example: a 30-character string, a window of 20 and offset 15
									// show characters 15 to 29 followed by 0 to 4.
									if(temp.length() < inputOffsetB)
									{
										// An empty window means the offset ran past the end. It
										// restarts at 0, and blinkTick 1 makes this same frame
										// advance it to 1.
										if(temp.length() <= 0)
										{
											blinkTick = 1;
											inputOffset = 0;
										}
										temp = temp + str.substring(0, inputOffsetB - temp.length());
									}
									g.drawString(temp, 5, boldFont.getHeight() * 9 / 5, 0);
									if(blinkTick == 1)
									{
										inputOffset++;
										if(inputOffset > str.length())
										{
											inputOffset = 1;
										}
										blinkTick = 0;
									}
									else
									{
										blinkTick++;
									}
								}
							}
							if(channel.lines.size() > 0 && !autoLogin)
							{
								getWidth();
								int i = 0;
								int n = 0;
								int j = 0;
								int k = 0;
								Object obj2 = null;
								Object obj3 = null;
								Object obj4 = null;
								for(; i + channel.scrollPos < channel.lines.size(); i++)
								{
									// At most itemCount - 4 lines are drawn, starting at
									// scrollPos. Later lines are skipped, but the loop still runs
									// to the end of the list.
									if(i >= itemCount - 4)
									{
										continue;
									}
									int y;
									// Both formulas put the newest visible line at the same height
									// above the input box. Example: itemCount 19, bold height 16,
									// height 320. A full page puts i = 14 at 320 - 4 * 16 + 12 =
									// 268, and three lines put i = 2 at 320 - 4 * 16 + 12 = 268.
									if(channel.lines.size() > itemCount - 4)
									{
										y = getHeight() - (itemCount - 1 - i) * boldFont.getHeight() + 12;
									}
									else
									{
										y = getHeight() - (channel.lines.size() - i + 3) * boldFont.getHeight() + 12;
									}
									int x = getWidth() / 40;
									String text = "";
									int codeIndex = -1;
									int matchPos = 1000;
									// Line layout: state char, direction flag, then the message body
									String line = channel.lines.elementAt(i + channel.scrollPos).toString();
									String prefix = line.substring(0, 1);
									String rest;
									if((rest = line.substring(1)).startsWith("1"))
									{
										boxWidth = 1;
									}
									else
									{
										boxWidth = 0;
									}
									String body = rest.substring(1);
									if(prefix.equals("n"))
									{
										drawTextAdvance(g, body, x, y);
									}
									else
									{
										// Replace the earliest emoticon code with its sprite frame, repeatedly
										String upperBody = body.toUpperCase();
										boolean dashHandled = false;
										// The state character only means something across frames.
										// 'n' is drawn as plain text with no scan. '-' is a line
										// not scanned yet: it is rewritten to 'n' before the scan
										// and to 'e' on its first match. So a line without codes
										// is scanned once, while an 'e' line is rescanned every
										// frame.
										if(prefix.equals("-"))
										{
											channel.lines.setElementAt("n" + channel.lines.elementAt(i + channel.scrollPos).toString().substring(1), i + channel.scrollPos);
										}
										do
										{
											// Finds the earliest code in the body, and matchPos
											// 1000 means none was found. Indices run downward and
											// only a strictly earlier position replaces the pick,
											// so at equal positions the higher index wins.
											for(int codeIdx = 59; codeIdx >= 0; codeIdx--)
											{
												int indexOf;
												if((indexOf = upperBody.indexOf(emoticonCodes[codeIdx])) != -1)
												{
													if(!dashHandled && prefix.equals("-"))
													{
														dashHandled = true;
														channel.lines.setElementAt("e" + channel.lines.elementAt(i + channel.scrollPos).toString().substring(1), i + channel.scrollPos);
													}
													if(matchPos > indexOf)
													{
														matchPos = indexOf;
														codeIndex = codeIdx;
													}
												}
											}

											if(matchPos == 1000)
											{
												drawTextAdvance(g, body, x, y);
												break;
											}
											if(matchPos >= 0 && matchPos < body.length())
											{
												text = body.substring(0, matchPos);
											}
											int nextX = drawTextAdvance(g, text, x, y);
											if(aboutIconSprite != null)
											{
												// The sprite frame is the code index, so the
												// emoticon sprite's frames must follow the order of
												// emoticonCodes.
												aboutIconSprite.setFrame(codeIndex);
												if(compactIcons)
												{
													aboutIconSprite.setPosition(nextX, y + (smallFont.getHeight() - aboutIconSprite.getHeight()) / 2 - 1);
												}
												else
												{
													aboutIconSprite.setPosition(nextX, y + (smallFont.getHeight() - aboutIconSprite.getHeight()) / 2);
												}
												aboutIconSprite.paint(g);
											}
											x = nextX + aboutIconSprite.getWidth();
											if(matchPos + emoticonCodes[codeIndex].length() != body.length())
											{
												body = body.substring(matchPos + emoticonCodes[codeIndex].length());
												// upperBody is cut in step with body so that match
												// positions found in the upper-cased copy stay valid
												// for the original text.
												upperBody = upperBody.substring(matchPos + emoticonCodes[codeIndex].length());
												matchPos = 1000;
											}
											else
											{
												break;
											}
										} while(true);
									}
								}

								if(channel.mode == 1)
								{
									scrollable = true;
									g.setColor(accentColor);
									g.drawRect(2, getHeight() - (itemCount - 1) * boldFont.getHeight() + 10, getWidth() - 4, (itemCount - 3) * boldFont.getHeight() - 14);
									if(channel.lines.size() > itemCount - 4)
									{
										int y = channel.lines.size() - (itemCount - 4);
										// y is the number of lines past one page, at least 1 in
										// this branch, and x is the thumb step per line. At the
										// last position the thumb is pinned to the bottom of the
										// track. Example: itemCount 19, bold height 16 and 30
										// lines give 15 extra lines and a step of (256 - 21) / 15
										// = 15 px.
										int x = ((itemCount - 3) * boldFont.getHeight() - 21) / y;
										g.setColor(accentColor);
										if(channel.scrollPos == y)
										{
											g.fillRect(getWidth() - 5, getHeight() - (itemCount - 1) * boldFont.getHeight() + (itemCount - 3) * boldFont.getHeight() - 11, 3, 7);
										}
										else
										{
											g.fillRect(getWidth() - 5, getHeight() - (itemCount - 1) * boldFont.getHeight() + 11 + channel.scrollPos * x, 3, 7);
										}
									}
								}
							}
							else if(channel.mode == 1)
							{
								g.setColor(accentColor);
								g.drawRect(2, getHeight() - (itemCount - 1) * boldFont.getHeight() + 10, getWidth() - 4, (itemCount - 3) * boldFont.getHeight() - 14);
							}
							Image image;
							if(avatarSize != 1 & channel.mode != 1 && (image = (Image) avatarCache.get(chatIndexMap.get(viewMode + "").toString())) != null && image.getHeight() >= 24)
							{
								try
								{
									g.drawImage(image, getWidth() - image.getWidth() - 5, getHeight() - (itemCount - 1) * boldFont.getHeight() + 14, 0);
									g.setColor(210, 210, 210);
									g.drawRoundRect(getWidth() - image.getWidth() - 6, getHeight() - (itemCount - 1) * boldFont.getHeight() + 13, image.getWidth() + 1, image.getHeight() + 1, 6, 6);
								}
								catch(Exception exception)
								{
								}
							}
							if(channel.mode == 2)
							{
								if(keyHeld)
								{
									drawTooltip(g, getWidth() - 4 - smallFont.stringWidth(smsNumber), getHeight() - (boldFont.getHeight() << 1) - 4);
								}
								g.setColor(accentColor);
							}
							else
							{
								g.setColor(200, 200, 200);
							}
							g.drawRect(2, getHeight() - (boldFont.getHeight() << 1) - 2, getWidth() - 4, boldFont.getHeight());
							g.setColor(255, 255, 255);
							g.fillRect(3, getHeight() - (boldFont.getHeight() << 1) - 1, getWidth() - 6, boldFont.getHeight() - 2);
							g.setFont(plainFont);
							g.setColor(accentColor);
							dialogText = "";
							if(plainFont.stringWidth(channel.inputText) > getWidth() - 35)
							{
								if(plainFont.substringWidth(channel.inputText, 0, channel.inputCursor) > getWidth() - 35)
								{
									for(int i = 0; i >= 0 && i < channel.inputText.length(); i++)
									{
										dialogText = channel.inputText.substring(i, channel.inputCursor);
										if(plainFont.stringWidth(dialogText) <= getWidth() - 35)
										{
											break;
										}
									}

									g.drawString(dialogText, 4, getHeight() - (plainFont.getHeight() << 1) - 2, 0);
								}
								else
								{
									for(int i = channel.inputText.length() - 1; i >= 0 && i < channel.inputText.length(); i--)
									{
										dialogText = channel.inputText.substring(0, i);
										if(plainFont.stringWidth(dialogText) <= getWidth() - 35)
										{
											break;
										}
									}

									g.drawString(dialogText, 4, getHeight() - (plainFont.getHeight() << 1) - 2, 0);
								}
							}
							else
							{
								g.drawString(channel.inputText, 4, getHeight() - (plainFont.getHeight() << 1) - 2, 0);
							}
							// busy is cleared once there is no pending text. The last-message hint
							// needs an empty input, pending text and busy still set.
							if(channel.pendingText.length() == 0)
							{
								busy = false;
							}
							if(channel.inputText.length() == 0 && channel.pendingText.length() > 0 && busy)
							{
								g.setFont(italicSmallFont);
								g.drawString(lastMessageLabels[languageIndex - 1] + channel.pendingText, 4, getHeight() - (plainFont.getHeight() << 1), 0);
							}
							if(cursorVisible2 && channel.mode == 2)
							{
								g.setColor(0, 0, 0);
								if(plainFont.substringWidth(channel.inputText, 0, channel.inputCursor) > getWidth() - smallFont.stringWidth(abcModeLabel) - 14)
								{
									// Here the caret follows the shown tail in dialogText, which
									// ends at inputCursor.
									g.drawLine(4 + plainFont.stringWidth(dialogText), getHeight() - (plainFont.getHeight() << 1), 4 + plainFont.stringWidth(dialogText), getHeight() - plainFont.getHeight() - 4);
								}
								else
								{
									g.drawLine(4 + plainFont.stringWidth(channel.inputText.substring(0, channel.inputCursor)), getHeight() - (plainFont.getHeight() << 1), 4 + plainFont.stringWidth(channel.inputText.substring(0, channel.inputCursor)), getHeight() - plainFont.getHeight() - 4);
								}
							}
							switch(inputMode)
							{
								case 1:
									abcModeLabel = " abc";
									break;

								case 2:
									abcModeLabel = " ABC";
									break;

								case 3:
									abcModeLabel = " 123";
									break;

								case 4:
									abcModeLabel = " aăâ";
									break;

								case 5:
									abcModeLabel = " AĂÂ";
									break;

								case 6:
									abcModeLabel = " tel";
									break;

								case 7:
									abcModeLabel = " TEL";
									break;

								default:
									break;
							}
							drawGradientBar(g, lightColor, accentColor, getWidth() - smallFont.stringWidth(abcModeLabel) - 6, getHeight() - (boldFont.getHeight() << 1) - 1, smallFont.stringWidth(abcModeLabel) + 4, boldFont.getHeight() - 1, 0);
							g.setFont(smallFont);
							g.setColor(textColor);
							g.drawString(abcModeLabel, getWidth() - smallFont.stringWidth(abcModeLabel) - 3, getHeight() - (boldFont.getHeight() << 1), 0);
							g.setFont(smallFont);
						}
					}
					catch(Exception exception)
					{
					}
				}
			}
			if(appendingText)
			{
				// Emoticon picker: three visible rows, scrolled with the selection
				int pageOffset = 0;
				int cols = 12;
				int pageSize = 0;
				if(compactIcons)
				{
					cols = 6;
				}
				g.setColor(225, 225, 225);
				g.fillRoundRect(4, getHeight() - boldFont.getHeight() * 3 - (aboutIconSprite.getHeight() * 3 - 6), aboutIconSprite.getWidth() * cols + 5, aboutIconSprite.getHeight() * 3 + 8, 6, 6);
				g.setColor(200, 200, 200);
				g.drawRoundRect(4, getHeight() - boldFont.getHeight() * 3 - (aboutIconSprite.getHeight() * 3 - 6), aboutIconSprite.getWidth() * cols + 5, aboutIconSprite.getHeight() * 3 + 8, 6, 6);
				for(int i = 0; i < 3; i++)
				{
					for(int j = 0; j < cols; j++)
					{
						if(aboutIconSprite != null)
						{
							// Once the selected row is 3 or more, the view shifts so that row is
							// the bottom one. Example: cols 12 and cellIndex 40 give row 3 and
							// pageOffset 1, so rows 1 to 3 are shown.
							if(cellIndex / cols >= 3)
							{
								pageOffset = cellIndex / cols - 2;
							}
							aboutIconSprite.setFrame(i * cols + j + pageOffset * cols);
							aboutIconSprite.setPosition(j * aboutIconSprite.getHeight() + 5, getHeight() - boldFont.getHeight() * 3 - (2 - i) * (aboutIconSprite.getHeight() + 2) - 6);
							aboutIconSprite.paint(g);
						}
					}

				}

				g.setColor(255, 0, 0);
				g.drawRoundRect(cellIndex % cols * aboutIconSprite.getHeight() + 5, getHeight() - boldFont.getHeight() * 3 - (2 - cellIndex / cols + pageOffset) * (aboutIconSprite.getHeight() + 2) - 1 - 6, aboutIconSprite.getHeight(), aboutIconSprite.getHeight() + 2, 6, 6);
				g.setColor(accentColor);
				// 60 / cols is the picker's total row count (5 or 10), and the marker moves by the
				// box height divided by that count per row. Example: sprite height 16 gives a 56
				// px box and 11 px per row with 12 columns.
				g.fillRect(4 + aboutIconSprite.getWidth() * cols + 3, getHeight() - boldFont.getHeight() * 3 - (aboutIconSprite.getHeight() * 3 - 6) + (aboutIconSprite.getHeight() * 3 + 8) / (60 / cols) * (cellIndex / cols) + 2, 2, 6);
				g.setColor(255, 255, 204);
				g.fillRoundRect(4, getHeight() - boldFont.getHeight() * 3 - (aboutIconSprite.getHeight() * 3 - 5) - smallFont.getHeight(), smallFont.stringWidth(emoticonNames[languageIndex - 1][cellIndex]) + 4, smallFont.getHeight(), 6, 6);
				g.setColor(210, 210, 210);
				g.drawRoundRect(4, getHeight() - boldFont.getHeight() * 3 - (aboutIconSprite.getHeight() * 3 - 5) - smallFont.getHeight(), smallFont.stringWidth(emoticonNames[languageIndex - 1][cellIndex]) + 4, smallFont.getHeight(), 6, 6);
				g.setFont(smallFont);
				g.setColor(0, 0, 0);
				g.drawString(emoticonNames[languageIndex - 1][cellIndex], 6, getHeight() - boldFont.getHeight() * 3 - (aboutIconSprite.getHeight() * 3 - 5) - smallFont.getHeight(), 0);
				if(lastEmoticonWidth > smallFont.stringWidth(emoticonNames[languageIndex - 1][cellIndex]))
				{
					// A name narrower than last frame's would leave part of the old tooltip
					// visible, so this requests one repaint of the view under the picker.
					blinkState = true;
				}
				lastEmoticonWidth = smallFont.stringWidth(emoticonNames[languageIndex - 1][cellIndex]);
			}
			if(connecting)
			{
				if(viewMode == 1 && entries[selectedRow] != null)
				{
					// The popup's fourth command becomes the nick or the group delete label
					// depending on the selected row's entries prefix.
					if(entries[selectedRow].startsWith("N"))
					{
						activeCommands[3] = deleteNickLabels[languageIndex - 1];
					}
					else
					{
						activeCommands[3] = deleteGroupLabels[languageIndex - 1];
					}
				}
				drawScrollablePopup(g);
			}
			if(isLoggedIn && !connecting && !detailMode)
			{
				int y = 0;
				// The alert sits three small lines from the bottom in the list and five in a chat
				// tab, which keeps it above the input box.
				if(viewMode == 1)
				{
					y = getHeight() - smallFont.getHeight() * 3;
				}
				else
				{
					y = getHeight() - smallFont.getHeight() * 5;
				}
				g.setFont(smallFont);
				switch(alertStyle)
				{
					case 0:
					{
						g.setColor(darkColor);
						// Style 0 reserves 1.5 small-font heights plus 2 px for the toggle icon,
						// styles 1 and 2 reserve the sprite width, and style 3 draws text only.
						// Example: small height 12 reserves 20 px.
						g.fillRoundRect((int) (getWidth() - smallFont.stringWidth(alertText) - 15 - (smallFont.getHeight() * 1.5D + 2D)), y, (int) (smallFont.stringWidth(alertText) + 10 + (smallFont.getHeight() * 1.5D + 2D)), smallFont.getHeight() + 6, 6, 6);
						g.setColor(255, 255, 255);
						g.drawString(alertText, (int) (getWidth() - smallFont.stringWidth(alertText) - 10 - (smallFont.getHeight() * 1.5D + 2D)), y + 2, 0);
						drawToggleIcon(g, (int) (getWidth() - smallFont.getHeight() * 1.5D - 10D), y + 2);
						break;
					}

					case 1:
					{
						g.setColor(darkColor);
						g.fillRoundRect(getWidth() - smallFont.stringWidth(alertText) - 15 - avatarSprite.getWidth(), y, smallFont.stringWidth(alertText) + 10 + avatarSprite.getWidth(), smallFont.getHeight() + 6, 6, 6);
						g.setColor(255, 255, 255);
						g.drawString(alertText, getWidth() - smallFont.stringWidth(alertText) - 10, y + 2, 0);
						currentSprite = avatarSprite;
						currentSprite.setPosition(getWidth() - smallFont.stringWidth(alertText) - 10 - avatarSprite.getWidth(), y + 3);
						currentSprite.paint(g);
						break;
					}

					case 2:
					{
						g.setColor(darkColor);
						g.fillRoundRect(getWidth() - smallFont.stringWidth(alertText) - 15 - friendIconSprite.getWidth(), y, smallFont.stringWidth(alertText) + 10 + friendIconSprite.getWidth(), smallFont.getHeight() + 6, 6, 6);
						g.setColor(255, 255, 255);
						g.drawString(alertText, getWidth() - smallFont.stringWidth(alertText) - 10, y + 2, 0);
						currentSprite = friendIconSprite;
						currentSprite.setPosition(getWidth() - smallFont.stringWidth(alertText) - 10 - friendIconSprite.getWidth(), y + 3);
						currentSprite.paint(g);
						break;
					}

					case 3:
					{
						g.setColor(darkColor);
						g.fillRoundRect(getWidth() - smallFont.stringWidth(alertText) - 15, y, smallFont.stringWidth(alertText) + 10, smallFont.getHeight() + 6, 6, 6);
						g.setColor(255, 255, 255);
						g.drawString(alertText, getWidth() - smallFont.stringWidth(alertText) - 10, y + 2, 0);
						break;
					}

					default:
						break;
				}
			}
			// Soft keys: filtering gives Close and Delete with no centre label, and the popup
			// gives Select and Cancel. The emoticon picker then overrides both sides with Select
			// and Cancel.
			leftSoftLabel = "Menu";
			if(filtering)
			{
				leftSoftLabel = closeLabels[languageIndex - 1];
				selectLabel = null;
				rightSoftLabel = deleteLabels[languageIndex - 1];
			}
			else if(!connecting)
			{
				if(viewMode <= 1)
				{
					rightSoftLabel = exitLabels2[languageIndex - 1];
				}
				else
				{
					ChannelWindow channel;
					if((channel = (ChannelWindow) chatBoxes.get(chatIndexMap.get(viewMode + "").toString())) != null)
					{
						if(channel.mode >= 2 && channel.inputText.length() != 0)
						{
							rightSoftLabel = deleteLabels[languageIndex - 1];
						}
						else
						{
							rightSoftLabel = closeLabels[languageIndex - 1];
						}
					}
					else
					{
						rightSoftLabel = closeLabels[languageIndex - 1];
					}
				}
				selectLabel = selectLabels[languageIndex - 1];
			}
			else
			{
				leftSoftLabel = selectLabels[languageIndex - 1];
				rightSoftLabel = cancelLabels[languageIndex - 1];
				selectLabel = null;
			}
			if(appendingText)
			{
				leftSoftLabel = selectLabels[languageIndex - 1];
				rightSoftLabel = cancelLabels[languageIndex - 1];
			}
			if(!scrollable)
			{
				drawBottomBar(g, leftSoftLabel, selectLabel, rightSoftLabel);
			}
			else
			{
				drawBottomBar(g, leftSoftLabel, null, rightSoftLabel);
				g.setColor(210, 210, 210);
				currentSprite = new Sprite(arrowImage);
				// Transform 3 is Sprite.TRANS_ROT180, so the two copies of arrowImage point
				// opposite ways on either side of the bottom-bar centre. They take the place of
				// the select label while the message area is scrollable.
				currentSprite.setTransform(3);
				currentSprite.setPosition(getWidth() * 39 / 80 - currentSprite.getWidth() - 1, getHeight() - smallFont.getHeight() * 9 / 8);
				currentSprite.paint(g);
				inviteIconSprite = new Sprite(arrowImage);
				inviteIconSprite.setPosition(getWidth() * 39 / 80 + 1, getHeight() - smallFont.getHeight() * 9 / 8 + 1);
				inviteIconSprite.paint(g);
			}
			// Overlays are drawn after the soft-key bar so they sit on top, with the symbol grid
			// last.
			if(confirmShown)
			{
				drawMessageDialog(g);
			}
			if(detailMode)
			{
				drawEditDialog(g);
			}
			if(altPressed)
			{
				drawSymbolGrid(g);
			}
		}
		catch(ArrayIndexOutOfBoundsException exception)
		{
		}
		catch(NullPointerException exception1)
		{
		}
		catch(Exception exception2)
		{
		}
	}

}
