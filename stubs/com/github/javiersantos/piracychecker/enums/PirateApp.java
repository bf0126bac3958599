// Stand-in for the PiracyChecker licence-check library: an app it names as a pirate app.
package com.github.javiersantos.piracychecker.enums;

public class PirateApp {
    public final String name;
    public final String packageName;

    public PirateApp(String name, String packageName) {
        this.name = name;
        this.packageName = packageName;
    }
}
