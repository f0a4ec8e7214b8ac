/*
 * Fetches hairstyle-gallery data over HTTP and turns the JSON replies into the nested model
 * classes with Gson. requestTukuGroups posts the global parameters to the fixed group-list
 * endpoint. requestImagesUnderGroup posts them, plus paging fields, to a URL the caller gives and
 * parses a TukuDetailObject. Both return null when the post gives no response or Gson throws, so
 * callers must check for null.
 */
package me.elverex.ui.fragment.tuku;

import com.google.gson.Gson;

import java.util.ArrayList;

import me.elverex.App;
import me.elverex.http.HttpUtils;
import me.elverex.protocol.HttpServerUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TukuAgent {

    public static class TukuImage {
        public String url;
        public String id;
        public String thumbnail;
        public String hairTypeId;
    }

    public static class TukuGroup {
        public String hairType;
        public ArrayList<TukuImage> hairList;
        public String moreUrl;
    }

    /**
     * Gson fills these fields by name from the reply's status, message and data keys.
     */
    public static class TukuGroupList {
        public int status;
        public String message;
        public ArrayList<TukuGroup> data;

    }

    public static TukuGroupList requestTukuGroups() {
        String postdata = HttpUtils.getGlobalParamObject().toString();
        String response = HttpUtils.postMessage(HttpServerUtil.HTTP_SERVER+"/hairs/gethairlist/", postdata);
        Gson gson = new Gson();
        TukuGroupList res = null;

        if(response != null){
            try {
                res = gson.fromJson(response, TukuGroupList.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return res;
    }

    /**
     * Synchronized on the class, so only one page request runs at a time across threads.
     */
    public static synchronized TukuDetailObject requestImagesUnderGroup(String url, int curPageNum, int pageSize) {
        String response = getDetailRecomdResponse(url, App.uid, curPageNum, pageSize);
        TukuDetailObject res = null;
        if(response != null){
            try {
                Gson gson = new Gson();
                res = gson.fromJson(response, TukuDetailObject.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    private static String getDetailRecomdResponse(String url, String uid,
                                                  int pagenum, int pagesize) {
        // Adds the paging fields to the global parameters; if a put throws, the request still goes
        // out with whatever was set.
        JSONObject object = HttpUtils.getGlobalParamObject();
        try {
            object.put("curPageNum", pagenum);
            object.put("pageSize", pagesize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return HttpUtils.postMessage(url, object.toString());
    }

}
