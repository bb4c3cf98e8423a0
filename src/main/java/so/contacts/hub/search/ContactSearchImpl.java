/*
 * Searches phone contacts and social-network friends by the pinyin of their names, and by phone
 * number when the query is all digits. reload builds an index from each syllable's first letter to
 * Candidate entries. search looks up the query's first character, narrowMatches filters the
 * candidates one further character at a time, and the survivors are mapped back to contacts
 * through rawIdToIndex or snsKeyIndex. Duplicates are dropped with the seen sets, and the result
 * is sorted by pinyin. search and reload lock on the instance, and the loading flag makes search
 * return an empty list while a rebuild runs.
 */
package so.contacts.hub.search;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;

import com.google.gson.Gson;
import com.obvezo.core.bean.SnsUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.DataManager;
import so.contacts.hub.businessbean.ObjectItem;
import so.contacts.hub.businessbean.ShowContactsBean;
import so.contacts.hub.businessbean.impl.ContactsDBImpl;
import so.contacts.hub.core.Config;
import so.contacts.hub.helper.ContactsUtils;
import so.contacts.hub.helper.PinyinConverter;

public class ContactSearchImpl implements SearchEngine {

    /**
     * Used to reach DataManager and the contacts database during a rebuild.
     */
    private Context context;
    /**
     * 所有联系人
     */
    private List<ContactsBean> contacts;


    /**
     * Maps a raw contact id to its position in contacts and is replaced on each rebuild. Lookups
     * pass -1 as the default for ids not present. It is static, so all instances share it.
     */
    private static SparseIntArray rawIdToIndex = new SparseIntArray();

    /**
     * Key is sns_id followed directly by s_id, as text; value is the position in snsContacts.
     */
    private HashMap<String, Integer> snsKeyIndex = new HashMap<String, Integer>();

    /**
     * Each search makes a new list, so a caller may keep the returned list across queries.
     */
    private ArrayList<ContactsBean> results = new ArrayList<ContactsBean>();
    /**
     * new SET TO save SEEN RAW_IDS
     */
    private Set<Integer> seenRawIds = new HashSet<Integer>();
    /**
     * Does for social entries what seenRawIds does for contacts; all social entries carry raw id
     * 0, so they can't be told apart by raw id.
     */
    private Set<String> seenKeys = new HashSet<String>();

    /**
     * Single-character key mapped to every candidate that has that character right after a comma
     * in one of its parts; for example, a part ",li,ming" is listed under "l" and under "m".
     */
    private HashMap<String, ArrayList<Candidate>> pinyinIndex = new HashMap<String, ArrayList<Candidate>>();

    /**
     * Filled by loadSnsContacts; each entry has raw contact id 0.
     */
    private List<ContactsBean> snsContacts = new ArrayList<ContactsBean>();

    /**
     * Shared instance handed out by hasDualSim.
     */
    private static ContactSearchImpl instance;

    private PinyinComparator2 comparator = new PinyinComparator2(this);

    /**
     * loading is true from the start of reload2 until its rebuild finishes; search checks it to
     * return early.
     */
    public boolean dirty = false;
    public boolean loading = false;

    /**
     * Removes every occurrence of the delimiter, e.g. "12-34-5" with "-" gives "12345"; null gives
     * "". split takes a regular expression, so the delimiter is read as a pattern.
     */
    private String stripDelimiter(String input, String delimiter) {
        String result = "";
        if (input == null) {
            result = "";
        } else {
            StringBuilder sb = new StringBuilder();
            if (input != null && input.contains(delimiter)) {
                String[] components = input.split(delimiter);
                for (int i = 0; i < components.length; i++) {
                    sb.append(components[i]);
                }
                result = sb.toString();
            } else {
                result = input;
            }
        }
        return result;
    }

