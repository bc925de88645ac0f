/*
 * Robolectric tests that drive each screen through its real views and intents. Each one taps
 * views, reads the next started intent or the activity result from shadows, and checks pixels of
 * decoded bitmaps. Input pictures are solid-colour PNGs written under the app's files folder, and
 * a fake provider serves gallery rows. Glide loads are awaited with waitFor because they finish
 * off the main thread. Saved output is read back through AppUtil and saved(), which requires
 * exactly one file in Pictures/Big.
 */
package com.elrera.big;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elrera.big.activity.BackgroundActivity;
import com.elrera.big.activity.BiggerActivity;
import com.elrera.big.activity.EditBiggerActivity;
import com.elrera.big.activity.EditScenesActivity;
import com.elrera.big.activity.FinishEditBiggerActivity;
import com.elrera.big.activity.MainActivity;
import com.elrera.big.activity.ReviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import ja.burhanrashid52.photoeditor.PhotoEditorView;

/** One test a job of the app, started as the app starts it, and the rules the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Folder where every synthetic input picture is written; its path goes straight into intent
     * extras.
     */
    private final String dir = app.getFilesDir().getPath();

    public static class Media extends ContentProvider {
        /**
         * Set right after setupContentProvider; a query before that would loop over null.
         */
        String[] images;

        /**
         * Ignores uri, selection and sort, so rows come back in array order; any newest-first
         * order seen in the gallery must come from the app itself.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String image : images)
                cursor.addRow(new Object[]{image});
            return cursor;
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Idles the main looper until the condition holds: Glide decodes on its own threads. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 200 rounds of 25 ms, about five seconds, each idling the main looper so Glide's
        // main-thread callbacks can run.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // Fails the test if the condition still does not hold when the wait runs out.
        assertTrue(condition.call());
    }

    private static Bitmap solid(int width, int height, int color) {
        Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bm.eraseColor(color);
        return bm;
    }

    /**
     * Returns the path so the call can sit directly inside putExtra.
     */
    private static String picture(String path, int width, int height, int color) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            solid(width, height, color).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return path;
    }

    private static Bitmap saved() {
        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Big").listFiles();
        // Exactly one file, so each test may save a finished picture only once.
        assertEquals(1, files.length);
        return BitmapFactory.decodeFile(files[0].getPath());
    }

    private static <T extends Activity> T start(Class<T> activity, Intent intent) {
        // setup runs create, start, resume and makes the activity visible, so views are laid out
        // before the test reads sizes.
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    private static Intent next(Activity activity, Class<?> expected) {
        // getNextStartedActivity removes the intent it returns, so each call checks the next
        // launch in order.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void touch(View view, int action, float x, float y) {
        // The arguments are downTime, eventTime, action, x, y and metaState; both times are 0
        // because the views under test do not read them.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static void stroke(EditBiggerActivity editor, float x1, float y1, float x2, float y2) {
        View brush = ((PhotoEditorView) editor.findViewById(R.id.imEdit)).getBrushDrawingView();
        touch(brush, MotionEvent.ACTION_DOWN, x1, y1);
        touch(brush, MotionEvent.ACTION_MOVE, x2, y2);
        touch(brush, MotionEvent.ACTION_UP, x2, y2);
    }

    private static int icon(Activity activity, int id) {
        // The shadow records which drawable resource produced the icon, which shows whether the
        // checked or the plain version is set.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static EditBiggerActivity editor(Intent intent) throws Exception {
        EditBiggerActivity editor = start(EditBiggerActivity.class, intent);
        PhotoEditorView imEdit = editor.findViewById(R.id.imEdit);
        // The source image arrives through Glide, so the test waits for its drawable.
        waitFor(() -> imEdit.getSource().getDrawable() != null);
        // A further idle runs tasks queued during the load before the caller measures views.
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    /** Taps imNext: the cache then holds only the new crop, and the finish screen gets the picture. */
    private static Bitmap cropNext(EditBiggerActivity editor) {
        editor.findViewById(R.id.imNext).performClick();
        Intent intent = next(editor, FinishEditBiggerActivity.class);
        assertEquals(editor.getIntent().getStringExtra("namebigger"), intent.getStringExtra("namebigger"));
        // When a test saved a cache file beforehand, this count of one shows the old crops were
        // removed rather than added to.
        assertEquals(1, AppUtil.getListPictureCache(editor).size());
        return BitmapFactory.decodeFile(AppUtil.getListPictureCache(editor).get(0));
    }

    private Intent wide() throws Exception {
        // A 200x100 red picture with type true, the same type value the gallery sends.
        return new Intent().putExtra("namebigger", picture(dir + "/wide.png", 200, 100, Color.RED)).putExtra("type", true);
    }

    /** Also the app's start: launched as a phone's launcher would, its screen goes to target/start.png. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void startAsksForMissingPermissionsAndOpensTheGallery() throws Exception {
        // Looks up the launcher activity declared in the manifest, as a phone's home screen would.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage("com.elrera.big");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity main = start(MainActivity.class, launch);
        View screen = main.getWindow().getDecorView();
        Bitmap bm = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bm));
        // The qualifiers give 360x640 dp at xhdpi (two pixels per dp), so the screenshot is
        // 720x1280; the target folder must already exist.
        bm.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/start.png"));
        // No permission is granted yet, so all three are requested together.
        assertArrayEquals(MainActivity.PERMISSIONS, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        main.findViewById(R.id.btnBigger).performClick();
        BiggerActivity bigger = start(BiggerActivity.class, next(main, BiggerActivity.class));
        bigger.findViewById(R.id.imHome).performClick();
        assertTrue(bigger.isFinishing());
        shadowOf(app).grantPermissions(MainActivity.PERMISSIONS);
        // Once all three are granted, a fresh launch asks for nothing.
        assertNull(shadowOf(start(MainActivity.class, null)).getLastRequestedPermission());
    }

    @Test
    public void galleryShowsTheNewestFirstAndOpensTheTappedImage() throws Exception {
        String[] images = {picture(dir + "/old.png", 9, 9, Color.RED), picture(dir + "/new.png", 9, 9, Color.BLUE)};
        // Registering under MediaStore.AUTHORITY makes the app's EXTERNAL_CONTENT_URI query reach
        // Media.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY).images = images;
        BiggerActivity bigger = start(BiggerActivity.class, null);
        ViewGroup grid = bigger.findViewById(R.id.rvImageGallery);
        assertEquals(2, grid.getChildCount());
        grid.getChildAt(0).performClick();
        Intent intent = next(bigger, EditBiggerActivity.class);
        // The provider returns old before new, so the first cell opening images[1] shows the grid
        // lists the newest first.
        assertEquals(images[1], intent.getStringExtra("namebigger"));
        assertTrue(intent.getBooleanExtra("type", false));
    }

    @Test
    public void cameraAsksForPermissionThenEditsTheTallPhoto() throws Exception {
        ActivityController<BiggerActivity> controller = Robolectric.buildActivity(BiggerActivity.class).setup();
        BiggerActivity bigger = controller.get();
        bigger.findViewById(R.id.btnTakePhoto).performClick();
        assertArrayEquals(MainActivity.PERMISSIONS, shadowOf(bigger).getLastRequestedPermission().requestedPermissions);
        // Robolectric records the permission request as a started activity; taking it here leaves
        // the camera intent next in line.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(bigger).getNextStartedActivityForResult().intent.getAction());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        bigger.findViewById(R.id.btnTakePhoto).performClick();
        IntentForResult capture = shadowOf(bigger).getNextStartedActivityForResult();
        // Recreated while the camera is open.
        bigger = controller.recreate().get();
        Uri photo = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A 100x300 green photo is written at the path the camera was told to use.
        picture(photo.getPath(), 100, 300, Color.GREEN);
        shadowOf(bigger).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        Intent intent = next(bigger, EditBiggerActivity.class);
        assertEquals(photo.toString(), intent.getStringExtra("namebigger"));
        assertFalse(intent.getBooleanExtra("type", true));
        // A tall picture fills the height.
        EditBiggerActivity editor = editor(intent);
        View layoutEdit = editor.findViewById(R.id.layoutEdit);
        assertEquals(((View) layoutEdit.getParent()).getHeight(), layoutEdit.getHeight());
        // A 100:300 picture gives a width one third of the height, rounded down by integer
        // division.
        assertEquals(layoutEdit.getHeight() / 3, layoutEdit.getWidth());
    }

    @Test
    public void editorCropsWhatThePenCoversLessWhatTheEraserWipes() throws Exception {
        // A stale black crop already sits in the cache before editing starts.
        AppUtil.saveImageBitmap(app, solid(5, 5, Color.BLACK));
        EditBiggerActivity editor = editor(wide());
        // A wide picture fills the width: 200x100 is shown at 320x160.
        View layoutEdit = editor.findViewById(R.id.layoutEdit);
        assertEquals(320, layoutEdit.getWidth());
        assertEquals(160, layoutEdit.getHeight());
        View brush = ((PhotoEditorView) editor.findViewById(R.id.imEdit)).getBrushDrawingView();
        touch(brush, MotionEvent.ACTION_DOWN, 80, 80);
        // Pressing down starts a stroke, which hides the menu; lifting shows it again.
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.lyMenu).getVisibility());
        touch(brush, MotionEvent.ACTION_MOVE, 240, 80);
        touch(brush, MotionEvent.ACTION_UP, 240, 80);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.lyMenu).getVisibility());
        // On the picture: x 50 to 150 at y 50, 25 / 1.6 wide.
        Bitmap crop = cropNext(editor);
        // Round caps add half the 15.6-pixel width at each end, so 100 + 15.6 gives about 116,
        // with 2 pixels of slack for antialiasing.
        assertEquals(116, crop.getWidth(), 2);
        // Pixel (58, 8) is mid-length and mid-thickness, which keeps the red picture.
        assertEquals(Color.RED, crop.getPixel(58, 8));
        // The corner lies outside the rounded stroke, so it stays transparent.
        assertEquals(0, Color.alpha(crop.getPixel(0, 0)));
        assertEquals(R.drawable.pencil_check, icon(editor, R.id.imPen));
        editor.findViewById(R.id.imErasing).performClick();
        assertEquals(R.drawable.pencil, icon(editor, R.id.imPen));
        assertEquals(R.drawable.erasing_check, icon(editor, R.id.imErasing));
        // Display x 160 is 160 / 1.6 = 100 on the picture; the crop starts at 50 - 7.8, so the
        // wipe passes through crop x 58.
        stroke(editor, 160, 0, 160, 160);
        assertEquals(0, Color.alpha(cropNext(editor).getPixel(58, 8)));
        editor.findViewById(R.id.lyUndo).performClick();
        // Undo removes the eraser stroke, so the red pixel returns.
        assertEquals(Color.RED, cropNext(editor).getPixel(58, 8));
    }

    @Test
    public void reviewSavesTheCropAndShowsIt() throws Exception {
        EditBiggerActivity editor = editor(wide());
        stroke(editor, 80, 80, 240, 80);
        // No crop was saved before this tap, so the review screen can only find one if imReview
        // writes it.
        editor.findViewById(R.id.imReview).performClick();
        ReviewActivity review = start(ReviewActivity.class, next(editor, ReviewActivity.class));
        Bitmap crop = ((BitmapDrawable) ((ImageView) review.findViewById(R.id.imCrop)).getDrawable()).getBitmap();
        assertEquals(Color.RED, crop.getPixel(58, 8));
    }

    @Test
    public void finishSavesTheCropOverThePictureOrAPickedBackground() throws Exception {
        // A 20x20 green crop that the finish screen adds as its sticker.
        AppUtil.saveImageBitmap(app, solid(20, 20, Color.GREEN));
        FinishEditBiggerActivity finish = start(FinishEditBiggerActivity.class, wide());
        ImageView imPicture = finish.findViewById(R.id.imPicture);
        waitFor(() -> imPicture.getDrawable() != null);
        Drawable picture = imPicture.getDrawable();
        finish.findViewById(R.id.btnBackground).performClick();
        IntentForResult pick = shadowOf(finish).getNextStartedActivityForResult();
        shadowOf(finish).receiveResult(pick.intent, Activity.RESULT_CANCELED, new Intent());
        // A cancelled pick must keep the very same drawable instance.
        assertSame(picture, imPicture.getDrawable());
        shadowOf(finish).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("imagebg", "bg1.png"));
        // The reload is asynchronous, so the wait lasts until a different drawable appears.
        waitFor(() -> imPicture.getDrawable() != null && imPicture.getDrawable() != picture);
        finish.findViewById(R.id.btnSave).performClick();
        assertEquals("Save image successful!", ShadowToast.getTextOfLatestToast());
        Bitmap bm = saved();
        int x = bm.getWidth() / 2, y = bm.getHeight() / 2;
        // The sticker is drawn centred over the view, so the centre pixel is the green crop.
        assertEquals(Color.GREEN, bm.getPixel(x, y));
        // Fifty pixels left of centre lies outside the small sticker, so the colour there comes
        // from bg1.png, not from the red picture.
        assertEquals(0xFF1E88E5, bm.getPixel(x - 50, y));
    }

    @Test
    public void backgroundReturnsTheTappedNameOrCancels() {
        BackgroundActivity background = start(BackgroundActivity.class, null);
        ViewGroup grid = background.findViewById(R.id.rvBg);
        // One cell for each file in the bg asset folder; the second cell must answer "bg2.png".
        assertEquals(3, grid.getChildCount());
        grid.getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(background).getResultCode());
        assertEquals("bg2.png", shadowOf(background).getResultIntent().getStringExtra("imagebg"));
        // A fresh screen each time, since the previous one has already set its result.
        background = start(BackgroundActivity.class, null);
        background.findViewById(R.id.imBack).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(background).getResultCode());
        background = start(BackgroundActivity.class, null);
        background.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(background).getResultCode());
    }

    @Test
    public void scenesSaveTheFramedStickersOnYesOnly() throws Exception {
        Intent intent = new Intent().putExtra("imagescense1", picture(dir + "/a.png", 100, 100, Color.RED))
                .putExtra("imagescense2", picture(dir + "/b.png", 100, 100, Color.BLUE)).putExtra("frame", "frame1_scene");
        EditScenesActivity scenes = start(EditScenesActivity.class, intent);
        ImageView frame = scenes.findViewById(R.id.frame);
        waitFor(() -> frame.getDrawable() != null);
        // A tap on the top sticker view brings the other forward.
        scenes.findViewById(R.id.sticker2).performClick();
        // No and the close icon must dismiss without saving, and Yes must save; saved() requiring
        // exactly one file proves only Yes wrote.
        for (int id : new int[]{R.id.tvNo, R.id.imClose, R.id.tvYes}) {
            scenes.findViewById(R.id.imSave).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(id).performClick();
            assertFalse(dialog.isShowing());
        }
        assertEquals("Save image successful!", ShadowToast.getTextOfLatestToast());
        Bitmap bm = saved();
        // The red image is at the centre because the tap brought its sticker forward.
        assertEquals(Color.RED, bm.getPixel(bm.getWidth() / 2, bm.getHeight() / 2));
        // A missing image adds no sticker.
        ImageView missing = start(EditScenesActivity.class, intent.putExtra("imagescense1", dir + "/none.png")).findViewById(R.id.frame);
        // Waiting for the frame shows the screen still loads fully when one image path does not
        // exist.
        waitFor(() -> missing.getDrawable() != null);
    }
}
