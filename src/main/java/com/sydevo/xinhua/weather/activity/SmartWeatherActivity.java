/*
 * Shows a four-day weather screen in which day one comes from a summary object passed in or held
 * by the application, and days two to four come from a forecast download. A second download
 * supplies two index entries that fill the ShuShi and Chuanyi texts for day one. Both download
 * URLs are built by SmartWeatherUrlGovUtils from Constants.WEATHER_AREA, and each task reports
 * back through its own listener field. The two results write to different views, so the order in
 * which they finish does not matter. Weekday labels are computed locally from the clock in GMT+8.
 */
package com.sydevo.xinhua.weather.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydevo.lechang.R;
import com.sydevo.xinhua.BaseActivity;
import com.sydevo.xinhua.XinHuaApplication;
import com.sydevo.xinhua.utils.Constants;
import com.sydevo.xinhua.weather.asynctask.GetSmartWeatherChuanyiTask;
import com.sydevo.xinhua.weather.asynctask.GetSmartWeatherTask;
import com.sydevo.xinhua.weather.bean.SmartWeatherChuanyiDataStruct;
import com.sydevo.xinhua.weather.bean.SmartWeatherDataStruct;
import com.sydevo.xinhua.weather.bean.TodayWeatherDataStruct;
import com.sydevo.xinhua.weather.interfaces.INotifySmartWeather;
import com.sydevo.xinhua.weather.interfaces.INotifySmartWeatherChuanyi;
import com.sydevo.xinhua.weather.utils.SmartWeatherUrlGovUtils;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class SmartWeatherActivity extends BaseActivity {
    private int iCount = 0;
    /**
     * Day-one summary, taken from the "today" extra or else XinHuaApplication.todayItem; it can
     * still be null, in which case updateDay1 leaves its views untouched.
     */
    private TodayWeatherDataStruct todayItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weather_activity);

        // getSerializableExtra returns null when the starter passed no "today" extra, which
        // triggers the application-wide fallback below.
        todayItem = (TodayWeatherDataStruct)getIntent().getSerializableExtra("today");
        if(todayItem == null){
            todayItem = XinHuaApplication.todayItem;
        }

        // All three calls look views up by id, so they must run after setContentView; initWeek
        // labels the days locally and does not wait for either download.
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
                // Called after finish so that the slide animation replaces the default exit
                // transition.
                overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
            }
        });
    }

    //加载天气数据
    private void loadWeatherData(){
        // Both requests use the same area and helper; only the second argument differs, selecting
        // forecast data here and index data for the second task.
        String strUrl  = SmartWeatherUrlGovUtils.getWeatherUrl(Constants.WEATHER_AREA, "forecast_v");
        GetSmartWeatherTask loadTask = new GetSmartWeatherTask(weatherListener, strUrl);
        loadTask.execute();

        String strUrlChuanyi  = SmartWeatherUrlGovUtils.getWeatherUrl(Constants.WEATHER_AREA, "index_v");
        GetSmartWeatherChuanyiTask loadChuanyiTask = new GetSmartWeatherChuanyiTask(chuanyiListener, strUrlChuanyi);
        loadChuanyiTask.execute();
    }

    private INotifySmartWeather weatherListener = new INotifySmartWeather() {
        @Override
        public void notifyChange(List<SmartWeatherDataStruct> lWeather, int resultCode) {
            // Only resultCode 1 with a non-null list updates the screen; any other outcome leaves
            // the day two to four views as the layout defines them.
            if(resultCode == 1){
                if(lWeather != null){
                    renderWeatherData(lWeather);
                }

            }
        }
    };

    private INotifySmartWeatherChuanyi chuanyiListener = new INotifySmartWeatherChuanyi() {
        @Override
        public void notifyChange(List<SmartWeatherChuanyiDataStruct> lWeather, int resultCode) {
            if(resultCode == 1){
                // Exactly two entries are required because updateChuanyi reads indices 0 and 1 by
                // position; a list of any other size is dropped silently.
                if(lWeather != null && lWeather.size() == 2){
                    updateChuanyi(lWeather);
                }

            }
        }
    };

    /**
     * Day one comes from todayItem, not from the list; list elements 0, 1 and 2 fill days two,
     * three and four, so the list needs at least three entries and anything past the third is
     * ignored.
     */
    private void renderWeatherData(List<SmartWeatherDataStruct> lWeather) {
        updateDay1();
        updateDay2(lWeather.get(0));
        updateDay3(lWeather.get(1));
        updateDay4(lWeather.get(2));
    }

    private void updateDay1() {
        TextView tvTotalDesc = (TextView)findViewById(R.id.weather_day1_total_desc);
        TextView tvTempContent = (TextView)findViewById(R.id.weather_day1_temp_content);
        if(todayItem != null){
            tvTotalDesc.setText(todayItem.strDesc);
            tvTempContent.setText(todayItem.getWeather());

        }
    }

    private void updateChuanyi(List<SmartWeatherChuanyiDataStruct> lWeather){
        TextView tvChuanyi = (TextView) findViewById(R.id.weather_day1_chuanyi);
        TextView tvChuanyiTitle = (TextView) findViewById(R.id.weather_day1_title);
        TextView tvShushi = (TextView) findViewById(R.id.weather_day1_shushi);
        TextView tvShushiTitle = (TextView) findViewById(R.id.weather_day2_title);

        // Position decides meaning: element 0 is shown as the ShuShi entry and element 1 as the
        // Chuanyi entry, and the ShuShi title goes into the view whose id is weather_day2_title.
        SmartWeatherChuanyiDataStruct wShuShi = lWeather.get(0);
        SmartWeatherChuanyiDataStruct wChuanyi = lWeather.get(1);

        tvShushiTitle.setText(wShuShi.strTitle);
        tvShushi.setText(wShuShi.strDesc);

        tvChuanyiTitle.setText(wChuanyi.strTitle);
        tvChuanyi.setText(wChuanyi.strDesc);
    }

    private void updateDay2(SmartWeatherDataStruct wItem) {
        TextView tvWeatherContent = (TextView)findViewById(R.id.weather_day2_temp_content);
        ImageView imgDayWeatherImage = (ImageView) findViewById(R.id.weather_day2_day_weather);
        ImageView imgNightWeatherImage = (ImageView) findViewById(R.id.weather_day2_night_weather);

        tvWeatherContent.setText(wItem.getWeather());
        // Each drawable is looked up by the name held in strTempDImage or strTempNImage, so those
        // names must match drawable resource names in this package; getIdentifier returns 0 when
        // no resource matches.
        imgDayWeatherImage.setImageResource(this.getResources().getIdentifier(wItem.strTempDImage, "drawable", this.getPackageName()));
        imgNightWeatherImage.setImageResource(this.getResources().getIdentifier(wItem.strTempNImage, "drawable", this.getPackageName()));

    }

    private void updateDay3(SmartWeatherDataStruct wItem) {
        TextView tvWeatherContent = (TextView)findViewById(R.id.weather_day3_temp_content);
        ImageView imgDayWeatherImage = (ImageView) findViewById(R.id.weather_day3_day_weather);
        ImageView imgNightWeatherImage = (ImageView) findViewById(R.id.weather_day3_night_weather);

        tvWeatherContent.setText(wItem.getWeather());
        imgDayWeatherImage.setImageResource(this.getResources().getIdentifier(wItem.strTempDImage, "drawable", this.getPackageName()));
        imgNightWeatherImage.setImageResource(this.getResources().getIdentifier(wItem.strTempNImage, "drawable", this.getPackageName()));
}

    private void updateDay4(SmartWeatherDataStruct wItem) {
        TextView tvWeatherContent = (TextView)findViewById(R.id.weather_day4_temp_content);
        ImageView imgDayWeatherImage = (ImageView) findViewById(R.id.weather_day4_day_weather);
        ImageView imgNightWeatherImage = (ImageView) findViewById(R.id.weather_day4_night_weather);

        tvWeatherContent.setText(wItem.getWeather());
        imgDayWeatherImage.setImageResource(this.getResources().getIdentifier(wItem.strTempDImage, "drawable", this.getPackageName()));
        imgNightWeatherImage.setImageResource(this.getResources().getIdentifier(wItem.strTempNImage, "drawable", this.getPackageName()));
}

    private void initWeek(){
        TextView tvWeekdayName1 = (TextView)findViewById(R.id.weather_day2_weekname);
        TextView tvWeekdayName2 = (TextView)findViewById(R.id.weather_day3_weekname);
        TextView tvWeekdayName3 = (TextView)findViewById(R.id.weather_day4_weekname);
        tvWeekdayName1.setText(getDayDesc(1));
        tvWeekdayName2.setText(getDayDesc(2));
        tvWeekdayName3.setText(getDayDesc(3));
    }

    /**
     * DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; adding iIndex and taking the result
     * mod 7 gives 0 to 6, where 0 stands for Saturday. Example: on a Thursday (5) with iIndex 3,
     * (5+3)%7 = 1, which gives 星期天, Sunday.
     */
    private String getDayDesc(int iIndex){
        String mWay = "";
        Calendar c = Calendar.getInstance();
        // Setting the zone before get makes the weekday follow GMT+8 whatever zone the device
        // uses.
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
