package com.yahoo.mobile.client.android.oauth;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
}
