package kr.co.telranix.android.sms.task;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import kr.co.telranix.android.sms.R;

public class CustomTempleteDialog {

    private Context context;

    public CustomTempleteDialog(Context context) {
        this.context = context;
    }

    // 호출할 다이얼로그 함수를 정의한다.
    public void callFunction(final String dlgTitle, final EditText main_label) {

        // 커스텀 다이얼로그를 생성한다.
        final Dialog dlg = new Dialog(context);

        // 다이얼로그의 타이틀바를 숨긴다.
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 커스텀 다이얼로그의 레이아웃을 설정한다.
        dlg.setContentView(R.layout.template_custom_dlg);

        // 커스텀 다이얼로그를 노출한다.
        dlg.show();

        // 커스텀 다이얼로그의 각 위젯들을 정의한다.
        final TextView title = dlg.findViewById(R.id.title);
        // findViewById returns null if the layout lacks these ids, which would throw here or when
        // the buttons are wired.
        title.setText(dlgTitle);
        final EditText message = dlg.findViewById(R.id.mesgase);

        // 커스텀 다이얼로그의 확인/취소 버튼을 정의한다.
        Button okButton = dlg.findViewById(R.id.okButton);
        Button cancelButton = dlg.findViewById(R.id.cancelButton);

        // 커스텀 다이얼로그의 확인버튼 클릭시 이벤트를 정의한다.
        okButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // 토스트 메세지를 노출한다.
                if(!message.getText().toString().equals("")) {
                    main_label.setText(dlgTitle+"\n"+message.getText().toString());
                    Toast.makeText(context,
                            "\"" + message.getText().toString() + "\" 을 입력하였습니다.", Toast.LENGTH_SHORT).show();

                }
                else {
                    Toast.makeText(context,
                            "내용을 입력하세요!", Toast.LENGTH_SHORT).show();
                    // The dialog stays open for the content.
                    return;
                }
                // 커스텀 다이얼로그를 종료한다.
                dlg.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                Toast.makeText(context, "취소 했습니다.", Toast.LENGTH_SHORT).show();
                // Cancelling clears main_label rather than keeping its earlier value.
                main_label.setText("");
                // 커스텀 다이얼로그를 종료한다.
                dlg.dismiss();

            }
        });
    }



}
