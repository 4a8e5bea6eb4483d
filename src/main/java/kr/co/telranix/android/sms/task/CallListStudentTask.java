/*
 * Loads the courses for a fixed account id in the background and derives from them one sorted list
 * of distinct students, returned alongside the sorted course list. The result pair holds students
 * first and courses second; null means the request failed or returned no body.
 */
package kr.co.telranix.android.sms.task;

import android.os.AsyncTask;

import com.google.common.collect.Lists;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.telranix.android.sms.service.WebService;
import kr.co.telranix.android.sms.vo.CourseItem;
import kr.co.telranix.android.sms.vo.StudentItem;

import retrofit2.Call;

import scala.Tuple2;

public class CallListStudentTask extends AsyncTask<Void, Void, Tuple2<List<StudentItem>, List<CourseItem>>> {

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Tuple2<List<StudentItem>, List<CourseItem>> doInBackground(Void... params) {

        Call<List<CourseItem>> call = WebService.retrofit.create(WebService.class).getCourses(
                "owner@mail.example");
        try {
            List<CourseItem> courseItems = call.execute().body();
            // 응답 본문이 없으면(오류 응답) 실패로 처리한다.
            if (courseItems == null) {
                return null;
            }

            // Keyed by student id so that a student enrolled in several courses appears once, and
            // the first course listed wins. For example, courses A{1,2} and B{2,3} yield students
            // 1, 2 and 3, with student 2 taken from A.
            Map<Integer, StudentItem> studentItemMaps = new HashMap<>();
            for (CourseItem courseItem : courseItems) {
                for (StudentItem student : courseItem.getStudents()) {
                    if (!studentItemMaps.containsKey(student.getStudentId())) {
                        studentItemMaps.put(student.getStudentId(), student);
                    }
                }
            }

            // HashMap values have no defined order, so both lists are sorted by name here, and the
            // course list is sorted in place.
            List<StudentItem> studentItems = Lists.newArrayList(studentItemMaps.values());
            Collections.sort(studentItems);
            Collections.sort(courseItems);

            return new Tuple2<>(studentItems, courseItems);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Tuple2<List<StudentItem>, List<CourseItem>> result) {
        super.onPostExecute(result);

    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

}
