package unnamed;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import calrarel.misc.PublicKeys;

public final class ChatDisplay extends Canvas implements Runnable, CommandListener, PublicKeys {

	// Handles the soft keys and the fire key while a confirmation dialog is shown.
	private void handleCommand(int key, int type)
	{
		switch (key)
		{
		case -202:
			switch (dialogType)
			{
			// Rejecting this dialog also clears busy2, then falls through to case 1's return to
			// screen 1.
			case 6:
				screen = 1;
				busy2 = false;
				// fall through

			case 1:
				screen = 1;
				break;

			case 2:
			case 3:
			case 5:
				screen = 2;
				break;

			case 7:
				screen = 2;
				chatClient.rejectContact(newContactName, userId, "");
				break;

			case 8:
			{
				screen = 2;
				chatClient.declineInvite(currentName, userId, "No thank");
				int i;
				// This finds the tab named "[" plus currentName up to its first '-' plus "]", so
				// "room-42" looks for "[room]". Tab keys run from "1" to the map size, so the tab
				// must exist for the get below to return non-null. currentName must also contain a
				// '-'.
				for (i = 0; i < chatIndexMap.size() && !chatIndexMap.get(String.valueOf(i + 1)).toString().equals((new StringBuffer()).append("[").append(currentName.substring(0, currentName.indexOf("-"))).append("]").toString()); i++) {}
				chatBoxes.remove(chatIndexMap.get(String.valueOf(i + 1)).toString());
				chatIndexMap.remove(String.valueOf(i + 1));
				removeChatTab(i + 1);
				// limitTop counts the open tabs and must drop with every entry removed from
				// chatIndexMap.
				limitTop--;
				break;
			}

			case 10:
				screen = 2;
				break;

			// This returns at once, so dialogShown stays set and no queued dialog is popped.
			case 11:
				return;

			default:
				break;
			}
			dialogShown = false;
			break;

		case -201:
			switch (dialogType)
			{
			case 1:
				// This drops the record store reference and collects garbage before the midlet is
				// destroyed.
				recordStore = null;
				Runtime.getRuntime().gc();
				exitFlag = true;
				midlet.destroyApp(true);
				midlet.notifyDestroyed();
				break;

			case 2:
				try
				{
					// The screen is set before resetState, so the login screen shows even if the
					// reset throws. The exception is swallowed.
					screen = 1;
					resetState();
				}
				catch (Exception ex)
				{
				}
				break;

			case 3:
			{
				ServerInfo entry;
				// Contact rows carry a two-character prefix before the name.
				if ((entry = findEntry(entries[selectedRow].substring(2))) != null)
				{
					chatClient.removeContact(entry.name, currentGroup.label);
					removeEntry(entry.name);
				}
				break;
			}

			case 5:
				// The row text of a group entry is its index into groups.
				currentGroup = (ContactGroup)groups.elementAt(Integer.valueOf(entries[selectedRow]));
				removeGroup(currentGroup.label);
				break;

			case 6:
				// This clears the session locally like resetState, but does not call
				// chatClient.disconnect or clear contacts and the login flags.
				screen = 1;
				busy2 = false;
				connected = false;
				dialogShown = false;
				groups.removeAllElements();
				events.removeAllElements();
				chatBoxes.clear();
				chatIndexMap.clear();
				// Tab 1 always maps to "Yahoo!", so limitTop restarts at 1.
				chatIndexMap.put("1", "Yahoo!");
				limitTop = 1;
				viewMode = 1;
				connecting = false;
				hideSystemMessages = false;
				selectedRow = 0;
				anchor = 0;
				inputMode = 1;
				break;

			case 7:
			{
				screen = 2;
				chatClient.acceptContact(newContactName);
				ServerInfo entry;
				if ((entry = findEntry(newContactName)) == null)
				{
					// An accepted contact that is not yet listed opens the add-contact screen. The
					// name is filled in, its caret is at the end and focus is on the group field.
					// The group defaults to "Friends" only when no groups exist.
					screen = 7;
					nameCaret = newContactName.length();
					groupCaret = 0;
					cursorPos2 = 2;
					newContactGroup = groups.size() <= 0 ? "Friends" : "";
				}
				break;
			}

			case 8:
				screen = 2;
				chatClient.acceptInvite(currentName, userId);
				break;

			case 10:
				screen = 2;
				chatClient.acceptRequest();
				break;

			case 11:
				screen = 2;
				if (smsSender != null)
				{
					// The SMS body is the keyword, a space and the user id.
					smsSender.send(smsNumber, (new StringBuffer()).append(smsKeyword).append(" ").append(userId).toString());
				}
				break;

			default:
				break;
			}
			dialogShown = false;
			break;

		default:
			break;
		}
		switch (type)
		{
		// Fire acts on the highlighted choice. When cursorVisible is true it runs the accept
		// branch, as -201 does, and otherwise the reject branch, as -202 does.
		case -5:
		case 10:
			if (cursorVisible)
			{
				switch (dialogType)
				{
				case 1:
					recordStore = null;
					Runtime.getRuntime().gc();
					exitFlag = true;
					midlet.destroyApp(true);
					midlet.notifyDestroyed();
					break;

				case 2:
					try
					{
						screen = 1;
						resetState();
					}
					catch (Exception ex)
					{
					}
					break;

				case 3:
				{
					ServerInfo entry;
					if ((entry = findEntry(entries[selectedRow].substring(2))) != null)
					{
						chatClient.removeContact(entry.name, currentGroup.label);
						removeEntry(entry.name);
					}
					break;
				}

				case 5:
					currentGroup = (ContactGroup)groups.elementAt(Integer.valueOf(entries[selectedRow]));
					removeGroup(currentGroup.label);
					break;

				case 6:
					screen = 1;
					busy2 = false;
					connected = false;
					dialogShown = false;
					groups.removeAllElements();
					events.removeAllElements();
					chatBoxes.clear();
					chatIndexMap.clear();
					chatIndexMap.put("1", "Yahoo!");
					limitTop = 1;
					viewMode = 1;
					connecting = false;
					hideSystemMessages = false;
					selectedRow = 0;
					anchor = 0;
					inputMode = 1;
					break;

				case 7:
				{
					screen = 2;
					chatClient.acceptContact(newContactName);
					ServerInfo entry;
					if ((entry = findEntry(newContactName)) == null)
					{
						screen = 7;
						nameCaret = newContactName.length();
						groupCaret = 0;
						cursorPos2 = 2;
						newContactGroup = groups.size() <= 0 ? "Friends" : "";
					}
					break;
				}

				case 8:
					screen = 2;
					chatClient.acceptInvite(currentName, userId);
					break;

				case 10:
					screen = 2;
					chatClient.acceptRequest();
					break;

				case 11:
					screen = 2;
					if (smsSender != null)
					{
						smsSender.send(smsNumber, (new StringBuffer()).append(smsKeyword).append(" ").append(userId).toString());
					}
					break;

				default:
					break;
				}
				dialogShown = false;
				break;
			}
			switch (dialogType)
			{
			case 6:
				screen = 1;
				busy2 = false;
				// fall through

			case 1:
				screen = 1;
				break;

			case 2:
			case 3:
			case 5:
				screen = 2;
				break;

			case 7:
				screen = 2;
				chatClient.rejectContact(newContactName, userId, "");
				break;

			case 8:
			{
				screen = 2;
				chatClient.declineInvite(currentName, userId, "No thank");
				int i;
				// This is the same lookup as the soft-key decline, so the "[prefix]" tab must
				// exist and currentName must contain a '-'.
				for (i = 0; i < chatIndexMap.size() && !chatIndexMap.get(String.valueOf(i + 1)).toString().equals((new StringBuffer()).append("[").append(currentName.substring(0, currentName.indexOf("-"))).append("]").toString()); i++) {}
				chatBoxes.remove(chatIndexMap.get(String.valueOf(i + 1)).toString());
				chatIndexMap.remove(String.valueOf(i + 1));
				removeChatTab(i + 1);
				limitTop--;
				break;
			}

			case 10:
				screen = 2;
				break;

			case 11:
				return;

			default:
				break;
			}
			dialogShown = false;
			break;

		// Left and right move the highlight between the two choices.
		case -4:
		case -3:
			cursorVisible = !cursorVisible;
			break;

		default:
			break;
		}
		// Show the next queued dialog, if any
		if (!dialogShown && screen != 7 && !history.empty())
		{
			// This step is skipped on screen 7 because a kind 7 dialog would overwrite
			// newContactName while it is being edited. The top of the stack, which is the newest
			// entry, is shown first.
			Message2 message = (Message2)history.lastElement();
			history.removeElementAt(history.size() - 1);
			if (message != null)
			{
				dialogText = message.body;
				dialogSender = message.sender;
				switch (message.kind)
				{
				// Kinds 7 and 8 store the recipient where the accept and reject handlers read it,
				// in newContactName and currentName.
				case 7:
					newContactName = message.recipient;
					break;
				case 8:
					currentName = message.recipient;
					break;
				default:
					break;
				}
				dialogShown = true;
				cursorVisible = true;
				// dialogType comes straight from the message kind, so kind numbers must match the
				// dialog cases above.
				dialogType = message.kind;
				dialogChanged = true;
			}
			// While disconnected, the popped dialog is dropped rather than shown.
			if (!connected)
			{
				dialogShown = false;
			}
		}
	}

