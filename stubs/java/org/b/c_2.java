// Replaces org.b.c_2, the obfuscated jsoup class org.jsoup.Jsoup (org.b = org.jsoup); calls the real
// jsoup (org.jsoup:jsoup). b(String) = connect(String).
package org.b;

import org.jsoup.Jsoup;

public class c_2 {

    /** connect(String) */
    public static a_2 b(String url) {
        return new a_2(Jsoup.connect(url));
    }
}
