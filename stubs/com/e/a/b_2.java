// Stand-in for an analytics SDK, obfuscated name: its config.
package com.e.a;

public class b_2 {
}