	/**
	 * This logs out and marks the exit. The full reset, which also disconnects, runs only while
	 * connected.
	 */
	public final void requestExit()
	{
		chatClient.logout();
		exitFlag = true;
		if (connected)
			resetState();
	}

	/**
	 * This returns to a single-tab, logged-out state, with limitTop and viewMode pointing at tab
	 * 1.
	 */
	private void resetState()
	{
		connected = false;
		chatClient.disconnect();
		groups.removeAllElements();
		events.removeAllElements();
		chatBoxes.clear();
		chatIndexMap.clear();
		chatIndexMap.put("1", "Yahoo!");
		limitTop = 1;
		viewMode = 1;
		connecting = false;
		hideSystemMessages = false;
		selectedRow = 0;
		anchor = 0;
		inputMode = 1;
		pollCount = 0;
		loggingIn = false;
		loggedIn = false;
		contacts.removeAllElements();
	}

	// Key handling on the add-contact screen (name field and group field).
	private void handleKeyEvent2(int key, int type)
	{
		Form form;
		TextField textField;
		Command ok;
		Command cancel;
		switch (key)
		{
		// This deletes the character before the caret of the focused field. At caret 0 nothing
		// changes.
		case -204:
			if (cursorPos2 == 1)
			{
				if (nameCaret != 0)
				{
					newContactName = deleteCharAt(newContactName, nameCaret);
					nameCaret--;
				}
			}
			else if (groupCaret != 0)
			{
				newContactGroup = deleteCharAt(newContactGroup, groupCaret);
				groupCaret--;
			}
			flag3 = true;
			return;

		// On the group field this toggles the dropdown; a second press takes the highlighted group
		// and moves the caret to its end. On an empty name field it opens a native input form
		// instead.
		case -203:
			if (cursorPos2 == 2)
			{
				if (groupListOpen)
				{
					newContactGroup = ((ContactGroup)groups.elementAt(groupListIndex)).label;
					groupCaret = newContactGroup.length();
					groupListOpen = false;
					return;
				}
				groupListOpen = true;
				return;
			}
			if ((cursorPos2 == 1) &&
					(newContactName.length() == 0))
			{
				form = new Form("Input");
				textField = new TextField("Input", "", 127, TextField.ANY);
				ok = new Command("Ok", Command.OK, 2);
				cancel = new Command("Cancel", Command.CANCEL, 2);
				form.addCommand(ok);
				form.addCommand(cancel);
				form.append(textField);
				form.setCommandListener(new SendCommandListener(this,
						ok, textField));
				midlet.display.setCurrent(form);
			}
			return;

		// While the focused field has text, this deletes at the caret; at caret 0 deleteCharAt
		// removes the first character. With the field empty it leaves the screen and shows the
		// next queued dialog.
		case -202:
			if ((cursorPos2 == 1) &&
					(newContactName.length() > 0))
			{
				newContactName = deleteCharAt(newContactName, nameCaret);
				if (nameCaret > 0)
				{
					nameCaret--;
				}
				flag3 = true;
				return;
			}
			if ((cursorPos2 == 2) &&
					(newContactGroup.length() > 0))
			{
				newContactGroup = deleteCharAt(newContactGroup, groupCaret);
				if (groupCaret > 0)
				{
					groupCaret--;
				}
				flag3 = true;
				return;
			}
			screen = 2;
			if (limitX > 3)
				restoreNavMode();
			if (!history.empty())
			{
				Message2 message = (Message2)history.lastElement();
				history.removeElementAt(history.size() - 1);
				if (message != null)
				{
					dialogText = message.body;
					dialogSender = message.sender;
					switch (message.kind)
					{
					case 7:
						newContactName = message.recipient;
						break;
					case 8:
						currentName = message.recipient;
						break;
					default:
						break;
					}
					dialogShown = true;
					cursorVisible = true;
					dialogType = message.kind;
				}
			}
			return;

		// A contact is saved only when a name is given. The group defaults to "Friends" and is
		// created when missing, and the server is told only when the name is not already listed.
		case -201:
			if (!(newContactName.equals("")))
			{
				if (newContactGroup.equals(""))
				{
					newContactGroup = "Friends";
				}
				if (findEntry(newContactName) == null)
				{
					ServerInfo info;
					ContactGroup group;
					if ((group = findGroup(newContactGroup)) != null)
					{
						info = new ServerInfo();
						info.name = newContactName;
						info.flags = 9;
						info.description = "";
						group.items.addElement(info);
					}
					else
					{
						ContactGroup newGroup = new ContactGroup();
						newGroup.label = newContactGroup;
						newGroup.enabled = true;
						info = new ServerInfo();
						info.name = newContactName;
						info.flags = 9;
						info.description = "";
						newGroup.items.addElement(info);
						groups.addElement(newGroup);
					}
					chatClient.addContact(newContactName, newContactGroup);
				}
			}
			screen = 2;
			if (!history.empty())
			{
				Message2 message = (Message2)history.lastElement();
				history.removeElementAt(history.size() - 1);
				if (message != null)
				{
					dialogText = message.body;
					dialogSender = message.sender;
					switch (message.kind)
					{
					case 7:
						newContactName = message.recipient;
						break;
					case 8:
						currentName = message.recipient;
						break;
					default:
						break;
					}
					dialogShown = true;
					cursorVisible = true;
					dialogType = message.kind;
				}
			}
			if (limitX > 3)
				restoreNavMode();
			return;

		default:
			switch (type)
			{
			case -5:
			case 10:
				if (cursorPos2 == 2)
				{
					if (groupListOpen)
					{
						newContactGroup = ((ContactGroup)groups.elementAt(groupListIndex)).label;
						groupCaret = newContactGroup.length();
						groupListOpen = false;
						return;
					}
					groupListOpen = true;
					return;
				}
				if ((cursorPos2 == 1) &&
						(newContactName.length() == 0))
				{
					form = new Form("Input");
					textField = new TextField("Input", "", 127, TextField.ANY);
					ok = new Command("Ok", Command.OK, 2);
					cancel = new Command("Cancel", Command.CANCEL, 2);
					form.addCommand(ok);
					form.addCommand(cancel);
					form.append(textField);
					form.setCommandListener(new SendCommandListener2(this,
							ok, textField));
					midlet.display.setCurrent(form);
				}
				return;

			case -4:
				flag4 = true;
				if (cursorPos2 == 1)
				{
					if (nameCaret < newContactName.length())
						nameCaret++;
					return;
				}
				if (!groupListOpen && groupCaret < newContactGroup.length())
					groupCaret++;
				return;

			case -3:
				flag5 = true;
				if (cursorPos2 == 1)
				{
					if (nameCaret > 0)
						nameCaret--;
					return;
				}
				if (!groupListOpen && groupCaret > 0)
					groupCaret--;
				return;

			// Down and up both move focus from the name field to the group field and reset the
			// list scroll. In the open dropdown they step the index within 0 to groups.size() - 1.
			case -2:
				if (cursorPos2 == 1)
				{
					cursorPos2 = 2;
					listScrolled = false;
					listScroll = 0;
					return;
				}
				if (groupListOpen)
				{
					if (groupListIndex < groups.size() - 1)
					{
						groupListIndex++;
						return;
					}
				}
				else
				{
					cursorPos2 = 1;
				}
				return;

			case -1:
				if (cursorPos2 == 1)
				{
					cursorPos2 = 2;
					listScrolled = false;
					listScroll = 0;
					return;
				}
				if (groupListOpen)
				{
					if (groupListIndex > 0)
					{
						groupListIndex--;
						return;
					}
				}
				else
				{
					cursorPos2 = 1;
				}
				return;

			case 8:
				if (cursorPos2 == 1)
				{
					if (nameCaret != 0)
					{
						newContactName = deleteCharAt(newContactName, nameCaret);
						nameCaret--;
					}
				}
				else if (groupCaret != 0)
				{
					newContactGroup = deleteCharAt(newContactGroup, groupCaret);
					groupCaret--;
				}
				flag3 = true;
				return;

			case 35:
				// '#' cycles the input mode
				inputMode++;
				if (inputMode > 3)
				{
					inputMode = 1;
				}
				return;

			default:
				// Without advanced input, keys go to typeCharacter. Otherwise input mode 1 uses
				// lowercase multi-tap, 2 uppercase and 3 plain digits.
				if (!advancedInput)
				{
					typeCharacter(type);
					return;
				}
				switch (inputMode)
				{
				case 1:
				{
					int focusedField = cursorPos2;
					handleKeyPress(lowerKeyMap, type);
					return;
				}

				case 2:
				{
					int focusedField = cursorPos2;
					handleKeyPress(upperKeyMap, type);
					return;
				}

				case 3:
				{
					int focusedField = cursorPos2;
					handleDigit(type);
					return;
				}

				default:
					return;
				}
			}
		}
	}

