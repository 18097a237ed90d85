/*
 * Defines a row in the locally stored chat list: one conversation with its peer, last message,
 * read and archive state, and unread count, stored through Sugar ORM.
 */
package dbmodel;

import com.orm.SugarRecord;

public class ChatList extends SugarRecord {

    public String firebaseId,
            username,
            chatAvailabilty,
            lastMessage,
            timestamp;

    public String userProfileImage, chatId;

    /**
     * The selection flag is stored along with the other public fields.
     */
    public boolean isRead, isArchived, isSelected;

    public int type, unReadCount;

    /**
     * Sugar ORM needs this empty constructor to create rows when it loads them.
     */
    public ChatList() {

    }

    /**
     * The chatId and isSelected fields are left unset here.
     */
    public ChatList(String firebaseId, String username, String chatAvailabilty, String lastMessage, String timestamp, String userProfileImage, boolean isRead, boolean isArchived, int type, int unReadCount) {
        this.firebaseId = firebaseId;
        this.username = username;
        this.chatAvailabilty = chatAvailabilty;
        this.lastMessage = lastMessage;
        this.timestamp = timestamp;
        this.userProfileImage = userProfileImage;
        this.isRead = isRead;
        this.isArchived = isArchived;
        this.type = type;
        this.unReadCount = unReadCount;
    }
}
