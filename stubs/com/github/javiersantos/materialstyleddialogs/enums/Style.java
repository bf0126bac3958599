// Stand-in for the MaterialStyledDialogs library: its header styles.
package com.github.javiersantos.materialstyleddialogs.enums;

public enum Style {
    /**
     * Only HEADER_WITH_TITLE exists here; MaterialStyledDialogs also has HEADER_WITH_ICON.
     */
    HEADER_WITH_TITLE
}
