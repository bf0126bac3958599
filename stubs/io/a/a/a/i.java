// Stand-in for the Fabric framework (crash reporting), obfuscated name: a kit.
package io.a.a.a;

public abstract class i {
}
