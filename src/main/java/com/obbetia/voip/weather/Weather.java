/*
 * Holds one day's forecast for a city, filled field by field by WeatherParser.parseWeather from a
 * JSON day object. equals and hashCode use the same seven fields, so equal records hash alike,
 * while wind, flow and note are left out of equality, hashing and toString. The nested WeatherType
 * enum pairs each weather code with a Chinese description and resolves either one back to a
 * constant, falling back to UNKNOWN when nothing matches.
 */
package com.obbetia.voip.weather;

/**
 *
 * 天气信息实体
 */
public class Weather {

    private String city; // 城市名
    private String date; // 日期：xxxx.xx.xx
    private String weekDay; // 周几：周x
    private WeatherType weatherType; // 天气类型：晴/阴/雨/雪...
    private String weatherDesc; // 天气描述，与weatherType对应
    private int maxDegree; // 最高温度
    private int minDegree; // 最低温度
    private String wind; // 极大风
    private String flow; // 空气指数
    /**
     * No accessor in this class reads or writes this field, and the parser does not set it.
     */
    private String note;
    /**
     * Filled from the "Flow" JSON key.
     */
    public String getFlow() {
        return flow;
    }

    public void setFlow(String flow) {
        this.flow = flow;
    }

    /**
     * Filled from the "Wind" JSON key.
     */
    public String getWind() {
        return wind;
    }

    public void setWind(String wind) {
        this.wind = wind;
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
     * 返回天气描述
     *
     * @return 天气描述，与weatherType对应
     */
    public String getWeatherDesc() {
        return weatherDesc;
    }

    /**
     * 设置天气描述
     *
     * @param weatherDesc
     *            天气描述，与weatherType对应
     */
    public void setWeatherDesc(String weatherDesc) {
        this.weatherDesc = weatherDesc;
    }

    /**
     * 返回天气类型
     *
     * @return 天气类型：晴/阴/雨/雪...
     */
    public WeatherType getWeatherType() {
        return weatherType;
    }

    /**
     * 设置天气类型
     *
     * @param weatherType
     *            天气类型：晴/阴/雨/雪...
     */
    public void setWeatherType(WeatherType weatherType) {
        this.weatherType = weatherType;
    }

    /**
     * @return 最高温度
     */
    public int getMaxDegree() {
        return maxDegree;
    }

    /**
     * @param maxDegree
     *            最高温度
     */
    public void setMaxDegree(int maxDegree) {
        this.maxDegree = maxDegree;
    }

    /**
     * @return 最低温度
     */
    public int getMinDegree() {
        return minDegree;
    }

    /**
     * @param minDegree
     *            最低温度
     */
    public void setMinDegree(int minDegree) {
        this.minDegree = minDegree;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof Weather))
            return false;

        Weather weather = (Weather) o;