    /**
     * Finds contacts whose name pinyin matches the query. It takes the bucket for the query's
     * first character, narrows it with the remaining characters, then turns each surviving
     * candidate into a cloned contact carrying its matched word positions in matchLocs.
     */
    private ArrayList<ContactsBean> matchContacts(String query, int matchall) {
        ArrayList<ContactsBean> results = new ArrayList<ContactsBean>();
        ArrayList<Candidate> candidates = null;
        List<ContactsBean> contacts = new ArrayList<ContactsBean>();
        // Works on a snapshot copy of the contact list rather than the field itself.
        contacts.addAll(this.contacts);
        // Throws on an empty query, so callers must pass at least one character; search does.
        String firstChar = query.substring(0, 1);
        // Only matchall 0 looks anything up; any other value leaves candidates null and yields no
        // matches.
        switch (matchall) {
            case 0:
                candidates = pinyinIndex.get(firstChar);
                break;
        }
        long s = System.currentTimeMillis();
        Log.i("search_time", "for s time:" + s);
        if (candidates != null) {
            int n = candidates.size();
            if (n > 0) {

                // narrowMatches clears and refills the list it is given, so the bucket is cloned
                // first; without this the index bucket itself would be emptied. The clone is
                // shallow, so the field writes below land on the index's own Candidate objects.
                candidates = (ArrayList<Candidate>) candidates.clone();
                for (int i = 0; i < n; i++) {
                    // Each candidate starts with its own part index as the first matched position
                    // and the first query character as its matched prefix.
                    candidates.get(i).matchPositions = new ArrayList<Integer>();
                    candidates.get(i).matchPositions.add(candidates.get(i).index);
                    candidates.get(i).prefix = firstChar;
                }
            }
        }
        Log.i("search_time", "for e time:" + (System.currentTimeMillis() - s));

        narrowMatches(candidates, query, query.length());
        long s2 = System.currentTimeMillis();
        Log.i("search_time", "for2 s time:" + s2);
        if (candidates != null) {
            int n = candidates.size();
            if (n > 0) {
                for (int i = 0; i < n; i++) {
                    // type holds the raw contact id given at indexing; 0 marks a social entry,
                    // which is resolved through its own stored bean.
                    int raw_contact_id = candidates.get(i).type;

                    if (raw_contact_id == 0) {
                        ContactsBean item = (ContactsBean) candidates.get(i).contact;
                        String key = new StringBuilder().append(item.getSns_id()).append(item.getS_id()).toString();
                        // A contact can survive through several candidates; only the first is
                        // kept, so its matchPositions become matchLocs.
                        if (!seenKeys.contains(key)) {
                            seenKeys.add(key);
                            int index = snsKeyIndex.get(key);
                            if (index != -1) {
                                ContactsBean matched = snsContacts.get(index).clone();
                                switch (matchall) {
                                    case 0:
                                        matched.matchLocs = candidates.get(i).matchPositions;
                                        break;
                                }
                                results.add(matched);
                            }
                        }
                    } else {
                        if (!seenRawIds.contains(raw_contact_id)) {
                            seenRawIds.add(raw_contact_id);
                            int index = rawIdToIndex.get(raw_contact_id, -1);
                            if (index != -1) {
                                // The contact is cloned so that setting matchLocs does not change
                                // the shared list entry.
                                ContactsBean matched = contacts.get(index).clone();
                                switch (matchall) {
                                    case 0:
                                        matched.matchLocs = candidates.get(i).matchPositions;
                                        break;
                                }
                                results.add(matched);
                            }
                        }
                    }

                }
            }
        }
        Log.i("search_time", "for2 e time:" + (System.currentTimeMillis() - s2));

        // Each mobile number of a matched contact yields its own clone with mobile_number set, so
        // a contact with two mobile numbers appears twice and one with none is dropped.
        if (mobileOnly) {
            long s3 = System.currentTimeMillis();
            Log.i("search_time", "for3 s time:" + s3);
            ArrayList<ContactsBean> mobile_results = new ArrayList<ContactsBean>();
            for (ContactsBean c : results) {
                for (ObjectItem phone : c.getPhonesList()) {
                    String phoneNumber = ContactsUtils.formatPhoneNumber(phone.getData1());
                    if (ContactsUtils.isMobileNumber(phoneNumber)) {
                        ContactsBean mobileC = c.clone();
                        mobileC.mobile_number = phoneNumber;
                        mobile_results.add(mobileC);
                    }
                }
            }

            Log.i("search_time", "for3 e time:" + (System.currentTimeMillis() - s3));
            return mobile_results;
        } else {
            return results;
        }

    }

