/*
 * Routes activity results to callbacks registered by label instead of to the activity itself.
 * register stores each callback weakly under its label in a map shared by all instances.
 * startActivityForResult moves the entry named by the kIntentKey_StartActivitySrc extra into this
 * activity's map under the request code, then strips the extra. onActivityResult hands the result
 * to that callback if it is still alive, and otherwise to dispatchActivityResult.
 */
package com.garvarex.widget;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class DJXExtActivity extends Activity
{
  static final String tag = DJXExtActivity.class.getSimpleName();
  /**
   * Shared by all instances and keyed by label; registering the same label again replaces the
   * earlier entry.
   */
  private static HashMap registeredSources = null;

  /**
   * Per instance and keyed by the boxed request code, so a recreated activity starts with an empty
   * map and its results go to dispatchActivityResult.
   */
  private HashMap resultSources = null;

  private static HashMap getRegisteredSources()
  {
    if (registeredSources == null)
      registeredSources = new HashMap();
    return registeredSources;
  }

  private HashMap getResultSources()
  {
    if (resultSources == null)
      resultSources = new HashMap();
    return resultSources;
  }

  public static void register(ResultCallback rc)
  {
    WeakReference wr = new WeakReference(rc);
    getRegisteredSources().put(rc.getLabel(), wr);
  }

  @Override
  public void startActivityForResult(Intent intent, int requestCode)
  {
    if (intent.hasExtra("kIntentKey_StartActivitySrc"))
    { // remap, in case the current one get gc
      String src = intent.getStringExtra("kIntentKey_StartActivitySrc");
      WeakReference wr = (WeakReference) getRegisteredSources().get(src);
      ResultCallback rc = wr != null ? (ResultCallback) wr.get() : null;
      if (rc != null)
      {
        // Stores the weak reference itself, so the callback can still be collected before the
        // result arrives.
        getResultSources().put(requestCode, wr);
      } else if (wr != null)
      {
        // Drops a label whose callback was collected; the activity still launches, and its result
        // falls through to dispatchActivityResult.
        getRegisteredSources().remove(src); // clean up
      } else
      {// this should never happen, unless forget register
        Log.e(tag, "start activity with kIntentKey_StartActivitySrc but forget register src?");
      }
      intent.removeExtra("kIntentKey_StartActivitySrc");
    }
    super.startActivityForResult(intent, requestCode);
  }

  /**
   * Final, so subclasses receive unclaimed results through dispatchActivityResult; a claimed entry
   * is removed before its callback runs.
   */
  @Override
  protected final void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    WeakReference wr = (WeakReference) getResultSources().get(requestCode);
    ResultCallback rc = wr != null ? (ResultCallback) wr.get() : null;
    if (rc != null)
    {
      getResultSources().remove(requestCode);
      rc.handleResult(requestCode, resultCode, data);
    } else
    {
      dispatchActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * The default does nothing, so results no callback claims are dropped unless a subclass
   * overrides this.
   */
  protected void dispatchActivityResult(int requestCode, int resultCode, Intent data)
  {

  }
}
