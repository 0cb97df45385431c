package com.priterex.android.essentialkit.features.deeplinkservices;

public interface IDeepLinkServices
{
	/**
	 * Receiver for deep links, called directly when set or later from the stored launch link.
	 */
	public interface IDeepLinkRequestListener
	{
		/**
		 * To be called when request to open deep link is received.
		 *
		 * @param deeplink Can be web or application link.
		 */
		void onOpen(String deeplink);
	}
}
