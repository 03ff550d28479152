package com.ixleto.ad;

/**
 * Interface to receive the result of notifying that an AD was completed.
 */
public interface PolarisAdNotifyAdCompleteListener {
	/**
	 * @param ctag	CTAG
	 */
	void onNotifyAdComplete(String ctag);
	
	/**
	 * @param ctag	CTAG
	 * @param statusCode status code of the failure
	 * @param description description of the failure
	 */
	void onFailedToNotifyAdComplete(String ctag, int statusCode, String description);
}
