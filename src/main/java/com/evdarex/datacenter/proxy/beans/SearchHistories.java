/*
 * Keeps a list of search entries, each a text and a long time value, with the latest insert first,
 * and passes it between Android components as a Parcelable. The outer parcel holds the entries as
 * one typed array, and each entry writes its text then its time. Readers and writers must keep
 * that field order in step. The copy constructors duplicate every entry, so a copy can be edited
 * without touching its source.
 */
package com.evdarex.datacenter.proxy.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchHistories implements Parcelable {
     public static class SearchHistory implements Parcelable {
         private String content;
         private long time;

         public static final Parcelable.Creator<SearchHistory> CREATOR =
                 new Parcelable.Creator<SearchHistory>() {
                     public SearchHistory createFromParcel(Parcel in) {
                         return new SearchHistory(in);
                     }

                     public SearchHistory[] newArray(int size) {
                         return new SearchHistory[size];
                     }
                 };

         public SearchHistory() {
         }

         public SearchHistory(SearchHistory history) {
             content = history.content;
             time = history.time;
         }

         /**
          * Reads in the same order writeToParcel writes, string then long; swapping either side
          * would misread the parcel.
          */
         private SearchHistory(Parcel in) {
             content = in.readString();
             time = in.readLong();
         }

         @Override
         public int describeContents() {
             return 0;
         }

         public String getContent() {
             return content;
         }

         public long getTime() {
             return time;
         }

         public void setContent(String content) {
             this.content = content;
         }

         public void setTime(long time) {
             this.time = time;
         }

         @Override
         public void writeToParcel(Parcel dst, int flags) {
             dst.writeString(content);
             dst.writeLong(time);
         }
     }

    private List<SearchHistory> histories;

    public static final Parcelable.Creator<SearchHistories> CREATOR =
            new Parcelable.Creator<SearchHistories>() {
                public SearchHistories createFromParcel(Parcel in) {
                    return new SearchHistories(in);
                }

                public SearchHistories[] newArray(int size) {
                    return new SearchHistories[size];
                }
            };

    public SearchHistories() {
        histories = new ArrayList<>();
    }

    /**
     * Builds new entry objects rather than sharing them, so changing an entry's content or time in
     * the copy leaves src unchanged.
     */
    public SearchHistories(SearchHistories src) {
        histories = new ArrayList<>();
        for (SearchHistory history : src.histories) {
            histories.add(new SearchHistory(history));
        }
    }

    private SearchHistories(Parcel in) {
        // createTypedArray returns null when a negative length was written for a null array; the
        // empty list keeps histories non-null.
        final SearchHistory[] arr = in.createTypedArray(SearchHistory.CREATOR);
        if (arr == null) {
            histories = new ArrayList<>();
        } else {
            // Arrays.asList is fixed-size, so wrapping it in an ArrayList lets unshiftHistory
            // insert later without UnsupportedOperationException.
            histories = new ArrayList<>(Arrays.asList(arr));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<SearchHistory> getHistories() {
        return histories;
    }

    public void setHistories(List<SearchHistory> histories) {
        this.histories = histories;
    }

    /**
     * Inserts at index 0 and pushes the others back, so [a, b] becomes [c, a, b]; no duplicate
     * check or size limit is applied here.
     */
    public void unshiftHistory(SearchHistory history) {
        histories.add(0, history);
    }

    @Override
    public void writeToParcel(Parcel dst, int flags) {
        final SearchHistory[] arr = new SearchHistory[histories.size()];
        histories.toArray(arr);
        dst.writeTypedArray(arr, flags);
    }
}
