/*
 * The chat accounts on the chat server (Debian's prosody, configured from stubs/prosody) that the
 * app's server replacement hands out.
 */
package server;

public class ChatAccounts {

    /** Makes the chat account, unless it is there. */
    public static void ensure(String user, String password) {
    }
}
