/*
 * Keeps a stack with one entry per open list: -1 for a ul, and for an ol the last number used.
 * Each li reads the top of the stack to choose a bullet or the next number, and the stack depth
 * sets the indent. The stack persists across handleTag calls on the same instance.
 */
package html;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Adds the list tags Html.fromHtml leaves out: items of a ul start on a new line with a bullet,
 * items of an ol with their number, indented by nesting level.
 */
public class HtmlTagHandler implements Html.TagHandler {

    private final Deque<Integer> lists = new ArrayDeque<>();

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (tag.equalsIgnoreCase("ul") || tag.equalsIgnoreCase("ol")) {
            if (opening) {
                // -1 marks a bullet list, and 0 means no item of the ordered list has been
                // numbered yet.
                lists.push(tag.equalsIgnoreCase("ul") ? -1 : 0);
            } else if (!lists.isEmpty()) {
                lists.pop();
                newLine(output);
            }
        } else if (tag.equalsIgnoreCase("li")) {
            if (opening) {
                newLine(output);
                StringBuilder prefix = new StringBuilder();
                // Each level of nesting beyond the first adds four spaces: an item three lists
                // deep gets eight spaces.
                for (int i = 1; i < lists.size(); i++) {
                    prefix.append("    ");
                }
                // An li outside any list falls back to a bullet.
                if (lists.isEmpty() || lists.peek() < 0) {
                    prefix.append("\u2022 ");
                } else {
                    // The top is replaced with the next number; for the third item, 2 becomes 3
                    // and the item gets the prefix "3. ".
                    int number = lists.pop() + 1;
                    lists.push(number);
                    prefix.append(number).append(". ");
                }
                output.append(prefix);
            } else {
                newLine(output);
            }
        }
    }

    private static void newLine(Editable output) {
        // A newline is added only when there is text and it does not already end in one, so
        // adjacent tags do not stack blank lines.
        if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
            output.append("\n");
        }
    }
}
