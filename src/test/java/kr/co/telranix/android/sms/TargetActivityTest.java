/*
 * Exercises TargetActivity, the screen for choosing recipients and sending, by building its start
 * intent through MainActivity just as a user would and then starting it with that intent.
 * startTarget waits until every tab fragment has its adapter, since the lists are filled only
 * after the backend answers; checked reads one tab's checked students through FragmentInterface.
 * The tests cover which tabs a div value shows, checking by student and by course, the send
 * confirmation, and the text of each SMS, which sendToAll collects from Robolectric's SmsManager
 * shadow while stepping the main looper one task at a time.
 */
package kr.co.telranix.android.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.co.telranix.android.sms.service.FragmentInterface;
import kr.co.telranix.android.sms.vo.StudentItem;

@RunWith(RobolectricTestRunner.class)
public class TargetActivityTest extends AppTestBase {

    @Test
    public void tabsFollowDiv() throws Exception {
        // Tuition passes div 0 and gets only the student tab, the weekly report passes 1 and gets
        // only the course tab, and holiday passes 2 and gets both in that order.
        assertEquals(Arrays.asList("학생별"), tabs(startTarget(fromMain(1, 2))));
        assertEquals(Arrays.asList("강의별"), tabs(startTarget(fromMain(0, -1))));
        TargetActivity both = startTarget(fromMain(2, 0));
        assertEquals(Arrays.asList("학생별", "강의별"), tabs(both));
        assertEquals("전송대상 선택", ((TextView) both.findViewById(R.id.titleBar)).getText().toString());
    }

    @Test
    public void studentTabNumbersAndToggles() throws Exception {
        TargetActivity target = startTarget(fromMain(1, 2));
        RecyclerView list = target.findViewById(R.id.studentListView);
        // Student rows are numbered from 1 in front of the name.
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("1. 김민지", ((TextView) first.findViewById(R.id.studentName)).getText().toString());

        // Tapping a row toggles both its checkbox and the adapter's checked list; a second tap
        // undoes it.
        first.performClick();
        assertTrue(((CheckBox) first.findViewById(R.id.studentCheckBox)).isChecked());
        assertEquals(Arrays.asList("김민지"), checked(target, 0));
        first.performClick();
        assertEquals(Arrays.asList(), checked(target, 0));

        // With nobody checked the floating button checks all five; idle lets the list rebind so
        // the row's checkbox shows it.
        target.findViewById(R.id.check_fab).performClick();
        idle();
        assertEquals(5, checked(target, 0).size());
        assertTrue(((CheckBox) first.findViewById(R.id.studentCheckBox)).isChecked());
        // With four of five checked after this tap, the same button clears every check instead.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        target.findViewById(R.id.check_fab).performClick();
        assertEquals(Arrays.asList(), checked(target, 0));
    }

    @Test
    public void courseTabSplitsSubjectsAndChecksByCourse() throws Exception {
        TargetActivity target = startTarget(fromMain(0, -1));
        ExpandableListView list = target.findViewById(R.id.courseListView);
        // Each course group row shows the numbered subject and, in a separate view, its time in
        // parentheses; a course without a time shows an empty time.
        View english = list.getChildAt(0);
        assertEquals("1. English", ((TextView) english.findViewById(R.id.groupCourseTitle)).getText().toString());
        assertEquals("(Wed 14:00)", ((TextView) english.findViewById(R.id.groupCourseTime)).getText().toString());
        assertEquals("3. Science", ((TextView) list.getChildAt(2).findViewById(R.id.groupCourseTitle)).getText().toString());
        assertEquals("", ((TextView) list.getChildAt(2).findViewById(R.id.groupCourseTime)).getText().toString());

        // Checking a course group checks every student of that course.
        english.findViewById(R.id.groupCourseCheckBox).performClick();
        assertEquals(Arrays.asList("이준호", "최유나"), checked(target, 0));

        // Once group 0 is expanded its students follow it at flat positions 1 and 2, so position 2
        // is that course's second student and clicking it toggles only that student.
        list.expandGroup(0);
        idle();
        list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
        assertEquals(Arrays.asList("이준호"), checked(target, 0));
        list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
        assertEquals(Arrays.asList("이준호", "최유나"), checked(target, 0));

        // Unchecking the group clears all its students, including one that was rechecked on its
        // own.
        list.getChildAt(0).findViewById(R.id.groupCourseCheckBox).performClick();
        assertEquals(Arrays.asList(), checked(target, 0));
    }