    /**
     * Creates the shared instance on first call with that call's context; later calls return it
     * and ignore their context.
     */
    public synchronized static ContactSearchImpl hasDualSim(Context context) {
        if (instance == null) {
            instance = new ContactSearchImpl(context);
        }
        return instance;
    }

    /**
     * Recursively filters candidates, consuming one query character per call; qLen stays the full
     * query length throughout. Example: with parts ",zhang" and ",san", query "zs", and prefix
     * "z", the next character 's' misses word 0, then ",s" is found in word 1. That records
     * positions [0, 1], which reaches qLen 2 and stops.
     */
    private static void narrowMatches(ArrayList<Candidate> candidates, String query, int qLen) {

        // Base case: one character left means the seeding in matchContacts already matched it.
        if (query.length() == 1)
            return;
        String str = query.substring(1, query.length());

        if (candidates != null) {

            int n = candidates.size();
            if (n > 0) {

                ArrayList<Candidate> oldCandidates = new ArrayList<Candidate>();
                oldCandidates.addAll(candidates);
                candidates.clear();

                // The builder keeps a leading comma so that contains only finds the prefix at a
                // syllable start; setLength(1) resets it to just the comma.
                StringBuilder wordBuilder = new StringBuilder(",");

                // The character this call tries to match next.
                char ch = str.charAt(0);

                for (int i = 0; i < n; i++) {

                    Candidate oldCandidate = oldCandidates.get(i).copy();

                    String[] cWords = oldCandidate.parts;
                    int cWordsLen = cWords.length;

                    // Counts misses: it becomes 1 after a hit or after a first miss.
                    int loopCount = 0;

                    // Scanning starts at the word the candidate last matched, so matches never
                    // move backwards.
                    for (int j = oldCandidate.index; j < cWordsLen; j++) {

                        wordBuilder.setLength(1);
                        wordBuilder.append(oldCandidate.prefix).append(ch);
                        String prefix = wordBuilder.toString();
                        // True when some syllable of word j begins with the text matched so far
                        // plus this character.
                        if (cWords[j].contains(prefix)) {

                            loopCount = 1;

                            String newPrefix = wordBuilder.substring(1, wordBuilder.length());

                            oldCandidate.prefix = newPrefix;
                            oldCandidate.index = j;

                            ArrayList<Integer> matchPositions = oldCandidate.matchPositions;
                            if (!matchPositions.contains(j)) matchPositions.add(j);

                            // the whole query matched within this one word
                            if (prefix.length() == qLen + 1) {
                                // The prefix includes the comma, so the whole query matched when
                                // its length is qLen + 1. For example, query "zh" against ",zhang"
                                // gives ",zh" of length 3.
                                matchPositions.clear();
                                matchPositions.add(Integer.valueOf(j));
                                candidates.add(oldCandidate.copy());
                                break;
                            }

                            // The copy records a match in this word; the loop goes on so that the
                            // working candidate can also try this character at the start of a
                            // later word, adding one copy per place it fits.
                            candidates.add(oldCandidate.copy());

                            // every query character already has its own matched word
                            if (matchPositions.size() == qLen) {
                                break;
                            }

                        } else {

                            // the part matched so far must end on a syllable of this word,
                            // otherwise the candidate is dropped
                            String currentPrefix = prefix.substring(0, prefix.length() - 1);
                            // Checked only once at least two characters have matched in this word
                            // (",z" alone is skipped). The run must end at a comma or at the
                            // word's end, e.g. "zhang" in ",zhang,san" passes.
                            if (currentPrefix.length() > 2) {
                                String extCurrentPrefix = currentPrefix + ",";
                                if (!cWords[j].contains(currentPrefix)
                                        || !cWords[j].contains(extCurrentPrefix) && !(cWords[j] + ",").contains(extCurrentPrefix)) {
                                    candidates.remove(oldCandidate);
                                    // Ending the scan here means no further copies of this
                                    // candidate are added from later words.
                                    break;
                                }
                            }

                            // A miss right after a hit ends the scan, as does a second miss before
                            // any hit; so at most one word is skipped ahead of the first match.
                            if (++loopCount >= 2) {
                                break;
                            }
                        }
                        // the next word is matched from its start
                        oldCandidate.prefix = "";
                    }
                }
            } else {
                // An empty list ends the recursion.
                return;
            }

            // Continues with the query minus its first character; each surviving copy already
            // carries the prefix the next character must extend.
            narrowMatches(candidates, str, qLen);
        }
    }

