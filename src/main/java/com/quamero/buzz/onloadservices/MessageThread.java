/*
 * Handles one incoming Smack packet on its own thread. It treats the packet as a Message, strips
 * the sender down to the local part, and splits the body on the markers "|||P", "|||A" and "$s3$"
 * into text, sender info, links and a system flag. For chat-type messages, unflagged text is
 * stored in HISTORY_MESSAGE, capped near 500 rows, and passed to the service's chat window and
 * onMessage callbacks. Flagged text is saved through UserChatHistoryStore with a read status, and
 * a notification is raised when the sender is not AppConfig.openChatUser.
 */
package com.quamero.buzz.onloadservices;

import com.quamero.buzz.store.ChatMessage;
import com.quamero.buzz.store.MessageHistoryStore;
import com.quamero.buzz.store.UserChatHistoryStore;
import com.quamero.buzz.config.AppConfig;
import com.quamero.buzz.dao.FriendsDao;
import com.quamero.buzz.utils.CommonUtils;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

final class MessageThread extends Thread
{
        final IncomingMessageListener owner;

private final Packet packet;

MessageThread(IncomingMessageListener owner,Packet packet)
{
        this.owner=owner;
        this.packet = packet;
}

public final void run()
{
            boolean isSystem = false;
            Message message = (Message)packet;
                // A message with no body is ignored entirely.
                if (message.getBody() != null) {
                        String from = StringUtils.parseBareAddress(message.getFrom());

                        // The bare address is reduced to its local part, so "alice@host/phone"
                        // becomes "alice@host" and then "alice".
                        if (from.indexOf("@") != -1) {
                                from = from.substring(0, from.indexOf("@")
                                        );
                        }
                        String fromName = ChatService.getDisplayName(from);
                                	String chatMessage = message.getBody();
                    String links="";
                    String senderInfo="NULL";
                    CommonUtils.logDebug("Got text [" + chatMessage + "] from [" + fromName + "]");
                    int info;
                    int urls;
                    int system;
                        try {
                            // "|||P" carries the sender's info, "|||A" the attached links
                            info = chatMessage.indexOf("|||P");
                            if(info!=-1)
                            {
                            // Example: "hi|||Pbob" gives a senderInfo of "bob" and leaves "hi" as
                            // the text.
                            senderInfo = chatMessage.substring(info+4, chatMessage.length());
                            chatMessage=chatMessage.substring(0,info);
                            }
                            // The link marker is searched only in the text that is left before
                            // "|||P", so a payload must put "|||A" ahead of "|||P".
                            urls = chatMessage.indexOf("|||A");
                            // The system marker counts only when there is no "|||A". Its branch
                            // drops the first four characters, which are the marker only when it
                            // opens the text.
                            system = chatMessage.indexOf("$s3$");
                            if(urls!=-1)
                            {

                            links = chatMessage.substring(urls+4, chatMessage.length());
                            chatMessage=chatMessage.substring(0,urls);
                            }
                             else if(system!=-1)
                            { 
                             isSystem=true;
                            chatMessage=chatMessage.substring(4);
                            }
                            else {
                                // "NULL" is kept as a literal string placeholder, while a system
                                // message keeps links as the empty string.
                                links="NULL";
                            }
                            
                        } catch (Exception ex) {
                            links="NULL";
                        }
                            CommonUtils.logDebug("Body:"+chatMessage);
                    // Non-chat types, such as group chat, are parsed but then neither stored nor
                    // notified.
                    if (message.getType() == Message.Type.chat) {
                                if (!isSystem) {

                                String timestamp = ChatService.currentHistoryTime();
                                // Single quotes are doubled so the text can sit inside an SQL
                                // string literal.
                                String chatContent = chatMessage.replace("'", "''");
                                ChatMessage cm = new ChatMessage(fromName, timestamp, chatContent,links,senderInfo);
                                MessageHistoryStore historyStore =new MessageHistoryStore(owner.service);
                              
                            try {
                                // Deletes the oldest rows by ID so at most 500 remain before the
                                // insert. With 503 rows the LIMIT is 3; with 400 rows it is 0. The
                                // table can therefore hold 501 rows after the insert, and a failed
                                // trim is ignored.
                                historyStore.database.executeSql("DELETE from HISTORY_MESSAGE WHERE ID IN "
      + "(select  ID  from HISTORY_MESSAGE Order By ID LIMIT CASE WHEN "
     + "((SELECT COUNT(ID) FROM HISTORY_MESSAGE) -500)<=0 THEN 0 "
  + "else ((SELECT COUNT(ID) FROM HISTORY_MESSAGE) -500) END)"
        );
                            } catch (Exception er) {
                            }
                                     String insertSql="";
                                try {
                                      if(cm.sender!=null && cm.datetime!=null && cm.message!=null)
                                    {
                                          // The message text was escaped above, and the sender,
                                          // links and tag have their quotes doubled here, with
                                          // String.valueOf turning a null into "null".
                                          insertSql="Insert into HISTORY_MESSAGE(MESSAGE,SENDER,LINKS,TIME,MYINFO)values('"+cm.message+"','"+String.valueOf(cm.sender).replace("'", "''")+"','"+String.valueOf(cm.links).replace("'", "''")+"','"+cm.datetime+"','"+String.valueOf(cm.tag).replace("'", "''")+"')";
                                 CommonUtils.logDebug(insertSql);
                                 historyStore.database.executeSql(insertSql);
                                 }
                          
                                } catch (Exception ex) {
                                }

                        // The callbacks get the unescaped text, not the SQL-escaped copy.
                        owner.service.notifyChatWindow(fromName, chatMessage);
                               owner.service.onMessage(fromName, chatMessage,links);
                        } else {
                                        
                                     String readStatus;
                                            // A message from the user whose chat is open is stored
                                            // as read ("R"); any other sender is stored as unread
                                            // ("UR") and also triggers a notification.
                                            if (from.equals(AppConfig.openChatUser)) {
                                                        readStatus="R";
                                    } else {
                                readStatus="UR";
                                          FriendsDao friendsDao=new FriendsDao(owner.service);
                                    String chatname=friendsDao.getFriendName(from);
                                    // With no stored friend name, the sender's local part is shown
                                    // instead.
                                    if(chatname.length()==0)
                                    {
                                    chatname=from;
                                    }
                                    // The full address is rebuilt by appending
                                    // AppConfig.chatDomainSuffix to the local part.
                                    owner.service.
                                    notifyUnknownSender(from+AppConfig.chatDomainSuffix,chatname,chatMessage);
                                    }

                                String receiver=AppConfig.cachedUserName;
                                String timestamp = ChatService.currentChatTime();
                                String chatContent = chatMessage.replace("'", "''");
                                // The packet ID is saved with the message.
                                String messageId=message.getPacketID();
                                ChatMessage cm = new ChatMessage(from,receiver, timestamp, chatContent,links,readStatus,messageId,"D");
                                UserChatHistoryStore chatStore =new UserChatHistoryStore(owner.service);
                                        chatStore.saveMessage(cm);
                                }
                    }

                        }
}
}
