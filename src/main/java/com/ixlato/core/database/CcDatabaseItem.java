package com.ixlato.core.database;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;

import nl.qbusict.cupboard.annotation.Column;

import timber.log.Timber;

/**
 * Base class for all database items that persist data locally or remotely. This contains a local and remote id.
 * The local id is the internal Android id or _id. The remote id is an id for a record that has it's data stored remotely.
 */
public abstract class CcDatabaseItem implements Parcelable {

    /**
     * Column name for the remote id in the local table. Over JSON the same field is sent and
     * received as "id" (REMOTE_ID).
     */
    public static final String REMOTE_ID_LOCAL = "remote_id";
    public static final String REMOTE_ID = "id";
    /**
     * Key that Serializer removes from the JSON tree, so the local row id never goes out with the
     * remote payload.
     */
    public static final String LOCAL_ID = "_id";

    @Expose
    @Column(REMOTE_ID_LOCAL)
    @SerializedName(REMOTE_ID)
    protected String remoteId;
    /**
     * Local row id. It is null until stored; hasLocalId treats null and any value of 0 or below as
     * not stored.
     */
    protected Long _id;

    public Long getLocalId() {
        return _id;
    }

    public void setLocalId(Long localId) {
        this._id = localId;
    }

    /**
     * Check if this object has a valid local id. An object needs to be stored in the local database before it's valid.
     *
     * @return True if the object contains a local id, false otherwise. Invalid ids are null or 0.
     */
    public boolean hasLocalId() {
        return _id != null && _id > 0;
    }

    /**
     * Get remote id with a long type.
     *
     * @return long type value of the remote id
     */
    public long getRemoteIdLong() {
        // A null, empty or non-numeric id gives -1, so "abc" gives -1 and "42" gives 42. A stored
        // "-1" cannot be told apart from a failure.
        if (TextUtils.isEmpty(remoteId)) {
            return -1;
        } else {
            try {
                return Long.parseLong(remoteId);
            } catch (NumberFormatException e) {
                return -1;
            }
        }
    }

    public String getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
    }

    /**
     * A null local id is written as 0, and the field itself becomes 0. readIdFromParcel turns 0
     * back into null and must read in the same order: long, then string.
     */
    protected void writeIdToParcel(Parcel dest) {
        if (_id == null) _id = 0L;
        dest.writeLong(_id);
        dest.writeString(remoteId);
    }

    protected void readIdFromParcel(Parcel in) {
        _id = in.readLong();
        if (_id == 0) {
            _id = null;
        }
        remoteId = in.readString();
    }

    /**
     * Parse the given string to a long.
     *
     * @param aString The string to parse.
     * @return 0 if the string is empty, -1 if something went wrong (invalid format).
     */
    public static long stringToLong(final String aString) {
        // Unlike getRemoteIdLong, empty input gives 0 and only bad input gives -1. For example, ""
        // gives 0, "12x" gives -1 and is logged, and "7" gives 7.
        final long result;
        try {
            result = !TextUtils.isEmpty(aString) ? Long.parseLong(aString) : 0;
        } catch (NumberFormatException e) {
            Timber.e(e, "Error converting string into long. String: %s", aString);
            return -1;
        }
        return result;
    }

    @Override
    public String toString() {
        return "CcDatabaseItem{" +
                "remoteId='" + remoteId + '\'' +
                ", _id=" + _id +
                '}';
    }


    public static class Serializer<T extends CcDatabaseItem> implements JsonSerializer<T> {
        @Override
        public JsonElement serialize(T src, Type typeOfSrc, JsonSerializationContext context) {
            // Serialize with a plain Gson instance and drop the local id, so the locally stored id is not included.
            final JsonElement jsonTree = new Gson().toJsonTree(src);
            // Uses a plain Gson rather than the context, because the context would call this
            // serializer again for the same type.
            jsonTree.getAsJsonObject().remove(LOCAL_ID);
            return jsonTree;
        }

        /**
         * The adapter is registered for exactly clazz. Subclasses or other item types serialized
         * by this Gson do not go through Serializer.
         */
        public static <T extends CcDatabaseItem> Gson createGsonInstance(final Class<T> clazz) {
            final GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(clazz, new Serializer<T>());
            return gsonBuilder.create();
        }
    }
}
