/*
 * Parcel form of the header shared by cached models. The no-argument constructor stamps the store
 * time; the Parcel constructor restores the stored time, so a round trip keeps when the model was
 * first stored.
 */
package com.obvezo.core.cache;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A model that can be kept in a cache as a parcel: its id and the time it was stored. Subclasses
 * write their own fields after these and read them back in the same order.
 */
public abstract class CachedModel implements Parcelable {

    protected String id;
    protected long transactionTimestamp;

    public CachedModel() {
        transactionTimestamp = System.currentTimeMillis();
    }

    public CachedModel(Parcel inParcel) {
        readFromParcel(inParcel);
    }

    public void readFromParcel(Parcel inParcel) {
        // The order must match writeToParcel: the string first, then the long.
        id = inParcel.readString();
        transactionTimestamp = inParcel.readLong();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeLong(transactionTimestamp);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
