/*
 * Orders nodes by a sort key built from their names, in which collected digits become the single
 * char with that numeric code point, so numeric parts compare by value. It is used to sort the
 * selectable nodes.
 */
package app.fentelin;

import java.util.Comparator;

class NodeNameComparator implements Comparator {

    final FentelinData owner;

    NodeNameComparator (FentelinData owner) {
        this.owner = owner;
    }

    private void flushDigits(StringBuilder digits, StringBuilder result) {
        if (digits.length() > 0) {
            char c = parseCodePoint(digits.toString());

            // '\0' marks a digit run that could not be parsed; it is not appended to the result.
            if (c != '\0') {
                result.append(c);
            }
        }
    }

    /**
     * Returns '\0' when the digits overflow int, for example a run of eleven 9s.
     * Character.toChars(0) gives the same char, so a value of 0 is dropped as well.
     */
    private char parseCodePoint(String digits) {
        char c = 0;

        try {
            int codePoint = Integer.parseInt(digits);

            c = Character.toChars(codePoint)[0];
        }
        catch (NumberFormatException ignored) {}

        return c;
    }

    /**
     * At each non-digit and at the end, the digits collected so far are appended as one char.
     * 'Room 9' keys as 'Room ' plus char 9 and 'Room 10' as 'Room ' plus char 10, so 9 sorts first
     * even though '1' < '9'.
     */
    private String toSortKey(String name) {
        StringBuilder digits = new StringBuilder();
        StringBuilder result = new StringBuilder();

        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (Character.isDigit(c)) {
                digits.append(c);
            }
            else {
                flushDigits(digits, result);

                result.append(c);
            }
        }

        flushDigits(digits, result);

        return result.toString();
    }

    public int compareNodes(Node o1, Node o2) {
        // String.compareTo compares raw char values, so the order is case-sensitive.
        return toSortKey(o1.name).compareTo(toSortKey(o2.name));
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareNodes((Node) o1, (Node) o2);
    }

}
