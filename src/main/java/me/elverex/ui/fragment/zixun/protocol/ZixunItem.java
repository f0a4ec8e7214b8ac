/*
 * Gson fills these public fields for one feed entry by matching JSON keys to the field names.
 */
package me.elverex.ui.fragment.zixun.protocol;

public class ZixunItem
{
	public  long id ;  
	public  String typeName;    
	public  String thumbnail;
	public  String title;    
	public  String url;
	
}