        // Strings are compared null-safely with equals, while weatherType is compared by identity,
        // which is correct for enum constants; two records that differ only in wind, flow or note
        // are equal.
        return (maxDegree == weather.maxDegree) && (minDegree == weather.minDegree) && (city == null ? weather.city == null : city.equals(weather.city))
                && (date == null ? weather.date == null : date.equals(weather.date))
                && (weatherDesc == null ? weather.weatherDesc == null : weatherDesc.equals(weather.weatherDesc)) && weatherType == weather.weatherType
                && (weekDay == null ? weather.weekDay == null : weekDay.equals(weather.weekDay));
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier chain over the fields used by equals, with null counted as 0. For
        // example, with every string and the type null and maxDegree 30, minDegree 20, the result
        // is 31*30 + 20 = 950.
        int result = city != null ? city.hashCode() : 0;
        result = 31 * result + (date != null ? date.hashCode() : 0);
        result = 31 * result + (weekDay != null ? weekDay.hashCode() : 0);
        result = 31 * result + (weatherDesc != null ? weatherDesc.hashCode() : 0);
        result = 31 * result + (weatherType != null ? weatherType.hashCode() : 0);
        result = 31 * result + maxDegree;
        result = 31 * result + minDegree;
        return result;
    }

    @Override
    public String toString() {
        // Lists the same fields as equals; wind, flow and note are not printed.
        return "Weather{" + "city='" + city + '\'' + ", date='" + date + '\'' + ", weekDay='" + weekDay + '\'' + ", weatherDesc='" + weatherDesc + '\''
                + ", weatherType=" + weatherType + ", maxDegree=" + maxDegree + ", minDegree=" + minDegree + '}';
    }

    /**
     * 天气类型
     *
     */
    public enum WeatherType {
        /**
         * Declaration order matters, because both lookup methods scan values() in this order and
         * return the first match.
         */
        SUNNY("SUNNY", "晴"),
        CLOUDY("CLOUDY", "多云"),
        OVERCAST("OVERCAST", "阴"),
        RAIN_SHOWER("RAIN_SHOWER", "阵雨"),
        RAIN_THUNDER("RAIN_THUNDER", "雷阵雨"),
        RAIN_HAILSTONE("RAIN_HAILSTONE", "雷阵雨伴有冰雹"),
        SLEET("SLEET", "雨夹雪"),
        RAIN_LIGHT("RAIN_LIGHT", "小雨"),
        RAIN_MODERATE("RAIN_MODERATE", "中雨"),
        RAIN_HEAVY("RAIN_HEAVY", "大雨"),
        RAIN_VERY_HEAVY("RAIN_VERY_HEAVY", "暴雨"),
        RAIN_DOWNPOUR("RAIN_DOWNPOUR", "大暴雨"),
        RAIN_STORM("RAIN_STORM", "特大暴雨"),
        SNOW_SHOWER("SNOW_SHOWER", "阵雪"),
        SNOW_LIGHT("SNOW_LIGHT", "小雪"),
        SNOW_MODERATE("SNOW_MODERATE", "中雪"),
        SNOW_HEAVY("SNOW_HEAVY", "大雪"),
        SNOW_STORM("SNOW_STORM", "暴雪"),
        FOG("FOG", "雾"),
        RAIN_ICE("RAIN_ICE", "冻雨"),
        SAND_STORM("SAND_STORM", "沙尘暴"),
        DUSTY("DUSTY", "浮尘"),
        SAND_BLOWING("SAND_BLOWING", "扬沙"),
        SAND_STORM_STRONG("SAND_STORM_STRONG", "强沙尘暴"),
        RAIN_LIGHT_TO_MODERATE("RAIN_LIGHT_TO_MODERATE", "小到中雨"),
        RAIN_MODERATE_TO_HEAVY("RAIN_MODERATE_TO_HEAVY", "中到大雨"),
        RAIN_HEAVY_TO_STORM("RAIN_HEAVY_TO_STORM", "大到暴雨"),
        SNOW_LIGHT_TO_MODERATE("SNOW_LIGHT_TO_MODERATE", "小到中雪"),
        SNOW_MODERATE_TO_HEAVY("SNOW_MODERATE_TO_HEAVY", "中到大雪"),
        SNOW_HEAVY_TO_STORM("SNOW_HEAVY_TO_STORM", "大到暴雪"),
        HAZE("HAZE", "霾"),
        /**
         * Carries the same code and description as SUNNY, so valueOfType("SUNNY") and
         * valueOfDesc("晴") reach SUNNY first, and a fallback result prints the same as SUNNY in
         * toString.
         */
        UNKNOWN("SUNNY", "晴");

        /**
         * Compared against the "WEnum" string from the JSON by valueOfType.
         */
        private String type; // 代码
        private String desc; // 天气描述

        private WeatherType(String type, String desc) {
            this.type = type;
            this.desc = desc;
        }

        private String getType() {
            return type;
        }

        private String getDesc() {
            return desc;
        }

        @Override
        public String toString() {
            // Enum toString is overridden, so Weather.toString shows this text rather than the
            // constant name.
            return "Type: " + type + ", Desc: " + desc;
        }

        /**
         * 通过type返回WeatherType枚举对象
         *
         * @param type
         * @return WeatherType枚举对象
         */
        public static WeatherType valueOfType(String type) {
            // Exact, case-sensitive match on the code. A null or unrecognised code matches no
            // constant, because equals(null) is false, and yields UNKNOWN instead of an exception.
            for (WeatherType weatherType : values()) {
                if (weatherType.getType().equals(type)) {
                    return weatherType;
                }
            }

            return UNKNOWN;
        }

        /**
         * 通过desc返回WeatherType枚举对象
         *
         * @param desc
         * @return WeatherType枚举对象
         */
        public static WeatherType valueOfDesc(String desc) {
            // Same linear scan as valueOfType, but it matches the Chinese description. For
            // example, "多云" returns CLOUDY, while an unlisted text returns UNKNOWN.
            for (WeatherType weatherType : values()) {
                if (weatherType.getDesc().equals(desc)) {
                    return weatherType;
                }
            }

            return UNKNOWN;
        }
    }
}
