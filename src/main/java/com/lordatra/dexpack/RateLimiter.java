package com.lordatra.dexpack;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lordatra.smi.SdReason;
import com.lordatra.smi.SdState;
import com.lordatra.smi.SmiResult;
import com.lordatra.smi.SmiWorker;

/**
 * Keeps the last sponsored data result, tells the user about it by dialog or notification,
 * and switches sponsored data off once the user's data limit is reached.
 */
public final class RateLimiter {

  public enum DisplayMode { NONE, POPUP, NOTIFICATION, BOTH }

  public enum LimitState { NONE, EXCEEDED }

  public enum Action { RETRY }

  public enum Event { CONNECT }

  private static final String TAG = "RateLimiter";
  private static final String LIMIT_STATE_KEY = "sd_limit_state";
  private static final String LIMIT_LEVEL_KEY = "sd_limit_level";
  private static final int NOTIFICATION_ID = 1001;
  private static final long RETRY_DELAY_MS = 30000L;

  static SmiResult result;
  static Context context;
  static AlertDialog dialog;

  private RateLimiter() {
  }

  static String getTag() {
    return TAG;
  }

  public static synchronized void init(Context ctx) {
    context = ctx;
  }

  public static synchronized void setContext(Context ctx) {
    context = ctx;
    SdStatusReporter.setContext(ctx);
  }

  public static synchronized void storeResult(SmiResult smiResult) {
    result = smiResult;
  }

  public static void record(Context ctx, Event event, String detail) {
    ErrorReporter.report(ErrorReporter.resolve(ErrorReporter.Category.RESULT), ErrorReporter.resolve(event), detail, -1);
  }