	private void deleteSearchChar()
	{
		// A viewMode above 1 is a chat tab whose number keys chatIndexMap, whose name in turn keys
		// chatBoxes. Editing is skipped while connecting.
		if (viewMode > 1)
		{
			ChannelWindow channel;
			if ((channel = (ChannelWindow)chatBoxes.get(chatIndexMap.get(new StringBuffer().append("").append(viewMode).toString()).toString())) != null && !connecting)
			{
				if (channel.text.length() > 0)
				{
					channel.text = deleteCharAt(channel.text, channel.caret);
					if (channel.caret > 0)
					{
						channel.caret--;
					}
					flag3 = true;
				}
				if (channel != null)
				{
					channel.text.length();
				}
			}
			return;
		}
		// Otherwise the search text is edited, the list is refiltered and the selection moves to
		// the top.
		if (searchActive && searchText.length() > 0)
		{
			searchText = deleteCharAt(searchText, searchCaret);
			if (searchCaret > 0)
			{
				searchCaret--;
			}
			filterEntries(searchText);
			selectedRow = 0;
		}
	}

	// Inserts the digit of the pressed number key into the field of the current screen.
	private void handleDigit(int digit)
	{
		// digit is a key code where '0' is 48, so digits.charAt(digit - 48) turns 55 into '7'.
		// Codes above 57 would index past the table.
		if (digit < 48)
		{
			return;
		}
		switch (screen)
		{
		case 1:
			if (numberEntryMode)
			{
				// The second insertChar argument picks the field: 0 number entry, 1 user id, 6
				// password, 2 search, 3 list, 4 name, 5 group.
				numberEntryCaret = insertChar(digits.charAt(digit - 48), 0);
				break;
			}
			if (loginField == 1)
			{
				userIdCaret = ((byte)insertChar(digits.charAt(digit - 48), 1));
			}
			if (loginField == 2)
			{
				passwordCaret = ((byte)insertChar(digits.charAt(digit - 48), 6));
				// Each password digit adds one '*', so the mask length matches the password.
				maskedPassword = (new StringBuffer()).append(maskedPassword).append('*').toString();
				flag2 = true;
			}
			break;

		case 2:
			if (numberEntryMode)
			{
				numberEntryCaret = insertChar(digits.charAt(digit - 48), 0);
				break;
			}
			if (!searchActive)
			{
				ChannelWindow channel;
				// Chat input is capped at 127 characters, the same limit as the native input
				// field.
				if ((channel = (ChannelWindow)chatBoxes.get(chatIndexMap.get(new StringBuffer().append("").append(viewMode).toString()))) != null && channel.text.length() < 127)
				{
					flag2 = true;
					editBuffer = new StringBuffer(channel.text);
					editBuffer.insert(channel.caret, digits.charAt(digit - 48));
					channel.text = editBuffer.toString();
					editBuffer.delete(0, editBuffer.capacity());
					editBuffer = null;
					channel.caret++;
				}
				break;
			}
			// fall through

		case 10:
			// This is also reached from screen 2 while search is active, so digits then go to the
			// search text.
			searchCaret = ((byte)insertChar(digits.charAt(digit - 48), 2));
			break;

		case 3:
			// The number is capped at 20 characters.
			if (numberInput.length() < 20)
			{
				// Once the number is wider than the screen minus two margins of width/12 and 8
				// pixels, it scrolls left by one character. At 240 pixels wide the limit is 240 -
				// 40 - 8 = 192.
				if (smallFont.stringWidth(numberInput) > getWidth() - (getWidth() / 12 << 1) - 8)
				{
					numberInput = numberInput.substring(1);
					numberCaret--;
				}
				String head = (new StringBuffer()).append("").append(numberInput.substring(0, numberCaret)).toString();
				String withDigit = (new StringBuffer()).append(head).append(digits.charAt(digit - 48)).toString();
				numberInput = (new StringBuffer()).append(withDigit).append(numberInput.substring(numberCaret)).toString();
				numberCaret++;
			}
			break;

		case 6:
			listCaret = insertChar(digits.charAt(digit - 48), 3);
			break;

		case 7:
			if (cursorPos2 == 1)
			{
				nameCaret = insertChar(digits.charAt(digit - 48), 4);
				break;
			}
			groupCaret = insertChar(digits.charAt(digit - 48), 5);
			break;

		case 12:
		{
			editBuffer = new StringBuffer(authText);
			editBuffer.insert(anchor3, digits.charAt(digit - 48));
			authText = editBuffer.toString();
			editBuffer.delete(0, editBuffer.capacity());
			editBuffer = null;
			anchor3++;
			break;
		}

		default:
			break;
		}
		// This resets the multi-tap state so the next letter key starts a fresh character.
		lastKeyTime = 0L;
		lastKeyCode = -1;
		keyPressCount = 0;
	}

