/*
 * Orders MsgInfo objects by ascending message time; RoomChatMessageReceiver uses it with
 * Collections.sort.
 */
package so.contacts.hub.ui.circle;

import java.util.Comparator;

import so.contacts.hub.businessbean.MsgInfo;

class MsgInfoTimeComparator implements Comparator{
	final RoomChatMessageReceiver receiver;
	
	
	MsgInfoTimeComparator(RoomChatMessageReceiver receiver) {
		this.receiver = receiver;
	}


    /**
     * Returns 1, 0 or -1 from direct comparisons, e.g. times 200 vs 100 give 1, so later messages
     * sort after earlier ones.
     */
    public int compareMsgTime(MsgInfo pmsg, MsgInfo pmsg2) {
        if (pmsg.getMsg_time() > pmsg2.getMsg_time()) {
            return 1;
        }
        if (pmsg.getMsg_time() == pmsg2.getMsg_time()) {
            return 0;
        }
        return -1;
    }

    @Override
    public int compare(Object obj, Object obj2) {
        // Raw Comparator, so each element is cast; an element that is not a MsgInfo throws
        // ClassCastException.
        MsgInfo p = (MsgInfo) obj;
        MsgInfo p2 = (MsgInfo) obj2;
        return compareMsgTime(p, p2);
    }

}
