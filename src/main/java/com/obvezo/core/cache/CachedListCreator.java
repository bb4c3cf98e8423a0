/*
 * Parcel factory that CachedList.CREATOR uses: createFromParcel builds a list through the Parcel
 * constructor, and newArray returns a raw array cast to the generic type.
 */
package com.obvezo.core.cache;

import android.os.Parcel;
import android.os.Parcelable;

class CachedListCreator implements Parcelable.Creator<CachedList<CachedModel>> {

    public CachedList<CachedModel> createList(Parcel source) {
        return new CachedList<CachedModel>(source);
    }

    @SuppressWarnings("unchecked")
    public CachedList<CachedModel>[] createListArray(int size) {
        return new CachedList[size];
    }

    @Override
    public CachedList<CachedModel> createFromParcel(Parcel source) {
        return createList(source);
    }

    @Override
    public CachedList<CachedModel>[] newArray(int size) {
        return createListArray(size);
    }

}