	// Removes the character before the given caret position.
	private String deleteCharAt(String base, int index)
	{
		// This removes the character before index, or the first character when index is 0. "abc"
		// gives "ac" at index 2 and "bc" at index 0. index must not exceed the length.
		if (index == 0)
		{
			if (base.length() > 0)
			{
				return base.substring(1);
			}
			return "";
		}
		editBuffer = new StringBuffer(base);
		editBuffer.deleteCharAt(index - 1);
		String text = editBuffer.toString();
		editBuffer.delete(0, editBuffer.capacity());
		editBuffer = null;
		return text;
	}

	private boolean renderFlag = false;

	private int screenWidth;

	private int screenHeight;

	private int viewIndex = 1;

	private boolean loggedIn = false;

	private String smsNumber = "8733";

	private String smsKeyword = "AA2 DK";

	private Image cachedImage = null;

	private int scrollOffset = 0;

	private int lineHeight;

	private int pressedKey = -1;

	private int keyRepeat;

	private char lastChar; // last pressed key

	private RecordStore recordStore = null;

	private Stack history = new Stack(); // queued dialogs

	/**
	 * Kind 4 has no case in handleCommand, so either choice only closes the dialog.
	 */
	private byte dialogType = 4;

	/**
	 * In a dialog, true highlights the accept choice.
	 */
	private boolean cursorVisible = true;

