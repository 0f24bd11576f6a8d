/*
 * Declares a public final class with no members.
 */
package com.yahoo.platform.mobile.crt.service.push;

public final class PushMarker {
}
