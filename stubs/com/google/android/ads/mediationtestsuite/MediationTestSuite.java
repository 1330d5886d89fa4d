// Stand-in for Google's mediation test suite: launch() would open its debug screen, which this machine does not have.
package com.google.android.ads.mediationtestsuite;

import android.content.Context;
import android.util.Log;

public class MediationTestSuite {
    private MediationTestSuite() {
    }

    public static void launch(Context context) {
        Log.i("MediationTestSuite", "mediation test suite is not available in the ads stand-in");
    }
}
