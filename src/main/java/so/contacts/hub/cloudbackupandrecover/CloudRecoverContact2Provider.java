/*
 * Restores contacts taken in batches from a CloudRecoverContactFactory into the Android contacts
 * provider, on a worker thread. start() launches a thread that holds a class-wide lock and runs
 * recoverContact(). That method deletes the existing raw contacts (except those of one account
 * type), then repeatedly takes up to 20 contacts, turns each into ContentProviderOperation inserts
 * through addContact2Provider, and applies each chunk in one batch through addContacts2Provier.
 * Three maps persist across batches so that a later photo record for a contact already written
 * attaches to the existing raw contact. Progress and results reach the listener through its
 * Handler and are dropped once stop() has run; setListener and setRecoverContactFactory must be
 * called before start().
 */
package so.contacts.hub.cloudbackupandrecover;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import so.contacts.hub.helper.GroupManager;

public class CloudRecoverContact2Provider
{
    /**
     * Log tag used by every log call in this class; several methods declare a local TAG holding
     * their own name, which hides this field inside them.
     */
    public static final String tag = "CloudRecoverContact2Provider";
    public static final String TAG = "CloudRecoverContact2Provider";

    /**
     * Held weakly, so recoverContact() throws instead of running when the Context has already been
     * collected.
     */
    private WeakReference<Context> mContext;

    /**
     * Receiver of progress and result events; every method of this class that calls it posts the
     * call through getCallbackHandler(), so the callbacks run on that Handler's thread, not the
     * worker.
     */
    interface ContactRecover2ProviderListener
    {
        void onContactRecover2ProviderResult(int code, String message);
        /**
         * contactEnd turns true once a photo chunk has been seen; photoEnd is passed as true only
         * in the final report, sent when the factory yields no more contacts.
         */
        void onContactRecoverCount2Provider(final int contactCount, final boolean contactEnd, final int photoCount, final boolean photoEnd);
        void onDeleteContactFromProviderEnd();
        void onDeleteContactFromProviderStrat();
        Handler getCallbackHandler();
    };

    /**
     * Source of contact chunks and of the overall success flag; must be set before start(),
     * because recoverContact() dereferences it without a check.
     */
    CloudRecoverContactFactory mCloudRecoverContactFactory;
    /**
     * Must be set before start(); each notify helper dereferences it without a null check.
     */
    ContactRecover2ProviderListener mContactRecover2ProviderListener;

    /**
     * Static, so every instance shares it: only one recovery at a time, across all instances, runs
     * the delete and insert sequence.
     */
    static Object mDatabaseMUX = new Object();

    /**
     * The three states are only compared for equality; STATE_STOP is the value that every loop and
     * callback checks.
     */
    static final public int STATE_READY = 1;
    static final public int STATE_START = 2;
    static final public int STATE_STOP  = 4;
    /**
     * Volatile because the worker thread, the Handler runnables and stop() all read or write it on
     * different threads.
     */
    volatile int mState = STATE_READY;
    volatile boolean mSuccess = false;
    volatile boolean mFinish = false;
    Thread mWorkThread;
    
    /**
     * Maps a contact's backup raw_contact_id to the raw contact id the provider created for it. It
     * is filled only after a batch is applied, so records in later batches with the same backup id
     * reuse that row instead of inserting a new one.
     */
    private HashMap<Long, Long> mContctRawIDMap = new HashMap<Long, Long>();
    /**
     * Holds each raw contact insert built so far, together with the backup raw_contact_id it was
     * built for. After applyBatch the result at the same index gives the new row id for that
     * backup id.
     */
    private HashMap<ContentProviderOperation, Long> mContactOperationRawIDMap = new HashMap<ContentProviderOperation, Long>();
    /**
     * Cache from group name to group row id, so each group name is looked up or created through
     * GroupManager only once per run.
     */
    private HashMap<String, Long> mGroupIDMap = new HashMap<String, Long>();
    
