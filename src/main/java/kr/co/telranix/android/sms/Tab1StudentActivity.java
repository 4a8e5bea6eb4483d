/*
 * Fragment for the student tab: it decodes the JSON student list passed in its "students" argument
 * on a background task, then shows it in a RecyclerView. The same list object backs both the
 * adapter and the check button, which flips every student's checked flag at once. getAdapter hands
 * the adapter to the host, but only after the background task has finished.
 */
package kr.co.telranix.android.sms;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.List;

import kr.co.telranix.android.sms.adapter.CourseAdapter;
import kr.co.telranix.android.sms.adapter.StudentAdapter;
import kr.co.telranix.android.sms.service.FragmentInterface;
import kr.co.telranix.android.sms.vo.StudentItem;

public class Tab1StudentActivity extends Fragment implements FragmentInterface {
    private ExpandableListView expandableListView;
    private RecyclerView recyclerView;

    private StudentAdapter studentAdapter;
    private CourseAdapter courseAdapter;
    private ObjectMapper mapper = new ObjectMapper();

    private View mainView;
    private FloatingActionButton check_fab;
    private FloatingActionButton choice_fab1;
    private FloatingActionButton choice_fab2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Passing false leaves attaching the view to the fragment machinery; the view is kept so
        // onPostExecute can work with its widgets.
        mainView = inflater.inflate(R.layout.tab1_student_list, container, false);

        recyclerView = mainView.findViewById(R.id.studentListView);
        FragmentActivity activity = getActivity();

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(activity.getApplicationContext());
        recyclerView.setLayoutManager(mLinearLayoutManager);

        //template data - line between listview items
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(activity.getApplicationContext(),
                mLinearLayoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);

        check_fab = mainView.findViewById(R.id.check_fab);

        // Loading starts on every onCreateView, so a recreated view decodes the list again and
        // gets a new adapter.
        startApp();

        return mainView;
    }

    @Override
    public StudentAdapter getAdapter(){
        return studentAdapter;
    }

    public void startApp(){

        new AsyncTask<Void, Void, List<StudentItem>>(){

            @Override
            protected List<StudentItem> doInBackground(Void... params) {

                // Argument parsing runs off the main thread; only the "students" string is read.
                Bundle args = getArguments();

                if(args != null) {
                    String studentStr = args.getString("students");

                    try {
                        // The TypeReference keeps the List<StudentItem> element type, which a
                        // plain class literal would lose.
                        return mapper.readValue(studentStr, new TypeReference<List<StudentItem>>(){});
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }

                // Null is returned both when there are no arguments and when parsing throws, and
                // that null is then given to the adapter.
                return null;
            }

            @Override
            protected void onPostExecute(List<StudentItem> listViewStudentItems) {
                super.onPostExecute(listViewStudentItems);

                // onPostExecute runs on the main thread, so the adapter is created and attached
                // there.
                studentAdapter = new StudentAdapter(listViewStudentItems);
                recyclerView.setAdapter(studentAdapter);
                studentAdapter.notifyDataSetChanged();

                check_fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // nothing to toggle without students
                        if (listViewStudentItems == null || listViewStudentItems.isEmpty())
                            return;

                        // The new state is the opposite of the first student's state; if the first
                        // is checked, every student is unchecked, even those that were unchecked
                        // before.
                        boolean mode = !listViewStudentItems.get(0).isChecked();
                        for(int i = 0; i < listViewStudentItems.size(); i++){
                            listViewStudentItems.get(i).setChecked(mode);
                        }

                        // The refresh is posted to run after the current click handling rather
                        // than during it.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                studentAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
            }

        }.execute();

    }
}
