/*
 * Fetches the holiday list for one fixed account id from the backend on a background thread, using
 * the shared Retrofit instance declared on WebService. The lifecycle overrides only delegate to
 * AsyncTask, so the list is not handled further here.
 */
package kr.co.telranix.android.sms.task;

import android.os.AsyncTask;

import java.io.IOException;
import java.util.List;

import kr.co.telranix.android.sms.service.WebService;
import kr.co.telranix.android.sms.vo.HolidayItem;

import retrofit2.Call;

public class CallListHolidayTask extends AsyncTask<Void, Void, List<HolidayItem>> {

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected List<HolidayItem> doInBackground(Void... params) {

        Call<List<HolidayItem>> call = WebService.retrofit.create(WebService.class).getHoliday(
                "owner@mail.example");

        // Stays null when the request throws, so callers get null for a network failure as well as
        // for a response without a body.
        List<HolidayItem> result = null;
        try {
            result = call.execute().body();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(List<HolidayItem> result) {
        super.onPostExecute(result);

    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

}
