/*
 * Splits a string one piece at a time on an exact delimiter string, cutting off the text before
 * the first match on each next call. After the last piece, source becomes null and hasMore turns
 * false. Example: "a  b" split on " " yields "a", "", "b".
 */
package sk.minotra;

public final class StringSplitter {
    private String source;
    private String delimiter;

    public StringSplitter(String src, String delimiters) {
        source = src;
        delimiter = delimiters;
    }

    public final boolean hasMore() {
        return source != null;
    }

    public final String next() {
        String result = null;
        int pos = -1;

        if ((pos = source.indexOf((String)delimiter)) != -1) {
            result = source.substring(0, pos);
            source = source.substring(pos + delimiter.length());
        }
        else {
            result = source;
            source = null;
        }
        return result;
    }

    public StringSplitter() {
    }
}
