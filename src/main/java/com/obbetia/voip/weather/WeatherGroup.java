package com.obbetia.voip.weather;

import java.util.Arrays;

/**
 *
 * 天气组
 */
public class WeatherGroup {

    /**
     * Indexes into the weathers array; WeatherParser keeps at most three days, so
     * getWeather(DAY_3) and getWeather(DAY_4) return null for parsed groups.
     */
    public static final int DAY_0 = 0; // 当天
    public static final int DAY_1 = 1; // 第二天
    public static final int DAY_2 = 2; // 第三天
    public static final int DAY_3 = 3; // 第四天
    public static final int DAY_4 = 4; // 第五天

    private String city; // 城市名
    private String date; // 日期：xxxx.xx.xx
    private String weekDay; // 周几：周x
    private String publishTime; // 发布时间
    /**
     * One entry per day with index 0 as the first day; entries may be null when that day failed to
     * parse.
     */
    private Weather[] weathers;

    /**
     * 返回城市名
     *
     * @return 城市名
     */
    public String getCity() {
        return city;
    }

    /**
     * 设置城市名
     *
     * @param city
     *            城市名
     */
    public void setCity(String city) {
        this.city = city;
    }

    /**
     * 返回日期
     *
     * @return 日期：xxxx.xx.xx
     */
    public String getDate() {
        return date;
    }

    /**
     * 设置日期
     *
     * @param date
     *            日期：xxxx.xx.xx
     */
    public void setDate(String date) {
        this.date = date;
    }

    /**
     * 返回星期
     *
     * @return 周几：周x
     */
    public String getWeekDay() {
        return weekDay;
    }

    /**
     * 设置星期
     *
     * @param weekDay
     *            周几：周x
     */
    public void setWeekDay(String weekDay) {
        this.weekDay = weekDay;
    }

    /**
     *
     * @return 发布时间
     */
    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public Weather[] getWeathers() {
        return weathers;
    }

    public void setWeathers(Weather[] weathers) {
        this.weathers = weathers;
    }

    /**
     * @return the weather at the given index, or null if the index is past the end
     */
    public Weather getWeather(int index) {
        // Only the upper end is checked: a negative index throws, and a null array throws before
        // any index check.
        return index < weathers.length ? weathers[index] : null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof WeatherGroup))
            return false;

        WeatherGroup weatherGroup = (WeatherGroup) o;

        // Array equality is element by element through Weather.equals, so groups with equal days
        // compare equal even as different array instances.
        return (city == null ? weatherGroup.city == null : city.equals(weatherGroup.city))
                && (date == null ? weatherGroup.date == null : date.equals(weatherGroup.date))
                && (publishTime == null ? weatherGroup.publishTime == null : publishTime.equals(weatherGroup.publishTime))
                && Arrays.equals(weathers, weatherGroup.weathers)
                && (weekDay == null ? weatherGroup.weekDay == null : weekDay.equals(weatherGroup.weekDay));
    }

    @Override
    public int hashCode() {
        int result = city != null ? city.hashCode() : 0;
        result = 31 * result + (date != null ? date.hashCode() : 0);
        result = 31 * result + (weekDay != null ? weekDay.hashCode() : 0);
        result = 31 * result + (publishTime != null ? publishTime.hashCode() : 0);
        // Arrays.hashCode agrees with the Arrays.equals used in equals.
        result = 31 * result + (weathers != null ? Arrays.hashCode(weathers) : 0);
        return result;
    }

    @Override
    public String toString() {
        // Shows only the first day; gives "null" if weathers is null or empty, or if the first day
        // failed to parse.
        return String.valueOf(weathers != null && weathers.length > 0 ? weathers[0] : null);
    }
}
