// Replaces org.b.c.i, the obfuscated jsoup class org.jsoup.nodes.Element (org.b.c = org.jsoup.nodes);
// wraps a real jsoup Element. w = getElementsByTag, x = getElementById, y = getElementsByClass,
// A = children, d = attr, N = text, P = ownText, V = html.
package org.b.c;

import org.b.f.c;
import org.jsoup.nodes.Element;

public class i {

    private final Element element;

    public i(Element element) {
        this.element = element;
    }

    /** Wraps a real element; null stays null (e.g. no element with the id). */
    private static i of(Element element) {
        return element == null ? null : new i(element);
    }

    /** getElementsByTag(String) */
    public c w(String tagName) {
        return new c(element.getElementsByTag(tagName));
    }

    /** getElementById(String) */
    public i x(String id) {
        return of(element.getElementById(id));
    }

    /** getElementsByClass(String) */
    public c y(String className) {
        return new c(element.getElementsByClass(className));
    }

    /** children() */
    public c A() {
        return new c(element.children());
    }

    /** attr(String) */
    public String d(String attributeKey) {
        return element.attr(attributeKey);
    }

    /** text() */
    public String N() {
        return element.text();
    }

    /** ownText() */
    public String P() {
        return element.ownText();
    }

    /** html() */
    public String V() {
        return element.html();
    }
}
