/*
 * Parses a JSON object holding a version string and an array of tab entries into a ZixunTagData,
 * turns each entry's tab_id into an int and sorts the entries ascending by that int. getZixunTag
 * is the only code here that fills an instance; getPostData returns an empty JSON object.
 */
package me.elverex.ui.fragment.zixun2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 标签数据，格式如下：
 * {"tab_version":"0.0.3",
 * "tabs":
 * [{"tab_id":"24","tag_id":"news_yule","tag_desc":"娱乐"},
 * {"tab_id":"16","tag_id":"news_ent","tag_desc":"娱乐"},……
 * ]
 * }
 */
public class ZixunTagData {
    /**
     * This is an instance field, not a static one, and only seeds tab_version; getZixunTag
     * overwrites tab_version with optString even when the key is absent.
     */
    public final String DEFAULT_VERSION = "0.0.1";
    public String tab_version = DEFAULT_VERSION;
    public ArrayList<TagItem> tabs = new ArrayList<TagItem>();

    public static class TagItem {
        /**
         * Numeric form of tab_id, used only as the sort key; set to 0 when tab_id does not parse.
         */
        public int id;
        public String tab_id;
        public String tag_id;
        public String tag_desc;
        public String tag_displayurl;
    }

    public JSONObject getPostData() {
        return new JSONObject();
    }

    public static ZixunTagData getZixunTag(JSONObject jobj) {
        if (jobj == null) {
            // Null input gives a null result rather than an empty instance.
            return null;
        }
        ZixunTagData zixuntag = new ZixunTagData();
        zixuntag.tab_version = jobj.optString("tab_version");

        JSONArray jarr = jobj.optJSONArray("tabs");
        if (jarr != null && jarr.length() > 0) {
            int length = jarr.length();
            for (int i = 0; i < length; i++) {
                JSONObject jtag = jarr.optJSONObject(i);
                // Array elements that are not JSON objects are skipped, so tabs can be shorter
                // than the array.
                if (jtag != null) {
                    TagItem tag = new TagItem();
                    tag.tab_id = jtag.optString("tab_id");
                    tag.tag_id = jtag.optString("tag_id");
                    tag.tag_desc = jtag.optString("tag_desc");
                    tag.tag_displayurl = jtag.optString("tag_displayurl");
                    try {
                        // A tab_id of "24" gives 24; a non-numeric tab_id gives 0, which sorts it
                        // before every positive id.
                        tag.id = Integer.valueOf(tag.tab_id);
                    } catch (NumberFormatException e) {
                        tag.id = 0;
                        e.printStackTrace();
                    }
                    zixuntag.tabs.add(tag);
                }
            }
        }
        //sort tag
        for (int i = 0; i < zixuntag.tabs.size(); i++) {
            for (int j = i + 1; j < zixuntag.tabs.size(); j++) {
                if (zixuntag.tabs.get(i).id > zixuntag.tabs.get(j).id) {
                    TagItem temp = zixuntag.tabs.get(i);
                    zixuntag.tabs.set(i, zixuntag.tabs.get(j));
                    zixuntag.tabs.set(j, temp);
                }
            }
        }
        return zixuntag;
    }
}
