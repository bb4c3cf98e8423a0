/*
 * Makes a list of CachedModel items parcelable. The element class name is written after the
 * parent's fields and before the items, so reading can look up that class's CREATOR by reflection
 * and rebuild the typed list. Reading must use the same order that writing uses.
 */
package com.obvezo.core.cache;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CachedList<CO extends CachedModel> extends CachedModel {

    @SuppressWarnings("rawtypes")
    public static final Parcelable.Creator<CachedList<CachedModel>> CREATOR = new CachedListCreator();

    protected ArrayList<CO> items;

    /**
     * Must be set before writeToParcel or equals runs; the no-argument constructor leaves it null,
     * which would throw there.
     */
    protected Class<? extends CachedModel> itemClass;

    public CachedList() {
        items = new ArrayList<CO>();
    }

    public CachedList(Parcel inParcel) {
        super(inParcel);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFromParcel(Parcel inParcel) {
        super.readFromParcel(inParcel);
        String itemClazz = inParcel.readString();
        try {
            // Field.get ignores its argument for the static CREATOR field. Any failure is only
            // printed, leaving itemClass and items as they were.
            itemClass = (Class<? extends CachedModel>) Class.forName(itemClazz);
            items = inParcel.createTypedArrayList((Parcelable.Creator<CO>) itemClass.getField("CREATOR").get(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized boolean equals(Object o) {
        if (o instanceof CachedList) {
            CachedList<CO> list = (CachedList<CO>) o;
            // Two lists are equal only when both the element class and the items match in order.
            return itemClass.equals(list.itemClass) && items.equals(list.items);
        }
        return false;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(itemClass.getCanonicalName());
        out.writeTypedList(items);
    }

}
