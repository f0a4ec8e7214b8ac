package me.elverex.ui.favor;

import com.google.gson.Gson;

import me.elverex.http.HttpUtils;
import me.elverex.protocol.HttpServerUtil;

public class FavorAgent {
    
    /**
     * Fixed once, when this class first loads, from whatever HTTP_SERVER holds at that moment;
     * sendFavor reads HTTP_SERVER on each call instead.
     */
    public static final String FAVOR_SERVER = HttpServerUtil.HTTP_SERVER + "/hairs/favor/"; 

    /**
     * Returns null when there is no reply or the reply cannot be parsed.
     */
    public static FavorResult sendFavor(String id) {
        String data = HttpUtils.getGlobalParamObject().toString();
        String value = HttpUtils.post(HttpServerUtil.HTTP_SERVER + "/hairs/favor/" + id, data);
        FavorResult result = null;
        if(value != null) {
            Gson gson = new Gson();
            try {
                result = gson.fromJson(value, FavorResult.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        return result;
    }
}