  /** Asks the worker to start the session again after a failed attempt. */
  public static void schedule(Context ctx, Action action, int attempt) {
    if (action == Action.RETRY) {
      new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
        @Override
        public void run() {
          SmiWorker.getInstance().requestRestart();
        }
      }, RETRY_DELAY_MS * Math.max(1, attempt));
    }
  }

  /** Shows the message for the status code as the display mode asks. */
  public static void showMessage(Context ctx, DisplayMode mode, int statusCode) {
    if (ctx == null || mode == DisplayMode.NONE) {
      return;
    }
    if ((mode == DisplayMode.POPUP || mode == DisplayMode.BOTH) && ctx instanceof Activity) {
      SdStatusReporter.setContext(ctx);
      ((Activity) ctx).runOnUiThread(new DialogTask(statusCode, SdStatusReporter.getDisplayMessage(statusCode)));
    }
    if (mode == DisplayMode.NOTIFICATION || mode == DisplayMode.BOTH) {
      notify(ctx, SdStatusReporter.getStatusMessage(statusCode));
    }
  }

  static AlertDialog createDialog(String message) {
    return new AlertDialog.Builder(SdStatusReporter.getContext())
        .setMessage(message)
        .setPositiveButton(android.R.string.ok, null)
        .create();
  }

  /** The limit is reached: the tunnel stops; the app hears of the result once, from releaseResources. */
  static void updateState(Context ctx) {
    com.lordatra.smi.internal.SdManager.getInstance().stopVpn(false);
  }

  static void setLimitState(Context ctx, LimitState state, int level) {
    PreferenceStore.putInt(LIMIT_STATE_KEY, state.ordinal());
    PreferenceStore.putInt(LIMIT_LEVEL_KEY, level);
  }

  static void showLimitMessage(Context ctx, int level) {
    notify(ctx, SdStatusReporter.getStatusMessage(SdReason.SD_NOT_AVAILABLE_USER_LIMIT_EXCEEDED.getStatusCode()));
  }

  /** Called by the relay once the sponsored traffic passes the configured byte limit. */
  public static void onLimitReached(long level) {
    new Handler(Looper.getMainLooper()).post(new LimitTask((int) level));
  }

  private static void notify(Context ctx, String message) {
    NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
    if (manager == null) {
      Log.i(TAG, message);
      return;
    }
    VpnNotifications.createNotificationChannels(ctx);
    android.app.Notification notification = new android.app.Notification.Builder(ctx, VpnNotifications.CHANNEL_ID)
        .setSmallIcon(android.R.drawable.ic_dialog_info)
        .setContentText(message)
        .build();
    manager.notify(NOTIFICATION_ID, notification);
  }

    static final class DialogTask
      implements Runnable
    {
      private static int seqSlot = 1;
      private static int seqIndex;
      private static long xorKey = 3363872585832005426L;
      private int statusCode;
      private String tag;

      DialogTask(int statusCode, String tag)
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
            RateLimiter.getTag();
            decodeString("").intern();
            activity = (Activity) SdStatusReporter.getContext();
            if (SdStatusReporter.getContext() == null) {
              return;
            }
          }
          else
          {
            RateLimiter.getTag();
            decodeString("").intern();
            activity = (Activity) SdStatusReporter.getContext();
            Context context = SdStatusReporter.getContext();
            try
            {
              ((DialogTask) null).superHashCode();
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
              if (RateLimiter.dialog != null)
              {
                int counter = seqIndex + 97;
                seqSlot = counter % 128;
                int parity = counter % 2;
                if (RateLimiter.dialog.isShowing()) {
                  RateLimiter.dialog.dismiss();
                }
              }
            }
            catch (Exception e)
            {
              Log.i(decodeString("").intern(), decodeString("").intern() + e);
            }
            finally
            {
              RateLimiter.dialog = null;
            }
            if (!SdkController.ready() || this.statusCode != SdState.SD_AVAILABLE.getStatusCode())
            {
              RateLimiter.dialog = RateLimiter.createDialog(this.tag);
              RateLimiter.dialog.show();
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

    static final class LimitTask
      implements Runnable
    {
      private static int charOffset = 132;
      private static int seqIndex;
      private static int seqSlot = 1;
      private int level;

      LimitTask(int level)
      {
        this.level = level;
      }

      @Override
      public final void run()
      {
        ErrorReporter.report(ErrorReporter.resolve(ErrorReporter.Category.USER_LIMIT),
          ErrorReporter.resolve(ErrorReporter.Action.LIMIT_EXCEEDED),
          decodeString(221, 11, false, "", 2).intern(), -1);

        if (RateLimiter.result != null)
        {
          int next = seqIndex + 97;
          seqSlot = next % 128;
          if (next % 2 == 0)
          {
            Context context = RateLimiter.context;
            try
            {
              ((LimitTask) null).superHashCode();
            }
            catch (Throwable e)
            {
              throw e;
            }
            if (context == null) {
              return;
            }
          }
          else if (RateLimiter.context == null)
          {
            return;
          }
          int after = seqSlot + 81;
          seqIndex = after % 128;
          int parity = after % 2;
          RateLimiter.result.setSdState(SdState.SD_NOT_AVAILABLE);
          RateLimiter.result.setSdReason(SdReason.SD_NOT_AVAILABLE_USER_LIMIT_EXCEEDED);

          RateLimiter.updateState(RateLimiter.context);
          RateLimiter.setLimitState(RateLimiter.context, RateLimiter.LimitState.EXCEEDED, this.level);
          try
          {
            SdkController.releaseResources(RateLimiter.context.getApplicationContext(), RateLimiter.result, null);
            int counter = seqIndex + 99;
            seqSlot = counter % 128;
            int counterParity = counter % 2;
          }
          catch (Exception e)
          {
            RateLimiter.getTag();
            decodeString(229, 10, false, "", 5).intern();
          }
          if (this.level != 7)
          {
            int counter = seqIndex + 77;
            seqSlot = counter % 128;
            if (counter % 2 == 0)
            {
              RateLimiter.showLimitMessage(RateLimiter.context, this.level);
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
              RateLimiter.showLimitMessage(RateLimiter.context, this.level);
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
}
