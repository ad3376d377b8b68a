/*
 * Turns numeric service status codes into user-facing message strings and remembers the last code
 * requested. The message texts start as strings decoded from a char table in the static
 * initializer, and setTexts can replace them all together. getStatusMessage maps a code to one of
 * these texts and records it, while getDisplayMessage handles the available state itself and
 * passes other codes on. For the available state, appendUsage may add session minutes and used
 * megabytes read from the analytics classes. hasLostAvailability and consumeLastStatus read and
 * reset the recorded state, so they only give meaningful results after a message has been
 * produced, and all of this state is static and shared by every caller.
 */
package com.lordatra.dexpack;

import android.content.Context;

import com.lordatra.smi.SdReason;
import com.lordatra.smi.SdState;

public final class SdStatusReporter
{
  /**
   * Rolling counter that steps by fixed amounts and is reduced with % 128, so from its zero start
   * it stays in 0..127. Its parity picks between alternate branches, and methods update it and
   * rotationIndex from each other.
   */
  private static int mutationCounter;
  private static Context context;
  /**
   * Both the table and the key are filled by initDecoder, which must run before any decode call;
   * the static block calls it first.
   */
  private static char[] encodedChars;
  private static long decodeKey;
  private static String availableText;
  private static String defaultText;
  private static String code4Text;
  private static String code5Text;
  private static String code6Text;
  private static String code7Text;
  private static String code8Text;
  private static String code9Text;
  private static String healthCheckFailureText;
  private static String usageFormat;
  /**
   * -1 means no status has been requested yet, and hasLostAvailability treats it like the
   * available code, as not lost.
   */
  private static int lastStatusCode;
  /**
   * Set when getStatusMessage produces the available message. Only consumeLastStatus clears it.
   */
  private static boolean availableShown;
  private static int rotationIndex;

  static
  {
    rotationIndex = 1;
    initDecoder();
    // One decoded string serves as the starting value of the default text and of every code4 to
    // code9 text until setTexts replaces them.
    String blankText = decode(25, 133, '\0').intern();
    decode(5, 100, '\0').intern();
    availableText = decode(28, 105, '\ue521').intern();
    defaultText = blankText;
    code4Text = blankText;
    code5Text = blankText;
    code6Text = blankText;
    code7Text = blankText;
    code8Text = blankText;
    code9Text = blankText;
    healthCheckFailureText = decode(79, 158, '\u7a6e').intern();
    usageFormat = decode(9, 237, '\0').intern();
    lastStatusCode = -1;
    availableShown = false;
    int next = mutationCounter + 19;
    rotationIndex = next % 128;
    if (next % 2 == 0)
    {
      try
      {
        int length = ((Object[]) null).length;
      }
      catch (Throwable e)
      {
        throw e;
      }
    }
  }
  
  /**
   * The context is kept in a static field, so the last caller's value is the one every later
   * getContext call sees.
   */
  public static void setContext(Context ctx)
  {
    int counter = rotationIndex;
    int next = counter + 53;
    mutationCounter = next % 128;
    int even = next % 2 != 0 ? 0 : 1;
    context = ctx;
    if (even == 0)
    {
      try
      {
        int length = ((Object[]) null).length;
      }
      catch (Throwable e)
      {
        throw e;
      }
    }
    counter += 115;
    mutationCounter = counter % 128;
    int parity = counter % 2;
  }
  
  public static Context getContext()
  {
    int next = mutationCounter + 67;
    int slot = rotationIndex = next % 128;
    int parity = next % 2;

    Context localContext = context;
    
    int after = slot + 121;
    mutationCounter = after % 128;
    int afterParity = after % 2;

    return localContext;
  }
  
  /**
   * Replaces all nine texts in one call, with no checks. A null usageFormat makes appendUsage
   * return the message unchanged.
   */
  public static void setTexts(String availableText, String defaultText, String code4Text, String code5Text, String code6Text, String code7Text, String code8Text, String code9Text, String usageFormat)
  {
    int counter = mutationCounter;
    int next = counter + 13;
    rotationIndex = next % 128;
    int parity = next % 2;
    SdStatusReporter.availableText = availableText;
    SdStatusReporter.defaultText = defaultText;
    SdStatusReporter.code4Text = code4Text;
    SdStatusReporter.code5Text = code5Text;
    SdStatusReporter.code6Text = code6Text;
    SdStatusReporter.code7Text = code7Text;
    SdStatusReporter.code9Text = code9Text;
    SdStatusReporter.code8Text = code8Text;
    SdStatusReporter.usageFormat = usageFormat;
    int after = counter + 93;
    rotationIndex = after % 128;
    if (after % 2 != 0) {
      return;
    }
    try
    {
      ((SdStatusReporter) null).superHashCode();
      return;
    }
    catch (Throwable e)
    {
      throw e;
    }
  }
  
