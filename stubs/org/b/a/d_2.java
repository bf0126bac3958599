// Stand-in for the hidden-string cipher library the code uses (obfuscated name). It holds no
// cryptography and no decoder: both calls return null, as that library does when it cannot decode.
package org.b.a;

public class d_2 {
    public d_2(String seed) {
    }

    public String a(String text) {
        return null;
    }

    public String b(String text) {
        return null;
    }
}
