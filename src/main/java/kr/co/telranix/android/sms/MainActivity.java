/*
 * Lets the user pick one of five message templates, fill in that template's options, and pass the
 * chosen recipients and message text on to TargetActivity. Once permissions are settled, startApp
 * loads holidays and students, fills the template list, and hooks each row to changeView.
 * changeView swaps in the option views for the tapped template and records the choice in the
 * choicedTemplateId, choicedPayId, choicedHolidayChecked and transferTemplateMessage fields. The
 * next button reads those fields, checks that the template's option was made, and sends
 * JSON-encoded student or course lists with the message as intent extras.
 */
package kr.co.telranix.android.sms;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.Lists;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;

import kr.co.telranix.android.sms.adapter.RecyclerViewClickListener;
import kr.co.telranix.android.sms.adapter.TempleteAdapter;
import kr.co.telranix.android.sms.task.CallListHolidayTask;
import kr.co.telranix.android.sms.task.CallListStudentTask;
import kr.co.telranix.android.sms.task.CustomTempleteDialog;
import kr.co.telranix.android.sms.vo.CourseItem;
import kr.co.telranix.android.sms.vo.HolidayItem;
import kr.co.telranix.android.sms.vo.StudentItem;
import kr.co.telranix.android.sms.vo.TempleteItem;

import scala.Tuple2;

public class MainActivity extends AppCompatActivity {
    /**
     * Set to this in onCreate so the anonymous listeners can use it as the dialog context and call
     * finish on it.
     */
    private MainActivity mainActivity;
    /**
     * Filled by startApp from CallListHolidayTask and replaced with an empty list if the task
     * yields nothing, so changeView can loop over it without a null check.
     */
    private List<HolidayItem> holidayItems;
    /**
     * First element is the student list and second is the course list; startApp keeps it non-null,
     * falling back to a pair of empty lists.
     */
    private Tuple2<List<StudentItem>, List<CourseItem>> studentItems;

    private ImageButton homeButton;
    private ImageButton nextButton;
    private RecyclerView recyclerView;
    private TempleteAdapter templeteAdapter;

    /**
     * Stays 0 until a template row is tapped, which the next button reports as no option chosen;
     * after that it holds the tapped TempleteItem's id, 1 to 5.
     */
    private int choicedTemplateId;
    /**
     * -1 until a pay-type radio button is checked; after that it holds the button id, 0 to 2,
     * which is the index into the pay-type message array. Reset to -1 on every template change,
     * like choicedHolidayChecked.
     */
    private int choicedPayId = -1;
    /**
     * Text sent as the "message" extra; changeView sets it for template 1, the radio listeners set
     * it for 2 and 3, and the next button reads it from customEditText for 4 and 5.
     */
    private String transferTemplateMessage;
    /**
     * Set only by the holiday radio listener and cleared on every template change, so template 3
     * can be sent only after a holiday is checked on the current visit.
     */
    private boolean choicedHolidayChecked = false;
    /**
     * Points at the inflated text field only after template 1, 4 or 5 has been shown; the next
     * button reads it for templates 4 and 5.
     */
    private EditText customEditText = null;

    /**
     * Lists are turned into JSON strings here because the intents carry them as string extras.
     */
    private ObjectMapper mapper = new ObjectMapper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mainActivity = this;

