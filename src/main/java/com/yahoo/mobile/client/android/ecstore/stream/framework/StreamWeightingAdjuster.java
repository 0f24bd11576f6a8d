/*
 * Keeps a per-source weight table seeded from a weighting config, while subclasses decide how
 * weights change after fetches.
 */
package com.yahoo.mobile.client.android.ecstore.stream.framework;

import com.yahoo.mobile.client.android.ecstore.stream.StreamSourceType;

import java.util.HashMap;
import java.util.Iterator;

public abstract class StreamWeightingAdjuster
{
  public HashMap<StreamSourceType, Float> weights = new HashMap<StreamSourceType, Float>();
  protected StreamWeightingConfig config;
  
  /**
   * refreshWeights runs here, before any subclass constructor body.
   */
  public StreamWeightingAdjuster(StreamWeightingConfig weightingConfig)
  {
    config = weightingConfig;
    refreshWeights();
  }
  
  public abstract void adjustWeight(StreamDataStore store, StreamSourceType type);
  
  public abstract HashMap<StreamSourceType, Float> computeWeights();
  
  /**
   * Clearing first drops types the config no longer lists; a null weight value throws when it is
   * unboxed.
   */
  public final void refreshWeights()
  {
    HashMap<StreamSourceType, Float> configWeights = config.getWeights();
    weights.clear();
    Iterator<StreamSourceType> iterator = configWeights.keySet().iterator();
    while (iterator.hasNext())
    {
      StreamSourceType type = iterator.next();
      weights.put(type, configWeights.get(type).floatValue());
    }
  }
  
  public abstract void onSourceFetched(StreamSourceType type);
}
