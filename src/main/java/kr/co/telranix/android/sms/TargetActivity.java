/*
 * Screen where the user picks which students receive a text message and then sends it. onCreate
 * reads the intent extras "div", "template", "message", "students" and "courses", builds one or
 * two tabs of student and course fragments in a ViewPager, and keeps the tab strip and pager in
 * step. The send button takes the selected students of the current tab from the PagerAdapter and
 * builds one SmsItem per student from the template. After confirmation, a worker thread posts each
 * send through SmsManager to the main thread, while MainActivity is opened right away.
 */
package kr.co.telranix.android.sms;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import kr.co.telranix.android.sms.adapter.PagerAdapter;
import kr.co.telranix.android.sms.vo.SmsItem;
import kr.co.telranix.android.sms.vo.StudentItem;

public class TargetActivity extends AppCompatActivity{

    /**
     * Holds this activity so the anonymous listeners can pass it as the context of their dialogs.
     */
    private TargetActivity targetActivity;
    private TabLayout tabLayout;

	private ImageButton backButton;
	private ImageButton sendButton;
	private List<StudentItem> selectedStudents = Lists.newArrayList();
	private PagerAdapter pageAdapter;
	/**
	 * Counts the sends run on the main thread; reset to 0 before each batch.
	 */
	private int responseAck = 0;
	private int templateId;
	private String messageStr;

    @Override
    protected void onCreate(Bundle savedInstanceState  ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.target_main);

        // Activity Reference
        targetActivity = this;
        Toolbar tab_tb = findViewById(R.id.target_toolbar);
        setSupportActionBar(tab_tb);

        //actionbar settings
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

		backButton = findViewById(R.id.backButton);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		// "div" picks the tab set: 0 for students only, 1 for courses only, 2 for both; a missing
		// extra counts as 0.
		int fragmentDiv = getIntent().getIntExtra("div", 0);
		templateId = getIntent().getIntExtra("template", 0);
		messageStr = getIntent().getStringExtra("message");
		Fragment fragment1 = null;
		Fragment fragment2 = null;
		Fragment fragment3 = null;
		Fragment fragment4 = null;

		Bundle bundle = new Bundle();

		TextView titleBar = findViewById(R.id.titleBar);
		titleBar.setText("전송대상 선택");

        tabLayout = findViewById(R.id.tab_layout);

		// Each fragment gets its own Bundle holding one JSON string; in case 2 the course fragment
		// gets bundle2, so the two fragments do not share arguments. Tabs are added before the
		// PagerAdapter is built, since its page count comes from tabLayout.getTabCount().
		switch(fragmentDiv){
			case 0:
				bundle.putString("students", getIntent().getStringExtra("students"));

				tabLayout.addTab(tabLayout.newTab().setText("학생별"));
				fragment1 = new Tab1StudentActivity();
				fragment1.setArguments(bundle);

				pageAdapter = new PagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount(), fragment1);
				break;

			case 1:
				bundle.putString("courses", getIntent().getStringExtra("courses"));

				tabLayout.addTab(tabLayout.newTab().setText("강의별"));
				fragment2 = new Tab2CourseActivity();
				fragment2.setArguments(bundle);