	private long lastKeyTime; // last key up/down

	/**
	 * This is a monospace, plain, small font.
	 */
	private Font smallFont = Font.getFont(32, 0, 8);

	private int lightColor = makeColor(0, 225, 225, 225);

	private int accentColor = makeColor(0, 58, 90, 255);

	private int darkBlueColor = makeColor(0, 3, 41, 214);

	private int highlightColor = makeColor(0, 58, 90, 255);

	private String[] lines;

	/**
	 * The array is indexed by key digit, and each string is the cycle of characters that key gives
	 * on repeated presses.
	 */
	private String[] lowerKeyMap = {" 0", ".,:_@1?!$%&*#'\"-()/", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8",
			"wxyz9"}; // Letter keypad

	private String[] upperKeyMap = {" 0", ".,:_@1?!$%&*#'\"-()/", "ABC2", "DEF3", "GHI4", "JKL5", "MNO6", "PQRS7", "TUV8",
			"XYZW9"}; // Letter keypad (capitals)

	private String digits = "0123456789";

	private byte loginField = 1;

	private String userId;

	private String maskedPassword = "";

	private byte userIdCaret = 0;

	private byte passwordCaret = 0;

	private String authText = "";

	private byte anchor3 = 0;

	private Vector contacts = new Vector();

	/**
	 * 1 is the first tab, and higher values are the number of an open chat tab.
	 */
	private byte viewMode = 1;

