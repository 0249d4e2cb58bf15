/*
 * Checks that the plugin manager builds a plugin from its class name only once, hands it the
 * application when initializing it, lists it by type and lets its public methods be called through
 * invoke. setUp clears the static singletons first, so each test starts with a manager holding no
 * plugins.
 */
package com.s1.lib.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import testing.Fresh;

@RunWith(RobolectricTestRunner.class)
public class PluginManagerTest {

    public static class Sample extends Plugin {
        /**
         * Static, so it outlives a test; the first test sets it to zero before counting
         * constructor runs.
         */
        static int created;
        Context initializedWith;

        /**
         * The constructor is private, yet getPlugin still creates the instance, and each creation
         * is counted here.
         */
        private Sample() {
            created++;
        }

        @Override
        protected void onInitialize(Context context) {
            initializedWith = context;
        }

        public String greet(String name) {
            return "hi " + name;
        }
    }

    private Application app;

    @Before
    public void setUp() {
        Fresh.singletons();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void aPluginIsCreatedOnceByItsClassAndInitialized() {
        Sample.created = 0;
        Sample sample = (Sample) PluginManager.getInstance(app).getPlugin(Sample.class.getName());
        // The second lookup passes null instead of the application: the manager built on the first
        // call is returned, and the same plugin comes back without a second construction.
        assertSame(sample, PluginManager.getInstance(null).getPlugin(Sample.class.getName()));
        assertEquals(1, Sample.created);
        assertSame(app, sample.initializedWith);
        assertEquals(Collections.singletonList(sample), PluginManager.getInstance(null).getPlugins(Sample.class));
        assertEquals("hi you", sample.invoke("greet", new Class<?>[] {String.class}, new Object[] {"you"}));
    }

    @Test
    public void aClassThatIsNotThereGivesNoPlugin() {
        // A class name that cannot be loaded yields null rather than an exception.
        assertNull(PluginManager.getInstance(app).getPlugin("com.example.NoSuchPlugin"));
        // The failed lookup leaves nothing registered, so the type list is empty.
        assertEquals(0, PluginManager.getInstance(app).getPlugins(Sample.class).size());
    }
}
