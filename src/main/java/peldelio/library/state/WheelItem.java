package peldelio.library.state;

/**
 * One segment of the LuckyWheelView: its colour, its icon drawable id (0 = none) and its label.
 */
public class WheelItem {
    public int color;
    public int icon;
    public String label;
}
