package app.ui;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

/**
 * A chat room view with message history, scrollable message list and the text input line.
 */
public final class ChatRoomView extends SingleChildWidget 
                             implements CommandListener, FocusListener, KeyListener, CommitListener, 
                                        ChatRoomListener, RoomListener {
    public int highlightColor = GameConfig.chatHighlightColor;
    /** Whether the input line is shown and sending is enabled */
    public boolean active = false;
    
    public int normalColor = GameConfig.chatNormalColor;
    /** Whether new messages scroll the list to the bottom */
    private boolean atBottom = false;
    /** The list's height when it last scrolled to a new message */
    private int followedHeight = 0;
    public ChatRoom room;
    /** Screen messages list */
    private FixedPanel messageList = new FixedPanel();
    public boolean showRoomEvents = true;
    /** Whether messages are prefixed with their time */
    public boolean showTimestamps = true;
    /** Optional style for system messages */
    private TextStyle customLook = null;
    /** The scroller of screen messages list */
    public ScrollContainer scroller;
    private Grid layout4;
    /** A special prefix for message containing action */
    private static String ACTION_PREFIX = "/me ";
    private TextBoxItem inputField;
    
    public int systemColor = GameConfig.chatSystemColor;
    MarkupLabel headerItem = new MarkupLabel((byte) 0);
    private FocusWatcher focusWatcher;
    /** Whether the input line may be shown at all */
    private boolean visible = false;
    
    /**
     * Creates a new room instance.
     */
    public ChatRoomView(ChatRoom room, boolean visible) {
        setMatchParent(true);
        layout4 = new Grid(new int[] {-200}, new int[] {-200, -201});
        layout4.setMatchParent(true);
        layout4.enabled = false;
        
        scroller = new ScrollContainer(messageList, 0, 0);
        scroller.setChild(messageList);
        scroller.setMatchParent(true);
        scroller.keyFlags = 16;
        addStateListener(scroller);
        setAtBottom(true);
        this.visible = visible;
        if (room == null || room.isPrivate() == false) {
            updateActive(visible);
        }
        setLayout(Resources.getFont(Fonts.MESSAGE_FONT));
        
        setRoom(room);
        layout4.placeCell(scroller, 0, 0);
        headerItem.textColor = Screen.TEXT_COLOR;
        setChild(layout4);
        focusWatcher = new FocusWatcher(layout4, this, false);
        focusWatcher.autoCommit = false;
    }
    
    /**
     * Formats a single chat message with another user or service message.
     * @param line optional (or empty when null) StringBuffer used to add onto the message text
     * @param nickname sender name; null or empty for service messages
     * @param timestamp time in milliseconds
     * @param format whether the message should be prefixed with its time
     */
    public static StringBuffer formatMessage(String text, StringBuffer line, 
                                              String nickname, long timestamp, 
                                              boolean format) {
        if (line == null) {
            line = new StringBuffer();
        }
        if (format) {
            line.append(new StringBuffer().append('[').append(Helpers.formatTimeOfDay(timestamp))
                    .append(']').toString());
        }
        boolean systemMessage = nickname == null || nickname.length() == 0;
        if (systemMessage == false && text.length() >= ACTION_PREFIX.length()
                && text.substring(0, ACTION_PREFIX.length()).equalsIgnoreCase(ACTION_PREFIX)) {
            line.append("***");
            line.append(nickname);
            line.append(' ');
            line.append(text.substring(ACTION_PREFIX.length()).trim());
        } else {
            if (nickname != null && nickname.length() > 0) {
                line.append(nickname);
                line.append(":");
            }
            if (line.length() > 0) {
                line.append(' ');
            }
            line.append(text);
        }
        return line;
    }
    
    /**
     * Constructs chat message items and appends them to the message list.
     * @param autoScroll whether the list may scroll to the new message
     */
    private void appendMessage(String text, String nickname, long userId, long timestamp,
                               boolean autoScroll) {
        synchronized (SettingsStore.getLock()) {
            /* system is sender name not set, and we should use the custom color */
            boolean system = nickname == null || nickname.length() == 0;
            TextStyle currentFont;
            int contentType;
            int fontColor = normalColor;
            if (system) {
                contentType = 1;
                currentFont = currentLook();
            } else if (userId == UserProfile.getRewardedVideoId()) {
                contentType = 0;
                currentFont = layout;
                fontColor = highlightColor;
            } else {
                contentType = 2;
                currentFont = layout;
                fontColor = systemColor;
            }
            ScrollContainer scrollPanel = messageList.getFocusOwner();
            int currentPos = 0;
            if (scrollPanel != null) {
                currentPos = scrollPanel.verticalScroller.position;
            }
            /* trim history, if is too long */
            while (messageList.getChildCount() >= GameConfig.actionTimeoutSec) {
                currentPos -= messageList.getChild(0).bounds.height;
                messageList.removeChild(messageList.getChild(0));
            }
            String messagePlain = formatMessage(text, null, nickname, timestamp, 
                        showTimestamps).toString();
            Vector lines = UrlLinkifier.parseLinks(messagePlain);
            for (int k = 0; k < lines.size(); k++) {
                MarkupLabel item = (MarkupLabel) lines.elementAt(k);
                item.setWrap(false);
                item.setTag(contentType);
                if (item instanceof UrlLabel == false) {
                    if (contentType != 1) {
                        item.setText(SmileyParser.encodeSmileys(item.label));
                    }
                    item.setLayout(currentFont);
                    item.textColor = fontColor;
                }
                messageList.addChild(item);
            }
            if (autoScroll && atBottom) {
                /* scroll to the new message only when the list is already at its end (or bound there), or no
                   further from it than the list got shorter since it last scrolled */
                boolean scrollLocked = scrollPanel != null && scrollPanel.pendingScrollY != Integer.MAX_VALUE
                        && scrollPanel.verticalScroller.limit - scrollPanel.verticalScroller.position
                        > Math.max(0, followedHeight - scrollPanel.measuredHeight);
                if (lines.isEmpty() == false && scrollLocked == false) {
                    /* time to scroll down */
                    followedHeight = scrollPanel == null ? 0 : scrollPanel.measuredHeight;
                    if (scrollPanel != null) scrollPanel.pendingScrollY = Integer.MAX_VALUE;
                    ((MarkupLabel) lines.lastElement()).requestFocus();
                } else if (scrollPanel != null) {
                    scrollPanel.pendingScrollY = currentPos;
                }
            }
            markRoomRead();
        }
    }
    
    /**
     * Shows or hides the header line.
     */
    public final void setHeaderVisible(boolean visible) {
        headerItem.setVisible(visible);
    }

    /**
     * Sets header text.
     */
    private void setHeader(String name) {
        name = TextUtil.abbreviate(name, 11);
        headerItem.setText(name);
    }
    
    /**
     * Sends the text to the room.
     * @return true if the message was sent, or false if input is inactive or the text is empty
     */
    private boolean logMessage(String text) {
        if (active == false || text.length() == 0) {
            return false;
        }
        IMService.sendChatMessage(room, text);
        return true;
    }
    
    /**
     * Shows or hides the input line.
     */
    private void updateActive(boolean active) {
        synchronized (SettingsStore.getLock()) {
            if (visible == false || this.active == active) {
                return;
            }
            this.active = active;
            if (this.active) {
                if (inputField == null) {
                    inputField = new TextBoxItem();
                    inputField.setWidthMatchParent(true);
                }
                inputField.childListener = this;
                Widget input = inputField;
                /* unless input is compact, put send and smiley buttons beside the input */
                if (!Screen.COMPACT_INPUT) {
                    ScrollPanel2 input2 = new ScrollPanel2(GameConfig.cardSpacing);
                    input = input2;
                    input.setHeightMatchParent(false);
                    Widget sendButton = GameMenu.createIconLabel(
                                                    Resources.getSprite(ContextHolder.BUTTON_FIRST) , 0);
                    sendButton.setTag(1);
                    sendButton.childListener = this;
                    sendButton.setHeightMatchParent(true);
                    Widget smileButton = GameMenu.createIconLabel(
                                                     Resources.getSprite(ContextHolder.BUTTON_SECOND), 0);
                    smileButton.setTag(2);
                    smileButton.childListener = this;
                    smileButton.setHeightMatchParent(true);
                    input2.addChild(inputField);
                    input2.addChild(sendButton);
                    input2.addChild(smileButton);
                    Group filler = new Group();
                    input2.addChild(filler);
                }
                layout4.placeCell(input, 0, 1);
                refreshInputField();
            } else if (inputField != null) {
                inputField.removeChildListener(this);
                Group placeholder = new Group();
                placeholder.setVisible(true);
                placeholder.setPressed();
                layout4.placeCell(placeholder, 0, 1);
                refreshInputField();
            }
        }
    }

    /**
     * Asks the root menu window to rebuild its items.
     */
    private void refreshInputField() {
        Widget root = getRoot();
        if (root != null && root instanceof MenuWindow) {
            ((MenuWindow) root).rebuildItems();
        }
    }

    /**
     * Returns the style for system messages: the custom one if set, else the view's own.
     */
    private TextStyle currentLook() {
        if (customLook != null) {
            return customLook;
        } else {
            return layout;
        }
    }
    
    /**
     * Removes the current room.
     */
    private void detachRoom() {
        if (room != null) {
            room.removeListener(this);
            if (room.isPrivate()) {
                ((ChatRoom2) room).removeListener((RoomListener) this);
            }
        }
    }
    
    /**
     * Marks the current room as read.
     */
    private void markRoomRead() {
        if (SettingsStore.isWatching(this)) {
            room.markRead();
        }
    }

    /**
     * Returns whether the room is a ChatRoom2 flagged as temporary.
     */
    private boolean hasRoomFlag() {
        return room.isPrivate() && ((ChatRoom2) room).isTemporary;
    }
    
    /**
     * FocusListener callback: sends input, opens the smiley picker or inserts the picked smiley.
     */
    @Override
    public final void onFocusChange(int mode, Widget current, Widget focused) {
        if ((focused == inputField && mode == 9) || focused.getTag() == 1) {
            sendInput();
        } else if (focused.getTag() == 2) {
            SmilePickerScreen picker = new SmilePickerScreen();
            WindowManager.registerWindow(picker, this);
            WindowManager.showWindow(picker, false, WindowManager.defaultLevel, true);
        } else if (mode == 2 && focused instanceof SmilePickerScreen) {
            SmilePickerScreen picker = (SmilePickerScreen) focused;
            if (picker.resultCode == 1) {
                insertText(picker.smileVariant);
            }
        }
    }
    
    public final void insertText(String text) {
        inputField.appendText(text);
    }
    
    /**
     * RoomListener's callback which is executed when a remote room event occurs.
     */
    @Override
    public final void onRoomUpdate(String jid, Detail info) {
        if (room.isPrivate()) {
            ChatRoom2 room = (ChatRoom2) this.room;
            updateActive(room.roomOnline);

            Detail notice = info;
            if (notice == null || showRoomEvents == false || hasRoomFlag() || ((Boolean) SettingsStore
                                            .getProperties().getProperty(GameConfig.showStatusesKey, Boolean.FALSE)).booleanValue() == false) {
                return;
            }
            String messageId = null;
            if (notice.revision == 1 && hasRoomFlag() == false) {
                messageId = "_roomkicked";
            } else if (notice.revision == 2 && hasRoomFlag() == false) {
                messageId = "_roombanned";
            } else if (notice.role == 1) {
                messageId = "_roomleft";
            } else if (notice.role == 1 || notice.role == 2) {
            } else if (room.getEntryValue(jid) == 0) {
                messageId = "_roomjoined";
            }
            if (messageId != null) {
                StringBuffer text = new StringBuffer();
                notice = room.findEntry(jid);
                String userName = (notice == null || notice.url == null) ? IMService.resourcePart(jid) : notice.url;
                text.append(userName);
                text.append(' ');
                text.append(LocalizedStrings.getDefaultString(messageId));
                appendMessage(text.toString(), null, 0, System.currentTimeMillis(), true);
            }
        }
    }
    
    /**
     * Switches the view to a new room.
     */
    public final void setRoom(ChatRoom newRoom) {
        if (newRoom != null && newRoom == room) {
            return;
        }
        detachRoom();
        if (newRoom == null) {
            return;
        }
        this.room = newRoom;
        if (room.isPrivate()) {
            updateActive(((ChatRoom2) room).roomOnline);
        }
        if (inputField != null && inputField.hasText() == false) {
            inputField.setText(room.draft);
            room.draft = null;
        }
        newRoom.addListener(this);
        if (newRoom.isPrivate()) {
            ((ChatRoom2) newRoom).addListener((RoomListener) this);
        }
        Enumeration en = newRoom.messages.elements();
        synchronized (SettingsStore.getLock()) {
            messageList.removeAllChildren();
            while (en.hasMoreElements()) {
                ChatMessage message = (ChatMessage) en.nextElement();
                /* ensure the last message gets scrolled into view */
                appendMessage(message.text, message.nickname, message.userId, message.timeMillis, !en
                        .hasMoreElements());
            }
        }
        setHeader(newRoom.displayName);
    }
    
    /**
     * ChatRoomListener's callback, executed on a new message post.
     */
    @Override
    public final void onMessageAdded(ChatRoom room, ChatMessage message) {
        appendMessage(message.text, message.nickname, message.userId, message.timeMillis, true);
    }
    
    public final void onLinkSelected(UrlLabel linkView) {
        if (linkView != null) {
            logMessage(linkView.toAnchor());
        }
    }
    
    @Override
    public final boolean onKeyPressed(Widget source, int keyCode) {
        return scroller.onKeyPressed(source, keyCode);
    }
    
    @Override
    public final void setLayout(TextStyle font) {
        super.setLayout(font);
        for (int i = 0; i < messageList.getChildCount(); i++) {
            MarkupLabel item = (MarkupLabel) messageList.getChild(i);
            if (item instanceof UrlLabel || item.getTag() == 1) {
                continue;
            }
            item.setLayout(font);
        }
    }
    
    /**
     * ChatRoomListener's callback, executed whenever the room display name changes.
     */
    @Override
    public final void onDisplayNameChanged(String displayName) {
        setHeader(displayName);
    }
    
    /**
     * Sets a new style to be applied to system messages.
     */
    public final void setTheme(TextStyle font) {
        if (customLook != font) {
            customLook = font;
            for (int i = 0; i < messageList.getChildCount(); i++) {
                MarkupLabel item = (MarkupLabel) messageList.getChild(i);
                if (item instanceof UrlLabel || item.getTag() != 1) {
                    continue;
                }
                item.setLayout(currentLook());
            }
        }
    }
    
    /**
     * ChatRoomListener's callback; clears the message list.
     */
    @Override
    public final void onRoomClosed(ChatRoom room) {
        synchronized (SettingsStore.getLock()) {
            messageList.removeAllChildren();
        }
    }

    @Override
    public final boolean onKeyReleased(Widget source, int keyCode) {
        return scroller.onKeyReleased(source, keyCode);
    }
    
    @Override
    public final boolean onKeyRepeated(Widget source, int keyCode) {
        return scroller.onKeyRepeated(source, keyCode);
    }
    
    /**
     * ChatRoomListener's callback, executed when the room is marked read.
     */
    @Override
    public final void onRoomOpened(ChatRoom room) {
    }


    /**
     * Sets the boolean flag indicating whether chat view is scrolled down to the bottom, and whether
     * new incoming messages should re-scroll it to bottom.
     */
    public final void setAtBottom(boolean atBottom) {
        if (this.atBottom != atBottom) {
            scroller.pendingScroll = (atBottom ? 0 : 32);
            scroller.keyScrollEnabled = atBottom;
            scroller.touchScrollEnabled = atBottom;
        }
        this.atBottom = atBottom;
    }

    /**
     * Closes the transcript box.
     */
    public final void commandAction(Command gameCommand, Displayable source) {
        SettingsStore.goBack();
    }
    
    @Override
    public final void onCommit() {
        if (inputField != null) {
            inputField.onDetached();
        }
    }
    
    /**
     * Notifies the room that this view is no longer displayed,
     * so that it is possible to save unsaved input line text as draft.
     */
    public final void clear() {
        if (inputField != null && inputField.hasText() && room != null) {
            room.draft = inputField.getText();
        }
        detachRoom();
    }
    
    /**
     * Marks the room read if this view is being watched.
     */
    @Override
    public final void onVisibilityChanged2() {
        markRoomRead();
    }
    
    /**
     * Returns the room messages as text, one message per line.
     */
    public final String getTranscript() {
        synchronized (SettingsStore.getLock()) {
            StringBuffer sb = new StringBuffer();
            if (room != null) {
                Enumeration en = room.messages.elements();
                while (en.hasMoreElements()) {
                    ChatMessage message = (ChatMessage) en.nextElement();
                    sb = formatMessage(message.text, sb, message.nickname, message.timeMillis, 
                            showTimestamps);
                    if (en.hasMoreElements()) {
                        sb.append('\n');
                    }
                }
            }
            return sb.toString();
        }
    }
    
    /**
     * Sends the text written in the input field.
     */
    public final void sendInput() {
        if (inputField != null && logMessage(inputField.getText())) {
            inputField.clearText();
        }
    }
    
    /**
     * Returns all URL items in the message list.
     */
    public final Vector getQuoteItems() {
        Vector urls = new Vector();
        for (int i = 0; i < messageList.getChildCount(); i++) {
            Widget child = messageList.getChild(i);
            if (child instanceof UrlLabel) {
                urls.addElement(child);
            }
        }
        return urls;
    }
    
    @Override
    public final void onOffline() {
        updateActive(false);
    }
    
    @Override
    public final void onOnline() {
        updateActive(true);
    }

    @Override
    public final void onRoomLeft(ChatRoom2 room) {
    }

    @Override
    public final void onRoomOnline() {
        updateActive(true);
    }

    @Override
    public final void onRoomOffline() {
        updateActive(false);
    }
    
    /**
     * Opens the transcript in a text box with an OK command.
     */
    public final void showInputBox() {
        String transcript = getTranscript();
        TextBox w = new TextBox(LocalizedStrings.getDefaultString("_chattextcap"), transcript, 
                                Math.max(1, transcript.length()), 0);
        w.addCommand(new Command(LocalizedStrings.getString("_ok"), 4, 1));
        w.setCommandListener(this);
        SettingsStore.showDisplayable(w);
    }
}
