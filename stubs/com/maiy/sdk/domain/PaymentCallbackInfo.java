// Stand-in for the channel SDK (see MaiySDKManager).
package com.maiy.sdk.domain;

public class PaymentCallbackInfo {
}
