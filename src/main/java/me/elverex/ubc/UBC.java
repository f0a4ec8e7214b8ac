/*
 * Reports user actions to two analytics services at once: Baidu's StatService receives an event id
 * plus a label string, and Umeng's MobclickAgent receives an event id plus a one-entry map. Every
 * method is static, keeps no state and needs only a Context. statFragmentShow first turns a
 * MainActivity tab index into a localized page label; the other methods forward the caller's title
 * as the label.
 */
package me.elverex.ubc;

import android.content.Context;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import me.elverex.R;
import me.elverex.ui.fragment.MainActivity;

public class UBC {
    
    
    /**
     * Turns a tab index into a string-resource label and reports it as a "screen" event to both
     * services.
     */
    public static void statFragmentShow(Context ctx,int position) {
        
        // Starting value, so an index that matches no MainActivity constant still reports a
        // non-null label, the content_zixun text.
        String page=ctx.getString(R.string.content_zixun);
        
        switch (position) {
            case MainActivity.FRAMGE_ZIXUN:
                page = ctx.getString(R.string.content_zixun);
                break;
            case MainActivity.FRAMGE_USERSETTING:
                page = ctx.getString(R.string.content_user);
                break;
            case MainActivity.FRAMGE_RECOMD:
                page = ctx.getString(R.string.content_tuijian);
                break;
            case MainActivity.FRAMGE_ELVEREX:
                page = ctx.getString(R.string.content_paizhao);
                break;
            case MainActivity.FRAMGE_TUKU:
                page = ctx.getString(R.string.content_tuku);
                break; 
            default:
                break;
        }
        
        // A new map is built on each call, so labels from earlier calls are never carried into a
        // later Umeng event.
        Map<String,String> map = new HashMap<String,String>(); 
        
        StatService.onEvent(ctx, "screen", page);
        map.put("screen", page);
        MobclickAgent.onEvent(ctx, "screen", map);
    }
    
    public static void statZixunClick(Context ctx,String title){
        
        Map<String,String> map = new HashMap<String,String>(); 
        
        StatService.onEvent(ctx,"zixun", title );
        map.put("zixun", title);
        MobclickAgent.onEvent(ctx, "zixun", map);
    }
    
    public static void statTukuClick(Context ctx,String title){
        
        Map<String,String> map = new HashMap<String,String>(); 
        
        StatService.onEvent(ctx, "tuku", title );
        map.put("tuku", title);
        MobclickAgent.onEvent(ctx, "tuku", map);
    }
    
    public static void statImageFromeClick(Context ctx,String title){
        
        Map<String,String> map = new HashMap<String,String>(); 
        
        StatService.onEvent(ctx, "imgfrome", title);
        map.put("imgfrome", title);
        MobclickAgent.onEvent(ctx, "mojing", map);
    }
    
   
    /**
     * Unlike the sibling methods, the Umeng map key here is "result" rather than the event id.
     */
    public static void statMoJingClick(Context ctx,String title){
        
        Map<String,String> map = new HashMap<String,String>(); 
        
        StatService.onEvent(ctx,"mojing", title );
        map.put("result", title);
        MobclickAgent.onEvent(ctx, "mojing", map);
    }
    
    public static void statUserSettingClick(Context ctx,String title){
        
        Map<String,String> map = new HashMap<String,String>(); 
        
        StatService.onEvent(ctx,"user", title );
        map.put("user", title);
        MobclickAgent.onEvent(ctx, "user", map);
    }

}
