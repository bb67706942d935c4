/*
 * Holds one day's sign-in state, its date text and an image resource.
 */
package com.calvivio.yiwan.bean;

public class DailySignBean {

    public boolean isToday;
    public boolean isSign;
    public String date;
    public int imageRes;

    public DailySignBean() {


    }
}