    /**
     * Keeps the context only; nothing is indexed until reload is called.
     */
    public ContactSearchImpl(Context context) {
        this.context = context;
    }

    /**
     * Adds a candidate to the pinyin index under the letter that follows
     * each comma of every part.
     *
     * @param parts
     * @param id
     * @param contact
     */
    private void indexContact(String[] parts, int id, ContactsBean contact) {

        // if id == 0, it means the candidate is sns_bean;
        if (id == 0) {

            int n = parts.length;

            HashMap<String, ArrayList<Candidate>> pinyinIndex = this.pinyinIndex;

            // Template candidate: its index is set per part, and a copy goes into the bucket for
            // every comma that is followed by a character.
            Candidate candidate = new Candidate();
            candidate.parts = parts;
            candidate.type = id;
            candidate.prefix = "";
            candidate.contact = contact;

            for (int i = 0; i < n; i++) {

                String s = parts[i];
                candidate.index = i;

                int r = 0;
                // r moves just past each comma; a comma at the very end of a part adds nothing.
                while ((r = s.indexOf(",", r)) != -1) {
                    r = r + 1;
                    if (r < s.length()) {

                        String c2 = String.valueOf(s.charAt(r));

                        ArrayList<Candidate> candidates = pinyinIndex.get(c2);
                        if (candidates == null) {
                            candidates = new ArrayList<Candidate>();
                            pinyinIndex.put(c2, candidates);
                        }
                        // A copy is stored because the template's index changes for each part; the
                        // copies still share the parts array.
                        candidates.add(candidate.copy());

                    }
                }
            }

        } else {
            // Same indexing as above, except contact is left null; these candidates are resolved
            // to contacts through rawIdToIndex.
            int n = parts.length;

            HashMap<String, ArrayList<Candidate>> pinyinIndex = this.pinyinIndex;

            Candidate candidate = new Candidate();
            candidate.parts = parts;
            candidate.type = id;
            candidate.prefix = "";

            for (int i = 0; i < n; i++) {

                String s = parts[i];
                candidate.index = i;

                int r = 0;
                while ((r = s.indexOf(",", r)) != -1) {
                    r = r + 1;
                    if (r < s.length()) {

                        String c2 = String.valueOf(s.charAt(r));

                        ArrayList<Candidate> candidates = pinyinIndex.get(c2);
                        if (candidates == null) {
                            candidates = new ArrayList<Candidate>();
                            pinyinIndex.put(c2, candidates);
                        }
                        candidates.add(candidate.copy());
                    }
                }
            }
        }

    }

