package com.lordatra.smi.banalytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lordatra.smi.SmiWorker;

public class BABroadcastReceiver extends BroadcastReceiver {	
	private static final String TAG = "";
	@Override
	public void onReceive(Context context, Intent intent) {
		SmiWorker account = SmiWorker.getInstance();
		String str = intent.getAction();
		Log.i(decodeString(null, "", null, 127).intern(), decodeString(null, "", null, 127).intern() + str);

		if (str != null) {
			int next = sequenceState + 123;
			rollingState = next % 128;
			int parity = next % 2;
			if (str.equalsIgnoreCase(decodeString(null, "", null, 127).intern())) {
				int nextMatch = rollingState + 29;
				sequenceState = nextMatch % 128;
				int matchParity = nextMatch % 2;
				account.setEnabled(false);
			}
		}
	}



    private static int rollingState =1;
    private static int sequenceState = 0;
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable ex) throws T { throw (T) ex; }

 	private static String decodeString(int[] codes,String originalBytes,String originalChars,int originalShift){
          try {
          Object newChars = originalChars;
          Object newBytes = originalBytes;
          int next = rollingState + 85;
          int state = next % 128;
          sequenceState = state;
          int parity = next % 2;
          if (originalChars != null) {
            state += 3;
            rollingState = state % 128;
            int charsParity = state % 2;
            newChars = originalChars.toCharArray();
          }
          char[] charArray = (char[]) newChars;
          byte[] byteArray = (byte[]) (originalBytes != null ? originalBytes.getBytes("") : newBytes);
          char[] lookupTable = BABroadcastReceiver.lookupTable;
          int tableOffset = BABroadcastReceiver.tableOffset;
          int timezoneOffset = BABroadcastReceiver.useAltBranch ? 91: 66;
          int i = 0;
          if (timezoneOffset != 66) {
            int nextBytes = sequenceState + 109;
            rollingState = nextBytes % 128;
            int bytesParity = nextBytes % 2;
            int length = byteArray.length;
            char[] result = new char[length];
            for (; i < length; i++) {
              result[i] = (char) (lookupTable[byteArray[length - 1 - i] + originalShift] - tableOffset);
            }
            return new String(result);
          }
          int N = BABroadcastReceiver.altFlagEnabled ? 34 : 21;
          if (N != 21) {
            int nextChars = sequenceState + 37;
            rollingState = nextChars % 128;
            int length;
            char[] result;
            if (nextChars % 2 == 0) {
              length = charArray.length;
              result = new char[length];
              i = 1;
            } else {
              length = charArray.length;
              result = new char[length];
            }
            for (; i < length; i++) {
              result[i] = (char) (lookupTable[charArray[length - 1 - i] - originalShift] - tableOffset);
            }
            return new String(result);
          }
          int length = codes.length;
          char[] result = new char[length];
          for (; i < length; i++) {
            result[i] = (char) (lookupTable[codes[length - 1 - i] - originalShift] - tableOffset);
          }
          return new String(result);
 		} catch (Throwable thrown) {
 			throw sneakyThrow(thrown);
            }
     }
      private static char[] lookupTable = {};
      private static int tableOffset = 220;
      private static boolean altFlagEnabled = true;
      private static boolean useAltBranch = true;


}
