package com.dorlelor;

/**
 * Ids of the shared toolbar's views that TutorialActivity looks up.
 */
public final class ViewIds {
    public static final int headerTextView = R.id.header_text;
    public static final int backArrow = R.id.backArrow;
}
