/*
 * Supplies a fetch size and a minimum count per source, plus a setup hook that StreamSourceConfig
 * runs when it wraps the implementation.
 */
package com.yahoo.mobile.client.android.ecstore.stream.framework;

import com.yahoo.mobile.client.android.ecstore.stream.StreamSourceType;

public abstract interface StreamSourceConfig$StreamSourceConfigImpl
{
  public abstract int getFetchSize(StreamSourceType type);
  
  public abstract int getMinCount(StreamSourceType type);
  
  public abstract void initialize();
}
