// Replaces org.b.f.c, the obfuscated jsoup class org.jsoup.select.Elements (org.b.f = org.jsoup.select):
// a list of org.b.c.i, one per element of the real jsoup Elements.
package org.b.f;

import java.util.ArrayList;

import org.b.c.i;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class c extends ArrayList<i> {

    public c(Elements elements) {
        super(elements.size());
        for (Element element : elements) {
            add(new i(element));
        }
    }
}
