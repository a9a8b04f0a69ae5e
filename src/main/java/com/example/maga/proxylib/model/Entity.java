package com.example.maga.proxylib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Base of the models: Parcelable and Serializable; subclasses write their own fields.
 */
public abstract class Entity implements Parcelable, Serializable {

    @Override
    public int describeContents() {
        // No file descriptors go into the parcel.
        return 0;
    }

    /**
     * Writes nothing; a subclass with state must override this.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
