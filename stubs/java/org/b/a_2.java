// Replaces org.b.a_2, the obfuscated jsoup interface org.jsoup.Connection (org.b = org.jsoup), the type
// org.b.c_2.b(String) returns; wraps a real jsoup Connection. a() = get().
package org.b;

import java.io.IOException;

import org.b.c.g;
import org.jsoup.Connection;

public class a_2 {

    private final Connection connection;

    a_2(Connection connection) {
        this.connection = connection;
    }

    /** get(): fetches and parses the page. */
    public g a() throws IOException {
        return new g(connection.get());
    }
}
