/*
 * Shows the contact's current note in an edit field with the cursor at its end. On save it trims
 * the text, writes it to the contacts provider through saveNote, copies it into the ContactsBean
 * and returns that bean with RESULT_OK. The back button returns RESULT_CANCELED and writes
 * nothing. The bean is read once in onCreate and shared by both click branches; onClick relies on
 * onCreate having set remarkEdit, which only happens when the extra was present.
 */
package so.contacts.hub.ui.person;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.Data;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import so.contacts.hub.R;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.core.ConstantsParameter;

/**
 * Edits the remark (the note) of a stored contact. The card opens it with request code 13 and the
 * contact in ConstantsParameter.CONTACTS; on save the note is written to the contact's note row
 * and the changed contact goes back under the same extra.
 */
public class ContactRemarkActivity extends Activity implements View.OnClickListener {

    private ContactsBean contact;

    private EditText remarkEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_remark_activity);

        // Without the contact extra there is nothing to edit, so the screen closes before any view
        // is bound, and contact and remarkEdit stay null.
        contact = (ContactsBean) getIntent().getSerializableExtra(ConstantsParameter.CONTACTS);
        if (contact == null) {
            finish();
            return;
        }

        ((TextView) findViewById(R.id.custom_title_textview)).setText(R.string.remark);
        findViewById(R.id.custom_title_back).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);

        remarkEdit = (EditText) findViewById(R.id.remark);
        if (contact.note != null) {
            remarkEdit.setText(contact.note);
            // Places the cursor after the existing text, e.g. a note of 5 characters puts it at
            // index 5, so typing appends to the note.
            remarkEdit.setSelection(contact.note.length());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.custom_title_back:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.save:
                // Because of trim, a note of only spaces is saved as the empty string.
                String note = remarkEdit.getText().toString().trim();
                // The provider is written before the bean changes, and the returned bean carries
                // the same trimmed text that was stored.
                saveNote(note);
                contact.note = note;
                Intent data = new Intent();
                data.putExtra(ConstantsParameter.CONTACTS, contact);
                setResult(RESULT_OK, data);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Updates the raw contact's note row, or inserts one when the contact has none yet.
     */
    private void saveNote(String note) {
        ContentResolver resolver = getContentResolver();
        String rawId = String.valueOf(contact.getRaw_contact_id());
        ContentValues values = new ContentValues();
        values.put(Note.NOTE, note);
        // Matches by raw contact id and the note MIME type, so every note row of that raw contact
        // gets the new text, including an empty text that clears it.
        int rows = resolver.update(Data.CONTENT_URI, values,
                Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?",
                new String[] { rawId, Note.CONTENT_ITEM_TYPE });
        // Zero updated rows means the raw contact has no note row yet. An empty note then inserts
        // nothing, so clearing a contact that never had a note leaves the provider untouched.
        if (rows <= 0 && note.length() > 0) {
            // The insert reuses values, which already holds the note text, and adds the two
            // columns that tie the new row to the raw contact and mark it as a note.
            values.put(Data.RAW_CONTACT_ID, contact.getRaw_contact_id());
            values.put(Data.MIMETYPE, Note.CONTENT_ITEM_TYPE);
            resolver.insert(Data.CONTENT_URI, values);
        }
    }
}