				pageAdapter = new PagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount(), fragment2);
				break;

			case 2:
				Bundle bundle2 = new Bundle();
				bundle.putString("students", getIntent().getStringExtra("students"));
				bundle2.putString("courses", getIntent().getStringExtra("courses"));

				tabLayout.addTab(tabLayout.newTab().setText("학생별"));
				tabLayout.addTab(tabLayout.newTab().setText("강의별"));
				fragment3 = new Tab1StudentActivity();
				fragment3.setArguments(bundle);
				fragment4 = new Tab2CourseActivity();
				fragment4.setArguments(bundle2);

				pageAdapter = new PagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount(), fragment3, fragment4);
				break;

		}
		tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

		final ViewPager viewPager = findViewById(R.id.pager);
		viewPager.setAdapter(pageAdapter);
		// This listener and the tab listener below mirror each other: a swipe moves the selected
		// tab, and a tab tap moves the pager.
		viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

		sendButton = findViewById(R.id.sendButton);
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				// Disabled at once so a second tap cannot start another batch. Each path that ends
				// without sending (no students, "아니오" or cancelling the dialog) enables it again,
				// and after sending, the worker posts the re-enable.
				sendButton.setEnabled(false);
				// Only the fragment of the currently selected tab is read, so students ticked on
				// the other tab are not included.
				selectedStudents = pageAdapter.getDataList(tabLayout.getSelectedTabPosition());
				if(selectedStudents.size() == 0) {
					AlertDialog.Builder alert = new AlertDialog.Builder(targetActivity);
					alert.setMessage("학생을 선택하지 않았습니다.").show();
					sendButton.setEnabled(true);

				} else {
					final List<SmsItem> smsItems = Lists.newArrayList();
					final SmsManager smsManager = SmsManager.getDefault();
					responseAck = 0;

					// Any template id other than 1 to 5, including the default 0, adds no items,
					// so the dialog then offers to send to 0 people.
					switch (templateId){

						// report message with a link for each student
						case 1:
							for(int i = 0 ; i < selectedStudents.size(); i++){
								// The text is the user's message, a line with the student's name,
								// and a report link made by appending the student's report id to
								// the report_url string resource.
								String message = String.format("%s"
										+ "\n" + "%s학생 보고서입니다.\n%s",
										messageStr,
										selectedStudents.get(i).getStudentName(),
										Uri.parse(String.format(
												"%s%s",
												getResources().getString(R.string.report_url),
												selectedStudents.get(i).getReportId()))
												.toString());

								SmsItem smsItem = new SmsItem(
										selectedStudents.get(i).getStudentName(),
										selectedStudents.get(i).getStudentPphone(),
										message);
								smsItems.add(smsItem);
							}
							break;

						// fill in the receipt phone placeholder when a valid one exists
						case 2:
						case 3:
						case 4:
						case 5:
							for(int i = 0 ; i < selectedStudents.size() ; i++){

								// A receipt phone longer than 7 characters replaces every
								// "###-####-####" in the message; otherwise the text is sent
								// unchanged, placeholder included.
								if(selectedStudents.get(i).getStudentReceiptPhone() != null
										&& selectedStudents.get(i).getStudentReceiptPhone().length() > 7){
									String message = messageStr.replace("###-####-####", selectedStudents.get(i).getStudentReceiptPhone());
									SmsItem smsItem = new SmsItem(
											selectedStudents.get(i).getStudentName(),
											selectedStudents.get(i).getStudentPphone(),
											message);
									smsItems.add(smsItem);

								}else{
									SmsItem smsItem = new SmsItem(
											selectedStudents.get(i).getStudentName(),
											selectedStudents.get(i).getStudentPphone(),
											messageStr);
									smsItems.add(smsItem);
								}
							}
							break;
					}

					// Final copy so the dialog and thread callbacks can read the count.
					final int smsTotalCount = smsItems.size();
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(targetActivity);
					// set title
					alertDialogBuilder.setTitle("문자메세지 전송하기");
					// set dialog message
					alertDialogBuilder
							.setMessage(String.valueOf(smsTotalCount) + "명에게 문자를 전송합니다.")
							.setPositiveButton("예",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int id) {

									final ProgressDialog progressBar = new ProgressDialog(targetActivity);
									// Created on the main thread, so the runnables posted to it
									// run there.
									final Handler progressBarHandler = new Handler();
									progressBar.setCancelable(false);
									progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
									progressBar.setProgress(0);
									progressBar.setMax(smsTotalCount);
									progressBar.show();

									// The worker thread paces sends 100 ms apart. Each send, with
									// its progress text, is posted to the Handler, so it runs on
									// the main thread.
									new Thread(new Runnable() {
										public void run() {
											int progressBarStatus = 0;
											// One item per pass; the index is read before the
											// increment, so the posted progress counts from 1,
											// e.g. with 3 items the messages read 1/3, 2/3, 3/3.
											while (progressBarStatus < smsTotalCount) {
												final SmsItem item = smsItems.get(progressBarStatus);
												progressBarStatus++;

												// Copied to a final local because the posted
												// Runnable runs later, after progressBarStatus has
												// moved on.
												final int finalProgressBarStatus = progressBarStatus;
												progressBarHandler.post(new Runnable() {
													public void run() {
														progressBar.setMessage(String.format("(%d/%d) %s 에게 전송중...", finalProgressBarStatus, smsItems.size(), item.getStudentName()));
														progressBar.setProgress(finalProgressBarStatus);
														sendToSms(smsManager, item.getPhoneNumber(), item.getMessage());
														responseAck++;
													}
												});
												try {
													Thread.sleep(100);
												} catch (InterruptedException e) {
													e.printStackTrace();
												}
											}
											// After the loop, the thread waits a further 100 ms
											// per item before dismissing the progress dialog, e.g.
											// 5 items add 500 ms, so the wait grows with the batch
											// size.
											if (progressBarStatus >= smsTotalCount) {
												try {
													Thread.sleep(100*smsTotalCount);
												} catch (InterruptedException e) {
													e.printStackTrace();
												}
												progressBar.dismiss();
												// The toast and the button go to the main thread,
												// and this thread ends.
												progressBarHandler.post(new Runnable() {
													public void run() {
														Toast.makeText(getApplicationContext(),"전송 완료!", Toast.LENGTH_LONG).show();
														sendButton.setEnabled(true);
													}
												});


											}
										}
									}).start();

									//Main intent 호출
									Intent intent = new Intent(view.getContext(), MainActivity.class);
									// MainActivity starts right after the thread is started,
									// without waiting for the sends, which keep running through
									// the handler.
									startActivity(intent);
								}
							});

					alertDialogBuilder.setNegativeButton("아니오", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Toast.makeText(getApplicationContext(),"아니오를 선택했습니다.", Toast.LENGTH_LONG).show();
							sendButton.setEnabled(true);
						}
					});

					// Backing out of the dialog sends nothing either.
					alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							sendButton.setEnabled(true);
						}
					});

					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();

				}
			}
		});
    }

	/**
	 * A text whose byte length in the platform default charset is over 80 is split by
	 * divideMessage and sent as a multipart message; a shorter one goes as a single message. For
	 * example, a 30-character Korean text is 90 bytes in UTF-8 and so is sent in parts. No sent or
	 * delivery intents are passed, so results are not reported back.
	 */
	private void sendToSms(SmsManager smsManager, String phoneNumber, String message){

		if(message.getBytes().length > 80){
			ArrayList<String> multi_msg = smsManager.divideMessage(message);
			smsManager.sendMultipartTextMessage(phoneNumber, null, multi_msg, null, null);
		}else {
			smsManager.sendTextMessage(phoneNumber, null, message, null, null);
		}
	}




}
