// Stand-in for the PiracyChecker licence-check library: the refusal reason.
package com.github.javiersantos.piracychecker.enums;

public enum PiracyCheckerError {
    /**
     * Only NOT_LICENSED exists here; PiracyChecker's enum has more reasons, such as
     * SIGNATURE_NOT_VALID.
     */
    NOT_LICENSED
}