    /**
     * For a digit query, finds contacts with a phone number containing the query once "-" is
     * removed. It keeps the first such phone per contact in match_phone, which holds the number as
     * stored.
     */
    private ArrayList<ContactsBean> removeSpacesAndDashes(String query) {
        ArrayList<ContactsBean> results = new ArrayList<ContactsBean>();
        List<ContactsBean> contacts = new ArrayList<ContactsBean>();
        contacts.addAll(this.contacts);
        int size = contacts.size();
        for (int i = 0; i < size; i++) {
            // Cloned so that writing match_phone leaves the shared contact untouched.
            ContactsBean item = contacts.get(i).clone();
            for (ObjectItem phone : item.getPhonesList()) {
                String num = stripDelimiter(phone.getData1(), "-");
                if (num.contains(query)) {
                    int raw_contact_id = item.getRaw_contact_id();
                    // seenRawIds is shared with matchContacts within one search, so a contact
                    // already found by name is not added again.
                    if (!seenRawIds.contains(raw_contact_id)) {
                        seenRawIds.add(raw_contact_id);
                        item.match_phone = phone.getData1();
                        results.add(item);
                        break;
                    }

                }
            }
        }
        return results;
    }


    /**
     * Returns the matches for a query, sorted by name pinyin; an empty query gives an empty list.
     */
    @Override
    public ArrayList<ContactsBean> search(String query) {
        // Checked before taking the lock, so a caller gets an empty list at once instead of
        // waiting on a rebuild.
        if (loading) {
            return new ArrayList<ContactsBean>();
        } else {
            synchronized (this) {
                long start = System.currentTimeMillis();
                results = new ArrayList<ContactsBean>();

                // Cleared once per search, so the name pass and the number pass share one set of
                // seen contacts.
                seenRawIds.clear();
                seenKeys.clear();

                if (query.length() > 0) {
                    results = matchContacts(query, 0);

                    // Number matches are appended after name matches, and the combined list is
                    // then sorted as a whole.
                    if (TextUtils.isDigitsOnly(query)) {
                        results.addAll(removeSpacesAndDashes(query));
                    }

                    Collections.sort(results, comparator);
                }
                Log.i("search", "time:" + (System.currentTimeMillis() - start));

                return results;
            }
        }
    }


    /**
     * Clears dirty first, because reload2 only rebuilds while dirty is still false.
     */
    @Override
    public void reload() {
        dirty = false;
        synchronized (this) {
            reload2();
        }
    }

    /**
     * When true, matchContacts returns one entry per mobile number instead of one per contact.
     */
    private boolean mobileOnly = false;

    public void setMobileOnly(boolean isMobileOnly) {
        mobileOnly = isMobileOnly;
    }

    /**
     * Reload Contacts
     */
    public void reload2() {
        // From here, search returns empty lists until loading is reset at the end of the rebuild.
        loading = true;

        // Clearing the index before re-adding contacts and social entries keeps stale candidates
        // out.
        pinyinIndex.clear();
        loadSnsContacts();

        // If dirty is true at this point, the rebuild is skipped and loading is not reset.
        if (!dirty) {

            if (contacts != null) {
                contacts.clear();
            } else {
                contacts = new ArrayList<ContactsBean>();
            }

            DataManager dataManager = DataManager.getInstance(context);
            synchronized (contacts) {

                // Uses the DataManager's cached list when it has entries; otherwise reads contacts
                // from the database.
                if (dataManager.getContactsAll() != null && dataManager.getContactsAll().size() != 0) {

                    synchronized (contacts) {
                        contacts.addAll(dataManager.getContactsAll());
                    }

                } else {
                    contacts.addAll(new ContactsDBImpl().readContacts(context));
                }
            }

            // A fresh map replaces the old one, so ids of removed contacts disappear.
            rawIdToIndex = new SparseIntArray();

            int size = contacts.size();
            for (int i = 0; i < size; i++) {

                ContactsBean contact = contacts.get(i);
                int raw_contact_id = contact.getRaw_contact_id();

                indexContact(PinyinConverter.getInstance().getPinyinArray(contact.getDisplay_name()), raw_contact_id, null);

                if (contacts.size() > 0) {
                    // SparseIntArray.append is fastest when keys arrive in increasing order and
                    // falls back to an ordinary put otherwise; a repeated raw id keeps the later
                    // position.
                    rawIdToIndex.append(raw_contact_id, i);
                }
            }

            snsKeyIndex.clear();
            for (int i = 0; i < snsContacts.size(); i++) {

                ContactsBean contact = snsContacts.get(i);
                int raw_contact_id = contact.getRaw_contact_id();

                indexContact(PinyinConverter.getInstance().getPinyinArray(contact.getDisplay_name()), raw_contact_id, contact);
                // Social entries have raw id 0, so indexContact stores each bean in its
                // candidates, and this key resolves them back to a position.
                snsKeyIndex.put(new StringBuilder().append(contact.getSns_id()).append(contact.getS_id()).toString(), i);
            }
            loading = false;
        }

    }

