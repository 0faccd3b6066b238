/*
 * Value object for one SKU option: a dimension id and name plus an option id and name, built
 * directly or from JSON.
 */
package com.youzan.sdk.hybrid.internal;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuAttr {

  public int kid;
  public int vid;
  public String kDesc;
  public String vDesc;

  public SkuAttr(int kid, String kDesc, int vid, String vDesc) {
    this.kid = kid;
    this.kDesc = kDesc;
    this.vid = vid;
    this.vDesc = vDesc;
  }

  public SkuAttr(JSONObject o) throws JSONException {
    // A null object leaves both ids at 0 and both names null.
    if (null == o) return;
    // Missing keys give id 0 and, through optString, empty names.
    this.kid = o.optInt("kid", 0);
    this.vid = o.optInt("vid", 0);
    this.kDesc = o.optString("k");
    this.vDesc = o.optString("v");
  }

  @Override public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    SkuAttr skuTag = (SkuAttr) o;

    // Only the two ids count; the same ids with different names are equal, matching hashCode.
    return kid == skuTag.kid && vid == skuTag.vid;
  }

  @Override public int hashCode() {
    int result = kid;
    result = 31 * result + vid;
    return result;
  }

  public String getID() {
    // Gives ids like "3:12" for kid 3 and vid 12; SkuSelectorView uses this as tag id and lookup
    // key.
    return kid + ":" + vid;
  }

  @Override public String toString() {
    // Returns the option name, so a printed list of attributes shows their values.
    return vDesc;
  }
}
