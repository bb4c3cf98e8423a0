package so.contacts.hub.circle;

class ReconnectTask implements Runnable {
    final ReconnectHandler owner;

    ReconnectTask(ReconnectHandler reconnectHandler) {
        owner = reconnectHandler;
    }

    @Override
    public void run() {
        // Passing a null room id here clears messages through GroupMessageManager's null-id case.
        GroupMessageManager.clearMessages(owner.owner.context, (String) null);
    }
}
