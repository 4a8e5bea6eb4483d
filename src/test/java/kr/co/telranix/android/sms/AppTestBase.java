package kr.co.telranix.android.sms;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import backend.BackendStub;
import phone.SmsServiceStub;

/**
 * Runs the app's screens against the backend stand-in, serving the shipped data at the address
 * that the setting sms.backend.url names, and the stand-in for the phone's SMS service.
 */
public abstract class AppTestBase {

    private static BackendStub backend;

    @BeforeClass
    public static void startBackend() throws IOException {
        backend = BackendStub.start(System.getProperty("sms.backend.url"),
                Paths.get(System.getProperty("sms.backend.data")));
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void installSmsService() {
        SmsServiceStub.install();
    }

    static MainActivity startMain() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS,
                Manifest.permission.RECEIVE_SMS, Manifest.permission.INTERNET);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps the template at the position in the list, as a user would. */
    static void tapTemplate(MainActivity main, int position) {
        RecyclerView list = main.findViewById(R.id.templeteListView);
        list.scrollToPosition(position);
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main thread run until done holds, for at most ten seconds. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
        }
    }

    static String dialogMessage() {
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message.getText().toString();
    }

    /** Presses the latest dialog's button, such as DialogInterface.BUTTON_POSITIVE. */
    static void pressDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
    }
}