    /**
     * Rebuilds snsContacts from the stored social users. Three show flags decide which networks
     * are kept: sns_id 1, 2 and 3 match the three flags in order, and any other sns_id is ignored.
     */
    void loadSnsContacts() {
        snsContacts.clear();
        // showsetting holds the flags as JSON; an empty setting falls back to a default
        // ShowContactsBean.
        String showsetting = Config.getUser().showsetting;
        ShowContactsBean showSns;
        if (!TextUtils.isEmpty(showsetting)) {
            Gson gson = new Gson();
            showSns = gson.fromJson(showsetting, ShowContactsBean.class);
        } else {
            showSns = new ShowContactsBean();
        }
        // No social users are fetched unless at least one flag is set.
        if (showSns.showSina || showSns.showTencent || showSns.showRenren) {
            List<SnsUser> snsUserAll = DataManager.getInstance(context)
                    .getSnsUserAll();
            if (snsUserAll != null && snsUserAll.size() > 0) {
                for (SnsUser snsUser : snsUserAll) {
                    switch (snsUser.sns_id) {
                        case 1:
                            if (showSns.showSina) {

                                ContactsBean b = new ContactsDBImpl();
                                // Raw id 0 is what marks an entry as social in indexContact and
                                // matchContacts.
                                b.setRaw_contact_id(0);
                                b.setDisplay_name(snsUser.getName());
                                b.setName_pinyin(PinyinConverter.getInstance().toPinyin(snsUser.getName()));
                                // The sort key is the upper-cased first pinyin letter; an empty
                                // pinyin sorts under "#".
                                b.setSort_key(TextUtils.isEmpty(b.getName_pinyin()) ? "#"
                                        : b.getName_pinyin().substring(0, 1).toUpperCase());
                                b.setProfile_image_url(snsUser.profile_image_url);
                                b.setS_id(snsUser.s_id);
                                b.setSns_id(1);
                                snsContacts.add(b);
                            }
                            break;
                        case 2:
                            if (showSns.showTencent) {

                                ContactsBean b = new ContactsDBImpl();
                                b.setRaw_contact_id(0);
                                b.setDisplay_name(snsUser.getName());
                                b.setName_pinyin(PinyinConverter.getInstance().toPinyin(snsUser.getName()));
                                b.setSort_key(TextUtils.isEmpty(b.getName_pinyin()) ? "#"
                                        : b.getName_pinyin().substring(0, 1).toUpperCase());
                                b.setProfile_image_url(snsUser.profile_image_url);
                                b.setS_id(snsUser.s_id);
                                b.setSns_id(2);
                                snsContacts.add(b);
                            }
                            break;
                        case 3:
                            if (showSns.showRenren) {

                                ContactsBean b = new ContactsDBImpl();
                                b.setRaw_contact_id(0);
                                b.setDisplay_name(snsUser.getName());
                                b.setName_pinyin(PinyinConverter.getInstance().toPinyin(snsUser.getName()));
                                b.setSort_key(TextUtils.isEmpty(b.getName_pinyin()) ? "#"
                                        : b.getName_pinyin().substring(0, 1).toUpperCase());
                                b.setProfile_image_url(snsUser.profile_image_url);
                                b.setS_id(snsUser.s_id);
                                b.setSns_id(3);
                                snsContacts.add(b);
                            }
                            break;
                    }
                }
            }
        }
    }

    /**
     * True when the index is missing or has no keys, e.g. before the first reload.
     */
    public boolean isIndexEmpty() {
        return pinyinIndex == null || pinyinIndex.size() == 0;
    }

}
