// Stand-in for the Tapjoy SDK's purchase/reward action request (the Tapjoy SDK is not served here);
// this stand-in's content makes no such requests.
package com.tapjoy;

public interface TJActionRequest {
}
