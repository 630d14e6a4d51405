package fonts;

// The style of one font a font provider offers.
public class FontEntry {
    public final int weight;
    public final boolean italic;

    public FontEntry(int weight, boolean italic) {
        this.weight = weight;
        this.italic = italic;
    }
}
