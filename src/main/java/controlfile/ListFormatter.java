/*
 * Joins strings in iterator order with ", " between items. A null collection gives the text "list
 * is null" and an empty one gives "list is empty", never an empty string.
 */
package controlfile;

import java.util.Collection;
import java.util.Iterator;

public class ListFormatter {

    public static String join(Collection<String> list) {
        StringBuilder output = new StringBuilder();
        if(list == null) {
            output.append("list is null");
        } else if (list.isEmpty()) {
            output.append("list is empty");
        } else {
            Iterator<String> iterator = list.iterator();
            while (iterator.hasNext()) {
                String item = iterator.next();
                // The separator goes only after items that have a successor, so [a, b] gives "a,
                // b".
                if (iterator.hasNext()) {
                    output.append(item).append(", ");
                } else {
                    output.append(item);
                }
            }
        }
        return output.toString();
    }
}
