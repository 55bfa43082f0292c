package com.sothree.slidinguppanel.resources;

/** Android resource ids used by the sliding panel. */
public final class ResourceIds {

    /**
     * Compile-time constants are inlined into callers, so recompile callers after changing.
     */
    public static final int FIRST_ID = 2131165276;
    public static final int SECOND_ID = 2131165279;
}
