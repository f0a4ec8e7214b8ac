/*
 * Callback for hairstyle requests; onSucessed receives whichever BaseResponseList subtype the
 * request parsed.
 */
package me.elverex.protocol;

public interface IGetFaxingList {
	void onSucessed(BaseResponseList list);
	void onFailed(String message);
}