        //custom toolbar in Main UI
        Toolbar toolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        // The toolbar's up arrow is hidden; leaving the screen goes through the custom home button
        // instead.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        //custom toolbar - home button in Main UI
        homeButton = findViewById(R.id.homeButton);
        // Finishes the activity and then moves the task to the back, so the app leaves the
        // foreground as well as closing this screen.
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.this.finish();
                moveTaskToBack(true);
            }
        });

        //custom toolbar -next button in Main UI
        nextButton = findViewById(R.id.nextButton);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = null;

                // Each branch either shows a dialog and stays here or starts TargetActivity; the
                // "div" extra tells the target which lists it gets: 1 for courses only, 0 for
                // filtered students, 2 for both.
                switch(choicedTemplateId) {

                    case 0: //null
                        builder = new AlertDialog.Builder(mainActivity);
                        builder.setMessage("옵션을 선택하지 않았습니다.").show();
                        break;

                    case 1: //주간보고서
                    {

                        Intent intent = new Intent(getApplicationContext(), TargetActivity.class);
                        try {

                            // The weekly report sends only the course list, not the students.
                            intent.putExtra("div", 1);
                            intent.putExtra("template", choicedTemplateId);
                            // startApp sets studentItems, to empty lists if a task failed.
                            intent.putExtra("courses", mapper.writeValueAsString(studentItems._2()));
                            intent.putExtra("message", transferTemplateMessage);

                            startActivity(intent);

                        } catch (JsonProcessingException e) {
                            e.printStackTrace();
                        }

                        break;
                    }

                    case 2: //수강료
                    {

                        List<StudentItem> results = null;

                        // changeView resets choicedPayId, so only a pay type checked on this
                        // visit to the template counts as chosen.
                        switch (choicedPayId) {

                            case -1: //null
                                builder = new AlertDialog.Builder(mainActivity);
                                builder.setMessage("옵션을 선택하지 않았습니다.").show();
                                return;

                            case 0: //현금영수증 발급
                                results = Lists.newArrayList();
                                // A student counts as having a cash receipt when the receipt phone
                                // is non-null and longer than 7 characters; a value of 8
                                // characters is kept and one of 7 is not.
                                for (StudentItem selectitem : studentItems._1()) {
                                    if (selectitem.getStudentReceiptPhone() != null && selectitem.getStudentReceiptPhone().length() > 7)
                                        results.add(selectitem);
                                }
                                break;

                            case 1://미현금영수증
                                results = Lists.newArrayList();
                                // The exact complement of case 0, so the students in cases 0 and 1
                                // together make up the full list with no overlap.
                                for (StudentItem selectitem : studentItems._1()) {
                                    if (selectitem.getStudentReceiptPhone() != null && selectitem.getStudentReceiptPhone().length() > 7) {
                                        continue;
                                    } else
                                        results.add(selectitem);
                                }
                                break;

                            case 2://미수납
                                // The unpaid case sends every student with no filtering.
                                results = studentItems._1();
                                break;
                        }

                        Intent intent = new Intent(getApplicationContext(), TargetActivity.class);
                        try {

                            intent.putExtra("div", 0);
                            intent.putExtra("template", choicedTemplateId);
                            intent.putExtra("students", mapper.writeValueAsString(results));
                            intent.putExtra("message", transferTemplateMessage);

                            startActivity(intent);

                        } catch (JsonProcessingException e) {
                            e.printStackTrace();
                        }

                        break;
                    }

                    case 3: { //휴강안내

                        // A template-3 visit with no holiday buttons, because the holiday list is
                        // empty, leaves this false, so the dialog below is all the user can reach.
                        if (choicedHolidayChecked) {

                            Intent intent = new Intent(getApplicationContext(), TargetActivity.class);
                            try {

                                intent.putExtra("div", 2);
                                intent.putExtra("template", choicedTemplateId);
                                intent.putExtra("students", mapper.writeValueAsString(studentItems._1()));
                                intent.putExtra("courses", mapper.writeValueAsString(studentItems._2()));
                                intent.putExtra("message", transferTemplateMessage);

                                startActivity(intent);

                            } catch (JsonProcessingException e) {
                                e.printStackTrace();
                            }

                        }
                        else{
                            builder = new AlertDialog.Builder(mainActivity);
                            builder.setMessage("휴강날짜를 선택하지 않았습니다.").show();
                        }

                        break;
                    }
                    case 4: // 보강안내
                    case 5: //안내
                    {

                        // The text is read when next is tapped rather than when the template is
                        // shown, so whatever the field holds at that moment is what gets sent.
                        transferTemplateMessage = customEditText.getText().toString();

                        // Only an exactly empty string is rejected; a field holding just spaces
                        // passes and is sent.
                        if (transferTemplateMessage.equals("")) {

                            builder = new AlertDialog.Builder(mainActivity);
                            builder.setMessage("내용을 입력하지 않았습니다.").show();

                        } else {

                            Intent intent = new Intent(getApplicationContext(), TargetActivity.class);
                            try {

                                // The make-up and general notices use the same payload shape as
                                // the closure notice: every student plus every course.
                                intent.putExtra("div", 2);
                                intent.putExtra("template", choicedTemplateId);
                                intent.putExtra("students", mapper.writeValueAsString(studentItems._1()));
                                intent.putExtra("courses", mapper.writeValueAsString(studentItems._2()));
                                intent.putExtra("message", transferTemplateMessage);

                                startActivity(intent);

                            } catch (JsonProcessingException e) {
                                e.printStackTrace();
                            }

                        }

                        break;
                    }
                }
            }
        });

        // Runtime permission checks exist from API 23 (M) onward; on older devices the permissions
        // are granted at install, so startApp runs directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            checkVerify(); //권한 확인
        else
            startApp();
    }

    /**
     * Builds the template list, loads holidays and students, and wires row taps to changeView; it
     * runs from onCreate, checkVerify or the permission callback once permissions allow.
     */
    public void startApp(){
        //template data - listview return
        recyclerView = findViewById(R.id.templeteListView);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLinearLayoutManager);

        //template data - line between listview items
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getApplicationContext(),
                mLinearLayoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);

        //template data - listview create
        final List<TempleteItem> templeteItems = Lists.newArrayList();

        templeteItems.add(new TempleteItem(1, "[ABC아카데미-주간보고서]", "매주"));
        templeteItems.add(new TempleteItem(2, "[ABC아카데미-수강료]", "월말"));
        templeteItems.add(new TempleteItem(3, "[ABC아카데미-휴강안내]", "특정일"));
        templeteItems.add(new TempleteItem(4, "[ABC아카데미-보강안내]", "특정일"));
        templeteItems.add(new TempleteItem(5, "[ABC아카데미-안내]", "기타"));

        //template data - listview holiday
        CallListHolidayTask callHolidayTask = new CallListHolidayTask();
        CallListStudentTask callStudentTask = new CallListStudentTask();

        try {

            // get waits on the calling thread until each task finishes; holidays load first, then
            // students, and an exception from either leaves its field null for the fallback below.
            holidayItems = callHolidayTask
                    .execute()
                    .get();

            studentItems = callStudentTask
                    .execute()
                    .get();

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        // A failed or interrupted task leaves null; empty lists take its place, so the options
        // show none and there is no one to send to.
        if (holidayItems == null)
            holidayItems = Lists.newArrayList();
        if (studentItems == null)
            studentItems = new Tuple2<>(Lists.newArrayList(), Lists.newArrayList());

        // The position is an index into templeteItems, so rows 0 to 4 map to template ids 1 to 5
        // in the order added above.
        RecyclerViewClickListener listener = (view, position) -> {

            changeView(templeteItems.get(position), holidayItems);

        };

        templeteAdapter = new TempleteAdapter(templeteItems, listener);
        recyclerView.setAdapter(templeteAdapter);
        templeteAdapter.notifyDataSetChanged();

    }

    /**
     * Clears the option area, resets the per-visit choices, records the template id, and inflates
     * that template's option views. The radio listeners it installs capture templeteItem and
     * holidayItems, so they keep using the values from this call.
     */
    private void changeView(TempleteItem templeteItem, List<HolidayItem> holidayItems) {
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        FrameLayout mRootLinear = findViewById(R.id.attach_linear);
        // Removes the previous template's views so only the current template's options and its
        // radio group and text views are found by findViewById.
        mRootLinear.removeAllViews(); //remove to all view

        // Both per-visit choices are cleared so that a pay type or holiday checked under another
        // template can't satisfy the next button.
        choicedHolidayChecked = false;
        choicedPayId = -1;

        choicedTemplateId = templeteItem.getTempleteId();

        switch(choicedTemplateId){
            case 1: { //주간보고서

                String studentKey = "학생key";
                // The report link is the report_url resource with the fixed key string appended
                // directly after it, with no separator added.
                String reportUrlString = String.format("%s%s", getResources().getString(R.string.report_url), studentKey);
                Uri reportUrl = Uri.parse(reportUrlString);

                String template = String.format(templeteItem.getTempleteTitle()+"\n~학생 보고서입니다.\n" +
                        reportUrl.toString());

                //add custom template
                mInflater.inflate(R.layout.template_custom, mRootLinear, true);

                customEditText = findViewById(R.id.attach_custom);
                // Disabled so the composed report text is shown but can't be edited.
                customEditText.setEnabled(false);
                customEditText.setText(template);

                // Only the template title is sent as the message, not the composed text shown in
                // the field.
                transferTemplateMessage = templeteItem.getTempleteTitle();

                break;
            }

            case 2: //수납
            {
                //add radiobutton template
                mInflater.inflate(R.layout.template_radio, mRootLinear, true);

                RadioGroup radioGroup = findViewById(R.id.radio_selection_group);

                String[] payTypes = {
                        "수강료완납(현금영수증 발급)",
                        "수강료완납(미현금영수증)",
                        "수강료미납"
                };

                // Button ids are set to 0, 1 and 2, the same as the array index, so the checked id
                // indexes strings below and matches the cases of the next button's pay switch.
                for(int i = 0; i < payTypes.length; i++){
                    RadioButton radioButton = new RadioButton(this);
                    radioButton.setLayoutParams(new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    radioButton.setText(payTypes[i]);
                    radioButton.setId(i);

                    radioGroup.addView(radioButton, i);

                }

                //define data
                TextView radioTextView = findViewById(R.id.attach_holiday);
                String[] strings = {
                        "%s\n%d월 수강료 현금영수증을 ###-####-#### 번호로 발급해드렸습니다.\n(홈텍스에서 웹상으로 확인가능)\n다음달 수강료는 %d월말까지 입금해주시면 감사하겠습니다.",
                        "%s\n%d월 수강료 납부가 확인되었습니다.\n아울러 다음달 수강료는 %d월 말까지 입금해주시면 감사하겠습니다.",
                        "%s\n%d월 수강료가 아직 납부되지 않았습니다. 확인 부탁드립니다.\n아울러 다음달 수강료는 %d월 말까지 입금해주시면 감사하겠습니다."
                };

                // cleared and set to now so only the current date is read.
                Calendar cal = Calendar.getInstance();
                cal.clear();
                cal.setTime(new Date());
                // Calendar.MONTH counts from 0, hence the +1; in March get returns 2 and month
                // becomes 3. The value is fixed when the template is shown, not when a button is
                // checked.
                int month = cal.get(Calendar.MONTH)+1;

                //onCheckChangedListener 를 만들어서 어떤 라디오 버튼이 체크되었는지 확인
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {

                        // The title fills %s and the same month fills both %d; in March the paid
                        // and next-month numbers both read 3.
                        String text = String.format(strings[checkedId],
                                templeteItem.getTempleteTitle(),
                                month,
                                month);

                        radioTextView.setText(text);

                        // Any checked id from 0 to 2 lets the next button's pay switch proceed
                        // past the -1 case.
                        choicedPayId = checkedId;

                        transferTemplateMessage = text;

                    }
                });

                break;
            }

            case 3: { //휴강안내

                //add radiobutton template
                mInflater.inflate(R.layout.template_radio, mRootLinear, true);

                RadioGroup radioGroup = findViewById(R.id.radio_selection_group);

                //add radiobutton in radiogroup
                for(int i = 0; i < holidayItems.size(); i++){

                    RadioButton radioButton = new RadioButton(this);
                    radioButton.setLayoutParams(new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    radioButton.setText(holidayItems.get(i).getTitle()+" ("+ holidayItems.get(i).getStart()+"~"+holidayItems.get(i).getEnd() + ")");

                    radioButton.setId(i);

                    radioGroup.addView(radioButton, i);

                }

                TextView radioTextView = findViewById(R.id.attach_holiday);

                //onCheckChangedListener 를 만들어서 어떤 라디오 버튼이 체크되었는지 확인
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {

                        // The notice is the title, then the holiday's start and end dates, then
                        // its title as the reason.
                        String text = String.format(templeteItem.getTempleteTitle()+"\n" +
                                        "(%s ~ %s)\n"+
                                        "%s으로 인해 휴강합니다.",
                                holidayItems.get(checkedId).getStart(),
                                holidayItems.get(checkedId).getEnd(),
                                holidayItems.get(checkedId).getTitle());

                        radioTextView.setText(text);

                        // Marks that a holiday is chosen, which the next button requires before
                        // sending template 3.
                        choicedHolidayChecked = true;

                        transferTemplateMessage = text;

                    }
                });

                break;
            }

            case 4:
            case 5: {
                //add custom template
                mInflater.inflate(R.layout.template_custom, mRootLinear, true);

                customEditText = findViewById(R.id.attach_custom);
                // The field starts disabled; it and the template title are handed to
                // CustomTempleteDialog, and the next button later reads whatever text the field
                // holds.
                customEditText.setEnabled(false);

                CustomTempleteDialog dialog = new CustomTempleteDialog(this);
                dialog.callFunction(templeteItem.getTempleteTitle(), customEditText);

                break;
            }
        }
    }

    /**
     * Calls startApp at once if SMS send, SMS receive and internet are all granted; otherwise it
     * asks for the two SMS permissions, and startApp waits for onRequestPermissionsResult.
     */
    public void checkVerify(){
        int permissionCheck_send = checkSelfPermission(Manifest.permission.SEND_SMS);
        int permissionCheck_receive = checkSelfPermission(Manifest.permission.RECEIVE_SMS);
        int permissionCheck_network = checkSelfPermission(Manifest.permission.INTERNET);

        if(permissionCheck_send == PackageManager.PERMISSION_GRANTED
                && permissionCheck_receive == PackageManager.PERMISSION_GRANTED
                && permissionCheck_network == PackageManager.PERMISSION_GRANTED){
            startApp();
        }
        else {
            shouldShowRequestPermissionRationale(Manifest.permission.SEND_SMS);

            // Request code 1 is the value onRequestPermissionsResult checks before acting.
            requestPermissions(new String[]{Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS}, 1);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1) {
            // An empty result array, as when the request is interrupted, does nothing, so startApp
            // is not run.
            if (grantResults.length > 0) {
                int result = 0;
                //권한 받아오기
                for (int i = 0; i < grantResults.length; i++) {

                    // The first denial shows a non-cancelable dialog and returns, so startApp is
                    // skipped; the positive button closes the activity and the negative one opens
                    // this app's system settings page.
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        new AlertDialog.Builder(this)
                                .setTitle("알림")
                                .setMessage("권한을 허용해주셔야 앱을 이용할 수 있습니다.")
                                .setPositiveButton("종료", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        mainActivity.finish();
                                    }
                                })
                                .setNegativeButton("권한 설정", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                                .setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
                                        mainActivity.startActivity(intent);
                                    }
                                })
                                .setCancelable(false)
                                .show();
                        return;
                    }
                    // result counts the grants seen so far; with two permissions both granted it
                    // reaches 2, matches the length, and startApp runs.
                    result++;
                }
                if (result == grantResults.length)
                    startApp();
            }
        }
    }
}
