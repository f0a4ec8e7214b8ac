/*
 * Gson model for one page of images in a hairstyle group: a status and message wrapping a data
 * block that holds the group id and its item list.
 */
package me.elverex.ui.fragment.tuku;

import java.io.Serializable;
import java.util.ArrayList;

public class TukuDetailObject {
    public int status;
    public String message;
    public TukuDetailData data;

    @Override
    public String toString() {
        return "TukuDetailObject [status=" + status + ", message="
                + message + "]";
    }

    /**
     * Serializable so that an ArrayList of items can travel as an Intent extra, as TukuFragment
     * does when it opens the detail screen.
     */
    public static class TukuDetailItem implements Serializable {
        public String url;
        public String hairTypeId;
        public String id;
        public String thumbnail;
        public int favor_count;
        @Override
        public String toString() {
            return "TukuDetailItem [url=" + url + ", hairTypeId="
                    + hairTypeId + ", id=" + id + ", thumbnail="
                    + thumbnail + "]";
        }
    }

    public static class TukuDetailData {
        public String hairTypeId;
        public ArrayList<TukuDetailItem> hairList;

        @Override
        public String toString() {
            return "TukuDetailData [hairTypeId=" + hairTypeId
                    + ", hairList=" + hairList + "]";
        }
    }

}
