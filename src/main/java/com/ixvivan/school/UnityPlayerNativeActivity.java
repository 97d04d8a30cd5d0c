/*
 * Logs a deprecation warning on creation, then behaves as UnityPlayerActivity, whose behavior it
 * inherits unchanged.
 */
package com.ixvivan.school;

import android.os.Bundle;
import android.util.Log;

public class UnityPlayerNativeActivity extends UnityPlayerActivity
{
  @Override protected void onCreate (Bundle savedInstanceState)
  {
    Log.w("Android", "UnityPlayerNativeActivity has been deprecated, please update your AndroidManifest to use UnityPlayerActivity instead");
    super.onCreate(savedInstanceState);
  }
}
