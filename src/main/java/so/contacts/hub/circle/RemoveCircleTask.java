/*
 * Background job that resets one circle's unread count in the circle table. It deletes no rows.
 */
package so.contacts.hub.circle;

import so.contacts.hub.core.Config;

class RemoveCircleTask implements Runnable {
    final CircleChatManager owner;
    private final String circleId;

    RemoveCircleTask(CircleChatManager circleChatManager, String circleId) {
        this.owner = circleChatManager;
        this.circleId = circleId;
    }

    @Override
    public void run() {
        Config.getCircleDBHelper().getCircleDao().clearUnread(circleId);
    }
}
