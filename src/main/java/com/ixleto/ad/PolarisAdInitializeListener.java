package com.ixleto.ad;

/**
 * Polaris Ad Network Initialize Listener
 */
public interface PolarisAdInitializeListener {
	/**
	 * Polaris Ad Network 초기화가 성공 했을 경우 불리는 콜백.
	 */
	public abstract void onInitializeSuccess();

	/**
	 * Polaris Ad Network 초기화에 실패 했을 경우 불리는 콜백.
	 */
	public abstract void onFailedToInitialize(int errorCode, String errorMessage);
}