    @Test
    public void courseRowsShowTheirOwnChecksAndAStudentOfTwoCoursesCountsOnce() throws Exception {
        TargetActivity target = startTarget(fromMain(0, -1));
        ExpandableListView list = target.findViewById(R.id.courseListView);
        // Math is group 1; after English expands above it, Math moves down to flat position 3,
        // below English's two students.
        list.getChildAt(1).findViewById(R.id.groupCourseCheckBox).performClick();
        list.expandGroup(0);
        idle();
        assertEquals("2. Math", ((TextView) list.getChildAt(3).findViewById(R.id.groupCourseTitle)).getText().toString());
        // Each group row shows its own check after rebinding: Math's stays checked and the next
        // group's stays unchecked.
        assertTrue(((CheckBox) list.getChildAt(3).findViewById(R.id.groupCourseCheckBox)).isChecked());
        assertFalse(((CheckBox) list.getChildAt(4).findViewById(R.id.groupCourseCheckBox)).isChecked());

        // English and Math share one student, who is listed once, so the two courses give four
        // names, not five.
        list.getChildAt(0).findViewById(R.id.groupCourseCheckBox).performClick();
        assertEquals(Arrays.asList("이준호", "최유나", "김민지", "박서연"), checked(target, 0));
    }

    @Test
    public void sendWithNobodyCheckedOnTheTabShownWarns() throws Exception {
        // One student is checked on the student tab, then the course tab, where nobody is checked,
        // is selected; send looks only at the tab on screen, so it warns and stays enabled.
        TargetActivity target = startTarget(fromMain(2, 0));
        ((RecyclerView) target.findViewById(R.id.studentListView)).findViewHolderForAdapterPosition(0).itemView.performClick();
        ((TabLayout) target.findViewById(R.id.tab_layout)).getTabAt(1).select();
        idle();

        View send = target.findViewById(R.id.sendButton);
        send.performClick();
        assertEquals("학생을 선택하지 않았습니다.", dialogMessage());
        assertTrue(send.isEnabled());
    }

    @Test
    public void answeringNoOrBackingOutSendsNothing() throws Exception {
        TargetActivity target = startTarget(fromMain(1, 2));
        // The floating button checks all five, and the confirmation asks about that count.
        target.findViewById(R.id.check_fab).performClick();
        View send = target.findViewById(R.id.sendButton);
        send.performClick();
        assertEquals("5명에게 문자를 전송합니다.", dialogMessage());

        // Answering no shows a toast, sends nothing and leaves send enabled; cancelling the dialog
        // leaves it enabled too.
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        idle();
        assertEquals("아니오를 선택했습니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(send.isEnabled());
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());

        send.performClick();
        ShadowDialog.getLatestDialog().cancel();
        idle();
        assertTrue(send.isEnabled());
    }

    @Test
    public void reportGoesToEachStudentOfTheCourseWithItsLink() throws Exception {
        TargetActivity target = startTarget(fromMain(0, -1));
        ((ExpandableListView) target.findViewById(R.id.courseListView)).getChildAt(1)
                .findViewById(R.id.groupCourseCheckBox).performClick();

        // Checking Math selects its three students, so the confirmation asks about three.
        List<String> sent = sendToAll(target, "3명에게 문자를 전송합니다.");

        // Each student's text has the name put in for "~" and that student's own key ending the
        // link; being long, each goes out through the multipart call. After the last send
        // MainActivity is started again.
        String report = "[ABC아카데미-주간보고서]\n%s학생 보고서입니다.\nhttps://sms-backend.example/report/%s";
        assertEquals(Arrays.asList(
                "010-1000-0001 in parts: " + String.format(report, "김민지", "R1001"),
                "010-1000-0002 in parts: " + String.format(report, "이준호", "R1002"),
                "010-1000-0003 in parts: " + String.format(report, "박서연", "R1003")), sent);
        assertEquals(MainActivity.class.getName(), shadowOf(target).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reportTitleWithAPercentSignGoesOutAsItIs() throws Exception {
        // The message extra is replaced with a title holding a percent sign, and the expected text
        // shows it reaches the SMS unchanged.
        TargetActivity target = startTarget(fromMain(0, -1).putExtra("message", "[수강료 10% 할인]"));
        ((ExpandableListView) target.findViewById(R.id.courseListView)).getChildAt(0)
                .findViewById(R.id.groupCourseCheckBox).performClick();

        List<String> sent = sendToAll(target, "2명에게 문자를 전송합니다.");
        assertEquals("010-1000-0002 in parts: [수강료 10% 할인]\n이준호학생 보고서입니다.\nhttps://sms-backend.example/report/R1002",
                sent.get(0));
    }

    @Test
    public void noticeFillsInTheReceiptPhone() throws Exception {
        MainActivity main = startMain();
        tapTemplate(main, 4);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.mesgase)).setText("###-####-#### 번호로 연락주세요");
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        TargetActivity target = startTarget(MainActivityTest.next(main));
        target.findViewById(R.id.check_fab).performClick();

        List<String> sent = sendToAll(target, "5명에게 문자를 전송합니다.");

        String notice = "[ABC아카데미-안내]\n%s 번호로 연락주세요";
        assertEquals(Arrays.asList(
                "010-1000-0001: " + String.format(notice, "010-2000-0001"),
                "010-1000-0003: " + String.format(notice, "###-####-####"),
                "010-1000-0002: " + String.format(notice, "###-####-####"),
                "010-1000-0005: " + String.format(notice, "###-####-####"),
                "010-1000-0004: " + String.format(notice, "010-2000-0004")), sent);
    }

