/*
 * Holds one process-wide config that wraps an implementation. getInstance throws
 * InvalidStateException until initialize has run. Each initialize call replaces the instance and
 * runs the implementation's setup hook.
 */
package com.yahoo.mobile.client.android.ecstore.stream.framework;

public class StreamSourceConfig
{
  private static StreamSourceConfig instance = null;
  StreamSourceConfig$StreamSourceConfigImpl impl = null;
  
  private StreamSourceConfig(StreamSourceConfig$StreamSourceConfigImpl configImpl)
  {
    impl = configImpl;
    impl.initialize();
  }
  
  public static StreamSourceConfig getInstance()
    throws InvalidStateException
  {
    if (instance == null) {
      throw new InvalidStateException("Stream config has not initialized.");
    }
    return instance;
  }
  
  public static void initialize(StreamSourceConfig$StreamSourceConfigImpl configImpl)
  {
    instance = new StreamSourceConfig(configImpl);
  }
}
