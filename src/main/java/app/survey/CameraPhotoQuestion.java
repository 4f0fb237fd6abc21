/*
 * Renders a photo question as a read-only text field with a camera icon. Tapping the field asks
 * for camera and storage permission and, once granted, opens CameraActivity with a file name built
 * from the user, the client and the question. The activity's reply comes back through
 * onActivityResult, which shows and saves the returned text, keeps the returned file path in the
 * field's R.id.path tag, and may reopen the camera for another shot. clearResponse uses that tag
 * to delete the stored file. buildComponent must run before launchCamera, because it fills
 * questionId2 and photoView.
 */
package app.survey;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenmelor.encuestas.QuestionFragment;
import com.fenmelor.pic.R;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.photocapture.CameraActivity;
import com.fenmelor.pic.util.DateUtil;
import com.fenmelor.pic.util.ValidatedEditText;
import app.permission.Action;
import app.permission.PermissionDialogs;
import app.permission.PermissionRationaleCallback;
import app.permission.PermissionRequester;

import java.io.File;

public class CameraPhotoQuestion extends QuestionFragment {
    /**
     * Holds the answer text and stays null until buildComponent runs, which is why clearResponse
     * and onActivityResult check it before use.
     */
    public ValidatedEditText photoView = null;

    /**
     * Copy of the question id taken in buildComponent; launchCamera puts it into the photo file
     * name, so it is empty if the camera is launched before the component is built.
     */
    public String questionId2 = "";

    /**
     * The requester is kept in the inherited permissionCallback field. On grant, a non-empty field
     * goes through onPhotoClickedWithPath and an empty one through onPhotoClickedNoPath; both end
     * in launchCamera with isNewPhoto false. On denial a settings dialog is shown, and when a
     * rationale is due an explanatory message is shown instead.
     */
    public final void requestCameraPermission(View view) {
        this.permissionCallback =
                PermissionRequester.forFragment(this)
                        .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .setGrantedListener(new Action() { @Override public void run() {
                            String currentText = getPhotoView(CameraPhotoQuestion.this).getText().toString();
                            if (!currentText.equals("")) {
                                onPhotoClickedWithPath(CameraPhotoQuestion.this, view, currentText);
                            } else {
                                onPhotoClickedNoPath(CameraPhotoQuestion.this, view);
                            }
                        }})
                        .setDeniedListener(new Action() { @Override public void run() { PermissionDialogs.showSettingsDialog(getActivity(), 50); }})
                        .setRationaleCallback(new PermissionRationaleCallback() { @Override public void onPermissionRationale(String sPermission) {
                            PermissionDialogs.showMessageDialog(getActivity(), getString(R.string.msgExplicativoPermisoAFotos));
                        }})
                        .request(100);
    }

    public static void onPhotoClicked(CameraPhotoQuestion question, View view) {
        question.requestCameraPermission(view);
    }

