/*
 * Runs ContactActions.setContactPhoto as a task queued by setContactPhotoAsync.
 */
package so.contacts.hub.helper;

import com.obvezo.core.AppBase;
import so.contacts.hub.businessbean.ContactsBean;

class SetPhotoRunnable implements Runnable {
    private final ContactsBean contact;
    private final String photo;
    private final boolean forceUpdate;

    SetPhotoRunnable(ContactsBean contact, String photo, boolean forceUpdate) {
        this.contact = contact;
        this.photo = photo;
        this.forceUpdate = forceUpdate;
    }

    @Override
    public void run() {
        // The application context from AppBase is used instead of any activity, so the work does
        // not depend on a screen still being open.
        ContactActions.setContactPhoto(AppBase.Instance().getApplication().getApplicationContext(),
                contact, photo, forceUpdate);
    }
}
