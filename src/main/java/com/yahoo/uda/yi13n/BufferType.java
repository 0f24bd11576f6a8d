package com.yahoo.uda.yi13n;

/**
 * <p>{@code BufferType} defines constants for the type of event buffer.
 * Users pass the buffer type when the YI13N library is initialized.</p>
 */
public final class BufferType {

    /**
     * SQLITE uses the default sqlite database on Android.
     */
    public static final int SQLITE = 1;
    private static final int[] valuesArray = {SQLITE};

    /**
     * The class is final with a protected constructor, so only this package can create one.
     */
    protected BufferType() {
    }
}
