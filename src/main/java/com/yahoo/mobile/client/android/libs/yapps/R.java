package com.yahoo.mobile.client.android.libs.yapps;

public final class R {
}
