package unnamed;
import java.util.Hashtable;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

import calrarel.FakeDisplay;
import calrarel.misc.PublicKeys;

/**
 * Canvas that drives the message-compose screen and the settings screen. Both screens are switched
 * through the screen field, and both read keys as either a soft-key value or a keyCode.
 */
public final class ChatDisplay extends Canvas implements Runnable, CommandListener, PublicKeys
{
	private boolean running = false;
	private int pageNumber = 1;
	private boolean pointerSupported = false;
	private int frameCounter;
	private int frameLimit;
	private int charIndex;
	private char cursorChar;
	private int panelColor = packColor(0, 58, 90, 255);
	private int overlayColor = packColor(0, 0, 0, 220);
	private int accentColor = packColor(0, 72, 118, 255);
	private int whiteColor = packColor(0, 255, 255, 255);
	// One entry per theme: blue, violet, pink, green
	private int[] accentColors = { blueAccentColor, violetAccentColor, pinkAccentColor, greenAccentColor };

	private int[] panelColors = { bluePanelColor, violetPanelColor, pinkPanelColor, greenPanelColor };

	private int[] overlayColors = { blueOverlayColor, violetOverlayColor, pinkOverlayColor, greenOverlayColor };
	private Player soundPlayer;
	private String[] labels = labelsByLanguage[0];
	private String[] themeNamesVi =
	{
		"Xanh đậm", "Màu tím", "Màu hồng", "Xanh lá"
	};

	private String[] themeNamesEn =
	{
		"Blue", "Violet", "Pink", "Green"
	};

	private String[] languageNamesVi =
	{
		"Tiếng Việt", "Tiếng Anh"
	};

	private String[] languageNamesEn =
	{
		"Vietnamese", "English"
	};

	private String[] speedNamesVi =
	{
		"Chậm", "Trung bình", "Nhanh"
	};

	private String[] speedNamesEn =
	{
		"Slow", "Normal", "Fast"
	};

	private String[] sizeNamesVi =
	{
		"Tắt", "Cỡ nhỏ", "Cỡ vừa", "Cỡ to"
	};

	private String[] sizeNamesEn =
	{
		"Off", "Small", "Medium", "Large"
	};

	private String[] yesNoVi =
	{
		"Có", "Không"
	};

	private String[] yesNoEn =
	{
		"Yes", "No"
	};

	private String[] settingNames;
	private String[] settingValues;
	/**
	 * Each table is indexed by the digit key pressed. Multi-tap cycles through that entry's
	 * characters.
	 */
	private String[] keysVietLower =
	{
		" 0", ".,:_@1?!$%&*#'\"-()/", "aăâbc2", "dđeêf3", "ghi4", "jkl5",
			"mnoôơ6", "pqrs7", "tuưv8", "wxyz9"
	};

	private String[] keysLower =
	{
		" 0", ".,:_@1?!$%&*#'\"-()/", "abc2", "def3", "ghi4", "jkl5", "mno6",
			"pqrs7", "tuv8", "wxyz9"
	};

	private String[] keysUpper =
	{
		" 0", ".,:_@1?!$%&*#'\"-()/", "ABC2", "DEF3", "GHI4", "JKL5", "MNO6",
			"PQRS7", "TUV8", "XYZW9"
	};

	private String[] keysVietUpper =
	{
		" 0", ".,:_@1?!$%&*#'\"-()/", "AĂÂBC2", "DĐEÊF3", "GHI4", "JKL5",
			"MNOÔƠ6", "PQRS7", "TUƯV8", "XYZW9"
	};

