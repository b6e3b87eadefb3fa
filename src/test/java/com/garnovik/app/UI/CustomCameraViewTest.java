/*
 * Tests the in-app camera screen. camera() builds the screen from an intent and calls
 * surfaceCreated on each holder callback, so the preview can start. Each test then presses take,
 * finish or cancel, and checks button visibility, whether the screen finishes, and the file or
 * result it returns. One test sends the photo back to real detail pages. The others cover
 * cancelling, a camera whose preview cannot start, and a photo that cannot be written.
 */
package com.garnovik.app.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.garnovik.app.KFFHYS.R;
import com.garnovik.app.server.PushReceiveActivity;
import com.garnovik.app.testing.AppState;
import com.garnovik.app.testing.Page;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class CustomCameraViewTest {

    @After
    public void tearDown() {
        AppState.reset();
    }

    static CustomCameraView camera(Intent intent) {
        CustomCameraView camera = Robolectric.buildActivity(CustomCameraView.class, intent).setup().get();
        // Calls surfaceCreated by hand on each registered callback, so the screen gets the surface
        // it opens its camera on.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) camera.findViewById(R.id.surfaceView)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return camera;
    }

    @Test
    public void photoTakenComesBackToPage() throws Exception {
        Page.logIn();
        // Both detail page kinds open the camera the same way and accept its result.
        for (Class<? extends Activity> type : new Class[] {WebActivity.class, PushReceiveActivity.class}) {
            Activity page = Page.open(type, Page.to(type).putExtra("url", Page.SER + "App_Web/JDXC_Info.aspx").putExtra("name", "详情"));
            // Called without arguments, RunXhtPhoto opens this in-app camera for a result instead
            // of the system capture used in BridgeTest.
            Page.js(page, "RunXhtPhoto");
            IntentForResult open = shadowOf(page).getNextStartedActivityForResult();
            CustomCameraView camera = camera(open.intent);
            camera.findViewById(R.id.btn_take_photo).performClick();
            camera.findViewById(R.id.btn_finish).performClick();
            assertTrue(camera.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
            File photo = new File(shadowOf(camera).getResultIntent().getStringExtra("XpImagePath"));
            // The photo is written to a test subfolder under the public Pictures folder.
            assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "test"), photo.getParentFile());
            assertTrue(photo.length() > 0);
            shadowOf(page).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
            assertEquals("javascript:returnPhoto('file://" + photo + "')", Page.url(page));
        }
    }

    @Test
    public void cancelReopensPreview() throws Exception {
        CustomCameraView camera = camera(Page.to(CustomCameraView.class));
        // The private camera field is read both before and after cancel, to tell the released
        // camera from the new one.
        Field field = CustomCameraView.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera shot = (Camera) field.get(camera);
        camera.findViewById(R.id.btn_take_photo).performClick();
        assertEquals(View.VISIBLE, camera.findViewById(R.id.btn_finish).getVisibility());

        camera.findViewById(R.id.btn_cancel).performClick();
        assertEquals(View.VISIBLE, camera.findViewById(R.id.btn_take_photo).getVisibility());
        assertEquals(View.GONE, camera.findViewById(R.id.btn_finish).getVisibility());
        // Cancel releases the camera that took the shot and opens another one that is previewing,
        // back in the take-photo state.
        assertTrue(shadowOf(shot).isReleased());
        assertTrue(shadowOf((Camera) field.get(camera)).isPreviewing());
        assertFalse(camera.isFinishing());
    }

    @Test
    public void cameraThatFailsToStartIsNotUsed() throws Exception {
        // Each camera 0 opened shares these parameters; without a preview size the camera cannot start.
        Camera.Parameters shared = Camera.open(0).getParameters();
        String size = shared.get("preview-size");
        shared.remove("preview-size");
        try {
            CustomCameraView camera = camera(Page.to(CustomCameraView.class));
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) camera.findViewById(R.id.surfaceView)).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
                // 480 and 640 are passed as width and height. With the preview size removed,
                // starting the preview fails.
                callback.surfaceChanged(holder, 0, 480, 640);
            }
            camera.findViewById(R.id.btn_take_photo).performClick();
            // No photo is taken from the failed camera, so the finish button stays hidden.
            assertEquals(View.GONE, camera.findViewById(R.id.btn_finish).getVisibility());
        } finally {
            shared.set("preview-size", size);
        }
    }

    @Test
    public void photoThatCannotBeSavedIsNotReturned() throws Exception {
        CustomCameraView camera = camera(Page.to(CustomCameraView.class));
        Field field = CustomCameraView.class.getDeclaredField("tempFile");
        field.setAccessible(true);
        File photo = (File) field.get(camera);
        // A folder now sits at the photo's path, so writing the file there fails.
        photo.delete();
        assertTrue(photo.mkdirs());
        camera.findViewById(R.id.btn_take_photo).performClick();
        camera.findViewById(R.id.btn_finish).performClick();
        // Finish does not close the screen, and the take button is shown again for another try.
        assertFalse(camera.isFinishing());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.btn_take_photo).getVisibility());
    }
}
