package com.yahoo.uda.yi13n;

/**
 * Which identifier the device id was made from; sent as "_uuidsrc" shifted down by one.
 */
final class UuidSource {
    static final int MAC_ADDRESS = 1;
    static final int SERIAL = 2;
    static final int ANDROID_ID = 3;
    static final int GENERATED_UUID = 4;
    static final int ADVERTISER_ID = 5;

    private UuidSource() {
    }
}
