package com.ixleto.ad;

/**
 * Interface to receive the result of notifying that a funnel was completed.
 */
public interface PolarisAdNotifyFunnelCompleteListener {
	/**
	 * @param funnelId	Identification of funnel
	 */
	void onNotifyFunnelComplete(int funnelId);
	
	/**
	 * @param funnelId	Identification of funnel
	 * @param statusCode status code of the failure
	 * @param description description of the failure
	 */
	void onFailedToNotifyFunnelComplete(int funnelId, int statusCode, String description);
}
