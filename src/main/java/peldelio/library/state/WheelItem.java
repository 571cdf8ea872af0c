package peldelio.library.state;

/**
 * One segment of the LuckyWheelView: a = segment colour, b = icon drawable id (0 = none), c = label.
 */
public class WheelItem {
    public int a;
    public int b;
    public String c;
}
