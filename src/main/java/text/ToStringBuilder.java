/*
 * Prints a class name followed by the values of a singly linked chain of entries, in braces and
 * separated by commas. head is a fixed empty start node that is never printed, and entries are
 * linked on through tail, which starts at head. With no entries the result is "Name{}"; with
 * values 1 and 2 it is "Name{1, 2}".
 */
package text;

import app.tasks.ToStringEntry;

// Builds "Name{value, value}" from a linked list of entries.
public final class ToStringBuilder {
    private final String className;
    private final ToStringEntry head = new ToStringEntry();
    public ToStringEntry tail = head;

    public ToStringBuilder(String className) {
        this.className = className;
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder(className).append('{');
        // The separator is empty before the first value, so commas appear only between values.
        String separator = "";
        for (ToStringEntry entry = head.next; entry != null; entry = entry.next) {
            out.append(separator).append(entry.value);
            separator = ", ";
        }
        return out.append('}').toString();
    }
}
