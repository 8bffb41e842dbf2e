/*
 * Adds one roster address as a friend, on its own thread. It fetches the address's vCard to choose
 * a display name and a Base64 avatar, adds the address to the server roster under the group
 * "Friends", and saves the friend through FriendsDao using the RosterWatcher's service as context.
 */
package com.quamero.buzz.onloadservices;

import android.util.Base64;

import com.quamero.buzz.dao.FriendsDao;
import com.quamero.buzz.utils.CommonUtils;
import com.quamero.buzz.xmpp.XmppConnectionManager;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smackx.packet.VCard;

final class EntryCreator implements Runnable {
    final RosterWatcher watcher;

    private final String jid;
    private final XMPPConnection connection;
    
    EntryCreator(RosterWatcher watcher, String jid, XMPPConnection connection)
    {
        this.watcher = watcher;
        this.jid = jid;

        this.connection = connection;
    }

    public final void run()
    {
        VCard vcard;
        try
        {
                CommonUtils.logDebug("name is:::::::::::::"+jid);
            String displayName,picture;
             // This is the local part before '@', so "bob@host" gives "bob". An address with no
             // '@' makes substring throw, and the outer catch then skips the whole entry.
             String name = jid.substring(0, jid.indexOf('@'));
            vcard = XmppConnectionManager.fetchVcard(jid);
               // With no vCard, the picture is the empty string and the display name falls back to
               // the local part.
               if (vcard != null){
                  if(vcard.getFirstName()!=null)
                  {
                      displayName=vcard.getFirstName();
                  }
                 else{
                      displayName=name;
                  }
                  byte[] imageBytes = vcard.getAvatar();
                if(imageBytes!=null)
                  {
                    // Base64.DEFAULT wraps its output with line breaks.
                    picture = Base64.encodeToString(imageBytes, Base64.DEFAULT);
                  }
                 else{
                    picture="";
                  }
              } else{
                   picture="";
                  displayName=name;
              }
               // If the roster entry cannot be created, the failure is dropped, and the friend is
               // still saved locally below.
               try {
                connection.getRoster().createEntry(jid,name,new String[]{"Friends"});
               } catch (Exception er) {
               }

               FriendsDao friendsDao=new FriendsDao(watcher.service);
            friendsDao.addFriend(displayName,name, picture);
           } catch(Exception e) {

                CommonUtils.logDebug("exception name is::"+jid);
                CommonUtils.logDebug(""+e);
		}
            }

   
}
