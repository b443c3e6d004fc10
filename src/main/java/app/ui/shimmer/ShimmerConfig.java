package app.ui.shimmer;

/** Settings of a ShimmerDrawable: direction 0-3, shape 0 linear or 1 radial, gradient colours and stops. */
public class ShimmerConfig {
    public boolean autoStart = true;
    public boolean translucentHighlight = false;
    public boolean translucentBase = false;
    public float tilt = 20f;
    public float widthRatio = 1f;
    public float heightRatio = 1f;
    public int direction = 0;
    public int shape = 0;
    public int fixedWidth = 0;
    public int fixedHeight = 0;
    public int[] colors = new int[]{0x4cffffff, 0xffffffff, 0xffffffff, 0x4cffffff};
    public float[] positions = new float[]{0f, 0.5f, 0.5f, 1f};
}
