/*
 * Robolectric tests that press MainActivity's buttons and check what each one starts: the image
 * picker and its hand-off to CropActivity, the low-storage dialog, the help and trouble dialogs,
 * the share chooser, and the support mail built by SupportMailActivity. Each test starts a fresh
 * activity through launch(). A @Before hook first gives the files directory plenty of free space,
 * so storage checks pass unless a test lowers it. Background work is settled with
 * TestSupport.flush or TestSupport.await before results are read.
 */
package com.ixdator.android.eraser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;

import com.power.photo.cut.background.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Shared by the storage setup and by the intents the tests build, so both refer to the same
     * files directory.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void roomyStorage() {
        // Registers 1 << 20 (1,048,576) total, free and available blocks, so the storage check
        // passes; lowStorageShowsDialogOnResumeAndInsteadOfPicker overrides this with its own
        // small figures.
        ShadowStatFs.registerStats(app.getFilesDir(), 1 << 20, 1 << 20, 1 << 20);
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK so setup() runs the real screen; without the flag the activity
     * restarts itself and finishes, as relaunchesItselfWithoutNewTaskFlag shows.
     */
    private MainActivity launch() {
        Intent intent = new Intent(app, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Runs SupportMailActivity on the given intent and returns the body of the mail it offers. It
     * checks that the activity finishes at once after starting a chooser titled with
     * report_a_problem_ask that wraps an ACTION_SENDTO intent.
     */
    private static String mailText(Intent toMail) {
        SupportMailActivity mail = Robolectric.buildActivity(SupportMailActivity.class, toMail).create().get();
        assertTrue(mail.isFinishing());
        Intent chooser = shadowOf(mail).getNextStartedActivity();
        assertEquals(mail.getString(R.string.report_a_problem_ask), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void startsAsLauncher() throws Exception {
        // A leftover .bitmapbytes file in the files directory should be deleted when the activity
        // starts.
        File stale = new File(app.getFilesDir(), "old.bitmapbytes");
        assertTrue(stale.createNewFile());
        MainActivity activity = launch();
        for (Button button : new Button[] {activity.mainHatena, activity.mainTrouble, activity.mainMail,
                activity.mainShare, activity.mainLoad}) {
            assertTrue(button.isShown() && button.isEnabled());
        }
        assertNotNull(activity.findViewById(R.id.ad_banner_id));
        // The storage read and write permissions are requested together, in this order.
        assertArrayEquals(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // The deletion runs off the main thread, so the test polls until the file is gone and then
        // asserts it.
        TestSupport.await(() -> !stale.exists());
        assertFalse(stale.exists());
    }

    @Test
    public void relaunchesItselfWithoutNewTaskFlag() {
        // Built without an intent, so the activity lacks the new-task flag and should start itself
        // again with it and then finish.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        Intent relaunch = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loadOpensPickerAndHandsImageToCrop() throws Exception {
        MainActivity activity = launch();
        activity.mainLoad.performClick();
        // Load is disabled right after the click, so a quick second tap cannot open two pickers.
        assertFalse(activity.mainLoad.isEnabled());
        // The picker is started only after queued background work, so that work is drained before
        // the started intents are read.
        TestSupport.flush();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2, picker.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());
        Uri image = Uri.parse("file:///sdcard/photo.png");
        // Feeds the chosen image back as the picker's result; the activity must then start
        // CropActivity with the same Uri as its data.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(image));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(image, crop.getData());
    }

    @Test
    public void lowStorageShowsDialogOnResumeAndInsteadOfPicker() throws Exception {
        // Only 10 of 100 blocks are free, which makes the storage check fail.
        ShadowStatFs.registerStats(app.getFilesDir(), 100, 10, 10);
        MainActivity activity = launch();
        // The warning is raised from onResume once the check finishes, so the test waits for it
        // and then clears it so the click's dialog can be told apart.
        TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        ShadowAlertDialog.reset();
        activity.mainLoad.performClick();
        TestSupport.flush();
        // Drains every start-for-result; none may carry request code 2, the picker's code.
        for (ShadowActivity.IntentForResult started; (started = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            assertNotEquals(2, started.requestCode);
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        long megaBytes = CropActivity.computeCropSize(activity) * 64L / 1024 / 1024;
        // The message must quote the figure derived here from the crop size, with spaces on both
        // sides so that it matches as a whole number.
        assertTrue(shadowOf(dialog).getMessage().toString().contains(" " + megaBytes + " "));
        assertFalse(activity.mainLoad.isEnabled());
        // The positive button closes the warning and enables Load and Share again.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.flush();
        assertTrue(activity.mainLoad.isEnabled() && activity.mainShare.isEnabled());
    }

    @Test
    public void helpShowsHelpText() {
        MainActivity activity = launch();
        activity.mainHatena.performClick();
        assertEquals(activity.getText(R.string.main_help_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void troublePutsChosenProblemIntoMail() {
        MainActivity activity = launch();
        activity.mainTrouble.performClick();
        // Picks the second trouble entry; the mail must then hold that entry's text as a section
        // that begins with "-\n" and ends with a newline.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent toMail = shadowOf(activity).getNextStartedActivity();
        String problem = activity.getResources().getStringArray(R.array.trouble_items)[1];
        assertTrue(mailText(toMail).contains("-\n" + problem + "\n"));
    }

    @Test
    public void mailComposesDeviceDetails() {
        MainActivity activity = launch();
        activity.mainMail.performClick();
        Intent toMail = shadowOf(activity).getNextStartedActivity();
        assertEquals(SupportMailActivity.class.getName(), toMail.getComponent().getClassName());
        String text = mailText(toMail);
        // 320 x 470 is the display size Robolectric reports by default.
        assertTrue(text.contains("Display : 320 x 470\n") && text.contains("Model : "));
    }

    @Test
    public void viewLinkMessageBecomesASection() {
        // The msg query value arrives percent-encoded; the mail must hold it decoded, "Crash on
        // save", as its own section.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("app://support?msg=Crash%20on%20save"))
                .setClass(app, SupportMailActivity.class);
        assertTrue(mailText(link).contains("-\nCrash on save\n"));
    }

    @Test
    public void shareOffersAppText() {
        MainActivity activity = launch();
        activity.mainShare.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(activity.getString(R.string.share_text), send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