	private boolean autoLogin = false;
	private boolean storeAccount = false;
	private String accountName;
	private String accountPassword = "";
	private boolean altModeActive = false;
	/**
	 * Ranges over 1 to 7 and is cycled by '#'. Modes 1 and 6 type lower case, 2 and 7 upper case,
	 * 3 digits, 4 and 5 the Vietnamese tables. Modes 6 and 7 also set altModeActive.
	 */
	private byte inputMode = 1;
	private boolean leftPressed = false;
	private boolean rightPressed = false;
	private boolean deletePressed = false;
	private Hashtable textCache = new Hashtable();
	private int settingIndex = 0;
	private byte theme = 1;
	private byte language = 1;
	private byte speed = 1;
	private byte fontSize = 1;
	private byte touchOption = 2;
	private boolean soundOn = true;
	private boolean vibrateOn = true;
	/**
	 * Holds the 1-based choice for each setting, in display order: theme, language, sound,
	 * vibrate, speed, font size, touch. Sound and vibrate use 1 for yes and 2 for no. The values
	 * are copied from the fields when the object is built, so later changes to those fields do not
	 * reach this array.
	 */
	private int[] settingChoices =
	{
		theme, language, 1, 1, speed, fontSize, touchOption
	};

	private boolean returnToMenu = true;
	private byte savedTheme;
	private byte savedLanguage;
	private byte savedFontSize;
	private String[] presets = presetsByLanguage[0];
	private String message = "";
	private int focusRow = 1;
	private int previousPreset;
	private boolean composing = false;
	private int presetIndex = 0;
	private boolean editablePreset = false;
	private int cursorPos = 0;
	private boolean messageFlag = false;
	private ServerConnection connection;
	private SChatMIDlet midlet;
	private byte screen = 1;
	private boolean multiTap = false;
	private int scrollDelay = 1000;

