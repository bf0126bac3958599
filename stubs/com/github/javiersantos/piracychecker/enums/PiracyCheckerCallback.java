// Stand-in for the PiracyChecker licence-check library: the result callback (a() allow,
// a(error) error, a(error, app) refuse).
package com.github.javiersantos.piracychecker.enums;

public abstract class PiracyCheckerCallback {
    public abstract void a();

    public abstract void a(PiracyCheckerError error);

    public abstract void a(PiracyCheckerError error, PirateApp app);
}
