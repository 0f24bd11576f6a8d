/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.yahoo.platform.mobile.push.pdu;

class KeepAliveRsp$1 {
}
