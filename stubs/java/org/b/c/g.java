// Replaces org.b.c.g, the obfuscated jsoup class org.jsoup.nodes.Document (org.b.c = org.jsoup.nodes),
// the page org.b.a_2.a() returns; an org.b.c.i (Element) over the real jsoup Document.
package org.b.c;

import org.jsoup.nodes.Document;

public class g extends i {

    public g(Document document) {
        super(document);
    }
}
