/*
 * Checks against a Robolectric application's database that EntityTemplate keeps NetCache rows by
 * url. A fresh table has no row for the url, and an insert followed by an update on the url column
 * leaves exactly one row. That row holds the updated result and reads back with id 1.
 */
package com.bralator.modules.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bralator.LvggTestRunner;
import com.bralator.entity.NetCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(LvggTestRunner.class)
public class EntityTemplateTest {

    private static final String URL = "http://203.0.113.18/api.php/Base/home.json";

    private NetCache cache(String result) {
        NetCache cache = new NetCache();
        cache.setUrl(URL);
        cache.setResult(result);
        return cache;
    }

    @Test
    public void storesUpdatesCountsAndReadsANetCacheRow() throws Exception {
        EntityTemplate<NetCache> template = EntityTemplate.getInstance(RuntimeEnvironment.getApplication(), NetCache.class);
        // Both checks run before any write, so the table must start empty for this url; the empty
        // case is a count of 0 and a null select.
        assertEquals(0, template.selectCount("url = ?", URL));
        assertNull(template.select("url = ?", URL));

        template.insert(cache("{\"v\":1}"));
        // The update matches on the url column, so it changes the row inserted above instead of
        // adding a second one; the count of 1 below proves that.
        template.update(cache("{\"v\":2}"), "url");

        assertEquals(1, template.selectCount("url = ?", URL));
        NetCache read = template.select("url=?", URL);
        assertEquals("{\"v\":2}", read.getResult());
        assertEquals(URL, read.getUrl());
        // Id 1 is expected because the insert above is the first row of a fresh table.
        assertEquals(Integer.valueOf(1), read.getId());
    }
}
