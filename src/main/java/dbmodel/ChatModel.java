/*
 * Defines a single chat message stored through Sugar ORM, holding its text, sender, receiver, chat
 * id, optional media file with download state, and send and read flags.
 */
package dbmodel;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

public class ChatModel extends SugarRecord {

    public String message,
            timestamp,
            senderId,
            receiverId,
            chatId;

    public String fileUrl, localFilePath;

    /**
     * Deletion state is kept as a string, not a boolean.
     */
    public String isdelete;
    public boolean isRead;
    public boolean isSent, isMediaAvailable, isDownloaded, isDownloading;
    public int type;
    /**
     * Holds the id of a media download so the message can be linked to its progress.
     */
    public int downloadId;

    /**
     * Marked ignore, so Sugar ORM does not store this flag. It exists only in memory and is false
     * on every loaded row until set again.
     */
    @Ignore
    public boolean isNewDateGroup = false;

    public ChatModel() {

    }

    /**
     * The isdelete field is left unset here.
     */
    public ChatModel(String message, String timestamp, String fileUrl, String senderId, String receiverId, String chatId, boolean isMediaAvailable, int type, int downloadId, String localFilePath, boolean isDownloaded, boolean isDownloading, boolean isSent, boolean isRead) {
        this.message = message;
        this.timestamp = timestamp;
        this.fileUrl = fileUrl;
        this.senderId = senderId;
        this.receiverId = receiverId;
        this.chatId = chatId;
        this.isMediaAvailable = isMediaAvailable;
        this.type = type;
        this.downloadId = downloadId;
        this.localFilePath = localFilePath;
        this.isDownloaded = isDownloaded;
        this.isDownloading = isDownloading;
        this.isSent = isSent;
        this.isRead = isRead;
    }

    public void setNewDateGroup(boolean newDateGroup) {
        isNewDateGroup = newDateGroup;
    }

    public boolean isNewDateGroup() {
        return isNewDateGroup;
    }
}
