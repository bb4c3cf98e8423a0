/*
 * Mutable holder for one contact: a name plus lists of phone entries, typed ImportProgress, and
 * EmailItem entries, both starting empty and replaceable through chainable setters.
 */
package so.contacts.hub.ui.contacts;

import java.util.ArrayList;
import java.util.List;

public class ContactEntry {

    final SelectContactsShow show;
    private String name;
    private List<ImportProgress> numbers;
    private List<EmailItem> emails;

    public ContactEntry(SelectContactsShow show, String name) {
        this.show = show;
        this.numbers = new ArrayList<ImportProgress>();
        this.emails = new ArrayList<EmailItem>();
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Stores the caller's list reference without copying it, so later changes to that list show
     * here; returns this for chaining.
     */
    public ContactEntry setNumbers(List<ImportProgress> numbers) {
        this.numbers = numbers;
        return this;
    }

    public List<ImportProgress> getNumbers() {
        return numbers;
    }

    public ContactEntry setEmails(List<EmailItem> emails) {
        this.emails = emails;
        return this;
    }

    public List<EmailItem> getEmails() {
        return emails;
    }

    @Override
    public String toString() {
        // Embeds each list's own toString, so a fresh entry named A prints {name: A, number: [],
        // email: []}.
        return "{name: " + name + ", number: " + numbers + ", email: " + emails + "}";
    }
}