	private Vector groups = new Vector(); // Contact list

	private ContactGroup currentGroup;

	/**
	 * This maps a tab number, as a decimal string, to the tab name. Keys run from "1" to the map
	 * size.
	 */
	private Hashtable chatIndexMap = new Hashtable();

	private int anchor = 0;

	private int selectedRow = 0;

	private String[] entries;

	/**
	 * This maps a tab name to its ChannelWindow.
	 */
	private Hashtable chatBoxes = new Hashtable();

	private byte inputMode = 1;

	private byte limitX = 1;

	private int lastKeyCode = -1;

	private int keyPressCount;

	private boolean listScrolled = false;

	private int listScroll = 0;

	private boolean flag2 = false;

	private boolean hideSystemMessages = false;

	private boolean connecting = false;

	private boolean dialogChanged = false;

	/**
	 * This is the number of tabs in chatIndexMap.
	 */
	private byte limitTop = 1;

	private boolean flag5 = false; // left key pressed

	private boolean flag4 = false; // right key pressed

	private boolean flag3 = false; // text modified

	private boolean searchActive = false;

	private String searchText = "";

	private byte searchCaret = 0;

	private String numberInput = "";

	private byte numberCaret = 0;

	private int cursorPos2 = 1; // focused field: 1 name, 2 group

	private int listCaret = 0;

	private String newContactName = "";

	private String newContactGroup = "";

	private int nameCaret = 0;

	private int groupCaret = 0;

	private boolean groupListOpen = false; // group dropdown open

	private int groupListIndex = 0;

	private String currentName = "";

	private String dialogText = "";

	private String dialogSender = "";

	private boolean dialogShown = false;

	private boolean numberEntryMode = false;

	private int numberEntryCaret = 0;

	private ServerConnection chatClient;

	private Vector events = new Vector();

	private SChatMIDlet midlet;

	private byte screen = 1;

	private boolean exitFlag = false;

	private SmsSender smsSender;

	private boolean advancedInput = false;

	private boolean busy2 = false;

	private int pollCount = 0;

	private boolean loggingIn = false;

	private boolean connected = false;

	private StringBuffer editBuffer;
}
