package kr.co.telranix.android.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {

    @Test
    public void startWithPermissionsListsTheFiveTemplates() {
        MainActivity main = startMain();

        RecyclerView list = main.findViewById(R.id.templeteListView);
        // Five templates are listed; the tests below use position 0 for the weekly report, 1 for
        // tuition, 2 for holidays and 4 for a custom notice.
        assertEquals(5, list.getAdapter().getItemCount());
        TextView title = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.templeteTitle);
        assertEquals("1. [ABC아카데미-주간보고서]", title.getText().toString());
    }

    @Test
    public void deniedPermissionDialogFinishesOrOpensTheAppSettings() {
        // Built without startMain, so no permission is granted and the activity asks for them; the
        // test then delivers the answer to that last request by hand.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // Two results are passed, both denials.
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

        // The first denial shows the dialog, and its positive button finishes the activity.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        assertEquals("권한을 허용해주셔야 앱을 이용할 수 있습니다.", dialogMessage());
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        idle();
        assertTrue(main.isFinishing());

        // The same denial is delivered again to get a fresh dialog, whose negative button instead
        // starts the system's app-details settings screen for this package.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        idle();
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:kr.co.telranix.android.sms", settings.getDataString());
    }

    @Test
    public void startLoadsTheOwnersHolidaysAndStudents() throws IOException {
        MainActivity main = startMain();
        // The holiday template fills the radio group from the owner's holidays, which are fetched
        // from the backend.
        tapTemplate(main, 2);

        RadioGroup holidays = main.findViewById(R.id.radio_selection_group);
        // The shipped data gives three choices, each titled with its start~end range.
        assertEquals(3, holidays.getChildCount());
        assertEquals("겨울방학 (2026-12-29~2027-01-02)", ((RadioButton) holidays.getChildAt(1)).getText().toString());

        // RadioGroup.check takes a view id, so this selects the button whose id is 1; once a
        // holiday is chosen, next starts the target screen with the owner's students and courses
        // as JSON arrays.
        holidays.check(1);
        Intent target = next(main);
        assertEquals(Arrays.asList("김민지", "박서연", "이준호", "정하나", "최유나"),
                values(target.getStringExtra("students"), "studentName"));
        // A course name carries its schedule in parentheses only when it has one.
        assertEquals(Arrays.asList("English (Wed 14:00)", "Math (Mon 10:00)", "Science"),
                values(target.getStringExtra("courses"), "subjectName"));
    }

    @Test
    public void startWithoutTheBackendLeavesNothingToChoose() throws IOException {
        // With the backend stopped every fetch fails; the finally block restarts it so later tests
        // in the class still get data.
        stopBackend();
        try {
            MainActivity main = startMain();
            tapTemplate(main, 2);
            // No holidays were loaded, so the group is empty and next can only warn that no date
            // was chosen.
            assertEquals(0, ((RadioGroup) main.findViewById(R.id.radio_selection_group)).getChildCount());
            main.findViewById(R.id.nextButton).performClick();
            assertEquals("휴강날짜를 선택하지 않았습니다.", dialogMessage());

            // Tuition's third pay type passes every loaded student, which here is an empty array
            // rather than a failure.
            tapTemplate(main, 1);
            ((RadioGroup) main.findViewById(R.id.radio_selection_group)).getChildAt(2).performClick();
            assertEquals("[]", next(main).getStringExtra("students"));
        } finally {
            startBackend();
        }
    }

    @Test
    public void nextWithoutTemplateWarns() {
        MainActivity main = startMain();
        // No template has been tapped yet, so next warns that no option was chosen.
        main.findViewById(R.id.nextButton).performClick();
        assertEquals("옵션을 선택하지 않았습니다.", dialogMessage());
    }

    @Test
    public void homeFinishes() {
        MainActivity main = startMain();
        main.findViewById(R.id.homeButton).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void weeklyReportShowsItsTextAndPassesTheCourses() throws IOException {
        MainActivity main = startMain();
        tapTemplate(main, 0);

        // The weekly-report preview sits in a disabled box and still holds the placeholders that
        // TargetActivityTest shows being filled per student: the name at "~" and the report key in
        // the link.
        EditText box = main.findViewById(R.id.attach_custom);
        assertFalse(box.isEnabled());
        assertEquals("[ABC아카데미-주간보고서]\n~학생 보고서입니다.\nhttps://sms-backend.example/report/학생key",
                box.getText().toString());

        Intent target = next(main);
        // div 1 makes the target screen show only the course tab; tuition passes 0 (student tab
        // only) and holiday and notice pass 2 (both tabs).
        assertEquals(1, target.getIntExtra("div", -1));
        // Only the title line goes in the message extra; the body is built per student at send
        // time.
        assertEquals("[ABC아카데미-주간보고서]", target.getStringExtra("message"));
        assertEquals(Arrays.asList("English (Wed 14:00)", "Math (Mon 10:00)", "Science"),
                values(target.getStringExtra("courses"), "subjectName"));
    }

    @Test
    public void tuitionPayTypesPassTheirStudents() throws IOException {
        MainActivity main = startMain();
        tapTemplate(main, 1);
        // Three pay types: the first two each pass a subset of the students, the third passes all
        // five.
        RadioGroup payTypes = main.findViewById(R.id.radio_selection_group);
        assertEquals(3, payTypes.getChildCount());

        payTypes.getChildAt(0).performClick();
        // Calendar.MONTH counts from zero, hence the +1; in March MONTH is 2 and the text reads 3
        // in both places.
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        String text = "[ABC아카데미-수강료]\n" + month + "월 수강료 현금영수증을 ###-####-#### 번호로 발급해드렸습니다.\n"
                + "(홈텍스에서 웹상으로 확인가능)\n다음달 수강료는 " + month + "월말까지 입금해주시면 감사하겠습니다.";
        assertEquals(text, ((TextView) main.findViewById(R.id.attach_holiday)).getText().toString());
        Intent target = next(main);
        assertEquals(0, target.getIntExtra("div", -1));
        assertEquals(text, target.getStringExtra("message"));
        assertEquals(Arrays.asList("김민지", "최유나"), values(target.getStringExtra("students"), "studentName"));

        // Only the checked child changes, and next is pressed again on the same activity to read
        // the new selection's students.
        payTypes.getChildAt(1).performClick();
        assertEquals(Arrays.asList("박서연", "이준호", "정하나"), values(next(main).getStringExtra("students"), "studentName"));

        payTypes.getChildAt(2).performClick();
        assertEquals(5, values(next(main).getStringExtra("students"), "studentName").size());
    }

    @Test
    public void tuitionWithoutPayTypeWarnsEvenAfterAnotherVisit() {
        // Checks that a pay type picked on an earlier visit to tuition is not kept after switching
        // to another template and back.
        MainActivity main = startMain();
        tapTemplate(main, 1);
        main.findViewById(R.id.nextButton).performClick();
        assertEquals("옵션을 선택하지 않았습니다.", dialogMessage());
        // Kept so that the assertions below can show the second warning is a new dialog, not the
        // first one still on screen.
        Dialog warning = ShadowDialog.getLatestDialog();

        ((RadioGroup) main.findViewById(R.id.radio_selection_group)).getChildAt(0).performClick();
        tapTemplate(main, 0);
        tapTemplate(main, 1);
        main.findViewById(R.id.nextButton).performClick();

        // Nothing was started, so the second press was refused as well.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNotSame(warning, ShadowDialog.getLatestDialog());
        assertEquals("옵션을 선택하지 않았습니다.", dialogMessage());
    }

    @Test
    public void holidayNeedsADateAndShowsIt() {
        MainActivity main = startMain();
        tapTemplate(main, 2);
        // The holiday template refuses next until a date is chosen; picking child 0 fills the
        // preview with that holiday's range and title.
        main.findViewById(R.id.nextButton).performClick();
        assertEquals("휴강날짜를 선택하지 않았습니다.", dialogMessage());

        ((RadioGroup) main.findViewById(R.id.radio_selection_group)).getChildAt(0).performClick();
        String text = "[ABC아카데미-휴강안내]\n(2026-12-25 ~ 2026-12-25)\n성탄절으로 인해 휴강합니다.";
        assertEquals(text, ((TextView) main.findViewById(R.id.attach_holiday)).getText().toString());
        Intent target = next(main);
        assertEquals(2, target.getIntExtra("div", -1));
        assertEquals(text, target.getStringExtra("message"));
    }

    @Test
    public void customTextComesFromTheDialog() {
        MainActivity main = startMain();
        // This template opens a text-entry dialog at once.
        tapTemplate(main, 4);

        Dialog dialog = ShadowDialog.getLatestDialog();
        // OK with an empty field only shows a toast and sets no text, so next then warns that
        // nothing was entered.
        dialog.findViewById(R.id.okButton).performClick();
        assertEquals("내용을 입력하세요!", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.nextButton).performClick();
        assertEquals("내용을 입력하지 않았습니다.", dialogMessage());

        // Tapping the template again opens a fresh dialog; the typed text is put after the
        // notice's title line.
        tapTemplate(main, 4);
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.mesgase)).setText("내일 休");
        dialog.findViewById(R.id.okButton).performClick();
        EditText box = main.findViewById(R.id.attach_custom);
        assertEquals("[ABC아카데미-안내]\n내일 休", box.getText().toString());
        Intent target = next(main);
        assertEquals(2, target.getIntExtra("div", -1));
        assertEquals("[ABC아카데미-안내]\n내일 休", target.getStringExtra("message"));

        // Cancel on the latest dialog empties the preview box.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelButton).performClick();
        assertEquals("", box.getText().toString());
    }

    /**
     * Presses next and returns the intent it started, or null if none; each call takes that intent
     * off the shadow's queue, so it is seen only once.
     */
    static Intent next(MainActivity main) {
        main.findViewById(R.id.nextButton).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Parses a JSON array and returns one field of each element as text, in array order; "[]"
     * gives an empty list.
     */
    static List<String> values(String json, String field) throws IOException {
        List<String> values = new ArrayList<>();
        for (JsonNode item : new ObjectMapper().readTree(json)) {
            values.add(item.get(field).asText());
        }
        return values;
    }
}