	/**
	 * Handles keys on the compose screen. focusRow 1 selects the preset, 2 the message text and 3
	 * the flag. Row 3 is reachable only with preset 9, and row 2 only with presets 0 and 9.
	 */
	private void handleComposeKey(int softKey, int keyCode)
	{
		switch (softKey)
		{
			case -204:
				if (focusRow == 2 && message.length() > 0)
				{
					message = deleteCharAt(message, cursorPos);
					if (cursorPos > 0)
					{
						cursorPos--;
					}
					deletePressed = true;
				}
				return;
			// Deletes when the message row is focused and the text is not empty. Otherwise it
			// leaves the screen and restores the preset that was selected before composing.
			case -202:
				if (focusRow == 2 && message.length() > 0)
				{
					message = deleteCharAt(message, cursorPos);
					if (cursorPos > 0)
					{
						cursorPos--;
					}
					deletePressed = true;
					return;
				}
				presetIndex = previousPreset;
				composing = false;
				screen = 2;
				return;
			// Sends the message, then falls into the settings save path below. Preset 9 sends the
			// typed text with its flag. Preset 0 sends the text unflagged, but only if it is not
			// empty. Any other preset, and preset 0 with empty text, sends the 1-based code
			// presetIndex + 1.
			case -201:
				composing = false;
				if (presetIndex == 9)
				{
					connection.sendFlagged(message, messageFlag);
				}
				else if (presetIndex == 0 && !message.equals(""))
				{
					connection.sendFlagged(message, false);
				}
				else
				{
					connection.sendCode(presetIndex + 1);
				}
				screen = 2;
				// Makes the save path end on screen 2 instead of the menu.
				returnToMenu = false;
				// handleSettingsKey checks keyCode first, so settings are saved here only when
				// keyCode is not -1 to -4.
				handleSettingsKey(softKey, keyCode);
				return;
			default:
				switch (keyCode)
				{
					case -5:
					case 10:
						if (focusRow == 3)
						{
							messageFlag = !messageFlag;
							return;
						}
						// Confirming on an empty message row opens a system text box instead, with
						// at most 127 characters and no input constraint.
						if (focusRow == 2 && message.length() == 0)
						{
							Form form = new Form("Input");
							TextField field = new TextField("Input", "", 127, 0);
							// Command type 4 is OK and type 3 is CANCEL.
							Command okCommand = new Command("Ok", 4, 2);
							Command cancelCommand = new Command("Cancel", 3, 2);
							form.addCommand(okCommand);
							form.addCommand(cancelCommand);
							form.append(field);
							form.setCommandListener(new InputDialogListener(this, okCommand, field));
							midlet.display.setCurrent(form);
						}
						return;
					case -4:
						if (focusRow == 2)
						{
							cursorPos++;
							if (cursorPos > message.length())
							{
								cursorPos = message.length();
							}
						}
						else
						{
							if (presetIndex < presets.length - 1)
							{
								presetIndex++;
							}
							else
							{
								presetIndex = 0;
							}
							// Only presets 0 and 9 are editable.
							if (presetIndex != 9 && presetIndex != 0)
							{
								editablePreset = false;
							}
							else
							{
								editablePreset = true;
							}
						}
						rightPressed = true;
						return;
					case -3:
						if (focusRow == 2)
						{
							cursorPos--;
							if (cursorPos < 0)
							{
								cursorPos = 0;
							}
						}
						else
						{
							if (presetIndex > 0)
							{
								presetIndex--;
							}
							else
							{
								presetIndex = presets.length - 1;
							}
							if (presetIndex != 9 && presetIndex != 0)
							{
								editablePreset = false;
							}
							else
							{
								editablePreset = true;
							}
						}
						leftPressed = true;
						return;
					// Moves focus down with wraparound: through rows 1 to 3 for preset 9, and rows
					// 1 to 2 for preset 0. Other presets keep their focus.
					case -2:
						if (presetIndex == 9)
						{
							if (focusRow < 3)
							{
								focusRow++;
							}
							else
							{
								focusRow = 1;
							}
						}
						if (presetIndex == 0)
						{
							if (focusRow < 2)
							{
								focusRow++;
								return;
							}
							focusRow = 1;
						}
						return;
					// Moves focus up with the same wraparound as the down key.
					case -1:
						if (presetIndex == 9)
						{
							if (focusRow > 1)
							{
								focusRow--;
							}
							else
							{
								focusRow = 3;
							}
						}
						if (presetIndex == 0)
						{
							if (focusRow > 1)
							{
								focusRow--;
								return;
							}
							focusRow = 2;
						}
						return;
					case 8:
						if (focusRow == 2 && message.length() > 0)
						{
							message = deleteCharAt(message, cursorPos);
							if (cursorPos > 0)
							{
								cursorPos--;
							}
							deletePressed = true;
						}
						return;
					// 35 is '#'.
					case 35:
						inputMode++;
						if (inputMode > 7)
						{
							inputMode = 1;
						}
						if (inputMode != 6 && inputMode != 7)
						{
							altModeActive = false;
							return;
						}
						altModeActive = true;
						return;
					// 42 is '*'. Tone cycling applies only in Vietnamese modes on the message row.
					case 42:
						if ((inputMode == 4 || inputMode == 5) && focusRow == 2)
						{
							if (cursorPos > 0)
							{
								cursorChar = message.charAt(cursorPos - 1);
							}
							else
							{
								// At the start of the text there is no previous character, so a
								// space is looked up instead.
								cursorChar = ' ';
							}
							charIndex = -1;
							for (int index = 0; index < toneChars.length; index++)
							{
								if (cursorChar == toneChars[index])
								{
									charIndex = index;
									break;
								}
							}
							// toneChars is read in groups of six, and the character before the
							// cursor steps to the next member of its group. For example, index 7
							// becomes 8, and index 11 (11 % 6 == 5) wraps to 6.
							if (charIndex != -1)
							{
								// Tone variants come in groups of six; step to the next one, wrapping within the group
								if (charIndex % 6 == 5)
								{
									charIndex -= 5;
								}
								else
								{
									charIndex++;
								}
								// Replaces only the character just before the cursor, so the
								// message length and cursorPos stay the same.
								message = new StringBuffer().append(message.substring(0, cursorPos - 1))
									.append(toneChars[charIndex]).append(message.substring(cursorPos)).toString();
							}
							return;
						}
						return;
					default:
						// Other keys type text only when the message row is focused. With
						// multi-tap off, the key is passed straight to typeDirect.
						if (focusRow == 2)
						{
							if (!multiTap)
							{
								typeDirect(keyCode);
								return;
							}
							switch (inputMode)
							{
								case 1:
								case 6:
									typeMultiTap(keysLower, keyCode);
									return;
								case 2:
								case 7:
									typeMultiTap(keysUpper, keyCode);
									return;
								case 3:
									typeNumeric(keyCode);
									return;
								case 4:
									typeMultiTap(keysVietLower, keyCode);
									return;
								case 5:
									typeMultiTap(keysVietUpper, keyCode);
									return;
								default:
									break;
							}
						}
						return;
				}
		}
	}

