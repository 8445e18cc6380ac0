/*
 * Checks EoaRouter navigation on the JVM under Robolectric. setUp gives the host package what
 * ARouter's initialization reads, initializes the router, registers one route group that maps the
 * photo-picker path to a local Activity, and builds a resumed activity to navigate from. Each test
 * subscribes a TestSubscriber and idles the main looper so work posted to the main thread has run
 * before it asserts. The registered path must start the picker for a result with the caller's
 * request code and extras, and the unregistered image-detail path must fail with a RouterException
 * naming the path and start nothing.
 */
package com.ralvalor.eoa.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.launcher.ARouter;
import com.ralvalor.eoa.router.exception.RouterException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import rx.observers.TestSubscriber;

@RunWith(RobolectricTestRunner.class)
public class EoaRouterTest {

    /** The photo picker page of a host app. */
    public static class PhotoPickerActivity extends Activity {
    }

    /**
     * The activity navigation starts from; its shadow records the intents it starts, which the
     * assertions read back.
     */
    private Activity activity;

    @Before
    public void setUp() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // An installed host app has a version name and an APK, whose dex files ARouter scans for generated
        // routes; Robolectric installs none, so the host here gets an empty one.
        PackageInfo host = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        host.versionName = "1.0";
        host.applicationInfo.sourceDir = File.createTempFile("host", ".apk").getPath();
        // Runs only after the package info is patched, so initialization sees the version name and
        // the temporary APK.
        EoaRouter.getInstance().init(app);
        // What arouter-compiler generates for an @Route page; registered the way ARouter allows at run time.
        ARouter.getInstance().addRouteGroup(new IRouteGroup() {
            @Override
            public void loadInto(Map<String, RouteMeta> atlas) {
                atlas.put(RouterConstants.PATH_PHOTO_PICKER, RouteMeta.build(RouteType.ACTIVITY, PhotoPickerActivity.class,
                        RouterConstants.PATH_PHOTO_PICKER, RouterConstants.MODULE_PHOTO_SELECTOR, null, -1, Integer.MIN_VALUE));
            }
        });
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void navigatesToARegisteredPage() {
        TestSubscriber<Void> result = new TestSubscriber<>();
        // preJump receives the Postcard before the jump, so extras added there travel in the
        // started intent; 7 and 9 come back as its request code and extra.
        EoaRouter.getInstance().navigation(activity, RouterConstants.PATH_PHOTO_PICKER, 7, new EoaRouter.RouterCallback() {
            @Override
            public void preJump(Postcard postcard) {
                postcard.withInt(RouterConstants.PhotoSelector.EXTRA_MAX_CHOOSE_COUNT, 9)
                        // ARouter finds its interceptor service by scanning the APK's dex files, which a JVM has not.
                        .greenChannel();
            }
        }).subscribe(result);
        shadowOf(Looper.getMainLooper()).idle();

        result.assertNoErrors();
        result.assertValueCount(1);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PhotoPickerActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(7, started.requestCode);
        assertEquals(9, started.intent.getIntExtra(RouterConstants.PhotoSelector.EXTRA_MAX_CHOOSE_COUNT, 0));
    }

    @Test
    public void reportsALostRoute() {
        TestSubscriber<Void> result = new TestSubscriber<>();
        // Passes no callback, so nothing touches the Postcard before the lookup fails.
        EoaRouter.getInstance().navigation(activity, RouterConstants.PATH_IMAGE_DETAIL, 1, null).subscribe(result);
        shadowOf(Looper.getMainLooper()).idle();

        result.assertError(RouterException.class);
        assertTrue(result.getOnErrorEvents().get(0).getMessage().contains(RouterConstants.PATH_IMAGE_DETAIL));
        // A lost route must not fall back to starting some other page.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
