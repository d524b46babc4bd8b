/*
 * Maps one glossary entry from JSON through Gson and lets it travel between Android components as
 * a Parcelable. The Parcel constructor and writeToParcel must handle the four fields in the same
 * order: id, word, definition, then keywords. Equality and the hash code cover all four fields,
 * and two null strings count as equal.
 */
package com.ixlato.lib.nchmc.glossary.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Glossary implements Parcelable {
    @SerializedName("id")
    @Expose
    private int remoteId;
    @SerializedName("word")
    @Expose
    private String word;
    @SerializedName("definition")
    @Expose
    private String definition;
    @SerializedName("keywords")
    @Expose
    private String keywords;


    public int getRemoteId() {
        return remoteId;
    }

    public String getWord() {
        return word;
    }

    public String getDefinition() {
        return definition;
    }

    public String getKeywords() {
        return keywords;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Swapping two string reads
     * would silently put, for example, the definition into word.
     */
    public Glossary(Parcel in) {
        remoteId = in.readInt();
        word = in.readString();
        definition = in.readString();
        keywords = in.readString();
    }



    /**
     * Android calls this to rebuild single instances and arrays from a Parcel. The Parcelable
     * contract requires it.
     */
    public static final Creator<Glossary> CREATOR = new Creator<Glossary>() {
        @Override
        public Glossary createFromParcel(Parcel in) {
            return new Glossary(in);
        }

        @Override
        public Glossary[] newArray(int size) {
            return new Glossary[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Gson can use this no-argument constructor when it builds an entry from JSON.
     */
    public Glossary() {
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.remoteId);
        parcel.writeString(this.word);
        parcel.writeString(this.definition);
        parcel.writeString(this.keywords);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Glossary)) return false;

        Glossary glossary = (Glossary) o;

        if (remoteId != glossary.remoteId) return false;
        // This comparison is null-safe: two null words match, while a null word and a non-null
        // word do not.
        if (word != null ? !word.equals(glossary.word) : glossary.word != null)
            return false;
        if (definition != null ? !definition.equals(glossary.definition) : glossary.definition != null)
            return false;
        return keywords != null ? keywords.equals(glossary.keywords) : glossary.keywords == null;
    }

    @Override
    public int hashCode() {
        // Starts from the int id and folds in each string with the multiplier 31, using 0 for
        // null. Objects that are equal therefore get equal hashes.
        int result = remoteId;
        result = 31 * result + (word != null ? word.hashCode() : 0);
        result = 31 * result + (definition != null ? definition.hashCode() : 0);
        result = 31 * result + (keywords != null ? keywords.hashCode() : 0);
        return result;
    }
}
