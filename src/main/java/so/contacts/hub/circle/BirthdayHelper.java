/*
 * Turns the birthdays stored with contacts into list rows: each birthday is parsed to
 * milliseconds, measured against today's local midnight and sorted by the days remaining. Every
 * per-row value (days, age, weekday and label) is computed through nextBirthday, which moves the
 * birth month and day onto this year or the next, so all of them agree on the same date.
 * groupBirthdaysByLabel expects the list that getBirthdayList returned and records where each
 * label's section starts. Only one instance exists, and it keeps no state.
 */
package so.contacts.hub.circle;

import android.content.Context;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import so.contacts.hub.R;
import so.contacts.hub.businessbean.BirthdayBean;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.DataManager;
import so.contacts.hub.businessbean.ObjectItem;
import so.contacts.hub.businessbean.impl.ContactsDBImpl;

/**
 * 生日提醒：读取通讯录中的生日，计算下次生日、年龄和分组标签。
 * 生日字符串可以是"yyyy-MM-dd"、不带年份的"--MM-dd"，或毫秒数。
 */
public class BirthdayHelper {

    private static BirthdayHelper instance;

    public static synchronized BirthdayHelper getInstance() {
        if (instance == null) {
            instance = new BirthdayHelper();
        }
        return instance;
    }

    private BirthdayHelper() {
    }

    /**
     * 通讯录中有生日的联系人，按距下次生日的天数排序
     */
    public List<BirthdayBean> getBirthdayList(Context context) {
        List<BirthdayBean> list = new ArrayList<BirthdayBean>();
        // The map key also looks up the loaded contact, so the row can show that contact's first
        // phone number.
        Map<Integer, BirthdayBean> birthdays = ContactsDBImpl.getBirthdayContacts(context);
        Map<Integer, ContactsBean> contacts = DataManager.getInstance(context).getId2ContactMap();
        for (Map.Entry<Integer, BirthdayBean> entry : birthdays.entrySet()) {
            BirthdayBean bean = entry.getValue();
            long millis = parseBirthdayToMillis(bean.getBirthday());
            // A birthday string that cannot be parsed leaves its contact out of the list entirely.
            if (millis == -1) {
                continue;
            }
            bean.setIntervalDay(getDaysUntilBirthday(millis));
            // When the contact map is null or lacks the id, the row is still listed, only without
            // a contact or phone number.
            ContactsBean contact = contacts != null ? contacts.get(entry.getKey()) : null;
            if (contact != null) {
                bean.setContactsBean(contact);
                List<ObjectItem> phones = contact.getPhonesList();
                if (phones != null && phones.size() > 0) {
                    bean.setPhoneNum(phones.get(0).getData1());
                }
            }
            list.add(bean);
        }
        Collections.sort(list);
        return list;
    }

    /**
     * 分组标签 -> 该组第一行的位置；list须已按下次生日排序
     */
    public Map<String, Integer> groupBirthdaysByLabel(Context context, List<BirthdayBean> list) {
        Map<String, Integer> firstRows = new LinkedHashMap<String, Integer>();
        if (list == null) {
            return firstRows;
        }
        for (int i = 0; i < list.size(); i++) {
            BirthdayBean bean = list.get(i);
            if (bean == null) {
                continue;
            }
            // Labels keep the order in which they first appear, so with a sorted list each label
            // appears once, in the order today, this week, this month, later. The index i also
            // counts skipped null entries, so it stays a real list position.
            String label = getBirthdayLabel(context, parseBirthdayToMillis(bean.getBirthday()));
            if (!firstRows.containsKey(label)) {
                firstRows.put(label, i);
            }
        }
        return firstRows;
    }

