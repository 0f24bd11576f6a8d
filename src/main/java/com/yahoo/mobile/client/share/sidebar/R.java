package com.yahoo.mobile.client.share.sidebar;

public final class R {
}
