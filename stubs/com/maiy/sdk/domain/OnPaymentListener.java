// Stand-in for the channel SDK (see MaiySDKManager).
package com.maiy.sdk.domain;

public interface OnPaymentListener {

	void paymentSuccess(PaymentCallbackInfo info);

	void paymentError(PaymentErrorMsg errorMsg);
}
