/*
 * Turns forecast JSON into WeatherGroup and Weather objects. parseGroup reads the "baseinfo"
 * object, then hands at most the first three entries of "days" to parseWeather. Both methods
 * return null when a required key is missing or has the wrong type.
 */
package com.obbetia.voip.weather;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherParser {
    public static final String BASE_INFO_KEY = "baseinfo";
    public static final String BASE_CITY_KEY = "city";
    public static final String BASE_DATE_KEY = "date";
    public static final String BASE_WEEK_DAY_KEY = "weekDay";
    public static final String PUBLISH_TIME_KEY = "publishTime";

    public static final String DAYS_KEY = "days";

    public static final String CITY_KEY = "city";
    public static final String DATE_KEY = "date";
    public static final String WEEK_DAY_KEY = "weekDay";
    public static final String WEATHER_KEY = "Weather";
    public static final String WENUM_KEY = "WEnum";
    public static final String MAX_DEGREE_KEY = "MaxDegree";
    public static final String MIN_DEGREE_KEY = "MinDegree";
    public static final String WIND_KEY = "Wind";
    public static final String FLOW_KEY = "Flow";
    public static final String WEATHER_TABLE_NAME = "table_weather";
    public static final String WEATHER_CACHE_KEY = "key_weather";

    /**
     * Every key is required; the first getString or getInt that fails discards the half-filled
     * object and returns null.
     */
    public static Weather parseWeather(JSONObject jsonObject) {
        Weather weather = null;
        try {
            weather = new Weather();

            weather.setCity(jsonObject.getString(CITY_KEY));
            weather.setDate(jsonObject.getString(DATE_KEY));
            weather.setWeekDay(jsonObject.getString(WEEK_DAY_KEY));
            weather.setWeatherDesc(jsonObject.getString(WEATHER_KEY));
            weather.setWeatherType(Weather.WeatherType.valueOfType(jsonObject.getString(WENUM_KEY)));
            weather.setMaxDegree(jsonObject.getInt(MAX_DEGREE_KEY));
            weather.setMinDegree(jsonObject.getInt(MIN_DEGREE_KEY));
            weather.setWind(jsonObject.getString(WIND_KEY));
            weather.setFlow(jsonObject.getString(FLOW_KEY));
        } catch (JSONException e) {
            weather = null;
            e.printStackTrace();
        }

        return weather;
    }

    public static WeatherGroup parseGroup(JSONObject jsonObject) {
        WeatherGroup weatherGroup = null;
        try {
            weatherGroup = new WeatherGroup();

            JSONObject baseInfo = jsonObject.getJSONObject(BASE_INFO_KEY);
            weatherGroup.setCity(baseInfo.getString(BASE_CITY_KEY));
            weatherGroup.setDate(baseInfo.getString(BASE_DATE_KEY));
            weatherGroup.setWeekDay(baseInfo.getString(BASE_WEEK_DAY_KEY));
            weatherGroup.setPublishTime(baseInfo.getString(PUBLISH_TIME_KEY));

            JSONArray jsonArray = jsonObject.getJSONArray(DAYS_KEY);
            // Caps the group at three days. For example, five entries give an array of length 3,
            // and two entries give length 2; WeatherGroup.getWeather therefore returns null for
            // DAY_3 and DAY_4.
            Weather[] weathers = new Weather[(jsonArray.length() > 3) ? 3 : jsonArray.length()];
            for (int index = 0; index < 3 && index < jsonArray.length(); index++) {
                // A bad day object becomes a null element here, because parseWeather catches its
                // own exception, so the group is still returned.
                weathers[index] = parseWeather(jsonArray.getJSONObject(index));
            }

            weatherGroup.setWeathers(weathers);
        } catch (JSONException e) {
            // A missing "baseinfo", "days" or base key, or a day entry that is not an object,
            // makes the whole group null.
            weatherGroup = null;
            e.printStackTrace();
        }

        return weatherGroup;
    }
}
