/*
 * Checks that a_2 and c turn their key-value map into parameters named by the given prefix
 * followed by each key, and that toString lists the entries as key=value.
 */
package com.google.android.gms.analytics.a;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HitMapsTest {

    @Test
    public void parametersTakeThePrefixAndTextListsTheEntries() {
        a_2 product = new a_2();
        product.a.put("nm", "Camiseta");
        // An empty key yields the bare prefix as the parameter name, as pr1 shows.
        product.a.put("", "sin clave");
        Map<String, String> params = product.a("pr1");
        assertEquals("Camiseta", params.get("pr1nm"));
        assertEquals("sin clave", params.get("pr1"));
        assertTrue(product.toString().contains("nm=Camiseta"));

        c impression = new c();
        impression.a.put("id", "lista");
        assertEquals("lista", impression.a("il1").get("il1id"));
        assertTrue(impression.toString().contains("id=lista"));
    }
}
