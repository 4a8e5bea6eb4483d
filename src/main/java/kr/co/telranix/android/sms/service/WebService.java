package kr.co.telranix.android.sms.service;

import java.util.List;

import kr.co.telranix.android.sms.vo.CourseItem;
import kr.co.telranix.android.sms.vo.HolidayItem;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface WebService {

    /**
     * One shared Retrofit instance with Gson; every relative path below is resolved against this
     * base URL, so it must keep its trailing slash. The system property sms.backend.url sets it.
     */
    Retrofit retrofit = new Retrofit.Builder().baseUrl(System.getProperty("sms.backend.url",
            "https://sms-backend.example/api/mobile/"))
            .addConverterFactory(GsonConverterFactory.create())
            .build();

    /**
     * Returns the course list for the given id; each course carries its own student list.
     */
    @GET("course/{id}")
    Call<List<CourseItem>> getCourses(@Path("id") String id);

    @GET("holiday/{id}")
    Call<List<HolidayItem>> getHoliday(@Path("id") String id);

}
