/*
 * Shows the same weather layout but fetches each day separately, starting four GetWeatherTask runs
 * with arguments 0 to 3 that all report to one listener. The listener passes each successful
 * result to renderWeatherData, which uses the reported day index to pick the views to fill. Day
 * one gets its description, temperature, Chuanyi and ShuShi texts, while days two to four get only
 * a temperature text. Weekday names for the later days are computed locally from the clock in
 * GMT+8.
 */
package com.sydevo.xinhua.weather.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydevo.lechang.R;
import com.sydevo.xinhua.BaseActivity;
import com.sydevo.xinhua.weather.asynctask.GetWeatherTask;
import com.sydevo.xinhua.weather.bean.WeatherDataStruct;
import com.sydevo.xinhua.weather.interfaces.INotifyWeather;

import java.util.Calendar;
import java.util.TimeZone;

public class WeatherActivity extends BaseActivity {
    private int iCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weather_activity);

        initView();
        loadWeatherData();
        initWeek();
    }

    private void initView() {
        ImageView imgBack = (ImageView)findViewById(R.id.weather_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
            }
        });
    }

    private void loadWeatherData(){

        // The four tasks share weatherListener, and results are placed by the iDay they report
        // rather than by arrival order.
        GetWeatherTask loadTask1 = new GetWeatherTask(weatherListener, 0);
        loadTask1.execute();

        GetWeatherTask loadTask2 = new GetWeatherTask(weatherListener, 1);
        loadTask2.execute();


        GetWeatherTask loadTask3 = new GetWeatherTask(weatherListener, 2);
        loadTask3.execute();


        GetWeatherTask loadTask4 = new GetWeatherTask(weatherListener, 3);
        loadTask4.execute();
    }

    private INotifyWeather weatherListener = new INotifyWeather() {
        @Override
        public void notifyChange(WeatherDataStruct wItem,int iDay, int resultCode) {
            // Only resultCode 1 reaches rendering; wItem is not checked for null here, so a
            // success report must carry an item because the update methods call its getters.
            if(resultCode == 1){
                renderWeatherData(iDay, wItem);
            }
        }
    };

    /**
     * iDay 0 is today and 1 to 3 are the following days; a value outside 0 to 3 matches no case
     * and is ignored.
     */
    private void renderWeatherData(int iDay, WeatherDataStruct wItem) {
        switch (iDay) {
            case 0:
                updateDay1(wItem);
                break;
            case 1:
                updateDay2(wItem);
                break;
            case 2:
                updateDay3(wItem);
                break;
            case 3:
                updateDay4(wItem);
                break;
        }
    }

    /**
     * Only day one shows the description, Chuanyi and ShuShi texts; the other days show just
     * getTempData.
     */
    private void updateDay1(WeatherDataStruct wItem) {
        TextView tvTotalDesc = (TextView)findViewById(R.id.weather_day1_total_desc);
        TextView tvTempContent = (TextView)findViewById(R.id.weather_day1_temp_content);
        TextView tvChuanyi = (TextView)findViewById(R.id.weather_day1_chuanyi);
        TextView tvShushi = (TextView)findViewById(R.id.weather_day1_shushi);
        tvTotalDesc.setText(wItem.getWeatherDesc());
        tvTempContent.setText(wItem.getTempData());
        tvChuanyi.setText(wItem.getChuanyiDesc());
        tvShushi.setText(wItem.getShuShiDesc());
    }

    private void updateDay2(WeatherDataStruct wItem) {
        TextView view = (TextView)findViewById(R.id.weather_day2_weekname);
        TextView tvWeatherContent = (TextView)findViewById(R.id.weather_day2_temp_content);
        tvWeatherContent.setText(wItem.getTempData());
    }

    private void updateDay3(WeatherDataStruct wItem) {
        TextView view = (TextView)findViewById(R.id.weather_day3_weekname);
        TextView tvWeatherContent = (TextView)findViewById(R.id.weather_day3_temp_content);
        tvWeatherContent.setText(wItem.getTempData());
    }

    private void updateDay4(WeatherDataStruct wItem) {
        TextView view = (TextView)findViewById(R.id.weather_day4_weekname);
        TextView tvWeatherContent = (TextView)findViewById(R.id.weather_day4_temp_content);
        tvWeatherContent.setText(wItem.getTempData());
    }

    /**
     * Weekday names for the three later days come from the device clock and are set even if no
     * download succeeds.
     */
    private void initWeek(){
        TextView tvWeekdayName1 = (TextView)findViewById(R.id.weather_day2_weekname);
        TextView tvWeekdayName2 = (TextView)findViewById(R.id.weather_day3_weekname);
        TextView tvWeekdayName3 = (TextView)findViewById(R.id.weather_day4_weekname);
        tvWeekdayName1.setText(getDayDesc(1));
        tvWeekdayName2.setText(getDayDesc(2));
        tvWeekdayName3.setText(getDayDesc(3));
    }

    /**
     * This uses the same mapping as SmartWeatherActivity: Calendar gives 1 (Sunday) to 7
     * (Saturday) in GMT+8, and (day + iIndex) % 7 maps 0 to Saturday. Example: on a Saturday (7)
     * with iIndex 1, 8 % 7 = 1, which gives 星期天.
     */
    private String getDayDesc(int iIndex){
        String mWay = "";
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
        int iWeekDay = (Integer.parseInt(mWay)+iIndex)%7;
        switch (iWeekDay) {
            case 0:
                mWay = "星期六";
                break;
            case 1:
                mWay = "星期天";
                break;
            case 2:
                mWay = "星期一";
                break;
            case 3:
                mWay = "星期二";
                break;
            case 4:
                mWay = "星期三";
                break;
            case 5:
                mWay = "星期四";
                break;
            case 6:
                mWay = "星期五";
                break;
            case 7:
                mWay = "星期六";
                break;
        }
        return mWay;
    }
}
