/*
 * Holds integer identifiers for views, used to find views declared in layouts.
 */
package com.yahoo.mobile.client.share.crashmanager;

/**
 * Fields are compile-time constants, so callers compiled against them keep the old numbers until
 * rebuilt.
 */
public final class R$id {
   public static final int HeaderRoot = 2131755966;
   public static final int headerImage = 2131755973;
   public static final int headerImageLeft = 2131755969;
   public static final int headerSubTitle = 2131755972;
   public static final int headerTitle = 2131755971;
   public static final int leftCancelButton = 2131755968;
   public static final int leftNavButton = 2131755967;
   public static final int rightCancelButton = 2131755976;
   public static final int rightNavButton = 2131755975;
   public static final int spinner = 2131755974;
   public static final int titleSubtitle = 2131755970;
}
