package kr.co.telranix.android.sms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {

    @Test
    public void startWithPermissionsListsTheFiveTemplates() {
        MainActivity main = startMain();

        RecyclerView list = main.findViewById(R.id.templeteListView);
        assertEquals(5, list.getAdapter().getItemCount());
        TextView title = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.templeteTitle);
        assertEquals("1. [ABC아카데미-주간보고서]", title.getText().toString());
    }

    @Test
    public void deniedPermissionShowsTheDialog() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();

        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        assertEquals("권한을 허용해주셔야 앱을 이용할 수 있습니다.", dialogMessage());
    }

    @Test
    public void startLoadsTheOwnersHolidaysAndStudents() throws IOException {
        MainActivity main = startMain();
        tapTemplate(main, 2);

        RadioGroup holidays = main.findViewById(R.id.radio_selection_group);
        assertEquals(3, holidays.getChildCount());
        assertEquals("겨울방학 (2026-12-29~2027-01-02)", ((RadioButton) holidays.getChildAt(1)).getText().toString());

        holidays.check(1);
        main.findViewById(R.id.nextButton).performClick();
        Intent target = shadowOf(main).getNextStartedActivity();
        assertEquals(Arrays.asList("김민지", "박서연", "이준호", "정하나", "최유나"),
                values(target.getStringExtra("students"), "studentName"));
        assertEquals(Arrays.asList("English (Wed 14:00)", "Math (Mon 10:00)", "Science"),
                values(target.getStringExtra("courses"), "subjectName"));
    }

    static List<String> values(String json, String field) throws IOException {
        List<String> values = new ArrayList<>();
        for (JsonNode item : new ObjectMapper().readTree(json)) {
            values.add(item.get(field).asText());
        }
        return values;
    }
}
