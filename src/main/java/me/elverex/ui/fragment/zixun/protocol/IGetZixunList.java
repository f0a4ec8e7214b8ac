/*
 * Callback pair that reports whether an asynchronous list fetch succeeded.
 */
package me.elverex.ui.fragment.zixun.protocol;

public interface IGetZixunList
{
	public void onSucessed(ZixunList list);
	public void onFailed();
}
