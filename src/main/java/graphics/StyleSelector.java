package graphics;

// Reads the style of a font entry.
public interface StyleSelector {
    int getWeight(Object font);

    boolean isItalic(Object font);
}
