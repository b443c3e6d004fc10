package app.core.login;

/** One cell of a home-screen service grid: icon and label (0 and "" for a blank cell). */
public class GridItem {
    public int iconRes;
    public String label;

    public GridItem(int iconRes, String label) {
        this.iconRes = iconRes;
        this.label = label;
    }
}
