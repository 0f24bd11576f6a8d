/*
 * Holds integer identifiers for style resources applied to views through the Android resource
 * system.
 */
package com.yahoo.mobile.client.share.crashmanager;

/**
 * Fields are compile-time constants, so callers get these numbers copied in when compiled.
 */
public final class R$style {
   public static final int HavHeaderTitleBaseStyle = 2131493120;
   public static final int NavHeaderLeftTitleImageStyle = 2131493121;
   public static final int NavHeaderTitleHighlightedStyle = 2131493122;
   public static final int NavHeaderTitleImageStyle = 2131493123;
   public static final int NavHeaderTitleStyle = 2131493124;
   public static final int RightNavButtonStyle = 2131493126;
}
