/*
 * Background job that empties the circle, message and picture tables, in that order, through
 * Config's database helper.
 */
package so.contacts.hub.circle;

import so.contacts.hub.core.Config;

class ClearCircleDataTask implements Runnable {
    final CircleChatManager owner;

    ClearCircleDataTask(CircleChatManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Config.getCircleDBHelper().getCircleDao().clearAll();
        Config.getCircleDBHelper().getMsgDao().clearAll();
        Config.getCircleDBHelper().getPicStore().clearAll();
    }
}
