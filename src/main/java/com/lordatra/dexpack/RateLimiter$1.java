package com.lordatra.dexpack;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.lordatra.smi.SdState;

final class RateLimiter$1
  implements Runnable
{
  private static int seqSlot = 1;
  private static int seqIndex;
  private static long xorKey = 3363872585832005426L;
  private int statusCode;
  private String tag;
  
  RateLimiter$1(int statusCode, String tag)
  {
    this.statusCode = statusCode;
    this.tag = tag;
  }
  
  @Override
  public final void run()
  {
    try
    {
      int next = seqIndex + 69;
      seqSlot = next % 128;
      Activity activity;
      if (next % 2 != 0)
      {
        RateLimiter.access$3700();
        decodeString("").intern();
        activity = (Activity) SdStatusReporter.getContext();
        if (SdStatusReporter.getContext() == null) {
          return;
        }
      }
      else
      {
        RateLimiter.access$3700();
        decodeString("").intern();
        activity = (Activity) SdStatusReporter.getContext();
        Context context = SdStatusReporter.getContext();
        try
        {
          ((RateLimiter$1) null).superHashCode();
        }
        catch (Throwable e)
        {
          throw e;
        }
        if (context == null) {
          return;
        }
      }
      if (!activity.isFinishing())
      {
        // Dismiss the dialog that is currently shown and forget it
        try
        {
          if (RateLimiter.access$3500() != null)
          {
            int counter = seqIndex + 97;
            seqSlot = counter % 128;
            int parity = counter % 2;
            if (RateLimiter.access$3500().isShowing()) {
              RateLimiter.access$3500().dismiss();
            }
          }
        }
        catch (Exception e)
        {
          Log.i(decodeString("").intern(), decodeString("").intern() + e);
        }
        finally
        {
          RateLimiter.access$3600(null);
        }
        if (!SdController.ready() || this.statusCode != SdState.SD_AVAILABLE.getStatusCode())
        {
          RateLimiter.access$3600(RateLimiter.createDialog(this.tag));
          RateLimiter.access$3500().show();
          int after = seqSlot + 63;
          seqIndex = after % 128;
          int parity = after % 2;
        }
      }
    }
    catch (Throwable thrown)
    {
      throw rethrow(thrown);
    }
  }
  
  // The first char of the value is the key for the remaining chars
  private static String decodeString(final String value)
  {
    Object source = value;
    if (value != null)
    {
      int next = seqSlot + 25;
      seqIndex = next % 128;
      if (next % 2 == 0)
      {
        source = value.toCharArray();
      }
      else
      {
        source = value.toCharArray();
        try
        {
          int length = ((Object[]) null).length;
        }
        catch (Throwable e)
        {
          throw e;
        }
      }
      int after = seqIndex + 63;
      seqSlot = after % 128;
      int parity = after % 2;
    }
    char[] chars = (char[]) source;
    char key = chars[0];
    final char[] decrypted = new char[chars.length - 1];
    for (int i = 1; i < chars.length; i++) {
      decrypted[i - 1] = (char) (chars[i] ^ i * key ^ xorKey);
    }
    String result = new String(decrypted);
    return result;
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }

  private int superHashCode()
  {
    return super.hashCode();
  }
}
