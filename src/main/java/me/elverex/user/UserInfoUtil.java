/*
 * Persists a user-info JSON string to the file named by ElverexConfig.sSaveUserFilename and parses
 * it into UserInfo. saveUserInfo writes the raw string and returns it parsed. initUserInfo reads
 * the whole file back and parses it, returning null when the file can't be read. clearUserInfo
 * drops both the in-memory copy in ElverexConfig.userInfo and the file.
 */
package me.elverex.user;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import me.elverex.ElverexConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoUtil {

	public static String FILE_NAME = ElverexConfig.sSaveUserFilename;
	
	/**
	 * Missing top-level keys become "" through optString. A missing "user" object leaves username
	 * and email null. Text that is not a JSON object throws JSONException.
	 */
	public static UserInfo getUserInfo(String data) throws JSONException{
		
		UserInfo userinfo = new UserInfo();
		JSONObject obj = new JSONObject(data);
		
		userinfo.outdate = obj.optString("outdate");
		userinfo.sessionid = obj.optString("sessionid");
		
		JSONObject user = obj.optJSONObject("user");
		if(user != null){
			userinfo.user.username = user.optString("username");
			userinfo.user.email = user.optString("email");
		}
		
		return userinfo;
	} 
	
	
	/**
	 * Creates the save folder first so a later save can create the file. A missing or unreadable
	 * file returns null, while bad content throws.
	 */
	public static UserInfo initUserInfo() throws JSONException{
		UserInfo info = null;
		File folder = new File(ElverexConfig.sSaveUserFold);
		if(folder.exists() == false){
			folder.mkdirs();
		}
		
		File file = new File(FILE_NAME);
		String data;
		FileInputStream fin = null;
		try {
			fin = new FileInputStream(file);
			// The buffer is sized from available() and filled by one read. For an empty file both
			// are 0, data becomes "", and parsing it throws JSONException.
			byte[] buffer = new byte[fin.available()];
			
			int len = fin.read(buffer);
			data = new String(buffer,0,len,"utf-8");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return info;
		} catch (IOException e) {
			e.printStackTrace();
			return info;
		} finally {
			closeQuietly(fin);
		}
		// Parsing happens after the finally block has closed the stream, so a JSONException
		// reaches the caller with no file left open.
		info = getUserInfo(data);
		return info;
	}
	
	/**
	 * 将用户信息保存到本地.
	 */
	public static UserInfo saveUserInfo(String data) throws JSONException{
		File file = new File(FILE_NAME);
		if(!file.exists()){
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		FileOutputStream fou = null;
		// Write failures are only logged, so the method still returns the parsed data even when
		// nothing reached the file.
		try {
			fou = new FileOutputStream(file);
			fou.write(data.getBytes());
			fou.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(fou);
		}
		
		return getUserInfo(data);
	}
	
	public static void clearUserInfo(){
		// Clears the cached session before deleting the file, so the in-memory copy is gone even
		// if no file exists.
		ElverexConfig.userInfo = null;
		File file = new File(FILE_NAME);
		if(file.exists()){
			file.delete();
		}
	}
	
	/** Closes a stream on every path; a failed close is only logged. */
	private static void closeQuietly(Closeable stream){
		if(stream != null){
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
}
