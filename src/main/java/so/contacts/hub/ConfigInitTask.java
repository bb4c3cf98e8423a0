/*
 * Runnable that loads the emotion list through a new EmotionManager, with the app as context, and
 * replaces the app's emotionList with the result.
 */
package so.contacts.hub;

import so.contacts.hub.helper.EmotionManager;

class ConfigInitTask implements Runnable {
    final ContactsApp app;

    ConfigInitTask(ContactsApp app) {
        this.app = app;
    }

    @Override // java.lang.Runnable
    public void run() {
        EmotionManager emotionManager = new EmotionManager();
        this.app.emotionList = emotionManager.loadEmotions(this.app);
    }
}
