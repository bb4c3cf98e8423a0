package so.contacts.hub.circle;

class ReconnectTask implements Runnable {
    final ReconnectHandler owner;

    ReconnectTask(ReconnectHandler reconnectHandler) {
        owner = reconnectHandler;
    }

    @Override
    public void run() {
        // Passing a null room id here clears messages through GroupMessageManager's null-id case;
        // they stay in the database as failed. Then the chat logs in again.
        GroupMessageManager.clearMessages(owner.owner.context, (String) null);
        owner.owner.startIm(owner.owner.context);
    }
}