    @Test
    public void backGoesBack() throws Exception {
        TargetActivity target = startTarget(fromMain(1, 2));
        target.findViewById(R.id.backButton).performClick();
        // Back only finishes the screen.
        assertTrue(target.isFinishing());
    }

    /** The intent that MainActivity's next button starts, with the template and option chosen. */
    private static Intent fromMain(int template, int option) {
        MainActivity main = startMain();
        tapTemplate(main, template);
        if (option >= 0) {
            ((RadioGroup) main.findViewById(R.id.radio_selection_group)).getChildAt(option).performClick();
        }
        return MainActivityTest.next(main);
    }

    private static TargetActivity startTarget(Intent intent) throws InterruptedException {
        // setup runs the activity through to resumed, but the tab lists fill later, so await polls
        // until fragments exist and each has its adapter; after ten seconds it returns anyway,
        // leaving later steps to fail.
        TargetActivity target = Robolectric.buildActivity(TargetActivity.class, intent).setup().get();
        await(() -> {
            List<Fragment> tabs = target.getSupportFragmentManager().getFragments();
            return !tabs.isEmpty() && tabs.stream().allMatch(tab -> ((FragmentInterface) tab).getAdapter() != null);
        });
        return target;
    }

    private static List<String> tabs(TargetActivity target) {
        // Collects the tab titles in the order the tabs appear.
        TabLayout tabLayout = target.findViewById(R.id.tab_layout);
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabs.add(tabLayout.getTabAt(i).getText().toString());
        }
        return tabs;
    }

    private static List<String> checked(TargetActivity target, int tab) {
        // tab indexes the fragment manager's list, which these tests read as tab order; index 0 is
        // whichever tab comes first, the course tab when div is 1.
        FragmentInterface fragment = (FragmentInterface) target.getSupportFragmentManager().getFragments().get(tab);
        List<String> names = new ArrayList<>();
        for (StudentItem student : fragment.getAdapter().getCheckedStudents()) {
            names.add(student.getStudentName());
        }
        return names;
    }

    /**
     * Presses send, checks the count that the dialog asks about, answers 예, and runs the main
     * thread one task at a time until "전송 완료!" shows, noting each SMS as it goes out.
     */
    private static List<String> sendToAll(TargetActivity target, String question) throws InterruptedException {
        target.findViewById(R.id.sendButton).performClick();
        // The dialog's count is checked before answering yes, so a wrong selection fails here
        // rather than in the sent texts.
        assertEquals(question, dialogMessage());
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);

        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        List<String> sent = new ArrayList<>();
        // Runs until the completion toast is showing and the looper is idle, or for ten seconds;
        // the assertion after the loop fails if the toast never came.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
                && !("전송 완료!".equals(ShadowToast.getTextOfLatestToast()) && main.isIdle()); ) {
            // Running one task at a time, rather than idling, lets each send be read before the
            // next one replaces the shadow's single last-sent record.
            if (main.isIdle()) {
                Thread.sleep(10);
            } else {
                main.runOneTask();
            }
            // A single-part send is noted as "address: text" and a multipart one as "address in
            // parts: " with its parts joined back; clearing each record keeps a message from being
            // counted twice.
            if (sms.getLastSentTextMessageParams() != null) {
                ShadowSmsManager.TextSmsParams text = sms.getLastSentTextMessageParams();
                sent.add(text.getDestinationAddress() + ": " + text.getText());
                sms.clearLastSentTextMessageParams();
            }
            if (sms.getLastSentMultipartTextMessageParams() != null) {
                ShadowSmsManager.TextMultipartParams parts = sms.getLastSentMultipartTextMessageParams();
                sent.add(parts.getDestinationAddress() + " in parts: " + String.join("", parts.getParts()));
                sms.clearLastSentMultipartTextMessageParams();
            }
        }
        assertEquals("전송 완료!", ShadowToast.getTextOfLatestToast());
        return sent;
    }
}
