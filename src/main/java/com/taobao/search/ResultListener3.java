/*
 * Single callback that receives a flag, an operation name and a result object.
 */
package com.taobao.search;

public interface ResultListener3
{
  public abstract void onResult2(int flag, String operation ,Object data);
}
