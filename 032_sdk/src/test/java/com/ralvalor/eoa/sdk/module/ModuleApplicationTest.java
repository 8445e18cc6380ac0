/*
 * Acts the host's part for a module's entry class. It loads the class by name, reads moduleSn from
 * its ModuleApp annotation, builds it with the no-argument constructor and drives the
 * IModuleApplication hooks in order. Hooks the class does not override must run without effect,
 * and obtainHomeTabPage gives null when not overridden.
 */
package com.ralvalor.eoa.sdk.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModuleApplicationTest {

    /** A module's entry class, overriding only the hooks it needs. */
    @ModuleApp(moduleSn = "approve")
    public static class ApproveModule extends ModuleApplication {
        /**
         * The list is static and records the hook calls in order; it is cleared before the hooks
         * run.
         */
        static final List<String> calls = new ArrayList<>();

        @Override
        public void onCreate(Context context) {
            calls.add("create " + context.getPackageName());
        }

        @Override
        public void onAccountInit() {
            calls.add("account init");
        }

        @Override
        public void onStartModuleApp(ModuleData moduleData) {
            calls.add("start");
        }
    }

    @Test
    public void theHostCreatesAModuleAndDrivesItsLifecycle() throws Exception {
        // The host's part: it finds the entry class by name, reads its module sn, creates it and calls its hooks.
        Class<?> entry = Class.forName("com.ralvalor.eoa.sdk.module.ModuleApplicationTest$ApproveModule");
        // getAnnotation gives null, and this line throws, unless ModuleApp is kept at run time.
        assertEquals("approve", entry.getAnnotation(ModuleApp.class).moduleSn());
        // This works only because the nested class is public and static with a no-argument
        // constructor; a non-static inner class would need its outer instance.
        IModuleApplication module = (IModuleApplication) entry.getDeclaredConstructor().newInstance();
        Context app = RuntimeEnvironment.getApplication();
        ApproveModule.calls.clear();

        module.onCreate(app);
        module.onAccountInit();
        module.onStartModuleApp(new ModuleData());
        // onReceiveModuleAppMsg and onAccountRelease are not overridden, so the list shows they
        // add nothing.
        module.onReceiveModuleAppMsg(new ModuleData());
        module.onAccountRelease();

        // The order create, account init, start is the order of the calls above, and the context's
        // package name is passed through.
        assertEquals("[create " + app.getPackageName() + ", account init, start]", ApproveModule.calls.toString());
        assertNull(module.obtainHomeTabPage());
    }
}
