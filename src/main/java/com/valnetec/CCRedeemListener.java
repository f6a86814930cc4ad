/*
 * Receives CCRedeem's outcome on the main thread: either a returnId, or an error code with its
 * message.
 */
package com.valnetec;

public interface CCRedeemListener {
	void redeemSuccess(int returnId);

	void redeemFailed(int errorCode, String errorMsg);
}
