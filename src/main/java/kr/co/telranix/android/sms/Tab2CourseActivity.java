/*
 * Fragment that shows a list of courses, each expandable into its students, and lets the user tick
 * students by tapping them. onCreateView inflates the layout and calls startApp, whose background
 * task reads a JSON course list from the "courses" argument; its main-thread step builds a
 * CourseAdapter and wires the click listener. The host reads the adapter through getAdapter, which
 * returns null until that task has finished.
 */
package kr.co.telranix.android.sms;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.List;

import kr.co.telranix.android.sms.adapter.CourseAdapter;
import kr.co.telranix.android.sms.service.FragmentInterface;
import kr.co.telranix.android.sms.vo.CourseItem;
import kr.co.telranix.android.sms.vo.StudentItem;

public class Tab2CourseActivity extends Fragment implements FragmentInterface {

	private View mainView;
	private ExpandableListView expandableListView;
	private CourseAdapter courseAdapter;
	private FloatingActionButton choice_fab;
	/**
	 * One Jackson mapper, used by the background task to turn the "courses" JSON string into
	 * CourseItem objects.
	 */
	private ObjectMapper mapper = new ObjectMapper();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.tab2_course_list, container,
				false);

		// find expandableListView
		expandableListView = mainView.findViewById(R.id.courseListView);

		// Called after the list view is found, because onPostExecute sets the adapter and
		// listeners on it.
		startApp();

		return mainView;
	}

	@Override
	public CourseAdapter getAdapter() {
		return courseAdapter;
	}

	public void startApp(){
		new AsyncTask<Void, Void, List<CourseItem>>(){
			@Override
			protected List<CourseItem> doInBackground(Void... params) {
				// parse the course list passed in the arguments
				Bundle args = getArguments();
				if ( args!=null) {

					String courseStr = args.getString("courses");
					try {
						return mapper.readValue(courseStr,
								new TypeReference<List<CourseItem>>() { });
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				// Reached when there are no arguments or parsing throws; the null list is then
				// passed to the CourseAdapter constructor as is.
				return null;
			}

			@Override
			protected void onPostExecute(final List<CourseItem> listViewCourseItems){
				super.onPostExecute(listViewCourseItems);

				// Runs on the main thread, after the fragment view exists, so mainView's context
				// is available here.
				courseAdapter = new CourseAdapter(mainView.getContext(), listViewCourseItems);
				expandableListView.setAdapter(courseAdapter);
				courseAdapter.notifyDataSetChanged();

				// setGroupExpandListener
				expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
					@Override
					public void onGroupExpand(int groupPosition) {
					}
				});
				// setGroupCollapseListener
				expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener(){
					@Override
					public void onGroupCollapse(int groupPosition) {
					}
				});

				expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent, View v,
												int groupPosition, int childPosition, long id) {

						// Each child row is a StudentItem; a tap flips its checked flag and the
						// row's CheckBox together, e.g. an unchecked student becomes checked on
						// the first tap and unchecked on the next. Returning true marks the click
						// as handled.
						ExpandableListAdapter adapter = parent.getExpandableListAdapter();
						StudentItem itemDto = (StudentItem) adapter.getChild(groupPosition, childPosition);
						CheckBox itemCheckbox  = v.findViewById(R.id.childCourseCheckBox);
						if(itemDto.isChecked()){
							itemCheckbox.setChecked(false);
							itemDto.setChecked(false);
							return true;
						}else{
							itemCheckbox.setChecked(true);
							itemDto.setChecked(true);
							return true;
						}
					}
				});

			}
		}.execute();
	}


}
