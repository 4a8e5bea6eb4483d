package kr.co.telranix.android.sms.task;

import static org.junit.Assert.assertNull;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;

import backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class CallListTaskTest {

    private static BackendStub backend;

    /** A backend that knows no owner, so it answers the tasks' owner id with a 404. */
    @BeforeClass
    public static void startBackendWithoutOwners() throws Exception {
        Path noOwners = Files.createTempFile("owners", ".json");
        Files.write(noOwners, "{}".getBytes());
        backend = BackendStub.start(System.getProperty("sms.backend.url"), noOwners);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void unknownOwnerGivesNull() throws Exception {
        // get blocks until each task has finished and returns its result.
        assertNull(new CallListHolidayTask().execute().get());
        assertNull(new CallListStudentTask().execute().get());
    }
}
