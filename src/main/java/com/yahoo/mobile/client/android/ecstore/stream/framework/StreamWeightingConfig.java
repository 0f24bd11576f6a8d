/*
 * Supplies the per-source weights that StreamWeightingAdjuster copies into its own table on each
 * refresh.
 */
package com.yahoo.mobile.client.android.ecstore.stream.framework;

import com.yahoo.mobile.client.android.ecstore.stream.StreamSourceType;

import java.util.HashMap;

public abstract interface StreamWeightingConfig
{
  public abstract HashMap<StreamSourceType, Float> getWeights();
}
