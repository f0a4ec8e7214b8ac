/*
 * Fetches news data from the server in two ways. getZixunList sends its request on a new
 * background thread and reports the parsed ZixunList through the IGetZixunList callback.
 * getZixunGroup blocks the calling thread and returns the parsed group directly, or null. Each
 * Gson or response error is caught and logged rather than thrown.
 */
package me.elverex.ui.fragment.zixun.protocol;

import android.util.Log;

import com.google.gson.Gson;

import me.elverex.http.HttpUtils;
import me.elverex.protocol.HttpServerUtil;
import me.elverex.protocol.ResponseProcess;
import me.elverex.ui.fragment.zixun.ZixunGroup;
import me.elverex.util.LogEx;

import org.json.JSONObject;

public class ZixunAgent
{
	public static String URL_ZIXUN_GROUP = HttpServerUtil.HTTP_SERVER
			+ "/zixun/fenlan_info/";

	/**
	 * Both callback methods run on the worker thread started here, not on the caller's thread, so
	 * any UI work inside them has to be posted back by the callback itself.
	 */
	public static void getZixunList(final String uid, final IGetZixunList aCallback)
	{
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                String url = HttpServerUtil.HTTP_SERVER + "/zixun/feedList/";
                String response = HttpUtils.getZixunList(url, uid);
                LogEx.d("TTT","response : " +response);
                String data = ResponseProcess.getData(response);
                LogEx.d("TTT","data : " +data);
                // onFailed is called when ResponseProcess.getData returns null or its data does not
                // parse into a list.
                if (data != null) {
                    try {
                        Gson gson = new Gson();
                        LogEx.d("TTT","ZixunList.class.getSimpleName() :  "+ZixunList.class.getSimpleName());
                        // Any exception inside this block ends in onFailed. That includes a null
                        // parse result, because calling getClass on it throws, and an exception
                        // thrown by onSucessed itself.
                        ZixunList list = gson.fromJson(data, ZixunList.class);
                        LogEx.d("TTT","ZixunList.class list : "+list.getClass().getCanonicalName());
                        aCallback.onSucessed(list);
                    } catch (Exception e) {
                        e.printStackTrace();
                        aCallback.onFailed();
                    }
                } else {
                    aCallback.onFailed();
                }
            }
        }).start();
	}

	/**
	 * Sends the POST on the calling thread and waits for the reply. It returns null when there is
	 * no response or when the body does not parse.
	 */
	public static ZixunGroup getZixunGroup()
	{
		JSONObject jo = HttpUtils.getGlobalParamObject();
		Log.e("TTT", jo.toString());
		String response = HttpUtils.postMessage(HttpServerUtil.HTTP_SERVER + "/zixun/fenlan_info/", jo.toString());
		ZixunGroup group = null;
		if (response != null)
		{
			try
			{
				Gson gson = new Gson();
				// The raw response is parsed as a whole here, unlike getZixunList, which first
				// unwraps it through ResponseProcess.getData.
				group = gson.fromJson(response, ZixunGroup.class);
				LogEx.d("TTT", group.toString());
			} catch (Exception err)
			{
				err.printStackTrace();
			}
		}
		return group;
	}

}
