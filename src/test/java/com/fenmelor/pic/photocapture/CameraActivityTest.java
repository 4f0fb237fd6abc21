/*
 * Takes the photo question of a downloaded survey through CameraActivity and the system's
 * image-capture intent. The test grants permissions and registers an app that handles
 * `ACTION_IMAGE_CAPTURE`, then writes the JPEG itself at the output URI. It returns RESULT_OK,
 * accepts the preview, and hands the camera's result back to the survey form. It then checks the
 * file's name and where it ended up, the stored answer, and one photo received by the server after
 * `SyncTasks.uploadPhotos()`.
 */
package com.fenmelor.pic.photocapture;

import static com.fenmelor.encuestas.SurveyScreens.assertAnswer;
import static com.fenmelor.encuestas.SurveyScreens.openList;
import static com.fenmelor.encuestas.SurveyScreens.openSurvey;
import static com.fenmelor.encuestas.SurveyScreens.question;
import static com.fenmelor.encuestas.SurveyScreens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import com.fenmelor.encuestas.SurveyForm;
import com.fenmelor.pic.R;
import com.fenmelor.pic.ServerStandIn;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.services.SyncTasks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import app.survey.CameraPhotoQuestion;

/** The photo question of a downloaded survey, taken through the system camera app. */
@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    @Test
    public void photoTakenByTheCameraAppIsCompressedPreviewedAndHandedBackToItsQuestion() throws Exception {
        try (ServerStandIn server = ServerStandIn.start()) {
            server.update();
            // Camera and storage permissions are granted to the application before the photo view
            // is clicked.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            ResolveInfo cameraApp = new ResolveInfo();
            cameraApp.activityInfo = new ActivityInfo();
            cameraApp.activityInfo.packageName = "com.example.camera";
            cameraApp.activityInfo.name = "Camera";
            // Registering this resolve info gives the package manager a match for the capture
            // intent.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
            SurveyForm form = openSurvey(openList("1001"), "Relevamiento de gondola");
            CameraPhotoQuestion photo = (CameraPhotoQuestion) question(form, "S1|6");

            photo.photoView.performClick();
            // This intent is kept so it can be passed back as the request when the camera's result
            // is delivered to the form.
            Intent cameraScreen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, cameraScreen).setup().get();
            // This is the capture intent CameraActivity started during `setup()`. Its
            // `EXTRA_OUTPUT` says where the photo must be written.
            Intent capture = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
            Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // The camera app writes its photo where the intent says.
            Bitmap shot = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
            shot.eraseColor(0xff336699);
            // The JPEG is written into the app's pictures directory, under the last path segment
            // of the output URI. That directory must be empty once the photo has been accepted.
            File pictures = camera.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            try (OutputStream out = new FileOutputStream(new File(pictures, output.getLastPathSegment()))) {
                shot.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            // Delivers RESULT_OK for the capture request, as the camera app would.
            shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
            Fragment preview = null;
            // Settles up to 40 times until the preview fragment appears. If it never does,
            // `preview` stays null and the next line fails with a NullPointerException.
            for (int i = 0; i < 40 && preview == null; i++) {
                settle();
                preview = camera.getSupportFragmentManager().findFragmentById(R.id.previewFragmentContainer);
            }
            preview.getView().findViewById(R.id.buttonAceptarFoto).performClick();
            assertTrue(camera.isFinishing());
            // The camera's result code and intent reach the form as the result of the request that
            // opened CameraActivity.
            shadowOf(form).receiveResult(cameraScreen, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
            settle();

            String name = photo.photoView.getText().toString();
            // The saved name starts with "v" and ends with "_c1001_rS1_6.jpg", which carries
            // client 1001 and question "S1|6".
            assertTrue(name, name.matches("v.*_c1001_rS1_6\\.jpg"));
            // The photo now sits in the census photos directory, and the pictures directory no
            // longer holds it.
            assertTrue(new File(MyApp.getFotosCensosDir(), name).isFile());
            assertEquals(0, pictures.listFiles().length);
            assertAnswer(name, "S1|6");
            // One upload pass sends the single photo, and the server counts 1 item under "fotos".
            SyncTasks.uploadPhotos();
            assertEquals(1, server.received().getAsJsonObject("received").getAsJsonObject("fotos").get("items").getAsInt());
        }
    }
}
