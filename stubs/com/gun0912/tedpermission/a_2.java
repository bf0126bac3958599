// Stand-in for the TedPermission library, obfuscated name: the listener; a() = granted.
package com.gun0912.tedpermission;

/**
 * TedPermission's listener also has onPermissionDenied, which has no counterpart here.
 */
public interface a_2 {
    void a();
}
