// Stand-in for the FMOD sound engine's Java side, not the real engine: init only logs.
package org.fmod;

import android.content.Context;
import android.util.Log;

public class FMOD {
    public static void init(Context context) {
        Log.i("FMOD", "FMOD init");
    }
}
