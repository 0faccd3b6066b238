/*
 * Holds one promotion's dialog title, text and badge label flags.
 */
package com.youzan.sdk.hybrid.internal;

public class Promotion {
  public String key;
  public String value;
  public boolean enabled = true;
  public String label;
  public String tag;

  public boolean inDescription = false;
}
