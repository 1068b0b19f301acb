// Stand-in for the Huq SourceKit SDK: recording is accepted and nothing is recorded or sent.
package io.huq.sourcekit;

import android.app.Application;

public class HISourceKit {
    private static final HISourceKit INSTANCE = new HISourceKit();

    public static HISourceKit getInstance() {
        return INSTANCE;
    }

    public void recordWithAPIKey(String apiKey, Application application) {
    }
}