  protected static String getStatusMessage(int statusCode)
  {
    int next = mutationCounter + 45;
    rotationIndex = next % 128;
    int parity = next % 2;
    decode(17, 0, '\0').intern();
    decode(18, 17, '\ua4ce').intern();
    // The code is recorded before any branching, so unknown codes such as 3 or 10 also become the
    // last status.
    lastStatusCode = statusCode;
    String str;

    // The available code is tested first, so it wins even if it equals one of the numbered codes
    // below. Usage is appended only in STATUS_MESSAGE or ALL_MESSAGES mode, and availableShown is
    // set in every mode.
    if (statusCode == SdState.SD_AVAILABLE.getStatusCode())
    {
      str = availableText;
      if (SdkController.sdState != UsageDisplayMode.STATUS_MESSAGE)
      {
        int counter = rotationIndex + 31;
        mutationCounter = counter % 128;
        int counterParity = counter % 2;
        if (SdkController.sdState == UsageDisplayMode.ALL_MESSAGES) {
          str = appendUsage(str);
        }
      }
      else
      {
        str = appendUsage(str);
      }
      availableShown = true;
    }
    else if (statusCode == 4)
    {
      int counter = mutationCounter + 31;
      rotationIndex = counter % 128;
      if (counter % 2 == 0)
      {
        str = code4Text;
        try
        {
          int length = ((Object[]) null).length;
        }
        catch (Throwable e)
        {
          throw e;
        }
      }
      else
      {
        str = code4Text;
      }
    }
    else if (statusCode == 5)
    {
      int counter = mutationCounter + 41;
      rotationIndex = counter % 128;
      int counterParity = counter % 2;
      str = code5Text;
    }
    else if (statusCode == 6)
    {
      str = code6Text;
    }
    else if (statusCode == 7)
    {
      int counter = rotationIndex + 5;
      mutationCounter = counter % 128;
      int counterParity = counter % 2;
      str = code7Text;
    }
    else if (statusCode == 8)
    {
      int counter = mutationCounter + 125;
      rotationIndex = counter % 128;
      if (counter % 2 == 0)
      {
        str = code8Text;
        try
        {
          int quotient = 89 / 0;
        }
        catch (Throwable e)
        {
          throw e;
        }
      }
      else
      {
        str = code8Text;
      }
    }
    else if (statusCode == 9)
    {
      int counter = rotationIndex + 93;
      mutationCounter = counter % 128;
      if (counter % 2 != 0)
      {
        str = code9Text;
        try
        {
          ((SdStatusReporter) null).superHashCode();
        }
        catch (Throwable e)
        {
          throw e;
        }
      }
      else
      {
        str = code9Text;
      }
    }
    else if (statusCode != SdReason.SD_NOT_AVAILABLE_GW_HEALTH_CHECK_FAILURE.getStatusCode())
    {
      str = defaultText;
    }
    else
    {
      int counter = rotationIndex + 23;
      mutationCounter = counter % 128;
      if (counter % 2 != 0)
      {
        str = healthCheckFailureText;
        try
        {
          int length = ((Object[]) null).length;
        }
        catch (Throwable e)
        {
          throw e;
        }
      }
      else
      {
        str = healthCheckFailureText;
      }
    }
    return str;
  }
  
  /**
   * The available case is handled here without touching lastStatusCode or availableShown. Only
   * other codes go through getStatusMessage and get recorded. Usage is appended here in
   * DISPLAY_MESSAGE or ALL_MESSAGES mode, unlike the STATUS_MESSAGE rule there.
   */
  protected static String getDisplayMessage(int statusCode)
  {
    int i = SdState.SD_AVAILABLE.getStatusCode();
    String str;
    if (statusCode == i)
    {
      int counter = rotationIndex + 85;
      mutationCounter = counter % 128;
      int counterParity = counter % 2;
      str = availableText;
      if ((SdkController.sdState == UsageDisplayMode.DISPLAY_MESSAGE) || (SdkController.sdState == UsageDisplayMode.ALL_MESSAGES)) {
        str = appendUsage(str);
      }
    }
    else
    {
      str = getStatusMessage(statusCode);
    }

    int after = rotationIndex + 41;
    mutationCounter = after % 128;
    int afterParity = after % 2;

    return str;
  }
 
