/*
 * Hands PluginManager a theme zip whose dex cannot be loaded. The test checks two things: the
 * loader is cached per path, and each getter falls back to a default instead of failing.
 */
package com.calvofen.call.screen.ringtones.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PluginManagerTest {

    @Test
    public void pluginWhoseEntryClassCannotBeLoadedAnswersTheDefaults() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a downloaded theme zip; this host cannot load its dex
        File zip = new File(app.getCacheDir(), "theme.zip");
        // Writes a zip holding one `classes.dex` entry with four bytes of content, which is not a
        // loadable dex file.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("classes.dex"));
            out.write(new byte[]{'d', 'e', 'x', '\n'});
            out.closeEntry();
        }

        PluginLoader plugin = PluginManager.getInstance().getPlugin(zip.getPath());

        // The same path returns the same instance, so PluginManager caches loaders by path.
        assertSame(plugin, PluginManager.getInstance().getPlugin(zip.getPath()));
        // With no loadable entry class, the package name falls back to the host app's own package,
        // and the resource ids fall back to -1.
        assertEquals("com.phone.call.flash.light", plugin.getPackageName());
        assertEquals(0, plugin.getVersion());
        assertEquals(-1, plugin.getPreviewResId());
        assertEquals(-1, plugin.getVideoResId());
        assertEquals(false, plugin.hasRingtone());
        assertNotNull(plugin.getResources());
        assertNotNull(plugin.getPluginContext());
    }
}
