/*
 * Wraps the local chat store in static calls over two tables: ChatList rows, one per conversation
 * looked up by FIREBASE_ID or by id, and ChatModel rows, one per message looked up by CHAT_ID or
 * TIMESTAMP. Lookups run raw SQL through findWithQuery or findById on those model classes, then
 * edit fields and call save or delete. Every method catches its own exceptions, so a failing query
 * looks the same as no data. List getters return null, never an empty list, when nothing matches,
 * so callers must null-check.
 */
package com.melvetra.gotcha.other;

import dbmodel.ChatList;
import dbmodel.ChatModel;

import java.util.List;

public class DbHelper {


    public static List<ChatList> getChatList() {

        try {
            // Only unarchived conversations, newest TIMESTAMP first; updateArchiveStatus moves a
            // row between this list and the archived one.
            List<ChatList> mList = ChatList.findWithQuery(ChatList.class, "SELECT * FROM CHAT_LIST WHERE IS_ARCHIVED = 0 ORDER BY TIMESTAMP DESC");
            if (mList != null && mList.size() > 0) {
                return mList;
            }
        } catch (Exception e) {

        }
        return null;
    }


    public static List<ChatList> getArchivedChatList() {

        try {
            List<ChatList> mList = ChatList.findWithQuery(ChatList.class, "SELECT * FROM CHAT_LIST WHERE IS_ARCHIVED = 1 ORDER BY TIMESTAMP DESC");
            if (mList != null && mList.size() > 0) {
                return mList;
            }
        } catch (Exception e) {

        }
        return null;

    }

    public static List<ChatModel> getChatMessages(String chatId, String timestamp) {

        try {
            // Returns only messages strictly after the given timestamp, oldest first, so passing
            // the newest timestamp already shown fetches just the newer ones. String.valueOf on a
            // null argument yields the text null, which is then bound as the parameter.
            List<ChatModel> mList = ChatModel.findWithQuery(ChatModel.class, "SELECT * FROM CHAT_MODEL WHERE CHAT_ID = ? AND TIMESTAMP > ?  ORDER BY  TIMESTAMP ASC", String.valueOf(chatId), String.valueOf(timestamp));
            if (mList != null && mList.size() > 0) {
                return mList;
            }
        } catch (Exception e) {

        }
        return null;

    }


    /**
     * Checks whether any message in any chat has exactly this timestamp; the chat id is not part
     * of the match.
     */
    public static boolean getChatMessagesOfTime(String time) {

        try {
            List<ChatModel> mList = ChatModel.findWithQuery(ChatModel.class, "SELECT * FROM CHAT_MODEL WHERE TIMESTAMP = ?", String.valueOf(time));
            if (mList != null && mList.size() > 0) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    public static void updateMesssageReadStatus(boolean isRead, String time) {

        try {
            List<ChatModel> mList = ChatModel.findWithQuery(ChatModel.class, "SELECT * FROM CHAT_MODEL WHERE TIMESTAMP = ?", String.valueOf(time));
            if (mList != null && mList.size() > 0) {
                // If several messages share the timestamp, only the first row returned is updated.
                mList.get(0).isRead = isRead;
                mList.get(0).save();
            }
        } catch (Exception e) {

        }
    }


    /**
     * Upserts the conversation row for firebase_id: an existing row is updated in place, otherwise
     * a new one is inserted.
     */
    public static void addChatList(String firebase_id, String lastMessage, String timestamp, String profile_pic, boolean isRead, String name, String chatId, int type) {

        try {
            ChatList list;
            List<ChatList> mList = ChatList.findWithQuery(ChatList.class, "SELECT * FROM CHAT_LIST WHERE FIREBASE_ID = ? LIMIT 1", String.valueOf(firebase_id));
            if (mList != null && mList.size() > 0) {
                // On update, a null or empty lastMessage or profile_pic keeps the stored value,
                // while timestamp, read flag, name and type are always overwritten, even with
                // null; chatId and the archive flag stay as they were.
                if (lastMessage != null && !lastMessage.isEmpty())
                    mList.get(0).lastMessage = lastMessage;
                mList.get(0).timestamp = timestamp;
                if (profile_pic != null && !profile_pic.isEmpty()) {
                    mList.get(0).userProfileImage = profile_pic;
                }
                mList.get(0).isRead = isRead;
                mList.get(0).username =  name;
                mList.get(0).type = type;
                mList.get(0).save();
            } else {

                list = new ChatList();
                list.lastMessage = lastMessage;
                // New conversations start unarchived with chatAvailabilty set to 1, and store
                // lastMessage and profile_pic as given, even when empty.
                list.chatAvailabilty = "1";
                list.firebaseId = firebase_id;
                list.timestamp = timestamp;
                list.isArchived = false;
                list.isRead = isRead;
                list.username = name;
                list.userProfileImage = profile_pic;
                list.chatId = chatId;
                list.type = type;
                list.save();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static int getChatCount() {

        try {

            // Counts unread conversations, archived ones included, and returns 0 on no rows or any
            // error; the ORDER BY does not change the count.
            List<ChatList> mList = ChatList.findWithQuery(ChatList.class, "SELECT * FROM CHAT_LIST WHERE IS_READ = 0 ORDER BY TIMESTAMP DESC");
            if (mList != null && mList.size() > 0) {
                return mList.size();
            }

        } catch (Exception e) {

        }
        return 0;
    }


    public static void updateReadStatus(boolean isRead, String firebase_id) {

        try {

            List<ChatList> mList = ChatList.findWithQuery(ChatList.class, "SELECT * FROM CHAT_LIST WHERE FIREBASE_ID = ? LIMIT 1", String.valueOf(firebase_id));
            if (mList != null && mList.size() > 0) {

                mList.get(0).isRead = isRead;
                mList.get(0).save();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateLastMessage( String firebase_id,String last_msg, String timestamp) {

        try {

            List<ChatList> mList = ChatList.findWithQuery(ChatList.class, "SELECT * FROM CHAT_LIST WHERE FIREBASE_ID = ? LIMIT 1", String.valueOf(firebase_id));
            if (mList != null && mList.size() > 0) {
                // Unlike addChatList, this overwrites the message even when last_msg is null or
                // empty, and does nothing when no row has this firebase_id.
                mList.get(0).lastMessage = last_msg;
                mList.get(0).timestamp = timestamp;
                mList.get(0).save();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same effect as the firebase_id overload, but the row is found by its id.
     */
    public static void updateReadStatus(long id, boolean isRead) {

        try {

            ChatList list = ChatList.findById(ChatList.class, id);
            if (list != null) {

                list.isRead = isRead;
                list.save();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Removes only the conversation row; its messages stay until deleteChatMessages is called with
     * its chat id.
     */
    public static void deleteChat(long id) {

        try {
            ChatList list = ChatList.findById(ChatList.class, id);
            if (list != null) {

                list.delete();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteChatMessages(String chatId) {

        try {
            List<ChatModel> mList = ChatModel.findWithQuery(ChatModel.class, "SELECT * FROM CHAT_MODEL WHERE CHAT_ID = ?", String.valueOf(chatId));
            if (mList != null && mList.size() > 0) {

                for (int i = 0; i < mList.size(); i++) {
                    mList.get(i).delete();
                }

            }

        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

    }


    public static void updateArchiveStatus(long id, boolean isArchived) {

        try {

            ChatList list = ChatList.findById(ChatList.class, id);
            if (list != null) {

                list.isArchived = isArchived;
                list.save();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
