package com.evravan.android.payalGold;

import com.evravan.android.payalGold.net.NetworkCommunication;

/**
 * Shows the company's Contact page from the server, on the About screen's layout.
 */
public class ContactUs extends AboutUs {
	@Override
	protected String page() {
		return new NetworkCommunication().ContactFolder;
	}
}