	/**
	 * Handles keys on the settings screen. Left and right cycle the selected value within 1..N
	 * with wraparound, and up and down move between settings with wraparound. Soft keys -202 and
	 * -201 discard or save.
	 */
	private void handleSettingsKey(int softKey, int keyCode)
	{
		switch (keyCode)
		{
			case -4:
				switch (settingIndex)
				{
					case 0:
						if (settingChoices[settingIndex] < themeNamesVi.length)
						{
							settingChoices[settingIndex]++;
						}
						else
						{
							settingChoices[settingIndex] = 1;
						}
						// The theme is applied at once as a preview. Discarding reverts it from
						// savedTheme.
						theme = (byte) settingChoices[0];
						panelColor = panelColors[theme - 1];
						overlayColor = overlayColors[theme - 1];
						accentColor = accentColors[theme - 1];
						if (language == 1)
						{
							settingValues[settingIndex] = themeNamesVi[settingChoices[settingIndex] - 1];
							return;
						}
						settingValues[settingIndex] = themeNamesEn[settingChoices[settingIndex] - 1];
						return;
					case 1:
						if (settingChoices[settingIndex] < languageNamesVi.length)
						{
							settingChoices[settingIndex]++;
						}
						else
						{
							settingChoices[settingIndex] = 1;
						}
						// Changing language relabels every value. Entry 6 is relabelled on this
						// path only on devices with pointer events.
						language = (byte) settingChoices[1];
						if (language == 1)
						{
							settingValues[0] = themeNamesVi[settingChoices[0] - 1];
							settingValues[1] = languageNamesVi[settingChoices[1] - 1];
							settingValues[2] = yesNoVi[settingChoices[2] - 1];
							settingValues[3] = yesNoVi[settingChoices[3] - 1];
							settingValues[4] = speedNamesVi[settingChoices[4] - 1];
							settingValues[5] = sizeNamesVi[settingChoices[5] - 1];
							if (hasPointerEvents())
							{
								settingValues[6] = yesNoVi[settingChoices[6] - 1];
								return;
							}
							break;
						}
						settingValues[0] = themeNamesEn[settingChoices[0] - 1];
						settingValues[1] = languageNamesEn[settingChoices[1] - 1];
						settingValues[2] = yesNoEn[settingChoices[2] - 1];
						settingValues[3] = yesNoEn[settingChoices[3] - 1];
						settingValues[4] = speedNamesEn[settingChoices[4] - 1];
						settingValues[5] = sizeNamesEn[settingChoices[5] - 1];
						if (hasPointerEvents())
						{
							settingValues[6] = yesNoEn[settingChoices[6] - 1];
							return;
						}
						break;
					case 2:
						if (settingChoices[settingIndex] < yesNoVi.length)
						{
							settingChoices[settingIndex]++;
						}
						else
						{
							settingChoices[settingIndex] = 1;
						}
						// Choosing yes plays the sound as a preview. Media errors are printed and
						// otherwise ignored.
						if (settingChoices[2] == 1)
						{
							try
							{
								if (soundPlayer != null)
								{
									soundPlayer.start();
								}
							}
							catch (MediaException e)
							{
								e.printStackTrace();
							}
						}
						if (language == 1)
						{
							settingValues[settingIndex] = yesNoVi[settingChoices[settingIndex] - 1];
							return;
						}
						settingValues[settingIndex] = yesNoEn[settingChoices[settingIndex] - 1];
						return;
					case 3:
						if (settingChoices[settingIndex] < yesNoVi.length)
						{
							settingChoices[settingIndex]++;
						}
						else
						{
							settingChoices[settingIndex] = 1;
						}
						if (settingChoices[3] == 1)
						{
							// Choosing yes gives an 800 ms vibration as a preview.
							FakeDisplay.getDisplay(midlet).vibrate(800);
						}
						if (language == 1)
						{
							settingValues[settingIndex] = yesNoVi[settingChoices[settingIndex] - 1];
							return;
						}
						settingValues[settingIndex] = yesNoEn[settingChoices[settingIndex] - 1];
						return;
					case 4:
						if (settingChoices[settingIndex] < speedNamesVi.length)
						{
							settingChoices[settingIndex]++;
						}
						else
						{
							settingChoices[settingIndex] = 1;
						}
						if (language == 1)
						{
							settingValues[settingIndex] = speedNamesVi[settingChoices[settingIndex] - 1];
							return;
						}
						settingValues[settingIndex] = speedNamesEn[settingChoices[settingIndex] - 1];
						return;
					case 5:
						if (settingChoices[settingIndex] < sizeNamesVi.length)
						{
							settingChoices[settingIndex]++;
						}
						else
						{
							settingChoices[settingIndex] = 1;
						}
						if (language == 1)
						{
							settingValues[settingIndex] = sizeNamesVi[settingChoices[settingIndex] - 1];
							return;
						}
						settingValues[settingIndex] = sizeNamesEn[settingChoices[settingIndex] - 1];
						return;
					case 6:
						// The touch option changes only when pointer input is supported.
						if (pointerSupported)
						{
							if (settingChoices[settingIndex] < yesNoEn.length)
							{
								settingChoices[settingIndex]++;
							}
							else
							{
								settingChoices[settingIndex] = 1;
							}
							if (language == 1)
							{
								settingValues[settingIndex] = yesNoVi[settingChoices[settingIndex] - 1];
								return;
							}
							settingValues[settingIndex] = yesNoEn[settingChoices[settingIndex] - 1];
						}
						break;
					default:
						break;
				}
				return;
			case -3:
				switch (settingIndex)
				{
					case 0:
						if (settingChoices[settingIndex] > 1)
						{
							settingChoices[settingIndex]--;
						}
						else
						{
							settingChoices[settingIndex] = themeNamesVi.length;
						}
						theme = (byte) settingChoices[settingIndex];
						panelColor = panelColors[theme - 1];
						overlayColor = overlayColors[theme - 1];
						accentColor = accentColors[theme - 1];
						if (language == 1)
						{
							settingValues[settingIndex] = themeNamesVi[settingChoices[settingIndex] - 1];
							return;
						}
						settingValues[settingIndex] = themeNamesEn[settingChoices[settingIndex] - 1];
						return;
					case 1:
						if (settingChoices[settingIndex] > 1)
						{
							settingChoices[settingIndex]--;
						}
						else
						{
							settingChoices[settingIndex] = languageNamesVi.length;
						}
						language = (byte) settingChoices[settingIndex];
						if (language == 1)
						{
							settingValues[0] = themeNamesVi[settingChoices[0] - 1];
							settingValues[1] = languageNamesVi[settingChoices[1] - 1];
							settingValues[2] = yesNoVi[settingChoices[2] - 1];
							settingValues[3] = yesNoVi[settingChoices[3] - 1];
							settingValues[4] = speedNamesVi[settingChoices[4] - 1];
							settingValues[5] = sizeNamesVi[settingChoices[5] - 1];
							settingValues[6] = yesNoVi[settingChoices[6] - 1];
							return;
						}
						settingValues[0] = themeNamesEn[settingChoices[0] - 1];
						settingValues[1] = languageNamesEn[settingChoices[1] - 1];
						settingValues[2] = yesNoEn[settingChoices[2] - 1];
						settingValues[3] = yesNoEn[settingChoices[3] - 1];
						settingValues[4] = speedNamesEn[settingChoices[4] - 1];
						settingValues[5] = sizeNamesEn[settingChoices[5] - 1];
						settingValues[6] = yesNoEn[settingChoices[6] - 1];
						return;
					case 2:
						if (settingChoices[settingIndex] > 1)
						{
							settingChoices[settingIndex]--;
						}
						else
						{
							settingChoices[settingIndex] = yesNoVi.length;
						}
						if (settingChoices[settingIndex] == 1)
						{
							try
							{
								if (soundPlayer != null)
								{
									soundPlayer.start();
								}
							}
							catch (MediaException e)
							{
								e.printStackTrace();
							}
						}
						if (language == 1)
						{
							settingValues[settingIndex] = yesNoVi[settingChoices[settingIndex] - 1];
							return;
						}
						settingValues[settingIndex] = yesNoEn[settingChoices[settingIndex] - 1];
						return;
					case 3:
						if (settingChoices[settingIndex] > 1)
						{
							settingChoices[settingIndex]--;
						}
						else
						{
							settingChoices[settingIndex] = yesNoVi.length;
						}
						if (settingChoices[settingIndex] == 1)
						{
							FakeDisplay.getDisplay(midlet).vibrate(800);
						}
						if (language == 1)
						{
							settingValues[settingIndex] = yesNoVi[settingChoices[settingIndex] - 1];
							return;
						}
						settingValues[settingIndex] = yesNoEn[settingChoices[settingIndex] - 1];
						return;
					case 4:
						if (settingChoices[settingIndex] > 1)
						{
							settingChoices[settingIndex]--;
						}
						else
						{
							settingChoices[settingIndex] = speedNamesVi.length;
						}
						if (language == 1)
						{
							settingValues[settingIndex] = speedNamesVi[settingChoices[settingIndex] - 1];
							return;
						}
						settingValues[settingIndex] = speedNamesEn[settingChoices[settingIndex] - 1];
						return;
					case 5:
						if (settingChoices[settingIndex] > 1)
						{
							settingChoices[settingIndex]--;
						}
						else
						{
							settingChoices[settingIndex] = sizeNamesVi.length;
						}
						if (language == 1)
						{
							settingValues[settingIndex] = sizeNamesVi[settingChoices[settingIndex] - 1];
							return;
						}
						settingValues[settingIndex] = sizeNamesEn[settingChoices[settingIndex] - 1];
						return;
					case 6:
						if (pointerSupported)
						{
							if (settingChoices[settingIndex] > 1)
							{
								settingChoices[settingIndex]--;
							}
							else
							{
								settingChoices[settingIndex] = yesNoVi.length;
							}
							if (language == 1)
							{
								settingValues[settingIndex] = yesNoVi[settingChoices[settingIndex] - 1];
								return;
							}
							settingValues[settingIndex] = yesNoEn[settingChoices[settingIndex] - 1];
						}
						break;
					default:
						break;
				}
				return;
			case -2:
				if (settingIndex < settingNames.length - 1)
				{
					settingIndex++;
					return;
				}
				settingIndex = 0;
				return;
			case -1:
				if (settingIndex > 0)
				{
					settingIndex--;
					return;
				}
				settingIndex = settingNames.length - 1;
				return;
			default:
				switch (softKey)
				{
					case -202:
						// Discard changes and restore the saved theme and language
						if (returnToMenu)
						{
							screen = 1;
						}
						else
						{
							screen = 2;
						}
						// Theme and language come from the values saved on entry. The other
						// choices are rebuilt from the applied fields, which stay unchanged until
						// a save.
						theme = savedTheme;
						language = savedLanguage;
						panelColor = panelColors[theme - 1];
						overlayColor = overlayColors[theme - 1];
						accentColor = accentColors[theme - 1];
						settingChoices[0] = theme;
						settingChoices[1] = language;
						settingChoices[2] = soundOn ? 1 : 2;
						settingChoices[3] = vibrateOn ? 1 : 2;
						settingChoices[4] = speed;
						settingChoices[5] = fontSize;
						settingChoices[6] = touchOption;
						if (language == 1)
						{
							settingValues[0] = themeNamesVi[settingChoices[0] - 1];
							settingValues[1] = languageNamesVi[settingChoices[1] - 1];
							settingValues[2] = yesNoVi[settingChoices[2] - 1];
							settingValues[3] = yesNoVi[settingChoices[3] - 1];
							settingValues[4] = speedNamesVi[settingChoices[4] - 1];
							settingValues[5] = sizeNamesVi[settingChoices[5] - 1];
							if (hasPointerEvents())
							{
								settingValues[6] = yesNoVi[settingChoices[6] - 1];
								return;
							}
							break;
						}
						settingValues[0] = themeNamesEn[settingChoices[0] - 1];
						settingValues[1] = languageNamesEn[settingChoices[1] - 1];
						settingValues[2] = yesNoEn[settingChoices[2] - 1];
						settingValues[3] = yesNoEn[settingChoices[3] - 1];
						settingValues[4] = speedNamesEn[settingChoices[4] - 1];
						settingValues[5] = sizeNamesEn[settingChoices[5] - 1];
						if (hasPointerEvents())
						{
							settingValues[6] = yesNoEn[settingChoices[6] - 1];
						}
						break;
					case -201:
						// Store the chosen settings and apply them
						deleteSettingsStore();
						openSettingsStore();
						if (storeAccount)
						{
							writeSetting(1, accountName);
							writeSetting(2, accountPassword);
							writeSetting(3, autoLogin ? "1" : "0");
							writeSetting(4, "1");
						}
						writeSetting(5, String.valueOf(settingChoices[0]));
						writeSetting(6, String.valueOf(settingChoices[1]));
						writeSetting(7, String.valueOf(settingChoices[2]));
						writeSetting(8, String.valueOf(settingChoices[3]));
						writeSetting(9, String.valueOf(settingChoices[4]));
						writeSetting(11, String.valueOf(settingChoices[5]));
						writeSetting(12, String.valueOf(settingChoices[6]));
						writeSetting(14, message);
						closeSettingsStore();
						// The applied fields are updated only after the store is written.
						theme = (byte) settingChoices[0];
						language = (byte) settingChoices[1];
						soundOn = settingChoices[2] == 1;
						vibrateOn = settingChoices[3] == 1;
						speed = (byte) settingChoices[4];
						fontSize = (byte) settingChoices[5];
						touchOption = (byte) settingChoices[6];
						// The cache is emptied only when the font size differs from the one in
						// effect when settings were opened. Entries built under the old size are
						// therefore not reused.
						if (fontSize != savedFontSize)
						{
							textCache.clear();
						}
						// Faster speed gives a shorter delay: 1 gives 1100, 2 gives 800, 3 gives
						// 500. Until the first save the field keeps its initial 1000.
						switch (speed)
						{
							case 1:
								scrollDelay = 1100;
								break;
							case 2:
								scrollDelay = 800;
								break;
							case 3:
								scrollDelay = 500;
								break;
							default:
								break;
						}
						// Language is 1-based, so language 1 selects entry 0. This matches the
						// Vietnamese names chosen when language == 1.
						labels = labelsByLanguage[language - 1];
						presets = presetsByLanguage[language - 1];
						panelColor = panelColors[theme - 1];
						overlayColor = overlayColors[theme - 1];
						accentColor = accentColors[theme - 1];
						if (returnToMenu)
						{
							screen = 1;
							return;
						}
						screen = 2;
						return;
					default:
						break;
				}
				return;
		}
	}
}
