// Stand-in for the Fabric framework (crash reporting), obfuscated names: c_2 is Fabric, a_2 its
// builder; starting it does nothing.
package io.a.a.a;

import android.content.Context;

public class c_2 {

    /**
     * Hands the instance back and starts nothing; Fabric.with initializes the kits it holds.
     */
    public static c_2 a(c_2 fabric) {
        return fabric;
    }

    public static class a_2 {
        public a_2(Context context) {
        }

        public a_2 a(i[] kits) {
            return this;
        }

        public a_2 a(boolean debug) {
            return this;
        }

        public c_2 a() {
            return new c_2();
        }
    }
}
