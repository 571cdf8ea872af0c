/*
 * Groups an index, an integer value and text as public mutable fields.
 */
package peldelio.library.state;

public class ItemState {

    /**
     * Starts at -1, while value starts at 0 and text at null.
     */
    public int index = -1;
    public int value;
    public String text;
}
