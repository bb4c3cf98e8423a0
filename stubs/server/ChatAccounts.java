/*
 * The chat accounts on the chat server (Debian's prosody, configured from stubs/prosody) that the
 * app's server replacement hands out: made by in-band registration on localhost:5222.
 */
package server;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

public class ChatAccounts {

    /** Makes the chat account, unless it is there. */
    public static void ensure(String user, String password) {
        XMPPConnection connection = new XMPPConnection(new ConnectionConfiguration("localhost", 5222));
        try {
            connection.connect();
            connection.getAccountManager().createAccount(user, password);
        } catch (XMPPException e) {
            // conflict: the account is there already
            if (e.getXMPPError() == null || !"conflict".equals(e.getXMPPError().getCondition())) {
                System.err.println("chat account " + user + " not made: " + e);
            }
        } finally {
            connection.disconnect();
        }
    }
}
