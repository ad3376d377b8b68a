package com.lordatra.dexpack;

import android.content.Context;

import com.lordatra.smi.SdReason;
import com.lordatra.smi.SdState;

final class RateLimiter$5
  implements Runnable
{
  private static int charOffset = 132;
  private static int seqIndex;
  private static int seqSlot = 1;
  private int level;
  
  RateLimiter$5(int level)
  {
    this.level = level;
  }
  
  @Override
  public final void run()
  {
    EventTracker.trackEvent(EventTracker.categoryName(EventTracker.EventCategory.USER_LIMIT),
      EventTracker.actionName(EventTracker.EventAction.LIMIT_EXCEEDED),
      decodeString(221, 11, false, "", 2).intern(), -1);

    if (RateLimiter.access$3300() != null)
    {
      int next = seqIndex + 97;
      seqSlot = next % 128;
      if (next % 2 == 0)
      {
        Context context = RateLimiter.access$3400();
        try
        {
          ((RateLimiter$5) null).superHashCode();
        }
        catch (Throwable e)
        {
          throw e;
        }
        if (context == null) {
          return;
        }
      }
      else if (RateLimiter.access$3400() == null)
      {
        return;
      }
      int after = seqSlot + 81;
      seqIndex = after % 128;
      int parity = after % 2;
      RateLimiter.access$3300().setSdState(SdState.SD_NOT_AVAILABLE);
      RateLimiter.access$3300().setSdReason(SdReason.SD_NOT_AVAILABLE_USER_LIMIT_EXCEEDED);

      RateLimiter.updateState(RateLimiter.access$3400());
      RateLimiter.setLimitState(RateLimiter.access$3400(), RateLimiter.LimitState.EXCEEDED, this.level);
      try
      {
        SdController.releaseResources(RateLimiter.access$3400().getApplicationContext(), RateLimiter.access$3300(), null);
        int counter = seqIndex + 99;
        seqSlot = counter % 128;
        int counterParity = counter % 2;
      }
      catch (Exception e)
      {
        RateLimiter.access$3700();
        decodeString(229, 10, false, "", 5).intern();
      }
      if (this.level != 7)
      {
        int counter = seqIndex + 77;
        seqSlot = counter % 128;
        if (counter % 2 == 0)
        {
          RateLimiter.access$3800(RateLimiter.access$3400(), this.level);
          try
          {
            int quotient = 94 / 0;
          }
          catch (Throwable e)
          {
            throw e;
          }
        }
        else
        {
          RateLimiter.access$3800(RateLimiter.access$3400(), this.level);
        }
      }
    }
  }

  // Shifts each char, then rotates and optionally reverses the result
  private static String decodeString(int shift, int length, boolean reverse, String value, int rotation)
  {
    char[] chars = value != null ? value.toCharArray() : null;
    char[] decoded = new char[length];
    int i = 0;
    while (i < length)
    {
      int next = seqSlot + 67;
      seqIndex = next % 128;
      if (next % 2 == 0)
      {
        decoded[i] = (char) (chars[i] + shift);
        decoded[i] -= charOffset;
        i++;
        continue;
      }
      decoded[i] = (char) (shift >>> chars[i]);
      decoded[i] >>>= charOffset;
      i += 123;
    }
    if (rotation > 0)
    {
      char[] copy = new char[length];
      System.arraycopy(decoded, 0, copy, 0, length);
      int split = length - rotation;
      System.arraycopy(copy, 0, decoded, split, rotation);
      System.arraycopy(copy, rotation, decoded, 0, split);
    }
    if (reverse)
    {
      int counter = seqIndex;
      int first = counter + 17;
      seqSlot = first % 128;
      int firstParity = first % 2;
      char[] reversed = new char[length];
      int second = counter + 117;
      seqSlot = second % 128;
      int secondParity = second % 2;
      for (int j = 0; j < length; j++) {
        reversed[j] = decoded[length - j - 1];
      }
      decoded = reversed;
    }
    String result = new String(decoded);
    return result;
  }

  private int superHashCode()
  {
    return super.hashCode();
  }
}
