package peldelio.library.state;

/**
 * One segment of the LuckyWheelView: a = segment colour, b = icon drawable id (0 = none), c = label.
 */
public class a_2 {
    public int a;
    public int b;
    public String c;
}
