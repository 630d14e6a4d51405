package app.tasks;

// One value of a ToStringBuilder's list.
public final class ToStringEntry {
    public ToStringEntry next;
    public Object value;
}
