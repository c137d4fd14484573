/*
 * Exercises track, which stores each saved Integer array in its own .trck file under myFile and
 * offers listing, names, data, uris, renaming and deletion by index. A second track instance reads
 * the same folder, so saved files outlive the object.
 */
package com.midara;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class trackTest {

    @Test
    public void savesListsRenamesAndDeletes() throws Exception {
        track store = new track();
        Integer[] first = {300, 1}, second = {0x12345678, -1};
        // savefile returns the new index and names the file as base plus index: track0, then
        // track1.
        assertEquals(0, store.savefile("track", first));
        assertEquals(1, store.savefile("track", second));
        File file0 = new File(store.myFile, "track0.trck");
        // Each Integer is written as four big-endian bytes: 300 = 0x12C gives 0, 0, 1, 0x2C, and 1
        // gives 0, 0, 0, 1.
        assertArrayEquals(new byte[]{0, 0, 1, 0x2C, 0, 0, 0, 1}, Files.readAllBytes(file0.toPath()));
        assertEquals(Arrays.asList("track0.trck", "track1.trck"), store.getlist());
        assertEquals("track1", store.getname(1));
        // A high value and a negative value both come back unchanged.
        assertArrayEquals(second, store.gettrack(1));
        assertEquals(Uri.fromFile(file0), store.geturi(0));
        assertTrue(store.isexist("track1"));

        // a subfolder is no track: it is neither listed nor given the last file's data
        File folder = new File(store.myFile, "sub.trck");
        assertTrue(folder.mkdir());
        // The new instance rebuilds its list by reading the folder again.
        track reloaded = new track();
        assertEquals(2, reloaded.getlist().size());
        for (int i = 0; i < 2; i++) {
            // The expected data is chosen by name, so the order of the reloaded list does not
            // matter.
            assertArrayEquals(reloaded.getname(i).equals("track0") ? first : second, reloaded.gettrack(i));
        }
        // The next save takes index 2, counting the two files but not the folder.
        assertEquals(2, reloaded.savefile("track", first));
        assertEquals("track2", reloaded.getname(2));

        store.rename(0, "song");
        assertEquals(Arrays.asList("song.trck", "track1.trck"), store.getlist());
        assertArrayEquals(first, store.gettrack(0));
        // deletfile returns 0 here and removes the file, and the remaining track moves to index 0.
        assertEquals(0, store.deletfile(0));
        assertFalse(new File(store.myFile, "song.trck").exists());
        assertEquals(Arrays.asList("track1.trck"), store.getlist());
        // a write that fails leaves nothing listed and answers -1
        assertEquals(-1, store.savefile("sub.trck", first));
        // After the failed save, the listing is unchanged.
        assertEquals(Arrays.asList("track1.trck"), store.getlist());
    }
}
