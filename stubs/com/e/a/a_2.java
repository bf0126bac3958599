// Stand-in for an analytics SDK, obfuscated names: a_3 is its init builder; init only logs.
package com.e.a;

import android.content.Context;
import android.util.Log;

public class a_2 {

    public static class a_3 {
        public a_3 a(boolean flag) {
            return this;
        }

        public a_3 a(b_2 config) {
            return this;
        }

        public a_3 b(boolean flag) {
            return this;
        }

        public a_3 a(long interval) {
            return this;
        }

        public void a(Context context, String apiKey) {
            Log.i("Analytics", "started");
        }
    }
}
