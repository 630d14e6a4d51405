package measurement;

// Where a consent value came from; code is its character in the consent source string.
public enum ConsentSource {
    UNSET('-'), API('a'), MANIFEST('m'), TCF('t'), INITIALIZATION('i');

    public final char code;

    ConsentSource(char code) {
        this.code = code;
    }
}