    @Override
    public void buildComponent(ViewGroup rootLayout) {
        questionId2 = getQuestion().getQuestionId();

        TextView questionTextView = new TextView(getActivity());
        questionTextView.setText(getQuestion().getQuestionText());
        questionTextView.setPadding(15, 5, 0, 0);

        Typeface tfBold = Typeface.DEFAULT_BOLD;
        questionTextView.setTypeface(tfBold);
        questionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        //Ponemos los contenedores donde vamos a insertar
        photoView = new ValidatedEditText(getActivity());

        // Starts the path tag as an empty string so clearResponse can compare it before any photo
        // has been returned.
        photoView.setTag(R.id.path, "");

        //Agregamos el ICON para editar
        photoView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_menu_camera, 0);
        photoView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onPhotoClicked(CameraPhotoQuestion.this, view);
            }
        });
        // With TYPE_NULL, a key listener that accepts no characters and a backspace handler that
        // reports the key as consumed, the text can change only from code, never from the
        // keyboard.
        photoView.setInputType(InputType.TYPE_NULL);
        photoView.setKeyListener(new NumberKeyListener() {

            @Override
            public int getInputType() {
                return android.text.InputType.TYPE_NULL;
            }

            @Override
            public boolean backspace(View view, Editable content, int keyCode,
                                     KeyEvent event) {
                return true;
            }

            @Override
            public char[] getAcceptedChars() {
                return new char[]{};
            }

        });
        // Lets long returned text wrap over several lines with a vertical scroll bar instead of
        // scrolling sideways on one line.
        photoView.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        photoView.setHorizontallyScrolling(false);
        photoView.setVerticalScrollBarEnabled(true);

        //Se agregan las componentes a los contenedores.
        rootLayout.addView(questionTextView);
        rootLayout.addView(photoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Hook called once both views are in the layout; it does nothing here.
        onViewsAdded(rootLayout);
    }

    public static ValidatedEditText getPhotoView(CameraPhotoQuestion question) {
        return question.photoView;
    }

    public void onViewsAdded(ViewGroup rootLayout) {

    }

    public static void onPhotoClickedWithPath(CameraPhotoQuestion question, View view, String currentText) {
        question.startCameraFromView(view, currentText);
    }

    public static void onPhotoClickedNoPath(CameraPhotoQuestion question, View view) {
        question.startCamera(view);
    }

    public final void startCamera(View view) {
        launchCamera(view.getContext(), false);
    }

    public final void startCameraFromView(View v, String currentText) {
        launchCamera(v.getContext(), false);
    }

    public final void launchCamera(Context context, boolean isNewPhoto) {
        Boolean includeDate = MyApp.getInstance().appPreferences.isPhotoDateEnabled();
        String userCode = MyApp.getInstance().appPreferences.getUserCode();
        String clientCode = MyApp.getInstance().appPreferences.getCurrentClient().codigo;
        // Example: user code 12, client 34 and question id 5|2 give v12_c34_r5_2, with _d and the
        // value of DateUtil.todayDayMonth() appended when photo dates are enabled in the
        // preferences.
        String destinationFileName = "v" + userCode
                + "_c" + clientCode
                + "_r" + questionId2.replace('|', '_')
                + ((includeDate) ? "_d" + DateUtil.todayDayMonth() : "");
        ContextWrapper cw = new ContextWrapper(context);
        // getDir returns the app-private FotosCensos directory, creating it if needed; only its
        // absolute path is passed to the camera activity.
        File directory = cw.getDir("FotosCensos", Context.MODE_PRIVATE);
        String destinationPath = directory.getAbsolutePath();

        Intent cameraIntent = new Intent(context, CameraActivity.class);
        cameraIntent.putExtra(CameraActivity.Companion.getDESTINATION_FILE_NAME_KEY(), destinationFileName);
        cameraIntent.putExtra(CameraActivity.Companion.getDESTINATION_PATH_KEY(), destinationPath);
        // isNewPhoto is passed through as the new-photo flag; the chained relaunch in onActivityResult
        // passes true.
        cameraIntent.putExtra(CameraActivity.Companion.getNEW_PHOTO_KEY(),isNewPhoto);
        // Request code 1 routes the camera's reply to case 1 of onActivityResult.
        startActivityForResult(cameraIntent, 1);
    }

    @Override
    public void clearResponse() {
        // The view is null if buildComponent never ran; the stored answer is still cleared below.
        if(photoView!=null) {
            photoView.setText("");
            String path = (String)photoView.getTag(R.id.path);
            // The tag holds the path of the last returned photo; an empty tag means there is no
            // file to delete.
            if (!path.equals("")) {
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
        saveResponse(null);
    }

    @Override
    public void restoreResponse(String response) {
        // A null response empties the field; restoring never touches the path tag.
        if (response != null) {
            photoView.setText(response);
        } else {
            photoView.setText("");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // Only a RESULT_OK reply that carries extras is applied; anything else breaks out
                // without changing the field or the saved answer.
                if (resultCode == Activity.RESULT_OK) {
                    // Lee el valor de retorno de Activity Camera
                    if (data != null) {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            String value = extras.getString("result");
                            String path = extras.getString("path");
                            boolean onTakeNewPhoto = false;
                            // The onTakeNewPhoto extra is optional; when it is true the camera is
                            // reopened at once with isNewPhoto true, after the current answer has
                            // been saved.
                            if(extras.containsKey("onTakeNewPhoto")) {
                                onTakeNewPhoto = extras.getBoolean("onTakeNewPhoto");
                            }
                            if(photoView!=null) {
                                photoView.setText(value);
                                photoView.setTag(R.id.path, path);
                                saveResponse(value);
                            }
                            if(onTakeNewPhoto){
                                launchCamera(getContext(),true);
                            }
                            return;
                        }
                    }
                }
                break;
            // Code 2 is a confirmation reply: a false boolean under result clears the answer and
            // deletes its file, and since Bundle.getBoolean returns false for a missing key, a
            // reply without that key clears it too.
            case 2:
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Boolean confirmation = extras.getBoolean("result");
                        if (!confirmation) {
                            if(photoView!=null) {
                                clearResponse();
                            }
                        }
                    }
                }
                break;
        }
    }
}
