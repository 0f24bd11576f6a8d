package com.yahoo.mobile.client.android.libs.camera;

public final class R {
}