  // Adds the session duration and used data, formatted with usageFormat, to the message
  private static String appendUsage(String message)
  {
    int next = rotationIndex + 19;
    mutationCounter = next % 128;
    long duration;
    long usedMegabytes;
    if (next % 2 != 0)
    {
      duration = com.lordatra.smi.banalytics.AnalyticsCollector.getInstance().getSessionTimes().getTotalMinutes();
      com.lordatra.smi.banalytics.AnalyticsCollector.getInstance().getDataUsage();
      usedMegabytes = com.lordatra.smi.banalytics.DataUsageTracker.getUsedMegabytes();
      String format = usageFormat;
      try
      {
        int quotient = 48 / 0;
      }
      catch (Throwable e)
      {
        throw e;
      }
      if (format == null) {
        return message;
      }
    }
    else
    {
      duration = com.lordatra.smi.banalytics.AnalyticsCollector.getInstance().getSessionTimes().getTotalMinutes();
      com.lordatra.smi.banalytics.AnalyticsCollector.getInstance().getDataUsage();
      usedMegabytes = com.lordatra.smi.banalytics.DataUsageTracker.getUsedMegabytes();
      if (usageFormat == null) {
        return message;
      }
    }

    // All three conditions must hold. For example, a session of 0 minutes or 0 used megabytes
    // returns the message unchanged, and so does an empty format.
    if (!usageFormat.isEmpty() && duration > 0L && usedMegabytes > 0L)
    {
      int counter = mutationCounter + 51;
      rotationIndex = counter % 128;
      int counterParity = counter % 2;
      // The format must contain two decoded markers. Both markers are replaced by the same decoded
      // token, and String.format then fills the duration first and the megabytes second.
      if (usageFormat.contains(decode(2, 35, '\u5820').intern()))
      {
        int check = mutationCounter + 23;
        rotationIndex = check % 128;
        boolean hasSecond = check % 2 == 0
          ? usageFormat.contains(decode(2, 34, '\uafc0').intern())
          : usageFormat.contains(decode(2, 37, '\uafc0').intern());
        if (hasSecond)
        {
          String str = String.format(usageFormat.replace(decode(2, 35, '\u5820').intern(), decode(2, 39, '\u6283').intern())
            .replace(decode(2, 37, '\uafc0').intern(), decode(2, 39, '\u6283').intern()), Long.valueOf(duration), Long.valueOf(usedMegabytes));

          // A second decoded format joins the original message with the formatted usage text. The
          // message is left as it was if either marker is missing.
          message = String.format(decode(5, 41, '\0').intern(), message, str);
        }
      }
    }
    return message;
  }
  
  public static boolean hasLostAvailability()
  {
    // For example, getStatusMessage for the available code followed by getStatusMessage(5) leaves
    // availableShown true and lastStatusCode 5, so this returns true. If nothing was recorded or
    // the last code is available, it returns false.
    boolean result = true;
    if (availableShown)
    {
      int counter = mutationCounter + 105;
      rotationIndex = counter % 128;
      int counterParity = counter % 2;

      if (lastStatusCode != SdState.SD_AVAILABLE.getStatusCode() && lastStatusCode != -1)
      {
        int after = mutationCounter + 1;
        rotationIndex = after % 128;
        int afterParity = after % 2;
      }
      else
      {
        result = false;
      }
    }
    else
    {
      result = false;
    }
    decode(26, 46, '\u2095').intern();

    return result;
  }
  
  /**
   * Both parity branches clear availableShown, and they differ only in which decoded slice is
   * built and then discarded. lastStatusCode is kept, so hasLostAvailability stays false until the
   * available message is shown again.
   */
  public static int consumeLastStatus()
  {
    int next = mutationCounter + 37;
    rotationIndex = next % 128;
    int length;
    int offset;
    if (next % 2 == 0)
    {
      availableShown = false;
      length = 12;
      offset = 24;
    }
    else
    {
      availableShown = false;
      length = 28;
      offset = 72;
    }
    decode(length, offset, '\0').intern();

    int status = lastStatusCode;
    int after = mutationCounter + 49;
    rotationIndex = after % 128;
    int afterParity = after % 2;
    return status;
  }
  
  // Reads length chars from encodedChars at offset and unmasks them
  private static String decode(int length, int offset, char mask)
  {
    char[] buffer = new char[length];
    int i = 0;
    int next = mutationCounter + 111;
    rotationIndex = next % 128;
    int parity = next % 2;

    for (; i < length; i++)
    {
      int counter = rotationIndex + 7;
      mutationCounter = counter % 128;
      int counterParity = counter % 2;
      // Each output char is the table char XORed with the low 16 bits of i times decodeKey, and
      // then with the mask. At index 0 only the mask applies, because 0 times the key is 0.
      buffer[i] = (char) (encodedChars[offset + i] ^ i * decodeKey ^ mask);
    }
    return new String(buffer);
  }

  /**
   * Sets the fixed key and the char table that decode reads. It must be called before the first
   * decode, which is why the static block calls it first.
   */
  static void initDecoder()
  {
    decodeKey = 6153365257723492505L;
    encodedChars = new char[]{};
  }

  private int superHashCode()
  {
    return super.hashCode();
  }
}