    /**
     * 出生日期的毫秒数；没有年份时取今年；无法解析时返回-1
     */
    public long parseBirthdayToMillis(String birthday) {
        if (TextUtils.isEmpty(birthday)) {
            return -1;
        }
        String text = birthday.trim();
        // An all-digit string is taken as epoch milliseconds as it stands, with no date parsing.
        if (TextUtils.isDigitsOnly(text)) {
            return Long.parseLong(text);
        }
        try {
            Calendar calendar = Calendar.getInstance();
            // A string without a year parses into 1970, so the current year is read first and set
            // back afterwards. For example, "--03-15" becomes 15 March of this year at local
            // midnight.
            if (text.startsWith("--")) {
                int year = calendar.get(Calendar.YEAR);
                calendar.setTime(new SimpleDateFormat("--MM-dd", Locale.US).parse(text));
                calendar.set(Calendar.YEAR, year);
            } else {
                // A full date keeps its own year, which getAge needs in order to count years.
                calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(text));
            }
            return calendar.getTimeInMillis();
        } catch (ParseException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /** 下次生日（今天也算）当天零点 **/
    private Calendar nextBirthday(long birthMillis) {
        Calendar birth = Calendar.getInstance();
        birth.setTimeInMillis(birthMillis);
        // Working from today's midnight makes the comparison ignore the time of day, so a birthday
        // today counts as upcoming and gives 0 days.
        Calendar today = startOfToday();
        Calendar next = (Calendar) today.clone();
        next.set(Calendar.MONTH, birth.get(Calendar.MONTH));
        // The day is the smaller of the birth day and the month's last day, so for example 31 in a
        // 30-day month gives the 30th.
        next.set(Calendar.DAY_OF_MONTH, Math.min(birth.get(Calendar.DAY_OF_MONTH),
                next.getActualMaximum(Calendar.DAY_OF_MONTH)));
        // If the date has already passed this year, the year moves forward and the month and day
        // are set again, because the month's length, such as February's, can differ from one year
        // to the next.
        if (next.before(today)) {
            next.add(Calendar.YEAR, 1);
            next.set(Calendar.MONTH, birth.get(Calendar.MONTH));
            next.set(Calendar.DAY_OF_MONTH, Math.min(birth.get(Calendar.DAY_OF_MONTH),
                    next.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
        return next;
    }

    private Calendar startOfToday() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today;
    }

    /** 距下次生日的天数，今天为0 **/
    public int getDaysUntilBirthday(long birthMillis) {
        // Both ends sit at local midnight. Rounding absorbs the hour a daylight-saving change adds
        // or removes; for example, 23 hours over 24 rounds to 1 day.
        long diff = nextBirthday(birthMillis).getTimeInMillis() - startOfToday().getTimeInMillis();
        return (int) Math.round(diff / (24 * 60 * 60 * 1000.0));
    }

    /** 下次生日时的周岁 **/
    public int getAge(long birthMillis) {
        Calendar birth = Calendar.getInstance();
        birth.setTimeInMillis(birthMillis);
        // Gives the age reached on the next birthday: birth year Y with the next birthday in Y+35
        // gives 35. Year-less strings were given the current year, so they yield 0 or 1. A
        // negative result from a birth year in the future is raised to 0.
        int age = nextBirthday(birthMillis).get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        return age < 0 ? 0 : age;
    }

    /** 下次生日是星期几 **/
    public String getWeekdayName(long birthMillis) {
        // Gives the weekday name in the device locale, taken from the coming birthday rather than
        // from the birth date.
        return new SimpleDateFormat("EEEE", Locale.getDefault()).format(nextBirthday(birthMillis)
                .getTime());
    }

    /** 下次生日在7天以内（含今天） **/
    public boolean isWithinNextWeek(long birthMillis) {
        // Days 0 through 6 count, so a birthday exactly seven days ahead is excluded.
        return getDaysUntilBirthday(birthMillis) < 7;
    }

    /** 分组标签：今天、一周内、一月内、以后 **/
    public String getBirthdayLabel(Context context, long birthMillis) {
        int days = getDaysUntilBirthday(birthMillis);
        // 0 days is today, 1 to 6 is this week, 7 to 30 is this month, and 31 or more is later;
        // for example, 12 days gives the this-month label.
        if (days == 0) {
            return context.getString(R.string.birthday_label_today);
        } else if (days < 7) {
            return context.getString(R.string.birthday_label_this_week);
        } else if (days < 31) {
            return context.getString(R.string.birthday_label_this_month);
        }
        return context.getString(R.string.birthday_label_later);
    }
}