    /**
     * Only stores the Context; nothing is read or started until start() is called.
     */
    public CloudRecoverContact2Provider(final Context context)
    {
        mContext = new WeakReference<Context>(context);
    }
    
    /**
     * to add contact to contact provider, reusing raw contact ids already inserted
     */
    private ArrayList<ContentProviderOperation>addContact2Provider(final Context context, final Contact contact, final boolean execFlag, final ArrayList<ContentProviderOperation>ops)
            throws Exception
    {
        // Without execution the caller must pass the list to collect into; otherwise the built
        // operations would have nowhere to go and no effect.
        if (!execFlag)
        {
            if (ops == null)
            {
                throw new Exception("CloudRecoverContact2ProvideraddContact2Provider param error");
            }
        }
        
        ContentResolver resolver = context.getContentResolver();
        ArrayList<ContentProviderOperation> operations = ops;
        if (operations == null)
        {
            operations = new ArrayList<ContentProviderOperation>();
        }
        // Index the raw contact insert will take, since it is the next operation added. Example:
        // with 12 operations already in the list, the insert lands at index 12 and every data row
        // of this contact back-references result 12 for its RAW_CONTACT_ID. It only matters when a
        // new raw contact is inserted.
        int backRef = operations.size();

        // raw contact
        Uri rawUri = RawContacts.CONTENT_URI;
        Uri dataUri = Data.CONTENT_URI;
        ContentValues values = new ContentValues();
        long rawContactID = 0;
        // A hit means an earlier applied batch already created this contact's raw contact; its id
        // is then written directly into each data row, and no new raw contact is inserted.
        Long rawContactIDObject = mContctRawIDMap.get(contact.getRaw_contact_id());
        if (rawContactIDObject != null)
        {
            rawContactID = rawContactIDObject.longValue();
        }
        else
        {
            // new raw contact without account
            values.putNull(RawContacts.ACCOUNT_NAME);
            values.putNull(RawContacts.ACCOUNT_TYPE);
            // Bit 1 of the data type marks basic contact data and bit 2 a photo; the starred flag
            // is set only for basic data records, and only when the value is exactly 1.
            if ((contact.getDataType() & 1) != 0)
            {
                if (contact.getStarred() == 1)
                {
                    values.put(RawContacts.STARRED, 1);
                }
            }

            // The operation object is remembered so that, after the batch is applied, its result
            // can be matched back to the backup raw_contact_id.
            ContentProviderOperation cpo = ContentProviderOperation
                    .newInsert(rawUri).withValues(values).build();
            mContactOperationRawIDMap.put(cpo, contact.getRaw_contact_id());
            operations.add(cpo);
        }

        // basic contact data
        if ((contact.getDataType() & 1) != 0)
        {
            // vnd.android.cursor.item/name
            if (!contact.getName().equals("null"))
            {
                values.clear();
                // Each data row follows the same pattern: with a known raw contact id it carries
                // RAW_CONTACT_ID explicitly, otherwise the id comes through withValueBackReference
                // from the raw contact insert at backRef once the batch runs.
                if (rawContactID != 0)
                {
                    values.put(Data.RAW_CONTACT_ID, rawContactID);
                }
                values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
                values.put(StructuredName.DISPLAY_NAME, contact.getName());
                // The whole name is stored as both display name and given name; no split into name
                // parts is attempted.
                values.put(StructuredName.GIVEN_NAME, contact.getName());
                if (rawContactID != 0)
                {
                    operations.add(ContentProviderOperation.newInsert(dataUri)
                            .withValues(values).build());
                }
                else
                {
                    operations.add(ContentProviderOperation
                            .newInsert(dataUri)
                            .withValueBackReference(Data.RAW_CONTACT_ID,
                                    backRef).withValues(values).build());
                }
            }
            

            // insert mobile data
            for (TypeItem phone : contact.getPhoneList())
            {
                values.clear();
                if (rawContactID != 0)
                {
                    values.put(Data.RAW_CONTACT_ID, rawContactID);
                }
                values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
                // phone number
                if (!"null".equals(phone.getData1()))
                {
                    values.put(Phone.NUMBER, phone.getData1());
                }
                // phone type
                if (!"null".equals(phone.getData2()))
                {
                    values.put(Phone.TYPE, phone.getData2());
                }
                // phone label
                if (!"null".equals(phone.getData3()))
                {
                    values.put(Phone.LABEL, phone.getData3());
                }
                // IS_PRIMARY is written only when it is 1, so non-primary rows fall back to the
                // provider's default.
                if(phone.getIsPrimary()==1){
                    values.put(Phone.IS_PRIMARY, phone.getIsPrimary());
                }
                if (rawContactID != 0)
                {
                    operations.add(ContentProviderOperation.newInsert(dataUri)
                            .withValues(values).build());
                }
                else
                {
                    operations.add(ContentProviderOperation
                            .newInsert(dataUri)
                            .withValueBackReference(Data.RAW_CONTACT_ID,
                                    backRef).withValues(values).build());
                }
            }
            

            // insert address
            for (TypeItem address : contact.getAddressList())
            {
                values.clear();
                if (rawContactID != 0)
                {
                    values.put(Data.RAW_CONTACT_ID, rawContactID);
                }
                values.put(Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE);
                // address
                if (!"null".equals(address.getData1()))
                {
                    values.put(StructuredPostal.FORMATTED_ADDRESS,
                            address.getData1());
                }
                // address type
                if (!"null".equals(address.getData2()))
                {
                    values.put(StructuredPostal.TYPE, address.getData2());
                }
                // address label
                if (!"null".equals(address.getData3()))
                {
                    values.put(StructuredPostal.LABEL, address.getData3());
                }
                if (rawContactID != 0)
                {
                    operations.add(ContentProviderOperation.newInsert(dataUri)
                            .withValues(values).build());
                }
                else
                {
                    operations.add(ContentProviderOperation
                            .newInsert(dataUri)
                            .withValueBackReference(Data.RAW_CONTACT_ID,
                                    backRef).withValues(values).build());
                }
            }
            

            // insert organization
            for (TypeItem organization : contact.getOrganizationList())
            {
                values.clear();
                if (rawContactID != 0)
                {
                    values.put(Data.RAW_CONTACT_ID, rawContactID);
                }
                values.put(Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE);
                // company
                if (!"null".equals(organization.getData1()))
                {
                    values.put(Organization.COMPANY, organization.getData1());
                }
                // organization type
                if (!"null".equals(organization.getData2()))
                {
                    values.put(Organization.TYPE, organization.getData2());
                }
                
                // organization label
                if (!"null".equals(organization.getData3()))
                {
                    // Field mapping for organizations: data1 company, data2 type, data3 label,
                    // data4 job title.
                    values.put(Organization.LABEL, organization.getData3());   //data3
                }

                // post name
                if (!"null".equals(organization.getData4()))
                {
                    values.put(Organization.TITLE, organization.getData4());  //data4
                }
                if (rawContactID != 0)
                {
                    operations.add(ContentProviderOperation.newInsert(dataUri)
                            .withValues(values).build());
                }
                else
                {
                    operations.add(ContentProviderOperation
                            .newInsert(dataUri)
                            .withValueBackReference(Data.RAW_CONTACT_ID,
                                    backRef).withValues(values).build());
                }
            }
            

            // insert nickname
            for (TypeItem nickname : contact.getNicknameList())
            {
                values.clear();
                if (rawContactID != 0)
                {
                    values.put(Data.RAW_CONTACT_ID, rawContactID);
                }
                values.put(Data.MIMETYPE, Nickname.CONTENT_ITEM_TYPE);
                // nickname
                values.put(Nickname.NAME, nickname.getData1());
                if (rawContactID != 0)
                {
                    operations.add(ContentProviderOperation.newInsert(dataUri)
                            .withValues(values).build());
                }
                else
                {
                    operations.add(ContentProviderOperation
                            .newInsert(dataUri)
                            .withValueBackReference(Data.RAW_CONTACT_ID,
                                    backRef).withValues(values).build());
                }
            }
            

            // insert website
            for (TypeItem webSite : contact.getWebsiteList())
            {
                values.clear();
                if (rawContactID != 0)
                {
                    values.put(Data.RAW_CONTACT_ID, rawContactID);
                }
                values.put(Data.MIMETYPE, Website.CONTENT_ITEM_TYPE);
                // website
                if (!"null".equals(webSite.getData1()))
                {
                    values.put(Website.URL, webSite.getData1());
                }
                // website type
                if (!"null".equals(webSite.getData2()))
                {
                    values.put(Website.TYPE, webSite.getData2());
                }
                // website label
                if (!"null".equals(webSite.getData3()))
                {
                    values.put(Website.LABEL, webSite.getData3());
                }
                if (rawContactID != 0)
                {
                    operations.add(ContentProviderOperation.newInsert(dataUri)
                            .withValues(values).build());
                }
                else
                {
                    operations.add(ContentProviderOperation
                            .newInsert(dataUri)
                            .withValueBackReference(Data.RAW_CONTACT_ID,
                                    backRef).withValues(values).build());
                }
            }
            

            // add instant message
            for (TypeItem instantMessage : contact.getImList())
            {
                values.clear();
                if (rawContactID != 0)
                {
                    values.put(Data.RAW_CONTACT_ID, rawContactID);
                }
                values.put(Data.MIMETYPE, Im.CONTENT_ITEM_TYPE);
                // instant message
                if (!"null".equals(instantMessage.getData1()))
                {
                    values.put(Im.DATA, instantMessage.getData1());
                }
                // instant message protocol
                if (!"null".equals(instantMessage.getData2()))
                {
                    values.put(Im.PROTOCOL, instantMessage.getData2());
                }
                // instant message custom protocol
                if (!"null".equals(instantMessage.getData3()))
                {
                    values.put(Im.CUSTOM_PROTOCOL, instantMessage.getData3());
                }
                if(instantMessage.getIsPrimary()==1){
                    values.put(Im.IS_PRIMARY, instantMessage.getIsPrimary());
                }
                if (rawContactID != 0)
                {
                    operations.add(ContentProviderOperation.newInsert(dataUri)
                            .withValues(values).build());
                }
                else
                {
                    operations.add(ContentProviderOperation
                            .newInsert(dataUri)
                            .withValueBackReference(Data.RAW_CONTACT_ID,
                                    backRef).withValues(values).build());
                }
            }
            

            // insert email
            for (TypeItem email : contact.getEmailList())
            {
                values.clear();
                if (rawContactID != 0)
                {
                    values.put(Data.RAW_CONTACT_ID, rawContactID);
                }
                values.put(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
                // email data
                if (!"null".equals(email.getData1()))
                {
                    values.put(Email.DATA, email.getData1());
                }
                // email type
                if (!"null".equals(email.getData2()))
                {
                    values.put(Email.TYPE, email.getData2());
                }
                // email label
                if (!"null".equals(email.getData3()))
                {
                    values.put(Email.LABEL, email.getData3());
                }
                if (rawContactID != 0)
                {
                    operations.add(ContentProviderOperation.newInsert(dataUri)
                            .withValues(values).build());
                }
                else
                {
                    operations.add(ContentProviderOperation
                            .newInsert(dataUri)
                            .withValueBackReference(Data.RAW_CONTACT_ID,
                                    backRef).withValues(values).build());
                }
            }
            

            // insert notes
            for (TypeItem notes : contact.getNoteList())
            {
                values.clear();
                if (rawContactID != 0)
                {
                    values.put(Data.RAW_CONTACT_ID, rawContactID);
                }
                values.put(Data.MIMETYPE, Note.CONTENT_ITEM_TYPE);
                // notes
                if (!"null".equals(notes.getData1()))
                {
                    values.put(Note.NOTE, notes.getData1());
                }

                if (rawContactID != 0)
                {
                    operations.add(ContentProviderOperation
                            .newInsert(dataUri).withValues(values).build());
                }
                else
                {
                    operations.add(ContentProviderOperation.newInsert(dataUri)
                            .withValueBackReference(Data.RAW_CONTACT_ID,
                                    backRef).withValues(values).build());
                }
            }
            

            // add group
            for (TypeItem group : contact.getGroupList())
            {
                // Group membership is stored by row id, so each name is resolved to an id first:
                // cache, then lookup, then creation.
                String groupName = group.getData1();
                Long groupID = mGroupIDMap.get(groupName);
                if (groupID == null)
                {
                    // get group db id, create the group if it does not exist
                    groupID = GroupManager.getInstance().getGroupId(groupName, context);
                    // A lookup result of -1 means not found, so the group is created. If creation
                    // also returns -1, this membership is logged and skipped, and the contact's
                    // other rows are still added.
                    if (groupID == -1)
                    {
                        groupID = GroupManager.getInstance().createGroup(groupName, context);
                    }
                    if (groupID == -1)
                    {
                        LogEx.e("CloudRecoverContact2Provider", "add group failed");
                        continue;
                    }
                    else
                    {
                        // Only ids that resolved successfully are cached, so a failed name is
                        // tried again for the next contact that lists it.
                        mGroupIDMap.put(groupName, groupID);
                    }
                }
                
                values.clear();
                if (rawContactID != 0)
                {
                    values.put(Data.RAW_CONTACT_ID, rawContactID);
                }
                values.put(Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
                // group row id
                values.put(GroupMembership.GROUP_ROW_ID, groupID);
                if (rawContactID != 0)
                {
                    operations.add(ContentProviderOperation.newInsert(dataUri)
                            .withValues(values).build());
                }
                else
                {
                    operations.add(ContentProviderOperation
                            .newInsert(dataUri)
                            .withValueBackReference(Data.RAW_CONTACT_ID,
                                    backRef).withValues(values).build());
                }
            }
        }
        

        //insert picture
        if ((contact.getDataType() & 2) != 0)
        {
            values.clear();
            if (rawContactID != 0)
            {
                values.put(Data.RAW_CONTACT_ID, rawContactID);
            }
            values.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
            // The photo is written as the blob in Photo.PHOTO within the same batch as the other
            // rows.
            values.put(Photo.PHOTO, contact.getPic());
            if (rawContactID != 0)
            {
                operations.add(ContentProviderOperation.newInsert(dataUri)
                        .withValues(values).build());
            }
            else
            {
                operations.add(ContentProviderOperation.newInsert(dataUri)
                        .withValueBackReference(Data.RAW_CONTACT_ID, backRef)
                        .withValues(values).build());
            }
        }

        // Single-contact mode: this contact's operations are applied on their own, and only then
        // are new raw contact ids known.
        if (execFlag)
        {
            try
            {
                ContentProviderResult[] results = resolver.applyBatch(ContactsContract.AUTHORITY, operations);
                // ContentResolver.applyBatch returns results in operation order, so results[i]
                // belongs to operations.get(i). Only indexes whose operation is a remembered raw
                // contact insert are read.
                for (int i = 0; i < operations.size(); i++)
                {
                    ContentProviderOperation cpo = operations.get(i);
                    Long wxContactID = mContactOperationRawIDMap.get(cpo);
                    if (wxContactID != null)
                    {
                        // The result URI of a raw contact insert ends with the new row id, which
                        // parseId extracts.
                        long contactUriID = ContentUris.parseId(results[i].uri);
                        mContctRawIDMap.put(wxContactID, contactUriID);
                    }
                }
            }
            catch (Exception e)
            {
                // Any failure from the batch or the id mapping is rethrown with the cause
                // appended; the id map is not updated for the failed batch.
                throw new Exception("CloudRecoverContact2ProvideraddContact2Provider "
                                + "resolver.applyBatch(ContactsContract.AUTHORITY, ops)failed " + e);
            }
        }
        // Returns the list that was filled, which is the caller's own list when one was passed in.
        return operations;
    }

    /**
     * Convenience form that builds the operations for the whole list and applies them at once.
     */
    private ArrayList<ContentProviderOperation> addContacts2Provier(final Context context, final ArrayList<Contact> contactList)
            throws Exception
    {
        return addContacts2Provier(context, contactList, true, null);
    }

    /*
     * add contacts to local provider
     */
    private ArrayList<ContentProviderOperation> addContacts2Provier(final Context context,
                         final ArrayList<Contact> contactList, final boolean execFlag, final ArrayList<ContentProviderOperation>ops)
            throws Exception
    {
        final String TAG = "addContacts2Provier";
        LogEx.methodStart(tag, TAG);
        // Same precondition as addContact2Provider: without execution, the caller must supply the
        // list that collects the operations.
        if (!execFlag)
        {
            if (ops == null)
            {
                throw new Exception("CloudRecoverContact2ProvideraddContacts2Provier param error");
            }
        }
        LogEx.d(tag, "contactList.size() == " + contactList.size());

        ContentResolver resolver = context.getContentResolver();
        ArrayList<ContentProviderOperation> operations = ops;
        if (operations == null)
        {
            operations = new ArrayList<ContentProviderOperation>();
        }
        
        Contact contact;
        
        LogEx.d(tag, "-----------------------11111111111111111111111111");
        // Every contact appends to the same list, and each computes its backRef from the current
        // size. Example: contact A adds a raw insert plus 3 data rows at indexes 0–3, so contact
        // B's raw insert sits at 4 and B's rows back-reference 4.
        for (int i = 0;i<contactList.size(); i++)
        {
            contact = contactList.get(i);
            // Called with execution off, so nothing is written per contact; everything is applied
            // in the one batch below.
            addContact2Provider(context, contact, false, operations);
        }
        
        LogEx.d(tag, "-----------------------2222222222222222222222222222");
        if (execFlag)
        {
            LogEx.d(tag, "begin execute sql to add contacts");
            try
            {
                LogEx.d(tag, "-----------------------333333333333333333333333333333333");
                // One applyBatch covers every contact in the chunk. New raw contact ids are mapped
                // afterwards, so a later photo chunk for the same backup ids finds them in
                // mContctRawIDMap.
                ContentProviderResult[] results = resolver.applyBatch(ContactsContract.AUTHORITY, operations);
                for (int i = 0; i < operations.size(); i++)
                {
                    ContentProviderOperation cpo = operations.get(i);
                    Long wxContactID = mContactOperationRawIDMap.get(cpo);
                    if (wxContactID != null)
                    {
                        long contactUriID = ContentUris.parseId(results[i].uri);
                        mContctRawIDMap.put(wxContactID, contactUriID);
                    }
                }
                LogEx.d(tag, "-----------------------44444444444444444444444444444444444");
            }
            catch (Exception e)
            {
                // A failed chunk is rethrown, which ends recoverContact() and makes the worker
                // report failure.
                throw new Exception("CloudRecoverContact2ProvideraddContacts2Provier "
                                + "resolver.applyBatch(ContactsContract.AUTHORITY, ops)failed " + e);
            }
            
            LogEx.d(tag, "end execute sql to add contacts");
        }
        LogEx.methodEnd(tag, TAG);
        // Returns the combined list, whether or not it was applied.
        return operations;
    }
    
    /**
     * Posts instead of calling directly, so the listener runs on its Handler's thread. The state
     * is checked when the runnable runs, so a callback queued before stop() but run after it is
     * dropped.
     */
    private void onContactRecover2ProviderResult(final int code, final String message)
    {
        mContactRecover2ProviderListener.getCallbackHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mState != STATE_STOP)
                {
                    mContactRecover2ProviderListener.onContactRecover2ProviderResult(code, message);
                }
            }
        });
    }
    
    /**
     * Same posting and stop check as the result callback; it carries the running totals kept by
     * recoverContact().
     */
    private void onContactRecoverCount2Provider(final int contactCount,
            final boolean contactEnd, final int photoCount,
            final boolean photoEnd)
    {
        mContactRecover2ProviderListener.getCallbackHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mState != STATE_STOP)
                {
                    mContactRecover2ProviderListener.onContactRecoverCount2Provider(contactCount, contactEnd, photoCount, photoEnd);
                }
            }
        });
    }
    
    /**
     * Posted when the bulk delete of existing raw contacts has returned.
     */
    private void onDeleteContactFromProviderEnd()
    {
        mContactRecover2ProviderListener.getCallbackHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mState != STATE_STOP)
                {
                    mContactRecover2ProviderListener.onDeleteContactFromProviderEnd();
                }
            }
        });
    }
    
    /**
     * Posted just before the bulk delete starts.
     */
    private void onDeleteContactFromProviderStrat()
    {
        mContactRecover2ProviderListener.getCallbackHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mState != STATE_STOP)
                {
                    mContactRecover2ProviderListener.onDeleteContactFromProviderStrat();
                }
            }
        });
    }

    /**
     * Runs the whole recovery on the worker thread: resolve the Context, clear existing contacts,
     * then loop over chunks until the factory is empty or stop() is called. Exceptions propagate
     * to the worker, which reports failure.
     */
    final void recoverContact()
        throws Exception
    {
        final String TAG = "recoverContact()";
        LogEx.methodStart(tag, TAG);
        Context context = null;
        if (mContext != null)
        {
            context = mContext.get();
        }
        if (context == null)
        {
            throw new Exception("CloudRecoverContact2ProviderrecoverContact context is null");
        }

        // delete existing contacts, keeping those of the com.tencent.mm.account type
        onDeleteContactFromProviderStrat();
        // Deletes every raw contact whose account type differs from the one passed as the
        // argument, including those with no account type, among rows not already marked deleted.
        // This runs before any insert, so the restored contacts replace the old ones rather than
        // merging with them.
        context.getContentResolver().delete(RawContacts.CONTENT_URI, "(account_type != ? or account_type is null) and deleted = 0", 
        		new String[]{"com.tencent.mm.account"});
        onDeleteContactFromProviderEnd();
        
        int count = 0;
        int photoCount = 0;
        boolean contactEnd = false;
        
        // The state is checked only between chunks, so a stop() during a batch lets that batch
        // finish before the loop ends.
        while (mState != STATE_STOP)
        {
            // Takes up to 20 contacts per round; an empty result is treated as the end of input.
            ArrayList<Contact> contactList = mCloudRecoverContactFactory.eatContacts(20);
            LogEx.d(tag, "eatSize == " + contactList.size());
            if (contactList.size() == 0)
            {
                contactList = new ArrayList<Contact>();
                // The factory's own success flag decides the outcome: true gives
                // setFinishResult(true, 0, ""), false gives setFinishResult(false, 1, "").
                boolean cloudInitSuccess = mCloudRecoverContactFactory.isSuccess();
                int result = cloudInitSuccess ? 1 : 2;
               
                // Final progress report with both end flags true, sent before the finish result.
                onContactRecoverCount2Provider(count, true, photoCount, true);
                if (result == 1)
                {
                    setFinishResult(true, 0, "");
                }
                else
                {
                    setFinishResult(false, 1, "");
                }
                LogEx.methodEnd(tag, TAG);
                break;
            }
            // The first contact's type decides how the whole chunk is counted. Example: a chunk of
            // 20 with bit 1 adds 20 to count; a chunk of 20 with bit 2 adds 20 to photoCount and
            // sets contactEnd, which then stays true for all later reports.
            int dataType = contactList.get(0).getDataType();
            if ((dataType & 1) != 0)
            {
                count +=  contactList.size();
            }
            // photos arrive after the basic contact data is done
            if ((dataType & 2) != 0)
            {
                photoCount +=  contactList.size();
                contactEnd = true;
            }
            // A thrown batch failure leaves the loop here and skips the progress report below.
            addContacts2Provier(context, contactList);
            LogEx.d(tag, "count == " + count);
            LogEx.d(tag, "photoCount == " + photoCount);
            contactList.clear();
            // photoEnd stays false here; only the end-of-input branch reports it as true.
            onContactRecoverCount2Provider(count, contactEnd, photoCount, false);
        }
    }
    
    /**
     * Synchronized with isFinish() and isSuccess(). After stop() it does nothing, so no result is
     * reported for a stopped run; otherwise it records the outcome before posting the result
     * callback.
     */
    final synchronized void setFinishResult(boolean success, int code, String message)
    {
        LogEx.methodStart(tag, "setFinishResult()");
        LogEx.d(tag, "success == " + success + " code == " + Integer.toHexString(code) + " message == " + message);
        if (mState != STATE_STOP)
        {
            mFinish = true;
            mSuccess = success;
            onContactRecover2ProviderResult(code, message);
        }
    }

    /**
     * Also becomes true after the worker returns from recoverContact(), even when no result was
     * reported.
     */
    public synchronized boolean isFinish()
    {
        return mFinish;
    }
    
    public synchronized boolean isSuccess()
    {
        return mSuccess;
    }

    public void setListener(
            final ContactRecover2ProviderListener contactRecover2ProviderListener)
    {
        mContactRecover2ProviderListener = contactRecover2ProviderListener;
    }
    
    public void setRecoverContactFactory(CloudRecoverContactFactory cloudRecoverContactFactory)
    {
        mCloudRecoverContactFactory = cloudRecoverContactFactory;
    }

    /**
     * Each call sets STATE_START and spawns a new worker thread. Listener and factory must already
     * be set, because the worker uses them without checks.
     */
    public synchronized void start()
    {
        LogEx.methodStart(tag, "start()");
        mState = STATE_START;
        mWorkThread = new Thread()
        {
            public void run()
            {
                try
                {
                    // A stop() that lands before the worker begins makes it return at once,
                    // without deleting or inserting anything.
                    if (mState == STATE_STOP)
                    {
                        return;
                    }
                    // Holding the shared static lock keeps recoveries from several instances from
                    // running their delete and insert sequences at the same time.
                    synchronized (mDatabaseMUX)
                    {
                        recoverContact();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    LogEx.e(tag, "recoverContact e == " + e);
                    // Any exception becomes a failure result carrying the exception text, unless
                    // stop() has already been called.
                    setFinishResult(false, 1, e.toString());
                }
                // Set after recoverContact() returns or throws, without taking the object lock
                // that isFinish() uses; the field is volatile, so the write is still visible to
                // other threads.
                mFinish = true;
            }
        };
        mWorkThread.start();
    }

    /**
     * Takes effect only while started. It switches the state so the worker leaves its loop at the
     * next chunk and queued callbacks are dropped, and it clears the id and group caches. The
     * worker thread is not interrupted or joined.
     */
    public synchronized void stop()
    {
        LogEx.methodStart(tag, "stop()");
        if (mState == STATE_START)
        {
            mState = STATE_STOP;
            mContactOperationRawIDMap.clear();
            mContctRawIDMap.clear();
            mGroupIDMap.clear();
        }
    }
}
