package com.path.camera;

enum CropView$Target {

    NONE,

    /**
     * Factors give the left, top, right, bottom multipliers for horizontal drive (hFactor) and
     * vertical drive (vFactor). Edge handles move the perpendicular sides by half each way, which
     * keeps them centred.
     */
    NW(true, true, false, false, new float[]{1.0f, 1.0f, 0.0f, 0.0f}, null),
    NE(false, true, true, false, new float[]{0.0f, -1.0f, 1.0f, 0.0f}, new float[]{0.0f, 1.0f, -1.0f, 0.0f}),
    SW(true, false, false, true, new float[]{1.0f, 0.0f, 0.0f, -1.0f}, new float[]{-1.0f, 0.0f, 0.0f, 1.0f}),
    SE(false, false, true, true, new float[]{0.0f, 0.0f, 1.0f, 1.0f}, null),
    E(false, false, true, false, new float[]{0.0f, -0.5f, 1.0f, 0.5f}, null),
    W(true, false, false, false, new float[]{1.0f, 0.5f, 0.0f, -0.5f}, null),
    S(false, false, false, true, new float[]{-0.5f, 0.0f, 0.5f, 1.0f}, null),
    N(false, true, false, false, new float[]{0.5f, 1.0f, -0.5f, 0.0f}, null),
    SRC(true, true, true, true, null, null);

    public final boolean west;
    public final boolean north;
    public final boolean east;
    public final boolean south;

    public final float[] hFactor;
    public final float[] vFactor;

    CropView$Target() {
        this(false, false, false, false, null, null);
    }

    CropView$Target(final boolean w, final boolean n, final boolean e, final boolean s, final float[] hf, final float[] vf) {
        this.west = w;
        this.north = n;
        this.east = e;
        this.south = s;

        this.hFactor = hf;
        // With no separate vertical table, the horizontal one is used for both directions.
        this.vFactor = (vf != null ? vf : hf);
    }

    /**
     * Shrinking means the dragged handle moves toward the outside of the rectangle. clampToImage
     * applies its border correction only in this case.
     */
    boolean isShrinking(final float dx, final float dy) {
        switch (this) {
            case W:
                return (dx < 0);
            case NW:
                return (dx < 0 && dy < 0);
            case NE:
                return (dx > 0 && dy < 0);
            case SW:
                return (dx < 0 && dy > 0);
            case SE:
                return (dx > 0 && dy > 0);
            case E:
                return (dx > 0);
            case N:
                return (dy < 0);
            case S:
                return (dy > 0);
            default:
                return false;
        }
    }

    /**
     * Growing means the handle moves inward. NONE and SRC return false from both methods, so they
     * never resize here.
     */
    boolean isGrowing(final float dx, final float dy) {
        switch (this) {
            case W:
                return (dx > 0);
            case NW:
                return (dx > 0 && dy > 0);
            case NE:
                return (dx < 0 && dy > 0);
            case SW:
                return (dx > 0 && dy < 0);
            case SE:
                return (dx < 0 && dy < 0);
            case E:
                return (dx < 0);
            case N:
                return (dy > 0);
            case S:
                return (dy < 0);
        }
        return false;
    }
}
