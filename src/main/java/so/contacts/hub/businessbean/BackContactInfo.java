/*
 * Mutable holder for one contact's name with lists of phone and email entries; its setters return
 * this so calls can be chained.
 */
package so.contacts.hub.businessbean;

import java.util.ArrayList;
import java.util.List;

public class BackContactInfo
{
    private String name;
    /**
     * Both lists start empty, so the getters return a non-null list until a setter replaces it.
     * The getters return the stored list itself, so callers that change it change this object.
     */
    private List<PhoneInfo> phoneList = new ArrayList<PhoneInfo>();
    private List<EmailInfo> email = new ArrayList<EmailInfo>();

    public BackContactInfo(String name)
    {
        this.name = name;
    }

    public List<EmailInfo> getEmail()
    {
        return email;
    }

    public String getName()
    {
        return name;
    }

    public List<PhoneInfo> getPhoneList()
    {
        return phoneList;
    }

    public BackContactInfo setEmail(List<EmailInfo> email)
    {
        this.email = email;
        return this;
    }

    public BackContactInfo setName(String name)
    {
        this.name = name;
        return this;
    }

    public BackContactInfo setPhoneList(List<PhoneInfo> phoneList)
    {
        this.phoneList = phoneList;
        return this;
    }

    @Override
    public String toString()
    {
        return "{name: " + name + ", number: " + phoneList + ", email: " + email + "}";
    }
}
